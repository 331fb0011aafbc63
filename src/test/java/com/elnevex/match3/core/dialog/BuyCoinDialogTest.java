/*
 * Runs the coin shop dialog on its own stage, with stub billing and ad services installed on
 * LorroLix, which stop clears again. Each test sets 200 coins, clicks a named button and waits for
 * the posted result. It then reads the dialog's labels and acts 2 s so the flying coins land
 * before the balance is read.
 */
package com.elnevex.match3.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.screen.ScreenFlowTest;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.platformutils.StubAdService;
import com.lorrolix.common.platformutils.StubBillingService;

/** The coin shop: a store pack credits coins only when paid; a rewarded video gives 100 coins. */
public class BuyCoinDialogTest {
	/**
	 * A shared static stub whose paid flag decides whether a purchase succeeds.
	 */
	static StubBillingService billing = new StubBillingService();
	Stage stage = new Stage(new ScreenViewport());
	BuyCoinDialog dialog;

	@BeforeClass
	public static void start() {
		ScreenFlowTest.startGame();
		ScreenFlowTest.loadAssets();
		LorroLix.billingService = billing;
		LorroLix.adService = new StubAdService();
	}

	@AfterClass
	public static void stop() {
		LorroLix.billingService = null;
		LorroLix.adService = null;
	}

	/** Opens the shop (with its own bar) with 200 coins, clicks the button and waits for the result it posts. */
	void click(String button) throws InterruptedException {
		click(new BuyCoinDialog(true), button);
	}

	void click(BuyCoinDialog opened, String button) throws InterruptedException {
		GameDataManager.getInstance().setCoins(200);
		dialog = opened;
		stage.addActor(dialog);
		ScreenFlowTest.click(stage, button);
		// postRunnable queues this countdown on the render loop behind whatever the click already
		// posted, so the latch opens once the shop's result has been handled.
		CountDownLatch posted = new CountDownLatch(1);
		Gdx.app.postRunnable(posted::countDown);
		// Five seconds bound the wait, so a stalled loop fails the test instead of hanging it.
		assertTrue(posted.await(5, TimeUnit.SECONDS));
	}

	boolean shows(String text) {
		for (Actor child : dialog.getChildren()) {
			if (child instanceof Label && ((Label) child).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	int coinsAfterTheCoinsLand() {
		// 120 frames of 1/60 s give the coin animation two seconds to finish before the balance is
		// read.
		for (int i = 0; i < 120; i++) {
			stage.act(1 / 60f);
		}
		return GameDataManager.getInstance().getCoins();
	}

	@Test
	public void unpaidPurchaseCreditsNothingAndShowsTheFailure() throws Exception {
		click("buy");
		assertTrue(shows("Buy Failure!"));
		assertEquals(200, coinsAfterTheCoinsLand());
	}

	@Test
	public void paidPurchaseCreditsThePack() throws Exception {
		billing.setPaid(true);
		click("buy");
		// Reset straight after the click so later tests meet an unpaid store.
		billing.setPaid(false);
		assertTrue(shows("Success buy 1000 coins!"));
		// The 200 starting coins plus the 1000-coin pack.
		assertEquals(1200, coinsAfterTheCoinsLand());
	}

	@Test
	public void rewardedVideoGivesHundredCoins() throws Exception {
		click("watchAd");
		assertTrue(shows("Success get 100 coins!"));
		assertEquals(300, coinsAfterTheCoinsLand());
	}

	@Test
	public void rewardedVideoWithoutABarStillGivesHundredCoins() throws Exception {
		// With a null bar, the reward is still credited to the balance.
		click(new BuyCoinDialog((TopStatusBar) null), "watchAd");
		assertEquals(300, coinsAfterTheCoinsLand());
	}
}
