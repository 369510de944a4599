/*
 * Looks up the advertising ID for the helper's activity and reports to native code from the
 * finally block, so the callback runs whether the lookup succeeds or fails with an "error:"
 * message.
 */
package org.evtevel.lib;

import com.evtevel.extend.AdvertisingIdClient;

final class AdvertisingIdTask implements Runnable {

    @Override
    public void run() {
        boolean isSuccess = false;
        String adid = "";
        try {
            adid = AdvertisingIdClient.getAdvertisingIdInfo(Cocos2dxHelper.activity).getId();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
            adid = "error:" + e.getMessage();
        } finally {
            Cocos2dxHelper.nativeGetAdvertisingIdCallback(isSuccess, adid);
        }
    }
}
