/*
 * Shows the moves or time left for a level, built from the "limitPanel" layout. limitType picks
 * the caption "Moves" or "Time". The value lives only in the label text, and getValue parses it
 * back. setValue starts a pulsing warning once the value falls to 15 for time or 5 for moves, and
 * hides it again when the value rises above the limit.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.UiFactory;

/**
 * 关卡限制面板
 */
public class LimitPanel extends Group {
    private String limitType;
    private Label valueLabel;
    private Image valueBg;
    /**
     * Set when the pulse starts, so repeated low values do not stack more forever-actions on
     * valueBg.
     */
    boolean warned;

    public LimitPanel(String limitType, Integer value) {
        this.limitType = limitType;
        Group content = UiFileUtils.createActor("limitPanel",Group.class);
        content.setPosition(0,0);
        setSize(content.getWidth(), content.getHeight());
        addActor(content);

        Label label = content.findActor("label");
        valueLabel = content.findActor("numLabel");
        valueBg = content.findActor("numBg");

        UiFactory.setOriginCenter(valueBg);

        // Any other type string leaves the caption as the layout set it.
        if ("MOVES".equals(limitType)) {
            label.setText("Moves");
        } else if ("TIME".equals(limitType)) {
            label.setText("Time");
        }
        label.setX(label.getParent().getWidth() / 2 - label.getPrefWidth() / 2);
        valueLabel.setText(value+"");
        valueLabel.setX(valueLabel.getParent().getWidth() / 2 - valueLabel.getPrefWidth() / 2);
    }

    public int getValue() {
       // The value is read back from the label text, so the text must hold an integer or parseInt
       // throws NumberFormatException.
       return Integer.parseInt(valueLabel.getText().toString());
    }

    public void setValue(int value) {
        valueLabel.setText(value + "");

        valueLabel.setX(valueLabel.getParent().getWidth() / 2 - valueLabel.getPrefWidth() / 2);
        valueLabel.setOrigin(valueLabel.getWidth() / 2,valueLabel.getHeight() / 2);

        // For TIME, 16 hides the warning and 15 starts the pulse. For MOVES, the switch happens
        // between 6 and 5.
        if (("TIME".equals(limitType) && value <= 15 && !warned) ||
                ("MOVES".equals(limitType) && value <= 5 && !warned)) {
            warned = true;
            valueBg.setVisible(true);
            // Pulse loop: grows to 5x while fading out over 1 s, then snaps to scale 0 and fades
            // back in over 0.2 s.
            valueBg.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.scaleTo(5,5,1),Actions.alpha(0,1)),
                    Actions.parallel(Actions.scaleTo(0,0,0),Actions.alpha(1,0.2f)))));
        } else if(("TIME".equals(limitType) && value > 15 ) ||
                ("MOVES".equals(limitType) && value > 5)) {
            valueBg.clearActions();
            valueBg.setVisible(false);
        }
    }
}
