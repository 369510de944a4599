/*
 * Moves the chosen item's index from the UI thread to the GL thread by queuing an ItemClickTask
 * that holds this listener and the index.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {

    final ActivityMessageHandler handler;

    ItemClickListener(final ActivityMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cocos2dxActivity activity = this.handler.activityRef.get();
        activity.runOnGLThread(new ItemClickTask(this, which));

    }
}
