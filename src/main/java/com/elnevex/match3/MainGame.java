/*
 * Runs the application lifecycle. create sets the base resolution and scale, registers a font,
 * builds every screen once and switches to the splash screen. Screens change only through
 * switchScreen, which prepares the incoming screen and stores it as nextScreen. While nextScreen
 * is set, render draws both screens into off-screen frame buffers and lets the transition blend
 * them until its duration runs out; otherwise it draws only the current screen. The buffers and
 * batch are created lazily on the first switch and shared by every transition.
 */
package com.elnevex.match3;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.font.FontParameter;
import com.lorrolix.common.scene2d.helper.SceneHelper;
import com.lorrolix.common.scene2d.ui.screens.transition.ScreenTransition;
import com.lorrolix.common.uiediter.ActionParser;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AssetLoader;
import com.lorrolix.common.utils.Box2dHelper;
import com.lorrolix.common.utils.CacheHelper;
import com.lorrolix.common.utils.GameHolder;
import com.elnevex.match3.screen.BmobTestScreen;
import com.elnevex.match3.screen.GameScreen;
import com.elnevex.match3.screen.LatestChatScreen;
import com.elnevex.match3.screen.LeaderboardScreen;
import com.elnevex.match3.screen.LevelMapScreen;
import com.elnevex.match3.screen.LoadingScreen;
import com.elnevex.match3.screen.MapScreen;
import com.elnevex.match3.screen.MenuScreen;
import com.elnevex.match3.screen.SplashScreen;

/** Application entry point; owns the screens and renders the transitions between them.
 * @see ApplicationListener*/
public class MainGame implements ApplicationListener {

	/**
	 * True once the two frame buffers and the batch exist; it guards both their disposal and their
	 * re-creation.
	 */
	private boolean initialized;
	
	public SplashScreen splashScreen;
	public LoadingScreen loadingScreen;
	public MenuScreen menuScreen;
	public LevelMapScreen levelMapScreen;
	public LeaderboardScreen leaderboardScreen;
	public MapScreen mapScreen;
	public LatestChatScreen latestChatScreen;
	public GameScreen gameScreen;
	public BmobTestScreen bmobTestScreen;
	
	/**
	 * nextScreen is non-null only while a switch is pending or a transition is running.
	 */
	private Screen currentScreen, nextScreen;
	private FrameBuffer currentBuffer, nextBuffer;
	private SpriteBatch batch;
	/**
	 * Seconds elapsed in the running transition, clamped to its duration.
	 */
	private float transitionTime;
	private ScreenTransition transition;

	/**
	 * Shrinks only one axis, depending on how the window's height/width ratio compares with the
	 * base ratio. A window that is wider in proportion, say 1200x1600 (ratio 1.333), gets scaleX =
	 * 1.333 / standardRatio and scaleY = 1. A taller window keeps scaleX = 1 and shrinks scaleY
	 * instead. It reads baseWidth and baseHeight, so create sets them first.
	 */
	private void updateScale(){
		int screenWidth=Gdx.graphics.getWidth();
		int screenHeight=Gdx.graphics.getHeight();
		float screenRatio=(float)screenHeight/screenWidth;
		float standardRatio=GameConstants.baseHeight/GameConstants.baseWidth;
		if(screenRatio<standardRatio){
			GameConfig.scaleX=screenRatio/standardRatio;
			GameConfig.scaleY=1;
		}else{
			GameConfig.scaleX=1;
			GameConfig.scaleY=standardRatio/screenRatio;
		}
	}
	
	private void loadFonts() {
		//create dynamic font.
		FontParameter fontParameter30_bold=new FontParameter(30, Color.WHITE,Color.WHITE,1,true,false,false);
		FontManager.registerFont("size30_bold", fontParameter30_bold);
	}
	
	/** Switches to the next screen. */
	public void switchScreen (Screen screen) {
		// With a null transition, render swaps the screens on its very next frame.
		switchScreen(screen, null);
	}

	/**  Switches to the next screen using the given transition.
	 * @param transition The transition responsible for creating a visually pleasing transition from this screen to the next. */
	public void switchScreen (Screen screen, ScreenTransition transition) {
		int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		// After a resize the buffers are made again at the window's size (not while it is minimized to 0 x 0).
		if (initialized && width > 0 && height > 0 && (currentBuffer.getWidth() != width || currentBuffer.getHeight() != height)) {
			currentBuffer.dispose();
			nextBuffer.dispose();
			batch.dispose();
			initialized = false;
		}
		if (!initialized) {
			currentBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
			nextBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
			batch = new SpriteBatch();
			initialized = true;
		}

		// The incoming screen is shown, sized and drawn once with a zero delta, so it has content
		// before the first blended frame. It is then paused until render finishes the switch and
		// resumes it.
		nextScreen = screen;
		nextScreen.show();
		nextScreen.resize(width, height);
		nextScreen.render(0);
		// Switching to the screen that is already current does not pause it here; only a different
		// outgoing screen is paused.
		if (currentScreen != null && currentScreen != nextScreen) {
			currentScreen.pause();
		}
		nextScreen.pause();
		
		this.transition = transition;
		transitionTime = 0;
	}
	
	@Override
	public void create() {
		//设置基准宽度、高度
		GameConstants.baseWidth=720;
		GameConstants.baseHeight=1280;
		GameConstants.appName=GameConfig.appName;
		updateScale();
		
		loadFonts();
		
		//create all the screens up front.
		splashScreen=new SplashScreen();
		loadingScreen=new LoadingScreen();
		menuScreen=new MenuScreen();
		levelMapScreen=new LevelMapScreen();
		leaderboardScreen=new LeaderboardScreen();
		latestChatScreen=new LatestChatScreen();
		mapScreen=new MapScreen();
		gameScreen=new GameScreen();
		bmobTestScreen=new BmobTestScreen();
		
		// Registered before the first switch so screens can reach this instance through
		// GameHolder, as LatestChatScreen does.
		GameHolder.setGame(this);
		switchScreen(splashScreen);
	}
	
	@Override
	public void dispose() {
		Gdx.app.log(GameConfig.appName, "MyGame.dispose()");
		
		AssetLoader.getInstance().dispose();
		AnimationManager.dispose();
		ActionParser.dispose();
		Box2dHelper.dispose();
		SceneHelper.dispose();
		CacheHelper.dispose();
		FontManager.dispose();

		menuScreen.dispose();
		leaderboardScreen.dispose();
		latestChatScreen.dispose();
		mapScreen.dispose();
		gameScreen.dispose();
		
		// The buffers exist only after at least one switchScreen call.
		if (initialized) {
			currentBuffer.dispose();
			currentScreen=null;
			nextBuffer.dispose();
			nextScreen=null;
			batch.dispose();
			
			initialized=false;
		}
	}

	@Override
	public void pause() {
		if (currentScreen != null) 
			currentScreen.pause();
	}

	@Override
	public void render() {
		// The delta is capped at one frame period (1/60 s at the default rate), so a stall never
		// moves a screen or transition forward by more than that.
		float deltaTime=Math.min(Gdx.graphics.getDeltaTime(), 1.0f/GameConfig.frameRate);

		if (nextScreen == null) {
			if (currentScreen != null) {
				currentScreen.render(deltaTime);
			}
		} else {
			float duration = transition == null ? 0 : transition.getDuration();
			transitionTime= Math.min(transitionTime+deltaTime, duration);
			// A null transition or an elapsed duration finishes the switch. The outgoing screen is
			// hidden unless it is the same screen, the incoming one is resumed and made current,
			// and the pending state is cleared.
			if (transition == null || transitionTime >= duration) {
				if (currentScreen != null) {
					if(currentScreen!=nextScreen)currentScreen.hide();
				}
				nextScreen.resume();
				currentScreen = nextScreen;
				nextScreen = null;
				transition = null;
			} else {
				// Both screens keep rendering live into their own buffers each frame, so the blend
				// shows moving content.
				currentBuffer.begin();
				if (currentScreen != null) {
					currentScreen.render(deltaTime);
				}
				currentBuffer.end();

				nextBuffer.begin();
				nextScreen.render(deltaTime);
				nextBuffer.end();

				// This is reached only while transitionTime < duration, so duration is above 0
				// here. Alpha rises from 0 to 1; with a duration of 0.5 and the capped delta of
				// about 0.0167 s, it reaches 1 after about 30 frames.
				float alpha = transitionTime / duration;
				transition.render(batch, currentBuffer.getColorBufferTexture(), nextBuffer.getColorBufferTexture(), alpha);
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		// The frame buffers keep their old size here; they are remade at the window size on the
		// next switchScreen.
		if (currentScreen != null)
			currentScreen.resize(width, height);
		if (nextScreen != null)
			nextScreen.resize(width, height);
	}

	@Override
	public void resume() {
		if (currentScreen != null)
			currentScreen.resume();
	}

}
