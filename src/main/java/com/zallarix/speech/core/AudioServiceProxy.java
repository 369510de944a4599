/*
 * Caller-side IAudioService that turns each method into a Binder transaction. Each method writes
 * the interface token and arguments into a pooled Parcel, calls transact with flags 0 so it blocks
 * until the stub replies, rethrows any exception the stub reported through readException, then
 * reads the return value. Both Parcels are recycled in finally even when the call throws. Argument
 * order and transaction codes have to stay identical to what AudioServiceStub reads and dispatches
 * on.
 */
package com.zallarix.speech.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AudioServiceProxy implements IAudioService {

	/**
	 * The remote service's binder; every transaction goes through it and asBinder returns it.
	 */
	private IBinder remote;

	AudioServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public MyHashMap getSettings() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		MyHashMap result;
		try {
			// The token lets the stub's enforceInterface reject a Parcel meant for another
			// interface.
			data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			remote.transact(AudioServiceStub.TRANSACTION_getSettings, data, reply, 0);
			// readException must run before any result is read, since the stub writes its
			// no-exception marker ahead of the value.
			reply.readException();
			// The stub writes 1 before a present map and 0 for null, so this flag must be read
			// before the map body.
			if ((0 != reply.readInt())) {
				// CREATOR rebuilds the map from the reply bytes that follow the flag.
				result = MyHashMap.CREATOR.createFromParcel(reply);
			} else {
				result = null;
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void startCallForGame(int serverId, long id,int channel, int userThirdId,
			final String gameId, int channelId, int muteMutexOthers,
			int muteOthers, String paramString) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			// The write order must match the stub's read order exactly. serverId is the last
			// argument of AudioServiceClient.startCallForGame.
			_data.writeInt(serverId);
			_data.writeLong(id);
			_data.writeInt(channel);
			_data.writeInt(userThirdId);
			_data.writeString(gameId);
			_data.writeInt(channelId);
			_data.writeInt(muteMutexOthers);
			_data.writeInt(muteOthers);
			_data.writeString(paramString);
			remote.transact(AudioServiceStub.TRANSACTION_startCallForGame, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	} 

	@Override
	public void pauseCall(boolean pause)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			// Booleans travel as int 1 or 0, and the stub turns any non-zero value back into true.
			_data.writeInt(pause ? 1 : 0);
			remote.transact(AudioServiceStub.TRANSACTION_pauseCall, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void adjustUidVolume(boolean locally, int channelServiceId,
			float factor) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			// Written as flag, id, factor, the same order the stub reads them in.
			_data.writeInt(locally ? 1 : 0);
			_data.writeInt(channelServiceId);
			_data.writeFloat(factor);
			remote.transact(AudioServiceStub.TRANSACTION_adjustUidVolume, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
	 
	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void switchSpeaker(boolean enable) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			// Sent under the switchSpeaker code, which the stub routes to its own switchSpeaker.
			_data.writeInt(enable ? 1 : 0);
			remote.transact(AudioServiceStub.TRANSACTION_switchSpeaker, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int[] getStats() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result[];
		try {
			data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			remote.transact(AudioServiceStub.TRANSACTION_getStats, data, reply, 0);
			reply.readException();
			// createIntArray gives null when the stub wrote a null array, so callers can receive
			// null here.
			result = reply.createIntArray();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void stopCall() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			// No arguments follow the token; the reply carries only the exception marker.
			remote.transact(AudioServiceStub.TRANSACTION_stopCall, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setMicMuted(boolean muteMic) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			// Sent under the setMicMuted code, the one AudioServiceClient.switchSpeaker ends up
			// using.
			_data.writeInt(muteMic ? 1 : 0);
			remote.transact(AudioServiceStub.TRANSACTION_setMicMuted, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
 
	@Override
	public void resumeCall() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			remote.transact(AudioServiceStub.TRANSACTION_resumeCall, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setAutoGain(boolean autoGain) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			_data.writeInt(autoGain ? 1 : 0);
			remote.transact(AudioServiceStub.TRANSACTION_setAutoGain, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public float getPlaybackVolume() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		float result;
		try {
			data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			remote.transact(AudioServiceStub.TRANSACTION_getPlaybackVolume, data, reply, 0);
			reply.readException();
			result = reply.readFloat();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getRecordLevel() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			remote.transact(AudioServiceStub.TRANSACTION_getRecordLevel, _data, _reply, 0);
			_reply.readException();
			// Returning inside try still runs the finally, which recycles the Parcels after the
			// int has been read.
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	} 

	@Override
	public void setVolume(float volume) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AudioServiceStub.DESCRIPTOR);
			data.writeFloat(volume);
			remote.transact(AudioServiceStub.TRANSACTION_setVolume, data, reply, 0);
			reply.readException( );
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
