/*
 * Builds a rate prompt from the "rateDialog" layout, with a pulsing rate button and a close
 * button. Either button plays the click sound, detaches the dialog, and then runs its own optional
 * callback. The rate button also logs an analytics event after its callback.
 */
package com.elnevex.match3.core.promo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.utils.UiAnimations;

public class RateDialog extends Group {
	private Actor rateButton;
	private Actor closeButton;
	/**
	 * Both callbacks are read when clicked and may be null, in which case the button only closes
	 * the dialog.
	 */
	private Runnable rateCallback;
	private Runnable closeCallback;
	
	public RateDialog() {
		this(true);
	}
	public RateDialog(boolean withAd) {
		// The layout must contain children named rate and close, because addListeners uses both
		// without a null check.
		Group dialog = UiFileUtils.createActor("rateDialog", Group.class);
		dialog.setVisible(true);
		dialog.setPosition(0, 0);
		setSize(dialog.getWidth(), dialog.getHeight());
		addActor(dialog);
		rateButton = dialog.findActor("rate");
		closeButton = dialog.findActor("close");
		
		UiAnimations.pulseActor(rateButton);
		addListeners();
	}

	private void addListeners(){
		rateButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				// The dialog is removed before the callback runs, so the callback sees it already
				// detached and may show something else in its place.
				remove();
				if(rateCallback!=null){
					rateCallback.run();
				}
				if(LorroLix.analyticsService!=null){
					LorroLix.analyticsService.onEvent(GameConfig.eventClickRateImage);
				}
				super.clicked(event, x, y);
			}
		});
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				remove();
				if(closeCallback!=null){
					closeCallback.run();
				}
				super.clicked(event, x, y);
			}
		});
	}
	
	public void setRateCallback(Runnable rateCallback) {
		this.rateCallback = rateCallback;
	}
	public void setCloseCallback(Runnable closeCallback) {
		this.closeCallback = closeCallback;
	}
}
