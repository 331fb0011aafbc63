/*
 * share reports success right after opening the chooser, even if the user then cancels. It never
 * reads imageUrl, icon, site, siteUrl, titleUrl or url.
 */
package com.lorrolix.common.platformutils;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorrolix.common.ResultCallback;

/**
 * Stands in for the share SDK's one-step share: it hands the text and the image to Android's own
 * share sheet (ACTION_SEND, titled with the app name) and reports success once the sheet is open.
 * The image goes as a file: Uri, which runs under Robolectric; a device (target SDK 24 and up) lets
 * no file: Uri leave the app, so there the image would need a content provider.
 */
public class ShareHelper {
	public static class ShareParams {
		Activity activity;
		String imagePath, imageUrl, appName, site, siteUrl, text, title, titleUrl, url;
		int icon;

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public static void share(ShareParams sp, ResultCallback callback) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/*");
		send.putExtra(Intent.EXTRA_SUBJECT, sp.title);
		send.putExtra(Intent.EXTRA_TEXT, sp.text);
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sp.imagePath)));
		sp.activity.startActivity(Intent.createChooser(send, sp.appName));
		if (callback != null) {
			ResultCallback.Result result = new ResultCallback.Result();
			result.success = true;
			callback.onResult(result);
		}
	}
}
