/*
 * Moves an actor from rest toward a target with constant acceleration, so it arrives exactly when
 * the action's duration ends.
 */
package com.lorrolix.common.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class AcceleratedMoveAction extends TemporalAction {
	/** 开始点坐标 */
	private float startX,startY;
	/** 终点坐标 */
	private float targetX,targetY;
	/** 加速度 */
	private float accelX,accelY;

	public void setTarget(float targetX, float targetY){
		this.targetX = targetX;
		this.targetY = targetY;
	}
	
	@Override
	protected void begin() {
		startX = actor.getX();
		startY = actor.getY();
		
		// From s = a*t*t/2, with s the distance and t the duration, a = 2s/(t*t). For example,
		// start 0, target 100 and duration 2 give a = 50. The duration must be above zero.
		accelX = (targetX-startX)*2/(getDuration()*getDuration());
		accelY = (targetY-startY)*2/(getDuration()*getDuration());
		
	}

	@Override
	protected void update(float percent) {
		// In that example, percent 0.5 gives time 1 and position 25, and percent 1 gives time 2
		// and position 100.
		float time = getDuration()*percent;
		/** 等加速运动的位置公式 s= a*t*t/2 */
		float offsetX = accelX*time*time/2;
		float offsetY = accelY*time*time/2;
		actor.setPosition(startX+offsetX, startY+offsetY);
	}

	

}
