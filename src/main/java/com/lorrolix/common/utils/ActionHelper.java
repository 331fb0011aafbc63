/*
 * Adds an action to an actor, either given as an object or parsed from a description string by
 * ActionParser; a null actor or a null action is ignored.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.uiediter.ActionParser;

/*
 * 将Action描述字符串转换为Action对象并添加到Actor
 */
public class ActionHelper {
	public static void addAction(Actor target,Action action){
		if(target==null)return;
		if(action!=null) {
			target.addAction(action);
		}
	}
	
	public static void addAction(Actor target,String actionSource){
		addAction(target,ActionParser.parse(actionSource));
	}
	
}
