package com.elnevex.match3.core.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.screen.GameScreen;
import com.elnevex.match3.screen.ScreenFlowTest;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.platformutils.StubAdService;

/** Out of moves, a watched video gives the 5 moves GameScreen grants for it. */
public class NoMoreMovesDialogTest {
	static MainGame game;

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

	@Test
	public void rewardedVideoGivesFiveMoves() {
		GameScreen screen = new GameScreen();
		game.menuScreen = screen;
		screen.setLevelNumber(2);
		screen.show();
		act(screen, 5); // the board settles and takes input
		screen.getTopPanel().getLimitItem().setValue(0);
		screen.onPass(LevelDataReaderAgent.getLevelData(2).getPassCondition(), new CurrState());
		act(screen, 1);
		ScreenFlowTest.click(screen.getStage(), "watchAdBtn");
		act(screen, 4); // the dialog leaves, then one tail flies to the moves per move
		assertEquals(5, screen.getTopPanel().getLimitItem().getValue());
	}

	static void act(GameScreen screen, int seconds) {
		for (int i = 0; i < seconds * 60; i++) {
			screen.getStage().act(1 / 60f);
		}
	}
}
