/*
 * Rearranges an ImageTextButton so its image is a free child and its label the only table cell.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;

/**
 * An image button with a word on it. Unlike ImageTextButton's row of image and label, the image
 * fills the whole button and the label is centred over it, so getImage().setColor tints the art.
 */
public class LabelButton extends ImageTextButton {

	public LabelButton(String text, ImageTextButtonStyle style) {
		super(text, style);
		clearChildren();
		addActor(getImage());
		add(getLabel());
	}

	@Override
	public void layout() {
		super.layout();
		// Runs after the table layout so the image always covers the button's current size.
		getImage().setBounds(0, 0, getWidth(), getHeight());
	}
}
