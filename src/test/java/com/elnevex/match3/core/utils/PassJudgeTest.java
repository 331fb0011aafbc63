/*
 * Checks PassJudge.judgeLevel against a fixed target of 1000 under either a move limit or a time
 * limit, and getStarRating against three thresholds. The judge helper builds the condition and
 * current state from plain numbers so that each assertion reads as one case.
 */
package com.elnevex.match3.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.JudgeResult;

public class PassJudgeTest {

	private static JudgeResult judge(int moveLimit, int timeLimit, int movesLeft, int secondsLeft, int score) {
		PassCondition condition = new PassCondition();
		condition.setTargetScore(1000);
		condition.setMoveLimitCount(moveLimit);
		condition.setTimeLimitSeconds(timeLimit);
		CurrState state = new CurrState();
		state.setLeftMoveCount(movesLeft);
		state.setLeftTimeSeconds(secondsLeft);
		state.setCurrScore(score);
		return PassJudge.judgeLevel(condition, state);
	}

	@Test
	public void judgesTargetAgainstWhatIsLeft() {
		// With 5 moves left, 999 goes on and 1000 earns reward; with none left the target alone
		// decides success or fail; on a 60 s limit, the target met with 10 s left gives gift, and
		// missing it at 0 s gives fail.
		assertEquals(JudgeResult.goOn, judge(20, 0, 5, 0, 999));
		assertEquals(JudgeResult.reward, judge(20, 0, 5, 0, 1000));
		assertEquals(JudgeResult.success, judge(20, 0, 0, 0, 1000));
		assertEquals(JudgeResult.fail, judge(20, 0, 0, 0, 999));
		assertEquals(JudgeResult.gift, judge(0, 60, 0, 10, 1000));
		assertEquals(JudgeResult.fail, judge(0, 60, 0, 0, 999));
	}

	@Test
	public void starsFollowTheSecondAndThirdScores() {
		// Only the second and third scores set the bands here: 999 still gets one star although it
		// is above 100, 1000 gets two, and 2000 gets three.
		int[] scores = {100, 1000, 2000};
		assertEquals(1, PassJudge.getStarRating(999, scores));
		assertEquals(2, PassJudge.getStarRating(1000, scores));
		assertEquals(3, PassJudge.getStarRating(2000, scores));
	}
}
