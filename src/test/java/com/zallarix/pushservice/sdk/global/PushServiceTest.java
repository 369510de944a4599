/*
 * Runs the push service against real network peers: a local mosquitto broker started for each test
 * and a PushApiServer playing the HTTP API, both written into the config file the service reads.
 * The game's bind is replayed through ZallarixPushProxy, the service is built by hand from the
 * intent it asks to start, and Handler records every event in a shared list. Tests wait by polling
 * conditions while idling the main looper, often on lines of the broker's log, and teardown
 * destroys services, servers and broker and resets the static PushSettings.
 */
package com.zallarix.pushservice.sdk.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.zallarix.pushservice.sdk.NotificationSettings;
import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.ZallarixPushProxy;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import com.sun.net.httpserver.HttpServer;

import host.push.PushApiServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * Static because the handler is handed over as a class, not an instance; copy-on-write so
     * tests can scan and remove entries while handlers append.
     */
    static final List<Object> events = new CopyOnWriteArrayList<>();

    public static class Handler extends PushEventHandler {
        @Override
        public void onBindSuccessEvent(BoundApplicationInfo info, Context context) {
            events.add(info);
        }

        @Override
        public NotificationSettings onReceiveCommonMessageEvent(PushMessage message, Context context) {
            events.add(message);
            return new NotificationSettings();
        }

        @Override
        public void onReceiveCustomMessageEvent(PushMessage message, Context context) {
            events.add(message);
        }
    }

    /**
     * Prefix of the service's broadcast actions and alarm intents.
     */
    static final String ACTION = "com.zallarix.pushservice.sdk.action.";

    Application app;
    int port;
    Process broker;
    final StringBuffer brokerLog = new StringBuffer();
    PushApiServer server;
    final List<ServiceController<ZallarixPushService>> services = new ArrayList<>();
    Intent started;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        events.clear();
        // Each test gets its own broker port, broker process and API server with groups g1 and g2,
        // and the config points at both.
        port = freePort();
        startBroker();
        server = new PushApiServer(0, brokerUrl());
        server.addGroup("g1");
        server.addGroup("g2");
        writeConfig(server.url());
    }

    @After
    public void tearDown() throws Exception {
        // Services are destroyed first, then the API server and broker; the static PushSettings
        // are reset because tests change them and later tests expect a 240 s keep-alive and a 15 s
        // first retry.
        for (ServiceController<ZallarixPushService> service : services) {
            service.destroy();
        }
        server.close();
        stopBroker();
        PushSettings.keepAliveInterval = 240;
        PushSettings.resetWakeUpNetworkRetryInterval();
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    void writeConfig(String apiUrl) throws Exception {
        writeConfig(apiUrl, brokerUrl());
    }

    void writeConfig(String apiUrl, String mqttUrl) throws Exception {
        // The config holds two lines: the API URL, then the MQTT broker URL.
        File config = new File(app.getFilesDir(), "duoyipush/config.txt");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), (apiUrl + "\n" + mqttUrl + "\n").getBytes());
    }

    String brokerUrl() {
        return "tcp://127.0.0.1:" + port;
    }

    void startBroker() throws Exception {
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        // The broker listens only on loopback at the test's port, accepts anonymous clients and
        // logs everything; stderr is merged into stdout so one reader thread copies it all into
        // brokerLog.
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n"
                + "log_dest stderr\nlog_type all\n").getBytes());
        // Needs a mosquitto binary at /usr/sbin/mosquitto.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true).start();
        Process process = broker;
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    brokerLog.append(line).append('\n');
                }
            } catch (Exception e) {
                // The broker is gone.
            }
        });
        // Daemon so a reader blocked on a live stream cannot keep the JVM running; startBroker
        // returns only after the broker logs that it is running.
        reader.setDaemon(true);
        reader.start();
        await(() -> brokerLog.indexOf(" running") >= 0);
    }

    void stopBroker() throws Exception {
        // Ask the broker to stop, give it 10 s, then kill it; the log is cleared so waits on a
        // restarted broker cannot match lines from the old one.
        broker.destroy();
        if (!broker.waitFor(10, TimeUnit.SECONDS)) {
            broker.destroyForcibly().waitFor();
        }
        brokerLog.setLength(0);
    }

    /** Idles the main looper until done, at most about 20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs due main-looper work such as broadcasts and posted callbacks, so
        // conditions that depend on it can become true; the assertion fails the test on the 1000th
        // pass.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void awaitLog(String text) throws InterruptedException {
        await(() -> brokerLog.indexOf(text) >= 0);
    }

    Intent awaitStarted() throws InterruptedException {
        // getNextStartedService consumes the recorded intent, and the last one seen is kept in
        // started for later assertions.
        await(() -> (started = shadowOf(app).getNextStartedService()) != null);
        return started;
    }

    /** Binds the app as the game does and plays the system starting the service it asks for. */
    ServiceController<ZallarixPushService> bind() throws Exception {
        ZallarixPushProxy.bindPushService(Handler.class, app);
        // Robolectric only records the start request, so the service is built from that intent and
        // given create and one start command with start id 1; the controller is kept so teardown
        // destroys it.
        ServiceController<ZallarixPushService> controller =
                Robolectric.buildService(ZallarixPushService.class, awaitStarted()).create().startCommand(0, 1);
        services.add(controller);
        return controller;
    }

    <T> T awaitEvent(Class<T> type) throws InterruptedException {
        // Takes the first event of the type and removes it, so a second call waits for a later
        // event.
        await(() -> events.stream().anyMatch(type::isInstance));
        Object event = events.stream().filter(type::isInstance).findFirst().get();
        events.remove(event);
        return type.cast(event);
    }

    /** Binds and waits until the device's personal topic is subscribed; answers the device id. */
    String bindAndSubscribe() throws Exception {
        bind();
        String deviceId = awaitEvent(BoundApplicationInfo.class).deviceId;
        // The broker logs each subscription with its topic and QoS, here the device's personal
        // topic at QoS 1.
        awaitLog("personal_" + deviceId + " (QoS 1)");
        return deviceId;
    }

    SharedPreferences storage() {
        return app.getSharedPreferences(GlobalDeviceManager.PREFERENCE_STORAGE_NAME, Context.MODE_PRIVATE);
    }

    Map<String, GroupInfo> storedGroups() {
        // Groups are kept in the shared preferences as one string that GroupInfo.parse turns into
        // a map by group id.
        return GroupInfo.parse(storage().getString(GlobalDeviceManager.KEY_GROUPS, null));
    }

    void send(String action) {
        // setPackage keeps the broadcast within this app.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
    }

    ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Answers in how many seconds the retry alarm fires, -1 when none is set. */
    long retrySeconds() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(ACTION + "RETRY_NETWORK");
        // Adding 500 ms rounds to the nearest second: 14600 ms left gives (14600 + 500) / 1000 =
        // 15.
        return alarm == null ? -1 : (alarm.triggerAtTime - ShadowSystem.currentTimeMillis() + 500) / 1000;
    }

    @Test
    public void bindRegistersThenRecoversFromStorage() throws Exception {
        // The first bind registers with the API server and stores the device id and an encryption
        // key; after that service is destroyed a second bind reports the same id without
        // registering again.
        bind();
        String deviceId = awaitEvent(BoundApplicationInfo.class).deviceId;
        assertEquals(deviceId, storage().getString(GlobalDeviceManager.KEY_DEVICE_ID, null));
        assertTrue(storage().contains(GlobalDeviceManager.KEY_ENCRYPTION_KEY));
        assertEquals(1, server.registrations());
        services.remove(0).destroy();

        bind();
        assertEquals(deviceId, awaitEvent(BoundApplicationInfo.class).deviceId);
        assertEquals(1, server.registrations());
    }

    @Test
    public void messagesArriveDecryptedAndSyncReloads() throws Exception {
        String id = bindAndSubscribe();
        String pkg = app.getPackageName();
        // Two messages on the personal topic: the first, addressed to group g2 with a raw payload,
        // is expected to produce no event; the second targets this device with common content and
        // arrives decrypted into title, text and silent flag.
        server.publish("personal_" + id, true, "g2", pkg, 1, 0, 0, "no key".getBytes());
        server.publish("personal_" + id, false, id, pkg, 1, 0, 1, PushApiServer.commonContent("Title", "Text", true));
        PushMessage common = awaitEvent(PushMessage.class);
        assertEquals("Title", common.commonContentMessage.notificationTitle);
        assertEquals("Text", common.commonContentMessage.notificationText);
        assertTrue(common.commonContentMessage.silent);
        assertTrue(events.isEmpty());

        server.join(id, "g1");
        // A server-side join of g1, then a personal message with no payload that makes the client
        // sync: it registers again, so the count becomes 2, and subscribes group_g1, where a
        // custom payload then arrives without common content.
        server.publish("personal_" + id, false, id, pkg, 2, 3, 0, null);
        awaitLog("group_g1 (QoS 1)");
        assertEquals(2, server.registrations());
        server.publish("group_g1", true, "g1", pkg, 1, 0, 2, "news".getBytes());
        PushMessage custom = awaitEvent(PushMessage.class);
        assertEquals("news", new String(custom.payload));
        assertNull(custom.commonContentMessage);
    }

    @Test
    public void joinAndQuitGroupsSyncWithServer() throws Exception {
        String id = bindAndSubscribe();
        // Of g1 and none only g1 exists on the server, so only g1 is joined there and stored as
        // joined; quitting unsubscribes it at the broker and clears it from storage.
        app.sendBroadcast(new Intent(ACTION + "JOIN_GROUPS").putExtra("GROUP_IDS", new String[] {"g1", "none"}));
        awaitLog("group_g1 (QoS 1)");
        assertEquals(Collections.singleton("g1"), server.groupsOf(id));
        assertEquals(Collections.singleton("g1"), storedGroups().keySet());
        assertEquals(GroupInfo.STATUS_JOINED, storedGroups().get("g1").status);

        app.sendBroadcast(new Intent(ACTION + "QUIT_GROUPS").putExtra("GROUP_IDS", new String[] {"g1"}));
        awaitLog("Received UNSUBSCRIBE from " + id);
        assertTrue(server.groupsOf(id).isEmpty());
        await(() -> storedGroups().isEmpty());

        // a server that refuses the quit: the group waits for the next sync and the client reconnects
        app.sendBroadcast(new Intent(ACTION + "JOIN_GROUPS").putExtra("GROUP_IDS", new String[] {"g2"}));
        awaitLog("group_g2 (QoS 1)");
        // The API port is what follows the last colon of the URL; the server is replaced by a
        // fresh PushApiServer on that port, and counting the log from from means only a
        // resubscription after the quit proves the reconnect, with g2 left marked to quit.
        int apiPort = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.close();
        server = new PushApiServer(apiPort, brokerUrl());
        int from = brokerLog.length();
        app.sendBroadcast(new Intent(ACTION + "QUIT_GROUPS").putExtra("GROUP_IDS", new String[] {"g2"}));
        await(() -> brokerLog.indexOf("personal_" + id + " (QoS 1)", from) >= 0);
        assertEquals(GroupInfo.STATUS_TO_QUIT, storedGroups().get("g2").status);
    }

    @Test
    public void heartbeatThenConnectionLossRetriesAndReconnects() throws Exception {
        // A 3 s keep-alive and a 3 s sleep make a ping due, so the wake broadcast leads to a
        // PINGREQ answered by the broker, under a wake lock taken once and released afterwards.
        PushSettings.keepAliveInterval = 3;
        String id = bindAndSubscribe();
        Thread.sleep(3000);
        send(ACTION + "ACTION_PING_WAKE");
        awaitLog("Sending PINGRESP to " + id);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        await(() -> !wakeLock.isHeld());
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        ZallarixPushService service = services.get(0).get();
        // Destroying the service disconnects the client and leaves an alarm that invokes the push
        // service in this app's package.
        services.remove(0).destroy();
        awaitLog("Client " + id + " disconnected");
        assertFalse(service.mPushConnectionManager.mMqttAsyncClient.isConnected());
        assertEquals(app.getPackageName(),
                shadowOf(alarm(ACTION + "INVOKE_PUSH_SERVICE").operation).getSavedIntent().getPackage());

        PushSettings.keepAliveInterval = 240;
        // With the broker down the new service sets a retry in 15 s, and each failing retry
        // broadcast doubles it to 30 and 60; screen on, once the broker is back, reconnects and
        // clears the alarm. Losing the broker again starts over at 15, and a connectivity change
        // reconnects.
        stopBroker();
        PushConnectionManager connection = bind().get().mPushConnectionManager;
        await(() -> retrySeconds() == 15);
        send(ACTION + "RETRY_NETWORK");
        await(() -> retrySeconds() == 30);
        send(ACTION + "RETRY_NETWORK");
        await(() -> retrySeconds() == 60);
        startBroker();
        send("android.intent.action.SCREEN_ON");
        await(() -> connection.mMqttAsyncClient.isConnected() && retrySeconds() == -1);
        stopBroker();
        await(() -> retrySeconds() == 15);
        startBroker();
        send("android.net.conn.CONNECTIVITY_CHANGE");
        await(() -> connection.mMqttAsyncClient.isConnected());
    }

    @Test
    public void heartbeatWithNoPingDueReleasesTheLock() throws Exception {
        String id = bindAndSubscribe();
        // Right after connecting with the 240 s keep-alive no ping is due: the wake lock is still
        // taken once but released without a PINGREQ reaching the broker.
        send(ACTION + "ACTION_PING_WAKE");
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertFalse(wakeLock.isHeld());
        assertTrue(brokerLog.indexOf("Received PINGREQ from " + id) < 0);
    }

    @Test
    public void destroyWhileConnectingDoesNotWait() throws Exception {
        // This socket accepts connections but never answers, so the MQTT client stays connecting;
        // destroy must return within 5 s and end the attempt. The controller is taken out of
        // services so teardown does not destroy it twice.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            writeConfig(server.url(), "tcp://127.0.0.1:" + silent.getLocalPort());
            ServiceController<ZallarixPushService> controller = bind();
            PushConnectionManager connection = controller.get().mPushConnectionManager;
            await(() -> connection.mMqttAsyncClient != null && connection.mMqttAsyncClient.isConnecting());
            services.remove(controller);
            long start = System.nanoTime();
            controller.destroy();
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
            assertFalse(connection.mMqttAsyncClient.isConnecting());
        }
    }

    /**
     * Fakes an installed package with the given first-install time and a receiver for the invoke
     * action, making it another app able to host the service.
     */
    void install(String pkg, long firstInstallTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName invoker = new ComponentName(pkg, PushServiceInvoker.class.getName());
        packages.addReceiverIfNotPresent(invoker);
        packages.addIntentFilterForReceiver(invoker, new IntentFilter(ACTION + "INVOKE_PUSH_SERVICE"));
    }

    @Test
    public void earliestInstalledAppRunsTheService() throws Exception {
        String ours = app.getPackageName();
        long time = app.getPackageManager().getPackageInfo(ours, 0).firstInstallTime;
        // An app installed later leaves the service with this app; an app with the same install
        // time is expected to take over, so this service stops itself and the invoke alarm names
        // that package.
        install("com.zz.later", time + 1000);
        bindAndSubscribe();
        assertEquals(ours, started.getComponent().getPackageName());
        ServiceController<ZallarixPushService> controller = services.get(0);

        install("com.aa.tie", time);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.aa.tie")));
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        services.remove(controller);
        controller.destroy();
        assertEquals("com.aa.tie",
                shadowOf(alarm(ACTION + "INVOKE_PUSH_SERVICE").operation).getSavedIntent().getPackage());

        // Robolectric drops the data scheme of manifest filters: deliver as the system would.
        new PushServiceInvoker().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.aa.tie")));
        // When that package is removed, the invoker starts the service in this app again and
        // passes the removed package to be left out of the choice.
        assertEquals(ours, awaitStarted().getComponent().getPackageName());
        assertEquals("com.aa.tie", started.getStringExtra("EXCLUDE_PACKAGE_WHEN_SELECTING"));
    }

    @Test
    public void failedRegistrationIsRetriedAndQueuedBindingDelivered() throws Exception {
        // A port with nothing listening makes registration fail: a 15 s retry is set and no event
        // arrives; once a server is up on that port the retry registers once and the bind is
        // delivered with device id device1.
        int apiPort = freePort();
        writeConfig("http://127.0.0.1:" + apiPort);
        bind();
        await(() -> retrySeconds() == 15);
        assertTrue(events.isEmpty());

        PushApiServer late = new PushApiServer(apiPort, brokerUrl());
        try {
            send(ACTION + "RETRY_NETWORK");
            assertEquals("device1", awaitEvent(BoundApplicationInfo.class).deviceId);
            assertEquals(1, late.registrations());
            awaitLog("personal_device1 (QoS 1)");
        } finally {
            late.close();
        }
    }

    @Test
    public void nonJsonRegisterAnswerIsRetried() throws Exception {
        // A 502 HTML page instead of JSON counts as a failed registration and gets the same 15 s
        // retry; the proxy is stopped before a real server takes its port.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 1);
        proxy.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes();
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        int apiPort = proxy.getAddress().getPort();
        writeConfig("http://127.0.0.1:" + apiPort);
        bind();
        await(() -> retrySeconds() == 15);
        proxy.stop(0);

        PushApiServer late = new PushApiServer(apiPort, brokerUrl());
        try {
            send(ACTION + "RETRY_NETWORK");
            assertEquals("device1", awaitEvent(BoundApplicationInfo.class).deviceId);
            assertEquals(1, late.registrations());
        } finally {
            late.close();
        }
    }

    @Test
    public void retryIntervalDoublesUpToLimitAndResets() {
        // Each call returns the current interval and doubles the next, from 15 s up to a 960 s
        // cap; reset starts over at 15.
        int[] expected = {15, 30, 60, 120, 240, 480, 960, 960, 960};
        for (int seconds : expected) {
            assertEquals(seconds, PushSettings.getWakeUpNetworkRetryInterval());
        }
        PushSettings.resetWakeUpNetworkRetryInterval();
        assertEquals(15, PushSettings.getWakeUpNetworkRetryInterval());
    }
}
