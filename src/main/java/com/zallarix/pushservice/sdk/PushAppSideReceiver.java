/*
 * Runs in the app for each broadcast it gets. It reads the handler class name that
 * ZallarixPushProxy.bindPushService stored in private preferences, makes an instance of that class
 * by reflection, and then dispatches on the intent action. A bind-success intent passes its
 * BoundApplicationInfo extra to the handler. A push message goes to the common handler when its
 * style is 1 and to the custom handler for any other style. Nothing is dispatched before a handler
 * is bound, and any other action is ignored once the handler is made.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.shared.LogProxy;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import org.slf4j.Logger;

/**
 * App side: hands the push service's bind result and messages to the handler the app bound with.
 */
public class PushAppSideReceiver extends BroadcastReceiver {
    private static Logger mLogger = LogProxy.getLogger(PushAppSideReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is the same preference file and key that bindPushService writes, so it stays null
        // until the app has bound.
        String handlerName = context.getSharedPreferences(ZallarixPushProxy.PREFERENCE_STORAGE_NAME, Context.MODE_PRIVATE)
                .getString(ZallarixPushProxy.KEY_EVENT_HANDLER, null);
        if (handlerName == null) {
            mLogger.warn("No push event handler is bound, dropping " + intent.getAction());
            return;
        }
        PushEventHandler handler;
        try {
            // The handler class needs a public no-argument constructor. A new instance is made on
            // every broadcast, so a handler keeps no state from one event to the next.
            handler = (PushEventHandler) Class.forName(handlerName).newInstance();
        } catch (Exception e) {
            mLogger.error("Cannot make push event handler " + handlerName, e);
            return;
        }
        if ("com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS".equals(intent.getAction())) {
            handler.onBindSuccessEvent((BoundApplicationInfo) intent.getSerializableExtra("BOUNDED_APPLICATION_INFO"), context);
        } else if ("com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE".equals(intent.getAction())) {
            PushMessage message = (PushMessage) intent.getSerializableExtra("APP_PUSH_MESSAGE");
            // Style 1 is the only common style; every other value counts as custom.
            if (message.style == 1) {
                handler.onReceiveCommonMessageEvent(message, context);
            } else {
                handler.onReceiveCustomMessageEvent(message, context);
            }
        }
    }
}
