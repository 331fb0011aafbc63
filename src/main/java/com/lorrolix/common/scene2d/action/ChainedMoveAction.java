/*
 * Starts a move at the final speed of the linked previous action, if one is set.
 */
package com.lorrolix.common.scene2d.action;

public class ChainedMoveAction extends FixedAccelerationMoveAction{
	ChainedMoveAction previousAction;
	
	public void setPreviousAction(ChainedMoveAction previousAction){
		this.previousAction = previousAction;
	}
	
	@Override
	protected void begin() {
		// Without a previous action, the initial speed stays as it was set.
		if(previousAction!=null){
			setInitialSpeed(previousAction.getFinalSpeed());
		}
		super.begin();
	}

}
