/*
 * Dialog with a title, a description and OK and close buttons, built from the "simpleDialog"
 * layout. Both buttons remove the dialog from its parent. OK then also runs the optional runnable
 * given through setOnOkListener.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.uiediter.UiFileUtils;

public class SimpleDialog extends Group {
    Label titleLabel;
    Label descLabel;
    Actor okButton;
    Actor closeButton;
    String title;
    String desc;
    Runnable onOk;

    public SimpleDialog(String title,String desc) {
        this.title=title;
        this.desc=desc;
        // This base-screen size is replaced in buildView by the layout's own size.
        setSize(GameConstants.baseWidth, GameConstants.baseHeight);
        buildView();
        bindListeners();
    }

    private void buildView() {
        Group content = UiFileUtils.createActor("simpleDialog",Group.class);
        content.setPosition(0,0);
        setSize(content.getWidth(), content.getHeight());
        addActor(content);

        titleLabel = content.findActor("titleLabel");
        descLabel = content.findActor("descLabel");
        okButton = content.findActor("ok");
        closeButton = content.findActor("close");

        // title and desc must already be assigned, which the constructor does before calling
        // buildView.
        titleLabel.setText(title);
        descLabel.setText(desc);
        titleLabel.setX(titleLabel.getParent().getWidth()/2 - titleLabel.getPrefWidth()/2);
        // Both labels are centred in their parents by preferred width.
        descLabel.setX(descLabel.getParent().getWidth() / 2 - descLabel.getPrefWidth()/2);

    }

    private void bindListeners() {
        okButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog leaves its parent first, and then onOk runs if set. When it is null,
                // OK behaves like close.
                remove();
                if(onOk != null){
                    onOk.run();
                }
                super.clicked(event, x, y);
            }
        });

        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                super.clicked(event, x, y);
            }
        });
    }

    public void setOnOkListener(Runnable runnable){
        // Replaces any earlier runnable. It only has to be set before OK is clicked.
        this.onOk = runnable;
    }
}
