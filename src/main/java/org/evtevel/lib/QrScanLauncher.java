/*
 * Starts the QR capture activity for a result tagged with SCANNIN_GREQUEST_CODE, so the activity
 * can tell that result apart when it comes back.
 */
package org.evtevel.lib;

import android.content.Intent;

import com.zxing.activity.CaptureActivity;

final class QrScanLauncher implements Runnable {

    @Override
    public void run() {
        Intent it = new Intent(Cocos2dxHelper.activity, CaptureActivity.class);
        Cocos2dxHelper.activity.startActivityForResult(it, Cocos2dxActivity.SCANNIN_GREQUEST_CODE);
    }
}
