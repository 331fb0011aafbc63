/*
 * Draws a bind over an element with a count of the remaining binds. The count comes only from
 * setBindCount, and activate does not change it. drawEffect shows the bind texture while the count
 * is positive, plus a number when it is above one. activate pulses the element, and at a count of
 * exactly one it also plays a freeing sound and a burst on the stage.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.blocks.ActiveElement;
import com.elnevex.match3.core.enums.MagicType;

public class MovableBindMagic extends Magic {
	
	private int bindCount;
	/**
	 * Created once per instance and reused on every frame; its text is replaced before each draw.
	 */
	Label countLabel = UiFactory.createLabel("num40", "0", Color.WHITE);
	
	@Override
	public MagicType getMagicType() {
		return MagicType.movableBind;
	}
	
	public void setBindCount(int bindCount) {
		this.bindCount = bindCount;
	}
	
	@Override
	public void activate(Object target){
		// At exactly one bind, the burst is centred on the element in stage coordinates. Any other
		// count, including zero, gets only the rescue sound and the pulse.
		if(bindCount==1){
			AudioManager.playSound("sound.element.free");
			
			Vector2 center =  element.localToStageCoordinates(new Vector2(element.getWidth()/2,element.getHeight()/2));
			element.addAction(createBindAction());
			
			AnimationDrawable burst = AnimationManager.getAnimationDrawable("movableBindAnimation");
			burst.setSize(150, 150);
			burst.setPosition(center.x,center.y,Align.center);
			element.getStage().addActor(burst);
		}else{
			AudioManager.playSound("sound.element.rescue");
			element.addAction(createBindAction());
		}
	}

	@Override
	protected void drawEffect(Batch batch, float parentAlpha) {
		element.drawAnimation(batch, ((ActiveElement)element).activeAnimation, true);
		
		if(bindCount>0){
			element.drawTextureOrigin(batch, "elements/movableBind");
			if(bindCount>1){
				countLabel.setText(""+bindCount);
				countLabel.setPosition(element.getX()+60, element.getY());
				countLabel.draw(batch, parentAlpha);
			}
		}
	}

	public int getBindCount() {
		return bindCount;
	}
	
	/**
	 * Scale changes by +0.5 over 0.1 s, then -0.7 over 0.15 s, then +0.2 over 0.03 s, a net change
	 * of zero: from 1 it goes to 1.5, then 0.8, then back to 1.
	 */
	public Action createBindAction(){
		SequenceAction sequence = new SequenceAction();
		for(int i=0;i<1;i++){
			sequence.addAction(Actions.parallel(Actions.rotateBy(0,0.1f),Actions.scaleBy(0.5f, 0.5f, 0.1f,Interpolation.exp5)));
			sequence.addAction(Actions.parallel(Actions.rotateBy(0,0.15f),Actions.scaleBy(-0.7f, -0.7f, 0.15f,Interpolation.exp5)));
			sequence.addAction(Actions.parallel(Actions.rotateBy(0,0.03f),Actions.scaleBy(0.2f, 0.2f, 0.03f,Interpolation.exp5)));
		}
		return sequence;
	}
	

}
