/*
 * Turns random entries from RecommendGameUtil into AdGame objects for the ad actors. Every public
 * method draws from RecommendGameUtil.getRandomRecommendGame and converts the result through
 * toAdGame, which picks the download link for the platform and language.
 */
package com.lorrolix.common.utils;

import com.lorrolix.common.LorroLix;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.entity.RecommendGame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Picks promoted games for the ad actors from RecommendGameUtil's cache. Empty (null) until the
 * backend has answered once.
 */
public class AdGameUtil {

	/** Up to count different games, as icons. */
	public static List<AdGame> getIconAdGameList(int count) {
		List<AdGame> list = new ArrayList<AdGame>();
		Set<String> ids = new HashSet<String>();
		// Random draws can repeat, so up to three draws are made per wanted game and duplicates
		// are skipped by objectId. For example, count 4 makes at most 12 draws and may return
		// fewer than 4 games, or none at all.
		for (int i = 0; i < count * 3 && list.size() < count; i++) {
			RecommendGame game = RecommendGameUtil.getRandomRecommendGame();
			if (game != null && ids.add(game.getObjectId())) {
				list.add(toAdGame(game, false));
			}
		}
		return list;
	}

	/** A game as a full-screen picture. */
	public static AdGame getRandomFullAdGame() {
		RecommendGame game = RecommendGameUtil.getRandomRecommendGame();
		return game == null ? null : toAdGame(game, true);
	}

	public static AdGame getRandomRemindAdGame() {
		RecommendGame game = RecommendGameUtil.getRandomRecommendGame();
		return game == null ? null : toAdGame(game, false);
	}

	public static AdGame getRandomMoreAdGame() {
		RecommendGame game = RecommendGameUtil.getRandomRecommendGame();
		return game == null ? null : toAdGame(game, false);
	}

	/** The cache keys are the ones RecommendGameUtil downloads the icon and image under. */
	private static AdGame toAdGame(RecommendGame game, boolean full) {
		// iOS takes the iOS link. On other platforms, a Chinese default locale gets the zh link
		// and any other language gets the en link.
		String downloadUrl = LorroLix.platform == LorroLix.Platform.ios ? game.getIosDownloadUrl()
				: Locale.getDefault().getLanguage().equals("zh") ? game.getZhDownloadUrl() : game.getEnDownloadUrl();
		String imageName = "image_" + game.getObjectId();
		if (full) {
			// The full picture fills both the icon slot and the image slot, and the four icon
			// numbers are 0.
			return new AdGame(imageName, game.getImageUrl(), imageName, game.getImageUrl(), downloadUrl, 0, 0, 0, 0);
		}
		return new AdGame("icon_" + game.getObjectId(), game.getIconUrl(), imageName, game.getImageUrl(), downloadUrl,
				game.getIconWidth(), game.getIconHeight(), game.getIconX(), game.getIconY());
	}
}
