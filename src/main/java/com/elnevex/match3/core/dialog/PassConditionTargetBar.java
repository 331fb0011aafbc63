/*
 * Turns a PassCondition into a row of icon-and-number items. The constructor calls buildItems
 * once, and each target that is present becomes a ConditionItem. Each ConditionItem builds itself
 * from a layout file and takes its picture from loadIcon by code. The items list and the group's
 * children hold the same items in the same order, and the bar's size follows from how many there
 * are.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.ElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows a level's full targets, read from its pass condition alone (PassConditionBar shows what
 * remains). Lays condition items out in one horizontal row, one 120-unit slot per item, in the
 * order buildItems adds them.
 */
public class PassConditionTargetBar extends Group{
    /**
     * Holds the same items as the child actors, in slot order; callers read it through getItems.
     */
    List<ConditionItem> items = new ArrayList<ConditionItem>();
    public PassConditionTargetBar(PassCondition passCondition) {
        // Counts are shown by default.
        this(passCondition,true);
    }

    public PassConditionTargetBar(PassCondition passCondition,boolean showCount) {
        // showCount goes to every item, so either all numbers show or none do.
        buildItems(passCondition,showCount);
    }

    private ConditionItem createItem(String elementCode, int count,boolean countVisible){
        return new ConditionItem(elementCode,count,countVisible);
    }

    /**
     * Slot order is collect elements in the map's key order, then MBIND, UBIND and TARGET; zero or
     * null counts get no slot.
     */
    private void buildItems(PassCondition passCondition,boolean showCount) {
        Map<String, Integer> elementMap = passCondition.getCollectElementMap();
        int index = 0;
        for(String code:elementMap.keySet()){
            // A code whose count is null or not positive is skipped without advancing index, so no
            // gap is left in the row.
            if(elementMap.get(code) != null && elementMap.get(code) > 0){
                ConditionItem item = createItem(code,elementMap.get(code),showCount);
                // Slot x is index * 120, so the third item starts at 240.
                item.setPosition(index * 120, 0);
                addActor(item);
                items.add(item);
                index++;
            }
        }
        // Binding, vine and score targets follow the collect items in this fixed order, each
        // taking the next slot; their codes are ones that loadIcon recognises.
        if(passCondition.getFreeBindingCount() > 0){
            ConditionItem item = createItem("MBIND",passCondition.getFreeBindingCount(),showCount);
            item.setPosition(index * 120, 0);
            addActor(item);
            items.add(item);
            index++;
        }
        if(passCondition.getFreeVineCount() > 0){
            ConditionItem item = createItem("UBIND",passCondition.getFreeVineCount(),showCount);
            item.setPosition(index * 120, 0);
            addActor(item);
            items.add(item);
            index++;
        }
        if(passCondition.getTargetScore() > 0){
            ConditionItem item = createItem("TARGET",passCondition.getTargetScore(),showCount);
            item.setPosition(index * 120, 0);
            addActor(item);
            items.add(item);
            index++;
        }
        // Equals index * 120, so three items give a 360 x 150 bar and no items give width 0.
        setSize((index - 1) * 120f + 120f, 150f);
    }

    public List<ConditionItem> getItems(){
        // Returns the live list, not a copy, so changes made through it change the bar's record.
        return this.items;
    }

    /**
     * One target: an icon and a count label taken from the layout, plus the code and count it was
     * built from.
     */
    public static class ConditionItem extends Group{
        Image icon;
        Label countLabel;
        int count;
        String code;
        boolean countVisible;
        public ConditionItem(String elementCode, int count,boolean countVisible) {
            this.count = count;
            this.code = elementCode;
            this.countVisible = countVisible;
            setup();
        }

        /**
         * The checks run in order and the first match wins; a code matching none returns null.
         */
        public static Image loadIcon(String elementCode){
            Image image = null;
            // A single letter from A to F maps to elements/ele plus that letter, e.g. "C" gives
            // elements/eleC.
            if("ABCDEF".contains(elementCode)){
                image = UiFactory.createImage("elements/ele" + elementCode);
            }else if(ElementType.goal.getCode().equals(elementCode)){
                image = UiFactory.createImage(ElementType.goal.getImageName());
            }else if(ElementType.ice.getCode().equals(elementCode)){
                image = UiFactory.createImage(ElementType.ice.getImageName());
            }else if(ElementType.barrier.getCode().equals(elementCode)){
                image = UiFactory.createImage(ElementType.barrier.getImageName());
            }else if(ElementType.staticGrower.getCode().equals(elementCode)){
                // A staticGrower code is shown with the staticGrowerResult image, not its own.
                image = UiFactory.createImage(ElementType.staticGrowerResult.getImageName());
            }else if(ElementType.dynamicGrowerResult.getCode().equals(elementCode)){
                image = UiFactory.createImage(ElementType.dynamicGrowerResult.getImageName());
            }else if(ElementType.combineReslut.getCode().equals(elementCode)){
                image = UiFactory.createImage(ElementType.combineReslut.getImageName());
            }else if("TILE".equals(elementCode)){
                // TILE, MBIND, UBIND and TARGET are not element codes and use fixed image names.
                image = UiFactory.createImage("elements/tile2");
            }else if("MBIND".equals(elementCode)){
                image = UiFactory.createImage("elements/movableBindImg");
            }else if("UBIND".equals(elementCode)){
                image = UiFactory.createImage("elements/unmovableBindImg");
            }else if("TARGET".equals(elementCode)){
                image = UiFactory.createImage("elements/halfStar");
            }
            return image;
        }

        /**
         * Builds the item from the "targetDescItem" layout, which must hold actors named "img" and
         * "numLabel".
         */
        public void setup(){
            // The layout must exist under "targetDescItem"; the created group becomes the item's
            // only child.
            Group group = UiFileUtils.createActor("targetDescItem",Group.class);
            group.setPosition(0,0);
            // The item takes the layout's size, so each bar slot is as big as the layout.
            setSize(group.getWidth(),group.getHeight());
            addActor(group);
            icon = group.findActor("img");
            countLabel = group.findActor("numLabel");
            // The text is set before centring because getPrefWidth depends on it.
            countLabel.setText("" + count);
            // Centres the label in its parent by preferred width, e.g. parent 100 wide and label
            // 30 gives x = 35.
            countLabel.setX(countLabel.getParent().getWidth() / 2 - countLabel.getPrefWidth()/2);
            // With showCount false the label still exists and is centred, but it is hidden.
            countLabel.setVisible(countVisible);
            // This local shadows the icon field, which still holds the layout's "img" actor.
            Image icon = loadIcon(code);
            // Only the drawable is copied into the layout's image; the Image from loadIcon is
            // never added. The code must be one loadIcon matches, or this line has no image to
            // read from.
            this.icon.setDrawable(icon.getDrawable());
            
            // Sets the same size again; nothing between the two calls changes the layout group's
            // size.
            setSize(group.getWidth(),group.getHeight());
        }

        public Image getIcon(){
            return icon;
        }
        
        public String getCode(){
        	return code;
        }
    }
}
