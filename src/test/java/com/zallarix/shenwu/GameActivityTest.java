/*
 * Runs GameActivity under Robolectric and plays the Android system around it. Started service
 * intents are drained from the shadow application and handed by hand to DYNotificationService
 * instances. Push events arrive as broadcasts, and time moves through ShadowSystemClock. Local
 * notifications are checked through the preferences file DY_pref_name: each id has notify_title_,
 * notify_msg_, notify_time_ and notify_repeat_ entries, and notify_all_tags joins the ids with
 * underscores. Shown notifications are read back from the shadow NotificationManager, and static
 * state such as the Engine call log and the push handler's id counter is reset where a test
 * depends on it.
 */
package com.zallarix.shenwu;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.*;
import com.b.a.a.b_2;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallarix.mobile.audioclient.*;
import com.zallarix.plugin.*;
import com.zallarix.pushservice.sdk.shared.data.*;
import com.zallarix.rtspeech.RealtimeSpeechEngineJava;
import com.zallarix.shenwu.wxapi.WXEntryActivity;
import com.zallarix.speech.SpeechSdk;
import dygame.Engine;
import java.io.File;
import java.time.Duration;
import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.evtevel.lib.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The game as the system runs it: GameActivity with the engine stand-in; the test plays the system for the services. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("DY_pref_name", 0);
    final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    static final String PUSH = "com.zallarix.pushservice.sdk.global.ZallarixPushService";
    ActivityController<GameActivity> ctl;
    GameActivity act;

    void start(Intent intent) {
        // Clears the Engine call log first, so a test sees only this activity's calls.
        Engine.reset();
        // setup() takes the activity through create, start and resume.
        ctl = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle();
        act = ctl.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system: hands the intents started so far to svc (null: drops them); returns them as text. */
    List<String> deliver(Service svc) {
        List<String> got = new ArrayList<>();
        // Each started intent is taken from the queue once, so a later call sees only intents
        // started since.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // getShortClassName drops the package only when the class lies inside it. So MyService
            // and the push service keep their full names, while the notification service shows as
            // .DYNotificationService.
            String name = i.getComponent().getShortClassName();
            if (svc != null && name.equals(".DYNotificationService")) {
                svc.onStartCommand(i, 0, 1);
            }
            // An intent with startType 7 is recorded as ".DYNotificationService 7".
            got.add(name + (i.hasExtra("startType") ? " " + i.getIntExtra("startType", -1) : ""));
        }
        return got;
    }

    final List<DYNotificationService> services = new ArrayList<>();

    DYNotificationService service() {
        // Every service built here is kept, so cleanUp can reach it.
        services.add(Robolectric.buildService(DYNotificationService.class).create().get());
        return services.get(services.size() - 1);
    }

    /** The voice engine and the timers of a test's services outlive it: they must not act in the next test. */
    @After
    public void cleanUp() {
        RealtimeSpeechEngineJava.destroyEngine();
        for (DYNotificationService s : services) {
            s.lastDueCheck = Integer.MAX_VALUE - 1000;
        }
    }

    /** Moves Robolectric's clock, which the game reads through System.currentTimeMillis, on by seconds. */
    static void later(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    /** Waits for what the notification service's timer does on its own thread. */
    static void await(BooleanSupplier done, long ms) throws InterruptedException {
        // Gives up quietly at the deadline; the assertions after the wait report a miss.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
    }

    String shown(int id) {
        Notification n = nm.getNotification(id);
        // In Notification.defaults, 1 is DEFAULT_SOUND and 2 is DEFAULT_VIBRATE, so "T/once/1"
        // means a notification with sound.
        return n == null ? null : shadowOf(n).getContentTitle() + "/" + shadowOf(n).getContentText() + "/" + n.defaults;
    }

    @Test
    public void startsShowsTheEngineAndStartsItsParts() throws Exception {
        start(new Intent());
        ViewGroup root = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        List<String> views = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            views.add(root.getChildAt(i).getClass().getSimpleName());
        }
        System.out.println("shows: " + views + (act.getRequestedOrientation() == 0 ? ", landscape" : ""));
        List<String> started = new ArrayList<>();
        // The push service start can come after setup returns, so starts are gathered for up to
        // 250 rounds of 20 ms, about 5 s.
        for (int i = 0; i < 250 && !started.contains(PUSH); i++, Thread.sleep(20)) {
            started.addAll(deliver(null));
        }
        System.out.println("started: " + started);
        assertEquals(asList("TextInputView", "Cocos2dxGLSurfaceView", "RelativeLayout"), views);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        assertEquals("com/zallarix/shenwu/GameActivity", Cocos2dxHelper.sGameActivityFullName);
        assertSame(act, SpeechSdk.getActivity());
        // Creation starts the notification service with startType 1 and then 7.
        assertEquals(asList(MyService.class.getName(), ".DYNotificationService 1", ".DYNotificationService 7", PUSH), started);
        assertEquals(PushNotificationHandler.class.getName(), app.getSharedPreferences("ZALLARIX_PUSH_APP", 0).getString("event_handler", null));
        GLSurfaceView view = (GLSurfaceView) root.getChildAt(1);
        assertSame(view, ReflectionHelpers.getStaticField(PluginWrapper.class, "sGLSurfaceView"));
        Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        List<Object> config = new ArrayList<>();
        for (String c : new String[] {"Red", "Green", "Blue", "Alpha", "Depth", "Stencil"}) {
            config.add(ReflectionHelpers.getField(chooser, "m" + c + "Size"));
        }
        // A 5-6-5 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil.
        assertEquals(asList(5, 6, 5, 0, 16, 8), config);
        ctl.pause();
        // Waits for the engine to log nativeOnPause before stopping, since the call list checked
        // below must include it.
        Engine.await("nativeOnPause", 1, 5000);
        ctl.stop().destroy();
        started = deliver(null);
        System.out.println("on pause and destroy: " + started + "\nengine: " + Engine.calls());
        // Pause sends startType 6 and destroy sends 3.
        assertEquals(asList(".DYNotificationService 6", ".DYNotificationService 3"), started);
        // Across its whole life the engine sees exactly one resume and one pause.
        assertEquals("[getGLContextAttrs(), nativeOnResume(), nativeOnPause()]", Engine.calls().toString());
    }

    @Test
    public void localNotificationsGoThroughTheService() throws Exception {
        start(new Intent());
        DYNotificationService svc = service();
        // Notification 7 fires once after 60 s; notification 8 uses repeat code 3, daily, after 90
        // s.
        GameActivity.addLocalNotification(60, 0, "T", "once", true, "", 7);
        GameActivity.addLocalNotification(90, 3, "D", "daily", true, "", 8);
        deliver(svc);
        // Ids are joined as 7_8, and the repeat code is stored as its number.
        assertEquals(asList("7_8", "T", "once", "3"), asList(prefs.getString("notify_all_tags", ""),
                prefs.getString("notify_title_7", ""), prefs.getString("notify_msg_7", ""), prefs.getString("notify_repeat_8", "")));
        later(200);
        // Pausing sends the game to the background, where the service's timer shows due
        // notifications; lastDueCheck turns nonzero once it has checked.
        ctl.pause();
        deliver(svc);
        await(() -> svc.lastDueCheck > 0, 5000);
        int now = svc.lastDueCheck;
        assertEquals(asList("T/once/1", "D/daily/1"), asList(shown(7), shown(8)));
        // The one-shot entry is removed after showing, while the daily one moves to the check time
        // plus 86400 s.
        assertEquals(asList(null, "" + (now + 86400)), asList(prefs.getString("notify_msg_7", null), prefs.getString("notify_time_8", "")));
        GameActivity.removeLocalNotification(8);
        GameActivity.addLocalNotification(60, 0, "A", "B", true, "", 9);
        deliver(svc);
        // Removing 8 cancels its notification and clears its entries; 7 is already gone, which
        // leaves the tags as 9.
        assertEquals(asList(null, null), asList(shown(8), prefs.getString("notify_msg_8", null)));
        assertEquals("9", prefs.getString("notify_all_tags", ""));
        GameActivity.removeAllLocalNotifications();
        deliver(svc);
        assertEquals(asList("", null), asList(prefs.getString("notify_all_tags", ""), prefs.getString("notify_msg_9", null)));
    }

    @Test
    public void repeatCodesForegroundSoundAndReload() {
        start(new Intent());
        DYNotificationService svc = service();
        // Seconds per repeat code, with 0 meaning no repeat: for example, code 3 is a day, 4 an
        // hour and 6 one second.
        int[] period = {0, 365 * 86400, 30 * 86400, 86400, 3600, 60, 1, 7 * 86400, 90 * 86400, 0};
        for (int r = 0; r < 10; r++) {
            // Id r+1 gets repeat code r; only code 1 has sound off, and only code 2 has a custom
            // sound.
            GameActivity.addLocalNotification(10, r, "T", "m" + r, r != 1, r == 2 ? "content://s/2" : "", r + 1);
        }
        deliver(svc);
        // All ten share the same 10 s delay, so one second past id 10's time is past all of them.
        int now = Integer.parseInt(prefs.getString("notify_time_10", "")) + 1;
        svc.showDueNotifications(now);
        // In the foreground nothing is shown, yet due entries are still rescheduled or dropped, as
        // the loop below checks.
        assertEquals(0, nm.size());
        for (int r = 0; r < 10; r++) {
            assertEquals("repeat " + r, period[r] == 0 ? null : "" + (now + period[r]), prefs.getString("notify_time_" + (r + 1), null));
        }
        ctl.pause();
        svc.showDueNotifications(now + 400 * 86400);
        // 400 days on, every repeating entry is due again; codes 0 and 9 were dropped, which
        // leaves 8 of the 10.
        assertEquals(8, nm.size());
        // Sound off gives vibrate only (2); a custom sound gives no defaults (0) and sets sound
        // instead.
        assertEquals(asList("T/m1/2", "T/m2/0", "T/m3/1"), asList(shown(2), shown(3), shown(4)));
        assertEquals(Uri.parse("content://s/2"), nm.getNotification(3).sound);
        // Writes a store by hand: a non-numeric tag, an empty tag, entry 31 with an unreadable
        // time and repeat, entry 35 with a title but no message, and an hourly entry 36 due now.
        prefs.edit().putString("notify_all_tags", "x_31__35_36").putString("notify_msg_31", "bad time").putString("notify_time_31", "?")
                .putString("notify_repeat_31", "?").putString("notify_title_35", "no message").putString("notify_msg_36", "hourly")
                .putString("notify_time_36", "" + now).putString("notify_repeat_36", "4").commit();
        // A new service reads the edited store.
        svc = service();
        svc.showDueNotifications(now + 1);
        // 31 is still shown, with an empty title; 35 is skipped for lacking a message; 36 shows.
        assertEquals(asList("/bad time/1", null, "/hourly/1"), asList(shown(31), shown(35), shown(36)));
        // The tags shrink to 31_36, 31's message is removed, and 36 moves from now to now + 1 +
        // 3600.
        assertEquals(asList("31_36", null, "" + (now + 3601)), asList(prefs.getString("notify_all_tags", ""),
                prefs.getString("notify_msg_31", null), prefs.getString("notify_time_36", "")));
    }

    @Test
    public void pollingPeriodFollowsTheGame() throws Exception {
        start(new Intent());
        // back gets the pause intents and front the resume ones. gone gets those sent after
        // destroy, together with the new notification's.
        DYNotificationService back = service(), front = service(), gone = service();
        ctl.pause();
        deliver(back);
        ctl.resume();
        deliver(front);
        ctl.pause().stop().destroy();
        GameActivity.addLocalNotification(100, 0, "T", "due", true, "", 4);
        deliver(gone);
        Thread.sleep(500);
        // Moving 200 s on makes the 100 s notification 4 due.
        later(200);
        long t0 = System.currentTimeMillis();
        while ((back.lastDueCheck == 0 || gone.lastDueCheck == 0) && System.currentTimeMillis() - t0 < 15000) {
            Thread.sleep(50);
        }
        long waited = System.currentTimeMillis() - t0;
        // Both waits ending between 5 and 15 s fit one 10 s polling period, both in the background
        // and after destroy.
        assertTrue("10 s polling in the background and after destroy, took " + waited, waited > 5000 && waited < 15000);
        // After resume, the front service never checks.
        assertEquals(0, front.lastDueCheck);
        assertEquals("T/due/1", shown(4));
        gone.onDestroy();
        Timer timer = ReflectionHelpers.getField(gone, "timer");
        // onDestroy cancels the timer, and a cancelled java.util.Timer refuses new tasks.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new BackgroundTask(gone), 0));
    }

    @Test
    public void remotePushShowsNotificationsInTheBackground() {
        start(new Intent());
        // The counter is static, so it is reset to make the ids below predictable.
        PushNotificationHandler.notificationId = 0;
        BoundApplicationInfo bound = new BoundApplicationInfo();
        bound.deviceId = "dev-9";
        // A successful bind hands the device id on as the remote push token.
        push("BIND_APPLICATION_SUCCESS", "BOUNDED_APPLICATION_INFO", bound);
        assertEquals("dev-9", Cocos2dxHelper.remotePushToken);
        push(common("T", "in front", false));
        // A push while the game is in front shows nothing.
        assertEquals(0, nm.size());
        ctl.pause();
        // Five background pushes cycle through ids 0 to 4. The foreground push took id 0, so quiet
        // gets 1, loud 2, custom 3 and four 4, and wrapped wraps back to 0.
        push(common("", "quiet", true));
        push(common("T", "loud", false));
        PushMessage custom = new PushMessage();
        custom.payload = "自定义 ü".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        push(custom);
        push(common(null, "four", false));
        push(common("T", "wrapped", false));
        // Empty or null titles, and a bare payload, fall back to the title Shenwu; a silent
        // message only vibrates (2).
        assertEquals(asList("T/wrapped/1", "Shenwu/quiet/2", "T/loud/1", "Shenwu/自定义 ü/1", "Shenwu/four/1"),
                asList(shown(0), shown(1), shown(2), shown(3), shown(4)));
        assertEquals(5, nm.size());
    }

    static PushMessage common(String title, String text, boolean silent) {
        PushMessage m = new PushMessage();
        // Style 1 with a commonContentMessage is the titled form; a message with only a payload is
        // shown as UTF-8 text.
        m.style = 1;
        m.commonContentMessage = new CommonContentMessage();
        m.commonContentMessage.notificationTitle = title;
        m.commonContentMessage.notificationText = text;
        m.commonContentMessage.silent = silent;
        return m;
    }

    void push(PushMessage m) {
        push("RECEIVE_PUSH_MESSAGE", "APP_PUSH_MESSAGE", m);
    }

    /** Plays the push service's broadcast to this app. */
    void push(String event, String key, java.io.Serializable value) {
        // The broadcast is limited to this app's package; idle() runs its receiver before
        // returning.
        app.sendBroadcast(new Intent("com.zallarix.pushservice.sdk.event." + event).setPackage(app.getPackageName()).putExtra(key, value));
        idle();
    }

    @Test
    public void shortcutStringsAssetsAndBackgroundDownload() throws Exception {
        start(new Intent());
        GameActivity.createShortCut();
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.dismiss();
        // Once the offer has been made, a second call raises no new dialog, and the stored key
        // records the offer.
        GameActivity.createShortCut();
        idle();
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("true", Cocos2dxHelper.getStringForKey("short_cut_shenwu", ""));
        // Index 3 is past the known strings and answers an empty string.
        assertEquals(asList("Shenwu", app.getString(R.string.copy_msg), app.getString(R.string.recover_msg), ""),
                asList(GameActivity.getProjectString(0), GameActivity.getProjectString(1), GameActivity.getProjectString(2), GameActivity.getProjectString(3)));
        assertTrue(GameActivity.checkNeedCopyAssets());
        assertTrue(GameActivity.copyAssetsToDir(Cocos2dxHelper.sResourcePath) > 0);
        assertFalse(GameActivity.checkNeedCopyAssets());
        // Deleting one copied file makes the check ask for a copy again.
        assertTrue(new File(Cocos2dxHelper.sResourcePath, "HelveticaNeue-Medium.ttf").delete());
        assertTrue(GameActivity.checkNeedCopyAssets());
        int port;
        // The socket is closed straight away, so nothing listens on the port and the download
        // below fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/a.pak";
        GameActivity.downloadByQueueBackground(new String[] {url}, "dl", true, "Update", "Getting", "Cancel", "Retry", "", new String[] {"a.pak"});
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Update/Getting/" + R.drawable.icon, shadowOf(n).getContentTitle() + "/" + shadowOf(n).getContentText() + "/" + n.icon);
        // Waits up to 10 s for the engine to hear that the queue has finished.
        Engine.await("nativeAllDownloadQueueFinished", 1, 10000);
        // The failed URL reaches the engine wrapped in quotes.
        assertEquals(asList("\"" + url + "\""), Engine.args("nativeDownloadFailedOne"));
    }

    @Test
    public void pauseAndResumeReachVoiceServiceAndLaunchSdk() {
        MyService voice = Robolectric.buildService(MyService.class).create().get();
        // The same binding as in the voice tests, so speech can start inside this activity.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MyService.class),
                new ComponentName(app, MyService.class), voice.onBind(null));
        Uri link = Uri.parse("shenwu://invite?code=7");
        start(new Intent(Intent.ACTION_VIEW, link));
        DYNotificationService svc = service();
        assertEquals(0, RealtimeSpeechEngineJava.static_rtStartSpeech("10.0.0.2", 7000, 3, "k", 5, 12, 9, "dev", 4));
        ctl.pause();
        deliver(svc);
        // Pausing both pauses the call and puts the service in background mode; resume undoes
        // both.
        assertTrue(ShadowAudioClient.paused && svc.backgroundRunning);
        // Cleared so the check below shows that resume handed the launch link on again.
        b_2.uri = null;
        ctl.resume();
        deliver(svc);
        assertFalse(ShadowAudioClient.paused || svc.backgroundRunning);
        assertEquals(link, b_2.uri);
        assertSame(app, b_2.context);
        RealtimeSpeechEngineJava.static_rtStopSpeech();
        ctl.pause().stop().destroy();
    }

    @Test
    public void wechatShareResultsReachThePlugin() throws Exception {
        start(new Intent());
        // A command type 2 response, answered with error codes 0, -2 and -1 in turn.
        Intent resp = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 2);
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(resp).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).create();
        // The entry activity finishes as soon as it has handled the response.
        assertTrue(wx.get().isFinishing());
        wx.newIntent(new Intent(resp).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
        wx.newIntent(new Intent(resp).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -1).putExtra(WXAPIFactory.EXTRA_ERR_STR, "denied"));
        CountDownLatch glDone = new CountDownLatch(1);
        // Results reach the plugin through the GL thread; waiting for a task queued after them
        // lets them run first.
        act.runOnGLThread(glDone::countDown);
        assertTrue(glDone.await(5, TimeUnit.SECONDS));
        List<String> got = ShareWechat.results.get();
        // Success maps to 0; cancel (-2) and failure (-1, with its error text) map to 1.
        assertEquals(asList("0:share success", "1:Cancel", "1:share failed:denied"), got.subList(got.size() - 3, got.size()));
    }
}
