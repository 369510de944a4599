/*
 * Fetches a URL into the named file on its own thread, passing forceReload to ExtendUtils.fetchUrl
 * along with two fixed flags whose meaning is defined by that method.
 */
package org.evtevel.lib;

import com.evtevel.extend.ExtendUtils;

final class UrlOpenThread extends Thread {

    final String url;
    final String fileName;
    final boolean forceReload;

    UrlOpenThread(final String url, final String fileName,
                         final boolean forceReload) {
        this.url = url;
        this.fileName = fileName;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        ExtendUtils.fetchUrl(this.url, this.fileName, this.forceReload, false, true);
    }
}
