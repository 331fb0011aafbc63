/*
 * Common base type for this game's screens; it adds nothing to AbstractScreen.
 */
package com.elnevex.match3.screen;

import com.lorrolix.common.scene2d.ui.screens.AbstractScreen;

public class BaseScreen extends AbstractScreen {
	
}
