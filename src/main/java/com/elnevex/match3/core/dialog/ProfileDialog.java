/*
 * Shows the player's profile panel. loadUser runs first because initView reads userInfo: only a
 * logged-in session yields a user, and only a user with a display name gets the logged-in group,
 * with the name, placeholder stats and a head picture loaded from its file name and URL. loadRank
 * then asks BmobHelper for the user's rank record and fills the three stat labels on the render
 * thread. The buttons close the panel, share a screenshot, go to the menu screen set to connect on
 * start, or log out and return to the menu.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.log.LogUtils;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.lorrolix.common.utils.ScreenshotUtils;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.scene2d.ui.screens.transition.ScreenTransition;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

public class ProfileDialog extends Group {
	private Actor closeButton;
	/**
	 * Stays null when no session exists or it is not logged in.
	 */
	UserInfo userInfo;
	
	private Actor shareButton;
	private Actor loginButton;
	private Actor logoutButton;
	
	private Image headImage;
	
	Label nameLabel;
	
	Label passLevelsLabel;
	Label scoreLabel;
	Label rankLabel;
	
	/**
	 * passLevel, score and rank hold the last rank response; they are only shown through
	 * refreshStats.
	 */
	int passLevel;
	int score;
	int rank = 0;
	
	public ProfileDialog(){
		loadUser();
		initView();
		bindListeners();
	}
	
	private void loadUser(){
		if(SocialSession.instance != null && SocialSession.instance.isLoggedIn()){
			userInfo = OnlineGamePreferencesHelper.getInstance().getCurrUser();
		}
	}
	
	private void initView() {
		 Group root = UiFileUtils.loadGroup("ui/component/profile_dialog.xml");
		 addActor(root);
		 setSize(root.getWidth(), root.getHeight());
		 
		 closeButton = root.findActor("close");
		 shareButton = root.findActor("share");
		 loginButton = root.findActor("loginWithFacebook");
		 logoutButton = root.findActor("logout");
		 
		 headImage = root.findActor("head");
		 nameLabel = root.findActor("myName");
		 passLevelsLabel = root.findActor("passLevelsLabel");
		 scoreLabel = root.findActor("myScoreLabel");
		 rankLabel = root.findActor("myRankLabel");
		 
		 Group hasLogin = root.findActor("hasLogin");
		 Group notLogin = root.findActor("notLogin");
		 if(userInfo == null){
			 hasLogin.setVisible(false);
			 notLogin.setVisible(true);
		 }else{
			 // A logged-in user without a display name still gets the not-logged-in group.
			 if(userInfo == null || userInfo.getDisplayName() == null){
				 hasLogin.setVisible(false);
				 notLogin.setVisible(true);
			 }else{
				 hasLogin.setVisible(true);
				 notLogin.setVisible(false);
				 
				 String displayName = "user";
				 if(userInfo != null){
					 displayName = userInfo.getDisplayName();
				 }
				 LogUtils.log(displayName);
				 nameLabel.setText(displayName);
				 
				 // These placeholders stay until loadRank's callback fills the labels.
				 passLevelsLabel.setText("loading...");
				 scoreLabel.setText("loading...");
				 rankLabel.setText("loading...");
				 
				 loadRank();
				 
				 // The default drawable comes from the layout's headSomeone actor and is handed to
				 // RemoteImage along with the file name and URL; headImage takes the drawable the
				 // RemoteImage holds at this point.
				 Drawable defaultImageDrawable = UiFileUtils.createActor("headSomeone", Image.class).getDrawable();
				 Image image = new RemoteImage(userInfo.getHeadPicFileName(), userInfo.getHeadPicUrl(), defaultImageDrawable);
				 headImage.setDrawable(image.getDrawable());
			 }
		 }
		 
	}
	
	private void loadRank(){
		if(userInfo != null){
			// The request returns at once and the result arrives later through the callback. Only
			// a successful result with non-null data updates the fields; anything else leaves them
			// and the labels as they are.
			BmobHelper.getUserRankPosition(userInfo.getObjectId(), new ResultCallback() {
				@Override
				public void onResult(Result result) {
					if(result.success){
						GetUserRankPositionResp resp = (GetUserRankPositionResp)result.data;
						if(resp != null){
							passLevel = resp.getPassLevel();
							score = resp.getScore();
							rank = resp.getCount();
							
							// Labels are scene2d actors, so the update is posted to run on the
							// render thread rather than inside the callback.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									refreshStats();
								}
							});
						}
					}
				}
			});
		}
	}
	
	private void refreshStats(){
		passLevelsLabel.setText(""+passLevel);
		scoreLabel.setText(""+score);
		rankLabel.setText(""+rank);
	}
	
	private void bindListeners(){
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				remove();
				super.clicked(event, x, y);
			}
			
		});
		
		shareButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				
				if(LorroLix.imageService != null && LorroLix.shareService != null){
					// The current time in milliseconds makes each screenshot name distinct. The
					// whole screen is captured from the origin and saved with the png extension,
					// and saveScreenshot returns its full path.
					String path = GameConfig.orgScreenShotName+System.currentTimeMillis();
					String fullPath = ScreenshotUtils.saveScreenshot(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),path+GameConfig.pngExtension);
					// replace() rewrites every occurrence of the screenshot name and .png, not
					// just the prefix and ending.
					String imagePath = fullPath.replace(GameConfig.orgScreenShotName, GameConfig.screenShotName).replace(GameConfig.pngExtension, GameConfig.jpgExtension);
					// The png is converted to a jpg at thumbnailSize under the other screenshot
					// name, and that jpg is what gets shared.
					LorroLix.imageService.convertImage(fullPath, imagePath, GameConfig.thumbnailSize);
					
					String shareContent = OnlineConfigUtil.getValue("SHARE_CONTENT");
					// Without a SHARE_CONTENT value from the online config, the screenshot is
					// still taken and converted but nothing is shared.
					if(shareContent != null){
						LorroLix.shareService.share(shareContent, imagePath, null);
					}
				}
				
				super.clicked(event, x, y);
			}
		});
		
		loginButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				MainGame game = (MainGame)GameHolder.getGame();
				
				// The menu starts the login as soon as it shows.
				game.menuScreen.setConnectOnStart(true);
				game.switchScreen(game.menuScreen, ScreenTransition.create(0.5f));
				
				super.clicked(event, x, y);
			}
		}); 
		
		logoutButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				
				// Without a session the tap only plays the click sound.
				if(SocialSession.instance != null){
					SocialSession.instance.logout();
					
					MainGame game = (MainGame)GameHolder.getGame();
					game.switchScreen(game.menuScreen);
				}
				
				super.clicked(event, x, y);
			}
		});
	}
}
