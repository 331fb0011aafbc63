/*
 * Moves an actor in a straight line to a target with constant acceleration from a chosen initial
 * speed. begin() takes the actor's current position, derives a unit direction and sets the
 * duration to the time the distance takes. update() places the actor by the distance covered so
 * far, and end() records the speed reached. ACCELERATION is static, so changing it affects every
 * instance.
 */
package com.lorrolix.common.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorrolix.common.utils.GeometryUtils;

/** 沿直线的匀加速运动 */
public class FixedAccelerationMoveAction extends TemporalAction {
	/**初速度   单位：像素/秒*/
	float initialSpeed = 0;
	/**加速度    单位：像素/(秒²)*/
	public static float ACCELERATION = 4000;

	/** 终点坐标 */
	float targetX,targetY;
	/** 开始点坐标 */
	float startX,startY;
	/**
	 * Zero until the first run ends.
	 */
	float finalSpeed = 0;
	
	float dirX,dirY;

	public float getFinalSpeed() {
		return finalSpeed;
	}
	
	public void setInitialSpeed(float initialSpeed) {
		this.initialSpeed = initialSpeed;
	}
	
	/**
	 * Read by begin(), so set it before the action starts.
	 */
	public void setTarget(float targetX, float targetY){
		this.targetX = targetX;
		this.targetY = targetY;
	}
	
	public void setFinalSpeed(float finalSpeed) {
		this.finalSpeed = finalSpeed;
	}

	/**
	 * Solves d = v0*t + a*t*t/2 for t. With v0 = 0, a = 4000 and d = 200, t = sqrt(1,600,000)/4000
	 * ≈ 0.316 s.
	 */
	private float computeDuration(float dist){
		// With v0 = 100 and d = 200: sqrt(10,000 + 1,600,000) ≈ 1268.9, minus 100, divided by 4000
		// ≈ 0.292 s.
		double duration = -initialSpeed + Math.sqrt(initialSpeed*initialSpeed + Math.abs(2*ACCELERATION*dist));
		duration /= ACCELERATION;
		duration = Math.abs(duration);
		return (float)duration;
	}
	
	/**
	 * Recomputes the duration from the distance, overriding any set earlier. dir points from
	 * target back to start, and update subtracts it. Equal points give zero duration.
	 */
	@Override
	protected void begin() {
		startX = actor.getX();
		startY = actor.getY();
		float distance = GeometryUtils.distance(startX, startY,targetX,targetY);
		if(targetX == startX){//沿Y方向运动
			dirX = 0;
			if(targetY<startY){
				dirY = 1;
			}else{
				dirY = -1;
			}
		}else if(targetY == startY){//沿X方向运动
			dirY = 0;
			if(targetX<startX){
				dirX = 1;
			}else{
				dirX = -1;
			}
		}else{
			// Start (0,0) and target (30,40) give distance 50 and dir (-0.6,-0.8); update
			// subtracts it, so the actor moves toward the target.
			dirX = (startX - targetX)/distance ;
			dirY = (startY - targetY)/distance ;
		}
		setDuration(computeDuration(distance));
	}


	/**
	 * Keeps v0 + a*t so a following ChainedMoveAction continues from it.
	 */
	@Override
	protected void end() {
		super.end();
		setFinalSpeed(initialSpeed + ACCELERATION*getDuration());
	}

	@Override
	protected void update(float percent) {
		float time = getDuration()*percent;
		
		// With v0 = 0 at t = 0.1 s: 4000 × 0.01 / 2 = 20 px covered.
		float offset = initialSpeed*time+(time*(ACCELERATION*time))/2;
		actor.setPosition(startX-dirX*offset, startY-offset*dirY);
		
	}

}
