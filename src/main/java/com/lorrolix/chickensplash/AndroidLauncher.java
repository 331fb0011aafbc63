package com.lorrolix.chickensplash;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elnevex.match3.MainGame;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.platformutils.ShareHandler;
import com.lorrolix.common.platformutils.UmengStats;
import com.lorrolix.common.utils.PixmapImageService;

/**
 * The Android start: hands the platform services to the game, then runs it.
 */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LorroLix.platform = LorroLix.Platform.android;
		LorroLix.analyticsService = new UmengStats(this);
		LorroLix.shareService = new ShareHandler(this);
		LorroLix.imageService = new PixmapImageService();
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		initialize(new MainGame(), cfg);
	}
}
