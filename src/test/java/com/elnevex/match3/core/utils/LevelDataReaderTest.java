/*
 * Starts a headless libGDX app with a mocked GL and the two animation files, then walks the level
 * files from 1 upward while map/level_<n>.tmx exists. Each level must load and have a move or time
 * limit and exactly three star scores. Its GameBoard must fill every cell and must start with no
 * match already on the grid. The loop ends at the first level number with no file, so the final
 * count catches gaps in the numbering as well as a short set.
 */
package com.elnevex.match3.core.utils;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.PassCondition;
import com.lorrolix.common.utils.AnimationManager;

/** Reads the shipped levels from the working directory (assets/). */
public class LevelDataReaderTest {

	@BeforeClass
	public static void startGdx() {
		new HeadlessApplication(new ApplicationAdapter() {});
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
		// Both animation definitions are loaded once for the class, before any GameBoard is built.
		AnimationManager.load("animation/animations.xml");
		AnimationManager.load("animation/elements.xml");
	}

	@Test
	public void everyShippedLevelBuildsABoard() {
		int level = 1;
		// num2Str formats the number as it appears in the file name; the loop stops at the first
		// number whose map does not exist.
		for (; Gdx.files.internal("map/level_" + LevelDataReader.num2Str(level) + ".tmx").exists(); level++) {
			LevelDataDefinition data = LevelDataReader.getLevelData(level);
			assertNotNull("level " + level, data);
			PassCondition condition = data.getPassCondition();
			assertTrue("level " + level, condition.getMoveLimitCount() > 0 || condition.getTimeLimitSeconds() > 0);
			assertEquals("level " + level, 3, data.getStarScores().length);
			GameBoard board = new GameBoard(data);
			for (BaseElement[] row : board.grid) {
				for (BaseElement element : row) {
					assertNotNull("level " + level, element);
				}
			}
			// A freshly built board must have no match for the matcher to find.
			assertTrue("level " + level, board.matcher.findAllMatches(board.grid).isEmpty());
		}
		// After level 300 is checked, level becomes 301 and the existence check fails, so 301
		// means levels 1 to 300 all exist with no gap.
		assertEquals("levels 1-300 ship", 301, level);
	}
}
