/*
 * Builds a tutorial mask over a fixed 720x1280 design area, leaving one rectangular opening
 * uncovered. The constructor copies the settings from a HelpStep.Cover, and nothing is drawn until
 * build() is called. build() adds up to four strips around the opening, then an optional tip box
 * and finger image. Unless forceClick is set, it finally adds a full-area click layer; a click on
 * it removes this group and then runs the Runnable given to setOnFinish.
 */
package com.elnevex.match3.help;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.UiFactory;

/**
 * 遮罩层
 * 
 *
 */
public class HelpCover extends Group {
	String tipBg;
	String coverBg;
	String text;
	String font;
	boolean forceClick;
	float spaceX;
	float spaceY;
	float spaceWidth;
	float spaceHeight;
	float coverX;
	float coverY;
	/**
	 * Shared by every instance: all strip sizes and the click layer are measured against this
	 * 720x1280 area.
	 */
	static float designWidth=720,designHeight=1280;
	Runnable onFinish;
	Color textColor = Color.BLACK;
	boolean showFinger;
	float fingerX;
	float fingerY;
	float fingerWidth;
	float fingerHeight;
	String onClick;
	
	public HelpCover(HelpStep.Cover cover) {
		this.forceClick = cover.isForceClick();
		this.tipBg = cover.getTipBg();
		this.coverBg = cover.getCoverBg();
		this.spaceX = cover.getSpaceX();
		this.spaceY = cover.getSpaceY();
		this.spaceWidth = cover.getSpaceWidth();
		this.spaceHeight = cover.getSpaceHeight();
		this.coverX = cover.getX();
		this.coverY = cover.getY();
		this.text = cover.getText();
		this.font = cover.getFont();
		this.onClick = cover.getOnClick();
	}
	
	/**
	 * The group is detached before onFinish runs, so a callback that shows the next step never
	 * finds this cover still on screen.
	 */
	private void addClickListener(Image image) {
		image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
				if(onFinish!=null) {
					onFinish.run();
				}
				super.clicked(event, x, y);
			}
		});
	}
	
	public String getOnClick() {
		return onClick;
	}

	public void setOnFinish(Runnable onFinish) {
		this.onFinish = onFinish;
	}
	
	/**
	 * Example: an opening at (100,200) of size 200x300 gives a top strip 720x780 at y=500, a
	 * bottom strip 720x200 at y=0, a left strip 100x300 at (0,200) and a right strip 420x300 at
	 * x=300. Each check skips a strip whose size would be zero or negative.
	 */
	public HelpCover build() {
		if(spaceY + spaceHeight < designHeight) {
			//上遮盖区
			Image coverImg = UiFactory.createImage(coverBg, designWidth, designHeight - (spaceY + spaceHeight));
			coverImg.setPosition(0, spaceY + spaceHeight);
			addActor(coverImg);
		}

		if(spaceY>0) {
			//下遮盖区
			Image coverImg = UiFactory.createImage(coverBg, designWidth, spaceY);
			coverImg.setPosition(0, 0);
			addActor(coverImg);
		}
		
		if(spaceX>0) {
			//左遮盖区
			Image coverImg = UiFactory.createImage(coverBg, spaceX, spaceHeight);
			coverImg.setPosition(0, spaceY);
			addActor(coverImg);
		}
		
		if(spaceX+spaceWidth<designWidth) {
			//右遮盖区
			Image coverImg = UiFactory.createImage(coverBg, designWidth - (spaceX+spaceWidth), spaceHeight);
			coverImg.setPosition(spaceX+spaceWidth, spaceY);
			addActor(coverImg);
		}
		
		// The tip is drawn only when text and font are both non-null and not blank after trimming.
		if(text!=null && !"".equals(text.trim()) && font!=null && !"".equals(font.trim())) {
			Label label = UiFactory.createLabel(font, text, this.textColor);
			Group group = new Group();
			Image bg = UiFactory.createImage(tipBg);
			// The background is padded 60 px beyond the label's preferred size, and the label is
			// centred in it and raised 10 px.
			bg.setSize(label.getPrefWidth()+60, label.getPrefHeight()+60);
			bg.setPosition(0, 0);
			group.addActor(bg);
			
			//引导语
			label.setPosition(bg.getWidth()/2-label.getPrefWidth()/2, bg.getHeight()/2-label.getPrefHeight()/2+10);
			group.addActor(label);
			
			//放在合适位置
			group.setPosition(coverX, coverY);
			// The tip ignores touches, so they reach the strips or the click layer beneath it.
			group.setTouchable(Touchable.disabled);
			addActor(group);
		}
		
		//手
		if(showFinger) {
			Image finger = UiFactory.createImage("common/finger");
			finger.setTouchable(Touchable.disabled);
			// With showFinger set but a zero width or height, the finger image is created but
			// never added.
			if(fingerWidth>0 && fingerHeight>0) {
				finger.setSize(fingerWidth, fingerHeight);
				finger.setPosition(fingerX, fingerY);
				addActor(finger);
			}
		}
		
		// This layer is added last, so it sits above every other child and catches clicks anywhere
		// in the design area, the opening included.
		if(!forceClick) {
			//添加遮盖区点击层
			Image blank = UiFactory.createImage("common/blank", designWidth, designHeight);
			addActor(blank);
			addClickListener(blank);
		}
		return this;
	}
}
