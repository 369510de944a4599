/*
 * Main game activity on the Cocos2dxActivity base. On create it gives the engine its class name,
 * starts the speech SDK and engine, locks landscape, signals the notification service and binds
 * push handling. Lifecycle callbacks send foreground, background and destroy events to
 * DYNotificationService as start intents carrying a SERVICE_* type, and pause or resume the voice
 * call around them. The static methods reach the single live instance, so they need onCreate to
 * have run first.
 */
package com.zallarix.shenwu;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.b.a.a.b_2;
import com.zallarix.plugin.PluginWrapper;
import com.zallarix.pushservice.sdk.ZallarixPushProxy;
import com.zallarix.rtspeech.RealtimeSpeechEngineJava;
import com.zallarix.speech.SpeechSdk;
import com.evtevel.extend.LocalNotification;

import java.io.File;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxGLSurfaceView;
import org.evtevel.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity {
	public static final String MAIN_ACTIVITY_NAME = "com.zallarix.shenwu.GameActivity";
	/**
	 * Set in onCreate and used by every static helper here, so calling one before onCreate throws
	 * NullPointerException.
	 */
	static GameActivity instance = null;

	private final boolean initialized = false;

	/**
	 * Values for the SERVICE_START_TYPE extra, which DYNotificationService.onStart switches on.
	 * The two string constants are the intent extra keys.
	 */
	public static final int SERVICE_START_FROM_INIT = 0;
	public static final int SERVICE_START_FROM_GAME = 1;
	public static final int SERVICE_ADD_MSG_FROM_GAME = 2;
	public static final int SERVICE_DESTORY_ACTIVITY = 3;
	public static final int SERVICE_REMOVE_NOTIF_MSG = 4;
	public static final int SERVICE_REMOVE_ALL_NOTIFS_MSG = 5;
	public static final int SERVICE_ACTIVITY_BACKGROUND = 6;
	public static final int SERVICE_ACTIVITY_FOREGROUND = 7;
	public static final String SERVICE_START_TYPE = "startType";
	public static final String SERVICE_REMOVE_TAG = "removeTag";

	/**
	 * nDelayTime is in seconds from now, so 300 schedules the notification five minutes ahead. The
	 * notification is sent as a serializable extra under MAIN_ACTIVITY_NAME, the key the service
	 * reads.
	 */
	public static void addLocalNotification(int nDelayTime, int repeat,
			String title, String message, boolean bSound, String sound,
			int nTag) {
		LocalNotification pNotification = new LocalNotification();
		pNotification.tag = nTag;
		pNotification.title = title;
		pNotification.message = message;
		pNotification.time = System.currentTimeMillis() / 1000 + nDelayTime;
		pNotification.repeat = repeat;
		pNotification.soundEnabled = bSound;
		pNotification.soundUri = sound;

		Intent intent = new Intent();
		intent.setClass(instance, DYNotificationService.class);
		intent.putExtra(MAIN_ACTIVITY_NAME, pNotification);
		intent.putExtra(SERVICE_START_TYPE, SERVICE_ADD_MSG_FROM_GAME);
		instance.startService(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The engine gets the slash form, "com/zallarix/shenwu/GameActivity".
		Cocos2dxHelper.setGameActivityFullName(MAIN_ACTIVITY_NAME.replace(".",
				"/"));
		useFmod = false;
		super.onCreate(savedInstanceState);
		instance = this;
		Cocos2dxHelper.retrieveAppWorkPath("com.zallarix.shenwu");
		SpeechSdk.init(this);
		RealtimeSpeechEngineJava.initEngine(this.getApplicationContext());

		this.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		sendStartFromGame();
		ZallarixPushProxy.bindPushService(PushNotificationHandler.class, this);
	}

	@Override
	public Cocos2dxGLSurfaceView createGLSurfaceView()
	{
		Cocos2dxGLSurfaceView mGLView = new Cocos2dxGLSurfaceView(this);
		// Red 5, green 6, blue 5, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		mGLView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		PluginWrapper.init(this);
		PluginWrapper.setGLSurfaceView(mGLView);
		return mGLView;
	}

	@Override
	protected void onDestroy() {
		// The service is told first so it switches to its 10 s background timer while the activity
		// is still alive. The speech client is unbound after that.
		sendDestroyActivity();
		RealtimeSpeechEngineJava.destroyEngine();
		super.onDestroy();
	}

	public static void createShortCut() {
		// The "short_cut_shenwu" flag is stored as "true" before the runnable is posted, so later
		// calls skip creating the shortcut.
		String s = Cocos2dxHelper.getStringForKey("short_cut_shenwu", "");
		if (!s.equals("true")) {
			Cocos2dxHelper.setStringForKey("short_cut_shenwu", "true");
			instance.runOnUiThread(new CreateShortcutRunnable());
		}
	}

	public static void downloadByQueueBackground(String[] urls,
			String destInnerPath, boolean needProgress, String title,
			String message, String cancel, String retry, String originalFile,
			String[] destFileNames) {
		Cocos2dxHelper.downloadByQueueBackgroundInternal(urls, destInnerPath,
				needProgress, title, message, cancel, retry, originalFile,
				R.drawable.icon, destFileNames);
	}

	private void sendStartFromGame() {
		Intent intent = new Intent();
		intent.setClass(instance, DYNotificationService.class);
		intent.putExtra(SERVICE_START_TYPE, SERVICE_START_FROM_GAME);
		instance.startService(intent);
	}

	private void sendDestroyActivity() {
		Intent intent = new Intent();
		intent.setClass(instance, DYNotificationService.class);
		intent.putExtra(SERVICE_START_TYPE, SERVICE_DESTORY_ACTIVITY);
		instance.startService(intent);
	}
	
	private void sendBackground() {
		Intent intent = new Intent();
		intent.setClass(instance, DYNotificationService.class);
		intent.putExtra(SERVICE_START_TYPE, SERVICE_ACTIVITY_BACKGROUND);
		instance.startService(intent);
	}
	
	private void sendForeground() {
		Intent intent = new Intent();
		intent.setClass(instance, DYNotificationService.class);
		intent.putExtra(SERVICE_START_TYPE, SERVICE_ACTIVITY_FOREGROUND);
		instance.startService(intent);
	}

	public static void removeAllLocalNotifications() {
		Intent intent = new Intent();
		intent.setClass(instance, DYNotificationService.class);
		intent.putExtra(SERVICE_START_TYPE, SERVICE_REMOVE_ALL_NOTIFS_MSG);
		instance.startService(intent);
	}

	public static void removeLocalNotification(int tag) {
		Intent intent = new Intent();
		intent.setClass(instance, DYNotificationService.class);
		intent.putExtra(SERVICE_START_TYPE, SERVICE_REMOVE_NOTIF_MSG);
		intent.putExtra(SERVICE_REMOVE_TAG, tag);
		instance.startService(intent);
	}

	
	/**
	 * An nTag other than 0, 1 or 2 returns an empty string.
	 */
	public static String getProjectString(int nTag) {
		String strValue = "";
		switch (nTag) {
		case 0:
			// 获取工程名
			strValue = instance.getResources().getString(R.string.app_name);
			break;
		case 1:
			// 获取拷贝资源包提示信息
			strValue = instance.getResources().getString(R.string.copy_msg);
			break;
		case 2:
			// 获取恢复游戏提示信息
			strValue = instance.getResources().getString(R.string.recover_msg);
			break;
		}
		return strValue;
	}

	public static boolean checkNeedCopyAssets() {
		// Returns true as soon as one listed path is missing under Cocos2dxHelper.sResourcePath.
		// It returns false only when every entry exists.
		for (int i = 0; i < AssetManifest.assetPaths.length; i++) {
			String destPath = Cocos2dxHelper.sResourcePath
					+ AssetManifest.assetPaths[i];
			File path = new File(destPath);
			if (!path.exists()) {
				return true;
			}
		}
		return false;
	}

	public static long copyAssetsToDir(String destDir) {
		return Cocos2dxHelper.copyAssetsToDirInternal(destDir, "Resources",
				AssetManifest.assetPaths);
	}
	
	@Override
	protected void onPause()
	{
		// tryPauseCall leaves a manual pause in place. onResume calls tryResumeCall after
		// super.onResume and so resumes only a call this pause stopped.
		RealtimeSpeechEngineJava.tryPauseCall();
		super.onPause();
		sendBackground();
	}

	@Override
	protected void onResume()
	{
		sendForeground();
		b_2.a(this.getApplicationContext(),
				this.getIntent().getData());
		super.onResume();
		RealtimeSpeechEngineJava.tryResumeCall();
	}
}
