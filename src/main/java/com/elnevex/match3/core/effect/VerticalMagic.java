/*
 * The column version of HorizontalMagic: it inherits the rest of that class and changes only the
 * type, the beams, the cells it hits and the drawn effect. activate plays the animation, and
 * getAffectedPoints gives the board the cells to clear.
 */
package com.elnevex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.blocks.ActiveElement;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the element's column, and activation shoots two beams up and down from the element.
 */
public class VerticalMagic extends HorizontalMagic {

	@Override
	public MagicType getMagicType() {
		return MagicType.vertical;
	}

	@Override
	public void activate(Object target){
		// onActivated runs before any beam is added.
		onActivated();
		// The beams grow from the element's bottom and top edges, 80 units beyond each.
		for(int i=0;i<2;i++){
			final Image beam = UiFactory.createImage("animations/verticalAnimation");
			beam.setWidth(90);
			// The first beam keeps its bottom edge fixed and the second keeps its top, so each
			// stretches from that edge as it scales.
			beam.setOrigin(beam.getWidth()/2, i==0?0:beam.getHeight());
			// x centres the 90-wide beam: an element at x 100 with width 80 gives 100 + 40 − 45 =
			// 95.
			beam.setPosition(element.getX()+element.getWidth()/2-beam.getWidth()/2, i==0?element.getY()-80:element.getY()+element.getHeight()-beam.getHeight()+80);
			element.getBoard().addActor(beam);
			// Starts flat, stretches to 1.2 × 1.5 in 0.4 s, widens while fading in 0.2 s, then
			// removes itself from the board.
			beam.addAction(Actions.sequence(
					Actions.scaleTo(1, 0,0),
					Actions.scaleTo(1.2f, 1.5f,0.4f),
					Actions.parallel(Actions.scaleTo(1.3f, 1.5f,0.2f,Interpolation.exp5),Actions.alpha(0, 0.2f,Interpolation.exp5)),
					Actions.removeActor()));
		}
	}

	@Override
	public List<GridPoint2> getAffectedPoints() {
		// 9 is only the starting capacity; a taller board still fits.
		List<GridPoint2> points = new ArrayList<GridPoint2>(9);
		BaseElement[][] elements = element.getBoard().grid;
		int ce = element.getColumn();
		int re = element.getRow();
		// Every occupied cell in the element's column except its own.
		for(int r=0;r<element.getBoard().getRowCount();r++){
			// The grid is indexed [row][column]; empty cells are left out.
			if(r!=re && elements[r][ce]!=null){
				points.add(new GridPoint2(ce, r));
			}
		}
		return points;
	}

	@Override
	protected void drawEffect(Batch batch, float parentAlpha) {
		element.drawScaled(batch, "animations/verticalSpec", scale, Align.top);
		element.drawAnimation(batch, ((ActiveElement)element).activeAnimation, true);
	}
}
