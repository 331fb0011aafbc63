/*
 * Starts the game on Android. onCreate fills LorroLix with the platform services and gives
 * SocialSession this activity as its context, then initialize builds MainGame. Ads, billing and
 * chat get the stub services.
 */
package com.lorrolix.chickensplash;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elnevex.match3.MainGame;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.platformutils.ShareHandler;
import com.lorrolix.common.platformutils.StubAdService;
import com.lorrolix.common.platformutils.StubBillingService;
import com.lorrolix.common.platformutils.StubChatService;
import com.lorrolix.common.platformutils.UmengStats;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.utils.PixmapImageService;

/**
 * The Android start: hands the platform services to the game, then runs it.
 */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Android base setup runs first, before any service is made.
		super.onCreate(savedInstanceState);
		LorroLix.platform = LorroLix.Platform.android;
		LorroLix.analyticsService = new UmengStats(this);
		LorroLix.shareService = new ShareHandler(this);
		LorroLix.imageService = new PixmapImageService();
		LorroLix.adService = new StubAdService();
		LorroLix.billingService = new StubBillingService();
		LorroLix.chatService = new StubChatService();
		// The context is set before the SocialSession is made.
		SocialSession.context = this;
		SocialSession.instance = new SocialSession();
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// The game is created only after every service is in place, with the default
		// configuration.
		initialize(new MainGame(), cfg);
	}
}
