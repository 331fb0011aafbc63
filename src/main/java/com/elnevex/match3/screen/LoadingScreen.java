/*
 * Second startup screen. onShow queues the map, elements, game, leaderboard, others and animations
 * textures plus sounds, then shows a progress bar, an icon ad row and a full-screen ad. Each
 * frame, act copies AssetManager progress into the bar and steps loading. Once everything is
 * loaded, it runs the UI, animations and online-config loaders once and may show an interstitial.
 * It then switches to a screen chosen from a system property, the login state and a stored
 * re-login flag, and disposes itself.
 */
package com.elnevex.match3.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.scene2d.ui.actors.ProgressBar;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AssetLoader;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.promo.FullScreenAdActor;
import com.elnevex.match3.core.promo.IconAdRow;
import com.elnevex.match3.core.utils.LocalDataStore;
import com.elnevex.match3.startup.AnimationsLoader;
import com.elnevex.match3.startup.OnlineConfigsLoader;
import com.elnevex.match3.startup.UiLoader;

/**
 * 启动加载屏幕
 *
 */
public class LoadingScreen extends BaseScreen {
    Group loadingUi;

    private ProgressBar progressBar;
    private AssetLoader assetLoader = AssetLoader.getInstance();
    /** Set once loading has ended, so the init tasks and the switch run once. */
    private boolean loaded;

    private void runInitTasks() {
        new UiLoader().run();
        new AnimationsLoader().run();
        new OnlineConfigsLoader().run();
    }

    private void addIcons() {
        // Searched from the stage root, so showLoadingBar must already have added the layout; the
        // row is centred, e.g. a frame 400 wide and a row 300 wide give x 50.
        Group frame = stage.getRoot().findActor("iconsGroup");
        IconAdRow iconAdRow = new IconAdRow();
        iconAdRow.setPosition(frame.getWidth() / 2 - iconAdRow.getWidth() / 2, frame.getHeight() / 2 - iconAdRow.getHeight() / 2);
        frame.addActor(iconAdRow);
    }

    private void addFullScreenAd() {
        FullScreenAdActor fullScreenAdActor = new FullScreenAdActor();
        // Added straight to the stage after the layout and icons, so it draws on top of them.
        stage.addActor(fullScreenAdActor);
    }

    private void loadAssets() {
        assetLoader.loadTextures("image/map");
        assetLoader.loadTextures("image/elements");
        assetLoader.loadTextures("image/game");
        assetLoader.loadTextures("image/leaderboard");
        assetLoader.loadTextures("image/others");
        assetLoader.loadTextures("image/animations");
        assetLoader.loadSounds("sound/");
    }

    private void showLoadingBar() {
        loadingUi = UiFileUtils.loadGroup("ui/screen/loading.xml");
        stage.addActor(loadingUi);
        Group frame = loadingUi.findActor("loadingGroup");
        TextureRegion bgRegion = UiFactory.getRegion("menu/progressBg");
        TextureRegion progressRegion = UiFactory.getRegion("menu/progressBar");
        // Max value 1 matches AssetManager progress, which runs from 0 to 1, so act can pass
        // progress in unchanged.
        progressBar = new ProgressBar(1, bgRegion, progressRegion);
        progressBar.setSize(frame.getWidth(), frame.getHeight());
        progressBar.setValue(0);
        frame.addActor(progressBar);
        animateTitle();
    }

    private void animateTitle() {
        Image title = loadingUi.findActor("gameName");
        // The title sways 10 px right and back, 2 s each way, forever.
        title.addAction(Actions.forever(Actions.sequence(Actions.moveBy(10, 0, 2), Actions.moveBy(-10, 0, 2))));
    }


    @Override
    protected void act(float delta) {
        progressBar.setValue(assetLoader.getAssetManager().getProgress());
        // update() loads another step and returns true only once the queue is empty; the flag also
        // covers the frames during the 0.2 s delay below.
        if (!loaded && assetLoader.getAssetManager().update()) {
            loaded = true;
            runInitTasks();
            // When an ad service exists, a random coin flip shows the interstitial on about half
            // of launches.
            if (LorroLix.adService != null && MathUtils.randomBoolean()) {
                LorroLix.adService.showInterstitial();
            }
            final MainGame game = (MainGame) GameHolder.getGame();
            // -Ddev.screen=map or =bmob opens a developer screen in place of the menu.
            String devScreen = System.getProperty("dev.screen");
            if (devScreen != null) {
                game.switchScreen("map".equals(devScreen) ? game.mapScreen : game.bmobTestScreen);
                this.dispose();
            } else if (SocialSession.instance != null && SocialSession.instance.isLoggedIn()) {
                // First time while logged in: sync, set the re-login flag, and go to the menu after
                // 0.2 s. Once the flag is set, go straight to the level map.
                if (!LocalDataStore.getInstance().isReLogin()) {
                    SocialSession.instance.syncData();
                    LocalDataStore.getInstance().setReLogin();
                    stage.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            game.switchScreen(game.menuScreen);
                            dispose();
                        }
                    })));
                } else {
                    game.switchScreen(game.levelMapScreen);
                    this.dispose();
                }

            } else {
                // Without a logged-in session, the flag is set and the menu is shown.
                LocalDataStore.getInstance().setReLogin();
                game.switchScreen(game.menuScreen);
                this.dispose();
            }
        }
    }

    @Override
    public void onShow() {
        // Assets are queued before the UI is built; the bar then fills as act steps loading.
        loadAssets();
        showLoadingBar();
        addIcons();
        addFullScreenAd();
    }

    @Override
    protected void onResume() {
        // Plays the level background music at volume 0.7 on each resume.
        AudioManager.playMusic("music.level.bg", 0.7f);
        super.onResume();
    }
}
