// Stand-in for the push SDK's repackaged copy of Eclipse Paho's MqttAsyncClient: the served
// Paho 1.2.5 client does the work; this adds only isConnecting(), which the repackaged copy had,
// and a forced disconnect that does not first wait Paho's 30 s quiesce time.
package com.zallarix.pushservice.org.eclipse.paho.client.mqttv3;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPingSender;

public class MqttAsyncClient extends org.eclipse.paho.client.mqttv3.MqttAsyncClient {

    public MqttAsyncClient(String serverURI, String clientId, MqttClientPersistence persistence,
            MqttPingSender pingSender) throws MqttException {
        super(serverURI, clientId, persistence, pingSender);
    }

    public boolean isConnecting() {
        return comms.isConnecting();
    }

    @Override
    public void disconnectForcibly(long disconnectTimeout) throws MqttException {
        disconnectForcibly(0, disconnectTimeout);
    }
}
