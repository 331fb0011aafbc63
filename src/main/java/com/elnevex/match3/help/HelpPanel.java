/*
 * Shows the in-level tutorial read from help/help_<levelIndex>.json, parsed with Gson into
 * HelpData. stepIndex picks the current step: show() clears this group, adds that step's looping
 * motion image and tip, and puts a HelpCover on the stage. stepIndex starts at -1, so nextStep()
 * must be called before the first show(). A cover whose onClick is "showNext" advances the index
 * at once and calls show() again when it is clicked. getDisabledCells turns the current step's 'x'
 * marks into grid cells.
 */
package com.elnevex.match3.help;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.utils.UiFactory;
import com.google.gson.Gson;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.help.HelpStep.Cover;
import com.elnevex.match3.help.HelpStep.Motion;
import com.elnevex.match3.help.HelpStep.Pos;
import com.elnevex.match3.help.HelpStep.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景内的帮助系统
 * 
 *
 */
public class HelpPanel extends Group {
	HelpData helpData;
	Image motionImage;
	Image tipBackground;
	Label tipLabel;
	int stepCount;
	boolean started;
	/**
	 * -1 means no step is selected yet; values run up to stepCount, which means all steps are
	 * done.
	 */
	int stepIndex=-1;
	
	private static FileHandle helpFile(int levelIndex) {
		return Gdx.files.internal("help/help_"+levelIndex+".json");
	}
	
	public static boolean hasHelp(int levelIndex) {
		return helpFile(levelIndex).exists();
	}
	
	/**
	 * When the file is missing, helpData stays null and stepCount stays 0, so every show method
	 * returns early.
	 */
	public HelpPanel(int levelIndex) {
		FileHandle file = helpFile(levelIndex);
		if(file.exists()) {
			this.helpData = new Gson().fromJson(file.readString(), HelpData.class);
			this.helpData.init();
			if(this.helpData.getSteps()!=null) {
				this.stepCount = this.helpData.getSteps().length;
			}
		}
	}

	private void showMotionImage() {
		if(helpData==null) return;
		// Only the upper bound is checked, so stepIndex must already be at least 0 here.
		if(stepIndex>=stepCount) return;
		
		Motion motion = helpData.getSteps()[stepIndex].getMotion();
		if(motion!=null) {
			motionImage = UiFactory.createImage(motion.getImg());
			motionImage.setTouchable(Touchable.disabled);
			motionImage.setSize(120, 120);
			addActor(motionImage);
			//移动动画
			showMotion();
		}
	}
	
	private void showMotion() {
		if(helpData==null) return;
		if(stepIndex>=stepCount) return;
		
		Motion motion = helpData.getSteps()[stepIndex].getMotion();
		
		if(motion!=null) {
			Pos[] posArray = motion.getPosArray();
			if(posArray!=null && posArray.length>0) {
				Action[] actions = new Action[posArray.length];
				// Tile coordinates are scaled by the tile size, and the image is offset by half
				// its own size from that point.
				motionImage.setPosition(BaseElement.TILE_WIDTH*posArray[0].getPosX()+motionImage.getWidth()/2, BaseElement.TILE_HEIGHT*posArray[0].getPosY()-motionImage.getHeight()/2);
				for(int i=1;i<posArray.length;i++) {
					// The move takes 0.6 s per tile of straight-line distance; for example, going
					// from (0,0) to (3,4) is 5 tiles, so 3 s.
					float moveTime = 0.6f * (float)Math.sqrt((posArray[i].getPosX() - posArray[i-1].getPosX()) * (posArray[i].getPosX()-posArray[i-1].getPosX()) + (posArray[i].getPosY()-posArray[i-1].getPosY())*(posArray[i].getPosY()-posArray[i-1].getPosY()));
					actions[i-1] = Actions.moveTo(BaseElement.TILE_WIDTH*posArray[i].getPosX()+motionImage.getWidth()/2, BaseElement.TILE_HEIGHT*posArray[i].getPosY()-motionImage.getHeight()/2-10, moveTime);
				}
				// The last slot fades the image out, moves it back to the first point over 0.5 s
				// and fades it in again, so each loop restarts from the start point; with a single
				// point, this is the only action.
				actions[posArray.length-1] = Actions.sequence(
						Actions.fadeOut(0),
						Actions.moveTo(BaseElement.TILE_WIDTH*posArray[0].getPosX()+motionImage.getWidth()/2, BaseElement.TILE_HEIGHT*posArray[0].getPosY()-motionImage.getHeight()/2-10, 0.5f),
						Actions.fadeIn(0));
				motionImage.addAction(Actions.forever(Actions.sequence(actions)));
			}
		}
	}
	
	private void showTip() {
		// The previous step's tip is removed first, so only one tip is ever shown.
		if(tipBackground!=null) {
			tipBackground.remove();
		}
		
		if(tipLabel!=null) {
			tipLabel.remove();
		}
		
		if(helpData==null) return;
		if(stepIndex>=stepCount) return;
		
		Tip tip = helpData.getSteps()[stepIndex].getTip();
		// Both the background and the text must be non-null and non-empty; the font is not
		// checked.
		if(tip!=null && tip.getTipBg()!=null && tip.getTipText()!=null && !"".equals(tip.getTipBg()) && !"".equals(tip.getTipText())) {
			Group group = new Group();
			tipLabel = UiFactory.createLabel(tip.getFont(), tip.getTipText(), Color.BLACK);
			tipBackground = UiFactory.createImage(tip.getTipBg());
			tipBackground.setSize(tipLabel.getWidth()+60, tipLabel.getHeight()+60);
			tipBackground.setPosition(0, 0);
			
			tipLabel.setPosition(tipBackground.getWidth()/2-tipLabel.getWidth()/2, tipBackground.getHeight()/2-tipLabel.getHeight()/2+10);
			group.setSize(tipBackground.getWidth(), tipBackground.getHeight());
			group.addActor(tipBackground);
			group.addActor(tipLabel);
			group.setPosition(tip.getX(), tip.getY());
			addActor(group);
		}
	}
	
	private void showCover() {
		if(helpData==null) return;
		if(stepIndex>=stepCount) return;
		
		Cover cover = helpData.getSteps()[stepIndex].getCover();
		if(cover!=null) {
			// The cover goes on the stage rather than into this group, so clear() does not remove
			// it and the panel must already be on a stage; the cover removes itself when clicked.
			HelpCover helpCover = new HelpCover(cover);
			if("showNext".equals(helpCover.getOnClick())) {
				// The index advances before the click, so the show() triggered by the click draws
				// the following step; once the index reaches stepCount, that show() adds nothing.
				if(nextStep()) {
					helpCover.setOnFinish(new Runnable() {
						@Override
						public void run() {
							show();
						}
					});
				}
			}
			helpCover.build();
			getStage().addActor(helpCover);
		}
	}
	
	/**
	 * Lets stepIndex reach stepCount, one past the last step, and returns false only after that.
	 */
	public boolean nextStep() {
		if(stepIndex<stepCount) {
			stepIndex++;
			return true;
		}
		return false;
	}
	
	public void show() {
		// Removes the previous step's motion image and tip, but not a cover that is on the stage.
		clear();
		showMotionImage();
		showTip();
		showCover();
		started = true;
	}
	
	public void hide() {
		this.remove();
		started = false;
	}
	
	/**
	 * Returns null when there is no current step, and an empty list when the step has no
	 * disabledArray.
	 */
	public List<GridPoint2> getDisabledCells(){
		if(helpData!=null && stepIndex>=0 && stepIndex<stepCount) {
			List<GridPoint2> list = new ArrayList<GridPoint2>();
			String[] disabledArray = helpData.getSteps()[stepIndex].getDisabledArray();
			if(disabledArray!=null) {
				for(int i=0;i<disabledArray.length;i++) {
					for(int j=0;j<disabledArray[i].length();j++) {
						if(disabledArray[i].charAt(j)=='x') {
							// Strings are rows from the top and characters are columns, so y is
							// flipped; with 3 rows, an 'x' at row 0, column 2 becomes (2,2).
							list.add(new GridPoint2(j, disabledArray.length-1-i));
						}
					}
				}
			}
			return list;
		}else {
			return null;
		}
	}
	
	public void removeMotionImage() {
		if(motionImage!=null) {
			motionImage.remove();
			// The field is cleared so that a second call does nothing.
			motionImage = null;
		}
	}
	
	public boolean isStarted() {
		return started;
	}
}
