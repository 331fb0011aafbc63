/*
 * Builds a row of booster buttons from a UI layout and keeps their counts, highlight and saved
 * totals in step with GameDataManager. The outer group creates one BoosterItem per booster type,
 * places them 120 units apart, stores them in a map by type, and gives each the same touch
 * handler, which selects, deselects or opens a purchase popup. Only one item is held as selected,
 * and clearSelection stops every item's highlight before a new selection, an add or a consume.
 * Refresh, add-moves and add-times act on the GameBoard as soon as they are selected, while the
 * other types only start a pulsing highlight and are paid for later through consumeBooster.
 * setBoard must be called before any of the instant boosters is used, because they read the board.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.scene2d.effect.AnimationActor;
import com.lorrolix.common.scene2d.effect.spec.AnimationSpec;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.utils.GameDataManager;

import java.util.HashMap;
import java.util.Map;

public class BoosterBar extends Group {
    /**
     * Keyed by booster type; the first slot holds either addMoves or addTimes, never both, so
     * lookups for the other one return null.
     */
    Map<BoosterType,BoosterItem> boosterItems;
    /**
     * Null when nothing is selected; set by the touch handler and cleared by clearSelection.
     */
    BoosterItem selectedItem;
    /**
     * Assigned after construction through setBoard; the instant boosters and their tail flights
     * read it.
     */
    GameBoard board;
    /**
     * Decides which of addMoves or addTimes takes the first slot.
     */
    PassCondition passCondition;
    CurrState currState;
    public BoosterBar(PassCondition passCondition,CurrState currState){
        this.passCondition=passCondition;
        this.currState=currState;
        boosterItems=new HashMap<BoosterType, BoosterItem>();
        buildUi();
    }

    private void addItemListener(final BoosterItem item){
        item.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch on a locked booster does nothing except fall through to the default
                // return below.
                if (GameDataManager.getInstance().isBoosterUnlocked(item.getType())) {
                    AudioManager.playSound("sound.button.click");
                    // Touching the item that is already selected toggles the selection off.
                    if (selectedItem == item) {
                        clearSelection();
                    } else {
                        clearSelection();
                        // With no units left the touch opens the purchase popup for this type
                        // instead of selecting.
                        if (item.count > 0) {
                            // selectedItem is set before select(), but refresh consumes at once
                            // and calls clearSelection, which sets it back to null in the same
                            // touch.
                            selectedItem = item;
                            item.select();
                        } else {
                            BuyBoosterDialog.BoosterBuyPopup popup=new BuyBoosterDialog.BoosterBuyPopup(item.getType(),true,null,BoosterBar.this);
                            getStage().addActor(popup);
                        }
                    }
                }
                // InputListener's default touchDown returns false, so this handler does not claim
                // the touch and gets no touchUp or drag events for it.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    private void buildUi(){
        // The bar takes its size from the loaded "boosterBar" layout, and the items go into its
        // child named "boosterGroup".
        Group group= UiFileUtils.createActor("boosterBar", Group.class);
        group.setPosition(0,0);
        setSize(group.getWidth(), group.getHeight());
        addActor(group);
        Group boosterGroup=group.findActor("boosterGroup");

        BoosterItem addMovesItem = null;
        // A move limit takes priority: if a level has both a move limit and a time limit, only
        // addMoves is shown.
        if(passCondition.getMoveLimitCount()>0){
            int c=GameDataManager.getInstance().getBoosterCount(BoosterType.addMoves);
            addMovesItem = new BoosterItem(BoosterType.addMoves,c);
            addMovesItem.setPosition(0, 0);
            boosterItems.put(BoosterType.addMoves,addMovesItem);
        }else{
            if(passCondition.getTimeLimitSeconds()>0){
                int c=GameDataManager.getInstance().getBoosterCount(BoosterType.addTimes);
                addMovesItem = new BoosterItem(BoosterType.addTimes,c);
                addMovesItem.setPosition(0, 0);
                boosterItems.put(BoosterType.addTimes,addMovesItem);
            }
        }
        boosterGroup.addActor(addMovesItem);
        int c=GameDataManager.getInstance().getBoosterCount(BoosterType.removeOne);
        BoosterItem removeOne = new BoosterItem(BoosterType.removeOne,c);
        // Items are placed at x = 0, 120, 240, 360 and 480 in this order; bomb, for example, sits
        // at 3*120 = 360.
        removeOne.setPosition(120, 0);
        boosterItems.put(BoosterType.removeOne,removeOne);
        boosterGroup.addActor(removeOne);

        c=GameDataManager.getInstance().getBoosterCount(BoosterType.horizontal);
        BoosterItem horizontal = new BoosterItem(BoosterType.horizontal,c);
        horizontal.setPosition(2*120, 0);
        boosterItems.put(BoosterType.horizontal,horizontal);
        boosterGroup.addActor(horizontal);

        c=GameDataManager.getInstance().getBoosterCount(BoosterType.bomb);
        BoosterItem bomb = new BoosterItem(BoosterType.bomb,c);
        bomb.setPosition(3*120, 0);
        boosterItems.put(BoosterType.bomb,bomb);
        boosterGroup.addActor(bomb);

        c=GameDataManager.getInstance().getBoosterCount(BoosterType.refresh);
        BoosterItem refresh = new BoosterItem(BoosterType.refresh,c);
        refresh.setPosition(4*120, 0);
        boosterItems.put(BoosterType.refresh,refresh);
        boosterGroup.addActor(refresh);

        // Listeners are attached only after every item exists, each capturing its own item.
        addItemListener(addMovesItem);
        addItemListener(horizontal);
        addItemListener(bomb);
        addItemListener(removeOne);
        addItemListener(refresh);
    }

    /**
     * Returns null for a type that is not in the bar, such as addTimes on a move-limited level.
     */
    public BoosterItem getItem(BoosterType type){
        return boosterItems.get(type);
    }

    /**
     * Re-reads every shown count from GameDataManager. updateCount saves it back only for unlocked
     * items.
     */
    public void refreshCounts(){
        for(BoosterType type : boosterItems.keySet()){
            BoosterItem item = boosterItems.get(type);
            item.updateCount(GameDataManager.getInstance().getBoosterCount(type));
        }
    }

    public void setBoard(GameBoard board){
        this.board=board;
    }

    /**
     * The type must be one shown in the bar. The selection is cleared first, and the new count is
     * saved through updateCount.
     */
    public void addBooster(BoosterType type,int c){
        clearSelection();
        boosterItems.get(type).addCount(c);
    }

    /**
     * Clears the selected field and stops every item's highlight animation, so no item is left
     * pulsing.
     */
    public void clearSelection(){
        this.selectedItem=null;
        for(BoosterType type : boosterItems.keySet()){
            BoosterItem item = boosterItems.get(type);
            item.resetAppearance();
        }
    }

    /**
     * Used for boosters that only highlight when selected; the count is reduced by c, clamped at
     * 0, and saved.
     */
    public void consumeBooster(BoosterType type,int c){
        clearSelection();
        boosterItems.get(type).consume(c);

    }

    /**
     * Pulses the item twice to 1.2x scale and back, 0.2s each way, 0.8s in total; clearActions
     * makes a repeat call restart the pulse rather than stack it.
     */
    public void pulseAddMoves(){
        if(GameDataManager.getInstance().isBoosterUnlocked(BoosterType.addMoves)){
            BoosterItem item = boosterItems.get(BoosterType.addMoves);
            // Setting the origin to the centre makes the item grow around its middle rather than
            // its corner.
            SceneUtils.centerOrigin(item);
            if(item!=null){
                item.clearActions();
                item.addAction(Actions.repeat(2,Actions.sequence(
                        Actions.scaleTo(1.2f,1.2f,0.2f, Interpolation.exp5), Actions.scaleTo(1f,1f,0.2f, Interpolation.exp5)
                        )));
            }
        }
    }

    /**
     * Same pulse as pulseAddMoves, for the add-times slot on time-limited levels.
     */
    public void pulseAddTimes(){
        if(GameDataManager.getInstance().isBoosterUnlocked(BoosterType.addTimes)){
            BoosterItem item = boosterItems.get(BoosterType.addTimes);
            SceneUtils.centerOrigin(item);
            if(item!=null){
                item.clearActions();
                item.addAction(Actions.repeat(2,Actions.sequence(
                        Actions.scaleTo(1.2f,1.2f,0.2f, Interpolation.exp5), Actions.scaleTo(1f,1f,0.2f, Interpolation.exp5)
                        )));
            }
        }
    }

    public BoosterItem getSelectedItem(){
        return this.selectedItem;
    }

    /**
     * Inner class, so it calls the bar's board and clearSelection directly.
     */
    public class BoosterItem extends Group {
        BoosterType type;
        /**
         * Units the player owns; shown in numLabel and saved on every update.
         */
        int count;
        /**
         * Highlight image that pulses while a highlight-only booster is selected.
         */
        Image selectedImage;
        ImageButton imageButton;
        Label numLabel;
        Image numBg;
        Actor lockedActor;
        Image addImage;
        /**
         * True from a counted add-moves or add-times use until its last tail lands and the count
         * drops. Another use waits till then.
         */
        boolean selected;
        /**
         * Read once in the constructor; every later change to counts and visibility depends on
         * this stored value.
         */
        boolean unlocked;
        /**
         * One-use override for how many tails the next add-moves or add-times use launches; 0
         * means use the default.
         */
        int pendingCount;

        public BoosterItem(BoosterType type, int count) {
            this.type=type;
            this.count = count;
            this.selected=false;
            unlocked = GameDataManager.getInstance().isBoosterUnlocked(type);

            // Each item loads its own copy of the "boosterItem" layout and finds its parts by
            // name.
            Group group=UiFileUtils.createActor("boosterItem", Group.class);
            group.setPosition(0,0);
            this.addActor(group);
            setSize(group.getWidth(), group.getHeight());

            selectedImage=group.findActor("boosterSelected");
            imageButton=group.findActor("boosterImg");
            numLabel=group.findActor("numLabel");
            numBg=group.findActor("numBg");
            lockedActor=group.findActor("boosterLocked");
            addImage=group.findActor("boosterAdd");

            //init counts
            numLabel.setText(""+count);
            // Centres the label: x = parentWidth/2 - prefWidth/2, so a parent 100 wide and a label
            // 20 wide gives x = 40.
            numLabel.setX(numLabel.getParent().getWidth()/2f-numLabel.getPrefWidth()/2f);

            //set drawable
            imageButton.getStyle().imageUp = UiFactory.getDrawable(type.getImage());

            // A locked item shows only the lock; an unlocked one shows the number badge, or the
            // plus image when the count is 0 or less.
            if(unlocked) {
                imageButton.setVisible(true);
                lockedActor.setVisible(false);
                if (count <= 0) {
                    addImage.setVisible(true);
                    numBg.setVisible(false);
                    numLabel.setVisible(false);
                } else {
                    addImage.setVisible(false);
                    numBg.setVisible(true);
                    numLabel.setVisible(true);
                }
            }else{
                imageButton.setVisible(false);
                lockedActor.setVisible(true);
                addImage.setVisible(false);
                numLabel.setVisible(false);
                numBg.setVisible(false);
            }
        }

        /**
         * Launches `total` tails, one every 0.2s, and each one adds 1 second when it lands.
         * With 10 tails the last starts after 1.8s and lands at 2.0s. Every tail takes the same
         * time, so the last one launched is also the last to land. A total of 0 launches nothing,
         * so the timer is not restarted and nothing is consumed.
         */
        private void flyAddTimeTails(final int total,final boolean consumeAfterCollected){
            AudioManager.playSound("sound.eliminate.addtime");
            // Each tail flies to the limit item on the board's top panel.
            final Actor limitActor=board.callback.getTopPanel().getLimitItem();

            for(int i=0;i<total;i++){
                // The start point is the item's bottom-left corner in stage coordinates, offset by
                // 60 on both axes below.
                Vector2 startPos = localToStageCoordinates(new Vector2());

                final AnimationActor tail=new AnimationActor(new AnimationSpec("bigTail"));
                tail.setPosition(startPos.x+60,startPos.y+60);

                Vector2 targetPos = limitActor.localToStageCoordinates(new Vector2());
                final int index=i;

                tail.addAction(Actions.sequence(
                        Actions.delay(i*0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.playSound("sound.step.to.line");
                            }
                        }),
                        Actions.moveTo(targetPos.x+20,targetPos.y+30,0.2f,Interpolation.pow2In),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                board.addSeconds(1);
                                tail.stop();
                                tail.remove();
                                // the last tail restarts the timer and finishes the booster
                                if(index==total-1){
                                    if(board.timer!=null){
                                        board.timer.start();
                                    }
                                    // selected is cleared before consume so that activate accepts
                                    // the next use.
                                    if(consumeAfterCollected){
                                        selected=false;
                                        consume(1);
                                        clearSelection();
                                    }
                                }
                            }
                        })
                ));
                getStage().addActor(tail);
            }
        }

        /**
         * Writes the count through GameDataManager; updateCount is the only caller.
         */
        private void saveBoosterCount(BoosterType type,int count){
            GameDataManager.getInstance().setBoosterCount(type,count);
        }

        /**
         * Like flyAddTimeTails but with 0.4s spacing and flight, one move per tail and no timer
         * restart. With 5 tails the last starts at 1.6s and lands at 2.0s.
         */
        private void flyAddMovesTails(final int total,final boolean consumeAfterCollected){
            AudioManager.playSound("sound.eliminate.addtime");
            final Actor limitActor=board.callback.getTopPanel().getLimitItem();

            for(int i=0;i<total;i++){
                Vector2 startPos = localToStageCoordinates(new Vector2());

                final AnimationActor tail=new AnimationActor(new AnimationSpec("bigTail"));
                tail.setPosition(startPos.x+60,startPos.y+60);

                Vector2 targetPos = limitActor.localToStageCoordinates(new Vector2());
                final int index=i;

                tail.addAction(Actions.sequence(
                        Actions.delay(i*0.4f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.playSound("sound.step.to.line");
                            }
                        }),
                        Actions.moveTo(targetPos.x+20,targetPos.y+30,0.4f,Interpolation.pow2In),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Each tail adds its move when it lands, so the moves arrive one
                                // at a time.
                                board.addMoves(1);
                                tail.stop();
                                tail.remove();
                                // Only the last tail consumes the unit and clears the selection;
                                // since every flight takes 0.4s, it is also the last to land.
                                if(index==total-1){
                                    if(consumeAfterCollected){
                                        selected=false;
                                        consume(1);
                                        clearSelection();
                                    }
                                }
                            }
                        })
                ));
                getStage().addActor(tail);
            }
        }

        /**
         * One unit is consumed only when consumeOne is true. Refresh consumes at once, while
         * add-moves and add-times consume after the last tail lands. Every other type only starts
         * the selection highlight here and is consumed through consumeBooster. A pending count
         * above 0 replaces the default of 5 moves or 10 tails for that one use.
         */
        private void applyBooster(boolean consumeOne){
            // Refresh and the two add boosters act only when the board accepts input; otherwise
            // nothing is applied or consumed, but the appearance block below still runs.
            if(type==BoosterType.refresh){
                if(board.isInputReady()){
                    AudioManager.playSound("sound.eliminate.addtime");
                    board.reshuffleIfStuck();
                    if(consumeOne) {
                        consume(1);
                        clearSelection();
                    }
                }
            }else if(type==BoosterType.addMoves){
                if(board.isInputReady()){
                    // Only a paid use marks the item busy; a free use (consumeOne false) leaves
                    // selected unchanged and so blocks nothing.
                    selected|=consumeOne;
                    flyAddMovesTails(getPendingCount()>0?getPendingCount():5,consumeOne);
                    // Reset right after launch so the override counts for one use only.
                    pendingCount=0;
                }
            }else if(type==BoosterType.addTimes){
                if(board.isInputReady()){
                    selected|=consumeOne;
                    flyAddTimeTails(getPendingCount()>0?getPendingCount():10,consumeOne);
                    pendingCount=0;
                }
            }else {
                // The highlight grows to 2.4x while fading to 0.2 alpha over 1s, then snaps back,
                // and loops until resetAppearance stops it.
                selectedImage.clearActions();
                selectedImage.setOrigin(selectedImage.getWidth()/2f,selectedImage.getHeight()/2f);
                selectedImage.addAction(Actions.forever(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(2.4f,2.4f,1),Actions.alpha(0.2f,1)),
                        Actions.parallel(Actions.scaleTo(1f,1f,0),Actions.alpha(1,0))
                )));
            }

            // For refresh the count has already dropped here; for the add boosters it drops only
            // when the last tail lands, so the badge still shows the old count until then.
            if(count>0) {
                imageButton.setColor(Color.WHITE);
                addImage.setVisible(false);
                numLabel.setVisible(true);
                numBg.setVisible(true);
            }else{
                imageButton.setColor(Color.GRAY);
                addImage.setVisible(true);
                numLabel.setVisible(false);
                numBg.setVisible(false);
            }
        }

        /**
         * Read by applyBooster; a value above 0 replaces the default tail count.
         */
        public int getPendingCount() {
            return pendingCount;
        }

        public void setPendingCount(int pendingCount) {
            this.pendingCount = pendingCount;
        }

        /**
         * With consumeOne true the booster applies only if count > 0 and no earlier use is still
         * flying, and consumes one unit. With consumeOne false it applies whatever the count and
         * consumes nothing.
         */
        public void activate(boolean consumeOne){
            if(consumeOne){
                // The selected flag blocks a second paid add-moves or add-times use while the
                // first one's tails are still flying.
                if(count>0 && !selected) {
                    applyBooster(true);
                }
            }else{
                applyBooster(false);
            }
        }

        /**
         * Called by the bar's touch handler; always a paid use.
         */
        public void select(){
            activate(true);
        }

        /**
         * Subtracts through updateCount, so the result is clamped at 0 and saved.
         */
        public void consume(int c){
            updateCount(this.count-c);
        }

        /**
         * alpha(1,0) sets full opacity on the next act, after the highlight loop has been removed
         * and the scale reset.
         */
        public void resetAppearance(){
            selectedImage.clearActions();
            selectedImage.setScale(1);
            selectedImage.addAction(Actions.alpha(1,0));
        }

        /**
         * Adds through updateCount, so locked items ignore it.
         */
        public void addCount(int c){
            updateCount(this.count+c);
        }

        public BoosterType getType(){
            return this.type;
        }

        /**
         * Only an unlocked item is updated. A locked item's count is neither shown nor saved.
         * Negative values clamp to 0, so a count of 1 minus 3 gives 0. Every change is written
         * back through GameDataManager.
         */
        public void updateCount(int count){
            if(unlocked) {
                if (count < 0) {
                    count = 0;
                }
                this.count = count;
                // The label is re-centred after each text change because its preferred width
                // follows the number of digits.
                numLabel.setText("" + count);
                numLabel.setX(numLabel.getParent().getWidth() / 2f - numLabel.getPrefWidth() / 2f);

                if (count > 0) {
                    imageButton.setColor(Color.WHITE);
                    addImage.setVisible(false);
                    numLabel.setVisible(true);
                    numBg.setVisible(true);
                } else {
                    imageButton.setColor(Color.GRAY);
                    addImage.setVisible(true);
                    numLabel.setVisible(false);
                    numBg.setVisible(false);
                }
                // The clamped value is saved, not the value passed in.
                saveBoosterCount(type, this.count);
            }
        }

    }


}
