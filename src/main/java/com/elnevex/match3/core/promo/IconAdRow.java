/*
 * Lays out a horizontal row of small clickable ad icons, each a remote image centred in a white
 * frame. The row asks for up to count ads, places the items at fixed steps of spacing along x, and
 * takes its own size from the first item. Each item hides itself until its image loads, and a tap
 * on an item opens that ad's download URI.
 */
package com.elnevex.match3.core.promo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;

import java.util.List;

public class IconAdRow extends Group {

	/**
	 * Both static fields are read only when a row is built, so a change affects only rows built
	 * afterwards.
	 */
	public static float spacing = 135;
	public static int count = 3;

	public IconAdRow() {
		List<AdGame> items = AdGameUtil.getIconAdGameList(count);
		// On a null or empty list the row has no children and keeps its 0x0 size.
		if(items!=null && items.size()>0){
			IconAdItem firstItem = null;
			for(int i=0;i<items.size();i++){
				AdGame adGame = items.get(i);
				IconAdItem iconAdItem = new IconAdItem(adGame);
				// The x position depends only on the index and spacing, not on item width, so
				// items start at 0, 135 and 270.
				iconAdItem.setPosition(spacing*i, 0);
				this.addActor(iconAdItem);
				firstItem = i==0?iconAdItem:firstItem;
			}
			// set size.
			this.setSize(spacing*(items.size()-1)+firstItem.getWidth(), firstItem.getHeight());
		}
	}

	public static class IconAdItem extends Group {
		public static float itemWidth = 100;
		public static float itemHeight = 100;
		Image frame;
		RemoteImage adImage;
		AdGame adGame;

		public IconAdItem(AdGame adGame) {
			this.adGame = adGame;
			init();
		}

		private void init() {
			float width = adGame.getWidth();
			float height = adGame.getHeight();

			if(width==0){
				width = itemWidth;
			}
			if(height==0){
				height = itemHeight;
			}

			frame = UiFactory.createImage("imageCommon/whiteFrame.png");
			// The frame is 10 larger on each axis, and the centring below leaves a 5-pixel border:
			// a 100x100 image sits at (5,5) inside a 110x110 item.
			frame.setSize(width+10, height+10);
			this.setSize(frame.getWidth(), frame.getHeight());
			addActor(frame);

			Image blankImage = UiFactory.createBlankImage((int)width,(int)height);
			adImage = new RemoteImage(adGame.getImageName(), adGame.getImageUrl(), blankImage.getDrawable());
			adImage.setSize(width,height);
			adImage.setPosition(getWidth()/2-adImage.getWidth()/2, getHeight()/2-adImage.getHeight()/2);
			addActor(adImage);
			// The listener is on the item, not the image, so a tap on the frame border also opens
			// the ad. Any error from the sound or from openURI is dropped.
			this.addListener(new ClickListener(){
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
}
