// Stand-in for the push SDK's repackaged copy of Eclipse Paho's IMqttActionListener: Paho 1.2.5's
// interface plus onNotExecuted, which the repackaged copy had (served Paho never calls it; its
// checkForActivity answers no token instead, and AlarmReceiver then calls it).
package com.zallarix.pushservice.org.eclipse.paho.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public interface IMqttActionListener extends org.eclipse.paho.client.mqttv3.IMqttActionListener {

    void onNotExecuted(IMqttToken asyncActionToken);
}
