/*
 * Service-side Binder base that unpacks IAudioService transactions and calls the concrete
 * service's methods, which a subclass supplies. onTransact checks the interface token, reads
 * arguments in the order AudioServiceProxy writes them, calls the method, and writes a
 * no-exception marker followed by any result. asInterface is the entry point for callers: it hands
 * back the local object in the same process and wraps the binder in a proxy across processes.
 */
package com.zallarix.speech.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class AudioServiceStub extends Binder implements IAudioService {

	/**
	 * Every proxy call writes this as its token and enforceInterface checks it; attachInterface
	 * also registers the local object under it.
	 */
	static final String DESCRIPTOR = "com.zallarix.speech.core.IServiceManager";

	/**
	 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION; a client and service built with
	 * different numbering would dispatch calls to the wrong method.
	 */
	static final int TRANSACTION_getSettings = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_getStats = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_startCallForGame = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_stopCall = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_pauseCall = IBinder.FIRST_CALL_TRANSACTION + 4;

	static final int TRANSACTION_resumeCall = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_adjustUidVolume = IBinder.FIRST_CALL_TRANSACTION + 7;

	static final int TRANSACTION_getPlaybackVolume = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_getRecordLevel = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_switchSpeaker = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_setMicMuted = IBinder.FIRST_CALL_TRANSACTION + 11;
	static final int TRANSACTION_setAutoGain = IBinder.FIRST_CALL_TRANSACTION + 12;

	public AudioServiceStub() {
		// Registers this object so queryLocalInterface returns it, which lets asInterface skip the
		// proxy in-process.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an IAudioService interface,
	 * generating a proxy if needed.
	 */
	public static IAudioService asInterface(IBinder obj) {
		// A null binder gives a null service.
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IAudioService))) {
			return (IAudioService)iin;
		}
		return new AudioServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean result = true;
		switch (code) {
		// Answers the system's interface query with the descriptor, without a token check.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			break;
		}
		case TRANSACTION_getSettings: {
			// enforceInterface throws SecurityException when the caller's token does not match
			// DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			MyHashMap _result;
			_result = getSettings();
			reply.writeNoException();
			// Writes 1 then the map, or only 0 for null, the layout the proxy reads back.
			if ((_result != null)) {
				reply.writeInt(1);
				_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			break;
		}
		case TRANSACTION_getStats: {
			data.enforceInterface(DESCRIPTOR);
			int _result[];
			_result = getStats();
			reply.writeNoException();
			reply.writeIntArray(_result);
			break;
		}
		case TRANSACTION_startCallForGame: {
			data.enforceInterface(DESCRIPTOR);
			  // Java evaluates arguments left to right, so the reads run in the proxy's write
			  // order: serverId as int, id as long, then the rest.
			  startCallForGame(data.readInt(), data.readLong(), data.readInt(),
					  data.readInt(), data.readString(), data.readInt(), data.readInt(),
					  data.readInt(),
					  data.readString()
			  );
			reply.writeNoException();
			break;
		}

		case TRANSACTION_stopCall: {
			data.enforceInterface(DESCRIPTOR);
			stopCall();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_pauseCall: {
			data.enforceInterface(DESCRIPTOR);
			 // Any non-zero int is taken as true.
			 pauseCall(data.readInt() != 0);
			reply.writeNoException();
			break;
		}
		case TRANSACTION_resumeCall: {
			data.enforceInterface(DESCRIPTOR);
			resumeCall();
			reply.writeNoException();
			break;
		}
		case TRANSACTION_setVolume: {
			data.enforceInterface(DESCRIPTOR);
			setVolume(data.readFloat());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_adjustUidVolume: {
			data.enforceInterface(DESCRIPTOR);
			 adjustUidVolume(data.readInt() != 0,
					 data.readInt(), data.readFloat());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_getPlaybackVolume: {
			data.enforceInterface(DESCRIPTOR);
			float _result = getPlaybackVolume();
			reply.writeNoException();
			reply.writeFloat(_result);
			break;
		}
		case TRANSACTION_getRecordLevel: {
			data.enforceInterface(DESCRIPTOR);
			int _result = getRecordLevel();
			reply.writeNoException();
			reply.writeInt(_result);
			break;
		}
		case TRANSACTION_switchSpeaker: {
			data.enforceInterface(DESCRIPTOR);
			switchSpeaker(data.readInt() != 0);
			reply.writeNoException();
			break;
		}
		case TRANSACTION_setMicMuted: {
			data.enforceInterface(DESCRIPTOR);
			setMicMuted(data.readInt() != 0);
			reply.writeNoException();
			break;
		}
		case TRANSACTION_setAutoGain: {
			data.enforceInterface(DESCRIPTOR);
			setAutoGain(data.readInt() != 0);
			reply.writeNoException();
			break;
		}
		default: {
			// Codes not listed here go to Binder's own handling.
			result = super.onTransact(code, data, reply, flags);
			break;
		}
		}
		return result;
	}
}
