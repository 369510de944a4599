package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.content.Context;

import com.zallarix.pushservice.org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

import java.util.Map;

class PushConnectionManager$ClientThread$1 implements IMqttActionListener {
    final PushConnectionManager$ClientThread this$1;

    PushConnectionManager$ClientThread$1(PushConnectionManager$ClientThread thread) {
        this$1 = thread;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        PushConnectionManager.mLogger.info("MQTT Connection established.");
        String topic = null;
        try {
            PushSettings.resetWakeUpNetworkRetryInterval();
            AlarmManager alarmManager =
                    (AlarmManager) this$1.connectionManager.mPushService.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(this$1.connectionManager.mRetryNetworkPendingIntent);
            topic = "personal_" + this$1.connectionManager.mMqttClientId;
            this$1.connectionManager.mMqttAsyncClient.subscribe(topic, 1);
            for (Map.Entry<String, GroupInfo> entry :
                    this$1.connectionManager.mPushService.mGlobalDeviceManager.groups.entrySet()) {
                if (entry.getValue().status == 4) {
                    topic = "group_" + entry.getValue().id;
                    this$1.connectionManager.mMqttAsyncClient.subscribe(topic, 1);
                    PushConnectionManager.mLogger.debug("Subscribed to " + topic);
                } else if (entry.getValue().status == 5) {
                    topic = "group_" + entry.getValue().id;
                    this$1.connectionManager.mMqttAsyncClient.unsubscribe(topic);
                    PushConnectionManager.mLogger.debug("Unsubscribed to " + topic);
                }
            }
            this$1.connectionManager.mPushService.mGlobalDeviceManager.clearQuitGroups();

        } catch (MqttException e) {
            this$1.connectionManager.connectionLost(e);
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        this$1.connectionManager.connectionLost(exception);
    }

    @Override
    public void onNotExecuted(IMqttToken asyncActionToken) {
    }
}
