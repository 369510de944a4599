/*
 * Puts a fixed string on the system clipboard through the older android.text.ClipboardManager,
 * which it fetches from the helper's activity each time the task runs.
 */
package org.evtevel.lib;

import android.content.Context;
import android.text.ClipboardManager;

final class ClipboardCopyTask implements Runnable {

    final String text;

    ClipboardCopyTask(final String text) {
        this.text = text;
    }

    @Override
    public void run() {
        final ClipboardManager clipboard =
                (ClipboardManager) Cocos2dxHelper.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(this.text);
    }

}
