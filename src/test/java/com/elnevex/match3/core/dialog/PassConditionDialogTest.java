/*
 * Opens the level-3 intro dialog on a plain stage with a chosen number of lives and clicks its
 * play button. The game's gameScreen is a Mockito mock, so no level is built. The tests check only
 * that setLevelNumber(3) was called and that the same object reached switchScreen, which the spied
 * MainGame from ScreenFlowTest records in switched. With no lives, nothing may switch and a
 * BuyLivesDialog must appear among the dialog's own children.
 */
package com.elnevex.match3.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.screen.GameScreen;
import com.elnevex.match3.screen.ScreenFlowTest;

/** The level intro's Play: a life for the level, or the lives shop. */
public class PassConditionDialogTest {
	static MainGame game;
	static int playerLives;
	Stage stage = new Stage(new ScreenViewport());

	@BeforeClass
	public static void start() {
		game = ScreenFlowTest.startGame();
		ScreenFlowTest.loadAssets();
		playerLives = GameDataManager.getInstance().getLives();
	}

	@AfterClass
	public static void restoreLives() {
		GameDataManager.getInstance().setLives(playerLives);
	}

	PassConditionDialog open(int lives) {
		// A new mock for each test keeps verify from counting calls made by an earlier test.
		game.gameScreen = mock(GameScreen.class);
		// Cleared so that a screen recorded by an earlier test cannot satisfy or break the switch
		// assertions.
		ScreenFlowTest.switched = null;
		GameDataManager.getInstance().setLives(lives);
		PassConditionDialog dialog = new PassConditionDialog(3, LevelDataReaderAgent.getLevelData(3).getPassCondition());
		stage.addActor(dialog);
		return dialog;
	}

	@Test
	public void playConsumesALifeAndOpensTheLevel() {
		open(5);
		ScreenFlowTest.click(stage, "play");
		// One life is spent on play: 5 becomes 4.
		assertEquals(4, GameDataManager.getInstance().getLives());
		verify(game.gameScreen).setLevelNumber(3);
		assertSame(game.gameScreen, ScreenFlowTest.switched);
	}

	@Test
	public void playWithoutLivesOpensTheLivesShop() {
		PassConditionDialog dialog = open(0);
		ScreenFlowTest.click(stage, "play");
		assertEquals(0, GameDataManager.getInstance().getLives());
		assertNull(ScreenFlowTest.switched);
		boolean shop = false;
		// Only direct children of the dialog are searched, so the shop has to be added to this
		// dialog, not elsewhere on the stage.
		for (Actor child : dialog.getChildren()) {
			shop |= child instanceof BuyLivesDialog;
		}
		assertTrue(shop);
	}
}
