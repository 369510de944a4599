/*
 * Finishes the handler's activity when the dialog button is clicked, reading the activity through
 * the handler's weak reference at click time.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final ActivityMessageHandler handler;

    FinishOnClickListener(final ActivityMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Cocos2dxActivity activity = this.handler.activityRef.get();
        activity.finish();
    }
}
