/*
 * Reacts to the outcome of the connect that ClientThread starts. On success it resets the network
 * retry interval and cancels the pending retry alarm. It then subscribes to the device's personal
 * topic and to each joined group's topic, unsubscribes from quit groups, and clears the quit
 * groups from the device manager. A failure, whether at connect or while subscribing, is passed to
 * the connection manager's connectionLost.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.content.Context;

import com.zallarix.pushservice.org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

import java.util.Map;

class ConnectListener implements IMqttActionListener {
    final ClientThread clientThread;

    ConnectListener(ClientThread thread) {
        clientThread = thread;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        PushConnectionManager.mLogger.info("MQTT Connection established.");
        String topic = null;
        try {
            // The connection is up, so the retry interval starts over and the alarm set to retry
            // the network is cancelled.
            PushSettings.resetWakeUpNetworkRetryInterval();
            AlarmManager alarmManager =
                    (AlarmManager) clientThread.connectionManager.mPushService.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(clientThread.connectionManager.mRetryNetworkPendingIntent);
            // This is the topic for this device alone: a client id of abc gives personal_abc. QoS
            // 1 means delivery at least once.
            topic = "personal_" + clientThread.connectionManager.mMqttClientId;
            clientThread.connectionManager.mMqttAsyncClient.subscribe(topic, 1);
            for (Map.Entry<String, GroupInfo> entry :
                    clientThread.connectionManager.mPushService.mGlobalDeviceManager.groups.entrySet()) {
                // Groups in any status other than joined or quit are left untouched.
                if (entry.getValue().status == GroupInfo.STATUS_JOINED) {
                    topic = "group_" + entry.getValue().id;
                    clientThread.connectionManager.mMqttAsyncClient.subscribe(topic, 1);
                    PushConnectionManager.mLogger.debug("Subscribed to " + topic);
                } else if (entry.getValue().status == GroupInfo.STATUS_QUITTED) {
                    topic = "group_" + entry.getValue().id;
                    clientThread.connectionManager.mMqttAsyncClient.unsubscribe(topic);
                    PushConnectionManager.mLogger.debug("Unsubscribed to " + topic);
                }
            }
            // This runs only after every quit group's unsubscribe was sent. An exception above
            // skips it, so those groups are unsubscribed again on the next successful connect.
            clientThread.connectionManager.mPushService.mGlobalDeviceManager.clearQuitGroups();

        } catch (MqttException e) {
            clientThread.connectionManager.connectionLost(e);
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        clientThread.connectionManager.connectionLost(exception);
    }

    /**
     * Nothing to do when the connect was not run.
     */
    @Override
    public void onNotExecuted(IMqttToken asyncActionToken) {
    }
}
