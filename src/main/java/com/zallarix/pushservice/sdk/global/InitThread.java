/*
 * Recovers the stored device data off the main thread. It copies the device id, which serves as
 * the MQTT client id, and the encryption key into the connection manager, then starts ClientThread
 * to connect. When nothing is recovered or reading fails, connectionLost gets the error and no
 * client thread starts.
 */
package com.zallarix.pushservice.sdk.global;

import com.google.gson.JsonParseException;

import java.io.IOException;

class InitThread extends Thread {
    final PushConnectionManager connectionManager;

    InitThread(PushConnectionManager conm) {
        super();
        this.connectionManager = conm;
    }

    @Override
    public void run() {
        GlobalDeviceManager deviceManager = connectionManager.mPushService.mGlobalDeviceManager;
        try {
            if (deviceManager.recoverData()) {
                // These are set before the thread starts, because ClientThread reads the client
                // id.
                connectionManager.mMqttClientId = deviceManager.deviceId;
                connectionManager.mEncryptionKey = deviceManager.encryptionKey;
                connectionManager.mClientThread = new ClientThread(connectionManager);
                connectionManager.mClientThread.start();
            } else {
                connectionManager.connectionLost(new IOException("Basic push data is not recovered."));
            }
        } catch (IOException | JsonParseException e) {
            connectionManager.connectionLost(e);
        }
    }
}
