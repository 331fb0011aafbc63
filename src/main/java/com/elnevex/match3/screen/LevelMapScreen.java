/*
 * Shows the scrolling level map. onShow reads progress and login state, loads the platform's
 * layout of background, map layer and button layer, and builds one LevelHead per level inside a
 * vertical ScrollPane. It then places a bobbing pointer on the next level, scrolls to the level of
 * interest and may slide the pointer into a level that it then opens. Clicking a playable head
 * opens a PassConditionDialog, and the menu, shop, profile, leaderboard, message and exit buttons
 * open dialogs, a settings panel or other MainGame screens. Each frame, act hides map children
 * that lie outside the stage. setPendingLevel and setAutoAdvance only matter if called before
 * onShow, which reads them.
 */
package com.elnevex.match3.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.dialog.BuyBoosterDialog;
import com.elnevex.match3.core.dialog.LevelHead;
import com.elnevex.match3.core.dialog.PassConditionDialog;
import com.elnevex.match3.core.dialog.ProfileDialog;
import com.elnevex.match3.core.dialog.TopStatusBar;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.LevelState;
import com.elnevex.match3.core.promo.RemindAdActor;
import com.elnevex.match3.core.utils.ButtonPositions;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;
import com.elnevex.match3.core.view.HeadGroup;
import com.elnevex.match3.core.view.UnreadBadge;

import java.util.ArrayList;
import java.util.List;

public class LevelMapScreen extends BaseScreen {
    /**
     * Layer from the layout that holds the map ScrollPane; it goes on the stage between the
     * background image and buttonGroup.
     */
    Group levelGroup;
    /**
     * Top layer for the header bar, the ad actor and every dialog, so all of them draw above the
     * map.
     */
    Group buttonGroup;
    Group mapGroup;
    Group levelPointer;
    Group messageGroup;
    Actor leaderboardButton;
    Actor shopButton;
    Actor menuButton;
    Group levelSettingGroup;
    Button soundOnButton;
    Button soundOffButton;
    Button musicOnButton;
    Button musicOffButton;
    Button profileButton;
    Button exitButton;
    Actor settingBg;
    UserInfo user;
    UnreadBadge messageWidget;
    TopStatusBar headerBar;

    /**
     * Level heads of the current build; buildMap removes each from its parent and empties the list
     * before adding new ones.
     */
    List<Actor> levelActors;

    ScrollPane mapScrollPane;
    Vector2 localPos;

    /**
     * Y of the last level's button; the coming soon image is placed 100 above it and closes the
     * top of the map.
     */
    private float comingSoonY;


    /**
     * Highest passed level from GameDataManager; scrollToCurrentLevel treats 0 as nothing passed
     * and scrolls to the map bottom.
     */
    private int maxPassLevel;


    /**
     * Level to scroll to and, with autoAdvance, to open after the pointer animation; only positive
     * values are used for scrolling.
     */
    private int pendingLevel;
    /**
     * Reused by isOffScreen, which runs for every map child each frame, so the check allocates no
     * new vector.
     */
    Vector2 tmpVector = new Vector2();

    /**
     * 判断actor是否在屏幕外面
     */
    private boolean isOffScreen(Actor button) {
        // Converts the actor's own origin to stage coordinates; the actor counts as off screen
        // only when its whole box lies past one stage edge. Example: stage height 800, actor
        // height 100 at stage y -120 gives a top at -20, which is below 0, so it is off screen; at
        // y -80 its top shows.
        localPos = button.localToStageCoordinates(tmpVector.set(0, 0));
        return localPos.x + button.getWidth() < 0 || localPos.x > stage.getWidth()
                || localPos.y > stage.getHeight() || localPos.y + button.getHeight() < 0;

    }

    /**
     * Must run first in onShow: buildUi reads user, and buildMap reads maxPassLevel, comingSoonY
     * and levelActors.
     */
    private void initData() {
        levelActors = new ArrayList<>();
        maxPassLevel = GameDataManager.getInstance().getMaxPassLevel();
        comingSoonY = ButtonPositions.getButtonPosition(GameConfig.levelCount).y;
        // Reset on every show so that a logged-out session keeps no user from an earlier show.
        user = null;
        if (SocialSession.instance != null && SocialSession.instance.isLoggedIn()) {
            user = OnlineGamePreferencesHelper.getInstance().getCurrUser();
        }
    }

    private void buildUi() {
        // Chooses the iOS or the default layout file; whichever is loaded must define every actor
        // looked up below.
        Group root = UiFileUtils.loadGroup(LorroLix.platform == LorroLix.Platform.ios ? "ui/screen/level_ios.xml" : "ui/screen/level.xml");
        Image image = root.findActor("levelBg");
        levelGroup = root.findActor("levelGroup");
        buttonGroup = root.findActor("buttonGroup");
        // With zero size the group's own bounds catch no touches, so taps between its children
        // reach the map layer underneath.
        buttonGroup.setSize(0, 0);

        menuButton = root.findActor("menu");
        leaderboardButton = root.findActor("leaderboard");
        shopButton = root.findActor("shop");
        messageGroup = root.findActor("messageGroup");
        Group group = root.findActor("settingGroup");
        // The settings panel is created apart from the layout and starts hidden; origin 0,0 makes
        // its scale animations grow from the bottom-left corner.
        levelSettingGroup = UiFileUtils.createActor(LorroLix.platform == LorroLix.Platform.ios ? "iosLevelSettingGroup" : "levelSettingGroup", Group.class);
        levelSettingGroup.setPosition(0, 0);
        levelSettingGroup.setVisible(false);
        levelSettingGroup.setOrigin(0, 0);
        group.addActor(levelSettingGroup);

        soundOnButton = levelSettingGroup.findActor("soundOn");
        soundOffButton = levelSettingGroup.findActor("soundOff");
        musicOnButton = levelSettingGroup.findActor("musicOn");
        musicOffButton = levelSettingGroup.findActor("musicOff");

        profileButton = levelSettingGroup.findActor("profile");
        exitButton = levelSettingGroup.findActor("exit");
        settingBg = levelSettingGroup.findActor("bg");
        // Stretched over the whole stage so a tap anywhere outside the panel's buttons lands on it
        // and closes the panel.
        settingBg.setSize(stage.getWidth(), stage.getHeight());


        headerBar = new TopStatusBar();
        // Starts just above the top edge; after 0.1 s it slides down by its own height in 0.2 s.
        headerBar.setPosition(0, stage.getHeight());
        buttonGroup.addActor(headerBar);
        headerBar.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(0, -headerBar.getHeight(), 0.2f, Interpolation.exp5)));

        // This order stacks background, then map layer, then buttons; addActor also takes each
        // actor out of the loaded root.
        stage.addActor(image);
        stage.addActor(levelGroup);
        stage.addActor(buttonGroup);

        addMessageWidget();
        addRemindAd();

    }

    private void addMessageWidget() {
        // Without a logged-in user or an object id, the badge gets null in place of an id.
        if (user != null && user.getObjectId() != null) {
            messageWidget = new UnreadBadge(user.getObjectId(), "map/message", messageGroup.getWidth(), messageGroup.getHeight(), "size48");
        } else {
            messageWidget = new UnreadBadge(null, "map/message", messageGroup.getWidth(), messageGroup.getHeight(), "size48");
        }
        messageGroup.addActor(messageWidget);
    }


    private void addRemindAd() {
        // Placed in buttonGroup so the ad actor draws above the map.
        RemindAdActor actor = new RemindAdActor();
        buttonGroup.addActor(actor);
    }

    /**
     * The pointer marks the first level not yet passed, capped at the last level. Example:
     * maxPassLevel 10 gives level 11.
     */
    private void addCurrentPointer() {
        int currentLevel = maxPassLevel + 1;
        currentLevel = currentLevel > GameConfig.levelCount ? GameConfig.levelCount : currentLevel;
        Vector2 buttonPos = ButtonPositions.getButtonPosition(currentLevel);
        if (buttonPos != null) {
            // Added to mapGroup after the level heads, so it draws above them and scrolls with the
            // map; touch is disabled so taps reach the head beneath it.
            levelPointer = new HeadGroup();
            levelPointer.setTouchable(Touchable.disabled);
            levelPointer.setPosition(buttonPos.x, buttonPos.y);
            mapGroup.addActor(levelPointer);
            levelPointer.clearActions();
            // Bobs 12 px up and back down, 0.5 s each way, forever.
            levelPointer.addAction(forever(sequence(Actions.moveBy(0, 12, 0.5f), Actions.moveBy(0, -12, 0.5f))));
        }
    }

    private void scrollToCurrentLevel() {
        //scroll to the position
        Vector2 current = pendingLevel > 0 ? ButtonPositions.getButtonPosition(pendingLevel) : (maxPassLevel == 0 ? new Vector2(0, 0) : ButtonPositions.getButtonPosition(maxPassLevel));
        // Example: a button at y 1500 on an 800-high stage gives scrollY 1150, and scrollTo then
        // receives y 1950 and height 800.
        final float scrollY = current.y - stage.getHeight() / 2 + 50;
        // Deferred by 0.05 s so the scroll is applied on a later frame, not during construction.
        // The shown band runs from scrollY up one stage height; scrollTo takes that band's top.
        mapScrollPane.addAction(Actions.delay(0.05f, Actions.run(new Runnable() {
            @Override
            public void run() {
                mapScrollPane.scrollTo(0, scrollY + stage.getHeight(), stage.getWidth(), stage.getHeight());
            }
        })));
    }


    /**
     * 恭喜通关后，播放解锁关卡动画
     */
    private void playUnlockAnimation() {
        // Runs only when autoAdvance is set and the pending level directly follows the last
        // passed one. Needs levelPointer from addCurrentPointer.
        if (autoAdvance && pendingLevel != 0 && levelPointer != null && pendingLevel == maxPassLevel + 1) {
            // Keeps the target spot set by addCurrentPointer, jumps the pointer next to the last
            // passed level's button (offset 10,10), then slides it back over 1 s.
            float x = levelPointer.getX();
            float y = levelPointer.getY();
            Vector2 maxPassPos = ButtonPositions.getButtonPosition(maxPassLevel);
            if (maxPassPos != null) {
                levelPointer.setPosition(maxPassPos.x + 10, maxPassPos.y + 10);
                levelPointer.addAction(sequence(Actions.moveTo(x, y, 1), Actions.delay(0.4f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the dialog opens, so a later show repeats the animation
                        // only if setAutoAdvance(true) is called again.
                        autoAdvance = false;
                        AudioManager.playSound("sound.button.click");
                        openLevel(pendingLevel);
                    }
                })));
            }
        }
    }


    private void buildMap() {
        mapGroup = new Group();
        mapGroup.setTransform(false);

        Image map;
        // Builds 25 background tiles (i from 0 to 24), each one map height above the previous;
        // only the bottom tile uses map1.
        for (int i = 0; i <= 24; i++) {
            map = i == 0 ? UiFactory.createImage("map/map1") : UiFactory.createImage("map/map2");
            map.setSize(MapScreen.mapWidth, MapScreen.mapHeight);
            map.setPosition(0, map.getHeight() * i);
            mapGroup.addActor(map);
        }

        for (Actor actor : levelActors) {
            actor.remove();
        }
        levelActors.clear();

        int level;
        // Levels are built from levelCount down to 1, each head placed at its level's button
        // position.
        for (level = GameConfig.levelCount; level > 0; level--) {
            LevelData levelData = GameDataManager.getInstance().getLevelData(level);
            LevelState state = LevelState.unlock;
            int starNum = 0;
            // With no saved data, the level after the last passed one is current and every other
            // level is unlock. Any saved data marks it passed with its stars.
            if (levelData == null) {
                // Example: with maxPassLevel 10, level 11 without saved data is current, level 12
                // without data is unlock, and level 5 saved with 3 stars is hasPass with 3.
                if (level == maxPassLevel + 1) {
                    state = LevelState.current;
                } else {
                    state = LevelState.unlock;
                }
            } else {
                starNum = levelData.getStarNum();
                state = LevelState.hasPass;
            }
            Vector2 buttonPos = ButtonPositions.getButtonPosition(level);
            LevelHead levelHead = new LevelHead(level, starNum, state);
            levelHead.setPosition(buttonPos.x, buttonPos.y);
            mapGroup.addActor(levelHead);
            levelActors.add(levelHead);

            // Only passed and current heads get a click listener, or every head in debug mode;
            // other heads ignore taps.
            boolean bindListener = GameConstants.debugMode || state == LevelState.hasPass || state == LevelState.current;
            if (bindListener) {
                // Copied to a final local because the loop variable changes; each listener then
                // opens its own level.
                final int levelIndex = level;
                levelHead.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.playSound("sound.button.click");
                        openLevel(levelIndex);
                        super.clicked(event, x, y);
                    }

                });
            }
        }

        Image image = UiFactory.createImage("map/comingSoon");
        // mapGroup's height ends at the top of this image, which sets how far the pane can scroll
        // upward.
        image.setPosition(0, comingSoonY + 100);
        mapGroup.addActor(image);
        mapGroup.setSize(stage.getWidth(), image.getY() + image.getHeight());

        mapScrollPane = new ScrollPane(mapGroup);
        // Horizontal scrolling is off and vertical scrolling is on; the pane fills the stage.
        mapScrollPane.setScrollingDisabled(true, false);
        mapScrollPane.setSize(stage.getWidth(), stage.getHeight());
        mapScrollPane.setSmoothScrolling(false);
        // Overscroll distance 0 with speeds from 30 to 200.
        mapScrollPane.setupOverscroll(0, 30, 200);
        levelGroup.addActor(mapScrollPane);
    }

    private void updateLevelVisibility() {
        // Called every frame from act for every child of mapGroup, tiles and pointer included;
        // children fully outside the stage are hidden so they are not drawn, and nested groups
        // draw without their own transform.
        final Array<Actor> children = mapGroup.getChildren();
        for (Actor child : children) {
            child.setVisible(!isOffScreen(child));
            if (child instanceof Group) {
                ((Group) child).setTransform(false);
            }
        }
    }


    protected void openLevel(int level) {
        // Any exception while reading the level data or building the dialog is printed, and no
        // dialog opens.
        try {
            PassCondition passCondition = LevelDataReaderAgent.getLevelData(level).getPassCondition();
            PassConditionDialog dialog = new PassConditionDialog(level, passCondition);
            // Coins won in its coin shop reach no bar there: the map's bar shows them once it closes.
            dialog.setCloseCallback(new Runnable() {
                public void run() {
                    headerBar.refresh();
                }
            });
            // Added to buttonGroup so the dialog draws above the map.
            buttonGroup.addActor(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoAdvance(boolean autoAdvance) {
        // Read by playUnlockAnimation during onShow, so it has to be set before the screen is
        // shown.
        this.autoAdvance = autoAdvance;
    }


    private boolean autoAdvance;

    @Override
    protected void act(float delta) {
        // Visibility is recomputed each frame because scrolling moves map children in and out of
        // the stage.
        updateLevelVisibility();
    }

    public void setPendingLevel(int pendingLevel) {
        // Read in onShow by scrollToCurrentLevel and playUnlockAnimation, so it has to be set
        // before the screen is shown.
        this.pendingLevel = pendingLevel;
    }

    @Override
    public void onShow() {
        // Order matters beyond initData: buildMap needs levelGroup from buildUi, addCurrentPointer
        // needs mapGroup, and playUnlockAnimation needs the pointer.
        initData();
        buildUi();
        buildMap();
        addCurrentPointer();
        scrollToCurrentLevel();
        playUnlockAnimation();
    }

    @Override
    protected void bindListeners() {
        // Uses actors found in buildUi, so buildUi must have run first; the menu button toggles
        // the settings panel.
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // The on and off buttons are synced with the AudioManager flags on every toggle,
                // so they match state changed elsewhere.
                if (AudioManager.musicEnabled) {
                    musicOnButton.setVisible(true);
                    musicOffButton.setVisible(false);
                } else {
                    musicOnButton.setVisible(false);
                    musicOffButton.setVisible(true);
                }
                if (AudioManager.soundEnabled) {
                    soundOnButton.setVisible(true);
                    soundOffButton.setVisible(false);
                } else {
                    soundOnButton.setVisible(false);
                    soundOffButton.setVisible(true);
                }
                if (levelSettingGroup.isVisible() == false) {
                    // Opening starts from scale 0 and goes 1.1, 0.9, 1.05, then 1, taking 0.26 s
                    // in all.
                    levelSettingGroup.setScale(0);
                    levelSettingGroup.setVisible(true);
                    levelSettingGroup.addAction(sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.exp5),
                            Actions.scaleTo(0.9f, 0.9f, 0.03f, Interpolation.exp5),
                            Actions.scaleTo(1.05f, 1.05f, 0.02f, Interpolation.exp5),
                            Actions.scaleTo(1, 1, 0.01f, Interpolation.exp5)
                    ));
                } else {
                    // Closing pops to 1.1, shrinks to 0 in 0.2 s, and only then hides the panel,
                    // so it stays visible while shrinking.
                    levelSettingGroup.addAction(sequence(Actions.scaleTo(1.1f, 1.1f, 0.02f, Interpolation.exp5),
                            Actions.scaleTo(0, 0, 0.2f, Interpolation.exp5),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    levelSettingGroup.setVisible(false);
                                }
                            })
                    ));
                }
                super.clicked(event, x, y);
            }
        });

        musicOnButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Sets the flag first, swaps which button shows, then pauses and disables
                // playback; the off button reverses this and restarts the level track at volume
                // 0.8.
                AudioManager.musicEnabled = false;
                musicOnButton.setVisible(false);
                musicOffButton.setVisible(true);
                AudioManager.pauseMusic();
                AudioManager.disableMusic();
                super.clicked(event, x, y);
            }
        });

        musicOffButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                AudioManager.musicEnabled = true;
                musicOnButton.setVisible(true);
                musicOffButton.setVisible(false);
                AudioManager.playMusic("music.level.bg", 0.8f);
                AudioManager.enableMusic();
                super.clicked(event, x, y);
            }
        });

        soundOnButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Same pattern for sound effects: flag, button swap, then AudioManager switch.
                AudioManager.soundEnabled = false;
                soundOnButton.setVisible(false);
                soundOffButton.setVisible(true);
                AudioManager.disableSound();
                super.clicked(event, x, y);
            }
        });

        soundOffButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                AudioManager.soundEnabled = true;
                soundOnButton.setVisible(true);
                soundOffButton.setVisible(false);
                AudioManager.enableSound();
                super.clicked(event, x, y);
            }
        });

        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // The exit button and the back key both go to the menu screen.
                MainGame mainGame = GameHolder.getGameAs(MainGame.class);
                mainGame.switchScreen(mainGame.menuScreen);
                super.clicked(event, x, y);
            }
        });


        settingBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Same closing sequence as the menu button uses when the panel is open.
                levelSettingGroup.addAction(sequence(Actions.scaleTo(1.1f, 1.1f, 0.02f, Interpolation.exp5),
                        Actions.scaleTo(0, 0, 0.2f, Interpolation.exp5),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                levelSettingGroup.setVisible(false);
                            }
                        })
                ));
                super.clicked(event, x, y);
            }
        });


        profileButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ProfileDialog profileDialog = new ProfileDialog();
                // The profile dialog goes into buttonGroup above the map; the settings panel stays
                // as it is.
                buttonGroup.addActor(profileDialog);
                super.clicked(event, x, y);
            }

        });

        leaderboardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                MainGame mainGame = (MainGame) GameHolder.getGame();
                mainGame.switchScreen(mainGame.leaderboardScreen);
                super.clicked(event, x, y);
            }

        });

        // Only binds when the badge exists; tapping it switches to latestChatScreen.
        if (messageWidget != null) {
            messageWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    MainGame mainGame = (MainGame) GameHolder.getGame();
                    mainGame.switchScreen(mainGame.latestChatScreen);
                    super.clicked(event, x, y);
                }

            });
        }

        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                showBuyBoosterDialog();
                // The shop click is reported only when an analytics service is present.
                if (LorroLix.analyticsService != null) {
                    LorroLix.analyticsService.onEvent(GameConfig.eventClickShop);
                }
                super.clicked(event, x, y);
            }

        });
    }

    @Override
    protected void onStart() {

    }


    @Override
    public void onBackPressed() {
        // The back key leads to the menu screen, the same as the exit button.
        AudioManager.playSound("sound.button.click");
        MainGame mainGame = (MainGame) GameHolder.getGame();
        mainGame.switchScreen(mainGame.menuScreen);
    }

    @Override
    protected void onResume() {
        // Restarts the level background music at volume 0.8 on every resume.
        AudioManager.playMusic("music.level.bg", 0.8f);
        super.onResume();
    }

    protected void showBuyBoosterDialog() {
        // The dialog is handed headerBar and is added to buttonGroup so it draws above the map.
        BuyBoosterDialog buyBoosterDialog = new BuyBoosterDialog(headerBar);
        buttonGroup.addActor(buyBoosterDialog);
    }
}
