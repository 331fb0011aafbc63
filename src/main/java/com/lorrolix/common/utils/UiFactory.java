/*
 * Turns image names into TextureRegions through getRegion, then wraps them as drawables, images
 * and buttons; label and centring helpers sit alongside. getRegion blocks until the texture is
 * loaded. It uses the shared AssetManager when the path is queued there and the private one
 * otherwise, so each path is loaded once per manager. Textures built here from Pixmaps go to
 * SceneHelper.manage instead of an AssetManager.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.scene2d.helper.SceneHelper;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;

/**
 * Builds images, buttons and labels from image names. "folder/name" is the texture
 * image/folder/name.png; a name with an extension ("imageCommon/logo.png") is that file.
 * Textures are shared through AssetLoader's AssetManager and loaded on first use; one that no screen
 * queued there is loaded alone on an AssetManager of this class.
 */
public class UiFactory {
	/** Loads the textures that no screen queued, one at a time, so the screens' queue is not drained. */
	private static final AssetManager unqueued = new AssetManager();

	public static TextureRegion getRegion(String name) {
		// The dot decides the path: "ui/star" becomes image/ui/star.png, while
		// "imageCommon/logo.png" is used as written.
		String path = name.contains(".") ? name : "image/" + name + ".png";
		AssetManager manager = AssetLoader.getInstance().getAssetManager();
		// contains is true as soon as a path is queued, even before it has finished loading. A
		// texture a screen still has pending is therefore finished on that screen's manager rather
		// than loaded twice.
		if (!manager.contains(path)) {
			manager = unqueued;
			if (!manager.contains(path)) {
				manager.load(path, Texture.class);
			}
		}
		if (!manager.isLoaded(path)) {
			manager.finishLoadingAsset(path);
		}
		// Each call returns a new region over the shared texture, so flipping or splitting one
		// region leaves other images untouched.
		return new TextureRegion(manager.get(path, Texture.class));
	}

	/** Splits the image into cells of sizeX x sizeY pixels, row by row. */
	public static TextureRegion[] splitRegions(String img, int sizeX, int sizeY) {
		// split drops the right and bottom remainders. A 100x64 image cut into 32x32 cells gives 2
		// rows of 3, so 6 regions in reading order from the top-left.
		TextureRegion[][] cells = getRegion(img).split(sizeX, sizeY);
		TextureRegion[] regions = new TextureRegion[cells.length * cells[0].length];
		for (int row = 0; row < cells.length; row++) {
			System.arraycopy(cells[row], 0, regions, row * cells[0].length, cells[0].length);
		}
		return regions;
	}

	/** A texture of its own; the caller disposes it. */
	public static Texture createTexture(String path) {
		return new Texture(Gdx.files.internal(path));
	}

	public static Drawable getDrawable(String name) {
		return new TextureRegionDrawable(getRegion(name));
	}

	/** An image at the region's own size. */
	public static Image createImage(String name) {
		return new Image(getRegion(name));
	}

	public static Image createImage(String name, boolean flipX, boolean flipY) {
		TextureRegion region = getRegion(name);
		// Flipping changes only this new region; the shared texture and other images stay
		// unflipped.
		region.flip(flipX, flipY);
		return new Image(region);
	}

	public static Image createImage(String name, float width, float height) {
		Image image = createImage(name);
		image.setSize(width, height);
		return image;
	}

	/** A transparent placeholder whose drawable has the given size. */
	public static Image createBlankImage(int width, int height) {
		// A 1x1 texture carries the drawable. The min size, not the texture, gives the layout
		// size.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		Texture texture = SceneHelper.manage(new Texture(pixmap));
		pixmap.dispose();
		TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
		drawable.setMinSize(width, height);
		return new Image(drawable);
	}

	/** A filled circle of the given radius, to be resized into a round badge. */
	public static Image createCircle(Color color, int radius) {
		// The side is 2r+1, so the centre pixel sits at (r, r) with r pixels on each side: radius
		// 10 gives a 21x21 texture.
		Pixmap pixmap = new Pixmap(radius * 2 + 1, radius * 2 + 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fillCircle(radius, radius, radius);
		Texture texture = SceneHelper.manage(new Texture(pixmap));
		pixmap.dispose();
		return new Image(texture);
	}

	public static ImageButton createImageButton(String name) {
		return new ImageButton(getDrawable(name));
	}

	public static LabelButton createLabeledButton(String up, String down, String font, String text, Color color,
			int width, int height) {
		ImageTextButtonStyle style = new ImageTextButtonStyle();
		style.imageUp = getDrawable(up);
		style.imageDown = getDrawable(down);
		style.font = FontManager.getFont(font);
		style.fontColor = color;
		LabelButton button = new LabelButton(text, style);
		button.setSize(width, height);
		return button;
	}

	/** A label at its preferred size. */
	public static Label createLabel(String font, String text, Color color) {
		Label label = new Label(text, new Label.LabelStyle(FontManager.getFont(font), color));
		// pack sets the size to the preferred size, which centerIn then reads through getWidth.
		label.pack();
		return label;
	}

	/** Centres the label horizontally in its parent by its preferred width. */
	public static void centerLabel(Label label) {
		// The label must already be added to a parent. Only x changes.
		label.setX(label.getParent().getWidth() / 2 - label.getPrefWidth() / 2);
	}

	public static void setOriginCenter(Actor actor) {
		actor.setOrigin(Align.center);
	}

	/** Places the actor in the middle of the group; a stage's root counts as the stage's size. */
	public static void centerIn(Actor actor, Group group) {
		float width = group.getWidth();
		float height = group.getHeight();
		// The root group may have no size of its own, so the stage's size stands in. On an 800x480
		// stage, a 200x40 actor lands at (300, 220).
		if (group.getStage() != null && group == group.getStage().getRoot()) {
			width = group.getStage().getWidth();
			height = group.getStage().getHeight();
		}
		actor.setPosition(width / 2 - actor.getWidth() / 2, height / 2 - actor.getHeight() / 2);
	}

	public static void bringToFront(Actor actor) {
		actor.toFront();
	}
}
