/*
 * Shows one full-screen ad, picked at random, as a clickable remote image with a close button in
 * its top-right corner. The constructor does all the setup. It reads size, position, origin and
 * rotation from the ad data, builds the image and the button, and then attaches the listeners,
 * which need both to exist. Each frame, act shows the group only after the image has loaded.
 * Tapping the image opens the ad's download URI, and tapping close detaches the whole group.
 */
package com.elnevex.match3.core.promo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;

public class FullScreenAdActor extends Group {

	RemoteImage adImage;
	ImageButton closeButton;
	AdGame adData;
	
	public FullScreenAdActor() {
		init();
	}

	private void init() {
		adData = AdGameUtil.getRandomFullAdGame();
		// When no ad is returned, the group stays empty and adImage stays null, so act keeps it
		// hidden for good.
		if(adData!=null){
			float width = adData.getWidth();
			float height = adData.getHeight();
			float x = adData.getX();
			float y = adData.getY();
			float originX = adData.getOriginX();
			float originY = adData.getOriginY();
			float rotation = adData.getRotation();

			// Each axis falls back to the stage size (720x1280) on its own. Width 0 with height 800
			// gives 720x800.
			if(width==0){
				width = GameConstants.baseWidth;
			}
			if(height==0){
				height = GameConstants.baseHeight;
			}
			
			// The int casts cut the placeholder to whole pixels, so 719.6 becomes 719, while
			// adImage itself keeps the float size.
			Image blankImage = UiFactory.createBlankImage((int)width,(int)height);
			adImage = new RemoteImage(adData.getImageName(), adData.getImageUrl(), blankImage.getDrawable());
			adImage.setSize(width, height);
			addActor(adImage);
			
			setSize(width, height);
			setPosition(x, y);
			setOrigin(originX, originY);
			// Rotation turns about the origin taken from the ad data, not about the group's
			// centre.
			setRotation(rotation);
			
			//close
			closeButton = UiFactory.createImageButton("imageCommon/close.png");
			closeButton.setSize(50,50);
			// The button is placed in the group's own coordinates, so it turns with the rotation.
			// For a 720x1280 group the 50x50 button sits at (670, 1230). This line reads getWidth
			// and getHeight, so setSize must run first.
			closeButton.setPosition(getWidth()-closeButton.getWidth(), getHeight()-closeButton.getHeight());
			addActor(closeButton);
			
			addListeners();
		}
	}

	private void addListeners(){
		adImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// An exception from the sound or from openURI is caught and dropped, so
				// super.clicked still runs.
				try {
					AudioManager.playSound("sound.button.click");
					Gdx.net.openURI(adData.getDownloadUrl());
				} catch (Exception e) {
				}
				super.clicked(event, x, y);
			}
		});
		
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
				super.clicked(event, x, y);
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);

		// act keeps running on hidden actors, so this check polls every frame until the download
		// finishes and then shows the ad.
		if(adImage!=null && adImage.isLoaded()){
			this.setVisible(true);
		}else{
			this.setVisible(false);
		}
	}

	
	
}
