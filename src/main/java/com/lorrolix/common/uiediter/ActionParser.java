/*
 * Turns XML into libGDX scene2d actions, either from named definitions registered by load or from
 * a one-off string given to parse. Definitions stay as raw XML elements in a static map and are
 * rebuilt into new action objects on every getAction call. build handles one element and goes
 * through body for containers, so nesting can be any depth. load must run before getAction can
 * find a name, and dispose empties the registry.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.lorrolix.common.utils.XmlFileReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds scene2d actions from XML. A file holds &lt;actions&gt; with &lt;action name="..."&gt;
 * definitions; each element inside is one action: sequence, parallel, forever, repeat(count),
 * delay(duration), scaleTo/scaleBy/moveTo/moveBy(x, y, duration, interpolation),
 * rotateTo/rotateBy(amount, duration, interpolation), alpha(a, duration, interpolation),
 * fadeIn/fadeOut(duration, interpolation), show, hide. interpolation names a static field of
 * Interpolation (linear by default). Every call builds a new action, as an action runs on one
 * actor only.
 */
public class ActionParser {
	/**
	 * This map is shared by all callers, and a later load with the same name replaces the earlier
	 * definition.
	 */
	private static Map<String, Element> definitions = new HashMap<String, Element>();

	/** Registers every named action of the file. */
	public static void load(String xmlPath) {
		Element root = new XmlReader().parse(XmlFileReader.readText(xmlPath));
		for (Element action : root.getChildrenByName("action")) {
			// Only <action> children of the root are read. Each one needs a name attribute,
			// because getAttribute without a default throws when it is missing.
			definitions.put(action.getAttribute("name"), action);
		}
	}

	public static Action getAction(String name) {
		// A definition element is only a wrapper, so its children become the action, not the
		// element itself.
		return body(definitions.get(name));
	}

	/** Builds an action from its XML description, e.g. &lt;fadeOut duration="1"/&gt;. */
	public static Action parse(String description) {
		// Here the string's root element is the action itself, unlike a named definition, where
		// the children are.
		return build(new XmlReader().parse(description));
	}

	public static void dispose() {
		definitions.clear();
	}

	/** The single child of the element, or a sequence of its children. */
	private static Action body(Element e) {
		// A single child is returned as it is, with no one-step sequence around it. With no
		// children, the result is an empty sequence.
		if (e.getChildCount() == 1) {
			return build(e.getChild(0));
		}
		SequenceAction sequence = Actions.sequence();
		for (int i = 0; i < e.getChildCount(); i++) {
			sequence.addAction(build(e.getChild(i)));
		}
		return sequence;
	}

	private static Action build(Element e) {
		String type = e.getName();
		// Common attributes are read up front with defaults: a missing duration gives an instant
		// action, and missing x, y or amount give 0. The interpolation is resolved for every
		// element, so an unknown name fails even on a show or sequence element.
		float duration = e.getFloatAttribute("duration", 0);
		Interpolation interpolation = interpolation(e.getAttribute("interpolation", "linear"));
		float x = e.getFloatAttribute("x", 0);
		float y = e.getFloatAttribute("y", 0);
		float amount = e.getFloatAttribute("amount", 0);
		if ("sequence".equals(type)) {
			// A sequence element reuses body, so a sequence with one child yields just that child.
			return body(e);
		} else if ("parallel".equals(type)) {
			ParallelAction parallel = Actions.parallel();
			for (int i = 0; i < e.getChildCount(); i++) {
				parallel.addAction(build(e.getChild(i)));
			}
			return parallel;
		} else if ("forever".equals(type)) {
			return Actions.forever(body(e));
		} else if ("repeat".equals(type)) {
			// count has no default, so getIntAttribute throws when it is missing.
			return Actions.repeat(e.getIntAttribute("count"), body(e));
		} else if ("delay".equals(type)) {
			// With children, the delay wraps them and runs them after the wait; without children,
			// it is a plain pause.
			return e.getChildCount() > 0 ? Actions.delay(duration, body(e)) : Actions.delay(duration);
		} else if ("scaleTo".equals(type)) {
			// Because x and y default to 0, a scaleTo with neither attribute shrinks the actor to
			// nothing.
			return Actions.scaleTo(x, y, duration, interpolation);
		} else if ("scaleBy".equals(type)) {
			return Actions.scaleBy(x, y, duration, interpolation);
		} else if ("moveTo".equals(type)) {
			return Actions.moveTo(x, y, duration, interpolation);
		} else if ("moveBy".equals(type)) {
			return Actions.moveBy(x, y, duration, interpolation);
		} else if ("rotateTo".equals(type)) {
			return Actions.rotateTo(amount, duration, interpolation);
		} else if ("rotateBy".equals(type)) {
			return Actions.rotateBy(amount, duration, interpolation);
		} else if ("alpha".equals(type)) {
			// a has no default and must be present.
			return Actions.alpha(e.getFloatAttribute("a"), duration, interpolation);
		} else if ("fadeIn".equals(type)) {
			return Actions.fadeIn(duration, interpolation);
		} else if ("fadeOut".equals(type)) {
			return Actions.fadeOut(duration, interpolation);
		} else if ("show".equals(type)) {
			return Actions.show();
		} else if ("hide".equals(type)) {
			return Actions.hide();
		}
		// Names are case-sensitive, and any other element name stops the whole build.
		throw new GdxRuntimeException("Unknown action: " + type);
	}

	private static Interpolation interpolation(String name) {
		try {
			// Looks up a public static field by exact name; for example, "pow2" gives
			// Interpolation.pow2.
			return (Interpolation) Interpolation.class.getField(name).get(null);
		} catch (ReflectiveOperationException e) {
			throw new GdxRuntimeException("Unknown interpolation: " + name, e);
		}
	}
}
