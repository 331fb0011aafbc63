/*
 * Shows a dialog that recommends one given ad, built from the "recommendDialog" layout. The ad's
 * display image is loaded into the layout's imageGroup and fills it. Both that group and the
 * pulsing download button open the ad's download URI and log the same analytics event. Close
 * detaches the dialog, and with a null ad only close gets a listener.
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
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.utils.UiAnimations;

public class RecommendDialog extends Group {
	private Actor closeButton,downloadButton;
	private Group imageGroup;
	private	AdGame adGame;

	/**
	 * adGame may be null; both the image loading and addListeners check for this.
	 */
	public RecommendDialog(AdGame adGame) {
		this.adGame = adGame;
		Group dialog = UiFileUtils.createActor("recommendDialog", Group.class);
		dialog.setVisible(true);
		dialog.setPosition(0, 0);
		setSize(dialog.getWidth(), dialog.getHeight());
		addActor(dialog);

		downloadButton = dialog.findActor("download");
		imageGroup = dialog.findActor("imageGroup");
		closeButton = dialog.findActor("close");
		
		//load image
		if(adGame!=null && adGame.getDisplayImageUrl()!=null && adGame.getDisplayImageName()!=null){
			// The placeholder matches imageGroup's size cut to whole pixels, so the dialog keeps
			// its shape while the image downloads.
			Image blankImage = UiFactory.createBlankImage((int)imageGroup.getWidth(),(int)imageGroup.getHeight());
			RemoteImage image = new RemoteImage(adGame.getDisplayImageName(), adGame.getDisplayImageUrl(), blankImage.getDrawable());
			image.setSize(imageGroup.getWidth(),imageGroup.getHeight());
			// The image is added as a child of imageGroup, so taps on it bubble up to imageGroup's
			// listener.
			imageGroup.addActor(image);
		}

		UiAnimations.pulseActor(downloadButton);
		addListeners();
	}

	private void addListeners(){
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				remove();
				super.clicked(event, x, y);
			}
		});
		
		if(adGame!=null){
			// The listener is on imageGroup rather than on the image, so it is attached even when
			// no display image was added.
			imageGroup.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					try {
						AudioManager.playSound("sound.button.click");
						String downloadUrl = adGame.getDownloadUrl();
						// A null or empty URI opens nothing, but the event is logged either way.
						// Any exception is dropped.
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
			// This does the same as tapping the image, and the dialog stays open after either one.
			downloadButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					try {
						AudioManager.playSound("sound.button.click");
						String downloadUrl = adGame.getDownloadUrl();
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
}
