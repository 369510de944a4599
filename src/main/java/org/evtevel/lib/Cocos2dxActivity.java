/*
 * Hosts the native game engine in an Android activity. onCreate loads the native libraries,
 * publishes the activity and a message handler through static fields, reads GL context attributes
 * from native code and builds a frame layout holding a text input view, the GL surface and an
 * overlay. Engine requests for dialogs, web views and text are packed into numbered Message
 * objects and posted to that handler, while callbacks into native code are queued onto the GL
 * thread. Results from other activities arrive in onActivityResult and are routed by request code
 * to payment, file, image, QR-scan and login handlers. Lifecycle callbacks pause and resume the
 * helper and GL view and keep a static foreground flag current.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zallarix.deviceinfo.DeviceInfoHelper;
import com.zallarix.facebook.FacebookLoginHelper;
import com.zallarix.facebook.FacebookShareHelper;
import com.zallarix.iap.IapHandler;
import com.zallarix.plugin.IAPGooglePlay;
import com.zallarix.plugin.IAPUnionPay;
import com.zallarix.shenwu.R;
import com.evtevel.extend.PluginHandler;
import com.facebook.AppEventsLogger;

import java.io.File;

/**
 * Static fields let static helpers reach the activity; each onCreate overwrites them, so the most
 * recently created activity is the one they see.
 */
public abstract class Cocos2dxActivity extends Activity implements ActivityCallbacks {

	/**
	 * Null until initView runs; runOnGLThread, onPause and onResume dereference it without a
	 * check, so they depend on onCreate having completed.
	 */
	static Cocos2dxGLSurfaceView glSurfaceView = null;

	/**
	 * Created in onCreate; every show, close and exit method posts to it without a null check, so
	 * those methods need onCreate to have run first.
	 */
	static ActivityMessageHandler messageHandler = null;
	static Cocos2dxActivity instance = null;
	/**
	 * Filled from native code in onCreate just before initView, because createGLSurfaceView reads
	 * it.
	 */
	private int[] glContextAttrs = null;

	/**
	 * Created lazily by initFacebookShare and cleared in onDestroy.
	 */
	public static com.zallarix.facebook.FacebookShareHelper mFBShareHelper = null;
	/**
	 * Created by getFacebookAccountId and dropped after it receives one forwarded activity result.
	 */
	public static com.zallarix.facebook.FacebookLoginHelper loginHelper = null;
	/**
	 * Gates the share helper's pause, resume and save-state calls and the app event logger
	 * activation in the lifecycle methods.
	 */
	public static boolean _sbFBAnalysis = false;
	
	/**
	 * Treats the build product as an emulator when it equals "sdk" or contains "_sdk" or "sdk_";
	 * for example "sdk_phone_x86" matches through "sdk_". A null product gives false, and the
	 * model is only logged.
	 */
	private static final boolean isRunningOnEmulator() {

		boolean isEmulator = false;

		String strModel = Build.MODEL;
		Log.d("System.out", "model=" + strModel);

		String strProduct = Build.PRODUCT;
		Log.d("System.out", "product=" + strProduct);

		if (strProduct != null) {
			if (strProduct.equals("sdk") || strProduct.contains("_sdk")
					|| strProduct.contains("sdk_"))
				isEmulator = true;
		}

		Log.d("System.out", "isEmulator=" + isEmulator);

		return isEmulator;
	}

	private Cocos2dxVideoHelper videoHelper = null;
	
	/**
	 * Returns null until the first onCreate has stored the instance.
	 */
	public static Context getContext() {
		return instance;
	}

	/**
	 * Packs URL, size, position and background color into a message with code 9 and posts it to
	 * messageHandler instead of touching views here.
	 */
	@Override
	public  void showWebView(final String msg,float w,float h, final float posX,final float posY,int backgroundColor){
        Message message = new Message();
        message.what = 9;
        Bundle data = new Bundle();
        data.putString("url", msg);
        data.putFloat("width", w);
        data.putFloat("height", h);
        data.putFloat("posX", posX);
        data.putFloat("posY", posY);
        data.putInt("bgColor", backgroundColor);
        message.setData(data);
        messageHandler.sendMessage(message);
    }
	
	/**
	 * Fullscreen requests go out as code 6 without width and height; windowed ones go as code 5
	 * with them. Both carry the bar, frame-rate, close-button and cache flags.
	 */
	@Override
    public void showWebView(final String url, final float width, final float height, final boolean navBarOn, final boolean toolBarOn, final int origFPS, final boolean isFullscreen, final boolean hideCloseBtn, final boolean useCache) {
        if(isFullscreen) {
            Message message = new Message();
            message.what = 6;
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putBoolean("navBarOn", navBarOn);
            data.putBoolean("toolBarOn", toolBarOn);
            data.putInt("origFPS", origFPS);
            data.putBoolean("hideCloseBtn", hideCloseBtn);
            data.putBoolean("useCache", useCache);
            message.setData(data);
            messageHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 5;
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putFloat("width", width);
            data.putFloat("height", height);
            data.putBoolean("navBarOn", navBarOn);
            data.putBoolean("toolBarOn", toolBarOn);
            data.putInt("origFPS", origFPS);
            data.putBoolean("hideCloseBtn", hideCloseBtn);
            data.putBoolean("useCache", useCache);
            message.setData(data);
            messageHandler.sendMessage(message);
        }
    }
	
	@Override
	 public void closeWebView(final int tag) {
	        Message message = new Message();
	        message.what = 10;
	        messageHandler.sendMessage(message);
	    }

	 /**
	  * Builds the login helper on first use. When the client check fails, native code is told at
	  * once with a failure and empty strings; otherwise login starts and its listener completes
	  * once onActivityResult forwards the result.
	  */
	 public static void getFacebookAccountId() {

	        if (loginHelper == null) {
	            loginHelper = new FacebookLoginHelper(instance);
	            loginHelper.setEnabled(true);
	        }

	        if (!loginHelper.isClientAvailable()) {
	            Cocos2dxHelper.LogToEngine("Not installed or version of client is lower!");
	            Cocos2dxHelper.nativeGetFacebookAccountIdCallback(false, "Not installed or version of client is lower!", "", "");
	        } else {
	            loginHelper.login(new FacebookLoginListener());
	        }
	    }
	 
    /**
     * onActivityResult switches on these codes; REQUEST_CODE_UNIONPAY shares its branch with
     * default, so any unlisted code is also checked for a "pay_result" extra.
     */
    public static final int REQUEST_CODE_GOOGLEPLAY = 1001;
    public static final int REQUEST_CODE_UNIONPAY = 10;
    public static final int REQUEST_CODE_FILECHOOSER = 100;
    public static final int REQUEST_CODE_IMAGECHOOSER = 101;
    public static final int REQUEST_CODE_IMAGECHOOSER_CLIP = 102;
    public static final int SCANNIN_GREQUEST_CODE = 103;
	
	/**
	 * Read by loadNativeLibraries during onCreate, so it must be set before super.onCreate runs
	 * for the two extra libraries to load.
	 */
	public boolean useFmod = false;
	
	/**
	 * True after onCreate and onResume, false after onPause and onDestroy.
	 */
	public static boolean sIsForeground = false;

	private static native int[] getGLContextAttrs();

	/**
	 * When the fourth native context attribute is positive the surface format is made translucent;
	 * the config chooser is built from the same array, though initView replaces it on emulators.
	 */
	public Cocos2dxGLSurfaceView createGLSurfaceView() {
		Cocos2dxGLSurfaceView glView = new Cocos2dxGLSurfaceView(this);

		if (glContextAttrs[3] > 0)
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		EglConfigChooser chooser = new EglConfigChooser(this, glContextAttrs);
		glView.setEGLConfigChooser(chooser);
		return glView;
	}

	@Override
	public void setWebViewFrame(float x, float y, float width, float height) {
        Message message = new Message();
        message.what = 11;
        Bundle data = new Bundle();
        data.putFloat("width", width);
        data.putFloat("height", height);
        data.putFloat("posX", x);
        data.putFloat("posY", y);
        message.setData(data);
        messageHandler.sendMessage(message);

	}

	@Override
	public void runOnGLThread(Runnable r) {
		glSurfaceView.queueEvent(r);
	}

	@Override
	public void showAlertMessage(String title, String msg, boolean isConfirm) {
		Message message = new Message();
		if (isConfirm) {
			message.what = 2;
		} else {
			message.what = 1;
		}
		message.obj = new AlertData(title, msg);
		messageHandler.sendMessage(message);
	}

	@Override
	public void showPayDialog(String title, String msg, String[] otherPrice,
			boolean isConfirm) {
		Message message = new Message();
		message.what = 7;
		message.obj = new ListDialogData(title, msg, otherPrice, isConfirm);
		messageHandler.sendMessage(message);
	}

	@Override
	public void sendMessageText(final String message) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = message;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Unregistered in onDestroy only when it is non-null.
	 */
	private BroadcastReceiver shortcutReceiver = null;
	private IntentFilter intentFilter = null;

	/**
	 * Asks first in a dialog; touching outside does not cancel it, so the user has to pick yes or
	 * no, and the yes listener receives the name and icon resource.
	 */
	public void createShortcut(final String name, final int resId) {

		AlertDialog alert = new AlertDialog.Builder(this)
				.setTitle(R.string.title_add_shortcut)
				.setMessage(R.string.msg_add_shortcut)
				.setPositiveButton(R.string.dialog_yes,
						new ShortcutConfirmListener(this,name,resId)
						)
				.setNegativeButton(R.string.dialog_no,
						new ShortcutCancelListener(this)).create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * Broadcasts the launcher's install-shortcut intent with "duplicate" set to false. The launch
	 * target comes from sGameActivityFullName with slashes turned into dots, so "a/b/Game" becomes
	 * "a.b.Game".
	 */
	public void addShortcut(String name, int resId) {

		Intent installShortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		installShortcutIntent.putExtra("duplicate", false);

		// Set the name of the shortcut
		installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		// Set the icon of the shortcut
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				resId);
		installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);

		// Set shortcut running activity
		Intent launchIntent = new Intent();
		launchIntent.setClassName(this,Cocos2dxHelper.sGameActivityFullName.replace("/","."));

		installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				launchIntent);

		sendBroadcast(installShortcutIntent);

	}
	
	/**
	 * When useFmod is set, the two FMOD libraries load before the game library; exceptions are
	 * printed and not rethrown.
	 */
	protected void loadNativeLibraries() {
		try {

			if (useFmod) {
				System.loadLibrary("fmodex");
				System.loadLibrary("fmodevent");
			}
			System.loadLibrary("dygame");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exitGame() {
		Message message = new Message();
		message.what = 10;
		messageHandler.sendMessage(message);
	}

    /**
     * Children are added as text input, GL view, then overlay, and a FrameLayout draws later
     * children on top, so the overlay covers the GL view. The text input is handed to the GL view
     * so it can drive keyboard input.
     */
    public void initView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(lp);

        // textinput
        ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextInputView edittext = new TextInputView(this);
        edittext.setLayoutParams(edittext_layout_params);

        rootLayout.addView(edittext);


        // graphics view
        glSurfaceView = createGLSurfaceView();
        // A transparent background lets a translucent surface show what lies beneath it.
        glSurfaceView.setBackgroundColor(Color.TRANSPARENT);

        rootLayout.addView(glSurfaceView);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        overlayLayout = new RelativeLayout(this);
        overlayLayout.setLayoutParams(p);
        rootLayout.addView(overlayLayout);

        // Gives the GL view the activity and the overlay layout it will manage.
        glSurfaceView.setActivity(this);
        glSurfaceView.setLayout(overlayLayout);

        // check if this is emulator
        if(isRunningOnEmulator())
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // On an emulator, the chooser set just above replaces the one built from the native
        // attributes before the renderer is attached.
        glSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        glSurfaceView.setCocos2dxEditText(edittext);

        setContentView(rootLayout);
        // Leaves the soft keyboard state unchanged when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        // set system control stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

	/**
	 * Also handed to the video helper in onCreate as its parent.
	 */
	protected FrameLayout rootLayout = null;

	protected RelativeLayout overlayLayout = null;

	/**
	 * Null unless assigned elsewhere; onActivityResult checks it before forwarding file-chooser
	 * results.
	 */
	public PluginHandler pluginHandler = null;

	/**
	 * Receives REQUEST_CODE_GOOGLEPLAY results and is disposed in onDestroy.
	 */
	public IapHandler iapHandler = null;

	@Override
	public void fetchDeviceInfo() {
		String deviceInfo = DeviceInfoHelper.getDeviceInfo(this);
		if(deviceInfo != null && !deviceInfo.equals(""))
			notifyAccountInfo(true, deviceInfo);
		else {
			IntentFilter filter = new IntentFilter("com.zallarix.akdeviceinfo.ACTION_INFO_GOT");
			registerReceiver(deviceInfoReceiver, filter);

			DeviceInfoHelper.requestDeviceInfo(this);
		}
	}

	/**
	 * Hops to the GL thread before calling native code with the result.
	 */
	void notifyAccountInfo(final boolean succ, final String info){

        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeGetAccountInfoCallback(succ, info);
            }
        });
	}

	/**
	 * Built at construction with this activity so fetchDeviceInfo can register it.
	 */
	BroadcastReceiver deviceInfoReceiver = new DeviceInfoReceiver(this);

    /**
     * Creates the helper only once and passes savedState, which is set in onCreate, so calling
     * this earlier passes null.
     */
    public void initFacebookShare() {
        if(mFBShareHelper == null) {
            mFBShareHelper = new FacebookShareHelper(this);
            mFBShareHelper.setEnabled(true);
            mFBShareHelper.onCreate(savedState);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cocos2dxHelper.LogToEngine("requestCode:"+requestCode + "resultCode:"+resultCode);

        switch (requestCode) {
            case REQUEST_CODE_GOOGLEPLAY:
                if(iapHandler != null) {
                    iapHandler.onActivityResult(requestCode, resultCode, data);
                }
                break;

            case REQUEST_CODE_UNIONPAY:
            default:
                // With no data the branch ends here, so the listeners are skipped.
                if(data == null) {
                    break;
                }

                String str = data.getStringExtra("pay_result");
                if(str != null && str.length() > 0){
                    if (str.equalsIgnoreCase("success")) {
                        IAPUnionPay.payResult(0, "pay success!");
                        break;
                    } else if (str.equalsIgnoreCase("fail")){
                        IAPUnionPay.payResult(1, "pay failed!");
                        break;
                    }else if (str.equalsIgnoreCase("cancel")){
                        IAPUnionPay.payResult(2, "Cancel");
                        break;
                    }else{
                        IAPUnionPay.payResult(1, "unknown error!");
                    }
                }

                for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
                    listener.onActivityResult(requestCode, resultCode, data);
                }
                break;

            case REQUEST_CODE_FILECHOOSER:
                if(pluginHandler != null) {
                    pluginHandler.onActivityResult(resultCode, data);
                }
                break;

            // needClip comes from sGetImgInfo. A gallery pick returns a URI; a camera shot returns
            // none, so the path comes from sGetImgInfo.filePath. When clipping, a zoom activity
            // starts and the final image arrives under REQUEST_CODE_IMAGECHOOSER_CLIP instead.
            case REQUEST_CODE_IMAGECHOOSER:
                String picturePath = null;
                boolean needClip = false;
                if (resultCode == RESULT_OK) {
                    needClip = (Cocos2dxHelper.sGetImgInfo != null) ? Cocos2dxHelper.sGetImgInfo.needClip : false;

                    if (data != null && data.getData() != null) {       // 相册返回
                        Uri uri = data.getData();

                        if(!needClip){      // no need clip
                            picturePath = org.evtevel.lib.util.ImagePathUtils.getPathFromUri(getApplicationContext(),uri);
                        } else {
                            Cocos2dxHelper.startPhotoZoom(uri);
                        }
                    } else {                                            // 相机返回
                        picturePath = (Cocos2dxHelper.sGetImgInfo != null) ? Cocos2dxHelper.sGetImgInfo.filePath : null;

                        if(picturePath != null && picturePath.length() != 0){
                            if(needClip){
                                Cocos2dxHelper.startPhotoZoom(Uri.fromFile(new File(picturePath)));
                            }
                        }
                    }
                }

                // On cancel, resultCode is not RESULT_OK, so needClip stays false and a null path
                // is passed on.
                if (!needClip){
                    Cocos2dxHelper.LogToEngine("texture path:" + picturePath);
                    Cocos2dxHelper.processGetImageFromLibrary(picturePath);
                }
                break;

            case REQUEST_CODE_IMAGECHOOSER_CLIP:
                Cocos2dxHelper.saveClippedImage(data);
                break;

            // With no extras the result stays "error!" but success is still reported; type 1 is
            // logged as a photo and any other type as the camera.
            case SCANNIN_GREQUEST_CODE:
                if(resultCode == RESULT_OK){
                    String result = "error!";
                    if( data != null && data.getExtras() != null ) {
                        Bundle bundle = data.getExtras();
                        result = bundle.getString("result");
                        switch (bundle.getInt("type"))
                        {
                            case 1:
                                Cocos2dxHelper.LogToEngine("QRScan->type: QR from photo!");  break;
                            default:
                                Cocos2dxHelper.LogToEngine("QRScan->type: QR from camera!"); break;
                        }
                    }

                    Cocos2dxHelper.nativeOpenQRScanViewCallback(true, result);
                }
                else Cocos2dxHelper.nativeOpenQRScanViewCallback(false, "cancel!");
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded once and then dropped, so the next getFacebookAccountId call builds a fresh
        // helper.
        if(loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
            loginHelper = null;
        }

        if(mFBShareHelper != null) {
            mFBShareHelper.onActivityResult(requestCode, resultCode, data);
        }

    }


	/**
	 * Hands the flag to a runnable on the UI thread, since window flags are set there.
	 */
	public void runOnUiThreadFlag(final boolean keepScreenOn) {
		runOnUiThread(new KeepScreenOnRunnable(this,keepScreenOn));
	}

    /**
     * 6 is not Configuration.ORIENTATION_PORTRAIT, so setOrientation treats the default as
     * landscape.
     */
    private int orientation = 6;

    /**
     * Picks sensor variants when the system auto-rotate setting is 1, fixed ones otherwise. Any
     * value other than portrait yields landscape, and the stored value is reapplied by onResume.
     */
    public void setOrientation(int _orientation) {
        if (_orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                this.setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
            }else{
                this.setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
            }
        } else {
            if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                this.setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else{
                this.setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
            }
        }

        orientation = _orientation;
    }


	/**
	 * Starts a new thread for each call, so downloads run off the calling thread.
	 */
	@Override
	public void downloadFiles(String strSaveDir, String[] arrURLs)
	{
		new Thread(new DownloadRunnable(this,strSaveDir, arrURLs)).start();
	}


    /**
     * Kept for initFacebookShare, which may run after onCreate.
     */
    public Bundle savedState = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.loadNativeLibraries();
		instance = this;

		messageHandler = new ActivityMessageHandler(this);

		Cocos2dxHelper.init(this);

		this.glContextAttrs = Cocos2dxActivity.getGLContextAttrs();
		this.initView();

		if (videoHelper == null) {
			videoHelper = new Cocos2dxVideoHelper(this, rootLayout);
		}


		 savedState = savedInstanceState;
		 
		 sIsForeground = true;

		 // launched by another app with extra data
        Intent intent = getIntent();
        String sourceApp = intent.getStringExtra("sourceApp");
        String appData = intent.getStringExtra("appData");

        // Only a launch carrying both non-empty "sourceApp" and "appData" extras is passed to
        // native code, on the GL thread.
        if(sourceApp != null && !sourceApp.equals("") && appData != null && !appData.equals("")) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxHelper.nativeZallarixAlliancesLauchCallback("xwdtg", appData, sourceApp);
                }
            });
        }

	}

	@Override
	protected void onDestroy() {

		if (shortcutReceiver != null)
			unregisterReceiver(shortcutReceiver);

		try {
			// Still registered while the device-info app has not answered.
			unregisterReceiver(deviceInfoReceiver);
		} catch (IllegalArgumentException e) {
		}

		super.onDestroy();

		sIsForeground = false;

		if(iapHandler != null) {
			iapHandler.dispose();
			IAPGooglePlay.isInitilized = false;
		}
		
		if(mFBShareHelper != null) {
			mFBShareHelper.onDestroy();
			mFBShareHelper = null;
		}
	}

	@Override
	public void onLowMemory() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeProcessLowMemoryCallback();
            }
        });

		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Cocos2dxHelper.onPause();
		glSurfaceView.onPause();

		sIsForeground = false;
		
		if (_sbFBAnalysis) {
			if(mFBShareHelper != null) {
				mFBShareHelper.onPause();
			}
			AppEventsLogger.deactivateApp(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setOrientation(orientation);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Cocos2dxHelper.onResume();
		glSurfaceView.onResume();

		sIsForeground = true;

		if (_sbFBAnalysis) {
			if(mFBShareHelper != null) {
				mFBShareHelper.onResume();
			}
			AppEventsLogger.activateApp(this);
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(_sbFBAnalysis && mFBShareHelper != null) {
            mFBShareHelper.onSaveInstanceState(outState);
        }
    }

}
