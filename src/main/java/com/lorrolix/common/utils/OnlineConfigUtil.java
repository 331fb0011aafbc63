/*
 * Fetches key/value rows from the backend over HTTP and stores them in the online_config
 * Preferences, which getValue reads synchronously. Until a fetch succeeds, getValue returns
 * whatever an earlier run stored, or null. The reply is handled on the network thread, and the
 * Preferences are written only on a 2xx status.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrolix.common.LorroLix;

/**
 * Settings the backend serves (its OnlineConfig table of key/value rows), kept in Preferences so the
 * last known values are there offline.
 */
public class OnlineConfigUtil {
	private static final String PREFERENCE_NAME = "online_config";

	/** The value of key, or null when the backend never sent it. */
	public static String getValue(String key) {
		return Gdx.app.getPreferences(PREFERENCE_NAME).getString(key, null);
	}

	/** Fetches every value from the backend; a failure keeps the stored ones. */
	public static void loadOnlineConfigs() {
		Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setHeader("X-Bmob-Application-Id", LorroLix.config.getApplicationId());
		httpRequest.setHeader("X-Bmob-REST-API-Key", LorroLix.config.getRestApiKey());
		// The query asks for up to 1000 rows, and no further page is ever requested.
		httpRequest.setUrl(LorroLix.config.getParam("URL_API") + "classes/OnlineConfig?limit=1000");
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String s = httpResponse.getResultAsString();
				int code = httpResponse.getStatus().getStatusCode();
				if (code < 200 || code >= 300) {
					Gdx.app.error("lorrolix-common", "loadOnlineConfigs() - statusCode=" + code);
					return;
				}
				Preferences pref = Gdx.app.getPreferences(PREFERENCE_NAME);
				// Each row must carry string key and value fields. Rows are put over the stored
				// values without clearing them first, so a key the backend no longer sends keeps
				// its old value.
				for (JsonElement e : JsonParser.parseString(s).getAsJsonObject().getAsJsonArray("results")) {
					JsonObject row = e.getAsJsonObject();
					pref.putString(row.get("key").getAsString(), row.get("value").getAsString());
				}
				// Flushes once, after all rows are written, so the values survive a restart.
				pref.flush();
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "loadOnlineConfigs.failed() - t=" + t.getMessage());
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "loadOnlineConfigs.cancelled()");
			}
		});
	}
}
