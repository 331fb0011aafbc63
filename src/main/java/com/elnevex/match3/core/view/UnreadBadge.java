/*
 * Draws an icon and, once the unread count arrives, a red number in its top-right corner. The
 * constructor fetches the count through a callback, which fills and shows the label.
 */
package com.elnevex.match3.core.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.utils.UiFactory;

import java.util.List;

/**
 * The message icon with the number of unread messages of the user (none without a user).
 */
public class UnreadBadge extends Group {

	public UnreadBadge(String userId, String icon, float width, float height, String font) {
		setSize(width, height);
		addActor(UiFactory.createImage(icon, width, height));
		// Hidden until the callback finds at least one message.
		final Label count = UiFactory.createLabel(font, "", Color.RED);
		count.setVisible(false);
		addActor(count);
		// Without a user id no query is made, and the badge stays a bare icon.
		if (userId != null) {
			BmobHelper.getAllUnreadMessages(userId, new ResultCallback() {
				@Override
				public void onResult(Result result) {
					int n = ((List<?>) result.data).size();
					if (result.success && n > 0) {
						count.setText(String.valueOf(n));
						count.setSize(count.getPrefWidth(), count.getPrefHeight());
						// Top-right corner: an 80 × 80 badge with a 20 × 24 label puts the label
						// at (60, 56).
						count.setPosition(getWidth() - count.getWidth(), getHeight() - count.getHeight());
						count.setVisible(true);
					}
				}
			});
		}
	}
}
