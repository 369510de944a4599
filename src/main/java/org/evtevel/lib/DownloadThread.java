/*
 * Runs a queue download on its own thread, passing the URL array, the storage path and the
 * file-name array unchanged to Cocos2dxHelper.downloadByQueueInternal.
 */
package org.evtevel.lib;

final class DownloadThread extends Thread {

    final String []urls;
    final String storagePath;
    final String []fileNames;

    DownloadThread(final String[] urls, final String storagePath,
                          final String[] fileNames) {

        this.urls = urls;
        this.storagePath = storagePath;
        this.fileNames = fileNames;
    }

    @Override
    public void run() {
        Cocos2dxHelper.downloadByQueueInternal(this.urls, this.storagePath,
                this.fileNames
        );
    }

}
