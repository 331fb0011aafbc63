/*
 * Reuses MovableBindMagic's counter under the unmovableBind type; getCount and setCount only
 * forward to the bind count.
 */
package com.elnevex.match3.core.effect;

import com.elnevex.match3.core.enums.MagicType;

/**
 * 藤蔓（不可移动绑定）：元素不能移动或交换，但仍可参与消除；每次消除减一，计入"UBIND"。
 */
public class UnmovableBindMagic extends MovableBindMagic {

	@Override
	public MagicType getMagicType() {
		return MagicType.unmovableBind;
	}

	public int getCount() {
		return getBindCount();
	}

	public void setCount(int count) {
		setBindCount(count);
	}
}
