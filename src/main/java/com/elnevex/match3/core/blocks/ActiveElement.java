/*
 * An element that can carry a magic such as a bind, frozen or bad cover, and that decides on each
 * removal whether it leaves the board. Removal enters through onRemoved and goes to flyToTopBar.
 * There a bind with a count above one only loses one count, frozen and bad cover are cleared, and
 * anything else ends with the element leaving the board. When the top panel tracks the matching
 * goal, an icon flies there first. Movability, swapping and matching are all derived from the
 * current magic type. Instances are pooled: removeFromBoard hands them to BasicElementPools, and
 * reset clears per-use state before reuse.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.lorrolix.common.scene2d.action.ArcMoveAction;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GeometryUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.BasicElementPools;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.dialog.PassConditionTargetBar;
import com.elnevex.match3.core.dialog.TopPanel;
import com.elnevex.match3.core.dialog.TopPanel.TargetItem;
import com.elnevex.match3.core.effect.MovableBindMagic;
import com.elnevex.match3.core.effect.UnmovableBindMagic;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;

/**
 * Could be unmovable, could be matchable, could have magics
 */
public class ActiveElement extends BaseElement implements Pool.Poolable {
	/**
	 * Looked up by "active" plus the type code, and drawn only while there is no magic and
	 * animState is 3.
	 */
	public Animation activeAnimation;
	long nextBlinkTime;
	public ActiveElement() {
	}
	
	/**
	 * Places the element at column 0, row 0 with no board; the active animation still loads
	 * because it needs only the type.
	 */
	public ActiveElement(ElementType type) {
		this(0, 0, type, null);
	}

	public ActiveElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
		loadActiveAnimation();
		nextBlinkTime = System.currentTimeMillis()+MathUtils.random(3000, 10000);
	}

	/**
	 * removeFlag is passed to both board.removeElement and onFlyFinished; it is false only when a
	 * magic layer is peeled or cleared and the element stays on the board.
	 */
	private void flyToTopBar(){
		TargetItem target = null;
		int flyToTarget = 0;
		// Peak size of the flying icon: 1.8 for a plain type goal, raised to 3 when the last layer
		// of a bind flies to its bind goal.
		float scale = 1.8f;
		boolean removeFlag = true;
		TopPanel topPanel = board.callback.getTopPanel();
		TargetItem typeTarget = topPanel.getTargetItem(getType().getCode());
		TargetItem targetUnmovableBind = topPanel.getTargetItem("UBIND");
		TargetItem targetMovableBind = topPanel.getTargetItem("MBIND");
		if(this.magic != null){
			if(this.magic.getMagicType() == MagicType.movableBind){
				MovableBindMagic magic = (MovableBindMagic) this.magic;
				// A bind with count 2 drops to 1 and the element stays; the next removal clears
				// the magic and removes the element.
				if(magic.getBindCount()>1){
					magic.setBindCount(magic.getBindCount() - 1);
					removeFlag = false;
				}else{
					// Clearing the last bind layer leaves removeFlag true, so the element also
					// leaves the board, flying to the bind goal if the panel tracks one.
					setMagic(null);
					if(targetMovableBind != null){
						flyToTarget = 1;
						target = targetMovableBind;
						scale = 3;
					}
				}
			}else if(this.magic.getMagicType() == MagicType.unmovableBind){
				UnmovableBindMagic magic = (UnmovableBindMagic) this.magic;
				if(magic.getCount()>1){
					magic.setCount(magic.getCount() - 1);
					removeFlag = false;
				}
				else{
					setMagic(null);
					if(targetUnmovableBind != null){
						flyToTarget = 1;
						target = targetUnmovableBind;
						scale = 3;
					}
				}
			}
			else if(this.magic.getMagicType() == MagicType.frozen||this.magic.getMagicType() == MagicType.badCover){
				// Frozen and bad cover go in a single hit and the element stays in place, so no
				// icon flies; any other magic type falls through with removeFlag true and no
				// flight.
				setMagic(null);
				removeFlag = false;
			}
		}else{
			// An element with no magic flies only when the panel tracks its own type code.
			if(typeTarget != null){
				flyToTarget = 1;
				target = typeTarget;
			}
		}

		// Without a goal to reach, the element is removed at once, with no animation.
		if(flyToTarget == 0 || target == null){
			board.removeElement(this, removeFlag);
			onFlyFinished(removeFlag);
			return;
		}

		// The icon comes from the element's own type code, even when it flies toward a bind goal.
		Image icon = PassConditionTargetBar.ConditionItem.loadIcon(getType().getCode());
		icon.setSize(getWidth(), getHeight());
		UiFactory.setOriginCenter(icon);
		Vector2 startPos = localToStageCoordinates(new Vector2());
		icon.setPosition(startPos.x, startPos.y);
		board.getStage().addActor(icon);
		Vector2 endPos = target.getStageCenter();
		// The flight time is clamped to 0.7–1 s, so a computed 0.5 becomes 0.7 and 1.4 becomes 1.
		float duration = GeometryUtils.getFlyDuration(startPos.x, startPos.y, endPos.x, endPos.y, 600);
		if(duration < 0.7f){
			duration = 0.7f;
		}else if(duration > 1f){
			duration = 1f;
		}
		float arcDistance = 0.25f;
		// Subtracting half the icon size from the goal centre turns that centre into the
		// lower-left position that setPosition uses for the icon.
		ArcMoveAction moveAction = new ArcMoveAction(
				endPos.x - icon.getWidth()/2,
				endPos.y - icon.getHeight()/2,
				duration, arcDistance);
		moveAction.setInterpolation(Interpolation.pow3In);
		AudioManager.playSound("sound.flytopbar.element");
		final boolean removeFlagFinal = removeFlag;
		final TargetItem targetFinal = target;
		// The move, the board removal at 0.3 s and the scale-up then scale-down all run in
		// parallel, so the board goes on while the icon is still flying; the goal pulses and the
		// icon is detached only after all three end.
		icon.addAction(
						Actions.sequence(
								Actions.parallel(
										moveAction,
										Actions.sequence(
												Actions.delay(0.3f),
												Actions.run(new Runnable() {
													@Override
													public void run() {
														board.removeElement(ActiveElement.this, removeFlagFinal);
														onFlyFinished(removeFlagFinal);
													}
												})
										),
										Actions.sequence(
												Actions.scaleTo(scale, scale, duration / 4),
												Actions.scaleTo(0.7f, 0.7f, duration * 3 / 4)
										)
								),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										targetFinal.pulse();
									}
								}),
								Actions.removeActor()
						)
		);
	}
	
	@Override
	protected void drawBase(Batch batch, float parentAlpha) {
		// A present magic draws in place of the base texture or animation.
		if(magic == null){
			if(animState ==3){
				drawAnimation(batch, activeAnimation, true);
			}else{
				drawTextureOrigin(batch, type.getImageName());
			}
		}else{
			magic.renderMagic(batch, parentAlpha);
		}
	}

	@Override
	public boolean isMovable() {
		// A movable bind still lets the element move; only frozen and unmovable bind stop it.
		return magic == null ||
				(magic.getMagicType() != MagicType.frozen &&
				magic.getMagicType() != MagicType.unmovableBind);
	}

	@Override
	protected void hide(Object data) {
		// elements under one of these magics stay visible
		boolean enableHide = (magic==null||
				(
						(magic.getMagicType() != MagicType.frozen)
						&&(magic.getMagicType() != MagicType.movableBind)
						&&(magic.getMagicType() != MagicType.unmovableBind)
						&&(magic.getMagicType() != MagicType.badCover)
				)
				 );
		// Any other magic type, or none, hides the element.
		if(enableHide){
			setVisible(false);
		}
	}

	/**
	 * Recycles only when the element really leaves the board; when a layer was merely peeled, the
	 * element stays live.
	 */
	protected void onFlyFinished(boolean removeFlag){
		if(removeFlag){
			removeFromBoard();
		}
	}
	
	@Override
	public boolean isSwappable() {
		return isMovable();
	}

	@Override
	protected void onRemoved(Object data) {
		// Every removal goes through flyToTopBar, which chooses between peeling a magic and fully
		// removing the element.
		flyToTopBar();
	}
	
	@Override
	public boolean isMatchable() {
		// A movable bind keeps the element matchable, while frozen, unmovable bind and bad cover
		// block matching.
		return magic == null ||
			   (
				(magic.getMagicType() != MagicType.frozen)
				&&(magic.getMagicType() != MagicType.unmovableBind)
				&&(magic.getMagicType() != MagicType.badCover)
			   );		
	}

	@Override
	protected void removeFromBoard() {
		super.removeFromBoard();
		// Runs after the base removal so the instance is off the board before it returns to the
		// pool.
		BasicElementPools.recycle(this);
	}

	@Override
	public void reset() {
		// Clears actions, listeners, magics and visual state so that a reused instance starts
		// fresh; column, row, type and board are not touched here.
		clearActions();
		clearListeners();
		setVisible(true);
		setMagic(null);
		setSubMagic(null);
		animState = 0;
		gray = false;
		selected = false;
		stateTime = 0;
		trail.clear();
	}
	
	@Override
	public void select() {
		selected = true;
	}
	
	@Override
	public void deselect() {
		selected = false;
	}
	
	@Override
	public int getScore() {
		return 50;
	}
	
	protected void loadActiveAnimation(){
		// The key is "active" followed by the type code.
		activeAnimation = AnimationManager.getAnimation("active"+type.getCode());
	}
	
	@Override
	public BaseElement copy() {
		// Built with the no-argument constructor, so the copy has no board and no active
		// animation; the magic reference is shared, not duplicated.
		ActiveElement copy = new ActiveElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}
}
