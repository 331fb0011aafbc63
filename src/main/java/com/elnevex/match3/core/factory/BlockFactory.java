/*
 * Builds board elements from level cell codes. create takes column, row, a code string and the
 * board. It drops everything from the first "/" onward and splits off an optional magic suffix
 * after "|". typeFromCode resolves the type and createElement builds the element. The "@" code
 * picks a type at random from the level's element chance weights through pickWeightedType, which
 * maps the chosen key back through typeFromCode. Special types get their own classes, and every
 * other type comes from BasicElementPools and is bound to the board and cell afterwards.
 */
package com.elnevex.match3.core.factory;

import com.badlogic.gdx.math.MathUtils;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.BasicElementPools;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.blocks.BadElement;
import com.elnevex.match3.core.blocks.BarrierElement;
import com.elnevex.match3.core.blocks.BlankBlock;
import com.elnevex.match3.core.blocks.Combine2Element;
import com.elnevex.match3.core.blocks.CombineElement;
import com.elnevex.match3.core.blocks.DynamicGrowerElement;
import com.elnevex.match3.core.blocks.ExtendedActiveElement;
import com.elnevex.match3.core.blocks.IceBlock;
import com.elnevex.match3.core.blocks.GoalElement;
import com.elnevex.match3.core.blocks.PackBlock;
import com.elnevex.match3.core.blocks.PlainElement;
import com.elnevex.match3.core.blocks.StaticGrowerBlock;
import com.elnevex.match3.core.enums.ElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 方块工厂类
 */
public class BlockFactory {
    /**
     * combineReslut builds a PlainElement and dynamicGrowerResult builds an ExtendedActiveElement.
     * A null type, from an unknown code, throws a NullPointerException at the switch, because
     * switching on a null enum throws.
     */
    private static BaseElement createElement(int column,int row,ElementType type,GameBoard board){
        BaseElement baseElement = null;
        switch (type){
            case blank:{//空白
                baseElement = new BlankBlock(column,row,type,board);
                break;
            }
            case goal:{//目标
                baseElement = new GoalElement(column,row,type,board);
                break;
            }
            case pack:{//包裹
                baseElement =  new PackBlock(column,row,type,board);
                break;
            }
            case ice:{//冰块
                baseElement = new IceBlock(column,row,type,board);
                break;
            }case barrier:{//路障
                baseElement = new BarrierElement(column,row,type,board);
                break;
            }case combine:{//组合
                baseElement = new CombineElement(column,row,type,board);
                break;
            }
            case combine2:{
                baseElement = new Combine2Element(column,row,type,board);
                break;
            }case combineReslut:{
                baseElement = new PlainElement(column,row,type,board);
                break;
            }
            case staticGrower:{
                baseElement = new StaticGrowerBlock(column,row,type,board);
                break;
            }case dynamicGrower:{
                baseElement = new DynamicGrowerElement(column,row,type,board);
                break;
            }case dynamicGrowerResult:{
                baseElement = new ExtendedActiveElement(column,row,type,board);
                break;
            }case bad:{//坏元素
                baseElement = new BadElement(column,row,type,board);
                break;
            }
            // Pooled elements get no constructor with board and cell, so both are set after
            // obtain.
            default:{
                baseElement = BasicElementPools.obtain(type);
                baseElement.setBoard(board);
                baseElement.setCell(column, row);
            }
        }
        return baseElement;
    }

    /**
     * 创建
     */
    public static BaseElement create(Object ... params){
        // params must be, in order, an Integer column, an Integer row, a String code and a
        // GameBoard; any other type throws ClassCastException here.
        int column = (int) params[0];
        int row = (int) params[1];
        String indexStr = (String) params[2];
        GameBoard gameBoard = (GameBoard) params[3];

        Map<String,Integer> percents = gameBoard.levelData.getElementChance();

        // Only a "/" after the first character counts as a separator; for example, "ab/cd" becomes
        // "ab".
        if(indexStr.indexOf("/") > 0){
            indexStr = indexStr.substring(0,indexStr.indexOf("/"));
        }
        String typeStr;
        String magicStr ;
        // For example, "ab|cd" splits into type code "ab" and magic code "cd"; as with "/", a "|"
        // at position 0 is not a separator.
        if(indexStr.indexOf("|") > 0){//包含魔法效果
            typeStr = indexStr.substring(0,indexStr.indexOf("|"));
            magicStr = indexStr.substring(indexStr.indexOf("|") + 1);
        }else{
            typeStr = indexStr;
            magicStr = null;
        }

        ElementType type = typeFromCode(typeStr,percents);
        BaseElement element = createElement(column,row,type,gameBoard);

        // An empty suffix, as in "ab|", leaves the element without magic; otherwise the same Magic
        // instance is set as both magic and sub-magic.
        if(magicStr != null && (!"".equals(magicStr))){
            Magic magic= MagicFactory.parseMagic(magicStr);
            element.setMagic(magic);
            element.setSubMagic(magic);
        }
        return element;
    }

    /**
     * 从表示索引中提取出类型
     */
    private static ElementType typeFromCode(String indexCode,Map<String,Integer> percents){
        // Codes are compared in a fixed order and the first match wins; a code that matches
        // nothing gives null.
        ElementType type = null;
        if(ElementType.ele1.getCode().equals(indexCode)){
            type = ElementType.ele1;
        }else if(ElementType.ele2.getCode().equals(indexCode)){
            type = ElementType.ele2;
        }else if(ElementType.ele3.getCode().equals(indexCode)){
            type = ElementType.ele3;
        }else if(ElementType.ele4.getCode().equals(indexCode)){
            type = ElementType.ele4;
        }else if(ElementType.ele5.getCode().equals(indexCode)){
            type = ElementType.ele5;
        }else if(ElementType.ele6.getCode().equals(indexCode)){
            type = ElementType.ele6;
        }else if(ElementType.goal.getCode().equals(indexCode)){
            type = ElementType.goal;
        }else if(ElementType.ice.getCode().equals(indexCode)){
            type = ElementType.ice;
        }else if(ElementType.barrier.getCode().equals(indexCode)){
            type = ElementType.barrier;
        }else if(ElementType.pack.getCode().equals(indexCode)){
            type = ElementType.pack;
        }else if(ElementType.combine.getCode().equals(indexCode)){
            type = ElementType.combine;
        }else if(ElementType.combine2.getCode().equals(indexCode)){
            type = ElementType.combine2;
        }else if(ElementType.combineReslut.getCode().equals(indexCode)){
            type = ElementType.combineReslut;
        }else if(ElementType.blank.getCode().equals(indexCode)){
            type = ElementType.blank;
        }else if(ElementType.staticGrower.getCode().equals(indexCode)){
            type = ElementType.staticGrower;
        }else if(ElementType.dynamicGrower.getCode().equals(indexCode)){
            type = ElementType.dynamicGrower;
        }else if(ElementType.dynamicGrowerResult.getCode().equals(indexCode)){
            type = ElementType.dynamicGrowerResult;
        }else if(ElementType.bad.getCode().equals(indexCode)){
            type = ElementType.bad;
        }else if("@".equals(indexCode)){//在范围内随机
            type = pickWeightedType(percents);
        }
        return type;
    }

    /**
     * 根据概率选取一个类型
     */
    private static ElementType pickWeightedType(Map<String,Integer> percents){
        // Only keys with a positive weight enter the table; with none, the list stays empty and
        // the get(0) below throws.
        int total = 0;
        List<String> sortedList = new ArrayList<String>();
        Map<String,Integer> sortedPercent = new HashMap<String, Integer>();
        for(String key:percents.keySet()){
            Integer ratio = percents.get(key);
            if(ratio.intValue() > 0) {
                total += ratio;
                sortedPercent.put(key, ratio);
                sortedList.add(key);
            }
        }

        // The sort gives the cumulative table a fixed key order, whatever order the HashMap
        // iterates in.
        Collections.sort(sortedList);


        // Each entry is a running sum; for example, weights a:2, b:3, c:5 give 2, 5, 10 with a
        // total of 10.
        int[] ratios = new int[sortedList.size()];
        for(int i = 0;i < sortedList.size();i++){
            String key = sortedList.get(i);
            if(i == 0){
                ratios[i] = sortedPercent.get(key);
            }else{
                ratios[i] = sortedPercent.get(key) + ratios[i - 1];
            }
        }

        ElementType result = null;

        // In that example, rand 4 is not below 2 but is below 5, so b is picked; rand never
        // reaches the last sum, so a bucket always matches.
        int rand = MathUtils.random(0,total - 1);
        int targetIndex = 0;
        for(int i = 0;i < sortedList.size();i++){

            if(rand < ratios[i]){
                targetIndex = i;
                break;
            }
        }

        String code = sortedList.get(targetIndex);
        // The chosen key goes back through typeFromCode, so a weight key that is not a type code
        // (including "@") gives null or recurses.
        result = typeFromCode(code,percents);

        return result;
    }
}
