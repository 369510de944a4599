/*
 * Owns the MQTT connection for the push service and, as its MqttCallback, handles incoming
 * messages. start launches an InitThread, and retryConnection starts another InitThread while
 * device data is not ready, or a ClientThread once it is ready and MQTT is neither connected nor
 * connecting. A lost connection schedules a RETRY_NETWORK broadcast through AlarmManager. Incoming
 * messages are decrypted with the device key or a group key from GlobalDeviceManager and broadcast
 * to the target package; a sync command forces a network reload and then reconnects.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.zallarix.dns.DnsResolver;
import com.zallarix.dns.DnsClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import com.zallarix.pushservice.org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.zallarix.pushservice.sdk.shared.BroadcastUtil;
import com.zallarix.pushservice.sdk.shared.LogProxy;
import com.zallarix.pushservice.sdk.shared.MessagePackObjectMapper;
import com.zallarix.pushservice.sdk.shared.data.CommonContentMessage;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;

public class PushConnectionManager implements MqttCallback {
    /**
     * A fixed request code with FLAG_UPDATE_CURRENT means every construction refers to the same
     * PendingIntent, so the cancel in connectionLost removes any earlier alarm.
     */
    private static final int RETRY_NETWORK_PENDING_INTENT_REQUEST_CODE = 1911;
    static Logger mLogger = LogProxy.getLogger(PushConnectionManager.class);
    ZallarixPushService mPushService;
    MqttConnectOptions mMqttConnectOptions;
    MqttAsyncClient mMqttAsyncClient;
    IMqttToken mIMqttToken;
    String mMqttClientId;
    /**
     * Device key for messages that are not group messages; while it is null, such messages are
     * logged and dropped.
     */
    String mEncryptionKey;
    PendingIntent mRetryNetworkPendingIntent = null;
    DnsClient mZallarixDNSClient = null;
    private InitThread mInitThread = null;
    ClientThread mClientThread = null;

    public PushConnectionManager(ZallarixPushService pushService) {
        mPushService = pushService;
        mMqttConnectOptions = new MqttConnectOptions();
        mMqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        mMqttConnectOptions.setConnectionTimeout(PushSettings.mqttConnectionTimeout);
        mMqttConnectOptions.setKeepAliveInterval(PushSettings.keepAliveInterval);
        mMqttConnectOptions.setCleanSession(PushSettings.cleanSession);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.zallarix.pushservice.sdk.action.RETRY_NETWORK");
        broadcastIntent.setPackage(mPushService.getPackageName());
        mRetryNetworkPendingIntent = PendingIntent.getBroadcast(mPushService, RETRY_NETWORK_PENDING_INTENT_REQUEST_CODE,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mZallarixDNSClient = new DnsClient(new DnsResolver(), mPushService);
    }

    /**
     * Cancels any pending retry alarm before setting a new one, so only one retry is scheduled.
     * Example: an interval of 30 sets an RTC_WAKEUP alarm 30000 ms from now, which fires even if
     * the device is asleep.
     */
    @Override
    public void connectionLost(Throwable cause) {
        AlarmManager alarmManager = (AlarmManager) mPushService.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mRetryNetworkPendingIntent);
        int retrySec = PushSettings.getWakeUpNetworkRetryInterval();
        long retryTimeMil = System.currentTimeMillis() + retrySec * 1000;
        mLogger.info("Connection Lost, will retry in " + retrySec + " seconds.");
        alarmManager.set(AlarmManager.RTC_WAKEUP, retryTimeMil, mRetryNetworkPendingIntent);
    }

    /**
     * Type 1 messages are decrypted and passed on to an app, and type 2 with action 3 triggers a
     * reload; any other type or action is ignored.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PushMessage pushMessage = MessagePackObjectMapper.parse(message.getPayload(), PushMessage.class);
        mLogger.debug("Push Message received. isGroup:" + pushMessage.isGroup + ", targetId:" + pushMessage.targetId);
        if (pushMessage.type == 1) {
            String key = null;
            // A group message uses the key stored for its group id; an unknown group leaves key
            // null, and the message is dropped.
            if (pushMessage.isGroup) {
                if (mPushService.mGlobalDeviceManager.groups
                        .containsKey(pushMessage.targetId)) {
                    key = mPushService.mGlobalDeviceManager.groups.get(pushMessage.targetId).encryptionKey;
                }
            } else {
                key = mEncryptionKey;
            }
            if (key == null) {
                mLogger.warn("A new message received but the corresponding key to descrpyt is not found, this is probably due to a delayed sync of group subscription. GroupId: " + pushMessage.targetId);
            } else {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Both the key and the IV arrive as Base64 text; the decrypted bytes replace
                // payload before the message is put into the intent.
                SecretKeySpec keySpec = new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(pushMessage.iv, Base64.DEFAULT));
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                pushMessage.payload = cipher.doFinal(pushMessage.payload);
                // For style 1 the decrypted payload is also parsed into commonContentMessage;
                // other styles carry only the raw bytes.
                if (pushMessage.style == 1) {
                    pushMessage.commonContentMessage = MessagePackObjectMapper.parse(pushMessage.payload, CommonContentMessage.class);
                }
                Intent intent = new Intent();
                intent.setAction("com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE");
                intent.setPackage(pushMessage.packageName);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.putExtra("APP_PUSH_MESSAGE", pushMessage);
                BroadcastUtil.sendBroadcastResponseAsService(mPushService, intent);
            }
        } else if (pushMessage.type == 2) {
            if (pushMessage.action == 3) {
                mLogger.info("SYNC action received. Will disconnect and load data from internet.");
                // Clearing readiness first makes retryConnection take the recovery branch, unless
                // an InitThread is still alive.
                mPushService.mGlobalDeviceManager.shouldReloadDataFromNetwork();
                retryConnection();
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Acts only when a client exists and is connected or connecting; MqttException from the forced
     * disconnect or close is logged at debug level and not rethrown.
     */
    public void onDestroy() {
        try {
            if (mMqttAsyncClient != null && (mMqttAsyncClient.isConnected() || mMqttAsyncClient.isConnecting())) {
                mMqttAsyncClient.disconnectForcibly(1);
                mMqttAsyncClient.close();
                mLogger.info("Forcing Client to close.");
            }
        } catch (MqttException e) {
            mLogger.debug("Cannot force client to close onDestroy()", e);
        }
    }

    /**
     * Marks data not ready so that retryConnection runs recovery from storage, which syncs pending
     * group changes again.
     */
    public void reloadGroup() {
        mLogger.info("Reloading GroupInfo to sync with server.");
        mPushService.mGlobalDeviceManager.shouldReloadDataFromStorage();
        retryConnection();
    }

    /**
     * start must run first, because mInitThread is dereferenced here whenever data is not ready.
     * The second branch also needs mClientThread to be non-null and finished.
     */
    public void retryConnection() {
        if ((!mPushService.mGlobalDeviceManager.isReady) &&
                !mInitThread.isAlive()) {
            // Basic Information not obtained yet.
            mInitThread = new InitThread(this);
            mInitThread.start();
        } else if (mPushService.mGlobalDeviceManager.isReady &&
                (mClientThread != null && !mClientThread.isAlive()) &&
                (mMqttAsyncClient == null ||
                        (!mMqttAsyncClient.isConnected() &&
                                !mMqttAsyncClient.isConnecting()))) {
            // Ready but not established or connecting to MQTT
            mClientThread = new ClientThread(this);
            mClientThread.start();
        } else {
            mLogger.info("Will not retry connection as connection is either established or undergo.");
        }
    }

    /**
     * Starts the first recovery thread; retryConnection relies on mInitThread having been set
     * here.
     */
    public void start() {
        mInitThread = new InitThread(this);
        mInitThread.start();
    }

}
