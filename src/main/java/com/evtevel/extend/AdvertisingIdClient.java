/*
 * Binds to the id service with an explicit intent, waits on a latch for the connection callback,
 * then makes one raw binder call and reads the id string from the reply. The anonymous connection
 * hands its binder back through a one-element array, and the latch makes that write visible to the
 * waiting thread. Once the bind succeeds, the service is unbound on every path, including timeouts
 * and remote errors.
 */
package com.evtevel.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' id service over its binder. Blocks until
 * the service answers, so it must not run on the main thread (the connection arrives there).
 */
public class AdvertisingIdClient {
	static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
	static final String PACKAGE = "com.google.android.gms";
	static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	/**
	 * Binder transaction code sent with the DESCRIPTOR interface token to ask the service for the
	 * id.
	 */
	private static final int TRANSACTION_GET_ID = 1;
	private static final long CONNECT_TIMEOUT_SECONDS = 10;

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, RemoteException, InterruptedException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		// The one-element array lets the anonymous connection store the binder; countDown before
		// await orders that write before the read below.
		final IBinder[] binder = new IBinder[1];
		final CountDownLatch connected = new CountDownLatch(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder[0] = service;
				connected.countDown();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(ACTION);
		intent.setPackage(PACKAGE);
		// When bindService returns false nothing is bound, so the method throws here, before the
		// try whose finally unbinds.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play services not available");
		}
		try {
			// Waits at most CONNECT_TIMEOUT_SECONDS (10); false means the callback never arrived.
			if (!connected.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				throw new IOException("Google Play services did not connect");
			}
			if (binder[0] == null) {
				throw new IOException("Google Play services not available");
			}
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				binder[0].transact(TRANSACTION_GET_ID, data, reply, 0);
				// Rethrows any exception the service wrote into the reply; only after that header
				// is the id string read.
				reply.readException();
				return new Info(reply.readString());
			} finally {
				reply.recycle();
				data.recycle();
			}
		} finally {
			context.unbindService(connection);
		}
	}
}
