/*
 * Builds a booster shop: a panel that slides in from the left with a vertical scroll list of six
 * boosters, plus a popup that buys one booster with coins. An unlocked BoosterLine opens a
 * BoosterBuyPopup centred on the dialog and passes it the dialog's status bar. The popup keeps a
 * quantity of at least 1 and shows count × price. On purchase it moves coins into booster stock in
 * GameDataManager, or offers the coin shop when coins fall short. A BoosterBar, when given, gets
 * refreshCounts after the dialog's closing slide, and from the popup when it closes or buys.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;
import com.lorrolix.common.uiediter.ActionParser;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.ToastUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.utils.GameDataManager;

/**
 * 购买道具对话框
 */
public class BuyBoosterDialog extends Group {
    /**
     * Dimming layer from the layout. It is shown and faded to 70% opacity only after the entry
     * slide, and hidden at once on close.
     */
    Actor grayBg;
    Actor closeButton;
    Group boosterRoot;
    /**
     * Optional, and refreshed after the closing slide. Only the three-argument constructor can set
     * it; the other constructors pass null.
     */
    BoosterBar callback;
    boolean withStatusBar;
    /**
     * Either the bar passed in or, when withStatusBar is true, the one buildLayout creates. It is
     * handed to every BoosterBuyPopup so a purchase can refresh it.
     */
    TopStatusBar statusBar;

    /**
     * Chains down with no status bar and no callback.
     */
    public BuyBoosterDialog() {
        this(false);
    }

    /**
     * Main constructor. On close, `callback` gets `refreshCounts()`. When `withStatusBar` is true,
     * `buildLayout` replaces `statusBar` with a new `TopStatusBar`.
     */
    public BuyBoosterDialog(BoosterBar callback, boolean withStatusBar, TopStatusBar statusBar) {
        this.callback = callback;
        this.withStatusBar = withStatusBar;
        this.statusBar = statusBar;

        // buildLayout must run first, because bindCloseListener attaches to closeButton, which
        // buildLayout looks up.
        buildLayout();
        bindCloseListener();
    }

    /**
     * Reuses an existing bar without adding it as a child, so popups opened from here refresh that
     * bar.
     */
    public BuyBoosterDialog(TopStatusBar statusBar) {
        this(null,false,statusBar);
    }

    public BuyBoosterDialog(boolean withStatusBar) {
        this(null, withStatusBar,null);
    }

    private void buildLayout() {
        boosterRoot = UiFileUtils.loadGroup("ui/component/buy_booster.xml");
        // The dialog takes the loaded layout's size, and the popup centring and bar placement are
        // measured against it.
        setSize(boosterRoot.getWidth(), boosterRoot.getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        boosterRoot.setPosition(0, 0);
        if(this.withStatusBar){
            this.statusBar = new TopStatusBar();
            // The new bar sits with its bottom edge on the dialog's top edge, centred
            // horizontally; the entry action later slides it down by its own height. For example,
            // a 720 wide dialog and a 600 wide bar give x = 60.
            this.statusBar.setPosition(this.getWidth()/2-this.statusBar.getWidth()/2,this.getHeight());
            // Added before boosterRoot, so the panel draws over the bar where they overlap.
            this.addActor(this.statusBar);
        }
        this.addActor(boosterRoot);
        Group contentGroup = boosterRoot.findActor("contentGroup");
        grayBg = boosterRoot.findActor("grayBg");
        closeButton = boosterRoot.findActor("close");
        //加入可滚动
        Table container = new Table();
        ScrollPane pane = new ScrollPane(container);
        // Horizontal scrolling is off and vertical is on; the pane fills contentGroup, so lines
        // taller in total than the group scroll.
        pane.setScrollingDisabled(true, false);
        pane.setSize(contentGroup.getWidth(), contentGroup.getHeight());
        pane.setPosition(0, 0);
        contentGroup.addActor(pane);

        // One line per booster type, in this fixed order. Each reads its lock state only once,
        // when built, so its locked or unlocked look stays as it was while the dialog is open.
        BoosterLine line1 = new BoosterLine(BoosterType.addMoves);
        BoosterLine line2 = new BoosterLine(BoosterType.addTimes);
        BoosterLine line3 = new BoosterLine(BoosterType.removeOne);
        BoosterLine line4 = new BoosterLine(BoosterType.horizontal);
        BoosterLine line5 = new BoosterLine(BoosterType.bomb);
        BoosterLine line6 = new BoosterLine(BoosterType.refresh);

        // Calling row() before each add puts every line in its own row, giving a single column.
        container.row();
        container.add(line1);
        container.row();
        container.add(line2);
        container.row();
        container.add(line3);
        container.row();
        container.add(line4);
        container.row();
        container.add(line5);
        container.row();
        container.add(line6);

        //开始执行动画
        boosterRoot.setPosition(-GameConstants.baseWidth,0);
        // Starts a stage width to the left and moves back by the same width, so it ends at x = 0.
        boosterRoot.addAction(Actions.sequence(
                Actions.moveBy(GameConstants.baseWidth,0,0.15f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the slide has finished. The gray layer fades from alpha
                        // 0 to 0.7 over 0.1 seconds, and a bar built by this dialog slides down by
                        // its height.
                        grayBg.setVisible(true);
                        grayBg.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.7f, 0.1f)));
                        if(withStatusBar&&statusBar!=null){
                            statusBar.addAction(Actions.moveBy(0,-statusBar.getHeight(),0.15f));
                        }
                    }
                })
        ));
    }

    private void bindCloseListener() {
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // The gray layer and the bar disappear at once, before the panel slides out over
                // 0.2 seconds.
                grayBg.setVisible(false);
                if(withStatusBar&&statusBar!=null){
                    statusBar.setVisible(false);
                }
                boosterRoot.addAction(Actions.sequence(
                        Actions.moveBy(-GameConstants.baseWidth,0,0.2f, Interpolation.swingIn),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The callback runs only after the slide, and then the dialog
                                // detaches itself from its parent.
                                if(callback!=null){
                                    callback.refreshCounts();
                                }
                                BuyBoosterDialog.this.remove();
                            }
                        })
                ));
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Inner, non-static class. Its buy handler reads `statusBar` from the enclosing dialog and
     * adds the popup to it.
     */
    class BoosterLine extends Group {
        private String imagePath;
        private int price;
        private BoosterType boosterType;

        public BoosterLine(BoosterType boosterType) {
            this.boosterType = boosterType;
            this.imagePath = boosterType.getImage();
            this.price = boosterType.getPrice();
            buildLine();
        }

        /**
         * Builds from the shared buyBoosterLine template, and the line takes the template's size
         * so the table lays rows out by it.
         */
        private void buildLine() {
            Group lineGroup = UiFileUtils.createActor("buyBoosterLine", Group.class);
            lineGroup.setPosition(0, 0);
            this.addActor(lineGroup);
            setSize(lineGroup.getWidth(), lineGroup.getHeight());

            Image imgIcon = lineGroup.findActor("boosterImg");
            Group lockedArea = lineGroup.findActor("lockedGroup");
            Group unlockedArea = lineGroup.findActor("unlockedGroup");
            Label titleLabel = lineGroup.findActor("nameLabel");
            Label descLabel = lineGroup.findActor("descLabel");
            Label priceLabel = lineGroup.findActor("priceLabel");
            Label levelLabel = lineGroup.findActor("levelLabel");
            Actor btnBuy = lineGroup.findActor("buy");

            //初始化资源、价格
            imgIcon.setDrawable(UiFactory.getDrawable(imagePath));
            priceLabel.setText("" + price);
            levelLabel.setText("" + boosterType.getUnlockedLevel());
            titleLabel.setText("" + boosterType.getName());
            descLabel.setText("" + boosterType.getDesc());
            UiFactory.centerLabel(titleLabel);
            UiFactory.centerLabel(descLabel);

            //是否已经达到解锁关卡
            if (GameDataManager.getInstance().isBoosterInitialized(boosterType)) {
                lockedArea.setVisible(false);
                unlockedArea.setVisible(true);
            } else {
                lockedArea.setVisible(true);
                unlockedArea.setVisible(false);
            }

            //设置按钮事件
            if (GameDataManager.getInstance().isBoosterInitialized(boosterType)) {
                bindBuyListener(btnBuy);
            }
        }

        /**
         * 绑定购买事件监听
         */
        private void bindBuyListener(Actor btnBuy) {
            btnBuy.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    // Passes the dialog's status bar, possibly null, so a purchase refreshes its
                    // coins. `withStatusBar` is false, so the popup builds no bar of its own.
                    // `callback` is null, so the booster counts are refreshed by this dialog's
                    // close instead.
                    BoosterBuyPopup popup = new BoosterBuyPopup(boosterType, false,BuyBoosterDialog.this.statusBar,null);
                    // Centres the popup in the dialog with x = dialog width / 2 - popup width / 2;
                    // for example, 720 and 600 give 60, and y is worked out the same way.
                    popup.setPosition(BuyBoosterDialog.this.getWidth() / 2 - popup.getWidth() / 2,
                            BuyBoosterDialog.this.getHeight() / 2 - popup.getHeight() / 2);
                    // Added as the dialog's last child, so it draws above the list and the bar.
                    BuyBoosterDialog.this.addActor(popup);
                    super.clicked(event, x, y);
                }
            });
        }
    }

    /**
     * Static, so it can be opened on its own. It holds the quantity being bought and reaches the
     * wider dialog only through the statusBar and callback it is given.
     */
    public static class BoosterBuyPopup extends Group {
        Label titleLabel;
        Label descLabel;
        Label countLabel;
        Image bigImage, smallImage;
        Actor incrButton;
        Actor decrButton;
        Actor closeButton;
        Actor coinIcon;
        Actor grayBg;
        Actor dialogBg;
        LabelButton buyButton;
        Group root;
        /**
         * Overwritten by the constructor with the booster type's price. count starts at 1 and
         * never goes below 1.
         */
        int price = 200;
        int count = 1;

        private BoosterType boosterType;
        boolean withStatusBar;
        TopStatusBar statusBar;
        /**
         * Optional; refreshed on close and after a successful buy.
         */
        BoosterBar callback;


        public BoosterBuyPopup(BoosterType boosterType,boolean withStatusBar,TopStatusBar statusBar,BoosterBar callback) {
            this.boosterType = boosterType;
            this.withStatusBar = withStatusBar;
            this.statusBar = statusBar;
            this.callback = callback;
            this.price = boosterType.getPrice();
            this.count = 1;
            buildLayout();
        }

        private void buildLayout() {
            root = UiFileUtils.loadGroup("ui/component/buy_booster_item.xml");
            // Starts a stage width to the left. The entry action below moves it back to x = 0.
            root.setPosition(-GameConstants.baseWidth, 0);
            setSize(root.getWidth(), root.getHeight());
            if(withStatusBar){
                statusBar = new TopStatusBar();
                statusBar.setPosition(getWidth()/2- statusBar.getWidth()/2,getHeight());
                this.addActor(statusBar);
            }
            this.addActor(root);
            titleLabel = root.findActor("titleLabel");
            descLabel = root.findActor("descLabel");

            countLabel = root.findActor("numLabel");
            bigImage = root.findActor("bigImg");
            smallImage = root.findActor("smallImg");
            incrButton = root.findActor("incr");
            decrButton = root.findActor("decr");
            closeButton = root.findActor("close");
            coinIcon = root.findActor("coin");
            grayBg = root.findActor("grayBg");
            buyButton = root.findActor("buy");
            dialogBg = root.findActor("dialogBg");

            //初始化内容值
            titleLabel.setText(boosterType.getName());
            // Centres the label in its parent by preferred width, x = parent width / 2 - pref
            // width / 2; for example, 500 and 120 give 190. The description and count labels use
            // the same formula.
            titleLabel.setX(titleLabel.getParent().getWidth()/2-titleLabel.getPrefWidth()/2);

            descLabel.setText(boosterType.getDesc());
            descLabel.setX(descLabel.getParent().getWidth()/2-descLabel.getPrefWidth()/2);

            countLabel.setText(count+"");
            countLabel.setX(countLabel.getParent().getWidth()/2-countLabel.getPrefWidth()/2);

            bigImage.setDrawable(UiFactory.getDrawable(boosterType.getImage()));
            smallImage.setDrawable(UiFactory.getDrawable(boosterType.getImage()));

            //添加入场动画
            root.addAction(Actions.sequence(
                    Actions.moveBy(GameConstants.baseWidth,0,0.15f, Interpolation.swingOut),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // After the 0.15 second slide, the gray layer fades in to 0.7 and a
                            // bar built here slides down by its height; hideStatusBar moves it
                            // back up.
                            grayBg.setVisible(true);
                            grayBg.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.7f, 0.1f)));
                            if(withStatusBar&&statusBar!=null){
                                statusBar.addAction(Actions.moveBy(0,-statusBar.getHeight(),0.15f));
                            }
                        }
                    })
            ));

            // The button label is the total cost, and with count at 1 it starts equal to the unit
            // price.
            buyButton.setText(""+ price);
            // The origin is centred so transforms from the buttonActive action are applied about
            // the button's middle.
            buyButton.setOrigin(buyButton.getWidth()/2,buyButton.getHeight()/2);
            buyButton.addAction(ActionParser.getAction("buttonActive"));
            dialogBg.setOrigin(dialogBg.getWidth()/2,dialogBg.getHeight()/2);
            // The origin is set first so the background spins in place, making one full clockwise
            // turn every 15 seconds for as long as the popup exists.
            dialogBg.addAction(Actions.forever(Actions.rotateBy(-360,15)));

            bindListeners();
        }

        //绑定相关事件监听
        private void bindListeners() {
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    // Unlike the dialog's close, this removes the popup at once with no exit
                    // slide, after refreshing the callback.
                    if(callback!=null){
                        callback.refreshCounts();
                    }
                    BoosterBuyPopup.this.remove();
                    super.clicked(event, x, y);
                }
            });

            decrButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");

                    // Quantity never drops below 1. For example, with count 3 at price 150, count
                    // becomes 2, the label shows 2 and the button shows 300.
                    if(count>1){
                        count--;
                        countLabel.setText(""+count);
                        UiFactory.centerLabel(countLabel);
                        buyButton.setText(""+(count*price));
                    }

                    super.clicked(event, x, y);
                }
            });
            incrButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    // There is no upper limit, and the button total is recomputed as count × price
                    // after each step.
                    count++;
                    countLabel.setText(""+count);
                    UiFactory.centerLabel(countLabel);
                    buyButton.setText(""+(count*price));
                    super.clicked(event, x, y);
                }
            });
            buyButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The balance is read from GameDataManager at click time rather than kept in
                    // the popup.
                    int currentGold = GameDataManager.getInstance().getCoins();
                    // For example, with 1000 coins, count 3 and price 200, the total of 600 fits:
                    // coins drop to 400 and the booster stock rises by 3. An exact match also
                    // succeeds.
                    if (currentGold >= count * price) {
                        AudioManager.playSound("sound.buy.coins");
                        int newGold = currentGold - count * price;
                        GameDataManager.getInstance().setCoins(newGold);
                        //加入道具
                        int newBoosterCount = GameDataManager.getInstance().getBoosterCount(boosterType)+count;
                        GameDataManager.getInstance().setBoosterCount(boosterType,newBoosterCount);
                        // The toast is added to the stage root, so it stays visible after this
                        // popup removes itself just below.
                        ToastUtils.show("size32","Buy Success!",Color.WHITE,1.5f,0.5f,BoosterBuyPopup.this.getStage().getRoot());

                        if(callback!=null){
                            callback.refreshCounts();
                        }
                        // Refreshes whichever bar the popup holds, whether passed in or built
                        // here.
                        if(statusBar!=null){
                            statusBar.refresh();
                        }
                        BoosterBuyPopup.this.remove();
                    } else {
                        AudioManager.playSound("sound.button.click");
                        // When coins fall short, an info dialog is centred in the popup and the
                        // popup stays open.
                        SimpleDialog dialog = new SimpleDialog("Info", "Your gold shortage!");
                        dialog.setPosition(BoosterBuyPopup.this.getWidth() / 2 - dialog.getWidth() / 2,
                                BoosterBuyPopup.this.getHeight() / 2 - dialog.getHeight() / 2);
                        BoosterBuyPopup.this.addActor(dialog);
                        // On OK, a coin shop opens inside this popup. `hideStatusBar` first slides
                        // this popup's bar away so it does not sit behind the shop's own bar. When
                        // `withStatusBar` is false it does nothing.
                        dialog.setOnOkListener(new Runnable() {
                            @Override
                            public void run() {
                                // The coin shop is built with its own status bar and added inside
                                // this popup, so it draws above the popup's content.
                                BuyCoinDialog buyCoinDialog = new BuyCoinDialog(true);
                                BoosterBuyPopup.this.hideStatusBar();
                                BoosterBuyPopup.this.addActor(buyCoinDialog);
                            }
                        });
                    }
                    super.clicked(event, x, y);
                }
            });
        }

        /**
         * Reverses the entry slide-down by moving the bar up by its height over 0.15 seconds. It
         * does nothing when the popup made no bar of its own.
         */
        public void hideStatusBar(){
            if(withStatusBar&&statusBar!=null){
                statusBar.addAction(Actions.moveBy(0,statusBar.getHeight(),0.15f));
            }
        }
    }
}
