/*
 * Sends the intent as an ordinary broadcast from the given context, adding nothing.
 */
package com.zallarix.pushservice.sdk.shared;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {

    public static void sendBroadcastResponseAsService(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
