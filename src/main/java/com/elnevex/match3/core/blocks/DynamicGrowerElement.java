/*
 * A fixed tile that takes three hits. Each destroy plays that stage's animation while the grower
 * is hidden. When the first two animations end, the grower stays on the board through
 * removeElement with false, and growStage advances 0 to 1 to 2. On the third hit, three or four
 * dynamicGrowerResult elements are picked and fly in arcs to replace random plain tiles, after
 * which growStage returns to 0. drawBase picks the image by growStage, and the stage changes only
 * when an animation ends.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.action.ArcMoveAction;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

import java.util.List;

public class DynamicGrowerElement extends BaseElement {
	Animation growAnimation;
	Animation growAnimation2;
	/**
	 * Ranges over 0 to 2 and selects both the image and the next destroy branch.
	 */
	private int growStage =0;
	public DynamicGrowerElement() {
	}

	public DynamicGrowerElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
		loadAnimations();
	}

	/**
	 * Hides the grower while the named animation plays in the parent, then detaches the animation,
	 * shows the grower and runs onDone; the grower must have a parent.
	 */
	private void playAnimation(String name, final Runnable onDone){
		setVisible(false);
		final AnimationDrawable ani = AnimationManager.getAnimationDrawable(name);
		ani.setFinishListener(new Runnable() {
			@Override
			public void run() {
				ani.remove();
				setVisible(true);
				if(onDone!=null){
					onDone.run();
				}
			}
		});
		// The animation is 1.5 tiles square, centred on the grower's x and sitting on its bottom:
		// with 80 px tiles it is 120 wide, starting 60 left of the centre.
		ani.setSize(TILE_WIDTH * 1.5f, TILE_WIDTH * 1.5f);
		ani.setPosition(getX(Align.center) - ani.getWidth()/ 2, getY());
		getParent().addActor(ani);
	}
	
	@Override
	protected void drawBase(Batch batch, float parentAlpha) {
		if(growStage ==0){
			drawTextureOrigin(batch, ElementType.dynamicGrower.getImageName());
		}else if(growStage ==1){
			drawTextureOrigin(batch, ElementType.dynamicGrower2.getImageName());
		}else if(growStage ==2){
			drawTextureOrigin(batch, ElementType.dynamicGrower3.getImageName());
		}else{
			// Used only for growStage values outside 0 to 2.
			drawTextureOrigin(batch, type.getImageName());
		}
	}
	
	@Override
	public void destroy(Object data) {
		if(growStage ==0){
			AudioManager.playSound("sound.bubble.hit");
			playAnimation("dynamicGrowerAnimation", new Runnable() {
				@Override
				public void run() {
					board.removeElement(DynamicGrowerElement.this, false);
					growStage =1;
				}
			});
		}else if(growStage ==1){
			AudioManager.playSound("sound.bubble.hit");
			playAnimation("dynamicGrowerAnimation2", new Runnable() {
				@Override
				public void run() {
					board.removeElement(DynamicGrowerElement.this, false);
					growStage =2;
				}
			});
		}else if(growStage ==2){
			AudioManager.playSound("sound.bubble.pop");
			AudioManager.playSound("sound.bubble.hit");
			playAnimation("dynamicGrowerAnimation3", new Runnable() {
				@Override
				public void run() {
					int count = MathUtils.random(3, 4);
					// Picks 3 or 4 cells. A null or empty pick skips spreading, removes the grower
					// from the board and resets the stage.
					final List<BaseElement> picked = board.matcher.pickRandomPlainTiles(count);
					if(picked != null && picked.size() > 0){
						for(int i = 0; i < picked.size(); i++) {
							final BaseElement replaced = picked.get(i);
							// Each result is created with the grower's column and row, then given
							// the picked tile's cell; the arc move below carries it there.
							final BaseElement element = board.builder.createElement(column, row, ElementType.dynamicGrowerResult.getCode());
							element.setColumn(replaced.getColumn());
							element.setRow(replaced.getRow());
							board.elementLayer.addActor(element);
							// The target cell reads empty while the result flies and is filled
							// only when it lands.
							board.grid[element.row][element.column] = null;

							// This centres the result in its cell: with 80 px tiles, a 60 px
							// element and column 2, targetX is 160 + 10 = 170.
							float targetX = element.column * TILE_WIDTH + (TILE_WIDTH - element.getWidth()) / 2;
							float targetY = element.row * TILE_HEIGHT + (TILE_HEIGHT - element.getHeight()) / 2;
							ArcMoveAction action = new ArcMoveAction(targetX, targetY, 1, 0.25f, true);
							action.setInterpolation(Interpolation.exp5);
							// The result starts at half size and reaches full size in 0.7 s, while
							// the 1 s arc is still running.
							element.setScale(0.5f);
							final int index = i;
							element.addAction(Actions.sequence(
									Actions.parallel(
											action,
											Actions.scaleTo(1f, 1f, 0.7f),
											Actions.delay(0.6f, Actions.run(new Runnable() {
												@Override
												public void run() {
													replaced.addAction(Actions.sequence(
															Actions.fadeOut(0.2f),
															Actions.removeActor()
													));
												}
											}))
									),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											board.grid[element.row][element.column] = element;
											// Only the last-indexed result frees the grower and
											// resets its stage; all flights take the same 1 s.
											if (index == picked.size() - 1) {
												board.removeElement(DynamicGrowerElement.this, false);
												growStage = 0;
											}
										}
									})
							));
						}
					}else{
						// No tiles to spread onto: the grower stays and its stage simply restarts
						// at 0.
						board.removeElement(DynamicGrowerElement.this, false);
						growStage =0;
					}
				}
			});
		}
	}

	@Override
	public boolean isMovable() {
		return false;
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
	public void playBounce() {
		// Gray growers do not bounce.
		if(gray){
			return;
		}
		// State 3 lasts a random 1–1.5 s, then returns to 0.
		setAnimState(3);
		addAction(Actions.sequence(
			Actions.delay(MathUtils.random(1f, 1.5f)),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					setAnimState(0);
				}
			})
		));
	}

	@Override
	public BaseElement copy() {
		// growStage is not copied, so the copy starts at stage 0, with no board and no animations
		// loaded.
		DynamicGrowerElement copy = new DynamicGrowerElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}

    protected void loadAnimations(){
		// Loads the "activeJ2" and "activeJ3" animations into the two grow fields.
		growAnimation = AnimationManager.getAnimation("activeJ2");
		growAnimation2 = AnimationManager.getAnimation("activeJ3");
    }
}
