/*
 * Holds one progress value captured at construction and passes it to native code when the task
 * runs.
 */
package org.evtevel.lib;

final class DownloadProgressTask implements Runnable {

    final float progress;

    DownloadProgressTask(final float progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        Cocos2dxHelper.nativeDownloadOnProgress(this.progress);
    }
}
