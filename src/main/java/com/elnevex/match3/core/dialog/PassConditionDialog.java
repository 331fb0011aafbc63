/*
 * Builds the pre-level panel for one level. It loads a layout and fills in the level number, a
 * target bar for the pass condition and the stars saved for that level, then slides the panel in
 * from the left. Play starts the level through the game screen when a life is left, consuming one
 * outside debug mode; otherwise it nests a BuyLivesDialog. Close slides the panel back out and
 * then runs the optional close callback.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.uiediter.ActionParser;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.utils.GameDataManager;

public class PassConditionDialog extends Group {
	private Runnable closeCallback;

	/**
	 * level is final because the play listener reads it later to pick the level the game screen
	 * loads.
	 */
	public PassConditionDialog(final int level,PassCondition condition) {
		Group root = UiFileUtils.loadGroup("ui/component/passcondition_dialog.xml");
		setSize(root.getWidth(), root.getHeight());
		addActor(root);

		Label levelLabel = root.findActor("levelLabel");
		levelLabel.setText("Level " + level);
		// Centering uses the preferred width, so the text must be set first; a two-digit level is
		// wider than a one-digit one.
		levelLabel.setX(levelLabel.getParent().getWidth() / 2 - levelLabel.getPrefWidth() / 2);

		Group targetGroup = root.findActor("targetGroup");
		PassConditionTargetBar conditionBar = new PassConditionTargetBar(condition);
		conditionBar.setPosition(targetGroup.getWidth() / 2 - conditionBar.getWidth() / 2,
				targetGroup.getHeight() / 2 - conditionBar.getHeight() / 2 - 20);
		targetGroup.addActor(conditionBar);

		final Actor play = root.findActor("play");
		final Actor close = root.findActor("close");
		final Actor grayBg = root.findActor("grayBg");
		final Actor star1 = root.findActor("star1");
		final Actor star2 = root.findActor("star2");
		final Actor star3 = root.findActor("star3");
		
		LevelData levelData = GameDataManager.getInstance().getLevelData(level);
		// Without saved data no star is touched. Otherwise starNum 2, for example, shows star1 and
		// star2 and leaves star3 as the layout had it.
		if(levelData != null){
			int starNum = levelData.getStarNum();
			if(starNum >= 1)
				star1.setVisible(true);
			if(starNum >= 2)
				star2.setVisible(true);
			if(starNum >= 3)
				star3.setVisible(true);
		}

		// The origin is centered first so any scale or rotation in the parsed action pivots on the
		// button's middle.
		play.setOrigin(play.getWidth() / 2, play.getHeight() / 2);
		play.addAction(ActionParser.getAction("buttonActive"));

		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");

				if (GameDataManager.getInstance().getLives() > 0) {
					// The life check reads the stored count at tap time, and the dialog is removed
					// before the screen switch.
					PassConditionDialog.this.remove();
					if(!GameConstants.debugMode){
						GameDataManager.getInstance().consumeLives(1);
					}
					
					MainGame game = (MainGame) GameHolder.getGame();
					game.gameScreen.setLevelNumber(level);
					game.switchScreen(game.gameScreen);
				} else {
					BuyLivesDialog buyLives = new BuyLivesDialog();
					// Added as a child, the lives dialog draws above this panel and leaves with it
					// if the panel is removed.
					PassConditionDialog.this.addActor(buyLives);
				}
				super.clicked(event, x, y);
			}
		});

		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				// The backdrop is hidden at once, then the panel slides a stage width left, removes itself
				// and runs the callback.
				grayBg.setVisible(false);
				root.addAction(Actions.sequence(Actions.moveBy(-GameConstants.baseWidth, 0, 0.2f, Interpolation.swingIn), Actions.run(new Runnable() {
					@Override
					public void run() {
						PassConditionDialog.this.remove();
						if (closeCallback != null) {
							closeCallback.run();
						}
					}
				})));
				super.clicked(event, x, y);
			}
		});

		// Starts a stage width to the left and slides in over 0.15 s. The backdrop fades to 0.7 alpha only
		// after arrival.
		root.setPosition(-GameConstants.baseWidth, 0);
		root.addAction(Actions.sequence(Actions.moveBy(GameConstants.baseWidth, 0, 0.15f, Interpolation.swingOut), Actions.run(new Runnable() {
			@Override
			public void run() {
				grayBg.setVisible(true);
				// alpha(0) resets the backdrop first, so each slide-in fades from fully clear.
				grayBg.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.7f, 0.1f)));
			}
		})));
	}

	public void setCloseCallback(Runnable closeCallback) {
		this.closeCallback = closeCallback;
	}
}
