/*
 * Shows one ad, picked by AdGameUtil.getRandomMoreAdGame, as a remote image that pulses in scale
 * forever. Tapping the image opens the ad's download URI. Size, position, origin and rotation come
 * from the ad data. act keeps the actor hidden until the image has loaded, and when no ad is
 * returned the actor stays empty and hidden.
 */
package com.elnevex.match3.core.promo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;

public class PulseAdActor extends Group {

	/**
	 * These are the fallback sizes for an axis where the ad data gives 0. The locals in init
	 * shadow them, which is why init reads them through the class name.
	 */
	public static float width = 220;
	public static float height = 220;
	RemoteImage adImage;
	AdGame adGame;
	public PulseAdActor() {
		init();
	}

	private void init() {
		adGame = AdGameUtil.getRandomMoreAdGame();
		if(adGame!=null){
			// Sizing comes from the ad data, with the static width and height as the fallback.
			float width = adGame.getWidth();
			float height = adGame.getHeight();
			float x = adGame.getX();
			float y = adGame.getY();
			float originX = adGame.getOriginX();
			float originY = adGame.getOriginY();
			float rotation = adGame.getRotation();

			if(width==0){
				width = PulseAdActor.width;
			}
			if(height==0){
				height = PulseAdActor.height;
			}
			Image blankImage = UiFactory.createBlankImage((int)width,(int)height);
			adImage = new RemoteImage(adGame.getImageName(), adGame.getImageUrl(), blankImage.getDrawable());
			adImage.setSize(width, height);
			addActor(adImage);
			setSize(width, height);
			setPosition(x, y);
			setOrigin(originX, originY);
			setRotation(rotation);
			// Grows to 110% over one second and shrinks back over one second, in an endless loop.
			// The scale turns about the origin set above and also applies to the child image.
			this.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.1f, 1.1f, 1f /* duration */),
					Actions.scaleTo(1.0f, 1.0f, 1f /* duration */)
					)));
			addListeners();
		}
	}

	private void addListeners(){
		// Only the image has a listener. Exceptions from the sound or from openURI are caught and
		// dropped, so super.clicked still runs.
		adImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					AudioManager.playSound("sound.button.click");
					Gdx.net.openURI(adGame.getDownloadUrl());
				} catch (Exception e) {
				}
				super.clicked(event, x, y);
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(adImage!=null && adImage.isLoaded()){
			this.setVisible(true);
		}else{
			this.setVisible(false);
		}
	}
}
