/*
 * Builds a GameBoard's scene2d actor tree from its level data and creates the element actors used
 * for the first fill and for later refills. build() stacks the frame, tile layer, ground layer, a
 * clipping pane holding the element layer, and the fences, then sizes the board to the full grid.
 * While filling elements it also records each column's top occupied row, the highest of those
 * rows, and which columns may spawn. spawnElement relies on those per-column values and on
 * board.spawnCounts to stack new elements above their column. Each element gets an input listener
 * that forwards pointer events to it, gated on board.isInputReady().
 */
package com.elnevex.match3.core.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.dialog.BoardFrame;
import com.elnevex.match3.core.dialog.BoardView;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.factory.BlockFactory;

import java.util.List;

/**
 * build() adds actors to board in a fixed order, and in scene2d that order is also the draw order.
 */
public class BoardBuilder {
	
	/**
	 * The board being assembled; every method here writes its layers, grid and lookup maps
	 * straight into its public fields.
	 */
	public GameBoard board;
	
	public BoardBuilder(GameBoard board){
		this.board = board;
	}

	/**
	 * 创建栅栏
	 */
	private void addFence(int x, int y, int x2, int y2, String fenceKey){
		Image fence = UiFactory.createImage("elements/fecens");
		fence.setOrigin(fence.getWidth()/2, fence.getHeight()/2);
		// Both cells share row y, so the fence stands on the line between columns x and x+1; with
		// x = 2 its centre lies at 3 * TILE_WIDTH, spanning the row from y * TILE_HEIGHT.
		if(y == y2){//横向
			fence.setSize(BaseElement.PADDING_X, BaseElement.TILE_HEIGHT);
			fence.setPosition(BaseElement.TILE_WIDTH * (x + 1) - fence.getWidth() / 2, y * BaseElement.TILE_HEIGHT);
		} else if(x == x2){//纵向
			// Both cells share column x, so the image is sized, centred across column x and turned
			// 90 degrees; with y = 4 its unrotated centre height is 5 * TILE_HEIGHT, the line
			// between rows 4 and 5.
			fence.setSize(BaseElement.PADDING_Y, BaseElement.TILE_WIDTH);
			fence.setPosition(BaseElement.TILE_WIDTH * x +BaseElement.TILE_WIDTH/2 - fence.getWidth() / 2 , BaseElement.TILE_HEIGHT * (y + 1) - fence.getHeight() / 2);
			fence.setRotation(90);
		}
		board.addActor(fence);
		// The key is the same "x,y,x2,y2" text read from level data, so a fence can be found again
		// from that entry.
		board.fenceImages.put(fenceKey, fence);
	}

	/**
	 * 创建地面
	 */
	private void createGroundLayer() {
		// An empty group the size of the whole grid; added after the tile layer and before the
		// elements, it draws between them.
		board.groundLayer = new Group();
		board.groundLayer.setSize(BaseElement.TILE_WIDTH * board.columnCount, BaseElement.TILE_HEIGHT * board.rowCount);
		board.addActor(board.groundLayer);
	}
	/**
	 * 创建棋盘框
	 */
	private void createFrame(){
		BoardFrame boardFrame = new BoardFrame(board);
		board.addActor(boardFrame);
		board.frame = boardFrame;
	}

	/**
	 * 创建栅栏
	 */
	private void addFences(){
		// Each entry names two neighbouring cells as "x,y,x2,y2", e.g. "2,4,3,4"; a null or empty
		// list adds no fences, and an entry with fewer than four numbers throws.
		List<String> fecensList = board.levelData.getFecensList();
		if(null != fecensList && fecensList.size() > 0){
			for(String fenceKey: fecensList){
				String[] s = fenceKey.split(",");
				int x = Integer.parseInt(s[0]);
				int y = Integer.parseInt(s[1]);
				int x2 = Integer.parseInt(s[2]);
				int y2 = Integer.parseInt(s[3]);
				addFence(x, y, x2, y2, fenceKey);
			}
		}
	}

	/**
	 * 创建地板层
	 */
	private void createTileLayer() {
		// board.tiles takes the cell array that BoardView builds from the same level data.
		board.tileLayer = new BoardView(board.levelData, board);
		board.tiles = board.tileLayer.getCells();
		board.addActor(board.tileLayer);
	}
	
	/**
	 * 创建数据方块<br>
	 */
	private void buildElements() {
		// 创建棋盘-用来容纳元素
		board.elementLayer = new Group();
		board.elementLayer.setSize(BaseElement.TILE_WIDTH * board.columnCount, BaseElement.TILE_HEIGHT * board.rowCount);
		//需要填充的所有快的二维数组

		BaseElement[][] arr = new BaseElement[board.rowCount][];
		//创建每一排
		String[][] elementData = board.levelData.getElementData();
		// Each pass recreates every element into fresh rows of arr; the loop ends only once
		// findAllMatches on the new grid reports nothing, so the starting board holds no
		// ready-made matches.
		do {//直到没有成型连块再结束循环
			for (int i = 0; i < board.rowCount; i++) {
				BaseElement[] row = new BaseElement[board.columnCount];//每一排第几列
				arr[i] = row;
				// Level data lists rows top first while grid row 0 is the bottom: with 9 rows,
				// grid row 0 reads elementData[8].
				String data[] = elementData[elementData.length - 1 - i];//数据从上往下，棋盘从下往上
				for (int j = 0; j < data.length; j++) {//创建每一格
					BaseElement element = createElement(j, i, data[j]);
					row[j] = element;
				}
			}
		}while (board.matcher.isNotEmpty(board.matcher.findAllMatches(arr)));//保证没有成型连块再结束循环

		// board.grid is assigned only after the loop, so the matcher checks the local array while
		// candidates are being rejected.
		board.grid = arr;

		for (int i = 0; i < board.rowCount; i++) {
			for (int j = 0; j < board.columnCount; j++) {
				board.elementLayer.addActor(board.grid[i][j]);
			}
		}

		// 计算每列最高有效行
		computeTopRows();

		// 创建滚动容器，高度只到最高有效行
		ScrollPane sp = new ScrollPane(board.elementLayer);
		// With scrolling off on both axes the pane serves only as a clip window, so elements
		// spawned above maxTopRow stay hidden until they fall into view; with maxTopRow 7 it shows
		// 8 rows.
		sp.setPosition(0, 0);
		sp.setScrollingDisabled(true, true);// 禁止滚动
		sp.setSize(BaseElement.TILE_WIDTH * board.columnCount, BaseElement.TILE_HEIGHT * (board.maxTopRow + 1));
		board.addActor(sp);
	}

	/**
	 * Scans each column downward from the top row and records the first non-null, non-blank row in
	 * topRows; row 0 is not checked, so a column with nothing above it gets no entry. Columns
	 * whose top row reaches maxTopRow become spawn columns: with topRows {0:7, 1:5, 2:7},
	 * maxTopRow is 7 and only columns 0 and 2 spawn. Every column gets a spawnColumns entry.
	 */
	private void computeTopRows() {
		//  计算每列最高有效行
		for (int i = 0; i < board.columnCount; i++) {
			for (int j = board.rowCount-1; j >0; j--) {
				if(board.grid[j][i]!=null){
					if(board.grid[j][i].getType()==ElementType.blank){
					}else{
						board.topRows.put(i, j);
						break;
					}
				}
			}
		}
		//计算最高有效行中的最大值
		board.maxTopRow = 0;
		for (int i = 0; i < board.columnCount; i++) {
			if(board.topRows.get(i)!=null)
			if(board.maxTopRow<board.topRows.get(i)){
				board.maxTopRow = board.topRows.get(i);
			}
		}
		for (int i = 0; i < board.columnCount; i++) {
			if(board.topRows.get(i)!=null && board.topRows.get(i)>=board.maxTopRow){
				board.spawnColumns.put(i, true);
			}else{
				board.spawnColumns.put(i, false);
			}
		}
	}

	/**
	 * 生成一个"新的"元素快。<br>
	 * 1.在安排一个新数据时，为什么要在地图贴图创建请求清单？<br>
	 * 因为当前循环有可能会创建多个数据，而这些数据创建时都要掉落，需要掉的距离是不一样的。<br>
	 * 所以请求安排的时候记录一下就可以了。
	 */
	public BaseElement spawnElement(int column, int row, String elementCode) {
		// A null or empty code becomes "@" before BlockFactory sees it.
		elementCode = (elementCode == null || "".equals(elementCode))? "@" :elementCode ;

		BaseElement element = createElement(column, row, elementCode);

		// Stacks spawns in the same column: with topRows 7, the first starts at 8*cellHeight and
		// the next at 9*cellHeight. The count only grows here. The column needs a topRows entry,
		// or unboxing topRow throws.
		Integer spawned = board.spawnCounts.get(column);//因为有待处理的点可能一次会同时有很多个哦
		if (spawned == null) {
			spawned = 0;
		}
		Integer topRow = board.topRows.get(column);
		element.setPosition(element.getColumn() * BaseElement.TILE_WIDTH, (topRow +1 + spawned) * BaseElement.TILE_HEIGHT);
		board.spawnCounts.put(column, spawned + 1);

		return element;
	}

	/**
	 * Later actors draw on top, so fences cover the elements and the frame is drawn first.
	 */
	public void build(){
		createFrame();
		createTileLayer();
		createGroundLayer();
		buildElements();
		addFences();

		// The board's own size covers every row, even though the element pane is clipped to
		// maxTopRow + 1 rows.
		this.board.setWidth(BaseElement.TILE_WIDTH * (board.columnCount));
		this.board.setHeight(BaseElement.TILE_HEIGHT * (board.rowCount));
	}

	/**
	 * 显示连击提示
	 */
	public void showComboTip(int comboNumber, Runnable action){

		Image actorImage = null;
		// Combos 3-4, 5-6, 7-8 and 9-10 each pick a sound and an image, and 11 or more picks the
		// last tier.
		switch (comboNumber) {
			case 3 :
			case 4 :
				AudioManager.playSound("sound.contnuous.match");
				actorImage = UiFactory.createImage("game/tipGood");
				break;
			case 5 :
			case 6 :
				AudioManager.playSound("sound.contnuous.match.5");
				actorImage = UiFactory.createImage("game/tipGreat");
				break;
			case 7 :
			case 8 :
				AudioManager.playSound("sound.contnuous.match.7");
				actorImage = UiFactory.createImage("game/tipExcellent");
				break;
			case 9 :
			case 10 :
				AudioManager.playSound("sound.contnuous.match.9");
				actorImage = UiFactory.createImage("game/tipAmazing");
				break;
			default:
				if (comboNumber >= 11) {
					AudioManager.playSound("sound.contnuous.match.11");
					actorImage = UiFactory.createImage("game/tipUnbelievable");
				}
				break;
		}

		// Centred on the point (360, 640) and added to the stage rather than the board, so the
		// board's clip and position do not affect it; it starts at scale 0.
		actorImage.setPosition(360 - actorImage.getWidth() / 2, 640 - actorImage.getHeight() / 2);
		actorImage.setOrigin(actorImage.getWidth() / 2,actorImage.getHeight() / 2);
		actorImage.setScale(0f);
		actorImage.setTouchable(Touchable.disabled);//禁止触摸

		// Rises 150 units while growing to scale 2 over 0.3 s and holds for 0.5 s. It then runs
		// the callback at about 0.8 s, before fading to half alpha and shrinking to 0 over 0.5 s,
		// and finally removes itself.
		actorImage.addAction(Actions.sequence(//组合内容
				Actions.parallel(//并行显示和移动
						Actions.moveBy(0, 150, 0.3f, Interpolation.exp5),
						Actions.scaleTo(2, 2, 0.3f, Interpolation.swingOut)
				),
				Actions.delay(0.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						if (action != null) {
							action.run();
						}
					}
				}),
				Actions.parallel(
						Actions.alpha(0.5f, 0.5f, Interpolation.exp5),
						Actions.scaleTo(0, 0, 0.5f, Interpolation.exp5)
				),
				Actions.removeActor()
		));

		this.board.getStage().addActor(actorImage);

	}

	/**
	 * 创建元素
	 */
	public BaseElement createElement(int column, int row, String elementData) {
		// Enter is forwarded only for matchable elements while input is ready, but exit and
		// touchUp are always forwarded. A touchDown refused while input is busy returns false, so
		// scene2d sends that press's touchUp to other listeners, not this one.
		final BaseElement element = BlockFactory.create(column, row, elementData, this.board);

		element.addListener(new InputListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (element.isMatchable() && board.isInputReady()) {
					element.notifyEntered();
					super.enter(event, x, y, pointer, fromActor);
				}
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				element.notifyExited();
				super.exit(event, x, y, pointer, toActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(!board.isInputReady()){
					return false;
				}
				element.notifySelected();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				element.notifyReleased();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		return element;
	}

}
