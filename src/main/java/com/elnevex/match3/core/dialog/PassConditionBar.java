/*
 * Horizontal row of the goals still open for a level, built once in the constructor from the
 * current progress and the pass condition. buildItems adds one ConditionItem per collect-element
 * goal with a positive target, then binding, vine and score goals when their targets exceed 0.
 * Items are placed at 120-unit steps, and each shows either the remaining count or a done mark.
 * Icons come from PassConditionTargetBar.ConditionItem.loadIcon.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.PassCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通过关卡需要的条件
 */
public class PassConditionBar extends Group {
    CurrState progress;
    PassCondition condition;
    /**
     * Items in display order, left to right.
     */
    List<ConditionItem> items=new ArrayList<ConditionItem>();
    
    public PassConditionBar(CurrState progress, PassCondition condition) {
        this.progress = progress;
        this.condition = condition;

        buildItems();
    }
    
    private ConditionItem createItem(String conditionType,int count) {
        return new ConditionItem(conditionType, count);
    }
    

    private void buildItems() {
        Map<String, Integer> currCollectElementMap = progress.getCollectElementMap();
        Map<String, Integer> targetCollectElementMap = condition.getCollectElementMap();

        int x = 0;
        //普通元素
        for (Iterator<String> it = targetCollectElementMap.keySet().iterator(); it.hasNext();) {
            String elementType = it.next();
            // Skips elements with no target, no entry in the progress map, or a target of 0 or
            // less. A target element missing from the progress map is therefore not shown at all.
            if(targetCollectElementMap.get(elementType) == null 
                    || currCollectElementMap.get(elementType) == null
                    || targetCollectElementMap.get(elementType) <= 0){//只有目标需求的元素大于0的才显示条件
                continue;
            }
            // Remaining = target - collected; for example, 20 - 14 = 6. Zero or less shows the
            // done mark instead of a number.
            int count = targetCollectElementMap.get(elementType) - currCollectElementMap.get(elementType);
            ConditionItem conditionItem = createItem(elementType,count);
            // x counts the items placed so far, so item n sits at n*120.
            conditionItem.setPosition(x * 120, 0);
            addActor(conditionItem);
            items.add(conditionItem);
            x++;
        }

        //需要解除的绑定
        if(condition.getFreeBindingCount() > 0){
            int count = condition.getFreeBindingCount() - progress.getHasFreeBindingCount();
            ConditionItem conditionItem = createItem("MBIND",count);
            conditionItem.setPosition(x * 120, 0);
            addActor(conditionItem);
            items.add(conditionItem);
            x++;
        }


        //需要解除的藤蔓
        if(condition.getFreeVineCount() > 0){
            int count = condition.getFreeVineCount() - progress.getHasFreeVineCount();
            ConditionItem conditionItem = createItem("UBIND",count);
            conditionItem.setPosition(x * 120, 0);
            addActor(conditionItem);
            items.add(conditionItem);
            x++;
        }


        //目标得分
        if(condition.getTargetScore() > 0){
            int count = condition.getTargetScore() - progress.getCurrScore();
            ConditionItem conditionItem = createItem("TARGET",count);
            conditionItem.setPosition(x * 120, 0);
            addActor(conditionItem);
            items.add(conditionItem);
            x++;
        }

        // Works out to x*120 wide: 3 items give 360, and no items give 0. The height is fixed at
        // 150.
        setSize((x-1) * 120 + 120, 150);

    }


    public static class ConditionItem extends Group{
        /**
         * 条件类型，对应{@link PassCondition}
         */
        String conditionType;
        /**
         * 剩余需要完成的数量
         */
        int remaining;

        Image icon;
        Label countLabel;
        Actor yesMark;
        Actor noMark;

        /**
         * remaining can be 0 or negative when a goal is already met.
         */
        public ConditionItem(String conditionType,int remaining) {
            this.remaining = remaining;
            this.conditionType = conditionType;

            setup();

        }

        public void setup() {
            Group content = UiFileUtils.createActor("targetDescItem",Group.class);
            content.setPosition(0,0);
            setSize(content.getWidth(), content.getHeight());
            addActor(content);

            icon =  content.findActor("img");
            countLabel = content.findActor("numLabel");
            yesMark = content.findActor("yes");
            noMark = content.findActor("no");

            // Borrows the icon lookup from PassConditionTargetBar and copies only its drawable
            // onto this item's image.
            Image iconImg = PassConditionTargetBar.ConditionItem.loadIcon(conditionType);
            icon.setDrawable(iconImg.getDrawable());

            // A positive remaining count shows the number and the "no" mark. Otherwise only the
            // "yes" mark shows.
            if (remaining > 0) {
                countLabel.setText(remaining+"");
                countLabel.setX(countLabel.getParent().getWidth() / 2 - countLabel.getPrefWidth() / 2);
                countLabel.setVisible(true);
                noMark.setVisible(true);
                yesMark.setVisible(false);
            } else {
                countLabel.setVisible(false);
                yesMark.setVisible(true);
                noMark.setVisible(false);
            }
        }
    }

}
