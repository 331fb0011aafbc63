/*
 * Starts the full game once and saves levels 1 to 3 as passed. It then checks how many moves the
 * add-moves booster adds on a real GameScreen. The static game is shared with
 * NoMoreMovesDialogTest, whose act and dialog helpers both tests use. The saved level records are
 * removed afterwards.
 */
package com.elnevex.match3.core.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.core.utils.LocalDataStore;
import com.elnevex.match3.screen.GameScreen;
import com.elnevex.match3.screen.ScreenFlowTest;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.socialize.entity.LevelData;

/** The booster row: one add-moves booster gives its 5 moves once, however often it is tapped while they fly. */
public class BoosterBarTest {
	static MainGame game;

	@BeforeClass
	public static void start() {
		// Assigning NoMoreMovesDialogTest.game as well lets that class's static helpers drive this
		// same game.
		game = NoMoreMovesDialogTest.game = ScreenFlowTest.startGame();
		ScreenFlowTest.loadAssets();
		for (int level = 1; level <= 3; level++) { // add-moves unlocks once level 3 is passed
			LevelData record = new LevelData();
			record.setLevel(level);
			record.setScore(100);
			record.setStarNum(1);
			LocalDataStore.getInstance().saveLevel(record);
		}
	}

	@AfterClass
	public static void forgetLevels() {
		// Removes the keys "1" to "3" from the prefixed _gameData preferences and flushes, so the
		// records saved in start do not persist.
		Preferences levels = Gdx.app.getPreferences(GameConstants.preferencePrefix + "_gameData");
		for (int level = 1; level <= 3; level++) {
			levels.remove("" + level);
		}
		levels.flush();
	}

	@Test
	public void addMovesTappedAgainWhileItsTailsFlyGivesFiveMovesOnce() {
		// Only one booster is in stock, so the count must end at 0 however many taps land.
		GameDataManager.getInstance().setBoosterCount(BoosterType.addMoves, 1);
		GameScreen screen = new GameScreen();
		game.gameScreen = screen;
		screen.setLevelNumber(2);
		screen.show();
		NoMoreMovesDialogTest.act(screen, 5); // the board settles and takes input
		int moves = screen.getTopPanel().getLimitItem().getValue();
		BoosterBar.BoosterItem item = screen.getBoosterBar().getItem(BoosterType.addMoves);
		// The taps land 0.1 s apart, well inside the 4 s the moves are given to arrive, so the
		// later taps meet a booster already in use.
		for (int tap = 0; tap < 3; tap++) { // use, deselect, use again
			InputEvent touch = new InputEvent();
			touch.setType(InputEvent.Type.touchDown);
			item.fire(touch);
			NoMoreMovesDialogTest.act(screen, 0.1f);
		}
		NoMoreMovesDialogTest.act(screen, 4);
		// The limit grows by exactly 5 from its settled value, not 10 or 15.
		assertEquals(moves + 5, screen.getTopPanel().getLimitItem().getValue());
		assertEquals(0, GameDataManager.getInstance().getBoosterCount(BoosterType.addMoves));
	}

	@Test
	public void addMovesAfterTheDialogsBoughtMovesGivesItsOwnFive() {
		GameDataManager.getInstance().setBoosterCount(BoosterType.addMoves, 1);
		GameDataManager.getInstance().setCoins(1000);
		// outOfMoves leaves the screen on the no-more-moves dialog, and with 1000 coins the buyBtn
		// tap can pay for moves.
		GameScreen screen = NoMoreMovesDialogTest.outOfMoves();
		NoMoreMovesDialogTest.act(screen, 1);
		ScreenFlowTest.tap(NoMoreMovesDialogTest.dialog, "buyBtn");
		NoMoreMovesDialogTest.act(screen, 4); // 3 bought moves fly in
		InputEvent touch = new InputEvent();
		touch.setType(InputEvent.Type.touchDown);
		screen.getBoosterBar().getItem(BoosterType.addMoves).fire(touch);
		NoMoreMovesDialogTest.act(screen, 4);
		// The 3 bought moves plus the booster's own 5.
		assertEquals(3 + 5, screen.getTopPanel().getLimitItem().getValue());
	}
}
