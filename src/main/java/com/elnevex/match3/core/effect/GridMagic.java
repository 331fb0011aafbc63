/*
 * Clears the ring of up to eight occupied cells around the activated element. It plays the grid
 * sound and offers one 350x350 bomb animation centred on the element. getAffectedPoints checks
 * bounds before each grid read, so elements on an edge or in a corner report fewer cells. The idle
 * drawing uses an animation picked by the element's type code.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;

public class GridMagic extends Magic {
	/**
	 * Loaded once, on the first draw, from the element's type code at that moment.
	 */
	Animation animation;
	
	@Override
	public MagicType getMagicType() {
		return MagicType.grid;
	}

	@Override
	public List<GridPoint2> getAffectedPoints() {
		// Points are (column, row). The element's own cell is never added, and null neighbours are
		// dropped.
		List<GridPoint2> points = new ArrayList<GridPoint2>(9);
		
		GameBoard board = element.getBoard();
		
		int ce = element.getColumn();
		int re = element.getRow();
		
		int cc = board.getColumnCount();
		int rc = board.getRowCount();
		
		BaseElement[][] elements = board.grid;
		
		// the eight neighbouring cells
		if(ce-1>=0 && re+1 <rc && elements[re+1][ce-1]!=null){
			points.add(new GridPoint2(ce-1, re+1));
		}
		if(ce>=0 && re+1 <rc && elements[re+1][ce]!=null){
			points.add(new GridPoint2(ce, re+1));
		}
		if(ce+1 < cc && re+1 <rc && elements[re+1][ce+1]!=null){
			points.add(new GridPoint2(ce+1, re+1));
		}
		
		if(ce-1>=0 && re < rc && elements[re][ce-1]!=null){
			points.add(new GridPoint2(ce-1, re));
		}
		if(ce+1 < cc && re < rc && elements[re][ce+1]!=null){
			points.add(new GridPoint2(ce+1, re));
		}
		
		// In the row below (re-1), each bounds test comes before the array read, so && stops
		// early. An element in row 0 therefore skips all three cells here without an index error.
		if(ce-1>=0&& re-1 >=0 && elements[re-1][ce-1]!=null){
			points.add(new GridPoint2(ce-1, re-1));
		}
		if(ce>=0 && re-1 >=0 && elements[re-1][ce]!=null){
			points.add(new GridPoint2(ce, re-1));
		}
		if(ce+1 < cc && re-1 >=0 && elements[re-1][ce+1]!=null){
			points.add(new GridPoint2(ce+1, re-1));
		}
		
		return points;
	}
	
	@Override
	protected void drawEffect(Batch batch, float parentAlpha) {
		if(animation==null){
			animation = AnimationManager.getAnimation("grid"+element.type.getCode());
		}
		
		element.drawAnimation(batch, animation ,true);
	}

	@Override
	public List<AnimationDrawable> getActors() {
		List<AnimationDrawable> actors = new ArrayList<AnimationDrawable>(1);
		AnimationDrawable actor = AnimationManager.getAnimationDrawable("boosterBomb");
		actor.setSize(350, 350);
		actor.setPosition(element.getX(Align.center), element.getY(Align.center), Align.center);
		actors.add(actor);
		
		return actors;
	}

	@Override
	protected void onActivated() {
		AudioManager.playSound("sound.eliminate.grid");
	}

}
