/*
 * Tells native code that the whole download queue has finished.
 */
package org.evtevel.lib;

final class DownloadQueueFinishedTask implements Runnable {

    @Override
    public void run() {
        Cocos2dxHelper.nativeAllDownloadQueueFinished();
    }
}
