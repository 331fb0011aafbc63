/*
 * Moves an actor along a curved path from where it stands when the action begins to a fixed
 * target. begin builds a three-point path from the start, a control point from
 * PathUtils.computeControlPoint and the target. arcHeight and clockwise shape only that control
 * point. update places the actor at PathUtils.pointAt for the current percent.
 */
package com.lorrolix.common.scene2d.action;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorrolix.common.scene2d.utils.PathUtils;

import java.util.ArrayList;

/** 抛物线运动 */
public class ArcMoveAction extends TemporalAction {
	/** 终点坐标 */
	float targetX,targetY;
	Path<Vector2> path;
	ArrayList<Vector2> waypoints = new ArrayList<Vector2>();
	float startX;
	float startY;
	float arcHeight;
	boolean clockwise;
	
	public ArcMoveAction(float targetX, float targetY, float duration,float arcHeight) {
		this(targetX,targetY,duration,arcHeight,false);
	}
	
	public ArcMoveAction(float targetX, float targetY, float duration,float arcHeight,boolean clockwise) {
		this(new Vector2(targetX, targetY),duration,arcHeight,clockwise);
	}
	
	public ArcMoveAction(Vector2 targetPoint, float duration,float arcHeight,boolean clockwise) {
		super();
		this.targetX = targetPoint.x;
		this.targetY = targetPoint.y;
		this.arcHeight = arcHeight;
		this.clockwise = clockwise;
		setDuration(duration);
	}
	
	@Override
	protected void begin() {
		// Clearing first stops a restarted action from adding to the last run's points. The start
		// is read from the actor at this moment, not when the action is constructed.
		waypoints.clear();
		waypoints.add(0, new Vector2((startX=actor.getX()),(startY=actor.getY())));
		Vector2 controlPoint = PathUtils.computeControlPoint(startX, startY, targetX, targetY,arcHeight,clockwise);
		waypoints.add(controlPoint);
		//--- target point
		waypoints.add(new Vector2(targetX,targetY));
		
		// PathUtils.createPath takes an array, so the start, control and target points are copied
		// out of the list in that order.
		Vector2[] pathList = new Vector2[waypoints.size()];
		for(int i=0;i<waypoints.size();i++){
			pathList[i] = waypoints.get(i);
		}
		path= PathUtils.createPath(pathList);
	}

	@Override
	protected void update(float percent) {
		Vector2 point = PathUtils.pointAt(path, percent);
		actor.setPosition(point.x, point.y);
	}

}
