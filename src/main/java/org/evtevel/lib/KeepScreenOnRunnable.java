/*
 * Applies the keep-screen-on flag to the activity's static GL surface view; the system honors the
 * flag while that view is visible.
 */
package org.evtevel.lib;

class KeepScreenOnRunnable implements Runnable {
	
	final Cocos2dxActivity activity;
	final boolean keepOn;
	
	KeepScreenOnRunnable(final Cocos2dxActivity activity,
			final boolean keepOn) {
		this.activity = activity;
		this.keepOn = keepOn;
	}

	@Override
	public void run() {
		Cocos2dxActivity.glSurfaceView.setKeepScreenOn(this.keepOn);
	}
}
