/*
 * Flies a booster icon from the activated element to the top panel's limit item and, once the
 * flight ends, adds ten seconds to the board's remaining time. The sound always plays, but the
 * icon and the time bonus happen only when the limit item exists. Drawing layers a background
 * texture, the element's active animation and a lazily loaded add-time animation.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GeometryUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.blocks.ActiveElement;
import com.elnevex.match3.core.enums.MagicType;

import java.util.List;

public class AddTimeMagic extends Magic {
	/**
	 * Loaded on the first drawEffect call and reused after that.
	 */
	Animation animation;
	
	@Override
	public MagicType getMagicType() {
		return MagicType.addTime;
	}

	@Override
	public void activate(Object target) {
		AudioManager.playSound("sound.eliminate.addtime");
		
		final Image image = UiFactory.createImage("game/boosterAddTimes");
		image.setSize(80, 80);
		
		final GameBoard board = element.getBoard();
		// A null limit item skips both the flight and the time bonus, so only the sound has
		// played.
		Actor actor = board.callback.getTopPanel().getLimitItem();
		if(actor!=null){
			// The start point is the element's centre in stage coordinates, which is why the image
			// is added to the stage rather than to the board.
			Vector2 startPos = element.localToStageCoordinates(new Vector2(element.getWidth()/2, element.getHeight()/2));
			image.setPosition(startPos.x, startPos.y,Align.center);
			
			element.getStage().addActor(image);
			
			// The target is offset by half the 80x80 image size, so that moveTo, which places the
			// lower-left corner, leaves the image centred on the limit item.
			Vector2 targetPos = actor.localToStageCoordinates(new Vector2(actor.getWidth()/2-image.getWidth()/2, actor.getHeight()/2-image.getHeight()/2));
			
			// One duration drives both the move and the shrink to 0.7, so the icon reaches its
			// smallest size just as it arrives.
			float duration = GeometryUtils.getFlyDuration(startPos.x, startPos.y, targetPos.x, targetPos.y, 600);
			
			image.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(targetPos.x, targetPos.y, duration, Interpolation.exp5), Actions.scaleTo(0.7f, 0.7f, duration, Interpolation.exp5)) , Actions.run(new Runnable() {
				@Override
				public void run() {
					// The time changes only inside this run action, after the flight has finished.
					image.remove();
					
					// add 10 to the remaining time, capped at 300
					int time = board.getProgress().getLeftTimeSeconds()+10;
					// For example, 295 remaining gives 305, which is then cut to 300.
					time = time<=300?time:300;
					board.getProgress().setLeftTimeSeconds(time);
				}
			})));
			
		}
		
		
	}

	@Override
	public List<GridPoint2> getAffectedPoints() {
		// Returns null rather than an empty list, so any caller must accept null here.
		return null;
	}

	@Override
	protected void drawEffect(Batch batch, float parentAlpha) {
		if(animation==null){
			animation = AnimationManager.getAnimation("addTimeAnimation");
		}
		
		// The draw order sets the layering, with the background at the bottom and the add-time
		// animation on top; the cast requires the element to be an ActiveElement.
		element.drawTextureOrigin(batch, "animations/crossBg");
		element.drawAnimation(batch, ((ActiveElement)element).activeAnimation, true);
		element.drawAnimation(batch,animation,true);
	}

}
