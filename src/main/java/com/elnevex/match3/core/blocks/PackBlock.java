/*
 * A board tile that never falls and draws a rotating "animations/crossBg" region beneath its usual
 * element drawing. act adds one degree per call, whatever the delta. draw uses that angle with the
 * actor's position, origin, size and scale, then calls the base draw on top. copy keeps cell, type
 * and magic but not the angle.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

/**
 * 包裹，不会下落，底下绘制一个旋转的背景
 */
public class PackBlock extends BaseElement {
    /**
     * Rotation in degrees, raised by 1 on every act call and never wrapped.
     */
    int angle;
    public PackBlock() {

    }

    public PackBlock(int column, int row, ElementType type, GameBoard board) {
        super(column, row, type, board);
    }

    @Override
    public void act(float delta) {
        angle += 1;
        super.act(delta);
    }

    @Override
    public boolean isFallable() {
        return false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion texture = UiFactory.getRegion("animations/crossBg");
        batch.draw(texture,this.getX(),this.getY(),this.getOriginX(),this.getOriginY(),this.getWidth(),this.getHeight(),this.getScaleX(),this.getScaleY(),angle);
        super.draw(batch, parentAlpha);
    }

    @Override
    public BaseElement copy() {
        PackBlock copy = new PackBlock();
        copy.column = this.column;
        copy.row = this.row;
        copy.type = this.type;
        copy.magic = this.magic;
        return copy;
    }
}
