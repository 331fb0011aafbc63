/*
 * Drives a real GameBoard in a headless libGDX app with mocked GL, batch and callbacks. The stage
 * is stepped in 1/60 s frames to check matches, specials, blockers, reshuffles and turn endings.
 * Each test calls load first, which rebuilds the board, progress and mocks, so tests share only
 * the class-wide animations and particles. Cells are addressed as (column, row), while grid is
 * indexed [row][column].
 */
package com.elnevex.match3.core;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.elnevex.match3.core.blocks.IceBlock;
import com.elnevex.match3.core.dialog.BoosterBar;
import com.elnevex.match3.core.dialog.LimitPanel;
import com.elnevex.match3.core.dialog.TopPanel;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.utils.LevelDataReader;
import com.elnevex.match3.help.HelpPanel;
import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AssetLoader;

/** Boards are built from the level files in src/test/resources/levels; (column, row) with row 0 at the bottom. */
public class GameBoardTest {
	Stage stage;
	GameBoard board;
	GameCallback game;
	CurrState progress;

	@BeforeClass
	public static void startGdx() {
		new HeadlessApplication(new ApplicationAdapter() {});
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
		// Animations and particles are loaded once, before any board builds its elements.
		AnimationManager.load("animation/animations.xml");
		AnimationManager.load("animation/elements.xml");
		AssetLoader.getInstance().loadParticles("particle/");
	}

	private void load(String level) {
		LevelDataDefinition data = LevelDataReader.read("levels/" + level + ".json");
		board = new GameBoard(data);
		progress = new CurrState();
		// The move budget starts at the level's limit, so a spent move shows as the limit minus
		// one: 20 becomes 19.
		progress.setLeftMoveCount(data.getPassCondition().getMoveLimitCount());
		board.setProgress(progress);
		game = mock(GameCallback.class);
		TopPanel top = mock(TopPanel.class);
		// Unstubbed mocks return null, so these stubs give the board a mocked limit panel and
		// booster bar through the callback.
		when(top.getLimitItem()).thenReturn(mock(LimitPanel.class));
		when(game.getTopPanel()).thenReturn(top);
		when(game.getBoosterBar()).thenReturn(mock(BoosterBar.class));
		board.callback = game;
		stage = new Stage(new ScreenViewport(), mock(Batch.class));
		stage.addActor(board);
		board.setInputReady(true);
	}

	private BaseElement at(int column, int row) {
		return board.grid[row][column];
	}

	private void swap(int c1, int r1, int c2, int r2) {
		board.selectElement(at(c1, r1));
		board.selectElement(at(c2, r2));
	}

	private void play(float seconds) {
		for (float t = 0; t < seconds; t += 1 / 60f) {
			stage.act(1 / 60f);
		}
	}

	private void playUntilIdle() {
		play(0.5f);
		// Idle means input is ready and nothing is moving or being destroyed. After the first 0.5
		// s, at most 300 steps of 0.1 s add 30 s more, and the loop then ends without failing.
		for (int i = 0; i < 300 && !(board.isInputReady() && board.destroyingElements.isEmpty() && board.movingElements.isEmpty()); i++) {
			play(0.1f);
		}
	}

	@Test
	public void threeInARowClearScoreAndRefillFromAbove() {
		load("swaps");
		BaseElement[] above = {at(0, 7), at(1, 7), at(2, 7)};
		swap(2, 5, 2, 6);
		// Waits up to 120 frames, or 2 s, for the score to reach 150, rather than playing a fixed
		// time.
		for (int i = 0; i < 120 && progress.getCurrScore() < 150; i++) {
			play(1 / 60f);
		}
		assertEquals(150, progress.getCurrScore());
		assertEquals(19, progress.getLeftMoveCount());
		for (int c = 0; c < 3; c++) {
			// The objects from row 7 fall one row into the cleared row 6, and new elements fill
			// the top row 8.
			assertSame(above[c], at(c, 6));
			// the level's elementChance holds only F
			assertEquals(ElementType.ele6, at(c, 8).getType());
		}
	}

	@Test
	public void longMatchesMakeSpecials() {
		// Each entry is {c1, r1, c2, r2}. The special is expected in (c2, r2), the cell the moved
		// element lands in.
		int[][] swaps = {{2, 4, 2, 3}, {6, 2, 7, 2}, {2, 1, 2, 0}, {7, 6, 6, 6}};
		MagicType[] made = {MagicType.vertical, MagicType.horizontal, MagicType.same, MagicType.grid};
		for (int i = 0; i < swaps.length; i++) {
			load("swaps");
			int[] s = swaps[i];
			swap(s[0], s[1], s[2], s[3]);
			play(0.3f);
			assertEquals(made[i], at(s[2], s[3]).getMagic().getMagicType());
		}
	}

	@Test
	public void swapWithoutMatchGoesBackAndFenceBlocks() {
		load("swaps");
		BaseElement a = at(1, 8), b = at(2, 8);
		swap(1, 8, 2, 8);
		play(0.1f);
		assertSame(b, at(1, 8));
		play(0.5f);
		assertSame(a, at(1, 8));
		assertSame(b, at(2, 8));

		BaseElement f = at(5, 3);
		// The fence between (5,3) and (5,4) refuses the swap before the grid changes. Only the
		// fence image, keyed "c1,r1,c2,r2", gets an action.
		swap(5, 3, 5, 4);
		assertSame(f, at(5, 3));
		assertTrue(board.fenceImages.get("5,3,5,4").hasActions());
		play(0.5f);
		assertSame(f, at(5, 3));
		assertEquals(0, progress.getCurrScore());
		assertEquals(20, progress.getLeftMoveCount());
	}

	@Test
	public void iceNeedsTwoHits() {
		load("ice");
		IceBlock ice = (IceBlock) at(3, 0);
		swap(1, 2, 2, 2);
		playUntilIdle();
		// The first swap's clearing hits the ice once and leaves it in place. The second destroys
		// it, so another element takes (3,0).
		assertSame(ice, at(3, 0));
		assertEquals(1, ice.getHitCount());
		swap(5, 2, 4, 2);
		playUntilIdle();
		assertEquals(2, ice.getHitCount());
		assertNotSame(ice, at(3, 0));
	}

	@Test
	public void stuckBoardReshufflesToOneWithAMove() {
		load("stuck");
		assertNull(board.matcher.findFirstMatch(board.grid, null));
		board.reshuffleIfStuck();
		assertNotNull(board.matcher.findFirstMatch(board.grid, null));
		assertTrue(board.matcher.findAllMatches(board.grid).isEmpty());
	}

	@Test
	public void timedLevelIsJudgedWhenTimeRunsOut() {
		load("stuck");
		progress.setLeftTimeSeconds(0);
		board.onTimeUp();
		board.onTimeUp();
		// times(1) checks that two time-up calls report out of moves only once, with the board's
		// own progress object.
		verify(game, times(1)).onOutOfMoves(any(PassCondition.class), same(progress));
	}

	@Test
	public void goalWithoutItsTargetIsClearedAndPlayGoesOn() {
		load("goal");
		swap(1, 2, 2, 2);
		playUntilIdle();
		assertTrue(board.isInputReady());
		assertNotEquals(ElementType.goal, at(3, 0).getType());
	}

	@Test
	public void runsEndingBeforeAnEmptyEdgeCellMatch() {
		load("stuck");
		// exchange moves elements in the grid without animation, building a run of three A's that
		// ends next to the emptied last cell.
		exchange(0, 2, 4, 0);
		exchange(0, 4, 5, 0);
		board.grid[0][7] = null; // row 0: A B C D A A A _
		// Exactly one match is expected in each layout, so a run beside a null edge cell is
		// neither lost nor counted twice.
		assertEquals(1, board.matcher.findAllMatches(board.grid).size());
		load("stuck");
		exchange(0, 1, 6, 8);
		exchange(0, 3, 6, 0);
		board.grid[0][0] = null; // column 0 from the top: A D A D A A A A _
		assertEquals(1, board.matcher.findAllMatches(board.grid).size());
	}

	private void exchange(int c1, int r1, int c2, int r2) {
		BaseElement a = at(c1, r1), b = at(c2, r2);
		board.grid[r1][c1] = b;
		board.grid[r2][c2] = a;
		a.setCell(c2, r2);
		b.setCell(c1, r1);
	}

	@Test
	public void combineGroupCrushesOnlyAtItsPivot() {
		load("combine");
		MathUtils.random.setSeed(2);
		swap(2, 5, 2, 6); // column 0's three combine elements meet once the row-6 match falls in
		int combine2 = 0;
		// Polls every 0.1 s, for up to 10 s, until any combine2 appears anywhere in the grid.
		for (int i = 0; i < 100 && combine2 == 0; i++) {
			play(0.1f);
			for (BaseElement[] row : board.grid) {
				for (BaseElement e : row) {
					combine2 += e != null && e.getType() == ElementType.combine2 ? 1 : 0;
				}
			}
		}
		assertEquals(1, combine2);
	}

	/**
	 * The timeout fails the test if reshuffleIfStuck keeps searching on a board where no layout
	 * has a move.
	 */
	@Test(timeout = 20000)
	public void boardWithNoPossibleMoveStaysAsItIs() {
		load("nomove");
		BaseElement a = at(0, 1);
		board.reshuffleIfStuck();
		assertSame(a, at(0, 1));
		assertTrue(board.isInputReady());
	}

	@Test
	public void growerAtItsThirdStageWithNoPlainTileLeftEndsTheTurn() {
		load("grower");
		BoosterBar.BoosterItem removeOne = mock(BoosterBar.BoosterItem.class);
		when(removeOne.getType()).thenReturn(BoosterType.removeOne);
		// The board reads the selected item from the mocked bar, so every selection acts as the
		// remove-one booster.
		when(game.getBoosterBar().getSelectedItem()).thenReturn(removeOne);
		for (int hit = 0; hit < 3; hit++) {
			board.selectElement(at(0, 0));
			play(1);
			playUntilIdle();
		}
		assertTrue(board.destroyingElements.isEmpty());
		assertTrue(board.isInputReady());
	}

	@Test
	public void helpHasNoCurrentStepBeforeTheFirst() {
		HelpPanel help = new HelpPanel(1);
		// Before nextStep has been called there is no current step, so there are no disabled
		// cells.
		assertNull(help.getDisabledCells());
		assertTrue(help.nextStep());
		assertNotNull(help.getDisabledCells());
	}
}
