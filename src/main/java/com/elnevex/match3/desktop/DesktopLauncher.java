/*
 * Starts the game on desktop. Every service must be in LorroLix before MainGame is made. When a
 * backend is asked for, it must run before that, so that its params become the config. Closing the
 * window ends the call that runs the game, and the backend is stopped after that.
 */
package com.elnevex.match3.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.platformutils.StubAdService;
import com.lorrolix.common.platformutils.StubBillingService;
import com.lorrolix.common.platformutils.StubChatService;
import com.lorrolix.common.platformutils.StubShareService;
import com.lorrolix.common.platformutils.StubStatsListener;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.utils.PixmapImageService;
import com.lorrolix.stubs.BackendServer;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;

/**
 * Desktop start: hands the services to the game and opens a 9:16 window. With -Dbackend.stub=true the
 * backend stand-in (stubs/) starts first, in this process, and the game talks to it; it stops when the game ends.
 */
public class DesktopLauncher {
	public static void main(String[] args) throws Exception {
		// Boolean.getBoolean is true only for a system property equal to "true", case ignored;
		// otherwise there is no backend.
		BackendServer backend = Boolean.getBoolean("backend.stub") ? BackendServer.start() : null;
		if (backend != null) {
			// Without the backend, config keeps whatever it held before.
			LorroLix.config = backend.params();
		}
		LorroLix.platform = LorroLix.Platform.desktop;
		LorroLix.adService = new StubAdService();
		LorroLix.billingService = new StubBillingService();
		LorroLix.chatService = new StubChatService();
		LorroLix.imageService = new PixmapImageService();
		LorroLix.shareService = new StubShareService();
		LorroLix.analyticsService = new StubStatsListener();
		SocialSession.instance = new SocialSession();

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(GameConfig.appName);
		config.setWindowedMode(450, 800);
		// The Lwjgl3Application constructor runs the game loop and returns only once the
		// application exits.
		new Lwjgl3Application(new MainGame(), config);
		// The window is closed: the stand-in's server thread would keep the process alive.
		if (backend != null) {
			backend.stop();
		}
	}
}
