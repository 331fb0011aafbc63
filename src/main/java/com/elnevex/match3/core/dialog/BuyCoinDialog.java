/*
 * Builds a coin shop: a panel that slides in from the left with a watch-ad line and six coin packs
 * in a vertical scroll list. The ad button and each pack's buy button gray themselves out and call
 * the matching LorroLix service. They then handle the asynchronous result on the render thread
 * through Gdx.app.postRunnable. A success animates 20 coins along an arc from a source actor in
 * the dialog, each crediting an equal share through the TopStatusBar when there is one, or
 * straight into GameDataManager. Failures show a red toast.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.scene2d.action.ArcMoveAction;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.LocaleManager;
import com.lorrolix.common.utils.ToastUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.enums.BuyCoinType;
import com.elnevex.match3.core.utils.GameDataManager;

import java.util.Map;

public class BuyCoinDialog extends Group {
    Actor grayBg, closeButton;
    Group root;
    LabelButton watchAdButton;
    /**
     * The actor whose centre is the starting point for coins earned by watching an ad.
     */
    Actor coinActor;

    boolean withStatusBar;
    /**
     * Passed in or, when withStatusBar is true, created in buildLayout. When non-null, flying
     * coins credit through it instead of going directly to GameDataManager.
     */
    TopStatusBar statusBar;

    public BuyCoinDialog() {
        this(false, null);
    }

    /**
     * Uses an existing bar without adding it as a child; coins are credited through it and it is
     * refreshed after a purchase.
     */
    public BuyCoinDialog(TopStatusBar statusBar) {
        this(false, statusBar);
    }

    public BuyCoinDialog(boolean withStatusBar) {
        this(withStatusBar, null);
    }

    /**
     * When `withStatusBar` is true, `buildLayout` replaces the passed `statusBar` with a newly
     * created `TopStatusBar`.
     */
    public BuyCoinDialog(boolean withStatusBar, TopStatusBar statusBar) {
        this.withStatusBar = withStatusBar;
        this.statusBar = statusBar;

        // buildLayout must come first, because bindListeners attaches to closeButton and
        // watchAdButton, which buildLayout looks up.
        buildLayout();
        bindListeners();
    }

    /**
     * Animates 20 coins from the centre of sourceActor and credits coins / 20 as each one arrives,
     * so 20 × (coins / 20) in all; for example, 100 gives 5 per coin. sourceActor must lie inside
     * this dialog, because its centre is converted into this dialog's coordinates. callback runs
     * 0.5 seconds after the last coin lands.
     */
    private void flyCoins(int coins, final Actor sourceActor, Runnable callback) {
        int delta = coins / 20;
        AudioManager.playSound("sound.reward.coin");
        for (int ii = 0; ii < 20; ii++) {
            final Image coin = UiFactory.createImage("game/coin");
            coin.setSize(60, 60);
            Vector2 v = new Vector2(sourceActor.getWidth() / 2, sourceActor.getHeight() / 2);
            v = sourceActor.localToAscendantCoordinates(this, v);
            coin.setPosition(v.x, v.y, Align.center);
            this.addActor(coin);

            ArcMoveAction action = new ArcMoveAction(380, 1210, 0.3f, 0.15f, true);
            action.setInterpolation(Interpolation.exp5);
            final int index = ii;
            // Each start is delayed 0.05 seconds more than the one before, so coin 19 leaves 0.95
            // seconds after coin 0 and, since every coin makes the same move, lands last.
            coin.addAction(Actions.sequence(Actions.delay(ii * 0.05f),
                    action,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Credits through the bar when there is one; otherwise the stored
                            // balance is raised directly.
                            if (statusBar != null) {
                                statusBar.addCoins(delta);
                            } else {
                                GameDataManager.getInstance().addCoins(delta);
                            }
                            coin.remove();
                            // Only the last coin schedules the callback, and it does so on the
                            // dialog rather than on the coin, since the coin has just been
                            // removed.
                            if (index == 19 && callback != null) {
                                BuyCoinDialog.this.addAction(Actions.sequence(Actions.delay(0.5f),
                                        Actions.run(callback)));
                            }
                        }
                    })));
        }
    }

    /**
     * Runs on the render thread, posted from the ad callback. The label resets to Free in both
     * cases, but on success the button stays gray and untouchable, while on failure it is made
     * usable again.
     */
    private void handleAdResult(ResultCallback.Result result, Actor sourceActor) {
        watchAdButton.setText("Free");
        if (result.success) {
            GameDataManager.getInstance().recordAdWatched();
            //flay coins
            flyCoins(100, sourceActor, new Runnable() {
                @Override
                public void run() {
                    if (statusBar != null) {
                        statusBar.refresh();
                    }
                }
            });
            ToastUtils.show("size48", "Success get 100 coins!", Color.BLACK, 3.0f, 0.5f, this);

            // Analytics is optional, and the event is skipped when there is no service.
            if(LorroLix.analyticsService!=null){
                LorroLix.analyticsService.onEvent(GameConfig.eventClickAdSuccess);
            }
        } else {
            //Show fail message.
            ToastUtils.show("size40", result.message, Color.RED, 3.0f, 0.5f, this);
            //Restore button's state.
            watchAdButton.getImage().setColor(Color.WHITE);
            watchAdButton.setTouchable(Touchable.enabled);
        }
    }

    private void buildLayout() {
        root = UiFileUtils.loadGroup("ui/component/buy_coin.xml");
        // Starts a stage width to the left; the entry action moves it back to x = 0.
        root.setPosition(-GameConstants.baseWidth, 0);
        setSize(root.getWidth(), root.getHeight());
        if (withStatusBar) {
            statusBar = new TopStatusBar();
            // Placed with its bottom on the dialog's top edge and centred horizontally; the entry
            // action slides it down by its height.
            statusBar.setPosition(getWidth() / 2 - statusBar.getWidth() / 2, getHeight());
            this.addActor(statusBar);
        }
        this.addActor(root);
        final Group contentGroup = root.findActor("contentGroup");
        grayBg = root.findActor("grayBg");
        closeButton = root.findActor("close");

        watchAdButton = root.findActor("watchAd");
        coinActor = root.findActor("coin");

        //加入可滚动
        Table container = new Table();
        final ScrollPane pane = new ScrollPane(container);
        // Vertical scrolling only, with the pane filling contentGroup.
        pane.setScrollingDisabled(true, false);
        pane.setSize(contentGroup.getWidth(), contentGroup.getHeight());
        pane.setPosition(0, 0);
        contentGroup.addActor(pane);

        // The ad line is taken from the layout and becomes the first row of the list, above the
        // six coin packs.
        Group adLine = root.findActor("watchAdLine");
        adLine.setVisible(false);
        CoinItem item1 = new CoinItem(BuyCoinType.coins1);
        CoinItem item2 = new CoinItem(BuyCoinType.coins2);
        CoinItem item3 = new CoinItem(BuyCoinType.coins3);
        CoinItem item4 = new CoinItem(BuyCoinType.coins4);
        CoinItem item5 = new CoinItem(BuyCoinType.coins5);
        CoinItem item6 = new CoinItem(BuyCoinType.coins6);

        container.row();
        container.add(adLine);

        adLine.setVisible(true);

        container.row();
        container.add(item1);
        container.row();
        container.add(item2);
        container.row();
        container.add(item3);
        container.row();
        container.add(item4);
        container.row();
        container.add(item5);
        container.row();
        container.add(item6);

        // Sets the ad button's starting look from whether an ad is loaded at this moment.
        updateAdButton();

        root.addAction(Actions.sequence(
                Actions.moveBy(GameConstants.baseWidth, 0, 0.15f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        grayBg.setVisible(true);
                        grayBg.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.7f, 0.1f)));
                        // After the slide, the gray layer has faded to 0.7 and a bar built here
                        // slides down by its height.
                        if (withStatusBar && statusBar != null) {
                            statusBar.addAction(Actions.moveBy(0, -statusBar.getHeight(), 0.15f));
                        }
                    }
                })
        ));
    }

    private void bindListeners(){
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // The gray layer and the bar are hidden at once, then the panel slides out over
                // 0.2 seconds and removes itself. No callback runs on close.
                grayBg.setVisible(false);
                if (withStatusBar && statusBar != null) {
                    statusBar.setVisible(false);
                }
                root.addAction(Actions.sequence(
                        Actions.moveBy(-GameConstants.baseWidth, 0, 0.2f, Interpolation.swingIn),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                BuyCoinDialog.this.remove();
                            }
                        })
                ));
                super.clicked(event, x, y);
            }
        });

        watchAdButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                if(LorroLix.analyticsService!=null){
                    LorroLix.analyticsService.onEvent(GameConfig.eventClickAd);
                }

                // With a null ad service nothing further happens, and checkNetwork has already
                // shown its own tip when it returns false.
                if (checkNetwork() && LorroLix.adService != null) {
                    if (LorroLix.adService.isVideoAdLoaded()) {
                        //设置为不可按，压黑，展现广告
                        watchAdButton.getImage().setColor(Color.LIGHT_GRAY);
                        // Disabled before the ad shows so a second tap cannot start another;
                        // handleAdResult undoes this only on failure.
                        watchAdButton.setTouchable(Touchable.disabled);

                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(final Result result) {
                                // The result may arrive off the render thread, so postRunnable
                                // moves the handling onto it before any actors are touched.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleAdResult(result, coinActor);
                                    }
                                });
                            }
                        };
                        LorroLix.adService.showVideoAd(callback);

                        // Set after showVideoAd returns; handleAdResult replaces it with Free.
                        watchAdButton.setText("loading...");
                    } else {
                        ToastUtils.show("size40", "No ad available,try it later!", Color.RED, 3.0f, 0.5f, BuyCoinDialog.this);
                    }
                }

                super.clicked(event, x, y);
            }
        });
    }

    private void updateAdButton() {
        // A missing service and an unloaded ad both give a gray, untouchable button that reads No
        // Ad!.
        if (LorroLix.adService == null || !LorroLix.adService.isVideoAdLoaded()) {
            watchAdButton.getImage().setColor(Color.LIGHT_GRAY);
            watchAdButton.setTouchable(Touchable.disabled);
            watchAdButton.setText("No Ad!");
        } else {
            watchAdButton.getImage().setColor(Color.WHITE);
            watchAdButton.setTouchable(Touchable.enabled);
            watchAdButton.setText("Free");
        }
    }

    protected boolean checkNetwork() {
        // Only a service that reports no network blocks the action; with no network service the
        // check passes.
        if (LorroLix.networkService != null && !LorroLix.networkService.isNetworkAvailable()) {
            showNoNetworkTip();
            return false;
        }
        return true;
    }

    protected void showNoNetworkTip() {
        // The message comes from the locale table, and the dialog is centred in this one.
        String msg = LocaleManager.getInstance().getString("pleaseConnectNetwork");
        SimpleDialog simpleDialog = new SimpleDialog("Info", msg);
        simpleDialog.setPosition(getWidth() / 2 - simpleDialog.getWidth() / 2, getHeight() / 2 - simpleDialog.getHeight() / 2);
        this.addActor(simpleDialog);
    }

    /**
     * Inner class, so a successful buy runs the enclosing dialog's flyCoins and refreshes its
     * statusBar.
     */
    class CoinItem extends Group {
        LabelButton buyButton;
        Image coinImage;
        Actor popularBadge;
        /**
         * Price text supplied by the store. It is null when billing is absent or gives no price,
         * and then the button shows the fixed price.
         */
        String localPrice;
        private String produceId;
        private String imageName;
        private int count;
        private float price;

        public CoinItem(BuyCoinType boosterType) {
            this.produceId = boosterType.produceId;
            this.imageName = boosterType.imageName;
            this.count = boosterType.count;
            this.price = boosterType.price;
            // Product details are read only once, at construction, under the price key.
            if (LorroLix.billingService != null) {
                Map<String, String> metaData = LorroLix.billingService.getProductDetails(boosterType.produceId);
                if (metaData != null && metaData.get("price") != null) {
                    localPrice = metaData.get("price");
                }
            }
            buildLayout();
        }

        private void buildLayout() {
            Group lineGroup = UiFileUtils.createActor("buyCoinLine", Group.class);
            lineGroup.setPosition(0, 0);
            setSize(lineGroup.getWidth(), lineGroup.getHeight());
            this.addActor(lineGroup);
            this.coinImage = lineGroup.findActor("img");
            Label coinsLabel = lineGroup.findActor("coinsLabel");
            buyButton = lineGroup.findActor("buy");
            popularBadge = lineGroup.findActor("popular");

            //初始化资源、价格
            coinImage.setDrawable(UiFactory.getDrawable(imageName));
            coinsLabel.setText(""+count);
            UiFactory.centerLabel(coinsLabel);

            //初始化按钮文字
            Label font = UiFactory.createLabel("size30_bold","",Color.WHITE);
            buyButton.setLabel(font);
            // Fallback text built from the float price, so 4.99 gives "$ 4.99"; it is replaced
            // below when a store price is known.
            buyButton.setText("$ "+price);
            if(localPrice!=null){
                buyButton.setText(localPrice);
            }

            bindListeners();
        }



        /**
         * On success, coins fly from this line's image, which lies inside the dialog as flyCoins
         * needs, and the bar is refreshed after the last one lands. Either way a toast shows on
         * the dialog.
         */
        private void handleBuyResult(ResultCallback.Result result,int coin,Image coinImage) {
            if (result.success) {
                //flay coins
                flyCoins(coin, coinImage,new Runnable() {
                    @Override
                    public void run() {
                        if(statusBar!=null){
                            statusBar.refresh();
                        }
                    }
                });
                ToastUtils.show("size40", "Success buy "+coin+" coins!", Color.BLACK, 1.5f, 0.5f, BuyCoinDialog.this);
            } else {
                ToastUtils.show("size40", "Buy Failure!", Color.RED, 1.5f, 0.5f, BuyCoinDialog.this);
            }
        }


        //绑定相关事件监听
        private void bindListeners() {
            buyButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    // Without billing, the tap only plays the sound.
                    if(LorroLix.billingService != null){
                        // Gray and untouchable until the result arrives, so each line runs one
                        // purchase at a time.
                        buyButton.getImage().setColor(Color.LIGHT_GRAY);
                        buyButton.setTouchable(Touchable.disabled);

                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(final Result result) {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-enabled on the render thread before the result is
                                        // handled, whether the purchase succeeded or not.
                                        buyButton.getImage().setColor(Color.WHITE);
                                        buyButton.setTouchable(Touchable.enabled);
                                        handleBuyResult(result,count,coinImage);
                                    }
                                });
                            }
                        };
                        LorroLix.billingService.purchase(produceId,callback);
                    }
                    super.clicked(event, x, y);
                }
            });
        }
    }
}
