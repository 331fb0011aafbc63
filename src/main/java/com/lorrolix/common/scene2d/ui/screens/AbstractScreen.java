/*
 * Routes the libGDX screen lifecycle to empty protected hooks that subclasses override. buildScene
 * runs the build hooks, update forwards to act, and resume and hide forward to onResume and
 * onHide. pause is left as StageScreen's empty method.
 */
package com.lorrolix.common.scene2d.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of the game's screens. show() builds the screen through the hooks in this order: onShow()
 * adds the actors, bindListeners() wires them, onStart() runs after. The back key (or Escape)
 * calls onBackPressed().
 */
public class AbstractScreen extends StageScreen {
	/** The stage's root group. */
	protected Group root;

	public AbstractScreen() {
		// stage.clear() empties the root but keeps the same Group, so this reference stays valid
		// across shows.
		root = stage.getRoot();
	}

	public Stage getStage() {
		return stage;
	}

	@Override
	public void buildScene() {
		// Added on every show: clearing the stage drops the root's listeners.
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					onBackPressed();
					// Returning true marks the key as handled.
					return true;
				}
				return false;
			}
		});
		onShow();
		bindListeners();
		onStart();
	}

	@Override
	public void setupInput() {
		super.setupInput();
		// Catching BACK keeps Android from handling the key itself, so it reaches the stage's
		// listener instead.
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	@Override
	protected void update(float delta) {
		act(delta);
	}

	@Override
	public void resume() {
		// Replaces StageScreen's empty resume with the subclass hook.
		onResume();
	}

	@Override
	public void hide() {
		onHide();
	}

	/** Per-frame logic, before the stage acts and draws. */
	protected void act(float delta) {
	}

	/** Builds the UI. */
	protected void onShow() {
	}

	/** Adds listeners to the actors that onShow() made. */
	protected void bindListeners() {
	}

	protected void onStart() {
	}

	protected void onBackPressed() {
	}

	/** Runs when the screen becomes current, at the end of a transition, and when the app resumes. */
	protected void onResume() {
	}

	protected void onHide() {
	}
}
