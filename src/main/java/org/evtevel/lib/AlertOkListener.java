package org.evtevel.lib;

import android.content.DialogInterface;

/**
 * Closes the alert box when Ok is pressed.
 */
final class AlertOkListener implements DialogInterface.OnClickListener {

    final ActivityMessageHandler handler;

    AlertOkListener(final ActivityMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
