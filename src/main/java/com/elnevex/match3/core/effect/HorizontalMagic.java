/*
 * Clears every occupied cell in the activated element's row except its own. activate plays the
 * sound and sends two beam images, one to the left and one to the right, which stretch, fade and
 * remove themselves. getAffectedPoints returns the row's cells. prepare pulses the scale of the
 * idle overlay, which is drawn under an animation specific to the element's type.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;

public class HorizontalMagic extends Magic {
	/**
	 * Fetched on the first draw from the element's type code, then reused.
	 */
	Animation animation ;
	
	float scale = 1f;
	float angle = 0;
	/**
	 * Pulse direction. Because it starts false, the first prepare call drops scale below 1 and
	 * flips it to growing.
	 */
	boolean expanding = false;
	
	@Override
	public MagicType getMagicType() {
		return MagicType.horizontal;
	}
	
	@Override
	public void activate(Object target){
		onActivated();
		
		Image right = UiFactory.createImage("animations/horizontalAnimation");
		right.setHeight(90);
		// The origin is on the right edge, placed 80 units past the element, so scaling x from 0
		// grows this beam leftward from that end; the left beam mirrors this from 80 units before
		// the element.
		right.setOrigin(right.getWidth(), right.getHeight()/2);
		right.setPosition(element.getX()+element.getWidth()-right.getWidth()+80, element.getY()+element.getHeight()/2-right.getHeight()/2);
		GameBoard board = element.getBoard();
		board.addActor(right);
		
		
		Image left = UiFactory.createImage("animations/horizontalAnimation");
		left.setHeight(90);
		left.setOrigin(0, left.getHeight()/2);
		left.setPosition(element.getX()-80, element.getY()+element.getHeight()/2-left.getHeight()/2);
		board.addActor(left);
		
		// The width snaps to 0, then grows to 1.5 over 0.4 s while the height goes to 1.2. Over
		// the next 0.2 s the beam fades out as its height reaches 1.3, and then it removes itself,
		// 0.6 s in all.
		right.addAction(Actions.sequence(
				Actions.scaleTo(0, 1,0),
				Actions.scaleTo(1.5f, 1.2f,0.4f),
				Actions.parallel(Actions.scaleTo(1.5f, 1.3f,0.2f,Interpolation.exp5),Actions.alpha(0, 0.2f,Interpolation.exp5)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						right.remove();
					}
				})
				));
		
		left.addAction(Actions.sequence(
				Actions.scaleTo(0, 1,0),
				Actions.scaleTo(1.5f, 1.2f,0.4f),
				Actions.parallel(Actions.scaleTo(1.5f, 1.3f,0.2f,Interpolation.exp5),Actions.alpha(0, 0.2f,Interpolation.exp5)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						left.remove();
					}
				})
				));
	}

	@Override
	public List<GridPoint2> getAffectedPoints() {
		List<GridPoint2> points = new ArrayList<GridPoint2>(9);
		
		GameBoard board = element.getBoard();
		
		int ce = element.getColumn();
		int re = element.getRow();
		
		int cc = board.getColumnCount();
		
		BaseElement[][] elements = board.grid;
		
		// Only the element's row is scanned. The grid is indexed [row][column], points are
		// (column, row), and null cells are skipped.
		for(int c=0;c<cc;c++){
			if(c!=ce && elements[re][c]!=null){
				points.add(new GridPoint2(c, re));
			}
		}
		return points;
	}

	@Override
	protected void drawEffect(Batch batch, float parentAlpha) {
		if(animation==null){
			animation = AnimationManager.getAnimation("horizontal"+element.type.getCode());
		}
		
		element.drawScaled(batch, "animations/horizontalSpec", scale,Align.center);
		
		element.drawAnimation(batch, animation,true);
	}
	
	@Override
	protected void onActivated() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}
	
	@Override
	protected void prepare() {
		if(expanding){
			scale +=0.005;
			
			if(scale>1.3){
				expanding = false;
			}
		}else{
			scale -=0.005;
			
			if(scale<1f){
				expanding = true;
			}
		}
		angle -=1;
		angle = angle%360;
	}

}
