/*
 * Popup that sells lives for coins. initView loads the layout from buy_heart.xml, looks up its
 * child actors by name, fills in the labels and wires the listeners. It then starts a slide-in, a
 * looping action on the buy button and an endless spin of the background. The chosen count,
 * lifeCount, starts at 1 and can only rise while current lives plus the count stay under 10; the
 * price is lifeCount times pricePerLife. A purchase writes coins and lives through
 * GameDataManager, mirrors the coin change to the remote user record when a session is logged in,
 * and refreshes the optional TopStatusBar. When coins are short, it opens a BuyCoinDialog inside
 * this group instead.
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.uiediter.ActionParser;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.ToastUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.utils.GameDataManager;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

/**
 * 弹出对话框购买生命力
 */
public class BuyLivesDialog extends Group {
    Group panel;
    Label titleLabel;
    Label descLabel;
    Label numLabel;
    Image bigImage;
    Image smallImage;
    Actor incrButton;
    Actor decrButton;
    Actor closeButton;
    Actor coinIcon;
    Actor grayBg;
    Actor dialogBg;
    LabelButton buyButton;
    /**
     * Coin cost of one life. The buy button's text shows lifeCount times this, so 3 lives shows
     * 600.
     */
    int pricePerLife = 200;
    /**
     * Number of lives to buy. The decrement button never takes it below 1.
     */
    int lifeCount = 1;
    /**
     * Optional, set through setCallback. It is also handed to BuyCoinDialog; when null, the
     * refresh after a purchase is skipped.
     */
    TopStatusBar callback;

    public BuyLivesDialog() {
        initView();
    }

    // 远程更新金币数量
    private void addCoinsRemote(int coin) {
        // 远程更新用户金币数量
        if (SocialSession.instance != null && SocialSession.instance.isLoggedIn()) {
            // Nothing is sent unless a session exists, it reports logged in, and a current user is
            // cached.
            UserInfo userInfo = OnlineGamePreferencesHelper.getInstance().getCurrUser();
            if (userInfo != null) {
                SocializeUser user = new SocializeUser();
                user.setObjectId(userInfo.getObjectId());
                // Sends an absolute total built from the cached user's coin plus the delta. For
                // example, a cached 1000 with coin -600 writes 600.
                user.setCoin(userInfo.getCoin()+coin);
                // Only the object id and coin are set on the outgoing user, and no completion
                // handler is passed.
                BmobHelper.updateUserInfo(user,null);
            }
        }
    }

    private void initView() {
        panel = UiFileUtils.loadGroup("ui/component/buy_heart.xml");
        setSize(panel.getWidth(), panel.getHeight());
        // The origin is set to the centre so scaling or rotation of the dialog happens about its
        // middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
        // The panel starts one stage width to the left. The entry action's moveBy by the same width
        // slides it back to x 0.
        panel.setPosition(-GameConstants.baseWidth, 0);
        addActor(panel);

        // Each name looked up here must exist in buy_heart.xml, because the fields are used right
        // away without null checks.
        titleLabel = panel.findActor("titleLabel");
        descLabel = panel.findActor("descLabel");
        numLabel = panel.findActor("numLabel");
        bigImage = panel.findActor("bigImg");
        smallImage = panel.findActor("smallImg");
        incrButton = panel.findActor("incr");
        decrButton = panel.findActor("decr");
        closeButton = panel.findActor("close");
        coinIcon = panel.findActor("coin");
        grayBg = panel.findActor("grayBg");
        buyButton = panel.findActor("buy");
        dialogBg = panel.findActor("dialogBg");

        //初始化赋值
        titleLabel.setText("Buy lives");
        // Centres the label in its parent using its preferred width. This is repeated after every
        // setText because the text width changes.
        titleLabel.setX(titleLabel.getParent().getWidth() / 2 - titleLabel.getPrefWidth() / 2);
        descLabel.setText("Refill Lives");
        descLabel.setX(descLabel.getParent().getWidth() / 2 - descLabel.getPrefWidth() / 2);
        numLabel.setText(lifeCount+"");
        numLabel.setX(numLabel.getParent().getWidth() / 2 - numLabel.getPrefWidth() / 2);
        bigImage.setDrawable(UiFactory.getDrawable("game/life"));
        smallImage.setDrawable(UiFactory.getDrawable("game/life"));

        bindListeners();

        //增加进场动画效果
        panel.addAction(Actions.sequence(
                Actions.moveBy(GameConstants.baseWidth,0,0.15f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The grey overlay appears only after the slide-in ends, fading from alpha
                        // 0 to 0.7 over 0.1 s.
                        grayBg.setVisible(true);
                        grayBg.addAction(Actions.sequence(Actions.alpha(0),Actions.alpha(0.7f,0.1f)));
                    }
                })
        ));

        buyButton.setOrigin(buyButton.getWidth() / 2,buyButton.getHeight() / 2);
        // The origin is set first so the named looping action plays about the button's centre.
        buyButton.addAction(ActionParser.getAction("buttonActive"));

        dialogBg.setOrigin(dialogBg.getWidth() / 2,dialogBg.getHeight() / 2);
        // The background turns one full circle every 15 seconds, forever.
        dialogBg.addAction(Actions.forever(Actions.rotateBy(-360,15)));
    }

    private void bindListeners() {
        //关闭
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Detaches the whole dialog. Nothing bought or chosen is kept.
                remove();
                super.clicked(event, x, y);
            }
        });

        //递减
        decrButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stops at 1. The count label is re-centred and the price text is updated
                // together.
                if(lifeCount > 1){
                    lifeCount--;
                    numLabel.setText(lifeCount+"");
                    numLabel.setX(numLabel.getParent().getWidth() / 2 - numLabel.getPrefWidth() / 2);
                    buyButton.setText(lifeCount*pricePerLife+"");
                }
                super.clicked(event, x, y);
            }
        });

        //递增
        incrButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The count can rise only while lives plus count stay under 10. With 7 lives, the
                // count goes 1→2 and 2→3, then 7+3=10 refuses with a toast; buying 3 then reaches
                // exactly 10.
                if(GameDataManager.getInstance().getLives()+lifeCount < 10){
                    lifeCount++;
                    numLabel.setText(lifeCount+"");
                    numLabel.setX(numLabel.getParent().getWidth() / 2 - numLabel.getPrefWidth() / 2);
                    buyButton.setText(lifeCount*pricePerLife+"");
                }else{
                    ToastUtils.show("size48", "Full lives is 10.", Color.RED,1,0.5f,BuyLivesDialog.this);
                }
                super.clicked(event, x, y);
            }
        });

        //购买按钮
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int currCoins = GameDataManager.getInstance().getCoins();
                // Refused when the lives would pass the cap of 10. Otherwise deducts local coins
                // first, then adds lives, then mirrors the deduction remotely. The callback refresh
                // lets the top bar show the new totals.
                if(GameDataManager.getInstance().getLives()+lifeCount > 10){
                    ToastUtils.show("size48", "Full lives is 10.", Color.RED,1,0.5f,BuyLivesDialog.this);
                }else if(currCoins >= lifeCount*pricePerLife){
                    AudioManager.playSound("sound.buy.coins");
                    // Example: 1000 coins buying 3 lives at 200 each leaves 400 locally, and
                    // addCoinsRemote receives -600.
                    int coins = currCoins - lifeCount*pricePerLife;
                    GameDataManager.getInstance().setCoins(coins);

                    int lives = GameDataManager.getInstance().getLives()+lifeCount;
                    GameDataManager.getInstance().setLives(lives);
                    addCoinsRemote(-lifeCount*pricePerLife);
                    if(callback != null){
                        callback.refresh();
                    }
                    ToastUtils.show("size48", "Buy Success!", Color.GREEN,1,0.5f,BuyLivesDialog.this);

                }else{
                    AudioManager.playSound("sound.failure");
                    // The coin dialog becomes a child of this one, centred in its bounds. It draws
                    // above the panel and goes away when this dialog is removed.
                    showGetCoinsDialog();
                    ToastUtils.show("size48", "Coins is not enough!", Color.RED,1,0.5f,BuyLivesDialog.this);

                }
                super.clicked(event, x, y);
            }
        });
    }

    protected void showGetCoinsDialog() {
        BuyCoinDialog winCoinDialog = new BuyCoinDialog(callback);
        winCoinDialog.setPosition(getWidth()/2 - winCoinDialog.getWidth()/2,getHeight()/2 - winCoinDialog.getHeight()/2);
        addActor(winCoinDialog);
    }

    public void setCallback(TopStatusBar statusBar) {
        // May be null. It is read at purchase time and when the coin dialog opens.
        callback = statusBar;
    }
}
