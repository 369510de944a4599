/*
 * Client side of a bound audio call service: bind issues an asynchronous bindService, and
 * AudioServiceConnection fills in service and bound once the system connects. Each call method
 * first calls bind, then forwards to the service proxy if one is held and otherwise only logs;
 * RemoteExceptions are printed and swallowed. appContext is static and set only by bind(Context),
 * so that must be called with a real context before any other method.
 */
package com.zallarix.speech.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

import com.zallarix.mobile.audioclient.MyService;

public class AudioServiceClient {

	/**
	 * Shared by all instances and changed only by the connection callbacks; it appears only in log
	 * messages.
	 */
	static int bindCount = 0;

	/** 绑定通讯服务 */

	boolean bound = false;
	/**
	 * Set and cleared by AudioServiceConnection, never by bind itself.
	 */
	IAudioService service;

	/**
	 * The same connection object is passed to bindService and unbindService, which is how the
	 * system matches the binding being released.
	 */
	private ServiceConnection connection = new AudioServiceConnection(this);
	private static Context appContext;

	/**
	 * 与服务解除绑定
	 */
	public synchronized void unbind() {
		// Only unbinds once the connection callback has marked the client bound, then drops the
		// proxy so the next call goes through bind again.
		if (bound) {
			Log.d("ALLTAG", "unbound service " + bindCount);
			appContext.unbindService(connection);
			bound = false;
			service = null;
		}
	}

	public void setSelfVolume( float volume) {
		{
			bind(appContext);
			Log.w("ALLTAG", "adjustSelfVolume mService");
			if (service == null) {
				Log.w("ALLTAG", "adjustSelfVolume mService is no null");
			} else
				try {
					service.setVolume(volume);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}
	}

	public void startCallForGame(long id, int channel,int userThirdId,String gameId,int channelId, int muteMutexOthers,
			int muteOthers, final String paramString, int serverId) {
		bind(appContext);
		if (service == null) {
			Log.w("ALLTAG", "startCallForGame mService is no null");
		} else {
			try {
				Log.d("ALLTAG", "startCallFroGame : " + id + "," + channel  + "," + userThirdId + "," + gameId + "," + channelId + "," + muteMutexOthers +
						"," + muteOthers + "," + paramString);
				// The client takes serverId last but passes it first, the order the service
				// interface declares.
				service.startCallForGame(serverId, id,channel, userThirdId,gameId,channelId,muteMutexOthers,muteOthers, paramString);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing once bound or while a proxy is held. Because bound is set only when the
	 * connection callback runs, a call made before then issues bindService again, and the call
	 * that started the bind may still see service as null.
	 */
	public void bind(Context context) {
		if (!bound) {
			if (service != null) {
				Log.w("ALLTAG", "bound mService is no null " + bindCount);
			} else {

				appContext = context;
				Log.d("ALLTAG", "try bind service " + bindCount);
				Intent i = new Intent(appContext, MyService.class);

				if (!appContext
						.bindService(i, connection, Context.BIND_AUTO_CREATE)) {
					Log.e("ALLTAG", "bind service failed!");

				}
			}
		}

	}

	public void pauseCall(boolean pause) {
		bind(appContext);
		if (service == null) {
			Log.w("ALLTAG", "pauseCall mService is no null");
		} else {
			try {
				service.pauseCall(pause);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void adjustUidVolume(boolean isMyself, int channelServiceId,
			float factor) {
		bind(appContext);
		Log.w("ALLTAG", "adjustUidVolume mService");
		if (service == null) {
			Log.w("ALLTAG", "adjustUidVolume mService is no null");
		} else {
			try {
				service.adjustUidVolume(isMyself, channelServiceId, factor);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void switchSpeaker(boolean switchSpeaker) {
		bind(appContext);
		if (service == null) {
			Log.w("ALLTAG", "switchSpeaker mService is no null");
		} else {
			try {
				// The flag is forwarded to the service's setMicMuted call.
				service.setMicMuted(switchSpeaker);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when no proxy is held or the remote call fails.
	 */
	public int[] getStats() {
		int stats[] = null;
		bind(appContext);
		if (service != null) {
			try {
				stats = service.getStats();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return stats;
	}

	public void stopCall() {
		bind(appContext);
		if (service == null) {
			Log.w("ALLTAG", "stopCall mService is no null");
		} else {
			try {
				service.stopCall();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void resumeCall() {
		bind(appContext);
		if (service == null) {
			Log.w("ALLTAG", "resumeCall mService is no null");
		} else {
			try {
				service.resumeCall();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public int getRecordVolume() {
		int v = 0;
		bind(appContext);
		if (service == null) {
			Log.w("ALLTAG", "getRecordVolume mService is no null");
		} else {
			try {
				// Scales the raw level down by 6.4 and truncates: a level of 100 gives 15 and 64
				// gives 10; 0 is returned when no proxy is held or the call fails.
				v = (int) (service.getRecordLevel() / 6.4);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return v;
	}
}
