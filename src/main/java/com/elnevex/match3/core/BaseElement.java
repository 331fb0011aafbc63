/*
 * Scene2d actor for one match-3 piece on a GameBoard grid. It tracks its column and row and maps
 * them to pixels through the fixed tile size. Movement takes one of two paths: moveTo tweens
 * straight to the current cell, while addTrailPoint queues direction-merged TrailSegment steps
 * that playTrail later replays as chained moves with a landing squash. Both paths end by calling
 * board.onElementMoved, and destroy ends in board.destroyElement after a short explosion. Drawing
 * centres textures and animations on the tile, and the flag methods and empty hooks give
 * subclasses points to change behaviour.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.action.ActionPool;
import com.lorrolix.common.scene2d.action.ChainedMoveAction;
import com.lorrolix.common.scene2d.effect.AnimationActor;
import com.lorrolix.common.scene2d.effect.spec.AnimationSpec;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.enums.ElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏元素
 * 
 *
 */
public abstract class BaseElement extends Actor {
	/**
	 * Cell size in pixels is 86 scaled per axis by GameConfig, so column c starts at c *
	 * TILE_WIDTH; with scaleX 1, column 3 starts at x = 258.
	 */
	public static final float TILE_WIDTH = 86f * GameConfig.scaleX;
	public static final float TILE_HEIGHT = 86f * GameConfig.scaleY;

	public static final float INSET_X = 14f * GameConfig.scaleX;
	public static final float INSET_Y = 14f * GameConfig.scaleY;
	public static final float BORDER_X = 14f * GameConfig.scaleX;
	public static final float BORDER_Y = 14f * GameConfig.scaleY;
	public static final float PADDING_X = 12f * GameConfig.scaleX;
	public static final float PADDING_Y = 12f * GameConfig.scaleY;

	
	
	/**
	 * 魔法物品
	 */
	public Magic magic;
	
	
	/**
	 * 副魔法物品。 替身魔法物品
	 */
	public Magic subMagic;
	
	/**
	 * 元素类型
	 */
	public ElementType type;
	
	/**
	 * 所在游戏板
	 */
	public GameBoard board;
	
	/**
	 * 列
	 */
	public int column;
	
	/**
	 * 行
	 */
	public int row;
	
	/**
	 * 是否为灰色
	 */
	protected boolean gray;
	
	/**
	 * 是否被选中
	 */
	protected boolean selected;
	
	/**
	 * 状态时间
	 */
	protected float stateTime;
	
	/**
	 * 正在播放的trail
	 */
	protected List<Action> trail = new ArrayList<Action>(1);
	
	/**
	 * 上一个 trail action
	 */
	protected ChainedMoveAction lastTrailAction;
	
	/**
	 * 
	 * 当前动画状态
	 */
	public int animState;
	
	/**
	 * 分值
	 */
	protected int score;
	
	/**
	 * Leaves type, board and size unset, so they must be filled in before the element is drawn,
	 * moved or destroyed.
	 */
	public BaseElement() {
		
	}

	public BaseElement(int initColumn, int initRow, ElementType type,
			GameBoard board) {
		this.type = type;
		this.board = board;
		// The size is set before setCell because setCell centres the actor using getWidth and
		// getHeight; with size 0 the actor would shift by half a tile.
		setWidth(TILE_WIDTH);
		setHeight(TILE_HEIGHT);
		setOrigin(getWidth() / 2, getHeight() / 2);
		setCell(initColumn, initRow);
	}

	/**
	 * 获取动画当前帧
	 * 
	 * @param animation
	 * @param looping
	 * @return
	 */
	public TextureRegion getFrame(Animation<TextureRegion> animation, boolean looping) {
		// Each call advances the shared stateTime by the frame delta, so calling it twice in one
		// frame doubles the animation speed. stateTime is never reset here, so a newly chosen
		// animation continues from the accumulated time instead of frame 0.
		stateTime += Gdx.graphics.getDeltaTime();
		return animation.getKeyFrame(stateTime, looping);
	}
	
	/**
	 * 获取对应方向的邻居
	 * @param d
	 * @return
	 */
	public BaseElement getNeighbor(Direction d) {
		BaseElement result = null;
		// The grid is indexed [row][column] and row grows upward, so top is row + 1. An edge side
		// or a null grid entry yields null; for example, top from row rowCount - 1 returns null.
		if (d == Direction.top) {
			if (row < board.rowCount - 1) {
				result = board.grid[row + 1][column];
			}
		} else if (d == Direction.bottom) {
			if (row > 0) {
				result = board.grid[row - 1][column];
			}
		} else if (d == Direction.left) {
			if (column > 0) {
				result = board.grid[row][column - 1];
			}
		} else if (d == Direction.right) {
			if (column < board.columnCount - 1) {
				result = board.grid[row][column + 1];
			}
		}

		return result;
	}
	
	/**
	 * 添加一个trail segment
	 * @param x
	 * @param y
	 * @param direction
	 */
	public void addTrailPoint(float x, float y, Direction direction) {
		TrailSegment segment = new TrailSegment();
		segment.setPosition(column * TILE_WIDTH, row * TILE_HEIGHT);
		segment.setDirection(direction);
		// Consecutive points in the same direction merge into one segment, so down, down, left
		// gives two segments. The first down segment takes the second's duration and end position.
		if (trail.size() == 0) {
			trail.add(segment);
		} else {
			TrailSegment last = (TrailSegment) trail.get(trail.size() - 1);
			if (last.isSameDirection(segment)) {
				last.mergeWith(segment);
			} else {
				trail.add(segment);
			}
		}
	}

	/**
	 * 移动到目标位置
	 * @param duration 动画时间
	 * @param bounce 是否有顿挫效果
	 */
	public void moveTo(float duration, boolean bounce) {
		// Moves to the position of the current column and row, then reports to
		// board.onElementMoved. With bounce, the squash and stretch adds 0.4 s after the move.
		if (bounce) {
			// column and row must already hold the destination cell, because the target is read
			// from them at call time.
			addAction(Actions.sequence(Actions.parallel(
					ActionPool.obtainAccelerated(column * getWidth(), row * getHeight(),
							duration),
					Actions.scaleTo(1.15f, 0.85f, duration)),
					Actions.scaleTo(0.85f, 1.15f, 0.2f),
					Actions.scaleTo(1.f, 1.f, 0.2f), 
					Actions.run(new Runnable() {
						public void run() {
							board.onElementMoved(BaseElement.this);
						}
					})));
		} else {
			addAction(Actions.sequence(ActionPool.obtainAccelerated(column * getWidth(), row * getHeight(),
					duration), Actions.run(new Runnable() {
						public void run() {
							board.onElementMoved(BaseElement.this);
						}
					})));
		}
	}
	
	/**
	 * 开始播放所有trail
	 * @param dropDepth
	 */
	public void startTrail(int dropDepth){
		//起始点
		playTrail(dropDepth);
	}
	
	/**
	 * 定位到单元格
	 * @param initColumn
	 * @param initRow
	 */
	public void setCell(int initColumn, int initRow) {
		column = initColumn;
		row = initRow;
		// When the size equals the tile, the centring offsets are 0; a smaller actor would sit
		// centred inside the cell.
		setX(column * TILE_WIDTH + (TILE_WIDTH - getWidth()) / 2);
		setY(row * TILE_HEIGHT + (TILE_HEIGHT - getHeight()) / 2);
	}

	/**
	 * 绘制基本的图片（默认从元素类型来获得对应的图片）
	 * @param batch
	 * @param parentAlpha
	 */
	protected void drawBase(Batch batch, float parentAlpha){
		// The default appearance is the image named by the type, drawn through the actor origin,
		// scale and rotation; subclasses can override this.
		drawTextureOrigin(batch, type.getImageName());
	}
	
	/**
	 * 绘制动画
	 * @param batch
	 * @param animation
	 * @param looping
	 */
	public void drawAnimation(Batch batch, Animation animation,
			boolean looping) {
		// Anchors the frame at the actor centre minus half a tile, so the frame covers exactly one
		// tile whatever the actor size, then applies origin, scale and rotation.
		batch.draw(getFrame(animation, looping), getX(Align.center)
					- TILE_WIDTH / 2, getY(Align.center) - TILE_HEIGHT / 2,
					getOriginX(), getOriginY(), TILE_WIDTH, TILE_HEIGHT, getScaleX(),
					getScaleY(), getRotation());

	}
	
	/**
	 * 绘制纹理
	 * @param batch
	 * @param textureName
	 */
	public void drawTexture(Batch batch,String textureName){
		// Draws without scale or rotation, so overlays such as the gray and selection frames stay
		// tile-sized while the element squashes.
		batch.draw(UiFactory.getRegion(textureName),
				getX(Align.center) - TILE_WIDTH / 2, getY(Align.center) - TILE_HEIGHT / 2,
				TILE_WIDTH, TILE_HEIGHT);

	}
	
	/**
	 * 绘制缩放的纹理。
	 * @param batch 
	 * @param textureName 纹理名称
	 * @param scale 缩放因子
	 * @param scaleType 缩放类型
	 */
	public void drawScaled(Batch batch,String textureName,float scale, int scaleType){
		// Type 1 replaces the X scale, 2 the Y scale, 3 the rotation and 4 both scales, pivoting on
		// the tile centre. Any other value draws nothing.
		if(scaleType==1){
			batch.draw(UiFactory.getRegion(textureName),
					getX(Align.center) - TILE_WIDTH / 2, getY(Align.center) - TILE_HEIGHT / 2,
				TILE_WIDTH / 2, TILE_HEIGHT / 2,
				TILE_WIDTH, TILE_HEIGHT, scale, getScaleY(), getRotation());
		}else if(scaleType==2){
			batch.draw(UiFactory.getRegion(textureName),
					getX(Align.center) - TILE_WIDTH / 2, getY(Align.center) - TILE_HEIGHT / 2,
				TILE_WIDTH / 2, TILE_HEIGHT / 2,
				TILE_WIDTH, TILE_HEIGHT, getScaleX(), scale, getRotation());
		}else if(scaleType==3){
			batch.draw(UiFactory.getRegion(textureName),
					getX(Align.center) - TILE_WIDTH / 2, getY(Align.center) - TILE_HEIGHT / 2,
				TILE_WIDTH / 2, TILE_HEIGHT / 2,
				TILE_WIDTH, TILE_HEIGHT, getScaleX(), getScaleY(), scale);
		}else if(scaleType==4){
			batch.draw(UiFactory.getRegion(textureName),
					getX(Align.center) - TILE_WIDTH / 2, getY(Align.center) - TILE_HEIGHT / 2,
				TILE_WIDTH / 2, TILE_HEIGHT / 2,
				TILE_WIDTH, TILE_HEIGHT, scale, scale, getRotation());
		}
	}

	/**
	 * 添加trail point. GridPoint2 中的坐标值为column和row，和TILE_WIDTH/TILE_HEIGHT应用后的位置不同
	 * @param gp
	 * @param direction
	 */
	public void addTrailPointAt(GridPoint2 gp, Direction direction) {
		// Converts grid coordinates to pixels: GridPoint2 (3, 5) becomes x = 3 * TILE_WIDTH, y = 5
		// * TILE_HEIGHT.
		addTrailPoint(gp.x * TILE_WIDTH, gp.y * TILE_HEIGHT, direction);

	}

	/**
	 * 在自身中心位置添加到stage中
	 * @param actor
	 */
	public void addToStageCenter(Actor actor) {
		// Maps the element centre to stage coordinates and centres the actor there; the element
		// must already be on a stage, otherwise getStage returns null.
		Vector2 v = localToStageCoordinates(new Vector2(getWidth() / 2,
				getHeight() / 2));
		actor.setPosition(v.x, v.y, Align.center);
		getStage().addActor(actor);
	}
	
	/**
	 * 设置所在的game board
	 * @param board
	 */
	public void setBoard(GameBoard board) {
		this.board = board;
	}

	/**
	 * 设置魔法物品
	 * @param magic
	 */
	public void setMagic(Magic magic) {
		// Links the magic back to this element. Magic.setElement reads the board from this
		// element, so set the board first. Null clears the slot without touching the old magic.
		if(magic!=null){
			magic.setElement(this);
		}
		this.magic = magic;
	}
	
	/**
	 * 获取替身魔法物品
	 * @return
	 */
	public Magic getSubMagic(){
		return subMagic;
	}
	
	/**
	 * 设置替身魔法物品
	 * @param subMagic
	 */
	public void setSubMagic(Magic subMagic){
		// Uses the same linking as setMagic, for the second slot.
		if(subMagic!=null){
			subMagic.setElement(this);
		}
		this.subMagic = subMagic;
	}

	/**
	 * 获取列索引
	 * @return
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * 获取行索引
	 * @return
	 */
	public int getRow() {
		return row;
	}

	/**
	 * 获取所在的game board
	 * @return
	 */
	public GameBoard getBoard() {
		return board;
	}

	/**
	 * 获取类型
	 * @return
	 */
	public ElementType getType() {
		return type;
	}

	/**
	 * 设置元素类型
	 * @param type
	 */
	public void setType(ElementType type) {
		this.type = type;
	}
	
	/**
	 * 创建一个元素副本
	 * @return
	 */
	public abstract BaseElement copy();
	
	/**
	 * 销毁自身
	 */
	public void destroy(final Object fromObject) {
		// 隐藏自身
		hide(fromObject);
		//显示爆炸效果
		showBombAnimation();
		// Removal waits 0.2 s so the bomb effect starts first. Scene2d still runs a hidden actor's
		// actions, so the delayed onRemoved fires.
		addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
			@Override
			public void run() {
				onRemoved(fromObject);
			}
		})));
	}
	
	/**
	 * 显示文本
	 * @param text
	 */
	public void showText(String text){
		// Unlike addToStageCenter, this places the actor's lower-left corner, not its centre, at
		// the element's centre; it also needs a stage.
		Vector2 v = localToStageCoordinates(new Vector2(getWidth() / 2,
				getHeight() / 2));
		AnimationActor actor = new AnimationActor(new AnimationSpec(text));
		actor.setPosition(v.x, v.y);
		getStage().addActor(actor);
	}
	
	/**
	 * 判断是否为同一类元素
	 * @param other
	 * @return
	 */
	public boolean isSameType(BaseElement other) {
		// Compares types by identity; other must not be null.
		return other.getType() == type;
	}
	
	/**
	 * 是否可融合
	 * @return 返回true
	 */
	public boolean isMatchable(){
		// Each capability flag returns true here, and subclasses can override them to block
		// matching, falling, swapping, moving or removal.
		return true;
	}

	/**
	 * 是否可掉落
	 * @return 返回true
	 */
	public boolean isFallable(){
		return true;
	}

	/**
	 * 是否可交换
	 * @return 返回true
	 */
	public boolean isSwappable(){
		return true;
	}

	/**
	 * 是否可移动（下落）
	 * @return 返回true
	 */
	public boolean isMovable(){
		return true;
	}

	/**
	 * 是否可移除
	 * @return 返回true
	 */
	public boolean isRemovable(){
		return true;
	}
	
	
	/**
	 * 将自身变灰
	 * @param gray
	 */
	public void setGray(boolean gray) {
		// Gray elements draw a dim overlay in draw and ignore playBounce.
		this.gray = gray;
	}
	
	/**
	 * 设置动画状态
	 * @param animState
	 */
	public void setAnimState(int animState){
		this.animState = animState;
	}
	
	/**
	 * 是否与目标元素相邻
	 * @param other
	 * @return
	 */
	public boolean isAdjacent(BaseElement other) {
		// True only for orthogonal neighbours: (2,3) and (2,4) are adjacent, (2,3) and (3,4) are
		// not, and an element is not adjacent to itself.
		return (column == other.getColumn() && Math.abs(row - other.getRow()) == 1)
				|| (row == other.getRow() && Math.abs(column - other.getColumn()) == 1);
	}
	
	/**
	 * 开始Trail播放
	 * @param dropDepth
	 */
	public void playTrail(int dropDepth) {
		// With no queued segments, there is no drop animation and no onElementMoved callback.
		if (trail.size() < 1) {
			return;
		}
		// Moves the origin to the bottom centre so the landing squash pivots on the tile's base
		// instead of its middle.
		setOrigin(TILE_WIDTH / 2, 0);

		SequenceAction sequence = new SequenceAction();
		// Staggers drops by depth, so depth 4 waits 0.2 s before moving.
		sequence.addAction(Actions.delay(dropDepth * 0.05f));
		for (int i = 0; i < trail.size(); i++) {
			TrailSegment segment = (TrailSegment) trail.get(i);
			ChainedMoveAction move = new ChainedMoveAction();
			// Each move after the first chains to the previous one; the first move never links to
			// a move left over from an earlier call.
			if (i > 0 && lastTrailAction != null) {
				move.setPreviousAction(lastTrailAction);
			}
			move.setTarget(segment.getX(), segment.getY());
			sequence.addAction(move);
			lastTrailAction = move;
		}
		// Landing bounce: the offsets -5, +12 and -7 sum to 0, so the element returns to the
		// target. Over 0.2 s the scale goes to 1.2×0.8, then 0.8×1.2, then 1.
		sequence.addAction(Actions.parallel(Actions.moveBy(0, -5, 0.04f),
				Actions.scaleTo(1.2f, 0.8f, 0.04f)));
		sequence.addAction(Actions.parallel(Actions.moveBy(0, 12, 0.1f),
				Actions.scaleTo(0.8f, 1.2f, 0.1f)));
		sequence.addAction(Actions.parallel(Actions.moveBy(0, -7, 0.06f),
				Actions.scaleTo(1f, 1f, 0.06f)));

		sequence.addAction(Actions.run(new Runnable() {
			public void run() {
				// The trail is cleared before the board callback, so any points added during that
				// callback survive for the next playTrail.
				trail.clear();
				board.onElementMoved(BaseElement.this);
				playDropSound();
			}
		}));
		addAction(sequence);
		
	}

	/**
	 * 绘制内容使其过其原点
	 * @param batch
	 * @param appearanceName
	 */
	public void drawTextureOrigin(Batch batch,String appearanceName) {
		// Uses the actor origin, so after playTrail moves the origin to the base, scaling squashes
		// from the bottom.
		batch.draw(UiFactory.getRegion(appearanceName),
				getX(Align.center) - TILE_WIDTH / 2, getY(Align.center) - TILE_HEIGHT / 2,
				getOriginX(), getOriginY(), TILE_WIDTH, TILE_HEIGHT,
				getScaleX(), getScaleY(), getRotation());

	}

	/**
	 * 设置列索引
	 * @param column
	 */
	public void setColumn(int column) {
		this.column = column;
	}
	
	protected void hide(Object fromObject) {
		// Only hides the element; fromObject is unused here, and subclasses can override this to
		// react to the source.
		setVisible(false);
	}
	
	/**
	 * 当移除时
	 */
	protected void onRemoved(Object fromObject) {
		// Detaches the actor from the scene first, then lets the board destroy the element.
		removeFromBoard();
		board.destroyElement(this);
	}

	/**
	 * 设置行索引
	 * @param row
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * 显示爆炸效果
	 */
	protected void showBombAnimation() {
		addToStageCenter(createBombAnimation());
	}
	
	/**
	 * 创建爆炸动画
	 * @return
	 */
	protected AnimationDrawable createBombAnimation(){
		// The explosion drawable has a fixed 120 × 120 size, and showBombAnimation centres it on
		// the element.
		AnimationDrawable bomb = AnimationManager.getAnimationDrawable("elementBombAnimation");
		bomb.setSize(120, 120);
		return bomb;
	}

	/**
	 * 从游戏板中移除自身
	 */
	protected void removeFromBoard() {
		remove();
	}

	public void select() {
	}

	public void deselect() {
	}

	protected void playDropSound() {
		AudioManager.playSound("sound.drop");
	}

	/**
	 * 播放闪耀效果
	 */
	public void showLightFlash(){
		// The flash starts at element size and is untouchable, so it never catches input. It grows
		// to 10× in 0.5 s and fades from 0.25 s to 0.75 s, then removes itself at 0.75 s.
		Image flash = UiFactory.createImage("animations/light3",
				getWidth(), getHeight());
		UiFactory.setOriginCenter(flash);
		flash.setTouchable(Touchable.disabled);
		flash.addAction(Actions.sequence(
				Actions.parallel(Actions.delay(0.25f,
						Actions.alpha(0, 0.5f, Interpolation.exp5)),
						Actions.scaleTo(10, 10, 0.5f, Interpolation.exp5)),
				Actions.removeActor()));
		addToStageCenter(flash);
	}
	
	/**
	 * 播放一次弹起
	 */
	public void playBounce(){
		// animState is 3 while bouncing and returns to 0 at the end. The random 0–0.5 s delay
		// desynchronises elements. The offsets 0, +4, -6 and +2 net to 0, so after about 0.7 s of
		// motion the element ends where it started.
		if(!gray){
			setAnimState(3);
			UiFactory.bringToFront(this);
			addAction(Actions.sequence(Actions.delay(MathUtils.random(0, 0.5f)),
					Actions.parallel(Actions.scaleTo(1.1f, 0.9f, 0.2f, Interpolation.exp5),
							Actions.moveBy(0, 0, 0.1f, Interpolation.circle)
							
					),
					Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.exp5),
							Actions.moveBy(0, 4f, 0.1f, Interpolation.circle)
							),

					Actions.parallel(Actions.scaleTo(1.1f, 0.9f, 0.2f, Interpolation.exp5),
							Actions.moveBy(0, -6.f, 0.1f, Interpolation.exp5)
							),
					Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.exp5),
							Actions.moveBy(0, 2f, 0.1f, Interpolation.exp5)
							),
										
					Actions.run(new Runnable() {
						public void run() {
							setAnimState(0);
						}
					})));
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// Tints by the actor colour times parentAlpha. The overlays are drawn after the base, with
		// selection last, so they appear on top.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		drawBase(batch, parentAlpha);

		if (gray) {
			drawTexture(batch, "common/grayBg2");
		}
		if (selected) {
			drawTexture(batch, "game/tileSelect");
		}

	}
	
	/**
	 * These input hooks hand selection, release, enter and exit events to the board's handlers.
	 */
	public void notifySelected() {
		board.selectElement(this);
	}
	
	public void notifyReleased() {
		board.clearSelection(this);
	}

	public void notifyEntered() {
		board.swapWithSelected(this);
	}

	public void notifyExited() {
		board.onElementExited(this);
	}
	
	public Magic getMagic() {
		return magic;
	}

	public int getScore() {
		return score;
	}

	/**
	 * 片段
	 * 
	 *
	 */
	class TrailSegment extends MoveToAction {
		Direction direction;

		public Direction getDirection() {
			return direction;
		}

		public void setDirection(Direction direction) {
			this.direction = direction;
		}

		/**
		 * A TrailSegment is a MoveToAction that also records its direction, so consecutive steps
		 * with the same direction can be merged.
		 */
		public boolean isSameDirection(TrailSegment other) {
			return direction == other.getDirection();
		}

		public TrailSegment mergeWith(TrailSegment other) {
			// Extends this segment by the other's duration and takes the other's end position; two
			// 0.1 s segments become one 0.2 s segment.
			setDuration(getDuration() + other.getDuration());
			setPosition(other.getX(), other.getY());
			return this;
		}
	}

}
