/*
 * Lazily created singleton, reached only through static methods, that keeps one libGDX Pool of
 * ActiveElement per ElementType. obtain creates and registers a pool the first time a type is
 * requested, so callers need not register first. recycle returns an element to the pool of its
 * current type. dispose drops the map and the singleton, and the next static call builds a fresh,
 * empty instance.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.elnevex.match3.core.blocks.ActiveElement;
import com.elnevex.match3.core.enums.ElementType;

/**
 * 基本元素池
 * 
 *
 */
public class BasicElementPools {
	private static BasicElementPools instance;
	private ObjectMap<ElementType, Pool<ActiveElement>> pools = new ObjectMap<ElementType, Pool<ActiveElement>>();

	/**
	 * 获取一个新的实例
	 * 
	 * @return
	 */
	public static ActiveElement obtain(ElementType type) {
		return getInstance().obtainNew(type);
	}

	/**
	 * 销毁资源
	 */
	public static void dispose() {
		Gdx.app.log("example-common", "BasicElementPools.dispose()");
		if (instance != null) {
			instance.clearPools();
			instance = null;
		}
	}

	/**
	 * 回收元素
	 * 
	 * @param element
	 */
	public static void recycle(ActiveElement element) {
		getInstance().releaseInstance(element);
	}

	/**
	 * 注册一个新的pool
	 * 
	 * @param type
	 * @param pool
	 */
	public static void registerPool(ElementType type, Pool<ActiveElement> pool) {
		getInstance().putPool(type, pool);
	}

	private BasicElementPools() {
	}

	private ActiveElement obtainNew(ElementType type) {
		Pool<ActiveElement> pool = pools.get(type);
		if (pool == null) {
			// Keeps at most 40 free elements, since libGDX Pool discards frees beyond its maximum.
			// When empty, it builds a new ActiveElement of this type.
			pool = new Pool<ActiveElement>(10, 40) {
				@Override
				protected ActiveElement newObject() {
					return createElement();
				}

				protected ActiveElement createElement() {
					return new ActiveElement(type);
				}
			};
			registerPool(type, pool);
		}
		return pool.obtain();
	}

	private static synchronized BasicElementPools getInstance() {
		if (instance == null) {
			instance = new BasicElementPools();
		}
		return instance;
	}

	private void releaseInstance(ActiveElement element) {
		if (element == null) {
			throw new IllegalArgumentException("object cannot be null.");
		}
		// The pool is looked up by the element's current type, so an element whose type has no
		// pool is simply not kept.
		Pool<ActiveElement> pool = pools.get(element.getType());
		if (pool != null) {
			pool.free(element);
		}
	}

	private void putPool(ElementType type, Pool<ActiveElement> pool) {
		pools.put(type, pool);
	}

	private void clearPools() {
		pools.clear();
		pools = null;
	}

}
