/*
 * Answers the confirming button of the shortcut dialog: a click hands the stored name and resource
 * id to the activity's addShortcut, then dismisses the dialog, so the request is made before the
 * dialog closes.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

/**
 * Yes on the shortcut dialog: asks the launcher for the shortcut.
 */
final class ShortcutConfirmListener implements DialogInterface.OnClickListener {

    final Cocos2dxActivity activity;
    final String name;
    final int resId;

    ShortcutConfirmListener(final Cocos2dxActivity activity, final String name, final int resId) {
        this.activity = activity;
        this.name = name;
        this.resId = resId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.addShortcut(this.name, this.resId);
        dialog.dismiss();
    }
}
