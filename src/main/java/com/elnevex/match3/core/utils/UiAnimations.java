/*
 * Plays scene2d intro and feedback animations on a stage laid out as 720 by 1280, with its center
 * at (360, 640). playLabelIntro slides two label images toward the center under a spotlight, then
 * calls back. showTargetDescription drops a panel showing the level's pass targets into view.
 * While that panel is visible, flyTargetsToCounters moves each target icon to its matching
 * top-panel counter, then the panel shrinks away and the callback runs. Every temporary actor
 * removes itself when its sequence ends.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.uiediter.ActionParser;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.dialog.PassConditionTargetBar;
import com.elnevex.match3.core.dialog.TopPanel;
import com.elnevex.match3.core.entity.PassCondition;

import java.util.List;

public class UiAnimations {

    public static void pulseActor(Actor actor) {
        // The pulse action is set up around the actor's center rather than its bottom-left corner.
        actor.setOrigin(actor.getWidth() / 2f, actor.getHeight() / 2f);
        actor.addAction(ActionParser.getAction("buttonActive"));
    }

    /**
     * Needs parentGroup to be on a stage, because the images are added to the stage itself rather
     * than to the group.
     */
    public static void playLabelIntro(final Group parentGroup, final Runnable completionCallback) {
        final Image blastImage = UiFactory.createImage("game/labelBlast");
        final Image timeImage = UiFactory.createImage("game/labelTime");
        final Image spotlightImage = UiFactory.createImage("game/blastLight");

        blastImage.setSize(250, 110);
        timeImage.setSize(250, 110);
        spotlightImage.setSize(720, 240);
        spotlightImage.setOrigin(spotlightImage.getWidth() / 2f, spotlightImage.getHeight() / 2f);

        // The blast label starts just off the left edge at x=-250 and moves 360 to x=110, spanning
        // 110 to 360. The time label starts at x=720 and moves to 360, spanning 360 to 610, so the
        // two meet side by side at the center line.
        blastImage.setPosition(0 - blastImage.getWidth(), 640 - blastImage.getHeight() / 2f + 50);
        timeImage.setPosition(720, 640 - timeImage.getHeight() / 2f + 50);
        spotlightImage.setPosition(360 - spotlightImage.getWidth() / 2f, 640 - spotlightImage.getHeight() / 2f + 50);

        // The spotlight fades in over 0.2s, holds for 0.5s, then stretches to 3 by 1.5 while
        // fading out, and is removed after about 0.9s.
        spotlightImage.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1f, 0.2f),
                Actions.delay(0.5f),
                Actions.parallel(Actions.scaleTo(3, 1.5f, 0.2f),
                        Actions.alpha(0f, 0.2f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        spotlightImage.remove();
                    }
                })));

        blastImage.addAction(Actions.sequence(Actions.moveBy(360, 0, 0.2f),Actions.delay(0.5f),
                Actions.moveBy(-360, 0, 0.2f),
                Actions.delay(0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blastImage.remove();
                    }
                })));
        // The callback is attached to the time label's sequence, which lasts 0.2+0.5+0.2+0.4 =
        // 1.3s. That is longer than the spotlight's, so every intro image has been removed when it
        // runs.
        timeImage.addAction(Actions.sequence(Actions.moveBy(-360, 0, 0.2f),Actions.delay(0.5f),
                Actions.moveBy(360, 0, 0.2f),
                Actions.delay(0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        timeImage.remove();
                        if(completionCallback!=null) completionCallback.run();
                    }
                })));
        parentGroup.getStage().addActor(spotlightImage);
        parentGroup.getStage().addActor(blastImage);
        parentGroup.getStage().addActor(timeImage);

    }

    public static void showTargetDescription(Stage stage, PassCondition passCondition, final TopPanel topUI, Runnable completionCallback) {
        Group descriptionGroup = UiFileUtils.createActor("targetDesc", Group.class);
        Group targetGroup = descriptionGroup.findActor("targetGroup");

        final PassConditionTargetBar targetBar = new PassConditionTargetBar(passCondition, true);
        targetBar.setPosition(targetGroup.getWidth() / 2f - targetBar.getWidth() / 2f,
                targetGroup.getHeight() / 2f - targetBar.getHeight() / 2f - 20);

        targetGroup.addActor(targetBar);

        // y=1280 starts the panel at the top edge, so it swings down to the center with a slight
        // overshoot.
        descriptionGroup.setPosition(360 - descriptionGroup.getWidth() / 2f, 1280);
        descriptionGroup.setOrigin(descriptionGroup.getWidth() / 2f, descriptionGroup.getHeight() / 2f);

        AudioManager.playSound("sound.tip.come");

        MoveToAction centerAction = new MoveToAction();
        centerAction.setPosition(360 - descriptionGroup.getWidth() / 2f, 640 - descriptionGroup.getHeight() / 2f);
        centerAction.setDuration(0.6f);
        centerAction.setInterpolation(Interpolation.swingOut);

        descriptionGroup.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.parallel(Actions.alpha(1, 0.2f, Interpolation.exp5), centerAction),
                Actions.delay(1),
                Actions.parallel(Actions.delay(1), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        flyTargetsToCounters(targetBar, topUI, stage);
                    }
                })),
                Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.exp5),
                        Actions.alpha(0, 0.4f, Interpolation.exp5)),
                Actions.delay(0.5f),
                Actions.run(
                        new Runnable() {
                            @Override
                            public void run() {
                                descriptionGroup.remove();
                                if (completionCallback != null) completionCallback.run();
                            }
                        })));
        stage.addActor(descriptionGroup);
    }

    /**
     * Only items with a matching top-panel counter are moved; the rest stay in the bar and leave
     * with the panel. Each icon pops to 2.2, settles at 1.6, pauses, then flies to its counter in
     * 0.8s while shrinking to 0.7. Icons are staggered by 0.1s per index.
     */
    private static void flyTargetsToCounters(PassConditionTargetBar targetBar, final TopPanel topUI, Stage stage) {
        List<PassConditionTargetBar.ConditionItem> items = targetBar.getItems();

        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            PassConditionTargetBar.ConditionItem item = items.get(i);
            Image itemIcon = item.getIcon();
            UiFactory.setOriginCenter(itemIcon);

            final TopPanel.TargetItem targetUI = topUI.getTargetItem(item.getCode());

            if (targetUI != null) {
                // The stage position must be taken before removing the icon from the bar, while
                // the bar's coordinate chain still applies. Re-adding it to the stage at that
                // point lets it fly outside the bar's bounds without a visible jump.
                Vector2 startPos = itemIcon.localToStageCoordinates(new Vector2());

                itemIcon.remove();
                itemIcon.setPosition(startPos.x, startPos.y);
                stage.addActor(itemIcon);

                Vector2 stageTarget = targetUI.getStageCenter();

                itemIcon.addAction(Actions.sequence(
                        Actions.delay(i * 0.1f),
                        Actions.scaleTo(2.2f, 2.2f, 0.2f, Interpolation.exp5),
                        Actions.scaleTo(1.6f, 1.6f, 0.2f, Interpolation.exp5),
                        Actions.delay(0.2f),
                        Actions.parallel(
                                Actions.moveTo(stageTarget.x - itemIcon.getWidth() * 0.7f / 2f,
                                        stageTarget.y - itemIcon.getHeight() * 0.7f / 2f,
                                        0.8f, Interpolation.pow3In),
                                Actions.scaleTo(0.7f, 0.7f, 0.6f, Interpolation.pow3In),
                                Actions.sequence(
                                        Actions.delay(0.2f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only the first icon plays the departure sound, so
                                                // several targets do not stack the same sound.
                                                if (index == 0) {
                                                    AudioManager.playSound("sound.tip.gone");
                                                }
                                            }
                                        })
                                )
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // On arrival, each icon plays the drop sound, leaves the stage,
                                // and triggers its counter's show animation.
                                AudioManager.playSound("sound.drop");
                                itemIcon.remove();
                                if (targetUI instanceof TopPanel.TargetItem) {
                                    targetUI.animateShow();
                                }
                            }
                        })
                ));
            }
        }
    }


    public static void pulseButton(Button button) {
        button.setOrigin(button.getWidth() / 2f, button.getHeight() / 2f);
        // A Button is a group, so transform must be on for any scale or rotation in the action to
        // be drawn.
        button.setTransform(true);
        button.addAction(ActionParser.getAction("buttonActive"));
    }
}
