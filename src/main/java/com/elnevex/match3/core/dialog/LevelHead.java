/*
 * Map marker for one level, built from the "levelHead" layout. The constructor clamps the star
 * count to 0..3, stores the level number and calls updateState. updateState sets the head image
 * and level label, then shows the stars, the pass or lock marker and the animations that fit the
 * given state. The group's own transform is switched off.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.enums.LevelState;

public class LevelHead extends Group {
    int levelNumber;
    int starCount;
    public LevelHead(int levelNumber,int starCount,LevelState state) {
        // Clamps the star count into 0..3. For example, 5 becomes 3 and -1 becomes 0.
        if(starCount < 0){
            starCount = 0;
        }
        if(starCount > 3){
            starCount = 3;
        }
        this.levelNumber=levelNumber;
        this.starCount=starCount;

        content=UiFileUtils.createActor("levelHead",Group.class);
        content.setPosition(0,0);

        setSize(content.getWidth(), content.getHeight());
        addActor(content);

        updateState(state);

        // With transform off, the group's own scale and rotation are not applied when it draws.
        setTransform(false);
    }
    /**
     * Assigned in the constructor before updateState reads it.
     */
    Group content;
    
    public void updateState(LevelState state) {
        Actor star1 = content.findActor("star1");
        Actor star2 = content.findActor("star2");
        Actor star3 = content.findActor("star3");
        Image head = content.findActor("head");
        // Cycles through five head drawables. Level 7 gives 7%5+1 = 3, so "map/3".
        head.setDrawable(UiFactory.getDrawable("map/"+ (levelNumber % 5 + 1)));

        // Every state starts from all stars and the head hidden. For a passed level, exactly one
        // star actor is then shown, chosen by the count; a count of 0 shows none.
        star1.setVisible(false);
        star2.setVisible(false);
        star3.setVisible(false);
        head.setVisible(false);


        Actor stateLock = content.findActor("stateLock");
        Actor statePass = content.findActor("statePass");

        Image light = content.findActor("light");
        Label levelLabel = content.findActor("levelLabel");
        levelLabel.setText(""+levelNumber);
        levelLabel.setX(levelLabel.getParent().getWidth()/2 - levelLabel.getPrefWidth()/2);

        if(state == LevelState.hasPass){
            if(starCount == 1){
                star1.setVisible(true);
            }else if(starCount == 2){
                star2.setVisible(true);
            }else if(starCount == 3){
                star3.setVisible(true);
            }

            statePass.setVisible(true);
            stateLock.setVisible(false);
            head.setVisible(true);
        }else if(state == LevelState.current){
            statePass.setVisible(true);
            stateLock.setVisible(false);

            head.setVisible(true);
            // Bob loop: up 10 over 0.3 s, back down 10, then a 0.5 s pause, forever.
            head.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,10,0.3f, Interpolation.pow3In),Actions.moveBy(0,-10,0.3f, Interpolation.swingOut),Actions.delay(0.5f))));

            light.setOrigin(light.getWidth()/2,light.getHeight()/2);
            // Pulse loop: the light grows to scale 3 while fading out over 1 s, then snaps back to
            // scale 1 and full alpha at once.
            light.addAction(Actions.forever(
                    Actions.sequence(
                            Actions.parallel(Actions.scaleTo(3,3,1),Actions.alpha(0,1)),
                            Actions.parallel(Actions.scaleTo(1,1,0),Actions.alpha(1,0))
                    )
            ));
        }else{
            // Any other state is shown as locked, with no head.
            statePass.setVisible(false);
            stateLock.setVisible(true);
            head.setVisible(false);
        }
    }
}
