/*
 * Runs one match-3 level on screen: onShow reads the level definition for levelNumber, builds a
 * fresh progress state, slides the header, board and booster bar into place, and only after the
 * goal description finishes starts the countdown and enables board input. The board reports back
 * through the GameCallback methods; onOutOfMoves offers extra moves or time, and onFinish builds a
 * success or failure dialog from UI XML, saves the result and leads to the level map screen.
 * pauseState and countdownTimer are shared by the pause dialog, the rate dialog and the back key,
 * which stop and restart the timer together with the flag. setLevelNumber has to be called before
 * the screen is shown, because loadLevel reads levelNumber.
 */
package com.elnevex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.scene2d.action.ArcMoveAction;
import com.lorrolix.common.scene2d.effect.AnimationActor;
import com.lorrolix.common.scene2d.effect.spec.AnimationSpec;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.uiediter.ActionParser;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.BasicElementPools;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GameCallback;
import com.elnevex.match3.core.dialog.BoosterBar;
import com.elnevex.match3.core.dialog.NoMoreMovesDialog;
import com.elnevex.match3.core.dialog.PassConditionBar;
import com.elnevex.match3.core.dialog.PassConditionDialog;
import com.elnevex.match3.core.dialog.TopPanel;
import com.elnevex.match3.core.dialog.TopStatusBar;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.promo.RateDialog;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.core.utils.PassJudge;
import com.elnevex.match3.core.utils.UiAnimations;

import java.util.Map;

/**
 * 游戏界面
 *
 */
public class GameScreen extends BaseScreen implements GameCallback {
    /** 游戏的大面板 */
    GameBoard board;
    /** 下方的道具栏 */
    BoosterBar boosterBar;
    /** 过关条件 */
    PassCondition passCondition;
    /** 当前关卡的数据定义 */
    LevelDataDefinition levelDefinition;
    /**当前关卡的进度*/
    CurrState levelProgress;
    /**顶部面板，用于倒计时显示和关卡目标显示*/
    TopPanel headerBar;
    /**关卡成功的界面*/
    Group levelSuccessGroup;
    /**关卡失败的界面*/
    Group levelFailureGroup;
    /**暂停面板*/
    Group pauseDialog;
    /**暂停按钮 */
    ImageButton pauseButton;
    /**顶部用于显示金币奖励的状态条*/
    TopStatusBar topStatusBar;
    /** 0：未暂停；1：暂停中。*/
    int pauseState;
    /** 倒计时 */
    Timer countdownTimer;
    /**
     * 关卡数字
     */
    int levelNumber = 1;
    /** 是否最高关卡*/
    boolean isHighestLevel;
    /**
     * Created only in debug mode by showFps; act refreshes it every frame while it is non-null.
     */
    Label fpsLabel;

    /**
     * Animates up to three stars on the success dialog, staggered at 0.5 s, 1 s and 1.5 s. Each
     * star starts at 10x scale and alpha 0, fades in over 0.1 s while shrinking to 1x over 0.2 s,
     * then plays its sound and adds a light effect at its center. For starNum 2, star1 lands at
     * 0.5 s, star2 at 1 s, and star3 gets no action.
     */
    private void showStars(int starNum, Group group) {
        Group stars = group.findActor("stars");
        final Image star1 = group.findActor("star1");
        final Image star2 = group.findActor("star2");
        final Image star3 = group.findActor("star3");

        if (starNum >= 1) {
            star1.setScale(10);
            star1.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.alpha(0), Actions.delay(0.5f),
                    Actions.parallel(Actions.alpha(1, 0.1f, Interpolation.pow2In), Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)),
                    Actions.run(new Runnable() {
                        public void run() {
                            // Each star has its own sound key, so the three landings sound
                            // different.
                            AudioManager.playSound("sound.get.star1");
                            AnimationActor light = new AnimationActor(new AnimationSpec("succLight"));
                            light.setPosition(star1.getX(Align.center), star1.getY(Align.center));
                            stars.addActor(light);
                        }
                    })
            ));
        }

        if (starNum >= 2) {
            star2.setScale(10);
            star2.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.alpha(0), Actions.delay(1f),
                    Actions.parallel(Actions.alpha(1, 0.1f, Interpolation.pow2In), Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)),
                    Actions.run(new Runnable() {
                        public void run() {
                            AudioManager.playSound("sound.get.star2");
                            AnimationActor light = new AnimationActor(new AnimationSpec("succLight"));
                            light.setPosition(star2.getX(Align.center), star2.getY(Align.center));
                            stars.addActor(light);
                        }
                    })
            ));
        }

        // Uses an exact match, unlike the two checks above, so a count above 3 animates only the
        // first two stars.
        if (starNum == 3) {
            star3.setScale(10);
            star3.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.alpha(0), Actions.delay(1.5f),
                    Actions.parallel(Actions.alpha(1, 0.1f, Interpolation.pow2In), Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)),
                    Actions.run(new Runnable() {
                        public void run() {
                            AudioManager.playSound("sound.get.star3");
                            AnimationActor light = new AnimationActor(new AnimationSpec("succLight"));
                            light.setPosition(star3.getX(Align.center), star3.getY(Align.center));
                            stars.addActor(light);
                        }
                    })

            ));
        }

    }

    /**
     * 初始化进度信息
     *
     * @param passCondition 本关的过关条件
     */
    private void initProgress(PassCondition passCondition) {
        // A new CurrState is created for each load, so nothing from a previous attempt carries
        // over; the best score comes from saved data for this level.
        levelProgress = new CurrState();
        levelProgress.setLevel(levelNumber);
        levelProgress.setCurrScore(0);

        int bestScore = GameDataManager.getInstance().getLevelScore(levelNumber);
        levelProgress.setBestScore(bestScore);
        // Moves and seconds are copied straight from the pass condition, so a level with no move
        // limit or no time limit starts with whatever value the condition returns for that limit.
        levelProgress.setLeftMoveCount(passCondition.getMoveLimitCount());
        levelProgress.setLeftTimeSeconds(passCondition.getTimeLimitSeconds());

        Map<String, Integer> targetElementMap = passCondition.getCollectElementMap();
        // A null map means the level has no collection goals. Otherwise every goal name is seeded
        // with 0 collected, so the header and the judge find an entry for each target from the
        // first move.
        if (targetElementMap != null) {
            Map<String, Integer> currTargetElementMap = levelProgress.getCollectElementMap();
            for (String name : targetElementMap.keySet()) {
                currTargetElementMap.put(name, 0);
            }
        }
    }

    @Override
    public TopPanel getTopPanel() {
        return headerBar;
    }

    @Override
    protected void act(float delta) {
        // Runs the base act first, then overwrites the fps text with the current frame rate.
        super.act(delta);
        if (fpsLabel != null) {
            fpsLabel.setText("fps:" + Gdx.graphics.getFramesPerSecond());
        }
    }

    /**
     * Dereferences pauseButton, which is created in onShow, so it relies on being called after
     * onShow.
     */
    @Override
    protected void bindListeners() {
        // Listener
        pauseButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                pauseGame(true);

                super.clicked(event, x, y);
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // Releases the shared element pools after the base screen has been disposed.
        BasicElementPools.dispose();
    }

    @Override
    protected void onBackPressed() {
        // When the game is unpaused, the back key opens the pause dialog. When it is paused and
        // the dialog is showing, the key closes it. When it is paused by the rate dialog, so the
        // pause dialog is hidden, the key does nothing.
        if (pauseState == 0) {
            pauseGame(true);
        } else if (pauseDialog.isVisible()) {
            hidePauseDialog();
        }
    }

    @Override
    protected void onResume() {
        // Stops any playing track first so that the game background track restarts at volume 0.9.
        AudioManager.stopMusic();
        AudioManager.playMusic("music.game.bg", 0.9f);
        super.onResume();
    }

    @Override
    public void pause() {
        if (pauseState == 0) {
        }
        super.pause();
    }

    @Override
    protected void onShow() {
        // Must run first: it sets levelDefinition and passCondition, which initProgress, TopPanel,
        // GameBoard and BoosterBar all read below.
        loadLevel();


        //解锁超级道具
        GameDataManager.getInstance().unlockBoosters(levelNumber);

        // Added before everything else so it is drawn behind all other actors.
        Image background = UiFactory.createImage("game/gameBg", stage.getWidth(),
                stage.getHeight());
        stage.addActor(background);
        initProgress(passCondition);

        //========================================================== Game data container
        headerBar = new TopPanel(levelDefinition, levelProgress);
        // Starts with its bottom edge at the top of the stage, out of view, and drops down to sit
        // flush with the top after a 1 s delay.
        headerBar.setPosition((stage.getWidth() - headerBar.getWidth()) / 2, stage.getHeight());
        headerBar.addAction(Actions.sequence(
                Actions.delay(1),
                Actions.moveTo((stage.getWidth() - headerBar.getWidth()) / 2, stage.getHeight() - headerBar.getHeight(), 0.5f, Interpolation.exp5)
        ));
        //=========================================================== Game board
        //游戏板
        board = new GameBoard(levelDefinition);//关卡数据定义，
        board.setProgress(levelProgress);//关卡进度
        board.callback = this;//游戏的委托，游戏结束等
        //空白大小的数组
        int[] spaceSizeArray = board.getEmptyMargins();
        //游戏界面水平位置
        float gameX = stage.getWidth() / 2 - board.getWidth() / 2 + spaceSizeArray[0] * BaseElement.TILE_WIDTH / 2f;
        // Half of the empty rows in tile heights, plus a fixed 220 that keeps the board above the
        // booster bar area.
        float gameY = spaceSizeArray[1] * BaseElement.TILE_HEIGHT / 2f + 220;
        // Begins fully off the left edge and slides in to gameX.
        board.setPosition(-board.getWidth(), gameY);
        // Sequence: invisible, then a 0.5 s slide and fade-in, a 0.5 s pause, then the goal
        // description. The timer, the help hint, board input and the possible rate prompt wait
        // until that description calls back.
        board.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.parallel(
                        Actions.moveTo(gameX, gameY, 0.5f, Interpolation.swingOut),
                        Actions.alpha(1, 0.5f, Interpolation.exp5)
                ),
                Actions.delay(0.500f),
                Actions.run(new Runnable() {    //显示过关的条件，同时开始计时
                    public void run() {
                        showPassConditions(new Runnable() {
                            public void run() {
                                startTimer();
                                board.showHelp();

                                // Input is enabled only here, so the player cannot move while the
                                // board slides in or while the goals are shown.
                                board.setInputReady(true);

                                // Comes last, so on levels that show the rate dialog the timer
                                // just started is stopped again at once.
                                showRatePanel();
                            }
                        });
                    }
                })
        ));

        //Bottom status bar panel
        //下部的状态栏
        boosterBar = new BoosterBar(passCondition, levelProgress);
        boosterBar.setBoard(board);
        // Starts just below the bottom edge and rises to y = 0 after the same 1 s delay as the
        // header.
        boosterBar.setPosition(stage.getWidth() / 2 - boosterBar.getWidth() / 2, -boosterBar.getHeight());
        boosterBar.addAction(Actions.sequence(
                Actions.delay(1),
                Actions.moveTo(stage.getWidth() / 2 - boosterBar.getWidth() / 2, 0, 0.5f, Interpolation.exp5)
        ));
        //-- ///////////////////////////////////////////////////////////----
        //-- adding all the stuff at last to let them overlap properly ----
        //-- ///////////////////////////////////////////////////////////----
        stage.addActor(headerBar);
        // Order of addActor sets draw order: header, board, booster bar, then the pause button and
        // the pause dialog on top of them.
        stage.addActor(board);
        stage.addActor(boosterBar);
        //pause button
        pauseButton = UiFactory.createImageButton("game/pause");
        // The button is a fixed 90x90 near the bottom-left corner, over the booster bar's area.
        pauseButton.setSize(90, 90);
        pauseButton.setPosition(16, 10);
        stage.addActor(pauseButton);
        //暂停界面
        createPauseDialog();
        //通知开始
        if (LorroLix.analyticsService != null) {
            // The level is reported as a string; the analytics service is optional and skipped
            // when absent.
            LorroLix.analyticsService.startLevel(levelNumber + "");
        }

        //show fps
        showFps();
    }

    private void showFps() {
        // The label exists only in debug mode; act checks for null, so release builds skip the
        // update.
        if (GameConstants.debugMode) {
            fpsLabel = UiFactory.createLabel("size32", "", Color.BLACK);
            fpsLabel.setPosition(20, 20);
            stage.addActor(fpsLabel);
        }

    }

    /**
     * 加载当前需要显示的关卡
     */
    private void loadLevel() {
        // Clears the pause flag and the references from any earlier run before reading the new
        // definition, so a restart does not reuse the old board or progress.
        pauseState = 0;
        board = null;
        headerBar = null;
        levelProgress = null;
        levelDefinition = LevelDataReaderAgent.getLevelData(levelNumber);
        passCondition = levelDefinition.getPassCondition();

        //判断是不是最高的关卡
        isHighestLevel = levelNumber == GameDataManager.getInstance().getMaxPassLevel();

        // Stops a timer left from an earlier attempt so it does not keep ticking against the new
        // progress state.
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    /**
     * 开始计时，仅用于有时间限制的关卡
     */
    private void startTimer() {
        // Only time-limited levels get a timer; on move-limited levels countdownTimer stays null,
        // and every stop and start elsewhere checks for that.
        if (passCondition.getTimeLimitSeconds() > 0) {
            countdownTimer = new Timer();
            Timer.Task task = new Timer.Task() {

                @Override
                public void run() {
                    // Decreases the time by one, clamped at 0. From 2 the time becomes 1; from 1
                    // it becomes 0 and the board gets onTimeUp. Once at 0 it stays at 0, and each
                    // later tick reaches onTimeUp again while the timer runs.
                    if (levelProgress.getLeftTimeSeconds() > 1) {
                        levelProgress.setLeftTimeSeconds(levelProgress.getLeftTimeSeconds() - 1);
                    } else {
                        levelProgress.setLeftTimeSeconds(0);
                    }
                    headerBar.getLimitItem().setValue(levelProgress.getLeftTimeSeconds());
                    if (levelProgress.getLeftTimeSeconds() == 0) {
                        board.onTimeUp();
                    }

                    // Warns only while the remaining time is between 2 and 14 seconds, so the
                    // final second and time-up make no warning sound.
                    if (levelProgress.getLeftTimeSeconds() > 1 && levelProgress.getLeftTimeSeconds() < 15) {
                        AudioManager.playSound("sound.timewarning");
                    }
                }
            };

            // Delay 0 and interval 1 with the default repeat count: the first tick fires right
            // away, so a 60-second limit shows 59 at once, then drops by one each second.
            countdownTimer.scheduleTask(task, 0, 1);
            // assign the timer into the board.
            board.timer = countdownTimer;
        }
    }

    private void showRatePanel() {
        // Fires on every tenth level (10, 20, ...) while the stored comment flag is 0. It pauses
        // through pauseState and the timer, the same way pauseGame does.
        if (levelNumber % 10 == 0 && GameDataManager.getInstance().getComment() == 0) {
            pauseState = 1;

            if (countdownTimer != null) {
                countdownTimer.stop();
            }
            final RateDialog rateDialog = new RateDialog();
            // Starts at y = 1000 and moves to the stage center over 0.5 s while fading in.
            rateDialog.setPosition(stage.getWidth() / 2 - rateDialog.getWidth() / 2, 1000);
            stage.addActor(rateDialog);
            rateDialog.addAction(Actions.sequence(
                    Actions.alpha(0),
                    Actions.moveTo(stage.getWidth() / 2 - rateDialog.getWidth() / 2, stage.getHeight() / 2 - rateDialog.getHeight() / 2, 0.5f, Interpolation.exp5),
                    Actions.alpha(1, 0.5f, Interpolation.exp5)
            ));
            rateDialog.setRateCallback(new Runnable() {

                @Override
                public void run() {
                    AudioManager.playSound("sound.button.click");

                    // The pause is lifted and the timer restarted before the URL check, so the
                    // game resumes even when no rate page is configured.
                    pauseState = 0;
                    if (countdownTimer != null) {
                        countdownTimer.start();
                    }

                    String ratePageUrl = OnlineConfigUtil.getValue("RATE_PAGE_URL");
                    // A missing or empty rate URL returns early, which also leaves the comment
                    // flag at 0, so the prompt comes back on the next multiple of ten.
                    if (ratePageUrl == null || "".equals(ratePageUrl)) {
                        return;
                    }
                    Gdx.net.openURI(OnlineConfigUtil.getValue("RATE_PAGE_URL"));
                    // Set only after the page is opened; closing the dialog instead leaves the
                    // flag unchanged.
                    GameDataManager.getInstance().setComment(1);
                }

            });
            rateDialog.setCloseCallback(new Runnable() {

                @Override
                public void run() {
                    AudioManager.playSound("sound.button.click");

                    // Closing resumes the game the same way rating does but leaves the comment
                    // flag alone.
                    pauseState = 0;
                    if (countdownTimer != null) {
                        countdownTimer.start();
                    }
                }

            });
        }
    }

    /**
     * Music stops whenever showDialog is true, even if the game is already paused. Only the first
     * call from an unpaused state sets the flag and stops the timer. With showDialog false the
     * timer stops but no dialog appears.
     */
    private void pauseGame(boolean showDialog) {
        if (showDialog) {
            AudioManager.stopMusic();
        }
        if (pauseState == 0) {
            pauseState = 1;
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
            if (showDialog) {
                pauseDialog.setVisible(true);
                // A slide-out still running is dropped; the dialog starts at x = -stage width, so
                // moving it by one stage width brings it to x = 0.
                pauseDialog.clearActions();
                pauseDialog.setX(-stage.getWidth());
                pauseDialog.addAction(Actions.moveBy(stage.getWidth(), 0, 0.2f, Interpolation.swingOut));
            }
        }
    }

    public void createPauseDialog() {
        // The dialog comes from a UI layout file; each lookup below relies on an actor with that
        // name in it.
        this.pauseDialog = UiFileUtils.loadGroup("ui/component/pause_dialog.xml");
        pauseDialog.setVisible(false);
        stage.addActor(pauseDialog);

        Actor mainMenuButton = pauseDialog.findActor("menu");
        Actor restartButton = pauseDialog.findActor("restart");
        Actor playButton = pauseDialog.findActor("close");
        Actor soundOnButton = pauseDialog.findActor("soundOn");
        Actor soundOffButton = pauseDialog.findActor("soundOff");
        Actor musicOnButton = pauseDialog.findActor("musicOn");
        Actor musicOffButton = pauseDialog.findActor("musicOff");
        final Actor grayBackground = pauseDialog.findActor("grayBg");

        // Shows exactly one button of each on/off pair, matching the current AudioManager settings
        // when the dialog is built.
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

        // listeners
        musicOnButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                // The global flag is set before the player is paused and disabled, so other
                // screens see music as off.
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

                // Resumes music at volume 0.7, lower than the 0.9 that onResume uses.
                AudioManager.playMusic("music.game.bg", 0.7f);
                AudioManager.enableMusic();
                super.clicked(event, x, y);
            }
        });

        soundOnButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                // Plays the click before turning sound off, so this click can still be heard.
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

        playButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                // Closing stops the music and hides the gray backdrop before sliding the dialog
                // out; hidePauseDialog resumes the timer.
                AudioManager.stopMusic();
                grayBackground.setVisible(false);
                hidePauseDialog();
                super.clicked(event, x, y);
            }
        });
        restartButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                // Hides the dialog, then switches to the main game's GameScreen with the same
                // level number set.
                pauseDialog.setVisible(false);
                MainGame mainGame = (MainGame) GameHolder.getGame();
                GameScreen gameScreen = mainGame.gameScreen;
                gameScreen.setLevelNumber(levelNumber);
                mainGame.switchScreen(gameScreen);

                super.clicked(event, x, y);
            }
        });
        mainMenuButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                AudioManager.stopMusic();
                pauseDialog.setVisible(true);

                //进入主界面
                MainGame mainGame = (MainGame) GameHolder.getGame();
                LevelMapScreen levelMapScreen = mainGame.levelMapScreen;
                // The map screen gets the current level as its pending level before the switch.
                levelMapScreen.setPendingLevel(levelNumber);
                mainGame.switchScreen(levelMapScreen);
                super.clicked(event, x, y);
            }
        });

        // The off-screen start at x = -stage width matches what pauseGame resets before it slides
        // the dialog in by one stage width.
        pauseDialog.setPosition(-stage.getWidth(), 0);
    }

    private void hidePauseDialog() {
        // The flag is cleared and the timer restarted at once, while the dialog is still sliding
        // out over 0.3 s.
        pauseState = 0;
        if (countdownTimer != null) {
            countdownTimer.start();
        }
        // Slides back by one stage width, to its off-screen start, and is hidden only after the
        // slide finishes.
        pauseDialog.addAction(Actions.sequence(Actions.moveBy(-stage.getWidth(), 0, 0.3f, Interpolation.swingIn), Actions.run(new Runnable() {
            public void run() {
                pauseDialog.setVisible(false);
            }
        })));
    }

    /**
     * 显示过关的引导步骤
     *
     * @param callback
     */
    protected void showPassConditions(final Runnable callback) {
        //显示游戏引导
        UiAnimations.showTargetDescription(stage, passCondition, headerBar, new Runnable() {
            public void run() {
                // Logs when the goal description finishes, then runs the caller's follow-up; a
                // null callback is allowed.
                Gdx.app.log(GameConfig.appName, "showPassConditionsPanel()");

                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * 显示关卡的过关条件对话框
     *
     * @param level
     * @param callback
     */
    protected void showLevelIntro(int level, Runnable callback) {
        // Reads the definition again for the requested level instead of using the loaded one, so
        // any level number can be passed.
        LevelDataDefinition ldd = LevelDataReaderAgent.getLevelData(level);
        PassConditionDialog introDialog = new PassConditionDialog(level, ldd.getPassCondition());
        introDialog.setCloseCallback(callback);
        stage.addActor(introDialog);
    }

    @Override
    public void onOutOfMoves(final PassCondition condition, final CurrState state) {
        // The dialog gets the board so it can act on it; each of its three exits is wired to a
        // callback below.
        NoMoreMovesDialog noMoreMovesDialog = new NoMoreMovesDialog(condition, state);
        noMoreMovesDialog.setBoard(board);
        AudioManager.playSound("sound.nomore.moves");

        Runnable closeCallback = new Runnable() {

            @Override
            public void run() {
                // Declining ends the level as a failure through the same path the board uses.
                AudioManager.playSound("sound.nomore.moves");

                onFinish(false, state);
            }
        };
        Runnable boosterCallback = new Runnable() {

            @Override
            public void run() {
                AudioManager.playSound("sound.nomore.moves");

                // A positive move limit marks a move-limited level and adds 3 moves through the
                // addMoves booster; otherwise 10 are added through addTimes. A missing booster
                // item adds nothing, but the level is reopened either way.
                if (condition.getMoveLimitCount() > 0) {
                    BoosterBar.BoosterItem boosterItem = boosterBar.getItem(BoosterType.addMoves);
                    if (boosterItem != null) {
                        boosterItem.setPendingCount(3);
                        boosterItem.activate(false);
                    }
                } else {
                    BoosterBar.BoosterItem boosterItem = boosterBar.getItem(BoosterType.addTimes);
                    if (boosterItem != null) {
                        boosterItem.setPendingCount(10);
                        boosterItem.activate(false);
                    }
                }
                // Clears the board's ended flag so play can go on after the extra moves or time.
                board.setLevelEnded(false);
            }
        };
        Runnable watchVideoCallback = new Runnable() {

            @Override
            public void run() {
                AudioManager.playSound("sound.nomore.moves");

                // Same choice as the booster path, with larger amounts: 5 moves, or 15 through
                // addTimes.
                if (condition.getMoveLimitCount() > 0) {
                    BoosterBar.BoosterItem boosterItem = boosterBar.getItem(BoosterType.addMoves);
                    if (boosterItem != null) {
                        boosterItem.setPendingCount(5);
                        boosterItem.activate(false);
                    }
                } else {
                    BoosterBar.BoosterItem boosterItem = boosterBar.getItem(BoosterType.addTimes);
                    if (boosterItem != null) {
                        boosterItem.setPendingCount(15);
                        boosterItem.activate(false);
                    }
                }
                board.setLevelEnded(false);
            }
        };
        noMoreMovesDialog.setBoosterCallback(boosterCallback);
        noMoreMovesDialog.setWatchAdCallback(watchVideoCallback);
        noMoreMovesDialog.setCloseCallback(closeCallback);
        stage.addActor(noMoreMovesDialog);
    }

    @Override
    public BoosterBar getBoosterBar() {
        return boosterBar;
    }

    @Override
    public void onFinish(boolean success, final CurrState currState) {// success
        // Music stops for both outcomes, before the result sound plays.
        AudioManager.stopMusic();
        if (success) {
            AudioManager.playSound("sound.game.success");

            // Above level 3, a win shows an interstitial about half the time, chosen at random. A
            // loss below shows one every time the ad service exists.
            if (currState.getLevel() > 3 && LorroLix.adService != null && MathUtils.randomBoolean()) {
                LorroLix.adService.showInterstitial();
            }
            //通过奖励体力
            GameDataManager.getInstance().addLives(1);
            // The dialog is built hidden and made visible on the next line, while its slide-in is
            // already queued.
            showSuccessDialog(currState);
            levelSuccessGroup.setVisible(true);
            // Runs after the success dialog has been built. Both work out the star rating from the
            // same score, and this call also sets the reward coins and the best score on
            // currState.
            saveResult(currState);
            //记录关卡完成
            if (LorroLix.analyticsService != null) {
                LorroLix.analyticsService.finishLevel("" + levelNumber);
            }

        } else {
            AudioManager.playSound("sound.game.failed");

            if (LorroLix.adService != null) {
                LorroLix.adService.showInterstitial();
            }

            // Built hidden, then made visible on the next line; nothing is saved for a failed
            // attempt.
            showFailureDialog(currState);
            levelFailureGroup.setVisible(true);
            //记录关卡失败
            if (LorroLix.analyticsService != null) {
                LorroLix.analyticsService.failLevel("" + levelNumber);
            }
        }
    }

    private void saveResult(final CurrState currState) {
        int score = currState.getCurrScore();
        // Stars come from the score against the level's star thresholds; coins come from the level
        // number and this run's stars.
        int starNum = PassJudge.getStarRating(score, levelDefinition.getStarScores());
        int coin = PassJudge.getRewardAmount(levelNumber, starNum);

        final LevelData ld = new LevelData();
        ld.setLevel(levelNumber);

        ld.setScore(score);
        ld.setStarNum(starNum);
        ld.setCoin(coin);
        boolean firstTime = false;

        // A stored record for this level means it was cleared before, so firstTime becomes false.
        LevelData oldLd = GameDataManager.getInstance().getLevelData(levelNumber);
        Gdx.app.log(GameConfig.appName, "saveGameData() - oldLd=" + oldLd);

        //判断是不是第一次通关
        if (oldLd != null) {
            firstTime = false;

            //如果当前分数比过去的低则使用老的覆盖
            if (ld.getScore() < oldLd.getScore()) {
                ld.setScore(oldLd.getScore());
                ld.setStarNum(oldLd.getStarNum());

                score = oldLd.getScore();
            }
        } else {
            firstTime = true;
        }

        ld.setFirstTime(firstTime);

        // currState gets this run's stars and coins, but the better of the old and new scores as
        // its best score.
        currState.setStarNum(starNum);
        currState.setRewardCoins(coin);
        currState.setBestScore(score);

        // Saved locally before any network call, so the result is kept even if submitting never
        // answers.
        GameDataManager.getInstance().saveLevel(ld);//先存本地

        //提交当前进度
        if (SocialSession.instance != null && SocialSession.instance.isLoggedIn()) {
            final boolean first = firstTime;
            SocialSession.instance.submitLevelData(ld, new ResultCallback() {
                @Override
                public void onResult(ResultCallback.Result result) {
                    // On a first clear the record is saved again after the server responds,
                    // whatever the result says.
                    if (first) {//第一次通关时再保存一次
                        GameDataManager.getInstance().saveLevel(ld);
                    }
                    Gdx.app.log(GameConfig.appName, "submit levelData success");
                }
            });
        }

    }

    /**
     * Builds the failure dialog hidden; onFinish makes it visible. Retry removes it and shows the
     * level intro, and only that intro's callback switches to the level map screen with the same level.
     */
    public void showFailureDialog(CurrState currState) {
        levelFailureGroup = UiFileUtils.loadGroup("ui/component/failure_dialog.xml");
        levelFailureGroup.setVisible(false);
        stage.addActor(levelFailureGroup);
        Actor restartButton = levelFailureGroup.findActor("retry");

        Actor closeButton = levelFailureGroup.findActor("close");
        Label levelTip = levelFailureGroup.findActor("levelLabel");
        // The label is centered on its parent by its preferred width right after the text is set,
        // since the width depends on the text.
        levelTip.setText("Level " + currState.getLevel());
        final Actor grayBackground = levelFailureGroup.findActor("grayBg");

        //let levelTip in the center
        levelTip.setX(levelTip.getParent().getWidth() / 2 - levelTip.getPrefWidth() / 2);

        // Retry removes the dialog entirely rather than hiding it, then waits on the level intro
        // before leaving for the map.
        restartButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                levelFailureGroup.remove();
                showLevelIntro(levelNumber, new Runnable() {
                    public void run() {
                        MainGame mainGame = (MainGame) GameHolder.getGame();
                        LevelMapScreen levelMapScreen = mainGame.levelMapScreen;
                        levelMapScreen.setPendingLevel(levelNumber);
                        mainGame.switchScreen(levelMapScreen);
                    }
                });
            }
        });

        closeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                AudioManager.stopMusic();

                // The gray backdrop is hidden first so it does not stay while the dialog slides
                // out; the screen switches only after the 0.3 s slide ends.
                grayBackground.setVisible(false);
                levelFailureGroup.addAction(Actions.sequence(Actions.moveBy(-stage.getWidth(), 0, 0.3f, Interpolation.swingIn), Actions.run(new Runnable() {
                    public void run() {
                        levelFailureGroup.setVisible(false);
                        MainGame mainGame = (MainGame) GameHolder.getGame();
                        LevelMapScreen levelMapScreen = mainGame.levelMapScreen;
                        levelMapScreen.setPendingLevel(levelNumber);
                        mainGame.switchScreen(levelMapScreen);
                    }
                })));
                super.clicked(event, x, y);
            }
        });
        Group targetDescGroup = levelFailureGroup.findActor("targetDescGroup");
        // Shows the final progress against the level goals, centered inside the dialog's goal
        // area.
        PassConditionBar targetArea = new PassConditionBar(currState, passCondition);
        targetArea.setPosition(targetDescGroup.getWidth() / 2 - targetArea.getWidth() / 2, targetDescGroup.getHeight() / 2 - targetArea.getHeight() / 2);
        targetDescGroup.addActor(targetArea);

        //show animation to display
        levelFailureGroup.setX(-stage.getWidth());//left to screen area
        // The dialog starts one stage width to the left and moves a fixed GameConstants.baseWidth, so it
        // lands at x = 0 only when the stage is that wide. The gray backdrop appears after the slide.
        levelFailureGroup.addAction(Actions.sequence(
                Actions.moveBy(GameConstants.baseWidth, 0, 0.3f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    public void run() {
                        grayBackground.setVisible(true);
                    }
                })));
    }

    public void showSuccessDialog(final CurrState currState) {
        // Built hidden; onFinish makes it visible right after this returns.
        levelSuccessGroup = UiFileUtils.loadGroup("ui/component/success_dialog.xml");
        levelSuccessGroup.setVisible(false);
        stage.addActor(levelSuccessGroup);
        Label levelTip = levelSuccessGroup.findActor("levelLabel");
        final Actor nextLevelButton = levelSuccessGroup.findActor("next");
        final Actor closeLevelButton = levelSuccessGroup.findActor("close");
        Actor coinImg = levelSuccessGroup.findActor("coin");
        final Label myCoins = levelSuccessGroup.findActor("myCoins");
        final Label myScore = levelSuccessGroup.findActor("myScore");
        final Actor grayBackground = levelSuccessGroup.findActor("grayBg");

        // The origin is set to the button center so that any scaling or rotation in the parsed
        // action pivots there.
        nextLevelButton.setOrigin(nextLevelButton.getWidth() / 2, nextLevelButton.getHeight() / 2);
        nextLevelButton.addAction(ActionParser.getAction("buttonActive"));

        // The score is read from the board's progress rather than from the currState parameter.
        final int score = board.getProgress().getCurrScore();
        final int starNum = PassJudge.getStarRating(score, levelDefinition.getStarScores());
        currState.setStarNum(starNum);//保存star信息

        final int rewardAmount = PassJudge.getRewardAmount(currState.getLevel(), starNum);
        levelTip.setText("Level " + currState.getLevel());
        //let levelTip in the center
        levelTip.setX(levelTip.getParent().getWidth() / 2 - levelTip.getPrefWidth() / 2);
        myScore.setText("" + score);
        myCoins.setText("" + rewardAmount);
        // Each of the 20 flying coins adds a twentieth of the reward, rounded down. A reward of
        // 110 gives 5 per coin, so the bar counts up 100 in total.
        final int coinPerTime = rewardAmount / 20;

        // Starts above the top edge and drops by its own height over 0.2 s, while the header
        // slides up and out of view.
        topStatusBar = new TopStatusBar();
        topStatusBar.setPosition(0, stage.getHeight());
        stage.addActor(topStatusBar);
        topStatusBar.addAction(Actions.moveBy(0, -topStatusBar.getHeight(), 0.2f, Interpolation.exp5));

        //顶部panel向上移动
        headerBar.addAction(Actions.sequence(
                Actions.moveTo((stage.getWidth() - headerBar.getWidth()) / 2, stage.getHeight(), 0.8f, Interpolation.exp5)
        ));
        //依次显示星星，闪光动画
        showStars(starNum, levelSuccessGroup);

        // The coin icon waits 0.3 s, grows to 1.5x, holds for 0.3 s and shrinks back before the
        // coins are launched.
        coinImg.addAction(Actions.sequence(
                Actions.delay(0.300f),
                Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.exp5),
                Actions.delay(0.300f),
                Actions.scaleTo(1, 1, 0.2f, Interpolation.exp5),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        AudioManager.playSound("sound.reward.coin");

                        int count = 20;
                        for (int i = 0; i < count; i++) {
                            final Image flyingCoin = UiFactory.createImage("game/coin");
                            flyingCoin.setSize(60, 60);
                            // 从金币图标的位置飞出
                            Vector2 vec = coinImg.localToStageCoordinates(new Vector2());

                            flyingCoin.setPosition(vec.x, vec.y);
                            stage.addActor(flyingCoin);
                            // Each coin then follows an arc motion with exp5 easing.
                            ArcMoveAction action = new ArcMoveAction(380, 1210, 0.3f, 0.15f, true);
                            action.setInterpolation(Interpolation.exp5);
                            // Launches are spaced 0.05 s apart, so the last of the 20 leaves 0.95
                            // s after the first. Each coin adds its share when it arrives and then
                            // removes itself.
                            flyingCoin.addAction(Actions.sequence(
                                    Actions.delay(i * 0.05f),
                                    action,
                                    Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            topStatusBar.addCoins(coinPerTime);
                                            flyingCoin.remove();
                                        }
                                    })

                            ));

                        }

                    }
                })
        ));

        nextLevelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                levelSuccessGroup.setVisible(false);
                // Past GameConfig.levelCount the sequence wraps back to level 1. With 100 levels,
                // winning level 100 leads to level 1.
                int nextlevel = levelNumber + 1;
                // Past GameConfig.levelCount the sequence wraps back to level 1.
                if (nextlevel > GameConfig.levelCount) nextlevel = 1;//循环

                MainGame mainGame = (MainGame) GameHolder.getGame();
                LevelMapScreen levelMapScreen = mainGame.levelMapScreen;
                levelMapScreen.setPendingLevel(nextlevel);

                //判断是否刚解锁下一关
                if (GameDataManager.getInstance().getMaxPassLevel() == levelNumber && !isHighestLevel) {
                    levelMapScreen.setAutoAdvance(true);
                }
                mainGame.switchScreen(levelMapScreen);
                super.clicked(event, x, y);
            }

        });
        closeLevelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                AudioManager.stopMusic();

                // Mirrors the failure dialog's close: the backdrop is hidden, the dialog slides
                // out over 0.3 s, and then the screen switches to the map with the current level
                // pending.
                grayBackground.setVisible(false);
                levelSuccessGroup.addAction(Actions.sequence(Actions.moveBy(-stage.getWidth(), 0, 0.3f, Interpolation.swingIn), Actions.run(new Runnable() {
                    public void run() {
                        levelSuccessGroup.setVisible(false);
                        MainGame mainGame = (MainGame) GameHolder.getGame();
                        LevelMapScreen levelMapScreen = mainGame.levelMapScreen;
                        levelMapScreen.setPendingLevel(levelNumber);
                        mainGame.switchScreen(levelMapScreen);
                    }
                })));
                super.clicked(event, x, y);
            }
        });

        //show animation to display
        levelSuccessGroup.setX(-stage.getWidth());//left to screen area
        // Uses the same fixed slide as the failure dialog but over 0.2 s, with the gray backdrop
        // shown after it.
        levelSuccessGroup.addAction(Actions.sequence(
                Actions.moveBy(GameConstants.baseWidth, 0, 0.2f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    public void run() {
                        grayBackground.setVisible(true);
                    }
                })));
    }

    /**
     * Only stores the number; loadLevel reads it the next time onShow runs, so it has to be set
     * before the screen is shown.
     */
    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }
}
