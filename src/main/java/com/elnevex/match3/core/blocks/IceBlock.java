/*
 * Ice is a board tile that cannot be moved, swapped or matched, and it takes two hits. destroy
 * counts the hits, and drawBase reads that count to choose between the intact and the cracked
 * image. On the first hit it plays a break sound and text, then after 0.2 seconds asks the board
 * to remove it without destroying it. On any later hit it hides the actor, fades it and then calls
 * vanish. copy carries over only cell, type and magic, so a copy starts at zero hits.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

/**
 * 冰块，不可移动，第一次被击中时碎裂，第二次被击中时消失
 */
public class IceBlock extends BaseElement {
    /**
     * Incremented by destroy before anything else; 0 draws the ice image, and 1 or more draws the
     * ice2 image.
     */
    private int hitCount = 0;

    public IceBlock() {

    }

    public IceBlock(int column, int row, ElementType type, GameBoard board) {
        super(column, row, type, board);
    }

    /**
     * Hit 1 shows "iceExplode"; hit 2 and any later hit show "iceDrop".
     */
    private void playIceEffect(int hitCount){
        String iceEffectText = hitCount > 1 ? "iceDrop" : "iceExplode";
        this.showText(iceEffectText);
    }

    @Override
    protected void drawBase(Batch batch, float parentAlpha) {
        if(hitCount > 0) {
            drawTextureOrigin(batch,ElementType.ice2.getImageName());
        }else{
            drawTextureOrigin(batch,ElementType.ice.getImageName());
        }
    }

    @Override
    public void destroy(Object obj) {
        this.hitCount += 1;

        int current = this.hitCount;
        // The first hit only cracks the tile: the board removal without destroy waits 0.2 seconds
        // after the sound and text start.
        if(current == 1){
            AudioManager.playSound("sound.ice.break");
            playIceEffect(current);
            this.addAction(Actions.delay(0.2f,Actions.run(new Runnable() {
                @Override
                public void run() {
                    board.removeElement(IceBlock.this,false);
                }
            })));
        }else {
            AudioManager.playSound("sound.ice.drop");
            playIceEffect(current);

            // The actor is hidden before the 0.1 second fade begins, so the fade is not seen;
            // vanish runs when the fade ends.
            this.setVisible(false);
            this.addAction(Actions.sequence(Actions.alpha(0,0.1f),Actions.run(new Runnable() {
                @Override
                public void run() {
                    vanish();
                }
            })));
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
        IceBlock copy = new IceBlock();
        copy.column = this.column;
        copy.row = this.row;
        copy.type = this.type;
        copy.magic = this.magic;
        return copy;
    }

    /**
     * Detaches this actor from its parent first, then has the board destroy the element.
     */
    public void vanish(){
        remove();
        board.destroyElement(this);
    }

    public int getHitCount() {
        return hitCount;
    }
}
