/*
 * Base class for a power-up attached to a BaseElement. setElement records the element and copies
 * its board, so the element must already have a board. renderMagic runs prepare then drawEffect on
 * each call, and activate adds each actor from getActors to the board's elementLayer. By default
 * the hooks are empty and getActors and getAffectedPoints return null, so activate does nothing
 * until a subclass supplies actors.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.elnevex.match3.core.enums.MagicType;

import java.util.List;

/**
 * 魔法
 * 
 *
 */
public abstract class Magic {
	protected GameBoard board;
	protected BaseElement element;
	
	protected Magic(){
		
	}
	
	public void setElement(BaseElement element){
		this.element = element;
		this.board = element.getBoard();
	}
	
	/**
	 * 准备资源
	 */
	protected void prepare(){
		
	}
	
	/**
	 * 魔法特效（动画，显示，操作等）
	 * @param  delta
	 */
	protected void drawEffect(Batch batch,float delta){
		
	}
	
	/**
	 * 激活魔法的actors. 将actors传入board中的elementLayer
	 * @return
	 */
	protected List<AnimationDrawable> getActors(){
		return null;
	}
	
	/**
	 * 渲染魔法
	 * @param batch
	 * @param delta
	 */
	public void renderMagic(Batch batch,float delta){
		prepare();
		drawEffect(batch, delta);
	}
	
	/**
	 * 激活魔法操作
	 * @param fromObject 触发此魔法的对象或事件
	 */
	public void activate(Object fromObject){
		List<AnimationDrawable> actors = getActors();
		if(actors!=null){
			for(AnimationDrawable effect:actors){
				element.getBoard().elementLayer.addActor(effect);
				onActivated();
			}
		}
	}
	
	/**
	 * 当激活时
	 */
	protected void onActivated(){
		
	}
	
	/**
	 * 获取魔法类型
	 * @return
	 */
	public abstract MagicType getMagicType();

	/**
	 * 获取受此魔法影响的节点
	 * @return
	 */
	public List<GridPoint2> getAffectedPoints(){
		return null;
	}
	
}
