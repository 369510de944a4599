/*
 * Defines the calls the audio service offers over Binder; AudioServiceProxy implements it on the
 * caller side and AudioServiceStub subclasses implement it on the service side. Every method can
 * throw RemoteException when the transaction fails.
 */
package com.zallarix.speech.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAudioService extends IInterface {

	MyHashMap getSettings() throws RemoteException;

	/**
	 * serverId comes first here, though AudioServiceClient.startCallForGame takes it last.
	 */
	void startCallForGame(int serverId, long id,int channel,int userThirdId,String gameId, int channelId, int muteMutexOthers,
			int muteOthers, String paramString) throws RemoteException;

	void stopCall() throws RemoteException;

	void resumeCall() throws RemoteException;

	void adjustUidVolume(boolean locally, int channelServiceId,
			float factor) throws RemoteException;
	
	float getPlaybackVolume() throws RemoteException;
	void setVolume(float volume) throws RemoteException;

	public void switchSpeaker(boolean enable) throws RemoteException;

	int[] getStats() throws RemoteException;

	void setAutoGain(boolean autoGain)
			throws RemoteException;

	int getRecordLevel() throws RemoteException;

	void setMicMuted(boolean muteMic) throws RemoteException;

	void pauseCall(boolean pause)
			throws RemoteException;
}
