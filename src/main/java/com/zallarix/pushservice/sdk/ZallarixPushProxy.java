package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * The app's entry to the push SDK: remembers the app's event handler and asks the push service
 * to bind the app.
 */
public class ZallarixPushProxy {
    static final String PREFERENCE_STORAGE_NAME = "ZALLARIX_PUSH_APP";
    static final String KEY_EVENT_HANDLER = "event_handler";

    public static void bindPushService(Class<? extends PushEventHandler> handlerClass, Context context) {
        context.getSharedPreferences(PREFERENCE_STORAGE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_EVENT_HANDLER, handlerClass.getName()).commit();
        Intent intent = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("BIND_APPLICATION_PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
