/*
 * Implements the libGDX Screen contract around one Stage. render runs update, acts, clears to
 * black and draws; resize and dispose go to the stage. pause, resume and hide are left empty for
 * subclasses to override.
 */
package com.lorrolix.common.scene2d.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lorrolix.common.GameConstants;

/**
 * A screen drawn by one stage of GameConstants.baseWidth x baseHeight. A screen is shown again
 * later, so show() clears the stage before buildScene() fills it.
 */
public class StageScreen implements Screen {
	protected Stage stage;

	public StageScreen() {
		// StretchViewport scales the fixed virtual size to fill the window, distorting the aspect
		// ratio rather than adding bars.
		stage = new Stage(new StretchViewport(GameConstants.baseWidth, GameConstants.baseHeight));
	}

	/**
	 * Per-frame logic, before the stage acts and draws.
	 */
	protected void update(float delta) {
	}

	public void buildScene() {
	}

	public void setupInput() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void show() {
		stage.clear();
		buildScene();
		// Set on every show, replacing whatever input processor was set before.
		setupInput();
	}

	@Override
	public void render(float delta) {
		update(delta);
		stage.act(delta);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true recentres the camera, so world coordinates stay 0..baseWidth by 0..baseHeight.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
