/*
 * Builds scene2d actor trees from layout XML, either a whole screen read straight from a file or a
 * named template kept in memory. load and loadFile fill a static map of template elements.
 * loadGroup and createActor both hand an element to build, which creates the actor from the
 * element name, applies the shared attributes and, for groups, recurses into the children.
 * Templates stay as XML, so every createActor call returns a new, independent actor tree. Images
 * and drawables come from UiFactory and fonts from FontManager.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;
import com.lorrolix.common.utils.UiFactory;
import com.lorrolix.common.utils.XmlFileReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds actors from layout XML. Each element is one actor named by its type: Group, Image,
 * Label, Button, ImageButton, LabelButton or Actor; nested elements are its children.
 * Attributes: name, x, y, width, height (default: the art's or text's own size), visible,
 * touchable, color (RRGGBBAA), originCenter; Image: region; Label: font, text, align, fontScale;
 * buttons: up, down, checked, disabled; LabelButton also font, text, fontColor.
 * A screen file has one root element (loadGroup); a template file has a &lt;templates&gt; root
 * whose children are registered under their name, and createActor builds a new one each call.
 */
public class UiFileUtils {
	/**
	 * This map is keyed by the name attribute, so a later file with the same name replaces the
	 * earlier template.
	 */
	private static Map<String, Element> templates = new HashMap<String, Element>();

	/** Registers the templates of every .xml file in the directory. */
	public static void load(String dir) {
		for (FileHandle file : Gdx.files.internal(dir).list(".xml")) {
			// A separator is added only when dir lacks one; for example, "ui" and "main.xml" give
			// "ui/main.xml".
			loadFile((dir.endsWith("/") ? dir : dir + "/") + file.name());
		}
	}

	public static void loadFile(String file) {
		Element root = new XmlReader().parse(XmlFileReader.readText(file));
		// Every child of the root is registered whatever its element name. Each needs a name
		// attribute, because getAttribute without a default throws otherwise.
		for (int i = 0; i < root.getChildCount(); i++) {
			Element template = root.getChild(i);
			templates.put(template.getAttribute("name"), template);
		}
	}

	public static Group loadGroup(String xmlPath) {
		// The root element must build a Group, or the cast fails.
		return (Group) build(new XmlReader().parse(XmlFileReader.readText(xmlPath)));
	}

	public static <T extends Actor> T createActor(String name, Class<T> type) {
		Element template = templates.get(name);
		if (template == null) {
			throw new GdxRuntimeException("No template named " + name);
		}
		// type.cast checks the built actor's class, so asking for the wrong type throws instead of
		// returning a mistyped actor.
		return type.cast(build(template));
	}

	private static Actor build(Element e) {
		String type = e.getName();
		Actor actor;
		if ("Group".equals(type)) {
			actor = new Group();
		} else if ("Image".equals(type)) {
			// region has no default, so an Image without it throws.
			actor = UiFactory.createImage(e.getAttribute("region"));
		} else if ("Label".equals(type)) {
			// The style colour is always white; a color attribute applied later tints the whole
			// label.
			Label label = new Label(e.getAttribute("text", ""), new Label.LabelStyle(FontManager.getFont(e.getAttribute("font", null)), Color.WHITE));
			label.setFontScale(e.getFloatAttribute("fontScale", 1));
			label.setAlignment(align(e.getAttribute("align", "left")));
			// fontScale and alignment are set before pack, so the measured size includes the
			// scale. That size becomes the default width and height when the element gives none.
			label.pack();
			actor = label;
		} else if ("Button".equals(type)) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			// Any state attribute that is missing leaves that drawable null in the style.
			style.up = drawable(e, "up");
			style.down = drawable(e, "down");
			style.checked = drawable(e, "checked");
			style.disabled = drawable(e, "disabled");
			actor = new Button(style);
		} else if ("ImageButton".equals(type)) {
			ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
			style.imageUp = drawable(e, "up");
			style.imageDown = drawable(e, "down");
			style.imageChecked = drawable(e, "checked");
			style.imageDisabled = drawable(e, "disabled");
			actor = new ImageButton(style);
		} else if ("LabelButton".equals(type)) {
			ImageTextButtonStyle style = new ImageTextButtonStyle();
			style.imageUp = drawable(e, "up");
			style.imageDown = drawable(e, "down");
			style.imageChecked = drawable(e, "checked");
			style.imageDisabled = drawable(e, "disabled");
			style.font = FontManager.getFont(e.getAttribute("font", null));
			style.fontColor = Color.valueOf(e.getAttribute("fontColor", "ffffffff"));
			actor = new LabelButton(e.getAttribute("text", ""), style);
			// Sizing to the up image makes a button without width or height match its art. Without
			// up, the button keeps its constructed size.
			if (style.imageUp != null) {
				actor.setSize(style.imageUp.getMinWidth(), style.imageUp.getMinHeight());
			}
		} else if ("Actor".equals(type)) {
			actor = new Actor();
		} else {
			throw new GdxRuntimeException("Unknown actor type: " + type);
		}
		// The shared attributes are applied after construction, so every size set above serves
		// only as the default for width and height.
		actor.setName(e.getAttribute("name", null));
		// For example, a label packed to 80x20 with width="100" ends up 100x20, placed at 0,0
		// unless x or y is given.
		actor.setBounds(e.getFloatAttribute("x", 0), e.getFloatAttribute("y", 0),
				e.getFloatAttribute("width", actor.getWidth()), e.getFloatAttribute("height", actor.getHeight()));
		actor.setVisible(e.getBooleanAttribute("visible", true));
		// Touchable.valueOf needs an exact enum name such as enabled, disabled or childrenOnly;
		// anything else throws.
		actor.setTouchable(Touchable.valueOf(e.getAttribute("touchable", "enabled")));
		if (e.getAttribute("color", null) != null) {
			actor.setColor(Color.valueOf(e.getAttribute("color")));
		}
		if (e.getBooleanAttribute("originCenter", false)) {
			// The origin is set after setBounds so that it uses the final size.
			actor.setOrigin(Align.center);
		}
		// Button and ImageButton are scene2d Groups too, so child elements under them are added as
		// well.
		if (actor instanceof Group) {
			for (int i = 0; i < e.getChildCount(); i++) {
				((Group) actor).addActor(build(e.getChild(i)));
			}
		}
		return actor;
	}

	private static Drawable drawable(Element e, String attribute) {
		String name = e.getAttribute(attribute, null);
		// UiFactory.getDrawable is called only for names that are present.
		return name == null ? null : UiFactory.getDrawable(name);
	}

	private static int align(String name) {
		if ("center".equals(name)) {
			return Align.center;
		}
		// Anything other than center or right, including an unknown name, aligns left.
		return "right".equals(name) ? Align.right : Align.left;
	}
}
