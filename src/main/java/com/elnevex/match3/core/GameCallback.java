package com.elnevex.match3.core;

import com.elnevex.match3.core.dialog.BoosterBar;
import com.elnevex.match3.core.dialog.TopPanel;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.PassCondition;

/**
 * 游戏回调
 * 
 *
 */
public interface GameCallback {
	public TopPanel getTopPanel();
	
	/** Called when the moves or the time run out before the targets are met.
	 * @param passCondition 挑战任务条件
	 * @param currState 当前状态
	 */
	public void onOutOfMoves(PassCondition passCondition,CurrState currState);
	
	/**
	 * Called when play ends; win separates a passed level from a failed one.
	 */
	public void onFinish(boolean win,CurrState currState);
	
	public BoosterBar getBoosterBar();
	
}
