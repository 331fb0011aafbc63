/*
 * Maps a name to a local file under cache/ and fills it from a URL at most once. download skips
 * the request when the file already exists and writes the body only on a 2xx status. Every outcome
 * goes through answer, which drops it when the callback is null.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.lorrolix.common.ResultCallback;

/**
 * Downloaded files, kept under the local directory cache/ by name.
 */
public class DownloadCache {

	public static FileHandle file(String name) {
		return Gdx.files.local("cache/" + name);
	}

	/**
	 * Fetches url into the file of name unless it is there. The callback (may be null) is told
	 * whether the file is there, on the network thread.
	 */
	public static void download(String name, String url, final ResultCallback callback) {
		final FileHandle file = file(name);
		if (file.exists()) {
			answer(callback, true, "cached");
			return;
		}
		Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setUrl(url);
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				int code = httpResponse.getStatus().getStatusCode();
				byte[] bytes = httpResponse.getResult();
				// Only statuses 200 to 299 write the body. A 404 reply, for example, is never
				// stored, so a later call requests the URL again.
				if (code >= 200 && code < 300) {
					file.writeBytes(bytes, false);
				}
				answer(callback, code >= 200 && code < 300, "status " + code);
			}

			@Override
			public void failed(Throwable t) {
				answer(callback, false, t.toString());
			}

			@Override
			public void cancelled() {
				answer(callback, false, "cancelled");
			}
		});
	}

	/**
	 * Builds a fresh Result for each report. When the file is already there, the callback runs on
	 * the calling thread rather than the network thread.
	 */
	private static void answer(ResultCallback callback, boolean success, String message) {
		if (callback != null) {
			ResultCallback.Result result = new ResultCallback.Result();
			result.success = success;
			result.message = message;
			callback.onResult(result);
		}
	}
}
