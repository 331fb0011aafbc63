/*
 * Builds a quit-confirmation dialog from the "quitDialog" layout and wires up its five named
 * children. OK runs an action supplied by the caller, cancel and close detach the dialog, and more
 * opens one of two store pages chosen by platform. When withAd is true, a random remind ad can
 * replace the image's drawable. The image then becomes a link to the ad's download URI and logs an
 * analytics event when tapped.
 */
package com.elnevex.match3.core.promo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.GameConfig;

public class QuitDialog extends Group {
	private Actor okButton;
	private Actor cancelButton, moreButton;
	private Actor closeButton;
	private Image adImage;
	private AdGame adGame;

	/**
	 * The action is read when OK is clicked, so setOkAction may be called before or after the
	 * dialog is shown. If it is null, OK does nothing.
	 */
	private Runnable okAction;
	
	public QuitDialog() {
		this(true);
	}
	public QuitDialog(boolean withAd) {
		this(withAd, "common/blank");
	}
	/**
	 * @param withAd when true, a random remind ad is shown in the dialog image
	 * @param defaultImage image shown until the ad image is loaded
	 */
	public QuitDialog(boolean withAd, String defaultImage) {
		// The layout must contain children named image, ok, more, cancel and close. A missing
		// button leaves its field null, and addListeners fails on it.
		Group dialog = UiFileUtils.createActor("quitDialog", Group.class);
		dialog.setVisible(true);
		dialog.setPosition(0, 0);
		setSize(dialog.getWidth(), dialog.getHeight());
		addActor(dialog);
		adImage = dialog.findActor("image");
		okButton = dialog.findActor("ok");
		moreButton = dialog.findActor("more");
		cancelButton = dialog.findActor("cancel");
		closeButton = dialog.findActor("close");
		
		// When withAd is false, no ad is picked, adGame stays null, and the image gets no click
		// listener.
		if(withAd){
			adGame = AdGameUtil.getRandomRemindAdGame();
			// The drawable is swapped only when both display fields are present. Otherwise the
			// layout's own image stays, but a non-null adGame still gets the click listener below.
			if(adGame!=null && adGame.getDisplayImageName()!=null && adGame.getDisplayImageUrl()!=null){
				RemoteImage remoteImage = new RemoteImage(adGame.getDisplayImageName(), adGame.getDisplayImageUrl(), defaultImage);
				adImage.setDrawable(remoteImage.getDrawable());
			}
			
		}
		
		// This call must come after the ad is picked, because the image listener is added only
		// when adGame is set.
		addListeners();
	}

	private void addListeners(){
		moreButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					AudioManager.playSound("sound.button.click");
					// The platform flag chooses between two fixed developer pages, and every
					// platform other than ios gets the second one.
					String uri = LorroLix.platform==LorroLix.Platform.ios ?
							"https://itunes.apple.com/us/developer/sample-studio/id1000000000":
							"https://play.google.com/store/apps/developer?id=SampleStudio";
					Gdx.net.openURI(uri);
				} catch (Exception e) {
				}
				super.clicked(event, x, y);
			}
		});
		okButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// OK neither plays the click sound nor removes the dialog. Closing it, if wanted,
				// is left to okAction.
				if(okAction!=null){
					okAction.run();
				}
				super.clicked(event, x, y);
			}
		});
		cancelButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				remove();
				super.clicked(event, x, y);
			}
		});
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				remove();
				super.clicked(event, x, y);
			}
		});
		
		// The check is on adGame alone, so an ad with missing display fields still makes the image
		// clickable.
		if(adGame!=null){
			adImage.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					try {
						AudioManager.playSound("sound.button.click");
						String downloadUrl = adGame.getDownloadUrl();
						// A null or empty URI is skipped, but the analytics event is still sent.
						if(downloadUrl!=null && !"".equals(downloadUrl)){
							Gdx.net.openURI(downloadUrl);
						}
						if(LorroLix.analyticsService!=null){
							LorroLix.analyticsService.onEvent(GameConfig.eventClickRecommendImage);
						}
					} catch (Exception e) {
					}
					super.clicked(event, x, y);
				}
			});
		}
		
	}
	
	public void setOkAction(Runnable okAction) {
		this.okAction = okAction;
	}
}
