/*
 * When run, hands its stored warning id to the shared WarningFragment's updateUI, which schedules
 * a list reload.
 */
package com.eltelix.user.module.fire;

public class WarnUpdateRunnable implements Runnable{
	private int mWarnId;
	public WarnUpdateRunnable(int mWarnId) {
		this.mWarnId = mWarnId;
	}
	@Override
	public void run() {
		WarningFragment.getInstance().updateUI(mWarnId);
	}
}
