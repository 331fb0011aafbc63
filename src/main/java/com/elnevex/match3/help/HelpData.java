/*
 * Holds the ordered help steps parsed from JSON; init() must run after parsing so that each
 * motion's path strings become positions before HelpPanel animates them.
 */
package com.elnevex.match3.help;

import java.util.Arrays;

/**
 * 帮助数据
 * 
 *
 */
public class HelpData {
	private HelpStep[] steps;
	
	public HelpStep[] getSteps() {
		return steps;
	}
	
	public HelpData init() {
		// Null or empty steps leave nothing to do, and steps without a motion are skipped.
		if(steps!=null && steps.length>0) {
			for(HelpStep step:steps) {
				if(step.getMotion()!=null) {
					step.getMotion().initPosArray();
				}
			}
		}
		return this;
	}
	
	public void setSteps(HelpStep[] steps) {
		this.steps = steps;
	}
	@Override
	public String toString() {
		return "HelpData [steps=" + Arrays.toString(steps) + "]";
	}
}
