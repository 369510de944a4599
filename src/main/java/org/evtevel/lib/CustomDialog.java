package org.evtevel.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog with up to three buttons; a null or empty text leaves its button out. The pressed
 * button (0 left, 1 middle, 2 right) reaches the engine on the GL thread with the callback id.
 */
final class CustomDialog extends AlertDialog implements DialogInterface.OnClickListener {

    final Cocos2dxActivity activity;
    final int callbackId;

    CustomDialog(final Cocos2dxActivity activity, final String title, final String message,
                 final String leftButton, final String middleButton, final String rightButton,
                 final int callbackId) {
        super(activity);
        this.activity = activity;
        this.callbackId = callbackId;
        setTitle(title);
        setMessage(message);
        setCancelable(false);
        if (leftButton != null && leftButton.length() > 0) {
            setButton(BUTTON_NEGATIVE, leftButton, this);
        }
        if (middleButton != null && middleButton.length() > 0) {
            setButton(BUTTON_NEUTRAL, middleButton, this);
        }
        if (rightButton != null && rightButton.length() > 0) {
            setButton(BUTTON_POSITIVE, rightButton, this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int button = which == BUTTON_NEGATIVE ? 0 : (which == BUTTON_NEUTRAL ? 1 : 2);
        this.activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeCustomDialogCallback(callbackId, button);
            }
        });
    }
}
