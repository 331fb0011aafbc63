/*
 * An immovable, unswappable and unmatchable obstacle. On destroy it plays a sound, hides, shows
 * text, and stamps crushTime; act then polls each frame and removes it from the board once at
 * least 50 ms have passed.
 */
package com.elnevex.match3.core.blocks;

import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

public class BarrierElement extends BaseElement {
	/**
	 * Zero means not yet destroyed; set to the wall-clock time in destroy.
	 */
	private long crushTime;
	private long delayMillis = 50;
	public BarrierElement() {
	}

	public BarrierElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
	}
	@Override
	public void destroy(Object data) {
		AudioManager.playSound("sound.barrier.crush");
		crushTime = System.currentTimeMillis();
		setVisible(false);
		showText("barrierExplode");
	}
	
	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public void act(float delta) {
		if(crushTime > 0 && System.currentTimeMillis() - crushTime >= delayMillis){
			removeSelf();
		}
		super.act(delta);
	}
	
	@Override
	public boolean isSwappable() {
		return false;
	}

	@Override
	public boolean isMatchable() {
		return false;
	}
	@Override
	public BaseElement copy() {
		BarrierElement copy = new BarrierElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}

	/**
	 * Detaches the actor from its parent and then lets the board destroy the element.
	 */
	public void removeSelf(){
		remove();
		board.destroyElement(this);
	}
}
