/*
 * Hands the URL of one completed download to native code when the task runs.
 */
package org.evtevel.lib;

final class DownloadSuccessTask implements Runnable {

        final String url;

        DownloadSuccessTask(final String url){
            this.url = url;
        }

    @Override
    public void run() {
            Cocos2dxHelper.nativeDownloadSuccessOne(this.url);
        }

}
