/*
 * Completes a heartbeat ping started by AlarmReceiver. Success, failure and a send that is not yet
 * due each release the receiver's lock; they differ only in the log line.
 */
package com.zallarix.pushservice.sdk.global;

import com.zallarix.pushservice.org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class HeartbeatListener implements IMqttActionListener {
    final AlarmReceiver receiver;

    HeartbeatListener(AlarmReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // The lock is released first in every callback, so no outcome leaves it held.
        this.receiver.releaseLock();
        AlarmReceiver.mLogger.info("Heartbeat sent and received.");
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        this.receiver.releaseLock();
        AlarmReceiver.mLogger.info("Heartbeat sent but failed.");
    }

    @Override
    public void onNotExecuted(IMqttToken token) {
        this.receiver.releaseLock();
        AlarmReceiver.mLogger.info("Heartbeat intended to be sent but scheduled send time hasn't come.");
    }
}
