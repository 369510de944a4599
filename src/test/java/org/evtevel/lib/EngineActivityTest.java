package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.evtevel.extend.DYWebBrowserActivity;
import com.evtevel.extend.WebDialog;

import dygame.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class EngineActivityTest extends EngineTestBase {

    @Test
    public void startAndLifeCycle() throws Exception {
        start(new Intent().putExtra("sourceApp", "app1").putExtra("appData", "d=1"));
        idle();
        assertSame(act, Cocos2dxHelper.activity);
        assertTrue(act.rootLayout.getChildAt(0) instanceof TextInputView);
        assertTrue(act.rootLayout.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
        assertEquals("getGLContextAttrs", Engine.calls().get(0).name);
        assertEquals(list("nativeZallarixAlliancesLauchCallback(\"xwdtg\", \"d=1\", \"app1\")", "nativeOnResume()"),
                engine("nativeZallarixAlliancesLauchCallback", "nativeOnResume"));
        act.onLowMemory();
        ctl.pause();
        idle();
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
        start(new Intent());
        gl(() -> act.showAlertMessage("T", "M", false));
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(d).getMessage());
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing() || act.isFinishing());
        gl(() -> act.showAlertMessage("T", "bye", true));
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        gl(() -> Cocos2dxHelper.showCustomDialog("T", "M", "L", "", "R", 42));
        idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        click(d, DialogInterface.BUTTON_POSITIVE);
        click(d, DialogInterface.BUTTON_NEGATIVE);
        gl(() -> act.showPayDialog("Pay", "choose", new String[] {"6", "30"}, true));
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        gl(() -> act.showPayDialog("Pay", "choose", new String[] {"6"}, false));
        idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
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
        start(new Intent());
        ShadowActivity sa = shadowOf(act);
        gl(() -> act.sendMessageText("http://127.0.0.1/x"));
        idle();
        assertEquals(Uri.parse("http://127.0.0.1/x"), sa.getNextStartedActivity().getData());
        gl(() -> act.showWebView("http://127.0.0.1/w", 300, 200, true, false, 30, false, false, true));
        idle();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof WebDialog && web.isShowing());
        gl(() -> act.showWebView("http://127.0.0.1/f", 0, 0, true, true, 30, true, true, false));
        idle();
        Intent full = sa.getNextStartedActivity();
        assertEquals(DYWebBrowserActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://127.0.0.1/f", full.getStringExtra("url"));
        assertTrue(full.getBooleanExtra("hideCloseBtn", false));
        gl(() -> act.showWebView("http://127.0.0.1/p", 100, 80, 5, 6, Color.RED));
        idle();
        WebDialog floating = (WebDialog) ShadowDialog.getLatestDialog();
        assertFalse(web.isShowing());
        assertTrue(floating.isFloating && floating.isShowing());
        gl(() -> act.setWebViewFrame(7, 8, 90, 70));
        idle();
        WindowManager.LayoutParams lp = floating.getWindow().getAttributes();
        assertEquals(list("7", "8", "90", "70"), list("" + lp.x, "" + lp.y, "" + lp.width, "" + lp.height));
        gl(() -> act.closeWebView(0));
        idle();
        assertFalse(floating.isShowing());
        assertNull(sa.getNextStartedActivity());
        gl(() -> Cocos2dxHelper.openSystemSettings(3));
        gl(() -> Cocos2dxHelper.openSystemSettings(8));
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, sa.getNextStartedActivity().getAction());
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void clipboardAdvertisingIdScreenOrientationPreferences() throws Exception {
        start(new Intent());
        gl(() -> Cocos2dxHelper.copyToClipboard("code-1"));
        idle();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", cm.getPrimaryClip().getItemAt(0).getText().toString());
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
        gl(Cocos2dxHelper::getAdvertisingId);
        awaitEngine("nativeGetAdvertisingIdCallback", 1);
        shadowOf(act.getApplication()).declareActionUnbindable(id.getAction());
        gl(Cocos2dxHelper::getAdvertisingId);
        awaitEngine("nativeGetAdvertisingIdCallback", 2);
        assertEquals(list("nativeGetAdvertisingIdCallback(true, \"ad-42\")",
                "nativeGetAdvertisingIdCallback(false, \"error:Google Play services not available\")"),
                calls("nativeGetAdvertisingIdCallback"));
        gl(() -> act.runOnUiThreadFlag(true));
        idle();
        assertTrue(Cocos2dxActivity.glSurfaceView.getKeepScreenOn());
        gl(() -> act.setOrientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        Cocos2dxHelper.setStringForKey("k", "v");
        assertEquals(list("v", "d"), list(Cocos2dxHelper.getStringForKey("k", "d"), Cocos2dxHelper.getStringForKey("x", "d")));
    }
}
