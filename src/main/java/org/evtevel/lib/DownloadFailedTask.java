/*
 * Hands the URL of one failed download to native code when the task runs.
 */
package org.evtevel.lib;

final class DownloadFailedTask implements Runnable {

    final String url;
    DownloadFailedTask(final String url){
        this.url = url;
}

    @Override
    public void run() {
        Cocos2dxHelper.nativeDownloadFailedOne(this.url);
    }
}
