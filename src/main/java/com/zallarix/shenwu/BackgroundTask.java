package com.zallarix.shenwu;

import android.util.Log;

import java.util.TimerTask;

class BackgroundTask extends TimerTask {

	final DYNotificationService parent;

	BackgroundTask(DYNotificationService _notificationService) {
		parent = _notificationService;
	}

	@Override
	public void run() {
		// Times here are whole seconds since the epoch.
		int now = (int) (System.currentTimeMillis() / 1000);

		if (parent.backgroundRunning) {
			if (parent.backgroundRunStart + 300 <= now) {
				parent.backgroundRunning = false;
				Log.d("System.out", "Background Run stop!");
				parent.backgroundRunStart = now;
			}
		}

		// lastDueCheck holds the second of the last call, so due notifications are shown at most
		// once every 180 seconds.
		if (parent.lastDueCheck + 180 <= now) {
			parent.showDueNotifications(now);
			parent.lastDueCheck = now;
		}

		if (parent.lastMinuteCheck + 60 <= now) {
		}
	}
}
