package org.evtevel.lib;

import android.net.Uri;

/**
 * Downloads each URL into the save folder under the last segment of its path, as a download
 * queue, so the engine hears of each file and of the end.
 */
final class DownloadRunnable implements Runnable {

    final Cocos2dxActivity activity;
    final String saveDir;
    final String[] urls;

    DownloadRunnable(final Cocos2dxActivity activity, final String saveDir, final String[] urls) {
        this.activity = activity;
        this.saveDir = saveDir;
        this.urls = urls;
    }

    @Override
    public void run() {
        final String[] fileNames = new String[this.urls.length];
        for (int i = 0; i < this.urls.length; i++) {
            fileNames[i] = Uri.parse(this.urls[i]).getLastPathSegment();
        }
        Cocos2dxHelper.downloadByQueueInternal(this.urls, this.saveDir, fileNames);
    }
}
