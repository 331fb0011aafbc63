/*
 * Builds the top panel of the game screen from level data and shows the level number, the score,
 * the pass goals, the limit and a score progress bar. Construction loads the "topPanel" layout and
 * fills its named children. It then places the goal items and the one limit panel side by side in
 * "targetsGroup". After that, callers update goals through the TargetItem objects returned by
 * getTargetItem or getTargetItems, and call checkStars whenever the score changes. checkStars
 * reads the score from the shared CurrState, starts at most one star animation per call and then
 * refreshes the score label and bar.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.effect.AnimationActor;
import com.lorrolix.common.scene2d.effect.spec.AnimationSpec;
import com.lorrolix.common.scene2d.ui.actors.ProgressBar;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.PassCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     主游戏界面上部面板，有target,limit等
 */
public class TopPanel extends Group{
    Label numLabel;
    Label scoreLabel;
    TopPanel.ScoreTargetItem scoreTargetItem;
    LimitPanel limitItem;

    ProgressBar progressBar;

    /**
     * Each flag is set when its star animation starts, so no star animates twice.
     */
    boolean star1Shown,star2Shown,star3Shown;
    Actor star1,star2,star3;

    LevelDataDefinition levelData;
    CurrState progress;
    /**
     * Read at indexes 0, 1 and 2 as the three star thresholds; index 2 is also the progress bar
     * maximum, so the array needs at least three entries.
     */
    int[] starScores;
    /**
     * itemMap holds every placed item, including the score target and the limit panel;
     * targetItemMap holds only collect and bind goals, which callers look up by code.
     */
    Map<String,Actor> itemMap;
    Map<String,TopPanel.TargetItem> targetItemMap;

    public TopPanel(LevelDataDefinition levelData, CurrState progress){
        super();
        this.levelData = levelData;
        this.progress = progress;
        this.starScores = levelData.getStarScores();
        itemMap = new HashMap<String,Actor>();
        targetItemMap = new HashMap<String, TargetItem>();
        buildTopPanel();
    }

    /**
     * Plays the "littleLight" animation centred on x,y in addTo's coordinates.
     */
    private void addLittleLight(float x, float y,Group addTo){
        AnimationActor littleLight = new AnimationActor(new AnimationSpec("littleLight"));
        littleLight.setPosition(x,y,Align.center);
        addTo.addActor(littleLight);
    }

    /**
     * Keeps the score text and the progress bar value in step.
     */
    private void setScore(int s){
        scoreLabel.setText(""+s);
        progressBar.setValue(s);
    }
    /**
     * Reads the level's pass condition to pick which goal items and which limit panel to create,
     * lays them out in one row, then adds the score bar.
     */
    private void buildTopPanel() {


        //顶部面板UI
        Group topPanelUI = UiFileUtils.createActor("topPanel",Group.class);
        // The panel takes the size of the loaded layout.
        setSize(topPanelUI.getWidth(),topPanelUI.getHeight());
        topPanelUI.setPosition(0,0);
        addActor(topPanelUI);

        //获取其中的组件
        numLabel = topPanelUI.findActor("numLabel");
        numLabel.setText(""+progress.getLevel());
        scoreLabel = topPanelUI.findActor("scoreLabel");
        scoreLabel.setText("0");
        star1 = topPanelUI.findActor("star1");
        star2 = topPanelUI.findActor("star2");
        star3 = topPanelUI.findActor("star3");

        Group targetBar = topPanelUI.findActor("targetsGroup");

        PassCondition passCondition = levelData.getPassCondition();
        //每个目标控件之间的空隙距离
        float space = 0;
        //计算目标总数
        Map<String, Integer> elementMap = passCondition.getCollectElementMap();
        // The count is collect entries plus one for each bind goal present; it only decides
        // whether goal items are built or whether to fall back to a score-only target.
        int targetCount = elementMap.size();

        if(passCondition.getFreeBindingCount() > 0){
            targetCount ++;
        }
        if(passCondition.getFreeVineCount() > 0){
            targetCount ++;
        }

        List<Actor> targetItems = new ArrayList<Actor>();
        if(targetCount > 0) {
            if(elementMap != null && elementMap.size() > 0) {
                // Collect items appear in the map's iteration order, each keyed by its element
                // code.
                for (String code : elementMap.keySet()) {
                    Integer count = elementMap.get(code);
                    TopPanel.TargetItem item = new TopPanel.TargetItem(code, count);
                    targetItemMap.put(code, item);
                    itemMap.put(code, item);
                    targetBar.addActor(item);
                    targetItems.add(item);
                }
            }
            // Bind goals are placed after all collect items, under the fixed codes "MBIND" and
            // "UBIND".
            if (passCondition.getFreeBindingCount() > 0) {
                TopPanel.TargetItem item = new TopPanel.TargetItem("MBIND", passCondition.getFreeBindingCount());
                targetItemMap.put("MBIND", item);
                targetBar.addActor(item);
                targetItems.add(item);
                itemMap.put("MBIND", item);
            }
            if (passCondition.getFreeVineCount() > 0) {
                TopPanel.TargetItem item = new TopPanel.TargetItem("UBIND", passCondition.getFreeVineCount());
                targetItemMap.put("UBIND", item);
                targetBar.addActor(item);
                targetItems.add(item);
                itemMap.put("UBIND", item);
            }
        }else{
            //如果目标项量为0，则看是否为纯分数目标
            if(passCondition.getTargetScore() > 0){
                // The score target goes into itemMap but not into targetItemMap, so
                // getTargetItem("TARGET") returns null.
                scoreTargetItem = new TopPanel.ScoreTargetItem("TARGET",passCondition.getTargetScore());
                targetBar.addActor(scoreTargetItem);
                targetItems.add(scoreTargetItem);
                itemMap.put("TARGET",scoreTargetItem);
            }
        }

        //步数或时间限制
        if(passCondition.getMoveLimitCount() > 0){
            limitItem = new LimitPanel("MOVES",passCondition.getMoveLimitCount());
            targetBar.addActor(limitItem);
            targetItems.add(limitItem);
            itemMap.put("MOVES",limitItem);
        }else{
            if(passCondition.getTimeLimitSeconds() > 0){
                limitItem = new LimitPanel("TIME",passCondition.getTimeLimitSeconds());
                targetBar.addActor(limitItem);
                targetItems.add(limitItem);
                itemMap.put("TIME",limitItem);
            }
        }
        //根据目标控件数量决定空隙，5个时不留空隙
        if(targetItems.size() == 3){
            space = 30f;
        }else if(targetItems.size() == 4){
            space = 8f;
        }else if(targetItems.size() == 5){

        }else{
            space = 60f;
        }
        // The first item starts at x = 40 + space, and each later one starts one gap past the
        // previous item's right edge. For example, three items 100 wide sit at x = 70, 200 and
        // 330. All items are top-aligned to the bar.
        for (int i=0;i<targetItems.size();i++){
            Actor actor = targetItems.get(i);
            if(i == 0){
                actor.setPosition(40+space,targetBar.getHeight() - actor.getHeight());
            }else{
                Actor preActor = targetItems.get(i - 1);
                float preActorX = preActor.getX();
                actor.setPosition(preActorX + preActor.getWidth() + space,targetBar.getHeight() - actor.getHeight());
            }
        }

        Group progressGroup = topPanelUI.findActor("progressGroup");
        TextureRegion bgRegion = UiFactory.getRegion("game/scoreProgressBg");
        TextureRegion fgRegion = UiFactory.getRegion("game/scoreProgress");
        // A full bar means the third star's score has been reached.
        float maxValue = starScores[2];
        progressBar = new ProgressBar(maxValue,bgRegion,fgRegion);
        progressBar.setSize(progressGroup.getWidth(),progressGroup.getHeight());
        // The bar animates changes over 0.5 seconds.
        progressBar.setDuration(0.5f);
        progressGroup.addActor(progressBar);
    }


    /**
     * 根据代码获取目标对象
     * @param code
     * @return
     */
    public TopPanel.TargetItem getTargetItem(String code){
        // Returns null for unknown codes, for "TARGET" and for the limit codes.
        return targetItemMap.get(code);
    }

    /**
     * 检查星星动画
     */
    public synchronized void checkStars(){
        // Because the branches are chained with else-if, one call shows at most the first star not
        // yet shown whose threshold is met. A score that jumps past all three thresholds therefore
        // needs three calls to show all three stars.
        int currScore = progress.getCurrScore();
        if(currScore >= starScores[0] && !star1Shown){
            // A flying star starts 600 units below its slot in the slot's parent. It pops to 2x,
            // settles back, then spins two full turns while easing onto the slot over one second,
            // and on arrival plays the star sound and a light burst.
            Actor littleStar1 = UiFileUtils.createActor("littleStarOn", Actor.class);
            littleStar1.setPosition(star1.getX(),star1.getY() - 600);
            littleStar1.setOrigin(littleStar1.getWidth()/2,littleStar1.getHeight()/2);
            littleStar1.setRotation(star1.getRotation());
            star1.getParent().addActor(littleStar1);
            star1Shown = true;

            littleStar1.addAction(Actions.sequence(
                    Actions.scaleTo(2,2,0.2f, Interpolation.swingOut)
                    ,Actions.delay(0.1f)
                    ,Actions.scaleTo(1,1,0.2f,Interpolation.swingIn)
                    ,Actions.parallel(Actions.rotateBy(360*2,1)
                        ,Actions.moveTo(star1.getX(),star1.getY(),1.0f,Interpolation.exp5)
                        ,Actions.scaleTo(1.5f,1.5f,1f, Interpolation.swingOut))
                    ,Actions.scaleTo(1,1,0.2f, Interpolation.swingIn)
                    ,Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.playSound("sound.get.star1");
                    addLittleLight(star1.getX(Align.center),star1.getY(Align.center),star1.getParent());
                }
            })
            ));
        }else if(currScore >= starScores[1] && !star2Shown){
            Actor littleStar2 = UiFileUtils.createActor("littleStarOn", Actor.class);
            littleStar2.setPosition(star2.getX(),star2.getY() - 600);
            littleStar2.setOrigin(littleStar2.getWidth()/2,littleStar2.getHeight()/2);
            littleStar2.setRotation(star2.getRotation());
            star2.getParent().addActor(littleStar2);
            star2Shown = true;

            littleStar2.addAction(Actions.sequence(
                    Actions.scaleTo(2,2,0.2f, Interpolation.swingOut)
                    ,Actions.delay(0.1f)
                    ,Actions.scaleTo(1,1,0.2f,Interpolation.swingIn)
                    ,Actions.parallel(Actions.rotateBy(360*2,1)
                        ,Actions.moveTo(star2.getX(),star2.getY(),1.0f,Interpolation.exp5)
                        ,Actions.scaleTo(1.5f,1.5f,1f, Interpolation.swingOut))
                    ,Actions.scaleTo(1,1,0.2f, Interpolation.swingIn)
                    ,Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.playSound("sound.get.star2");
                    addLittleLight(star2.getX(Align.center),star2.getY(Align.center),star2.getParent());
                }
            })
            ));
        }else if(currScore >= starScores[2] && !star3Shown){
            Actor littleStar3 = UiFileUtils.createActor("littleStarOn", Actor.class);
            littleStar3.setPosition(star3.getX(),star3.getY() - 600);
            littleStar3.setOrigin(littleStar3.getWidth()/2,littleStar3.getHeight()/2);
            littleStar3.setRotation(star3.getRotation());
            star3.getParent().addActor(littleStar3);
            star3Shown = true;

            littleStar3.addAction(Actions.sequence(
                    Actions.scaleTo(2,2,0.2f, Interpolation.swingOut)
                    ,Actions.delay(0.1f)
                    ,Actions.scaleTo(1,1,0.2f,Interpolation.swingIn)
                    ,Actions.parallel(Actions.rotateBy(360*2,1)
                        ,Actions.moveTo(star3.getX(),star3.getY(),1f,Interpolation.exp5)
                        ,Actions.scaleTo(1.5f,1.5f,1f, Interpolation.swingOut))
                    ,Actions.scaleTo(1,1,0.2f, Interpolation.swingIn)
                    ,Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.playSound("sound.get.star3");
                    addLittleLight(star3.getX(Align.center),star3.getY(Align.center),star3.getParent());
                }
            })
            ));
        }
        // The score display is refreshed on every call, whether or not a star fired.
        setScore(currScore);
    }

    public Map<String, TopPanel.TargetItem> getTargetItems(){
        return targetItemMap;
    }

    public LimitPanel getLimitItem(){
        // Null when the level has neither a move limit nor a time limit.
        return limitItem;
    }


    /**
     * Shows one goal as an icon, a remaining-count label and an "ok" mark that appears once the
     * goal is done. The label text is the only stored count: getCount parses it back, so the text
     * must stay an integer string. The constructor runs init, which calls loadGroup, then
     * initViews, then onInit, so overrides of these run before a subclass's own field
     * initializers.
     */
    public class TargetItem extends Group{
        Group view;
        Image icon;
        Label countLabel;
        Image okImage;
        /**
         * Makes sure the collected sound plays only the first time the count reaches zero.
         */
        boolean collected;

        String code;
        int count;
        int collectedCount;

        /**
         * Millisecond time of the last wobble. It is set during init, so no wobble plays in the
         * first 500 ms.
         */
        long lastWobbleTime = 0;
        public TargetItem(String code,Integer count){
            this.code = code;
            this.count = count;
            this.collectedCount = 0;

            init();
        }

        protected void loadGroup(){
            view = UiFileUtils.createActor("targetItem",Group.class);
            view.setPosition(0,0);
            setSize(view.getWidth(),view.getHeight());
            addActor(view);
        }

        /**
         * At zero or below, the label is hidden and the ok mark pops on every call, but the sound
         * plays only once. The wobble is throttled by time.
         */
        public void setCount(int c){
            countLabel.setText("" + c);
            UiFactory.centerLabel(countLabel);
            if(c <= 0){
                countLabel.setVisible(false);
                okImage.setVisible(true);
                okImage.addAction(Actions.sequence(
                        Actions.scaleTo(2,2,0.2f, Interpolation.exp5)
                        ,Actions.scaleTo(1,1,0.2f,Interpolation.exp5)
                ));
                if(!collected){
                    AudioManager.playSound("sound.element.collected");
                    collected = true;
                }
            }
            wobble();
        }
        protected void initViews() {
            // The loaded image is used only for its drawable, which is copied into the layout's
            // "img" actor.
            Image icon = PassConditionTargetBar.ConditionItem.loadIcon(code);
            this.icon = view.findActor("img");
            this.icon.setDrawable(icon.getDrawable());

            countLabel = view.findActor("numLabel");
            countLabel.setText("" + count);
            UiFactory.centerLabel(countLabel);

            okImage = view.findActor("ok");
            okImage.setVisible(false);

            lastWobbleTime = System.currentTimeMillis();

            // A centred origin makes icon scaling, as in pulse, grow from the middle.
            UiFactory.setOriginCenter(this.icon);
        }

        /**
         * The count drops by one from the label value, whatever amount is passed, and is clamped
         * at 0.
         */
        public void decrease(int amount){
            // The current value comes from parsing the label, so a label showing 3 becomes 2 and a
            // label showing 0 stays 0.
            int c = getCount() - 1;
            if(c < 0){
                c = 0;
            }
            setCount(c);

        }

        /**
         * The label fades in from transparent while popping to 2x over 0.2 s, shrinks back over
         * 0.1 s, and then the item wobbles if the throttle allows.
         */
        public void animateShow(){
            icon.setVisible(true);
            countLabel.setVisible(true);
            countLabel.setOrigin(countLabel.getWidth()/2,countLabel.getHeight()/2);
            countLabel.addAction(Actions.sequence(
                    Actions.alpha(0)
                    ,Actions.parallel(Actions.alpha(1,0.2f),Actions.scaleTo(2,2,0.2f, Interpolation.exp10))
                    ,Actions.scaleTo(1,1,0.1f)
            ));
            wobble();
        }

        public int getCount() {
            return Integer.parseInt(countLabel.getText().toString());
        }

        public Vector2 getStageCenter(){
            // Returns the centre of the icon in stage coordinates.
            return icon.localToStageCoordinates(new Vector2(icon.getWidth()/2,icon.getHeight()/2));
        }

        protected void init(){
            loadGroup();
            initViews();
            onInit();
        }
        protected void onInit(){

        }
        /**
         * Runs at most once per 500 ms. For example, with calls 200 ms apart after a wobble, only
         * the call at 600 ms wobbles again. It rocks +5, -10, then +5 degrees about the
         * bottom-centre origin, ending at its starting angle.
         */
        protected void wobble(){
            if(System.currentTimeMillis() - lastWobbleTime>=500){
                lastWobbleTime = System.currentTimeMillis();
                setOrigin(getWidth()/2,getHeight());
                addAction(Actions.sequence(Actions.rotateBy(5,0.1f, Interpolation.exp5),
                        Actions.rotateBy(-10,0.2f, Interpolation.exp5),
                        Actions.rotateBy(5,0.1f, Interpolation.exp5)));
            }
        }

        //图标缩放脉冲动画
        public void pulse(){
            icon.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.exp5)
                    ,Actions.scaleTo(1f, 1f, 0.2f, Interpolation.exp5)));
        }
    }

    // 纯分数目标项
    public class ScoreTargetItem extends TargetItem{

        /**
         * Shows a score-only goal using the "scoreTargetItem" layout. It never sets icon, and its
         * overrides work only through countLabel.
         */
        public ScoreTargetItem(String code, Integer count) {
            super(code, count);
        }

        @Override
        protected void loadGroup() {
            view = UiFileUtils.createActor("scoreTargetItem",Group.class);
            view.setPosition(0,0);
            setSize(view.getWidth(),view.getHeight());
            addActor(view);
        }

        /**
         * Only updates the text: no ok mark, sound or wobble, even at zero.
         */
        public void setCount(int c){
            countLabel.setText("" + c);
            UiFactory.centerLabel(countLabel);
        }
        /**
         * Skips the icon lookup that the base class does.
         */
        protected void initViews() {
            countLabel = view.findActor("numLabel");
            countLabel.setText("" + count);
            UiFactory.centerLabel(countLabel);

            okImage = view.findActor("ok");
            okImage.setVisible(false);
            lastWobbleTime = System.currentTimeMillis();
        }

        /**
         * A shorter pop than the base class, 0.1 s per step, with no wobble afterwards.
         */
        public void animateShow(){
            countLabel.setVisible(true);
            countLabel.setOrigin(countLabel.getWidth()/2,countLabel.getHeight()/2);
            countLabel.addAction(Actions.sequence(
                    Actions.alpha(0)
                    ,Actions.parallel(Actions.alpha(1,0.1f),Actions.scaleTo(2,2,0.1f))
                    ,Actions.scaleTo(1,1,0.1f)
            ));
        }

        public int getCount() {
            return Integer.parseInt(countLabel.getText().toString());
        }

        public Vector2 getStageCenter(){
            // Uses the label's preferred size, so the point is the centre of the text area in
            // stage coordinates.
            return countLabel.localToStageCoordinates(new Vector2(countLabel.getPrefWidth()/2,countLabel.getPrefHeight()/2));
        }
    }
}
