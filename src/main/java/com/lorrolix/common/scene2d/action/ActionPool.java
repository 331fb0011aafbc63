/*
 * Hands out scene2d actions from libGDX's per-class Pools.
 */
package com.lorrolix.common.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class ActionPool{

	@SuppressWarnings("unchecked")
	public static <T extends Action> T obtain(Class<T> type){
		Pool<Action> pool = (Pool<Action>)Pools.get(type);
		Action result = pool.obtain();
		// Setting the pool lets scene2d free the action back into it once the actor is cleared
		// from the action.
		result.setPool(pool);
		return (T)result;
	}
	

	/**
	 * Target and duration are set on every obtain, because a reused action may still hold the
	 * values from its last use.
	 */
	public static AcceleratedMoveAction obtainAccelerated(float targetX,float targetY,float duration){
		AcceleratedMoveAction result = ActionPool.obtain(AcceleratedMoveAction.class);
		result.setTarget(targetX, targetY);
		result.setDuration(duration);
		return result;
	}
	
}
