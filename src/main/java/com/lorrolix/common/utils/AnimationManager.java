/*
 * Loads animation definitions from XML files into a singleton and turns them into libGDX
 * Animations or AnimationDrawables on request. load parses each file once, keyed by file name, and
 * registers one AnimationConfig per child of the root element under its name, so a later
 * definition with the same name replaces the earlier one. Frame regions are built the first time a
 * name is used and kept on its config, so getAnimation and createAnimationDrawable share them.
 * getAnimation also caches the Animation itself. dispose clears every map and drops the instance,
 * so the next call starts from an empty manager that must be loaded again.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AnimationManager {

	private static AnimationManager instance = new AnimationManager();

	/**
	 * Parsed definitions keyed by the name attribute of each XML element.
	 */
	private Map<String, AnimationConfig> configs = new HashMap<String, AnimationManager.AnimationConfig>();
	/**
	 * Animations built by getAnimation, one per name; createAnimationDrawable does not use this
	 * cache and builds a new drawable on each call.
	 */
	private Map<String, Animation> animations = new HashMap<String, Animation>();

	/**
	 * File names already passed to load; a repeated load of the same file returns at once.
	 */
	private Set<String> loadedNames = new HashSet<String>(2);

	private AnimationManager() {
		super();
	}

	private void registerAnimations(XmlReader.Element root) {
		int childrenCount = root.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			AnimationConfig config = parseConfig(root.getChild(i));
			configs.put(config.name, config);
		}
	}

	/**
	 * With img, sizeX and sizeY set, the sheet is split into cells by UiFactory. Child frames then
	 * fill the array from each frame's index up to the next frame's index, so a key frame is held
	 * until the next one. Example: frames at index 0 (value 2) and index 3 (value 5) give [cell2,
	 * cell2, cell2, cell5], length 3+1. Frame indexes are expected in ascending order starting at
	 * 0.
	 */
	private TextureRegion[] buildRegions(AnimationConfig config) {
		TextureRegion[] regions;
		if (StringUtil.isNotEmpty(config.img) && config.sizeX != null && config.sizeY != null) {
			TextureRegion[] imgRegions = UiFactory.splitRegions(config.img, config.sizeX, config.sizeY);
			FrameRef[] frames = config.frames;
			if (frames != null) {
				regions = new TextureRegion[frames[frames.length - 1].index + 1];
				int regionIndex = 0;
				for (int i = 0; i < frames.length; i++) {
					FrameRef frameRef = frames[i];
					int frameIndex = frameRef.index;
					TextureRegion region = null;
					if (frameRef.img != null) {
						region = UiFactory.getRegion(frameRef.img);
					} else {
						// value is a position in the array returned by splitRegions.
						region = imgRegions[Integer.parseInt(frameRef.value)];
					}
					// Each slot gets its own TextureRegion copy, so repeated slots are separate
					// objects.
					regions[regionIndex++] = new TextureRegion(region);

					if (i < frames.length - 1) {// if not the last frame
						int nextFrameIndex = frames[i + 1].index;
						for (int j = frameIndex + 1; j < nextFrameIndex; j++) {
							regions[regionIndex++] = new TextureRegion(region);
						}
					}
				}
			} else if (config.frameNum != null) {
				// Takes the first frameNum cells; a frameNum above the cell count throws
				// ArrayIndexOutOfBoundsException.
				regions = new TextureRegion[config.frameNum];
				for (int i = 0; i < config.frameNum; i++) {
					regions[i] = imgRegions[i];
				}
			} else {
				// Neither frames nor frameNum given: every cell of the sheet is a frame.
				regions = imgRegions;
			}
		} else {// img & size is not defined
			// Without a sheet, each child frame must name its own img region, and the config must
			// have child frames.
			FrameRef[] frames = config.frames;
			regions = new TextureRegion[frames[frames.length - 1].index + 1];
			int regionIndex = 0;
			for (int i = 0; i < frames.length; i++) {
				FrameRef frameRef = frames[i];
				int frameIndex = frameRef.index;
				TextureRegion region = UiFactory.getRegion(frameRef.img);
				regions[regionIndex++] = new TextureRegion(region);

				if (i < frames.length - 1) {// if not the last frame
					int nextFrameIndex = frames[i + 1].index;
					for (int j = frameIndex + 1; j < nextFrameIndex; j++) {
						regions[regionIndex++] = new TextureRegion(region);
					}
				}
			}
		}
		return regions;

	}

	/**
	 * Unknown names throw. The loop flag passed here decides looping; the config's playMode is not
	 * applied to the drawable.
	 */
	private AnimationDrawable createDrawable(String animationName, boolean loop) {
		AnimationConfig config = configs.get(animationName);
		if (config == null) {
			throw new RuntimeException("Animation is not define,name=" + animationName);
		}
		if (config.regions == null) {
			config.regions = buildRegions(config);
		}
		return new AnimationDrawable(config.regions, config.frameDuration, loop);
	}

	/**
	 * One parsed definition; regions stays null until the first getAnimation or
	 * createAnimationDrawable for this name fills it.
	 */
	class AnimationConfig {
		String name;
		Float frameDuration;
		// LOOP_PINGPONG
		// LOOP_RANDOM
		// LOOP_REVERSED
		// LOOP
		// NORMAL
		// REVERSED
		PlayMode playMode;
		String img;
		Integer sizeX;
		Integer sizeY;

		Integer frameNum;

		FrameRef[] frames;

		TextureRegion[] regions;

	}

	class FrameRef {
		int index;
		String value;
		String img;
	}

	/**
	 * name and frameDuration are required. sizeX and sizeY are kept only when both are non-empty.
	 * Each child element becomes a FrameRef in document order, with a required index and optional
	 * value and img.
	 */
	private AnimationConfig parseConfig(Element e) {
		AnimationConfig config = new AnimationConfig();
		String name = e.getAttribute("name");
		String frameDurationStr = e.getAttribute("frameDuration");
		String img = e.getAttribute("img", null);
		String playMode = e.getAttribute("playMode", null);
		String sizeX = e.getAttribute("sizeX", null);
		String sizeY = e.getAttribute("sizeY", null);
		String frameNumStr = e.getAttribute("frameNum", null);
		config.name = name;
		config.frameDuration = Float.parseFloat(frameDurationStr);
		config.img = img;
		config.playMode = parsePlayMode(playMode);
		if (StringUtil.isNotEmpty(sizeX) && StringUtil.isNotEmpty(sizeY)) {
			config.sizeX = Integer.parseInt(sizeX);
			config.sizeY = Integer.parseInt(sizeY);
		}
		if (StringUtil.isNotEmpty(frameNumStr)) {
			config.frameNum = Integer.parseInt(frameNumStr);
		}
		int childrenCount = e.getChildCount();
		if (childrenCount > 0) {
			config.frames = new FrameRef[childrenCount];
			for (int i = 0; i < childrenCount; i++) {
				Element frame = e.getChild(i);
				FrameRef frameRef = new FrameRef();
				int index = Integer.parseInt(frame.getAttribute("index"));
				String value = frame.getAttribute("value", null);
				String frameImg = frame.getAttribute("img", null);
				frameRef.index = index;
				frameRef.value = value;
				frameRef.img = frameImg;
				config.frames[i] = frameRef;
			}
		}
		return config;
	}

	/**
	 * Recreates the manager after dispose has set instance to null.
	 */
	private static synchronized AnimationManager getInstance() {
		if (instance == null) {
			instance = new AnimationManager();
		}
		return instance;
	}

	public static void load(String fileName) {
		getInstance().loadDefinition(fileName);
	}

	/**
	 * The file name is recorded before reading, so a file whose parse throws is not read again by
	 * a later load.
	 */
	private void loadDefinition(String fileName) {
		if (loadedNames.contains(fileName)) {
			return;
		} else {
			loadedNames.add(fileName);
		}
		String xml = XmlFileReader.readText(fileName);
		XmlReader reader = new XmlReader();
		Element root = reader.parse(xml);
		registerAnimations(root);
	}

	public static Animation getAnimation(String animationName) {
		return getInstance().getCachedAnimation(animationName);
	}

	private Animation getCachedAnimation(String animationName) {
		Animation animation = animations.get(animationName);
		if (animation == null) {
			animation = createAnimation(animationName);
			animations.put(animationName, animation);
		}
		return animation;
	}

	private Animation createAnimation(String animationName) {
		AnimationConfig config = configs.get(animationName);
		if (config == null) {
			throw new RuntimeException("Animation is not define,name=" + animationName);
		}
		if (config.regions == null) {
			config.regions = buildRegions(config);
		}
		// parsePlayMode never returns null, so every Animation gets its configured mode, NORMAL
		// when the attribute is absent.
		Animation animation = new Animation(config.frameDuration, config.regions);
		if (config.playMode != null) {
			animation.setPlayMode(config.playMode);
		}
		return animation;
	}

	public static AnimationDrawable createAnimationDrawable(String animationName, boolean loop) {
		return getInstance().createDrawable(animationName, loop);
	}

	public static AnimationDrawable getAnimationDrawable(String animationName) {
		// Drawable that does not loop.
		return createAnimationDrawable(animationName, false);
	}

	public static void dispose() {
		Gdx.app.log("lorrolix-common", "AnimationManager.dispose()");
		if (instance != null) {
			instance.innerDispose();
			instance = null;
		}
	}

	/**
	 * Sets the maps to null; this runs only from dispose, which then discards the instance.
	 */
	private void innerDispose() {
		Gdx.app.log("lorrolix-common", "AnimationManager.innerDispose()");
		if (configs != null) {
			configs.clear();
			configs = null;
		}
		if (animations != null) {
			animations.clear();
			animations = null;
		}
		if (loadedNames != null) {
			loadedNames.clear();
			loadedNames = null;
		}

	}

	// LOOP_PINGPONG
	// LOOP_RANDOM
	// LOOP_REVERSED
	// LOOP
	// NORMAL
	// REVERSED
	public PlayMode parsePlayMode(String playMode) {
		// Matching ignores case; a null, missing or unknown name gives NORMAL.
		PlayMode mode = PlayMode.NORMAL;
		if ("REVERSED".equalsIgnoreCase(playMode)) {
			mode = PlayMode.REVERSED;
		} else if ("LOOP".equalsIgnoreCase(playMode)) {
			mode = PlayMode.LOOP;
		} else if ("LOOP_REVERSED".equalsIgnoreCase(playMode)) {
			mode = PlayMode.LOOP_REVERSED;
		} else if ("LOOP_PINGPONG".equalsIgnoreCase(playMode)) {
			mode = PlayMode.LOOP_PINGPONG;
		} else if ("LOOP_RANDOM".equalsIgnoreCase(playMode)) {
			mode = PlayMode.LOOP_RANDOM;
		}

		return mode;
	}

}
