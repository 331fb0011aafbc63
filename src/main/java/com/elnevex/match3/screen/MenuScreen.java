/*
 * Builds the main menu and handles its social login. onShow loads a platform-specific layout,
 * starts a login if one was requested, then adds a promo icon row and a pulsing ad. bindListeners
 * wires the connect, play, rate and share buttons, and it relies on fields that loadMenu fills.
 * The constructor registers this screen as the SocialSession listener, so onLoginResult receives
 * login outcomes. The connecting flag blocks connect and play clicks while a login is pending, and
 * onBackPressed uses it to choose between dropping that wait, closing the quit dialog, or opening
 * it.
 */
package com.elnevex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.scene2d.ui.screens.transition.ScreenTransition;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.LocaleManager;
import com.lorrolix.common.utils.ToastUtils;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.lorrolix.common.utils.ScreenshotUtils;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.dialog.SimpleDialog;
import com.elnevex.match3.core.promo.IconAdRow;
import com.elnevex.match3.core.promo.PulseAdActor;
import com.elnevex.match3.core.promo.QuitDialog;
import com.elnevex.match3.core.utils.UiAnimations;

public class MenuScreen extends BaseScreen implements ResultCallback{
	Group menuGroup;
	Button connectButton,playButton;
	Actor shareButton,rateButton;
	Image loadingImage;
	/**
	 * quitDialogShown and quitDialog together let successive back presses open and close a single
	 * quit dialog.
	 */
	boolean quitDialogShown;
	QuitDialog quitDialog;
	/**
	 * Set through setConnectOnStart and consumed once by onShow.
	 */
	boolean connectOnStart = false;
	/**
	 * True from the start of a login until onLoginResult or a back press clears it.
	 */
	boolean connecting = false;
	
	public MenuScreen(){
		connectOnStart = false;
		// Only one listener is held on SocialSession, so the most recently built MenuScreen
		// receives login results.
		SocialSession.listener = this;
	}

	private void showMessage(String msg){
		ToastUtils.show("size40", msg,Color.RED,1.5f,0.5f,getStage().getRoot());
	}
	
	private void addIcons(){
		Group group = stage.getRoot().findActor("iconsGroup");
		IconAdRow iconRow = new IconAdRow();
		// Centers the row inside iconsGroup, in the group's own coordinates; for example, a group
		// 400 wide and a row 300 wide give x = 50.
		iconRow.setPosition(group.getWidth()/2-iconRow.getWidth()/2, group.getHeight()/2-iconRow.getHeight()/2);
		group .addActor(iconRow);
	}
	
	private void addPulseAd(){
		PulseAdActor ad = new PulseAdActor();
		stage.addActor(ad);
	}

	private void loadMenu(){
		String fullPath = "ui/screen/menu.xml";
		// iOS gets its own layout file; the same actor names are looked up below either way.
		if(LorroLix.platform == LorroLix.Platform.ios ){
			fullPath = "ui/screen/menu_ios.xml";
		}
		//load the real game play menu
		menuGroup = UiFileUtils.loadGroup(fullPath);
		stage.addActor(menuGroup);
		
		//get the actors
		connectButton = menuGroup.findActor("connect");
		playButton = menuGroup.findActor("play");
		shareButton = menuGroup.findActor("share");
		rateButton = menuGroup.findActor("rate");
		loadingImage = menuGroup.findActor("loading");
		// The origin is set to the center so the rotation spins the image in place: one clockwise
		// turn per second, repeated forever.
		loadingImage.setOrigin(loadingImage.getWidth()/2,loadingImage.getHeight()/2);
		loadingImage.addAction(Actions.forever(Actions.rotateBy(-360,1)));
		loadingImage.setVisible(false);
		updateConnectButton();
	} 
	
	/**
	 * Hides the connect button when already logged in.
	 */
	private void updateConnectButton(){
		// Without a session the connect button stays visible.
		if(SocialSession.instance==null)return;
		if(SocialSession.instance.isLoggedIn()){
			connectButton.setVisible(false);
		}
	}
	
	private void startLogin(){
		if(SocialSession.instance==null)return;
		loadingImage.setVisible(true);
		// Both buttons stay disabled until onLoginResult or a back press re-enables them.
		connectButton.setDisabled(true);
		playButton.setDisabled(true);
		SocialSession.instance.login();
		connecting = true;
	}
	
	/**
	 * callback when called SocialSession.instance.login();
	 */
	@Override
	public void onLoginResult(ResultCallback.LoginResult loginResult) {
		// The UI is reset on whatever thread delivers the result, and only the screen switch or
		// the toast is posted to the render thread. The result fields are copied into finals for
		// the Runnable.
		connecting = false;
		final boolean loginSuccess = loginResult.success;
		final String message = loginResult.message;
		
		playButton.setDisabled(false);
		connectButton.setDisabled(false);
		loadingImage.setVisible(false);
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				if (loginSuccess) {
					MainGame game = (MainGame) GameHolder.getGame();
					game.switchScreen(game.levelMapScreen, ScreenTransition.create(0.5f));
				} else {
					showMessage(message);
				}
			}
		});
		
	}
	
	public void setConnectOnStart(boolean connectOnStart){
		this.connectOnStart = connectOnStart;
	}
	
	@Override
	public void onShow(){
		loadMenu();
		if(connectOnStart){
			// The flag is cleared first, so a later onShow does not start a second login.
			connectOnStart = false;
			startLogin();
		}
		addIcons();
		addPulseAd();
	}
	
	@Override
	protected void bindListeners(){
		connectButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				if(!connecting){
					// A missing network service counts as network available.
					if(LorroLix.networkService == null || LorroLix.networkService.isNetworkAvailable()){
						startLogin();
					}else{
						showNetworkError();
					}
				}
			}
		});
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				if(!connecting){
					MainGame game = GameHolder.getGameAs(MainGame.class);
					game.switchScreen(game.levelMapScreen);
				}
			}
		});
		rateButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				String rateUrl = OnlineConfigUtil.getValue("RATE_PAGE_URL");
				// Null or empty config values are ignored. The rate button plays no click sound.
				if (rateUrl != null && !"".equals(rateUrl)) {
					Gdx.net.openURI(rateUrl);
				}
				super.clicked(event, x, y);
			};
		});
		shareButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				if(LorroLix.imageService!=null&&LorroLix.shareService!=null){
					// The timestamp makes each screenshot name unique. The thumbnail path swaps
					// the screenshot prefix and turns .png into .jpg, and replace changes every
					// occurrence in the path.
					String fileName = GameConfig.orgScreenShotName+System.currentTimeMillis();
					String orgPath = ScreenshotUtils.saveScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), fileName + GameConfig.pngExtension);
					String thumbnailPath = orgPath.replace(GameConfig.orgScreenShotName,GameConfig.screenShotName).replace(GameConfig.pngExtension,GameConfig.jpgExtension);
					LorroLix.imageService.createThumbnail(orgPath, thumbnailPath, GameConfig.thumbnailSize);
					
					String shareText= OnlineConfigUtil.getValue("SHARE_CONTENT");
					// The thumbnail is still created when SHARE_CONTENT is missing, but nothing is
					// shared.
					if(shareText!=null)LorroLix.shareService.share(shareText, thumbnailPath, null);
				}
				super.clicked(event, x, y);
			}
		});
	}
	
	@Override
	protected void onStart() {
		// On iOS play always pulses; elsewhere play pulses for a logged-in user and connect for
		// everyone else.
		if(LorroLix.platform == LorroLix.Platform.ios ){
			UiAnimations.pulseButton(playButton);
		}else{
			if(SocialSession.instance != null && SocialSession.instance.isLoggedIn()){
				UiAnimations.pulseButton(playButton);
			}else{
				UiAnimations.pulseButton(connectButton);
			}
		}
	}
	
	@Override
	protected void onBackPressed(){
		AudioManager.playSound("sound.button.click");
		// Every back press re-enables the buttons and hides the spinner, whichever branch follows.
		playButton.setDisabled(false);
		connectButton.setDisabled(false);
		loadingImage.setVisible(false);
		// This only stops the wait here; no logout or cancel call is made, so onLoginResult can
		// still arrive later.
		if(connecting){
			connecting = false;
		}else if(quitDialogShown&&quitDialog!=null&&quitDialog.hasParent()){
			quitDialog.remove();
			quitDialog = null;
			quitDialogShown = false;
		}else{
			quitDialogShown=true;
			quitDialog = new QuitDialog(true,"common/quitImage");
			stage.addActor(quitDialog);
			quitDialog.setOkAction(new Runnable(){
				@Override
				public void run() {
					Gdx.app.exit();
				}
			});
		}
	}
	
	@Override
	protected void onHide() {
		// Starts the level background music when the menu is hidden.
		AudioManager.playMusic("music.level.bg", 0.7f);
		super.onHide();
	}
	
	protected void showNetworkError() {
		String reconnectMessage = LocaleManager.getInstance().getString("pleaseConnectNetwork");
		SimpleDialog dialog = new SimpleDialog("Info", reconnectMessage);
		// Centers the dialog on the stage.
		dialog.setPosition(stage.getWidth()/2-dialog.getWidth()/2, stage.getHeight()/2-dialog.getHeight()/2);
		stage.addActor(dialog);
	}
}
