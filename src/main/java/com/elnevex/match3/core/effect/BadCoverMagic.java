/*
 * Draws a bad-cover overlay on top of the element's own image, supplies one break animation
 * centred on the element, and plays a break sound through onActivated.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;

public class BadCoverMagic extends Magic {
	
	@Override
	public MagicType getMagicType() {
		return MagicType.badCover;
	}
	
	@Override
	protected void drawEffect(Batch batch,float parentAlpha) {
		element.drawTextureOrigin(batch, element.type.getImageName());
		element.drawTextureOrigin(batch, "elements/badCover");
	}

	@Override
	public List<AnimationDrawable> getActors() {
		List<AnimationDrawable> actors = new ArrayList<AnimationDrawable>(1);
		AnimationDrawable actor = AnimationManager.getAnimationDrawable("badCoverAnimation");
		// Align.center is used both to read the element's centre and to place the actor, so the
		// actor's size does not have to be known.
		actor.setPosition(element.getX(Align.center), element.getY(Align.center), Align.center);
		actors.add(actor);
		
		return actors;
	}
	
	@Override
	protected void onActivated() {
		AudioManager.playSound("sound.frozen.break");
	}

}
