/*
 * Clears the activated element's whole row and column. getAffectedPoints gathers every occupied
 * cell in that row and column except the element's own cell. activate plays the sound and launches
 * four beam images, two horizontal and two vertical, that stretch outward, fade out and remove
 * themselves. While the element is idle, prepare pulses the scale that drawEffect uses for the
 * cross overlay, between about 1.0 and 1.3.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.blocks.ActiveElement;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;

public class CrossMagic extends Magic {
	
	float scale = 1f;
	float angle = 0;
	/**
	 * Pulse direction. Because it starts false, the first prepare call takes scale from 1 to
	 * 0.995, which is below 1, and flips it to growing.
	 */
	boolean expanding = false;
	
	@Override
	public MagicType getMagicType() {
		return MagicType.cross;
	}
	
	@Override
	public void activate(Object target){
		onActivated();
		
		Image right = UiFactory.createImage("animations/horizontalAnimation");
		right.setHeight(90);
		// The origin is on the right edge, placed 80 units past the element's right side, so
		// scaling x from 0 grows this beam leftward from that end; the left beam mirrors this.
		right.setOrigin(right.getWidth(), right.getHeight()/2);
		right.setPosition(element.getX()+element.getWidth()-right.getWidth()+80, element.getY()+element.getHeight()/2-right.getHeight()/2);
		GameBoard board = element.getBoard();
		board.addActor(right);
		
		
		Image left = UiFactory.createImage("animations/horizontalAnimation");
		left.setHeight(90);
		left.setOrigin(0, left.getHeight()/2);
		left.setPosition(element.getX()-80, element.getY()+element.getHeight()/2-left.getHeight()/2);
		board.addActor(left);
		
		Image bottom = UiFactory.createImage("animations/verticalAnimation");
		bottom.setWidth(90);
		// The bottom beam's origin sits 80 units below the element, so it grows upward; the top
		// beam's origin sits 80 units above, so it grows downward.
		bottom.setOrigin(bottom.getWidth()/2, 0);
		bottom.setPosition(element.getX()+element.getWidth()/2-bottom.getWidth()/2, element.getY()-80);
		board.addActor(bottom);
		
		Image top = UiFactory.createImage("animations/verticalAnimation");
		top.setWidth(90);
		top.setOrigin(top.getWidth()/2, top.getHeight());
		top.setPosition(element.getX()+element.getWidth()/2-top.getWidth()/2, element.getY()+element.getHeight()-top.getHeight()+80);
		board.addActor(top);
		
		// Timeline: the width snaps to 0, then grows to 1.5 over 0.4 s while the height goes to
		// 1.2. Over the next 0.2 s the beam fades out as its height reaches 1.3, and then it
		// removes itself, about 0.6 s in all.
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
		
		// The vertical beams follow the same timeline with the axes swapped, so they stretch in y
		// instead of x.
		bottom.addAction(Actions.sequence(
				Actions.scaleTo(1, 0,0),
				Actions.scaleTo(1.2f, 1.5f,0.4f),
				Actions.parallel(Actions.scaleTo(1.3f, 1.5f,0.2f,Interpolation.exp5),Actions.alpha(0, 0.2f,Interpolation.exp5)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						bottom.remove();
					}
				})
				));
		
		top.addAction(Actions.sequence(
				Actions.scaleTo(1, 0,0),
				Actions.scaleTo(1.2f, 1.5f,0.4f),
				Actions.parallel(Actions.scaleTo(1.3f, 1.5f,0.2f,Interpolation.exp5),Actions.alpha(0, 0.2f,Interpolation.exp5)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						top.remove();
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
		int rc = board.getRowCount();
		
		// The grid is indexed [row][column], while GridPoint2 stores (column, row).
		BaseElement[][] elements = board.grid;
		
		for(int c=0;c<cc;c++){
			if(c!=ce && elements[re][c]!=null){
				points.add(new GridPoint2(c, re));
			}
		}
		
		// Both passes skip the centre and null cells, so no cell is listed twice and the element's
		// own cell is never listed.
		for(int r=0;r<rc;r++){
			if(r!=re && elements[r][ce]!=null){
				points.add(new GridPoint2(ce, r));
			}
		}
		
		return points;
	}

	@Override
	protected void drawEffect(Batch batch, float parentAlpha) {
		element.drawScaled(batch, "animations/horizontalSpec", scale,Align.center);
		element.drawScaled(batch, "animations/verticalSpec", scale,Align.top);
		
		element.drawAnimation(batch,((ActiveElement)element).activeAnimation,true);
	}

	@Override
	protected void onActivated() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}
	
	@Override
	protected void prepare() {
		if(expanding){
			// At 0.005 per call, one swing between 1.0 and 1.3 takes about 60 calls.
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
