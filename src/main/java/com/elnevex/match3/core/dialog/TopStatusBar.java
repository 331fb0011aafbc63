/*
 * Shows lives, coins and a countdown to the next life, all read from GameDataManager. refresh
 * copies lives, coins and the last-lost-life time into fields and labels. act runs each frame and
 * recomputes the remaining time from that start; once it runs out, act asks GameDataManager to
 * update lives and refreshes. The two buttons open BuyLivesDialog or the coin shop in the bar's
 * parent, so the bar must be added to a group first.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.core.utils.GameDataManager;

public class TopStatusBar extends Group {
	/**
	 * Milliseconds since the epoch, taken from getLastLostLifeTime; the 15-minute countdown is
	 * measured from it.
	 */
	long recoverStartTime;
	
	Label livesLabel;
	Label coinsLabel;
	Label timeLabel;
	
	ImageButton addLivesButton;
	ImageButton addCoinsButton;
	
	/**
	 * Snapshots from the last refresh; addCoins updates the coin label but not this field.
	 */
	int lives;
	int coins;
	
	public TopStatusBar() {
		initView();
		
		refresh();
	}
	
	/**
	 * Formats whole seconds as minutes and zero-padded seconds: 125000 ms gives 125 s, so 2:05.
	 */
	private String formatTime(long spanTime){
		int seconds = (int)(spanTime/1000);
		int min = seconds/60;
		seconds = seconds%60;
		return min+":"+(seconds<10?("0"+seconds):(""+seconds));
	}
	
	private void initView() {
		Group statusBar = UiFileUtils.createActor("myTopBag", Group.class);
		setSize(statusBar.getWidth(), statusBar.getHeight());
		statusBar.setPosition(0, 0);
		addActor(statusBar);
		
		livesLabel = statusBar.findActor("myLivesLabel");
		coinsLabel = statusBar.findActor("myCoinsLabel");
		timeLabel = statusBar.findActor("timeLabel");
		addLivesButton = statusBar.findActor("addLives");
		addCoinsButton = statusBar.findActor("addCoins");
		
		addLivesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");

				BuyLivesDialog dlg = new BuyLivesDialog();
				dlg.setCallback(TopStatusBar.this);
				getParent().addActor(dlg);
				
				super.clicked(event, x, y);
			}
		});
		
		addCoinsButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The interstitial is requested before the shop opens; openShop plays the click
				// sound for this button.
				if(LorroLix.adService != null){
					LorroLix.adService.showInterstitial();
				}
				
				openShop();
				
				super.clicked(event, x, y);
			}
		});
	}
	
	/**
	 * Public so that NoMoreMovesDialog can open the shop when the player cannot afford a purchase;
	 * the shop dialog gets this bar as its argument.
	 */
	public void openShop(){
		AudioManager.playSound("sound.button.click");
		
		BuyCoinDialog buyCoinDialog = new BuyCoinDialog(this);
		getParent().addActor(buyCoinDialog);
	}
	
	//add coins
	public synchronized void addCoins(int num){
		GameDataManager.getInstance().addCoins(num);
		coinsLabel.setText(""+GameDataManager.getInstance().getCoins());
	}
	
	@Override
	public void act(float delta) {
		// a life recovers every 15 minutes
		long span = 900000L - (System.currentTimeMillis() - recoverStartTime);
		// Once the interval has passed, lives are recomputed and refresh() reloads lives, coins
		// and the start time, from which the span is measured again.
		if(span <= 0){
			GameDataManager.getInstance().updateLives();
			refresh();
			span = 900000L - (System.currentTimeMillis() - recoverStartTime);
		}
		// At 10 or more lives, the Full text set in refresh is left alone.
		if(lives < 10){
			timeLabel.setText(formatTime(span));
			timeLabel.setX(timeLabel.getParent().getWidth()/2 - timeLabel.getPrefWidth()/2);
		}
		
		super.act(delta);
	}

	public void refresh(){
		lives = GameDataManager.getInstance().getLives();
		coins = GameDataManager.getInstance().getCoins();
		recoverStartTime = GameDataManager.getInstance().getLastLostLifeTime();
		
		livesLabel.setText(""+lives);
		livesLabel.setX(livesLabel.getParent().getWidth()/2 - livesLabel.getPrefWidth()/2);
		
		coinsLabel.setText(""+coins);
		coinsLabel.setX(coinsLabel.getParent().getWidth()/2 - coinsLabel.getPrefWidth()/2);
		
		// 10 is the cap: the add-lives button is greyed out and stops taking touches; below it the
		// button is restored.
		if(lives >= 10){
			addLivesButton.getImage().setColor(Color.LIGHT_GRAY);
			addLivesButton.setTouchable(Touchable.disabled);
			
			timeLabel.setText("Full");
			timeLabel.setX(timeLabel.getParent().getWidth()/2 - timeLabel.getPrefWidth()/2);
		}else{
			addLivesButton.getImage().setColor(Color.WHITE);
			addLivesButton.setTouchable(Touchable.enabled);
			// Example: a life lost 20 minutes ago gives 900000 - 1200000, which is negative, so
			// the label shows 0:00.
			long span = 900000L - (System.currentTimeMillis() - recoverStartTime);
			if(span < 0){
				span = 0;
			}
			timeLabel.setText(formatTime(span));
			timeLabel.setX(timeLabel.getParent().getWidth()/2 - timeLabel.getPrefWidth()/2);
		}
	}
}
