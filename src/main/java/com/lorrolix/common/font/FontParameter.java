/*
 * Holds a dynamic font's rendering settings as plain fields and turns them into a FreeType
 * parameter object through toFreeType. The fields are package-private, so code in this package
 * reads them directly.
 */
package com.lorrolix.common.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

/** How FontManager renders a dynamic font; the fields map onto FreeType's parameters. */
public class FontParameter {
	int size;
	Color color;
	Color borderColor;
	float borderWidth;
	boolean kerning;
	boolean flip;
	boolean mono;

	public FontParameter(int size, Color color, Color borderColor, float borderWidth, boolean kerning, boolean flip,
			boolean mono) {
		this.size = size;
		this.color = color;
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
		this.kerning = kerning;
		this.flip = flip;
		this.mono = mono;
	}

	/**
	 * Builds a new FreeTypeFontParameter on each call; the Color objects are assigned by
	 * reference, not copied.
	 */
	FreeTypeFontParameter toFreeType() {
		FreeTypeFontParameter p = new FreeTypeFontParameter();
		p.size = size;
		p.color = color;
		p.borderColor = borderColor;
		p.borderWidth = borderWidth;
		p.kerning = kerning;
		p.flip = flip;
		p.mono = mono;
		return p;
	}
}
