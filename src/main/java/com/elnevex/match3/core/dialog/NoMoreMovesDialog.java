package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.ToastUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.utils.GameDataManager;

/**
 * Shown when a level runs out of moves or time. It offers a video ad or coins, slides out, then
 * runs the close, ad or booster callback.
 */
public class NoMoreMovesDialog extends Group {
	LabelButton watchAdButton, buyButton;
	Group dialogRoot;
	TopStatusBar statusBar;

	Label buyAmountLabel;
	Label adAmountLabel;
	
	Actor closeButton;
	Actor grayBackground;
	Runnable closeCallback;
	Runnable boosterCallback;
	Runnable watchAdCallback;
	GameBoard board;
	PassCondition condition;
	CurrState currState;
	/**
	 * initView must run first because it looks up the actors that updateAdButton and bindListeners
	 * use.
	 */
	public NoMoreMovesDialog(PassCondition condition, CurrState currState) {
		this.condition = condition;
		this.currState = currState;
		initView();
		updateAdButton();
		bindListeners();
		playEntrance();
	}
	
	private void initView() {
		dialogRoot = UiFileUtils.loadGroup("ui/component/nomoremoves_dialog.xml");
		setSize(dialogRoot.getWidth(), dialogRoot.getHeight());
		addActor(dialogRoot);

		Label titleLabel = dialogRoot.findActor("titleLabel");
		watchAdButton = dialogRoot.findActor("watchAdBtn");
		buyButton = dialogRoot.findActor("buyBtn");
		closeButton = dialogRoot.findActor("close");
		buyAmountLabel = dialogRoot.findActor("addLabel");
		adAmountLabel = dialogRoot.findActor("addLabel2");
		grayBackground = dialogRoot.findActor("grayBg");
		Group targetGroup = dialogRoot.findActor("targetGroup");

		// A time limit above 0 selects the time wording and the addTimes price; otherwise the
		// moves wording and the addMoves price.
		if(condition.getTimeLimitSeconds() > 0){
			titleLabel.setText("No more times");
			buyAmountLabel.setText("+10 Seconds");
			adAmountLabel.setText("+15 Seconds");
			buyButton.setText(""+BoosterType.addTimes.getPrice());
		}else{
			titleLabel.setText("No more moves");
			buyAmountLabel.setText("+3 Moves");
			adAmountLabel.setText("+5 Moves");
			buyButton.setText(""+BoosterType.addMoves.getPrice());
		}
		
		PassConditionBar conditionBar = new PassConditionBar(currState, condition);
		conditionBar.setPosition(targetGroup.getWidth() / 2 - conditionBar.getWidth() / 2,
				targetGroup.getHeight() / 2 - conditionBar.getHeight() / 2);
		targetGroup.addActor(conditionBar);
	}
	
	private void updateAdButton(){
		// The ad button is usable only when an ad service exists and a video is ready.
		if (LorroLix.adService != null && LorroLix.adService.isVideoAdLoaded()) {
			watchAdButton.getImage().setColor(Color.WHITE);
			watchAdButton.setTouchable(Touchable.enabled);
			watchAdButton.setText("Free");
		} else {
			watchAdButton.getImage().setColor(Color.LIGHT_GRAY);
			watchAdButton.setTouchable(Touchable.disabled);
			watchAdButton.setText("No Ad!");
		}
	}
	
	private void playEntrance(){
		setTouchable(Touchable.disabled);
		grayBackground.setColor(Color.CLEAR);
		grayBackground.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(1, 0.4f, Interpolation.pow3In)));
		// Starts a stage height above its rest position and drops by the same, so it lands at y = 0.
		dialogRoot.setPosition(0, GameConstants.baseHeight);
		dialogRoot.addAction(Actions.sequence(Actions.moveBy(0, -GameConstants.baseHeight, 0.4f, Interpolation.swingOut)
				,Actions.run(new Runnable() {
					@Override
					public void run() {
						// The status bar is created only after the slide-in, so statusBar is null
						// until then; buyMoves and dismiss dereference it, and the dialog takes
						// touches only from here on.
						showStatusBar();
						setTouchable(Touchable.enabled);
					}
				})));
	}
	
	private void showStatusBar(){
		statusBar = new TopStatusBar();
		// Centred on x = 360 and placed at y = 1280, then slid down by its own height.
		statusBar.setPosition(360-statusBar.getWidth()/2, 1280);
		getParent().addActor(statusBar);
		statusBar.addAction(Actions.moveBy(0, -statusBar.getHeight(), 0.2f, Interpolation.exp5));
	}
	
	private void bindListeners() {
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				dismiss(closeCallback);
				super.clicked(event, x, y);
			}
		});

		watchAdButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				watchAd();
				super.clicked(event, x, y);
			}
		});

		buyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				buyMoves();
				super.clicked(event, x, y);
			}
		});

	}

	private void watchAd() {
		if(LorroLix.adService != null){
			// The button is disabled while loading so a second tap cannot request another video.
			// On success the ad is recorded and the dialog closes with watchAdCallback; on failure
			// a toast shows the message and the button is set up again for a retry.
			watchAdButton.setText("loading...");
			watchAdButton.getImage().setColor(Color.LIGHT_GRAY);
			watchAdButton.setTouchable(Touchable.disabled);
			LorroLix.adService.showVideoAd(new ResultCallback() {
				@Override
				public void onResult(Result result) {
					if (result.success) {
						GameDataManager.getInstance().recordAdWatched();
						dismiss(watchAdCallback);
					} else {
						ToastUtils.show("size40", result.message, Color.RED, 1.5f, 0.5f, NoMoreMovesDialog.this);
						updateAdButton();
					}
				}
			});
		}
	}

	private void buyMoves() {
		// check coins
		final int coins = GameDataManager.getInstance().getCoins();
		// The deduction writes an absolute value from the balance read at tap time, coins - cost.
		// It runs as the coin image's first action. The price is the one the button shows.
		final int cost = (condition.getTimeLimitSeconds() > 0 ? BoosterType.addTimes : BoosterType.addMoves).getPrice();
		if (coins >= cost) {
			// One purchase per dialog: a second tap before it closes buys nothing.
			buyButton.setTouchable(Touchable.disabled);
			RunnableAction ra = Actions.run(new Runnable() {
				@Override
				public void run() {
					GameDataManager.getInstance().setCoins(coins-cost);
					statusBar.refresh();
				}
			});
			// The coin is added to the stage so it draws above the dialog. It flies from (368,
			// 1213) to (383, 463) in 0.5 s, grows to 1.2 in 0.2 s, then removes itself.
			Image img = UiFactory.createImage("game/coin");
			img.setSize(84, 88);
			img.setPosition(368, 1213);
			UiFactory.setOriginCenter(img);
			getStage().addActor(img);

			img.addAction(Actions.sequence(ra, Actions.moveTo(383, 463, 0.5f, Interpolation.pow2In), Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sineOut), Actions.removeActor()));

			// The 1 s delay lets the 0.7 s coin animation finish before the dialog closes.
			addAction(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					dismiss(boosterCallback);
				}
			})));
		} else {
			// open dialog
			statusBar.openShop();
		}
	}

	public void setBoard(GameBoard board) {
		this.board = board;
	}

	/**
	 * The backdrop fades and the status bar slides up and removes itself. After 0.2 s the panel
	 * drops a stage height and removes itself; the callback runs after removal and may be null.
	 */
	public void dismiss(final Runnable callback) {
		grayBackground.addAction(Actions.alpha(0, 0.2f, Interpolation.pow3In));
		statusBar.addAction(Actions.sequence(Actions.moveBy(0, statusBar.getHeight(), 0.2f, Interpolation.exp5), Actions.removeActor()));
		
		dialogRoot.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveBy(0, -GameConstants.baseHeight, 0.4f, Interpolation.swingOut), 
				Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
						if(callback != null){
							callback.run();
						}
					}
				})));
	}

	public void setBoosterCallback(Runnable boosterCallback) {
		this.boosterCallback = boosterCallback;
	}

	public void setWatchAdCallback(Runnable watchAdCallback) {
		this.watchAdCallback = watchAdCallback;
	}

	public void setCloseCallback(Runnable closeCallback) {
		this.closeCallback = closeCallback;
	}

}
