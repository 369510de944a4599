package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.shared.LogProxy;

import org.slf4j.Logger;

/**
 * Starts the push service in the package ServiceAppSelector picks, off the main thread.
 */
public class PushServiceInvoker extends BroadcastReceiver {
    static Logger mLogger = LogProxy.getLogger(PushServiceInvoker.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new PushServiceStarter(context, intent)).start();
    }
}
