package org.evtevel.lib;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the list dialog closes it and tells the engine that no item was chosen (-1).
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    final ActivityMessageHandler handler;

    DialogKeyListener(final ActivityMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            this.handler.activityRef.get().runOnGLThread(new ItemClickTask(null, -1));
        }
        return true;
    }
}
