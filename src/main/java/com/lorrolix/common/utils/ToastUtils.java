/*
 * Puts a short-lived message label on a parent group, where a timed action chain hides it and then
 * removes it.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ToastUtils {

	/**
	 * Shows the text centred on the parent for showSeconds, fades it out over fadeSeconds, then
	 * removes it.
	 */
	public static void show(String font, String text, Color color, float showSeconds, float fadeSeconds, Group parent) {
		Label label = UiFactory.createLabel(font, text, color);
		// Disabled touch lets taps pass through the toast to whatever lies under it.
		label.setTouchable(Touchable.disabled);
		UiFactory.centerIn(label, parent);
		// With showSeconds 2 and fadeSeconds 0.5, the label leaves the group 2.5 s after show.
		label.addAction(Actions.sequence(Actions.delay(showSeconds), Actions.fadeOut(fadeSeconds), Actions.removeActor()));
		parent.addActor(label);
	}
}
