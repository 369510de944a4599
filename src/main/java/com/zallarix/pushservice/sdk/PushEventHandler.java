package com.zallarix.pushservice.sdk;

import android.content.Context;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

/**
 * Receives the push events of the bound app; made by class name for each event.
 */
public abstract class PushEventHandler {

    public abstract void onBindSuccessEvent(BoundApplicationInfo info, Context context);

    public abstract NotificationSettings onReceiveCommonMessageEvent(PushMessage message, Context context);

    public abstract void onReceiveCustomMessageEvent(PushMessage message, Context context);
}
