/*
 * The second combine stage. destroy reads a "gridPoint" and a "crash" flag from a map, slides the
 * element to that grid point, and on a crash first plays "combine2Animation". onCombineDone then
 * builds a combineReslut element on the stage. When the top panel tracks that goal, the element
 * flies there in an arc, and 0.3 s into the flight the board is told and this element is
 * destroyed; otherwise this happens at once. Without a crash, the element is simply destroyed.
 * Without a grid point, onCombineDone runs after a 0.05 s delay and no animation is shown.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.action.ArcMoveAction;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GeometryUtils;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.dialog.TopPanel.TargetItem;
import com.elnevex.match3.core.enums.ElementType;

import java.util.Map;

public class Combine2Element extends BaseElement {
	/**
	 * Drawn in place of the texture while animState is 3.
	 */
	public Animation activeAnimation;
	long nextBlinkTime;
	public Combine2Element() {
	}

	public Combine2Element(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
		activeAnimation = AnimationManager.getAnimation("activeCombine2");
		nextBlinkTime = System.currentTimeMillis()+MathUtils.random(3000, 10000);
	}

	@Override
	protected void drawBase(Batch batch, float parentAlpha) {
		if(animState ==3){
			drawAnimation(batch, activeAnimation, true);
		}else{
			drawTextureOrigin(batch, type.getImageName());
		}
	}

	/**
	 * Adds nothing when gridPoint is null; otherwise the 130×130 animation is centred on this
	 * element inside the element layer.
	 */
	protected void showCombineAnimation(final AnimationDrawable ani, final GridPoint2 gridPoint){
		if(gridPoint != null){
			ani.setSize(130, 130);
			ani.setPosition(getX(Align.center), getY(Align.center), Align.center);
			board.elementLayer.addActor(ani);
		}
	}
	
	protected void onCombineDone(Boolean crash){
		// A null crash counts as false.
		if(crash != null && crash==true){
			// The result is created at this element's cell, then placed at its stage position and
			// added to the stage, so it can fly outside the board layer.
			BaseElement element = board.builder.createElement(column, row, ElementType.combineReslut.getCode());
			Vector2 pos = localToStageCoordinates(new Vector2());
			element.setPosition(pos.x, pos.y);

			getStage().addActor(element);
			AudioManager.playSound("sound.flytopbar");

			//delay actually remove element
			final TargetItem targetItem = board.callback.getTopPanel().getTargetItem(ElementType.combineReslut.getCode());
			//without a target item the element is removed at once
			if(targetItem == null){
				element.remove();
				board.onElementRemoved(element);

				board.destroyElement(this);
			}else {
				Vector2 targetPos = targetItem.getStageCenter();

				// The same clamp as the element flights: for example, 0.4 s becomes 0.7 and 1.3
				// becomes 1.
				float duration = GeometryUtils.getFlyDuration(pos.x, pos.y, targetPos.x, targetPos.y, 600);
				if (duration < 0.7f) {
					duration = 0.7f;
				}else if(duration > 1f){
					duration = 1f;
				}

				float arcDistance = 0.25f;
				// The target offset uses 0.7 of the size because the element ends the flight
				// scaled to 0.7.
				ArcMoveAction moveAction = new ArcMoveAction(targetPos.x - element.getWidth() * 0.7f / 2, targetPos.y - element.getHeight() * 0.7f / 2, duration, arcDistance);
				moveAction.setInterpolation(Interpolation.pow3In);
				// The board is told at 0.3 s while the flight goes on; the goal pulses and the
				// element is detached only after the move and the scaling end.
				element.addAction(Actions.sequence(
						Actions.parallel(
								moveAction,
								Actions.sequence(
										Actions.delay(0.3f),
										Actions.run(new Runnable() {
											@Override
											public void run() {
												board.onElementRemoved(element);
												board.destroyElement(Combine2Element.this);
											}
										})
								),
								Actions.sequence(
										Actions.scaleTo(3f, 3f, duration/4),
										Actions.scaleTo(0.7f, 0.7f, duration*3/4)
								)
						),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								targetItem.pulse();
							}
						}),
						Actions.removeActor()
						)
				);
			}
		}else{
			board.destroyElement(Combine2Element.this);
		}

		// Runs right after the branch above, so it does not wait for the flight's callback.
		removeFromBoard();
	}
	
	@Override
	public void destroy(Object data) {
		// data must be a Map holding the "gridPoint" and "crash" entries; anything else fails the
		// cast.
		Map<String, Object> params = (Map<String, Object>) data;
		final GridPoint2 gridPoint = (GridPoint2) params.get("gridPoint");
		final Boolean crash = (Boolean) params.get("crash");
		if(gridPoint != null){
			// gridPoint is in tile units, scaled by this element's own size: with 80 px tiles, (2,
			// 3) moves to (160, 240) over 0.3 s.
			addAction(Actions.sequence(
					Actions.moveTo(gridPoint.x * getWidth(), gridPoint.y * getHeight(), 0.3f, Interpolation.pow4In),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							// On a crash, onCombineDone waits for the animation's finish listener;
							// otherwise it runs as soon as the move ends.
							if(crash != null && crash==true)
							{
								final AnimationDrawable ani = AnimationManager.getAnimationDrawable("combine2Animation");
								ani.setFinishListener(new Runnable() {
									@Override
									public void run() {
										onCombineDone(crash);
									}
								});
								showCombineAnimation(ani, gridPoint);
							}else{
								onCombineDone(crash);
							}
						}
					})
				));
		}else{
			addAction(Actions.sequence(
					Actions.delay(0.05f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							onCombineDone(crash);
						}
					})
			));
		}
	}

	@Override
	public BaseElement copy() {
		// The copy has no board and no active animation; the magic reference is shared.
		Combine2Element copy = new Combine2Element();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}
}
