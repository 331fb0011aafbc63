/*
 * Drives the lives shop against the shared GameDataManager singleton, so the class saves the
 * player's lives first and writes them back at the end. The first test builds the top bar at 10
 * lives, lowers the count to 9 and refreshes. It then taps add-lives through a real hit test and
 * expects a "buy" actor. The second test clicks buy twice from 9 lives and expects only one
 * purchase.
 */
package com.elnevex.match3.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.screen.ScreenFlowTest;

/** The lives shop: the top bar's add-lives button opens it below 10 lives, and buying stops at 10. */
public class BuyLivesDialogTest {
	/**
	 * Read once before any test, because every test overwrites the singleton's lives; restoreLives
	 * puts this value back.
	 */
	static int playerLives;
	Stage stage = new Stage(new ScreenViewport());

	@BeforeClass
	public static void start() {
		ScreenFlowTest.startGame();
		ScreenFlowTest.loadAssets();
		playerLives = GameDataManager.getInstance().getLives();
	}

	@AfterClass
	public static void restoreLives() {
		GameDataManager.getInstance().setLives(playerLives);
	}

	@Test
	public void addLivesOpensTheShopAgainOnceBelowTen() {
		GameDataManager.getInstance().setLives(10);
		TopStatusBar bar = new TopStatusBar();
		stage.addActor(bar);
		// The bar is built at 10 and only lowered to 9 before refresh, so whether the shop opens
		// depends on refresh reading the new count, not on the count seen at construction.
		GameDataManager.getInstance().setLives(9);
		bar.refresh();
		ScreenFlowTest.tap(stage.getRoot(), "addLives");
		assertNotNull(stage.getRoot().findActor("buy"));
	}

	@Test
	public void buyingStopsAtTenLives() {
		GameDataManager.getInstance().setLives(9);
		GameDataManager.getInstance().setCoins(1000);
		stage.addActor(new BuyLivesDialog());
		ScreenFlowTest.click(stage, "buy");
		ScreenFlowTest.click(stage, "buy");
		assertEquals(10, GameDataManager.getInstance().getLives());
		// 1000 coins minus 800 left means one purchase cost 200 and lifted 9 lives to 10; the
		// second click at 10 lives took no coins.
		assertEquals(800, GameDataManager.getInstance().getCoins());
	}
}
