/*
 * Shows a pulsing remind ad picked at random. Tapping it opens a RecommendDialog for that ad in
 * the actor's parent, logs an analytics event, and then swaps in another random remind ad. Size,
 * position, origin and rotation come from the ad data, with 150 as the fallback on each axis. act
 * hides the actor whenever the current image is still loading, including right after each swap.
 */
package com.elnevex.match3.core.promo;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;

public class RemindAdActor extends Group {

	RemoteImage adImage;
	AdGame adGame;

	public RemindAdActor() {
		init();
	}

	private void init() {
		adGame = AdGameUtil.getRandomRemindAdGame();
		if (adGame != null) {
			float width = adGame.getWidth();
			float height = adGame.getHeight();
			float x = adGame.getX();
			float y = adGame.getY();
			float originX = adGame.getOriginX();
			float originY = adGame.getOriginY();
			float rotation = adGame.getRotation();

			if (width == 0) {
				width = 150;
			}
			if (height == 0) {
				height = 150;
			}

			Image blankImage = UiFactory.createBlankImage((int) width,
					(int) height);
			adImage = new RemoteImage(adGame.getImageName(),
					adGame.getImageUrl(), blankImage.getDrawable());
			adImage.setSize(width, height);
			addActor(adImage);

			setSize(width, height);
			setPosition(x, y);
			setOrigin(originX, originY);
			setRotation(rotation);
			// Grows to 120% over 1.2 s and shrinks back over 1.2 s, in an endless loop. Because
			// the action is on the group, it keeps running across reloads.
			this.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(
					1.2f, 1.2f, 1.2f /* duration */), Actions.scaleTo(1.0f,
					1.0f, 1.2f /* duration */))));

			addListeners();
		}
	}

	// Swaps the shown ad for another random remind ad.
	private void reload() {
		adGame = AdGameUtil.getRandomRemindAdGame();
		// If no ad is returned, adGame becomes null while the old image stays, so the next tap
		// passes null to RecommendDialog.
		if (adGame != null) {
			float width = adGame.getWidth();
			float height = adGame.getHeight();
			float x = adGame.getX();
			float y = adGame.getY();
			float originX = adGame.getOriginX();
			float originY = adGame.getOriginY();
			float rotation = adGame.getRotation();

			if (width == 0) {
				width = 150;
			}
			if (height == 0) {
				height = 150;
			}

			// The old image is detached before the new one is added, so the group holds just one
			// image at a time.
			adImage.remove();

			Image blankImage = UiFactory.createBlankImage((int) width,
					(int) height);
			adImage = new RemoteImage(adGame.getImageName(),
					adGame.getImageUrl(), blankImage.getDrawable());
			adImage.setSize(width, height);
			addActor(adImage);

			setSize(width, height);
			setPosition(x, y);
			setOrigin(originX, originY);
			// Neither the pulse nor the listener is added again, because both live on the group
			// and carry over.
			setRotation(rotation);
		}
	}
	
	private void addListeners() {
		// The listener is on the group, so it keeps working after reload replaces adImage.
		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				// The dialog is built before reload runs, so it shows the ad that was tapped, not
				// the next one.
				RecommendDialog recommendDialog = new RecommendDialog(adGame);
				// The dialog goes into the parent rather than this actor, so the pulse does not
				// scale or rotate it. getParent must be non-null when the actor is tapped.
				getParent().addActor(recommendDialog);
				if (LorroLix.analyticsService != null) {
					LorroLix.analyticsService.onEvent(GameConfig.eventClickRecommendReminder);
				}
				
				reload();
				super.clicked(event, x, y);
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (adImage != null && adImage.isLoaded()) {
			this.setVisible(true);
		} else {
			this.setVisible(false);
		}
	}
}
