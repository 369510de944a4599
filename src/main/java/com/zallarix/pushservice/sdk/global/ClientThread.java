/*
 * Connects the push service to its MQTT server off the main thread. The client is made on first
 * use with the server URL resolved by the connection manager's DNS client. When a connection is up
 * or in progress, the thread actively disconnects and builds a fresh client before connecting
 * again. The outcome of the connect goes to ConnectListener, and MQTT or I/O failures are handed
 * to connectionLost.
 */
package com.zallarix.pushservice.sdk.global;

import com.zallarix.pushservice.org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.IOException;

class ClientThread extends Thread {
    final PushConnectionManager connectionManager;

    ClientThread(PushConnectionManager conm) {
        super();
        this.connectionManager = conm;
    }

    @Override
    public void run() {
        try {
            if (connectionManager.mMqttAsyncClient == null) {
                connectionManager.mMqttAsyncClient = new MqttAsyncClient(
                        connectionManager.mZallarixDNSClient.resolveUrl(PushSettings.MQTT_SERVER_URL),
                        connectionManager.mMqttClientId,
                        null, new AlarmPingSender(connectionManager.mPushService));
            }
            if (connectionManager.mMqttAsyncClient.isConnected() ||
                    connectionManager.mMqttAsyncClient.isConnecting()) {
                PushConnectionManager.mLogger.info("Actively disconnecting from MQTT server.");
                // The setting is in seconds and the call takes milliseconds, so a setting of 5
                // waits up to 5000 ms.
                connectionManager.mMqttAsyncClient.disconnect(PushSettings.disconnectTimeout * 1000);
                // A closed client cannot be reused, so a new one with the same client id takes its
                // place.
                connectionManager.mMqttAsyncClient.close();
                connectionManager.mMqttAsyncClient = new MqttAsyncClient(
                        connectionManager.mZallarixDNSClient.resolveUrl(PushSettings.MQTT_SERVER_URL),
                        connectionManager.mMqttClientId,
                        null, new AlarmPingSender(connectionManager.mPushService));

            }
            // The connection manager gets the client's callbacks. It is set before connect so that
            // no callback is missed.
            connectionManager.mMqttAsyncClient.setCallback(connectionManager);
            connectionManager.mIMqttToken =
                    connectionManager.mMqttAsyncClient.connect(connectionManager.mMqttConnectOptions, null,
                            new ConnectListener(this));
        } catch (MqttException e) {
            // Both kinds of failure go to the same connectionLost handling.
            connectionManager.connectionLost(e);
        } catch (IOException e) {
            connectionManager.connectionLost(e);
        }
    }
}
