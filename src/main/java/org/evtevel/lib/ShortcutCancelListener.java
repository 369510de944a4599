package org.evtevel.lib;

import android.content.DialogInterface;

/**
 * No on the shortcut dialog: closes it without a shortcut.
 */
final class ShortcutCancelListener implements DialogInterface.OnClickListener {

    final Cocos2dxActivity activity;

    ShortcutCancelListener(final Cocos2dxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
