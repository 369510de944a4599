/*
 * Turns Facebook app-event logging on or off from the activity's static _sbFBAnalysis flag,
 * setting up sharing first when logging is on; any exception is only logged to the engine.
 */
package org.evtevel.lib;

import com.facebook.AppEventsLogger;

final class FacebookAnalyticsTask implements Runnable {

    @Override
    public void run() {
        try{
            if(Cocos2dxActivity._sbFBAnalysis) {
                ((Cocos2dxActivity)Cocos2dxHelper.activity).initFacebookShare();
                AppEventsLogger.activateApp(Cocos2dxHelper.activity);
            }else{
                AppEventsLogger.deactivateApp(Cocos2dxHelper.activity);
            }
        }catch (Exception e){
            Cocos2dxHelper.LogToEngine("facebook exception!");
        }
    }
}
