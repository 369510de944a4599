/*
 * Robolectric tests of the game activity and its static helpers Cocos2dxHelper and
 * Cocos2dxVideoHelper, checking that lifecycle steps, dialogs, activity results, broadcasts and
 * system services turn into the expected native calls. Each test starts the activity, triggers a
 * helper, lets queued work run, and compares the native calls that Engine records as argument
 * strings. Shadows of dialogs, activities, location, the input method and the video view stand in
 * for user actions and platform replies. InfoApp plays the content providers the activity queries.
 * Several helpers keep static state, so tests reset what they change.
 */
package org.evtevel.lib;

import static org.evtevel.lib.Cocos2dxVideoHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.*;
import android.graphics.*;
import android.location.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.*;
import android.text.InputType;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.FrameLayout;
import com.evtevel.extend.*;
import com.facebook.AppEventsLogger;
import com.zallarix.deviceinfo.DeviceInfoHelper;
import com.zallarix.facebook.*;
import com.zallarix.iap.IapHandler;
import com.zallarix.plugin.IAPUnionPay;
import com.zallarix.shenwu.R;
import com.zxing.activity.CaptureActivity;
import dygame.Engine;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class EngineActivityTest extends EngineTestBase {

    @Test
    public void startAndLifeCycle() throws Exception {
        // sourceApp and appData from the launch intent end up as the third and second arguments of
        // the alliance launch callback.
        start(new Intent().putExtra("sourceApp", "app1").putExtra("appData", "d=1"));
        idle();
        assertSame(act, Cocos2dxHelper.activity);
        // The text input view is added to the root layout first and the GL surface view second.
        assertTrue(act.rootLayout.getChildAt(0) instanceof TextInputView && act.rootLayout.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
        // The first native call is the GL context attribute query, made before any lifecycle
        // callback.
        assertEquals("getGLContextAttrs", Engine.calls().get(0).name);
        assertEquals(list("nativeZallarixAlliancesLauchCallback(\"xwdtg\", \"d=1\", \"app1\")", "nativeOnResume()"),
                engine("nativeZallarixAlliancesLauchCallback", "nativeOnResume"));
        // The low-memory callback is recorded between the resume and pause callbacks.
        act.onLowMemory();
        ctl.pause();
        idle();
        // Pausing clears the static foreground flag; resuming sets it again, and destroying leaves
        // it cleared.
        assertFalse(Cocos2dxActivity.sIsForeground);
        assertEquals(list("nativeOnResume()", "nativeProcessLowMemoryCallback()", "nativeOnPause()"),
                engine("nativeOnResume", "nativeProcessLowMemoryCallback", "nativeOnPause"));
        ctl.resume();
        assertTrue(Cocos2dxActivity.sIsForeground);
        ctl.pause().stop().destroy();
        assertFalse(Cocos2dxActivity.sIsForeground);
    }

    @Test
    public void dialogsThroughTheHandler() throws Exception {
        start();
        gl(() -> act.showAlertMessage("T", "M", false));
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(d).getMessage());
        // An alert built with false closes on YES and leaves the activity running; the one below,
        // built with true, finishes it.
        click(d, YES);
        assertFalse(d.isShowing() || act.isFinishing());
        gl(() -> act.showAlertMessage("T", "bye", true));
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), YES);
        assertTrue(act.isFinishing());
        // An empty middle label hides the neutral button; YES and then NO are reported for id 42
        // as 2 and 0.
        gl(() -> Cocos2dxHelper.showCustomDialog("T", "M", "L", "", "R", 42));
        idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(d, YES);
        click(d, NO);
        // Clicking item 1 of the list dialog reports 1; the second list dialog, built with false,
        // is closed by BACK and reports -1.
        gl(() -> act.showPayDialog("Pay", "choose", new String[] {"6", "30"}, true));
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        gl(() -> act.showPayDialog("Pay", "choose", new String[] {"6"}, false));
        idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // Both key events are needed, because a dialog acts on BACK at key-up only after it has
        // seen the key-down.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(d.isShowing());
        assertEquals(list("nativeCustomDialogCallback(42, 2)", "nativeCustomDialogCallback(42, 0)",
                "nativeListDialogItemClicked(1)", "nativeListDialogItemClicked(-1)"),
                engine("nativeCustomDialogCallback", "nativeListDialogItemClicked"));
    }

    @Test
    public void browserAndWebViews() throws Exception {
        start();
        ShadowActivity sa = shadowOf(act);
        // A URL sent as message text starts an activity whose data is that URL.
        gl(() -> act.sendMessageText("http://127.0.0.1/x"));
        idle();
        assertEquals(Uri.parse("http://127.0.0.1/x"), sa.getNextStartedActivity().getData());
        // With a size and these flags the page opens in a WebDialog; the next call, with size 0
        // and other flags, starts DYWebBrowserActivity instead and passes the URL as an extra.
        gl(() -> act.showWebView("http://127.0.0.1/w", 300, 200, true, false, 30, false, false, true));
        idle();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof WebDialog && web.isShowing());
        gl(() -> act.showWebView("http://127.0.0.1/f", 0, 0, true, true, 30, true, true, false));
        idle();
        Intent full = sa.getNextStartedActivity();
        assertEquals(DYWebBrowserActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://127.0.0.1/f", full.getStringExtra("url"));
        // The six-argument form opens a floating WebDialog and closes the dialog already shown.
        gl(() -> act.showWebView("http://127.0.0.1/p", 100, 80, 5, 6, Color.RED));
        idle();
        WebDialog floating = (WebDialog) ShadowDialog.getLatestDialog();
        assertFalse(web.isShowing());
        assertTrue(floating.isFloating && floating.isShowing());
        // The floating dialog's window takes x, y, width and height straight from the arguments.
        gl(() -> act.setWebViewFrame(7, 8, 90, 70));
        idle();
        WindowManager.LayoutParams lp = floating.getWindow().getAttributes();
        assertEquals(list("7", "8", "90", "70"), list("" + lp.x, "" + lp.y, "" + lp.width, "" + lp.height));
        // Closing the web view dismisses the dialog without starting any activity.
        gl(() -> act.closeWebView(0));
        idle();
        assertFalse(floating.isShowing());
        assertNull(sa.getNextStartedActivity());
        // Of settings codes 3 and 8, only one starts an activity, the Wi-Fi settings screen; the
        // other starts nothing.
        gl(() -> Cocos2dxHelper.openSystemSettings(3));
        gl(() -> Cocos2dxHelper.openSystemSettings(8));
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, sa.getNextStartedActivity().getAction());
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void clipboardAdvertisingIdScreenOrientationPreferences() throws Exception {
        start();
        gl(() -> Cocos2dxHelper.copyToClipboard("code-1"));
        idle();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Fake advertising-id service: its binder answers any transaction with no exception
        // followed by the id string.
        Intent id = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(act.getApplication()).setComponentNameAndServiceForBindServiceForIntent(id,
                new ComponentName("com.google.android.gms", "Id"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString("ad-42");
                        return true;
                    }
                });
        // While the service binds, the id is reported as true with ad-42; once the action is
        // unbindable, the same request reports false with the not-available error.
        gl(Cocos2dxHelper::getAdvertisingId);
        awaitEngine("nativeGetAdvertisingIdCallback", 1);
        shadowOf(act.getApplication()).declareActionUnbindable(id.getAction());
        gl(Cocos2dxHelper::getAdvertisingId);
        awaitEngine("nativeGetAdvertisingIdCallback", 2);
        assertEquals(list("true, \"ad-42\"",
                "false, \"error:Google Play services not available\""),
                Engine.args("nativeGetAdvertisingIdCallback"));
        // The flag turns on keep-screen-on for the GL surface.
        gl(() -> act.runOnUiThreadFlag(true));
        idle();
        assertTrue(Cocos2dxActivity.glSurfaceView.getKeepScreenOn());
        gl(() -> act.setOrientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        // A stored key returns its value, and a missing key returns the given default.
        Cocos2dxHelper.setStringForKey("k", "v");
        assertEquals(list("v", "d"), list(Cocos2dxHelper.getStringForKey("k", "d"), Cocos2dxHelper.getStringForKey("x", "d")));
    }

    @Test
    public void locationUpdatesAndSettings() throws Exception {
        start();
        ShadowLocationManager slm = shadowOf((LocationManager) act.getSystemService(Context.LOCATION_SERVICE));
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gl(() -> Cocos2dxHelper.startUpdatingLocation(true, 1000, 1f));
        idle();
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(30.5);
        at.setLongitude(114.25);
        // The fix is stamped 5000 ms before now, which puts the fourth callback argument between 5
        // and 6; the fifth argument is 0.
        at.setTime(ShadowSystem.currentTimeMillis() - 5000);
        slm.simulateLocation(at);
        idle();
        List<Object> fix = Engine.calls("nativeUpdateLocationCallback").get(0).args;
        assertEquals(list("true", "30.5", "114.25", "0"), list("" + fix.get(0), "" + fix.get(1), "" + fix.get(2), "" + fix.get(4)));
        assertTrue((Float) fix.get(3) >= 5f && (Float) fix.get(3) < 6f);
        LocationListener l = Cocos2dxHelper.locationListener;
        // Of these four listener events and the fix simulated while paused, three reach the
        // engine, as false with codes 3, 2 and 0; the fix after resume makes five calls in all.
        l.onProviderDisabled("gps");
        l.onStatusChanged("gps", LocationProvider.OUT_OF_SERVICE, null);
        l.onStatusChanged("gps", LocationProvider.TEMPORARILY_UNAVAILABLE, null);
        l.onStatusChanged("gps", LocationProvider.AVAILABLE, null);
        ctl.pause();
        slm.simulateLocation(at);
        idle();
        String no = "false, 0.0, 0.0, 0.0, ";
        assertEquals(list(no + 3, no + 2, no + 0), Engine.args("nativeUpdateLocationCallback").subList(1, 4));
        ctl.resume();
        idle();
        slm.simulateLocation(at);
        idle();
        assertEquals(5, Engine.calls("nativeUpdateLocationCallback").size());
        // Location settings are opened for a result, using the location-source settings action.
        gl(Cocos2dxHelper::openLocationSettings);
        idle();
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, r.intent.getAction());
        ctl.pause();
    }

    @Test
    public void qrScan() throws Exception {
        start();
        // The scanner is opened for a result with request code 103.
        gl(Cocos2dxHelper::openQRScanView);
        idle();
        ShadowActivity sa = shadowOf(act);
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(103, r.requestCode);
        // The capture activity is built from the request intent, and its decode result is fed back
        // to the game activity as the returned result.
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, r.intent).setup().get();
        camera.handleDecode("hello", CaptureActivity.TYPE_PHOTO);
        sa.receiveResult(r.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // A canceled result reports false with cancel!.
        sa.receiveResult(r.intent, CANCELED, null);
        assertEquals(list("true, \"hello\"", "false, \"cancel!\""),
                Engine.args("nativeOpenQRScanViewCallback"));
        // Decoding with the photo type also logs the scan type to the engine.
        assertTrue(Engine.args("nativeLogToEngine").contains("\"QRScan->type: QR from photo!\""));
    }

    @Test
    public void imageFromLibraryOrCameraClipped() throws Exception {
        start();
        ShadowActivity sa = shadowOf(act);
        Robolectric.setupContentProvider(InfoApp.class, "media");
        File out = new File(act.getFilesDir(), "face.png");
        // With no pending chooser request, a result for the chooser code reports false with an
        // empty path.
        Cocos2dxHelper.sGetImgInfo = null;
        sa.callOnActivityResult(Cocos2dxActivity.REQUEST_CODE_IMAGECHOOSER, OK, null);
        gl(() -> Cocos2dxHelper.openImageChooser(false, false, 0, 0, out.getPath()));
        idle();
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        // The picked file's path is reported with true; a canceled pick reports false with an
        // empty path.
        sa.receiveResult(r.intent, OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        sa.receiveResult(r.intent, CANCELED, null);
        // For the camera with clipping, the photo is aimed at the output file, and a successful
        // shot starts a crop request (code 102) that is 64 wide for that same file.
        gl(() -> Cocos2dxHelper.openImageChooser(true, true, 64, 48, out.getPath()));
        idle();
        r = sa.getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(out), r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        sa.receiveResult(r.intent, OK, null);
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(list("102", "64", "" + Uri.fromFile(out)),
                list("" + crop.requestCode, "" + crop.intent.getIntExtra("outputX", 0), "" + crop.intent.getData()));
        // The crop result's bitmap is written to the output file, which must end up non-empty, and
        // that path is reported with true.
        sa.receiveResult(crop.intent, OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        idle();
        assertTrue(out.length() > 0);
        assertEquals(list("false, \"\"", "true, \"/sdcard/a.png\"", "false, \"\"", "true, \"" + out.getPath() + "\""), engine("nativeGetImageCallback"));
    }

    /** Plays the device-info app's content provider and the media scanner. */
    public static class InfoApp extends ContentProvider {
        /**
         * Value that query returns as the single info row; while it is null, query returns an
         * empty cursor.
         */
        static String info;

        /**
         * Answers any method with a bundle whose EXTRA_STREAM is a file Uri built from arg.
         */
        @Override public Bundle call(String m, String arg, Bundle b) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"info"});
            if (info != null) c.addRow(new Object[] {info});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void deviceInfoNowOrByBroadcast() throws Exception {
        start();
        Robolectric.setupContentProvider(InfoApp.class, "com.zallarix.akdeviceinfo.provider");
        // With info present, the first fetch answers at once; with info null, the empty cursor
        // makes the second fetch fall back to an ACTION_GET_INFO broadcast.
        InfoApp.info = "acc-1";
        gl(act::fetchDeviceInfo);
        InfoApp.info = null;
        gl(act::fetchDeviceInfo);
        List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
        assertEquals(DeviceInfoHelper.ACTION_GET_INFO, sent.get(sent.size() - 1).getAction());
        InfoApp.info = "acc-2";
        // Only the first info-got broadcast after that fallback produces a callback; the second
        // adds nothing, leaving two callbacks in all.
        act.sendBroadcast(new Intent("com.zallarix.akdeviceinfo.ACTION_INFO_GOT"));
        idle();
        act.sendBroadcast(new Intent("com.zallarix.akdeviceinfo.ACTION_INFO_GOT"));
        idle();
        assertEquals(list("true, \"acc-1\"", "true, \"acc-2\""),
                engine("nativeGetAccountInfoCallback"));
    }

    @Test
    public void facebookSignInAndAnalytics() throws Exception {
        start();
        // With no client account, the id request fails with the not-installed message; with one
        // set, it reports the user and token. The static account is reset afterwards for later
        // tests.
        gl(Cocos2dxActivity::getFacebookAccountId);
        FacebookLoginHelper.clientAccount = new String[] {"u1", "tok"};
        gl(Cocos2dxActivity::getFacebookAccountId);
        FacebookLoginHelper.clientAccount = null;
        idle();
        assertEquals(list("false, \"Not installed or version of client is lower!\", \"\", \"\"",
                "true, \"\", \"u1\", \"tok\""), engine("nativeGetFacebookAccountIdCallback"));
        // Enabling analytics activates the event logger; pausing deactivates it, and disabling
        // keeps it inactive after resume.
        gl(() -> Cocos2dxHelper.setFacebookAnalyticsEnabled(true));
        idle();
        FacebookShareHelper share = Cocos2dxActivity.mFBShareHelper;
        assertTrue(AppEventsLogger.activated);
        ctl.pause();
        assertFalse(AppEventsLogger.activated);
        ctl.resume();
        gl(() -> Cocos2dxHelper.setFacebookAnalyticsEnabled(false));
        idle();
        assertFalse(AppEventsLogger.activated);
        ctl.pause().stop().destroy();
        // The share helper receives exactly these lifecycle calls, and destroying the activity
        // clears the static field.
        assertEquals(list("onCreate", "onPause", "onResume", "onDestroy"), share.calls);
        assertNull(Cocos2dxActivity.mFBShareHelper);
    }

    @Test
    public void activityResultRouting() throws Exception {
        start();
        ShadowActivity sa = shadowOf(act);
        // Request 1001 reaches the IAP handler, which records an unpaid result.
        IapHandler iap = act.iapHandler = new IapHandler(Cocos2dxActivity.REQUEST_CODE_GOOGLEPLAY);
        sa.callOnActivityResult(1001, OK, new Intent());
        assertEquals(IapHandler.RESULT_UNPAID, iap.lastResult);
        List<String> got = new ArrayList<>();
        PreferenceManager.OnActivityResultListener other = (req, res, data) -> got.add(req + ":" + data.getStringExtra("pay_result"));
        // The listener list is static, so the extra listener is removed again below to keep it out
        // of later tests.
        Cocos2dxHelper.getOnActivityResultListeners().add(other);
        for (String r : new String[] {"success", "cancel", "odd"}) {
            // For request 10, success and cancel are recorded by IAPUnionPay and not passed on; an
            // unknown value is recorded as an unknown error and also reaches the extra listener.
            sa.callOnActivityResult(10, OK, new Intent().putExtra("pay_result", r));
        }
        sa.callOnActivityResult(7, OK, new Intent().putExtra("x", 1));
        // Requests 7 and 8 carry no pay_result, so they reach the listener with null.
        sa.callOnActivityResult(8, OK, new Intent());
        Cocos2dxHelper.getOnActivityResultListeners().remove(other);
        idle();
        List<String> paid = IAPUnionPay.results.get();
        assertEquals(list("0:pay success!", "2:Cancel", "1:unknown error!"), paid.subList(paid.size() - 3, paid.size()));
        assertEquals(list("10:odd", "7:null", "8:null"), got);
        Uri[][] chosen = new Uri[1][];
        // Request 100 hands the result's data Uri to the plugin handler.
        act.pluginHandler = new PluginHandler(v -> chosen[0] = v);
        sa.callOnActivityResult(100, OK, new Intent().setData(Uri.parse("file:///f.txt")));
        assertEquals(Uri.parse("file:///f.txt"), chosen[0][0]);
        ctl.pause().stop().destroy();
        // Destroying the activity disposes the IAP handler.
        assertTrue(iap.disposed);
    }

    @Test
    public void textInput() throws Exception {
        start();
        TextInputView edit = (TextInputView) act.rootLayout.getChildAt(0);
        ShadowInputMethodManager ime = shadowOf((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Opening the keyboard with initial text ab and these flags gives a password, multi-line
        // input type and shows the soft input.
        gl(() -> Cocos2dxHelper.openKeyboard("ab", true, true, false));
        idle();
        assertEquals("ab", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                edit.getInputType());
        assertTrue(ime.isSoftInputVisible());
        // Each edit maps to one native call. Appending c reports the old text, the inserted text,
        // position 2 and count 1. delete(0,1) reports the text before it and the range. Replacing
        // on bc reports the old and new text, start 0, replaced length 1 and new length 2.
        edit.getText().append("c");
        edit.getText().delete(0, 1);
        edit.getText().replace(0, 1, "xy");
        idle();
        assertEquals(list("nativeTextInserted(\"ab\", \"c\", 2, 1)", "nativeTextDeleted(\"abc\", 0, 1)",
                "nativeTextReplaced(\"bc\", \"xy\", 0, 1, 2)"),
                engine("nativeTextInserted", "nativeTextDeleted", "nativeTextReplaced"));
        // The GO action restores plain text input and hides the soft keyboard.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
        assertFalse(ime.isSoftInputVisible());
    }

    @Test
    public void video() throws Exception {
        start();
        int[] v = new int[1];
        gl(() -> {
            v[0] = createVideoWidget();
            setVideoWidgetSource(v[0], 0, "intro.mp4");
            setVideoWidgetRect(v[0], 10, 20, 300, 200);
            setVideoWidgetVisible(v[0], true);
            playVideoWidget(v[0]);
        });
        idle();
        // The widget's view is the last child added to the root layout.
        CocosVideoView view = (CocosVideoView) act.rootLayout.getChildAt(act.rootLayout.getChildCount() - 1);
        ShadowVideoView sv = shadowOf(view);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Source type 0 resolves the name under sResourcePath, the rect becomes the margins and
        // size, and visibility 0 is VISIBLE.
        assertEquals(list(Cocos2dxHelper.sResourcePath + "intro.mp4", "10", "20", "300", "200", "0", "" + ShadowVideoView.START),
                list(sv.getVideoPath(), "" + lp.leftMargin, "" + lp.topMargin, "" + lp.width, "" + lp.height,
                        "" + view.getVisibility(), "" + sv.getCurrentVideoState()));
        gl(() -> seekVideoWidget(v[0], 500));
        idle();
        assertEquals(500, view.getCurrentPosition());
        gl(() -> pauseVideoWidget(v[0]));
        idle();
        assertEquals(ShadowVideoView.PAUSE, sv.getCurrentVideoState());
        gl(() -> resumeVideoWidget(v[0]));
        idle();
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        gl(() -> stopVideoWidget(v[0]));
        idle();
        // Stopping leaves the view paused and rewound to 0.
        assertEquals(list("" + ShadowVideoView.PAUSE, "0"), list("" + sv.getCurrentVideoState(), "" + view.getCurrentPosition()));
        MediaPlayer mp = new MediaPlayer() {
            @Override public int getVideoWidth() { return 160; }
            @Override public int getVideoHeight() { return 90; }
        };
        gl(() -> {
            // Type 1 takes the URL as is. With keep-ratio on, preparing a 160x90 video keeps width
            // 300 and sets the height to 300 * 90 / 160 = 168.75, truncated to 168.
            setVideoWidgetSource(v[0], 1, "http://127.0.0.1/v.mp4");
            setVideoWidgetKeepRatio(v[0], true);
            setVideoWidgetVisible(v[0], false);
        });
        idle();
        sv.getOnPreparedListener().onPrepared(mp);
        assertEquals(list("http://127.0.0.1/v.mp4", "300", "168", "" + View.INVISIBLE),
                list(sv.getVideoURIString(), "" + view.getLayoutParams().width, "" + view.getLayoutParams().height, "" + view.getVisibility()));
        // Only two video callbacks are recorded for this widget; the play, seek, pause, resume and
        // stop calls above record none.
        sv.getOnCompletionListener().onCompletion(mp);
        gl(Cocos2dxVideoHelper::hideAllVideoWidgets);
        gl(() -> removeVideoWidget(v[0]));
        idle();
        // Removing the widget detaches its view from the parent.
        assertNull(view.getParent());
        gl(() -> playVideoWidget(v[0]));
        idle();
        assertEquals(list(v[0] + ", 3", v[0] + ", 1000"),
                engine("nativeExecuteVideoCallback"));
    }

    @Test
    public void shortcutAndAssets() throws Exception {
        start();
        // Broadcasts sent during start are cleared, so only the shortcut broadcast is counted.
        shadowOf(act.getApplication()).clearBroadcastIntents();
        act.createShortcut("Shenwu", R.drawable.icon);
        // Answering NO sends nothing; answering YES sends one install broadcast named Shenwu that
        // launches GameActivity.
        click(ShadowAlertDialog.getLatestAlertDialog(), NO);
        act.createShortcut("Shenwu", R.drawable.icon);
        click(ShadowAlertDialog.getLatestAlertDialog(), YES);
        List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent launch = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(list("com.android.launcher.action.INSTALL_SHORTCUT", "Shenwu", "com.zallarix.shenwu.GameActivity"),
                list(sent.get(0).getAction(), sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME), launch.getComponent().getClassName()));
        // The work path is the app's external files directory, and it also becomes sResourcePath.
        String dir = Cocos2dxHelper.retrieveAppWorkPath("com.zallarix.shenwu");
        assertTrue(dir.endsWith("/Android/data/com.zallarix.shenwu/files/") && dir.equals(Cocos2dxHelper.sResourcePath));
        // Copying the ini folder returns the bytes copied, equal to the length of ini/game.ini; a
        // list with a missing entry returns -1.
        long copied = Cocos2dxHelper.copyAssetsToDirInternal(dir, "Resources", new String[] {"ini"});
        assertTrue(copied > 0);
        assertEquals(copied, new File(dir, "ini/game.ini").length());
        assertEquals(-1, Cocos2dxHelper.copyAssetsToDirInternal(dir, "Resources", new String[] {"ini", "none.pak"}));
    }
}
