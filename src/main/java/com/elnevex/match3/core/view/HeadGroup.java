/*
 * Builds the map pointer from the current user's head picture, sized to the "headSomeone"
 * template.
 */
package com.elnevex.match3.core.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

/**
 * The "you are here" pointer on the map: the player's head picture, or the "headSomeone" template.
 */
public class HeadGroup extends Group {

	public HeadGroup() {
		// The template is read only for its drawable and size and is never added to the group.
		Image placeholder = UiFileUtils.createActor("headSomeone", Image.class);
		// A current user must exist by the time this is built.
		UserInfo user = OnlineGamePreferencesHelper.getInstance().getCurrUser();
		RemoteImage head = new RemoteImage(user.getHeadPicFileName(), user.getHeadPicUrl(), placeholder.getDrawable());
		head.setSize(placeholder.getWidth(), placeholder.getHeight());
		addActor(head);
		// The group, the head and the template share one size.
		setSize(head.getWidth(), head.getHeight());
	}
}
