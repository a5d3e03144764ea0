package com.lorredex.push;

import java.util.TimerTask;

/**
 * Adapts a ScheduledJob to java.util.Timer; each timer run calls execute once.
 */
public final class ScheduledTaskRunner extends TimerTask {
	
	private ScheduledJob target;

    public ScheduledTaskRunner(ScheduledJob target){
		this.target=target;
	}

	@Override
	public final void run() {
		target.execute();
	}
}
