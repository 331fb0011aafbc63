/*
 * A static registry of fonts. registerFont must run before a dynamic font is needed, and getFont
 * then falls back in the order above. dispose frees everything and resets the registry, after
 * which fonts must be registered again.
 */
package com.lorrolix.common.font;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.utils.AssetLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Named fonts: the dynamic ones registered here, made from fnt/&lt;name&gt;.ttf with glyphs added
 * as texts need them, then those AssetLoader.loadFonts("fnt/") loads, then libGDX's default font.
 */
public class FontManager {
	/**
	 * Only registerFont adds here, so this map holds dynamic fonts alone.
	 */
	private static Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();
	private static Map<String, FreeTypeFontGenerator> generators = new HashMap<String, FreeTypeFontGenerator>();
	/** The last registered dynamic font, used for player-written texts. */
	private static BitmapFont dynamicFont;
	private static BitmapFont defaultFont;

	public static void registerFont(String name, FontParameter parameter) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fnt/" + name + ".ttf"));
		FreeTypeFontParameter p = parameter.toFreeType();
		// Incremental fonts make glyphs on demand, so the generator is kept in generators for that
		// until dispose.
		p.incremental = true;
		dynamicFont = generator.generateFont(p);
		generators.put(name, generator);
		fonts.put(name, dynamicFont);
	}

	public static BitmapFont getFont(String name) {
		BitmapFont font = fonts.get(name);
		if (font == null) {
			// Keys take the form "fnt." plus the name.
			font = AssetLoader.getInstance().load("fnt." + name, BitmapFont.class);
		}
		if (font == null) {
			if (defaultFont == null) {
				// Made once on first need and reused after that.
				defaultFont = new BitmapFont();
			}
			font = defaultFont;
		}
		return font;
	}

	/** Makes the glyphs of these characters in the dynamic fonts before a text shows them. */
	public static void loadChars(String chars) {
		for (BitmapFont font : fonts.values()) {
			for (int i = 0; i < chars.length(); i++) {
				// Asking for a glyph makes it now if it is missing, so a later draw need not.
				font.getData().getGlyph(chars.charAt(i));
			}
		}
	}

	/** A label in the dynamic font, for texts such as player names. */
	public static Label createLabel(String text, Color color) {
		// dynamicFont is null until a font is registered.
		Label label = new Label(text, new Label.LabelStyle(dynamicFont, color));
		label.pack();
		return label;
	}

	public static void dispose() {
		for (BitmapFont font : fonts.values()) {
			font.dispose();
		}
		// Generators are freed after their fonts.
		for (FreeTypeFontGenerator generator : generators.values()) {
			generator.dispose();
		}
		fonts.clear();
		generators.clear();
		dynamicFont = null;
		if (defaultFont != null) {
			defaultFont.dispose();
			defaultFont = null;
		}
	}
}
