/*
 * Takes the sign-in result on whatever thread the helper calls back on and posts it to the GL
 * thread, where the native callback runs. Cocos2dxHelper.activity must already be set by init to a
 * Cocos2dxActivity.
 */
package org.evtevel.lib;

import com.zallarix.facebook.FacebookLoginHelper;

/**
 * Hands the Facebook sign-in's answer to the engine on the GL thread.
 */
final class FacebookLoginListener implements FacebookLoginHelper.LoginListener {

    @Override
    public void onLoginResult(final boolean success, final String message, final String userId,
                              final String accessToken) {
        ((Cocos2dxActivity) Cocos2dxHelper.activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeGetFacebookAccountIdCallback(success, message, userId, accessToken);
            }
        });
    }
}
