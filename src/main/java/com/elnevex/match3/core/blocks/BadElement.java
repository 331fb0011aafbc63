/*
 * A fixed obstacle that pulses forever in a squash-and-stretch loop. It can never move or match,
 * plays a crush sound when hidden, and explodes with a 120×120 "badAnimation".
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

public class BadElement extends BaseElement {

	public BadElement() {
	}

	public BadElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
		// A bottom-centre origin makes the pulse stretch up from the tile's base instead of its
		// corner.
		setOrigin(getWidth()/2, 0);
		addPulse();
	}

	private void addPulse(){
		float time = 0.8f;
		float smallScale = 0.95f;
		float bigScale = 1.05f;
		// The x and y scales swap between 0.95 and 1.05 each half-cycle, so one full loop lasts
		// 1.6 s.
		addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(smallScale, bigScale, time, Interpolation.exp5),
				Actions.scaleTo(bigScale, smallScale, time, Interpolation.exp5)
		)));
	}
	
	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	protected void hide(Object data) {
		super.hide(data);
		AudioManager.playSound("sound.bad.crush");
	}
	
	@Override
	public boolean isMatchable() {
		return false;
	}
	@Override
	protected AnimationDrawable createBombAnimation() {
		AnimationDrawable animation = AnimationManager.getAnimationDrawable("badAnimation");
		animation.setSize(120, 120);
		return animation;
	}
	@Override
	public BaseElement copy() {
		// The no-argument constructor skips the origin and the pulse action, so the copy does not
		// animate.
		BadElement copy = new BadElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}
}
