/*
 * Runs UiLoader once on a headless app with a mocked GL, then builds every XML layout in ui/screen
 * and ui/component as a group. It also creates every template declared in ui/common as an actor. A
 * null from either loader fails the test.
 */
package com.elnevex.match3.startup;

import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.mock;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.XmlReader;
import com.lorrolix.common.uiediter.UiFileUtils;

/** Builds every shipped layout and template from the working directory (assets/), so each named region exists. */
public class UiLoaderTest {

	@BeforeClass
	public static void startGdx() {
		new HeadlessApplication(new ApplicationAdapter() {});
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
		new UiLoader().run();
	}

	@Test
	public void everyLayoutAndTemplateBuilds() {
		for (String dir : new String[] {"ui/screen", "ui/component"}) {
			for (FileHandle file : Gdx.files.internal(dir).list(".xml")) {
				// The file path is the assertion message, so a failure names the layout that did
				// not build.
				assertNotNull(file.path(), UiFileUtils.loadGroup(file.path()));
			}
		}
		for (FileHandle file : Gdx.files.internal("ui/common").list(".xml")) {
			// Each child of a common file's root element is one template, created by the name in
			// its name attribute; this assertion carries no message.
			XmlReader.Element templates = new XmlReader().parse(file);
			for (int i = 0; i < templates.getChildCount(); i++) {
				assertNotNull(UiFileUtils.createActor(templates.getChild(i).getAttribute("name"), Actor.class));
			}
		}
	}
}
