/*
 * First startup screen: it runs the actions loader, queues the menu and common textures, music,
 * fonts and particles, and shows a logo stretched to the base size with a full-screen ad over it.
 * act steps the AssetManager each frame and, once all assets are loaded, switches to loadingScreen
 * and disposes this screen.
 */
package com.elnevex.match3.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.utils.AssetLoader;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.promo.FullScreenAdActor;
import com.elnevex.match3.startup.ActionsLoader;

/**
 * 启动加载屏幕
 *
 */
public class SplashScreen extends BaseScreen {
    Texture logoTexture;

    private AssetLoader assetLoader = AssetLoader.getInstance();


    private void addFullScreenAd() {
        FullScreenAdActor fullScreenAdActor = new FullScreenAdActor();
        stage.addActor(fullScreenAdActor);
    }

    private void loadAssets() {
        new ActionsLoader().run();
        assetLoader.loadTextures("image/menu");
        assetLoader.loadTextures("image/common");
        assetLoader.loadMusic("music/");
        assetLoader.loadFonts("fnt/");
        assetLoader.loadParticles("particle/");
    }


    @Override
    protected void act(float delta) {

        // True only when every queued asset is loaded, so the switch happens on the first such
        // frame.
        if (assetLoader.getAssetManager().update()) {
            final MainGame game = (MainGame) GameHolder.getGame();
            game.switchScreen(game.loadingScreen);
            dispose();
        }

    }

    @Override
    protected void onShow() {
        loadAssets();
        logoTexture = UiFactory.createTexture("imageCommon/logo.png");
        Image logo = new Image(logoTexture);
        logo.setSize(GameConstants.baseWidth, GameConstants.baseHeight);
        stage.addActor(logo);
        addFullScreenAd();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Frees the logo texture created in onShow, so onShow must have run before dispose.
        logoTexture.dispose();
    }
}
