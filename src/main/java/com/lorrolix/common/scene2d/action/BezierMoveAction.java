/*
 * Moves an actor along a quadratic Bezier curve from where it stands at begin() to a fixed target,
 * bent toward a control point offset vertically from the target. begin() rebuilds the three-point
 * path on each run, and update() sets the actor's position to the path point for the interpolated
 * percent.
 */
package com.lorrolix.common.scene2d.action;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorrolix.common.scene2d.utils.PathUtils;

import java.util.ArrayList;

/**基于路径实现的曲线运动  通过控制点  */
public class BezierMoveAction extends TemporalAction {
	/** 终点坐标 */
	float targetX,targetY;
	Path<Vector2> path;
	ArrayList<Vector2> waypoints = new ArrayList<Vector2>();
	float startX;
	float startY;
	float controlOffsetY;
	Vector2 controlPoint;
	
	public BezierMoveAction(float targetX, float targetY, float controlOffsetY, float duration) {
		super();
		this.targetX = targetX;
		this.targetY = targetY;
		this.controlOffsetY = controlOffsetY;
		setDuration(duration);
	}
	
	@Override
	protected void begin() {
		// Cleared first so a restarted action starts from the actor's new position instead of
		// appending to the old points.
		waypoints.clear();
		waypoints.add(0, new Vector2((startX=actor.getX()),(startY=actor.getY())));
		// The control point is made once, on the first begin, and kept for later runs. Its x is
		// midway between start and target, and its y is target plus controlOffsetY. Start (0,0),
		// target (100,50) and offset 80 give (50,130).
		if(controlPoint == null){
			controlPoint = new Vector2((startX+targetX)/2,(targetY+controlOffsetY));
		}
		waypoints.add(controlPoint);
		//--- target point
		waypoints.add(new Vector2(targetX,targetY));
		
		Vector2[] pathList = new Vector2[waypoints.size()];
		for(int i=0;i<waypoints.size();i++){
			pathList[i] = waypoints.get(i);
		}
		path= PathUtils.createPath(pathList);
	}

	@Override
	protected void update(float percent) {
		// percent 0 gives the start point and 1 the target, so the actor lands exactly on the
		// target.
		Vector2 point = PathUtils.pointAt(path, percent);
		actor.setPosition(point.x, point.y);
	}

}
