/*
 * Each native callback of Cocos2dxHelper only records its name and arguments through Engine.record
 * and returns, so nothing reaches native code; tests read these calls back with Engine.calls or
 * Engine.await.
 */
package dygame;

import org.evtevel.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's side of Cocos2dxHelper: records every callback (see Engine).
 */
@Implements(Cocos2dxHelper.class)
public class ShadowCocos2dxHelper {

    @Implementation
    protected static void nativeLogToEngine(String msg) {
        Engine.record("nativeLogToEngine", msg);
    }

    @Implementation
    protected static void nativeZallarixAlliancesLauchCallback(String game, String appData, String sourceApp) {
        Engine.record("nativeZallarixAlliancesLauchCallback", game, appData, sourceApp);
    }

    @Implementation
    protected static void nativeProcessLowMemoryCallback() {
        Engine.record("nativeProcessLowMemoryCallback");
    }

    @Implementation
    protected static void nativeListDialogItemClicked(int which) {
        Engine.record("nativeListDialogItemClicked", which);
    }

    @Implementation
    protected static void nativeCustomDialogCallback(int callbackId, int button) {
        Engine.record("nativeCustomDialogCallback", callbackId, button);
    }

    @Implementation
    protected static void nativeGetAccountInfoCallback(boolean success, String info) {
        Engine.record("nativeGetAccountInfoCallback", success, info);
    }

    @Implementation
    protected static void nativeGetFacebookAccountIdCallback(boolean success, String msg, String userId,
            String token) {
        Engine.record("nativeGetFacebookAccountIdCallback", success, msg, userId, token);
    }

    @Implementation
    protected static void nativeGetAdvertisingIdCallback(boolean success, String adid) {
        Engine.record("nativeGetAdvertisingIdCallback", success, adid);
    }

    @Implementation
    protected static void nativeOpenQRScanViewCallback(boolean success, String result) {
        Engine.record("nativeOpenQRScanViewCallback", success, result);
    }

    @Implementation
    protected static void nativeGetImageCallback(boolean success, String path) {
        Engine.record("nativeGetImageCallback", success, path);
    }

    @Implementation
    protected static void nativeUpdateLocationCallback(boolean success, float latitude, float longitude,
            float age, int errorCode) {
        Engine.record("nativeUpdateLocationCallback", success, latitude, longitude, age, errorCode);
    }

    @Implementation
    protected static void nativeDownloadOnProgress(float percent) {
        Engine.record("nativeDownloadOnProgress", percent);
    }

    @Implementation
    protected static void nativeDownloadSuccessOne(String url) {
        Engine.record("nativeDownloadSuccessOne", url);
    }

    @Implementation
    protected static void nativeDownloadFailedOne(String url) {
        Engine.record("nativeDownloadFailedOne", url);
    }

    @Implementation
    protected static void nativeAllDownloadQueueFinished() {
        Engine.record("nativeAllDownloadQueueFinished");
    }
}
