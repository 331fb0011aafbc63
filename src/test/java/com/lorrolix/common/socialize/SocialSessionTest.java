/*
 * Integration tests of SocialSession and BmobHelper against a BackendServer on a free local port,
 * with LorroLix.config pointed at it and libGDX running headless with preferences in a fresh
 * directory. Every backend call is posted to the render thread, and the test thread waits up to
 * ten seconds for its callback result through a queue. All tests share one server, one session and
 * the preferences helper. Rows and preferences written by one test therefore stay for the next,
 * and JUnit fixes no method order.
 */
package com.lorrolix.common.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.elnevex.match3.core.utils.LocalDataStore;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.ResultCallback.Result;
import com.lorrolix.common.entity.BmobParams;
import com.lorrolix.common.socialize.entity.ChatMessage;
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.stubs.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class SocialSessionTest {
	private static BackendServer server;
	private static OnlineGamePreferencesHelper online;
	/**
	 * The nanoTime suffix gives each run its own preferences directory. Headless preferences live
	 * under the external root, which is why stop deletes the directory through Gdx.files.external.
	 */
	private static final String prefsDir = ".prefs-test-" + System.nanoTime() + "/";

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the OS choose a free port. params() builds its URLs from that port, so the
		// game's config must come from this server object.
		server = BackendServer.start("127.0.0.1", 0);
		LorroLix.config = server.params();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefsDir;
		// The headless application sets Gdx.app and runs the render thread that postRunnable in
		// await relies on. It must exist before any test calls await.
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Replaces any earlier SocialSession.instance with one built after LorroLix.config points
		// at this server.
		SocialSession.instance = new SocialSession();
		online = OnlineGamePreferencesHelper.getInstance();
	}

	@AfterClass
	public static void stop() {
		server.stop();
		Gdx.files.external(prefsDir).deleteDirectory();
	}

	/** Runs call on the render thread and waits for the result it reports. */
	private static Result await(Consumer<ResultCallback> call) throws InterruptedException {
		// The callback may run on any thread. The blocking queue hands its first result back to
		// the waiting test thread, and any later results stay in the queue unread.
		final BlockingQueue<Result> results = new LinkedBlockingQueue<Result>();
		final ResultCallback callback = new ResultCallback() {
			@Override
			public void onResult(Result result) {
				results.add(result);
			}
		};
		Gdx.app.postRunnable(() -> call.accept(callback));
		// poll gives null after ten seconds without a result, so a silent call fails assertNotNull
		// instead of hanging the test.
		Result result = results.poll(10, TimeUnit.SECONDS);
		assertNotNull(result);
		return result;
	}

	private static Result login() throws InterruptedException {
		return await(cb -> {
			// login reports through the static listener rather than an argument, so the callback
			// is set just before login, in the same render-thread run.
			SocialSession.listener = cb;
			SocialSession.instance.login();
		});
	}

	private static List<LevelData> levelsOnServer(String userId) throws InterruptedException {
		return (List<LevelData>) await(cb -> BmobHelper.getUserAllLevelData(userId, cb)).data;
	}

	@Test
	public void firstLoginPushesLocalDataAndSecondLoginPullsIt() throws Exception {
		// Two levels are saved locally before any login: level 1 with score 100 and level 2 with
		// score 300. The second save reuses the same object, so the test relies on saveLevel
		// taking the values at call time.
		LevelData level = new LevelData();
		level.setLevel(1);
		level.setScore(100);
		level.setStarNum(2);
		LocalDataStore.getInstance().saveLevel(level);
		level.setLevel(2);
		level.setScore(300);
		LocalDataStore.getInstance().saveLevel(level);
		LocalDataStore.getInstance().setCoins(55);

		// The first login pushes the local data: the server user gets the 55 coins and a total
		// score of 100 + 300 = 400, and one row per level.
		assertTrue(login().success);
		assertTrue(SocialSession.instance.isLoggedIn());
		String id = online.getCurrUser().getObjectId();
		SocializeUser user = (SocializeUser) await(cb -> BmobHelper.getBmobUser(id, cb)).data;
		assertEquals(55, user.getCoin().intValue());
		assertEquals(400, user.getScore().intValue());
		assertEquals(2, levelsOnServer(id).size());

		// After logout, the local levels are cleared. A second login of the same player must pull
		// both rows back, with level 2 still at 300, while the server keeps exactly two rows, so
		// nothing is pushed twice.
		SocialSession.instance.logout();
		online.clearLevelData();
		assertFalse(SocialSession.instance.isLoggedIn());
		assertTrue(login().success);
		assertEquals(id, online.getCurrUser().getObjectId());
		assertEquals(2, online.getLevelDataList().size());
		assertEquals(300, online.getLevelData(2).getScore().intValue());
		assertEquals(2, levelsOnServer(id).size());
	}

	@Test
	public void failingStepEndsChainWithItsMessage() throws Exception {
		// A server that is started and stopped at once leaves a port with nothing listening, so
		// every request from the login chain fails to connect.
		BackendServer closed = BackendServer.start("127.0.0.1", 0);
		closed.stop();
		BmobParams working = LorroLix.config;
		LorroLix.config = closed.params();
		try {
			SocialSession.instance.logout();
			Result result = login();
			assertFalse(result.success);
			// The first failing step ends the chain, and that step's message reaches the listener
			// unchanged.
			assertEquals("Get user Info error, \nplease try again!", result.message);
			assertFalse(SocialSession.instance.isLoggedIn());
		} finally {
			// Restored in finally so later tests still reach the working server even when an
			// assertion above fails.
			LorroLix.config = working;
		}
	}

	@Test
	public void leaderboardIsOrderedByScoreAndGivesMyRank() throws Exception {
		String[] ids = new String[3];
		// Scores above one million are expected to top the board over other tests' users. Sorted,
		// they run 1000003 (rank1), 1000002 (rank2), 1000001 (rank0).
		int[] scores = { 1000001, 1000003, 1000002 };
		for (int i = 0; i < 3; i++) {
			SocializeUser user = new SocializeUser();
			user.setChannalUserId("rank" + i);
			user.setScore(scores[i]);
			user.setPassLevel(i);
			ids[i] = (String) await(cb -> BmobHelper.register(user, cb)).data;
		}
		// Page 1 with size 2 holds the two highest scores; page 2 starts with the third, rank0.
		List<SocializeUser> page = (List<SocializeUser>) await(cb -> BmobHelper.getUserTopRank(1, 2, cb)).data;
		assertEquals(1000003, page.get(0).getScore().intValue());
		assertEquals(1000002, page.get(1).getScore().intValue());
		page = (List<SocializeUser>) await(cb -> BmobHelper.getUserTopRank(2, 2, cb)).data;
		assertEquals(ids[0], page.get(0).getObjectId());
		GetUserRankPositionResp rank = (GetUserRankPositionResp) await(cb -> BmobHelper.getUserRankPosition(ids[2], cb)).data;
		// rank2 is second by score, and the expected count of 2 matches that position.
		assertEquals(2, rank.getCount());
		assertEquals(1000002, rank.getScore());
	}

	@Test
	public void unreadMessagesAreTheReceiversOnly() throws Exception {
		// Each row is sender, receiver, state. For b, only the first two rows are unread: the
		// third is addressed to a, and the fourth has state 1.
		String[][] messages = { { "a", "b", "0" }, { "c", "b", "0" }, { "b", "a", "0" }, { "a", "b", "1" } };
		for (String[] m : messages) {
			ChatMessage message = new ChatMessage();
			message.setSender(m[0]);
			message.setReceiver(m[1]);
			message.setState(Integer.parseInt(m[2]));
			await(cb -> BmobHelper.saveChatMessage(message, cb));
		}
		List<ChatMessage> unread = (List<ChatMessage>) await(cb -> BmobHelper.getAllUnreadMessages("b", cb)).data;
		assertEquals(2, unread.size());
		for (ChatMessage message : unread) {
			assertEquals("b", message.getReceiver());
			assertEquals(0, message.getState());
		}
	}

	@Test
	public void submittingALevelTwiceKeepsOneRowAndCountsTheReward() throws Exception {
		// The user is registered directly and saved as the current user, so submitLevelData has an
		// object id to write to without a login.
		SocializeUser user = new SocializeUser();
		user.setChannalUserId("submitter");
		String id = (String) await(cb -> BmobHelper.register(user, cb)).data;
		user.setObjectId(id);
		online.saveCurrUser(user);
		LevelData first = new LevelData();
		first.setLevel(7);
		first.setScore(100);
		first.setStarNum(1);
		first.setCoin(100);
		// Local coins of 50 plus the level's coin reward of 100 give the 150 expected on the
		// server.
		online.setCoins(50);
		assertTrue(await(cb -> SocialSession.instance.submitLevelData(first, cb)).success);
		assertEquals(150, ((SocializeUser) await(cb -> BmobHelper.getBmobUser(id, cb)).data).getCoin().intValue());
		LevelData second = new LevelData();
		second.setLevel(7);
		second.setScore(200);
		second.setStarNum(2);
		second.setCoin(20);
		assertTrue(await(cb -> SocialSession.instance.submitLevelData(second, cb)).success);
		// The second submit of level 7 must update the first row: its objectId is copied onto
		// second, and the loop below finds exactly one level-7 row, now with score 200.
		assertEquals(first.getObjectId(), second.getObjectId());
		int rows = 0;
		for (LevelData row : levelsOnServer(id)) {
			if (row.getLevel() == 7) {
				rows++;
				assertEquals(200, row.getScore().intValue());
			}
		}
		assertEquals(1, rows);
	}
}
