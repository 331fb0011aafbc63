/*
 * Builds a real GameScreen on level 2, lets it settle, sets the move counter to zero and calls
 * onOutOfMoves, which adds NoMoreMovesDialog as the stage's last actor. Each test then advances
 * the stage in fixed 1/60 s steps and checks the move counter, the coins, or whether the dialog is
 * still on the stage. The ad service is replaced by StubAdService for the whole class and cleared
 * afterwards.
 */
package com.elnevex.match3.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.screen.GameScreen;
import com.elnevex.match3.screen.ScreenFlowTest;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.platformutils.StubAdService;

/**
 * Out of moves: a watched video gives the 5 moves GameScreen grants for it, coins buy 3 moves once, and the dialog takes no
 * taps while it slides in.
 */
public class NoMoreMovesDialogTest {
	/**
	 * Set once in start and shared with outOfMoves, which points its gameScreen at each new
	 * screen.
	 */
	static MainGame game;
	static NoMoreMovesDialog dialog;

	@BeforeClass
	public static void start() {
		game = ScreenFlowTest.startGame();
		ScreenFlowTest.loadAssets();
		LorroLix.adService = new StubAdService();
	}

	@AfterClass
	public static void stop() {
		LorroLix.adService = null;
	}

	/** Level 2 settled, then out of moves: the dialog is just added and starts its entrance. */
	static GameScreen outOfMoves() {
		GameScreen screen = new GameScreen();
		game.gameScreen = screen;
		screen.setLevelNumber(2);
		screen.show();
		act(screen, 5); // the board settles and takes input
		// The counter is forced to zero so the screen's state matches a level with no moves left
		// when onOutOfMoves runs.
		screen.getTopPanel().getLimitItem().setValue(0);
		screen.onOutOfMoves(LevelDataReaderAgent.getLevelData(2).getPassCondition(), new CurrState());
		// The actor array's last element is the actor added most recently, which onOutOfMoves has
		// just added; the cast fails if anything else was added after it.
		dialog = (NoMoreMovesDialog) screen.getStage().getActors().peek();
		return screen;
	}

	@Test
	public void rewardedVideoGivesFiveMoves() {
		GameScreen screen = outOfMoves();
		act(screen, 1);
		ScreenFlowTest.click(screen.getStage(), "watchAdBtn");
		// Four seconds (240 frames) give the exit animation and the flights to the counter time to
		// finish before the counter is read.
		act(screen, 4); // the dialog leaves, then one tail flies to the moves per move
		assertEquals(5, screen.getTopPanel().getLimitItem().getValue());
	}

	@Test
	public void tapsDuringTheEntranceDoNothing() {
		GameScreen screen = outOfMoves();
		// 0.2 s is 12 frames, still inside the entrance. tap checks the hit first, so a dialog
		// that refuses touches while sliding in gets no click, and two seconds later it is still
		// on the stage.
		act(screen, 0.2f);
		ScreenFlowTest.tap(dialog, "close");
		ScreenFlowTest.tap(dialog, "buyBtn");
		act(screen, 2);
		assertNotNull(dialog.getStage());
	}

	@Test
	public void aSecondBuyTapBuysNothing() {
		GameDataManager.getInstance().setCoins(1000);
		GameScreen screen = outOfMoves();
		act(screen, 1);
		ScreenFlowTest.tap(dialog, "buyBtn");
		act(screen, 0.1f);
		ScreenFlowTest.tap(dialog, "buyBtn");
		act(screen, 4);
		// 1000 minus 700 is 300 coins for one purchase of 3 moves; the second tap comes 0.1 s (6
		// frames) later and must cost and give nothing.
		assertEquals(700, GameDataManager.getInstance().getCoins());
		assertEquals(3, screen.getTopPanel().getLimitItem().getValue());
	}

	static void act(GameScreen screen, float seconds) {
		// Seconds are turned into whole 60 Hz frames and the remainder is dropped, so 0.2 gives 12
		// frames and 4 gives 240.
		for (int i = 0; i < (int) (seconds * 60); i++) {
			screen.getStage().act(1 / 60f);
		}
	}
}
