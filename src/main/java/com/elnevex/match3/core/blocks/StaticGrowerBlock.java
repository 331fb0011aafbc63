/*
 * A board tile that grows one stage each time it is hit and, when fully grown, flies to the top
 * panel's target. At stage 0 or 1, destroy hides the tile, plays an animation over it, then raises
 * the stage and asks the board to remove it without destroying it. drawBase picks one of three
 * images from the stage. At stage 2, destroy either destroys the tile at once when the top panel
 * has no staticGrower target, or detaches it and sends a stage-level image on an arc to that
 * target. copy does not carry growth, so copies start at 0.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.action.ArcMoveAction;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GeometryUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.dialog.TopPanel;
import com.elnevex.match3.core.enums.ElementType;

/**
 * 生长元素：每次被消除时成长一级，成熟后飞向目标栏
 */
public class StaticGrowerBlock extends BaseElement{
    /**
     * 0 and 1 pick the first two images, and 2 or more picks the result image; destroy sets 1,
     * then 2, and finally 3 just before destroying.
     */
    private int growth = 0;

    public StaticGrowerBlock() {

    }

    public StaticGrowerBlock(int column, int row, ElementType type, GameBoard board) {
        super(column, row, type, board);
    }

    /**
     * The tile stays hidden while the named animation plays on the parent; when it finishes, the
     * animation is removed, the tile is shown again and the callback runs if not null. The tile
     * must have a parent when this is called.
     */
    private void playAnimation(String animationName,final Runnable callback){
        this.setVisible(false);
        final AnimationDrawable animationDrawable = AnimationManager.getAnimationDrawable(animationName);
        animationDrawable.setFinishListener(new Runnable() {
            @Override
            public void run() {
                animationDrawable.remove();
                setVisible(true);
                if(callback != null){
                    callback.run();
                }
            }
        });
        animationDrawable.setSize(TILE_WIDTH * 1.5f,TILE_WIDTH * 1.5f);
        // At 1.5 tiles wide, the animation is centred on the tile and overhangs it by a quarter
        // tile on each side; its bottom sits on the tile's bottom.
        animationDrawable.setPosition(getX(Align.center) - animationDrawable.getWidth() / 2,getY());
        getParent().addActor(animationDrawable);
    }

    @Override
    protected void drawBase(Batch batch, float parentAlpha) {
        if(growth == 0) {
            drawTextureOrigin(batch, ElementType.staticGrower.getImageName());
        }else if(growth == 1){
            drawTextureOrigin(batch, ElementType.staticGrower2.getImageName());
        }else{
            drawTextureOrigin(batch, ElementType.staticGrowerResult.getImageName());
        }
    }

    @Override
    public void destroy(Object obj) {
        // growth changes only inside the animation's finish callback, not when destroy is entered.
        if (growth == 0) {
            AudioManager.playSound("sound.flower.grow1");
            this.showText("flower");
            playAnimation("staticGrowerAnimation", new Runnable() {
                @Override
                public void run() {
                    growth = 1;
                    setVisible(true);
                    board.removeElement(StaticGrowerBlock.this, false);
                }
            });
        } else if(growth == 1){
            AudioManager.playSound("sound.flower.grow1");
            this.showText("flower");
            playAnimation("staticGrower2Animation", new Runnable() {
                @Override
                public void run() {
                    growth = 2;
                    setVisible(true);
                    board.removeElement(StaticGrowerBlock.this, false);
                }
            });
        } else {
            showText("flower");
            AudioManager.playSound("sound.flower.grow1");
            AudioManager.playSound("sound.flytopbar");
            // The target is looked up by the staticGrower code, while the image that flies is the
            // result image.
            final TopPanel.TargetItem target = board.callback.getTopPanel().getTargetItem(ElementType.staticGrower.getCode());
            if(target == null){//没有准备这个目标，直接remove掉
                remove();
                board.destroyElement(this);
            }else {
                final Image image = UiFactory.createImage(ElementType.staticGrowerResult.getImageName());
                image.setSize(this.getWidth(), this.getHeight());
                image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
                // The tile's lower-left corner in stage coordinates, so the image added to the
                // stage lands exactly over the tile.
                Vector2 from = localToStageCoordinates(new Vector2());
                image.setPosition(from.x, from.y);
                this.getStage().addActor(image);
                Vector2 to = target.getStageCenter();

                // The flight time from getFlyDuration is clamped to 0.7–1 second; for example, 0.5
                // becomes 0.7 and 1.3 becomes 1.
                float duration = GeometryUtils.getFlyDuration(from.x, from.y, to.x, to.y, 600);
                if (duration < 0.7f) {
                    duration = 0.7f;
                } else if (duration > 1f) {
                    duration = 1f;
                }

                // The image scales about its centre, so half its size off the target centre puts
                // the centres together.
                ArcMoveAction moveAction = new ArcMoveAction(to.x - image.getWidth() / 2,
                        to.y - image.getHeight() / 2, duration, 0.25f);
                // pow3In starts the arc slowly and speeds up toward the target.
                moveAction.setInterpolation(Interpolation.pow3In);
                // The image pops to 1.4 and back over 0.2 seconds. Then three branches run in
                // parallel: the arc move, a board destroy after 0.3 seconds, and a swell to 3x
                // over a quarter of the flight followed by a shrink to 0.7x. After the flight the
                // target pulses and the image removes itself.
                image.addAction(Actions.sequence(
                        Actions.scaleTo(1.4f, 1.4f, 0.1f),
                        Actions.scaleTo(1f, 1f, 0.1f),
                        Actions.parallel(
                                moveAction,
                                Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs 0.3 seconds into a flight of at least 0.7 seconds,
                                        // so the element is destroyed on the board before the
                                        // image lands.
                                        growth = 3;
                                        board.destroyElement(StaticGrowerBlock.this);
                                    }
                                })),
                                Actions.sequence(
                                        Actions.scaleTo(3.0f, 3.0f, duration / 4),
                                        Actions.scaleTo(0.7f, 0.7f, 3 * duration / 4)
                                )
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                target.pulse();
                            }
                        }),
                        Actions.removeActor()
                ));
                // The tile leaves its parent at once, so only the flying image is seen; the
                // actions on the image still reach the board through StaticGrowerBlock.this.
                this.remove();
            }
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
    public BaseElement copy() {
        StaticGrowerBlock copy = new StaticGrowerBlock();
        copy.column = this.column;
        copy.row = this.row;
        copy.type = this.type;
        copy.magic = this.magic;
        return copy;
    }

    public int getGrowth() {
        return growth;
    }
}
