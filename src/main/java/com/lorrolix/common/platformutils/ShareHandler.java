/*
 * Moves share requests onto the Android thread whose Looper this Handler uses. share stores the
 * callback and posts a message with oper 1, and handleMessage turns that message into a
 * shareContent call. shareContent fills ShareHelper.ShareParams with the activity's app name and
 * icon, URLs from online config and the given text and image path, then passes them to
 * ShareHelper.share.
 */
package com.lorrolix.common.platformutils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorrolix.chickensplash.R;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.listener.ShareService;
import com.lorrolix.common.utils.OnlineConfigUtil;

public class ShareHandler extends Handler implements ShareService {
	private Activity activity;

	public ShareHandler(Activity activity) {
		this.activity = activity;
	}

	public void shareContent(String text, String imagePath) {

		ShareHelper.ShareParams sp = new ShareHelper.ShareParams();
		sp.setActivity(activity);
		sp.setImagePath(imagePath);
		// Config values are read on every share, so a changed online config applies to the next
		// share.
		sp.setImageUrl(OnlineConfigUtil.getValue("SHARE_IMAGE_URL"));
		
		sp.setIcon(R.drawable.icon);
		sp.setAppName(activity.getString(R.string.app_name));
		sp.setSite(activity.getString(R.string.app_name));
		sp.setSiteUrl(OnlineConfigUtil.getValue("WEB_PAGE_URL"));
		sp.setText(text);
		sp.setTitle(activity.getString(R.string.app_name));
		sp.setTitleUrl(OnlineConfigUtil.getValue("WEB_PAGE_URL"));
		sp.setUrl(OnlineConfigUtil.getValue("WEB_PAGE_URL"));
		ShareHelper.share(sp, shareCallback);
	}

	/**
	 * Only one callback is kept. A second share made before the first message is handled replaces
	 * the callback that both shares will report to.
	 */
	ResultCallback shareCallback;
	@Override
	public void share(String text, String imagePath,
			ResultCallback callback) {
		this.shareCallback = callback;
		// The text and image path travel in the message Bundle, so shareContent runs later on the
		// handler's thread instead of inside share.
		Bundle b = new Bundle();
		b.putInt("oper", 1);
		b.putString("text", text);
		b.putString("imagePath", imagePath);

		Message msg = new Message();
		msg.setData(b);
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle b = msg.getData();
		int oper = b.getInt("oper");
		// A Bundle without oper reads as 0, and any value other than 1 is ignored.
		switch (oper) {
		case 1:
			shareContent(b.getString("text"), b.getString("imagePath"));
			break;
		}
	}
}
