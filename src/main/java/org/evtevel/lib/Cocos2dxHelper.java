package org.evtevel.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.evtevel.extend.HttpHelper;
import com.evtevel.extend.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The engine's static bridge: what the Java side tells the native engine, and the entry points
 * that the engine calls.
 */
public class Cocos2dxHelper {
	public static Activity activity = null;

	/** The game activity's class name in slash form, as the engine names classes. */
	public static String sGameActivityFullName = "";
	/** The folder the game's resources are copied to and read from, ending with a slash. */
	public static String sResourcePath = "";
	/** The push service's device token, read by the engine. */
	public static String remotePushToken = "";

	static LocationListener locationListener = null;
	private static LocationUpdateRequest locationRequest = null;

	/** What the last image request asked for. */
	public static GetImgInfo sGetImgInfo = null;

	private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners =
			new LinkedHashSet<PreferenceManager.OnActivityResultListener>();

	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static final int DOWNLOAD_TIMEOUT = 30000;
	private static final int DOWNLOAD_NOTIFICATION_ID = 1;

	public static class GetImgInfo {
		public final boolean needClip;
		/** Where the camera writes its picture and where a clipped image is saved. */
		public final String filePath;
		public final int clipWidth;
		public final int clipHeight;

		GetImgInfo(boolean needClip, String filePath, int clipWidth, int clipHeight) {
			this.needClip = needClip;
			this.filePath = filePath;
			this.clipWidth = clipWidth;
			this.clipHeight = clipHeight;
		}
	}

	public static void init(final Activity activity) {
		Cocos2dxHelper.activity = activity;
	}

	public static void setGameActivityFullName(String name) {
		sGameActivityFullName = name;
	}

	/** Sets and returns the resource path: the package's files folder on the external storage. */
	public static String retrieveAppWorkPath(String packageName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files");
		dir.mkdirs();
		sResourcePath = dir.getAbsolutePath() + "/";
		return sResourcePath;
	}

	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return onActivityResultListeners;
	}

	public static void LogToEngine(String msg) {
		nativeLogToEngine(msg);
	}

	// ===========================================================
	// Life cycle: location updates stop while the activity is paused.
	// ===========================================================

	public static void onPause() {
		if (locationRequest != null) {
			locationRequest.locationManager.removeUpdates(locationListener);
		}
	}

	public static void onResume() {
		if (locationRequest != null) {
			activity.runOnUiThread(locationRequest);
		}
	}

	// ===========================================================
	// Entry points called by the engine
	// ===========================================================

	/** Shows a dialog with up to three buttons (null or empty ones are left out). */
	public static void showCustomDialog(String title, String message, String leftButton,
			String middleButton, String rightButton, int callbackId) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = new CustomDialogData(title, message, leftButton, middleButton, rightButton, callbackId);
		Cocos2dxActivity.messageHandler.sendMessage(msg);
	}

	/** Opens system settings page 0 to 7 (see ActivityMessageHandler). */
	public static void openSystemSettings(int page) {
		Message msg = new Message();
		msg.what = 8;
		msg.arg1 = page;
		Cocos2dxActivity.messageHandler.sendMessage(msg);
	}

	public static void copyToClipboard(String text) {
		activity.runOnUiThread(new ClipboardCopyTask(text));
	}

	public static void getAdvertisingId() {
		new Thread(new AdvertisingIdTask()).start();
	}

	public static void setFacebookAnalyticsEnabled(boolean enabled) {
		Cocos2dxActivity._sbFBAnalysis = enabled;
		activity.runOnUiThread(new FacebookAnalyticsTask());
	}

	public static void openQRScanView() {
		activity.runOnUiThread(new QrScanLauncher());
	}

	public static void startUpdatingLocation(boolean useGps, long minTime, float minDistance) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (locationRequest != null) {
			locationRequest.locationManager.removeUpdates(locationListener);
		}
		locationListener = new LocationUpdateListener(locationManager);
		locationRequest = new LocationUpdateRequest(locationManager,
				useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, minTime, minDistance);
		activity.runOnUiThread(locationRequest);
	}

	public static void openLocationSettings() {
		activity.runOnUiThread(new LocationSettingsTask());
	}

	/** Shows the keyboard over the text input with the given text and input flags. */
	public static void openKeyboard(final String text, final boolean multiLine, final boolean password,
			final boolean number) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxActivity.glSurfaceView.setInputFlags(multiLine, password, number);
				Cocos2dxActivity.glSurfaceView.showKeyboard(text);
			}
		});
	}

	/** Fetches a URL into a file on its own thread. */
	public static void fetchUrlToFile(String url, String fileName, boolean forceReload) {
		new UrlOpenThread(url, fileName, forceReload).start();
	}

	/** Downloads urls[i] to storagePath/fileNames[i] in order, on its own thread. */
	public static void downloadByQueue(String[] urls, String storagePath, String[] fileNames) {
		new DownloadThread(urls, storagePath, fileNames).start();
	}

	/**
	 * Asks for an image from the camera (written to filePath) or from the library, clipped to
	 * clipWidth x clipHeight into filePath when needClip is set. The result reaches the engine
	 * through nativeGetImageCallback.
	 */
	public static void openImageChooser(boolean useCamera, boolean needClip, int clipWidth, int clipHeight,
			String filePath) {
		sGetImgInfo = new GetImgInfo(needClip, filePath, clipWidth, clipHeight);
		Intent intent;
		if (useCamera) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		activity.startActivityForResult(intent, Cocos2dxActivity.REQUEST_CODE_IMAGECHOOSER);
	}

	// ===========================================================
	// Images
	// ===========================================================

	static void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", sGetImgInfo.clipWidth);
		intent.putExtra("aspectY", sGetImgInfo.clipHeight);
		intent.putExtra("outputX", sGetImgInfo.clipWidth);
		intent.putExtra("outputY", sGetImgInfo.clipHeight);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Cocos2dxActivity.REQUEST_CODE_IMAGECHOOSER_CLIP);
	}

	/** Saves the clipped bitmap that the crop screen returned as a PNG at sGetImgInfo.filePath. */
	static void saveClippedImage(Intent data) {
		String path = null;
		Bitmap bitmap = (data != null && data.getExtras() != null)
				? (Bitmap) data.getExtras().getParcelable("data") : null;
		if (bitmap != null) {
			try {
				OutputStream out = new FileOutputStream(sGetImgInfo.filePath);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				path = sGetImgInfo.filePath;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		processGetImageFromLibrary(path);
	}

	/** Tells the engine, on the GL thread, the image's path; null means no image. */
	static void processGetImageFromLibrary(final String path) {
		((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeGetImageCallback(path != null, path == null ? "" : path);
			}
		});
	}

	// ===========================================================
	// Preferences
	// ===========================================================

	public static String getStringForKey(String key, String defaultValue) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(key, value).commit();
	}

	// ===========================================================
	// Downloads and assets
	// ===========================================================

	/**
	 * Downloads urls[i] to storagePath/fileNames[i] in order on the calling thread; progress, each
	 * success or failure and the end reach the engine on the GL thread.
	 */
	public static void downloadByQueueInternal(String[] urls, String storagePath, String[] fileNames) {
		downloadQueue(urls, storagePath, fileNames, null, null);
	}

	/**
	 * Downloads into sResourcePath + destInnerPath on its own thread, like downloadByQueueInternal,
	 * with a notification (title, message, icon, and the progress if needProgress) while it runs.
	 * It is removed when every file arrived; otherwise it stays with the retry text.
	 */
	public static void downloadByQueueBackgroundInternal(final String[] urls, final String destInnerPath,
			final boolean needProgress, final String title, final String message, final String cancel,
			final String retry, final String originalFile, final int icon, final String[] destFileNames) {
		final NotificationManager manager =
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification.Builder notice = new Notification.Builder(activity)
				.setContentTitle(title)
				.setContentText(message)
				.setSmallIcon(icon)
				.setOngoing(true);
		if (needProgress) {
			notice.setProgress(100, 0, false);
		}
		manager.notify(DOWNLOAD_NOTIFICATION_ID, notice.build());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean allDone = downloadQueue(urls, sResourcePath + destInnerPath, destFileNames,
						needProgress ? manager : null, notice);
				if (allDone) {
					manager.cancel(DOWNLOAD_NOTIFICATION_ID);
				} else {
					notice.setContentText(retry).setProgress(0, 0, false).setOngoing(false);
					manager.notify(DOWNLOAD_NOTIFICATION_ID, notice.build());
				}
			}
		}).start();
	}

	private static boolean downloadQueue(final String[] urls, String storagePath, String[] fileNames,
			final NotificationManager manager, final Notification.Builder notice) {
		final Cocos2dxActivity act = (Cocos2dxActivity) activity;
		boolean allDone = true;
		for (int i = 0; i < urls.length; i++) {
			final int index = i;
			boolean ok = HttpHelper.downloadFile(urls[i], new File(storagePath, fileNames[i]).getPath(),
					new ProgressCallback() {
						private int lastPercent = -1;

						@Override
						public boolean onProgress(int progress, int total) {
							// percent of the whole queue
							int percent = (int) ((index + (float) progress / total) * 100 / urls.length);
							if (percent != lastPercent) {
								lastPercent = percent;
								act.runOnGLThread(new DownloadProgressTask(percent));
								if (manager != null) {
									notice.setProgress(100, percent, false);
									manager.notify(DOWNLOAD_NOTIFICATION_ID, notice.build());
								}
							}
							return true;
						}
					}, DOWNLOAD_TIMEOUT);
			if (ok) {
				act.runOnGLThread(new DownloadSuccessTask(urls[i]));
			} else {
				allDone = false;
				act.runOnGLThread(new DownloadFailedTask(urls[i]));
			}
		}
		act.runOnGLThread(new DownloadQueueFinishedTask());
		return allDone;
	}

	/**
	 * Copies each of paths (a file or a folder, relative to the assets folder assetDir) to destDir
	 * under the same relative path. Returns the bytes copied, or -1 if a copy failed.
	 */
	public static long copyAssetsToDirInternal(String destDir, String assetDir, String[] paths) {
		AssetManager assets = activity.getAssets();
		long total = 0;
		try {
			for (String path : paths) {
				total += copyAsset(assets, assetDir + "/" + path, new File(destDir, path));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return total;
	}

	private static long copyAsset(AssetManager assets, String assetPath, File dest) throws IOException {
		String[] children = assets.list(assetPath);
		if (children != null && children.length > 0) {
			long total = 0;
			for (String child : children) {
				total += copyAsset(assets, assetPath + "/" + child, new File(dest, child));
			}
			return total;
		}
		dest.getParentFile().mkdirs();
		long total = 0;
		InputStream in = assets.open(assetPath);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					total += n;
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return total;
	}

	// ===========================================================
	// Native engine
	// ===========================================================

	private static native void nativeLogToEngine(String msg);

	static native void nativeZallarixAlliancesLauchCallback(String game, String appData, String sourceApp);

	static native void nativeProcessLowMemoryCallback();

	static native void nativeListDialogItemClicked(int which);

	static native void nativeCustomDialogCallback(int callbackId, int button);

	static native void nativeGetAccountInfoCallback(boolean success, String info);

	static native void nativeGetFacebookAccountIdCallback(boolean success, String msg, String userId,
			String token);

	static native void nativeGetAdvertisingIdCallback(boolean success, String adid);

	static native void nativeOpenQRScanViewCallback(boolean success, String result);

	static native void nativeGetImageCallback(boolean success, String path);

	static native void nativeUpdateLocationCallback(boolean success, float latitude, float longitude,
			float age, int errorCode);

	static native void nativeDownloadOnProgress(float percent);

	static native void nativeDownloadSuccessOne(String url);

	static native void nativeDownloadFailedOne(String url);

	static native void nativeAllDownloadQueueFinished();
}
