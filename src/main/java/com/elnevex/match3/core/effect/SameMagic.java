/*
 * Clears every cell whose element has the same type as the activated one. activate plays the
 * sound, shows a ring text on the element, and fires a beam from the element's centre to each
 * matching cell from getAffectedPoints, ending in a ring effect. prepare turns the angle that
 * drawEffect uses to spin the background grid texture.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GeometryUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;

public class SameMagic extends Magic {
	Animation animation;
	
	float angle = 0;
	
	private void drawProjection(GridPoint2 gp){
		// When the element has no stage, no beam is created for this cell.
		if(element.getStage()!=null){
			float fx = element.getX(Align.center);
			float fy = element.getY(Align.center);
			
			// The target is the centre of the cell in tile units, so column 2 gives x = 2.5 tile
			// widths.
			final float tx = (gp.x+0.5f)*BaseElement.TILE_WIDTH;
			final float ty = (gp.y+0.5f)*BaseElement.TILE_HEIGHT;
			
			//计算角度
			float a =0;
			// Straight up, down, left or right are set directly; the slope below is computed only
			// when both differences are non-zero.
			if(tx==fx){
				if(ty>=fy){
					a = 90;
				}else{
					a = 270;
				}
			}else if(ty==fy){
				if(tx>fx){
					a = 0;
				}else{
					a = 180;
				}
			}else{
				// b is the acute angle in degrees. It is mapped by quadrant
				// to 0..360, so up-left with b=30 gives 150.
				float b = (float)Math.atan( Math.abs((ty-fy)/(tx-fx)));
				b = b*MathUtils.radiansToDegrees;
				
				if(tx>fx){
					if(ty>fy){
						a = b;
					}else{
						a = 360-b;
					}
				}else{
					if(ty>fy){
						a = 180-b;
					}else{
						a = 180+b;
					}
				}
			}
			
			float distance = GeometryUtils.distance(fx, fy, tx, ty);
			
			final Image image = UiFactory.createImage("animations/projection");
			image.setSize(300, 50);
			// The origin is at the left middle, so rotation and scaling pivot on the element's
			// centre, where the beam starts.
			image.setOrigin(0, image.getHeight()/2);
			image.setRotation(a);
			image.setPosition(fx,fy - image.getHeight()/2);
			image.setScale(0,0);
			
			// A uniform scale stretches the 300-unit image over the full distance, so 600 units
			// gives sx = 2, and the height grows by the same factor.
			float sx = distance/image.getWidth();
			
			// The beam grows over distance/1500 s (0.4 s for 600 units), holds 0.1 s, then collapses
			// onto the target, shows a ring and removes itself.
			image.addAction(Actions.sequence(
					Actions.scaleTo(sx, sx, distance/1500),
					Actions.delay(0.1f),
					Actions.parallel(Actions.scaleTo(0, 0, 0.1f), Actions.moveTo(tx, ty-image.getHeight()/2,0.1f)),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							// tx and ty are element-layer coordinates, because the image lives
							// there, so they are converted to stage coordinates for the ring.
							Vector2 v2 = element.getBoard().elementLayer.localToStageCoordinates(new Vector2(tx, ty));
							board.showEffect("projectionRing", v2.x, v2.y);
						}
					}),
					Actions.removeActor()
			));
			
			element.getBoard().elementLayer.addActor(image);
		}
	}
	
	@Override
	public MagicType getMagicType() {
		return MagicType.same;
	}

	@Override
	public void activate(Object target) {
		onActivated();
		
		List<GridPoint2> points = getAffectedPoints();
		element.showText("sameRing");
		
		if(points!=null && points.size()>0){
			for(int i=0;i<points.size();i++){
				drawProjection(points.get(i));
			}
		}
	}

	@Override
	public List<GridPoint2> getAffectedPoints() {
		// Scans every cell row by row, skipping the element's own cell and null cells. It returns
		// an empty list, never null, when nothing matches.
		List<GridPoint2> points = new ArrayList<GridPoint2>();
		
		GameBoard board = element.getBoard();
		BaseElement[][] grid = board.grid;
		int colCount=board.getColumnCount(), rowCount=board.getRowCount();
		for(int row=0;row<rowCount;row++){
			for(int col=0;col<colCount;col++){
				if(row==element.getRow() && col==element.getColumn()){
					continue;
				}
				BaseElement be = grid[row][col];
				if(be!=null && be.getType().equals(element.getType())){
					points.add(new GridPoint2(col, row));
				}
			}
		}
		
		return points;
	}

	@Override
	protected void drawEffect(Batch batch, float parentAlpha) {
		if(animation==null){
			animation = AnimationManager.getAnimation("superAnimation");
		}
		
		// The grid texture is drawn at 1.5 times the element's size and rotated about the
		// element's centre by angle.
		batch.draw(UiFactory.getRegion("animations/sameGrid"), element.getX(), element.getY(), element.getWidth()/2, element.getHeight()/2,
				element.getWidth(), element.getHeight(), 1.5f, 1.5f, angle);
		element.drawAnimation(batch, animation ,true);
	}
	
	@Override
	protected void onActivated() {
		AudioManager.playSound("sound.eliminate.color");
	}
	
	@Override
	protected void prepare() {
		// The angle drops one degree per call and stays within (-360, 0] through the remainder.
		angle -=1;
		angle = angle%360;
	}

}
