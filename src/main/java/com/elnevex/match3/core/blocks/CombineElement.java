/*
 * The first combine stage. destroy reads a "gridPoint" and a "crash" flag from a map and slides
 * the element to that grid point. On a crash it hides the element and plays "combineAnimation",
 * and when that animation ends, onCombineDone puts a new combine2 element into the same grid cell.
 * Without a crash, the board simply destroys it. Either way, removeFromBoard follows.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

import java.util.Map;

public class CombineElement extends BaseElement {
	public CombineElement() {
	}

	public CombineElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
	}
	
	private void onCombineDone(Boolean crash){
		// A null crash counts as false.
		if(crash != null && crash==true){
			BaseElement element = board.builder.createElement(column, row, ElementType.combine2.getCode());
			// The grid is indexed row first; the combine2 element takes over this cell before this
			// element leaves it, and false keeps the board from treating the cell as fully
			// removed.
			board.grid[getRow()][getColumn()] = element;
			board.elementLayer.addActor(element);
			board.removeElement(this, false);
		}else{
			board.destroyElement(this);
		}
		removeFromBoard();
	}
	/**
	 * Adds nothing when gridPoint is null; otherwise the 130×130 animation is centred on the
	 * element inside the element layer.
	 */
	protected void showCombineAnimation(final AnimationDrawable ani, final GridPoint2 gridPoint){
		if(gridPoint != null){
			ani.setSize(130, 130);
			ani.setPosition(getX(Align.center), getY(Align.center), Align.center);
			board.elementLayer.addActor(ani);
		}
	}

	@Override
	public void destroy(Object data) {
		// data must be a Map with the "gridPoint" and "crash" entries, or the cast fails.
		Map<String, Object> params = (Map<String, Object>) data;
		final GridPoint2 gridPoint = (GridPoint2) params.get("gridPoint");
		final Boolean crash = (Boolean) params.get("crash");
		if(gridPoint != null){
			//Move the whole element on to destination grid
			addAction(Actions.sequence(
					Actions.moveTo(gridPoint.x * getWidth(), gridPoint.y * getHeight(), 0.3f, Interpolation.pow4In),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							if(crash != null && crash==true)
							{
								// Hidden so that only the combine animation shows at the
								// destination.
								setVisible(false);
								AnimationDrawable ani = AnimationManager.getAnimationDrawable("combineAnimation");
								ani.setFinishListener(new Runnable() {
									@Override
									public void run() {
										onCombineDone(crash);
									}
								});
								showCombineAnimation(ani, gridPoint);
							}else{
								onCombineDone(crash);
							}
						}
					})
				));
		}else{
			// With no destination, onCombineDone runs after 0.05 s and no combine animation plays.
			addAction(Actions.sequence(
					Actions.delay(0.05f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							onCombineDone(crash);
						}
					})
			));
		}
	}
	
	@Override
	public BaseElement copy() {
		CombineElement copy = new CombineElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}

}
