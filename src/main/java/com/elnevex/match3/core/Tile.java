/*
 * Actor for a blocker tile in a grid cell, drawn with a texture chosen by its level. When crushed,
 * it plays a sound and, if its level is above zero, puts a new tile one level lower into
 * board.tiles and the tile layer. It then sends itself flying through Box2dHelper and removes
 * itself once it has fallen.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.Box2dHelper;
import com.lorrolix.common.utils.Box2dHelper.FallCallback;
import com.lorrolix.common.utils.Box2dHelper.PhysicsEntity;
import com.lorrolix.common.utils.UiFactory;

/**
 * 挡板
 * 
 *
 */
public class Tile extends Actor {

	/**
	 * 空白纹理
	 */
	TextureRegion blankTexture;

	/**
	 * 挡板 等级1 纹理
	 */
	TextureRegion tile1Texture;

	/**
	 * 挡板 等级2 纹理
	 */
	TextureRegion tile2Texture;

	/**
	 * 列
	 */
	int column;
	/**
	 * 行
	 */
	int row;

	/**
	 * 等级
	 */
	int level;

	/**
	 * 所在的game board
	 */
	GameBoard board;

	public Tile(int initColumn, int initRow, int initLevel, GameBoard board) {
		this.column = initColumn;
		this.row = initRow;
		this.level = initLevel;
		this.board = board;

		setWidth(BaseElement.TILE_WIDTH);
		setHeight(BaseElement.TILE_HEIGHT);
		setOrigin(getWidth() / 2, getHeight() / 2);

		// The width equals TILE_WIDTH here, so the centring term is zero and x is column *
		// TILE_WIDTH; column 3 gives 3 * 86 * scaleX.
		setX(column * BaseElement.TILE_WIDTH + (BaseElement.TILE_WIDTH - getWidth()) / 2);
		setY(row * BaseElement.TILE_HEIGHT + (BaseElement.TILE_HEIGHT - getHeight()) / 2);

		loadTextures();
	}

	private void loadTextures() {
		blankTexture = UiFactory.getRegion("common/blank");
		tile1Texture = UiFactory.getRegion("elements/tile1");
		tile2Texture = UiFactory.getRegion("elements/tile2");
	}

	/**
	 * Levels 1 and 2 pick their own textures; any other level, including 0, draws the blank
	 * region.
	 */
	private TextureRegion currentTexture() {
		TextureRegion t = blankTexture;
		if (level == 1) {
			t = tile1Texture;
		} else if (level == 2) {
			t = tile2Texture;
		}
		return t;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * 当绞碎时
	 * 
	 * @param fromObject
	 */
	public void onCrushed(Object fromObject) {
		AudioManager.playSound("sound.tile.crush");

		// A level 2 tile is replaced by a new level 1 tile drawn with tile1Texture, while this
		// instance flies off.
		if (level > 0) {
			// 设置挡板低一级
			Tile t = new Tile(column, row, level - 1, board);
			// 添加到game board中
			board.tiles[row][column] = t;
			// 添加到ui中
			board.tileLayer.addActor(t);
		}

		// 使自身自由落体
		PhysicsEntity entity = new PhysicsEntity();
		entity.setActor(this);
		entity.setFloorY(-200);
		entity.setRotationSpeed(MathUtils.random(5f, 15f));
		float vx1 = MathUtils.random(-10f, -5f);
		float vx2 = MathUtils.random(5f, 10f);
		// The horizontal speed comes from either -10..-5 or 5..10, so the tile always drifts
		// clearly left or right instead of straight up.
		float vx = MathUtils.randomBoolean()?vx1:vx2;
		float vy = MathUtils.random(12f, 18f);
		entity.setVelocityX(vx);
		entity.setVelocityY(vy);
		entity.setCallback(new FallCallback() {
			@Override
			public void onFallen(Object target) {
				Tile.this.remove();
			}
		});
		
		Box2dHelper.addBody(entity);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Scale is fixed at 1 and rotation turns about the tile centre; the actor colour is not
		// applied here.
		batch.draw(currentTexture(), getX(), getY(), BaseElement.TILE_WIDTH / 2, BaseElement.TILE_HEIGHT / 2,
				BaseElement.TILE_WIDTH, BaseElement.TILE_HEIGHT, 1, 1, getRotation());
	}
}
