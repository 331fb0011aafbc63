/*
 * Runs the game's screens headless and also serves the dialog tests as a helper library. startGame
 * builds the app and a MainGame spy whose switchScreen only records its target. loadAssets
 * finishes all asset loading and runs the startup loaders, and click and tap fire ClickListeners
 * directly. Tests drive screens by calling show, render or act themselves, then read switched,
 * package-visible fields or stage actors. Static state such as switched, GameDataManager,
 * SocialSession.instance, LorroLix.config and preferences is shared across tests and classes, so
 * each test resets what it reads and restores the rest in finally blocks.
 */
package com.elnevex.match3.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.font.FontParameter;
import com.lorrolix.common.entity.BmobParams;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.entity.ChatMessage;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.utils.AssetLoader;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.utils.ButtonPositions;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.startup.ActionsLoader;
import com.elnevex.match3.startup.AnimationsLoader;
import com.elnevex.match3.startup.UiLoader;
import com.lorrolix.stubs.BackendServer;

/**
 * The screen map: Splash to Loading, Loading's own progress, pause Restart, Back on the rate and pause dialogs, the menu's quit
 * dialog, the map's leaderboard button and its scroll to the pending level, the chat list's rows, a passed level's life, the
 * first logged-in start, the leaderboard's More while a page loads.
 */
public class ScreenFlowTest {
	/** The last screen handed to MainGame.switchScreen. */
	public static Screen switched;
	/**
	 * Whether the AssetManager had finished at the moment of the last recorded switch; the splash
	 * test uses it to prove loading was complete before the handover.
	 */
	static boolean loadedAtSwitch;

	/** Headless Gdx with a GL whose shaders compile, the assets the Splash and Loading screens load, and a MainGame that records switches. */
	public static MainGame startGame() {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		// Every GL call answers with Mockito defaults (0, false, null) with two exceptions. Shader
		// and program creation return handle 1, and compile or link status queries write 1 into
		// the result buffer. With these, shader programs, and so SpriteBatch and Stage, can be
		// created.
		Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class, inv -> {
			String name = inv.getMethod().getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram")) {
				return 1;
			}
			// The name test matches glGetShaderiv, glGetProgramiv and any other glGet...iv.
			// Argument 1 is the queried parameter and argument 2 the IntBuffer whose index 0
			// receives the answer.
			if (name.startsWith("glGet") && name.endsWith("iv") && ((Integer) inv.getArgument(1) == GL20.GL_COMPILE_STATUS
					|| (Integer) inv.getArgument(1) == GL20.GL_LINK_STATUS)) {
				((IntBuffer) inv.getArgument(2)).put(0, 1);
			}
			return Mockito.RETURNS_DEFAULTS.answer(inv);
		});
		// The spy keeps MainGame's real behaviour except switchScreen. doAnswer/when stubs it
		// without calling the real method during stubbing, so screens are recorded but never
		// shown.
		MainGame game = spy(new MainGame());
		Answer<Void> record = inv -> {
			switched = inv.getArgument(0);
			loadedAtSwitch = AssetLoader.getInstance().getAssetManager().isFinished();
			return null;
		};
		doAnswer(record).when(game).switchScreen(any(Screen.class));
		// The two-argument overload is stubbed with the same recorder, which also takes its screen
		// from argument 0.
		doAnswer(record).when(game).switchScreen(any(), any());
		// Registers the spy in GameHolder, so code that gets the game from there gets the spy.
		GameHolder.setGame(game);
		return game;
	}

	/**
	 * Queues fonts, music, sounds and particles, blocks on finishLoading, then runs the action, UI
	 * and animation loaders in that order. Most tests call it first, and the dialog tests call it
	 * from their class setup.
	 */
	public static void loadAssets() {
		AssetLoader loader = AssetLoader.getInstance();
		loader.loadFonts("fnt/");
		loader.loadMusic("music/");
		loader.loadSounds("sound/");
		loader.loadParticles("particle/");
		loader.getAssetManager().finishLoading();
		new ActionsLoader().run();
		new UiLoader().run();
		new AnimationsLoader().run();
	}

	public static void click(Stage stage, String name) {
		Actor actor = stage.getRoot().findActor(name);
		// Fires every ClickListener on the named actor directly, with no hit test, touchable check
		// or visibility check; an unknown name gives a NullPointerException here.
		for (EventListener listener : actor.getListeners()) {
			if (listener instanceof ClickListener) {
				((ClickListener) listener).clicked(new InputEvent(), 1, 1);
			}
		}
	}

	/** Clicks the named actor in parent, but only when a touch at its centre reaches it (not while it or a parent takes none). */
	public static void tap(Group parent, String name) {
		Actor actor = parent.findActor(name);
		// The actor's centre is converted to stage coordinates so that Stage.hit tests the same
		// point a real touch would.
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Actor hit = actor.getStage().hit(centre.x, centre.y, true);
		for (EventListener listener : actor.getListeners()) {
			// hit is null or some other actor when the actor or an ancestor refuses touches or is
			// covered, and then no listener fires; isDescendantOf also holds when hit is the actor
			// itself.
			if (listener instanceof ClickListener && hit != null && hit.isDescendantOf(actor)) {
				((ClickListener) listener).clicked(new InputEvent(), 1, 1);
			}
		}
	}

	/**
	 * Created once in start and shared by all tests in this class, which swap its screen fields
	 * for mocks as needed.
	 */
	static MainGame game;

	@BeforeClass
	public static void start() {
		game = startGame();
	}

	@Test
	public void splashHandsOnToLoadingOnceAssetsAreLoaded() {
		game.loadingScreen = mock(LoadingScreen.class);
		switched = null;
		SplashScreen splash = new SplashScreen();
		splash.show();
		// Renders at most 10000 frames and stops at the first switch; if no switch happens,
		// assertSame fails on null.
		for (int i = 0; i < 10000 && switched == null; i++) {
			splash.render(1 / 60f);
		}
		assertSame(game.loadingScreen, switched);
		assertTrue(loadedAtSwitch);
	}

	@Test
	public void pauseRestartReplaysTheLevel() {
		loadAssets();
		GameScreen screen = spy(new GameScreen());
		game.gameScreen = screen;
		screen.setLevelNumber(2);
		screen.show();
		int moves = LevelDataReaderAgent.getLevelData(2).getPassCondition().getMoveLimitCount();
		// One move fewer than the limit marks the level as played, so the later check shows that
		// restart put the counter back.
		screen.getTopPanel().getLimitItem().setValue(moves - 1);
		switched = null;
		click(screen.getStage(), "restart");
		assertSame(screen, switched);
		// Two calls: the test's own setLevelNumber(2) and the one made by restart.
		verify(screen, Mockito.times(2)).setLevelNumber(2);
		// show is called by hand because the stubbed switch does not show the screen; it must
		// rebuild the counter at the full limit.
		screen.show();
		assertEquals(moves, screen.getTopPanel().getLimitItem().getValue());
	}

	@Test
	public void mapLeaderboardButtonOpensLeaderboard() {
		loadAssets();
		game.leaderboardScreen = mock(LeaderboardScreen.class);
		LevelMapScreen map = new LevelMapScreen();
		map.show();
		switched = null;
		click(map.getStage(), "leaderboard");
		assertSame(game.leaderboardScreen, switched);
	}

	@Test
	public void mapScrollsToThePendingLevel() {
		loadAssets();
		LevelMapScreen map = new LevelMapScreen();
		map.setPendingLevel(16);
		map.show();
		for (int i = 0; i < 10; i++) {
			// Ten frames let the scroll pane lay out and apply the scroll to the pending level.
			map.render(1 / 60f);
		}
		// Scroll y counts down from the top, so maxY minus scrollY is the map y at the bottom edge
		// of the view. Button 16 must lie within one stage height above it.
		float bottom = map.mapScrollPane.getMaxY() - map.mapScrollPane.getScrollY();
		float y = ButtonPositions.getButtonPosition(16).y;
		assertTrue(y > bottom && y < bottom + map.getStage().getHeight());
	}

	@Test
	public void loadingScreenShowsWhileItsAssetsLoad() {
		loadAssets();
		new LoadingScreen().show();
		// The frame of the icon row, as it shows once a promoted game is stored.
		UiFactory.getRegion("imageCommon/whiteFrame.png");
		// loadAssets left the manager finished, so an unfinished manager here means show queued
		// more assets of its own.
		assertFalse(AssetLoader.getInstance().getAssetManager().isFinished());
	}

	@Test
	public void backOnTheRateDialogLeavesThePauseDialogAndClockAlone() {
		loadAssets();
		GameDataManager.getInstance().setComment(0);
		GameScreen screen = new GameScreen();
		screen.setLevelNumber(10);
		screen.show();
		// With the comment setting at 0, level 10 is rendered until pauseState leaves 0, capped at
		// 1000 frames.
		for (int i = 0; i < 1000 && screen.pauseState == 0; i++) {
			screen.render(1 / 60f);
		}
		// A back press and a whole second of rendering must leave pauseState at 1 and the pause
		// dialog at x equal to minus the stage width, outside the stage.
		screen.onBackPressed();
		screen.render(1f);
		assertEquals(1, screen.pauseState);
		assertEquals(-screen.getStage().getWidth(), screen.pauseDialog.getX(), 0);
	}

	@Test
	public void backDuringThePauseDialogsSlideOutOpensItAgain() {
		loadAssets();
		GameScreen screen = new GameScreen();
		screen.setLevelNumber(2);
		screen.show();
		screen.onBackPressed();
		// The first back press opens the pause dialog and one second lets it settle; the second
		// starts its exit, and the third, 0.1 s later, lands during the slide-out.
		screen.render(1f);
		screen.onBackPressed();
		screen.render(0.1f);
		screen.onBackPressed();
		for (int i = 0; i < 60; i++) {
			screen.render(1 / 60f);
		}
		assertTrue(screen.pauseDialog.isVisible());
		// After 60 more frames the third press must have brought the dialog back, visible and with
		// pauseState 1.
		assertEquals(1, screen.pauseState);
	}

	@Test
	public void menuBackAfterCancelOpensTheQuitDialogAgain() {
		loadAssets();
		MenuScreen menu = new MenuScreen();
		menu.show();
		menu.onBackPressed();
		click(menu.getStage(), "cancel");
		// After cancel closed the quit dialog, a second back press must add it again, found by its
		// cancel button.
		menu.onBackPressed();
		assertNotNull(menu.getStage().getRoot().findActor("cancel"));
	}

	@Test
	public void chatListKeepsEachSendersNewestMessage() throws Exception {
		// All three messages share one sender; the second time is the latest although it is
		// neither first nor last in the list.
		String[] times = { "2026-01-01 10:00:00", "2026-01-01 12:00:00", "2026-01-01 11:00:00" };
		ChatMessage[] messages = new ChatMessage[times.length];
		for (int i = 0; i < times.length; i++) {
			messages[i] = new ChatMessage();
			messages[i].setSender("a");
			messages[i].setCreatedAt(times[i]);
		}
		LatestChatScreen screen = new LatestChatScreen();
		screen.groupBySender(Arrays.asList(messages));
		// chatSummaries is private, so it is read by reflection; the one summary's lastMessage
		// must be the latest message, messages[1].
		Field summaries = LatestChatScreen.class.getDeclaredField("chatSummaries");
		summaries.setAccessible(true);
		assertSame(messages[1], ((List<LatestChatScreen.ChatSummary>) summaries.get(screen)).get(0).lastMessage);
	}

	@Test
	public void chatListShowsTheLocalHistoryWhenTheBackendFails() throws Exception {
		loadAssets();
		FontManager.registerFont("size30_bold", new FontParameter(30, Color.WHITE, Color.WHITE, 1, true, false, false));
		// A backend started on a free port and stopped at once gives connection settings with
		// nothing listening, so every backend request fails.
		BackendServer closed = BackendServer.start("127.0.0.1", 0);
		closed.stop();
		BmobParams config = LorroLix.config;
		LorroLix.config = closed.params();
		SocialSession.instance = mock(SocialSession.class);
		Mockito.when(SocialSession.instance.isLoggedIn()).thenReturn(true);
		// One message without a time, one without content.
		Preferences history = Gdx.app.getPreferences("chat_history");
		history.putString("t1", "{sender:'me',receiver:'a',content:'hi',createdAt:'2026-01-01 10:00:00'}");
		history.putString("t2", "{sender:'me',receiver:'a',content:'hello'}");
		history.putString("t3", "{sender:'me',receiver:'b',createdAt:'2026-01-01 11:00:00'}");
		try {
			LatestChatScreen screen = new LatestChatScreen();
			screen.show();
			// The request fails on another thread, so the test polls up to 100 times 50 ms, 5 s in
			// all, for the loading indicator to hide.
			for (int i = 0; i < 100 && screen.loadingIndicator.isVisible(); i++) {
				Thread.sleep(50);
			}
			assertFalse(screen.loadingIndicator.isVisible());
			// Three stored messages go to two receivers, a and b, so two rows means the untimed
			// and the contentless message were both kept and grouped.
			assertEquals(2, screen.listTable.getCells().size);
		} finally {
			history.clear();
			SocialSession.instance = null;
			LorroLix.config = config;
		}
	}

	@Test
	public void passingALevelGivesOneLife() {
		loadAssets();
		GameDataManager data = GameDataManager.getInstance();
		int lives = data.getLives();
		Preferences levels = Gdx.app.getPreferences(GameConstants.preferencePrefix + "_gameData");
		// Level 3's stored record is kept so that it can be restored after onFinish writes the
		// level's result.
		String record = levels.getString("3", null);
		data.setLives(5);
		GameScreen screen = new GameScreen();
		screen.setLevelNumber(3);
		screen.show();
		screen.onFinish(true, screen.levelProgress);
		// Passing adds exactly one life: 5 becomes 6.
		assertEquals(6, data.getLives());
		data.setLives(lives);
		// The record is removed, and written back only if one existed before, then flushed so the
		// restored state is stored.
		levels.remove("3");
		if (record != null) {
			levels.putString("3", record);
		}
		levels.flush();
	}

	@Test
	public void firstLoggedInStartGoesToTheMenu() {
		loadAssets();
		game.menuScreen = mock(MenuScreen.class);
		game.levelMapScreen = mock(LevelMapScreen.class);
		SocialSession.instance = mock(SocialSession.class);
		Mockito.when(SocialSession.instance.isLoggedIn()).thenReturn(true);
		// With reLogin absent from the settings, the loading screen sees the state of a first
		// start.
		Gdx.app.getPreferences(GameConstants.preferencePrefix + "_gameSetting").remove("reLogin");
		try {
			LoadingScreen loading = new LoadingScreen();
			loading.show();
			switched = null;
			// Up to 10000 frames for the loading screen to finish and switch; it must choose the
			// menu, not the level map.
			for (int i = 0; i < 10000 && switched == null; i++) {
				loading.render(1 / 60f);
			}
			assertSame(game.menuScreen, switched);
		} finally {
			SocialSession.instance = null;
		}
	}

	@Test
	public void leaderboardMoreWhileAPageLoadsAddsThatPageOnce() throws Exception {
		loadAssets();
		FontManager.registerFont("size30_bold", new FontParameter(30, Color.WHITE, Color.WHITE, 1, true, false, false));
		BackendServer server = BackendServer.start("127.0.0.1", 0);
		BmobParams config = LorroLix.config;
		LorroLix.config = server.params();
		try {
			final BlockingQueue<ResultCallback.Result> answers = new LinkedBlockingQueue<ResultCallback.Result>();
			// Three users are registered one at a time, each waiting up to 10 s for its callback,
			// so the leaderboard has three ranks to return.
			for (int i = 0; i < 3; i++) {
				SocializeUser user = new SocializeUser();
				user.setChannalUserId("rank" + i);
				BmobHelper.register(user, new ResultCallback() {
					@Override
					public void onResult(Result result) {
						answers.add(result);
					}
				});
				assertNotNull(answers.poll(10, TimeUnit.SECONDS));
			}
			LeaderboardScreen board = new LeaderboardScreen();
			board.show();
			// More is clicked right after show, while the first page is still loading, so two
			// requests can be in flight for the same page.
			click(board.getStage(), "loadingMore");
			for (int i = 0; i < 100 && board.rankTable.getCells().size < 3; i++) {
				Thread.sleep(50);
			}
			// After three rows appear, the extra half second leaves room for a late duplicate
			// answer to arrive.
			Thread.sleep(500);
			// The render thread is still running and has added the answers that came.
			CountDownLatch rendered = new CountDownLatch(1);
			Gdx.app.postRunnable(rendered::countDown);
			// The latch counts down only when the render thread runs the posted runnable, so any
			// answer queued before it has been applied.
			assertTrue(rendered.await(5, TimeUnit.SECONDS));
			// Exactly three rows: the page was added once, not once per request.
			assertEquals(3, board.rankTable.getCells().size);
		} finally {
			server.stop();
			LorroLix.config = config;
		}
	}
}
