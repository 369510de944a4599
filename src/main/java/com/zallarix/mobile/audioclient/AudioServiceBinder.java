/*
 * Binder handed to clients of MyService that maps each AudioServiceStub call onto the service's
 * AudioClient. Every method goes through ensureClient, so the first call after binding, or after
 * stopCall, creates and initializes a fresh client.
 */
package com.zallarix.mobile.audioclient;

import android.util.Log;

import com.zallarix.speech.core.AudioServiceStub;
import com.zallarix.speech.core.MyHashMap;

import java.util.HashMap;

class AudioServiceBinder extends AudioServiceStub {

    final MyService service;

    AudioServiceBinder(MyService service) {
        super();
        this.service = service;
    }

    @Override
    public MyHashMap getSettings() {
        // A null map from native code is passed on as null rather than wrapped.
        HashMap<Integer, Integer> map = service.ensureClient().getFriendLevels();
        if (map == null) {
            return null;
        } else {
            MyHashMap rMap = new MyHashMap();
            rMap.map = map;
            return rMap;
        }
    }

    @Override
    public void setVolume(float volume) {
        service.ensureClient().setSelfVolume(volume);
    }

    @Override
    public void startCallForGame(int channelId, long sender, int dest,
            int bitrate, String session, int heartBeat, int bindCmd,
            int serverId, String sessionId) {
        // Argument names differ between the stub and AudioClient, but the values are passed in the
        // same order.
        service.ensureClient().startGameCall(channelId, sender, dest, bitrate,
                session, heartBeat, bindCmd, serverId, sessionId);
        Log.d("ALLTAG", "Service startCallForGame");
    }

    @Override
    public void pauseCall(boolean pause) {
        service.ensureClient().setPaused(pause);
    }

    @Override
    public void adjustUidVolume(boolean bYourSelf, int nUid, float fLevel) {
        service.ensureClient().adjustUserVolume(bYourSelf, nUid, fLevel);
    }

    @Override
    public void switchSpeaker(boolean flag) {
        service.ensureClient().setCanStopAuth(flag);
    }

    @Override
    public int[] getStats() {
        return service.ensureClient().getWhoIsSaying();
    }

    @Override
    public void stopCall() {
        // Locks on the service, the same monitor ensureClient and StopAudioThread use, so a stop
        // cannot interleave with creation. If no client exists, one is created and initialized
        // only to be stopped, and clearing the field makes the next call build a new one.
        synchronized (service) {
            service.ensureClient().stop();
            service.audioClient = null;
        }
        Log.d("ALLTAG", "Service stotCall");
    }

    @Override
    public void setMicMuted(boolean flag) {
        service.ensureClient().setSpeakerphone(flag);
    }

    @Override
    public void resumeCall() {
        service.ensureClient().resume();
    }

    @Override
    public void setAutoGain(boolean flag) {
        service.ensureClient().setMuted(flag);
    }

    @Override
    public float getPlaybackVolume() {
        return service.ensureClient().getMyVolume();
    }

    @Override
    public int getRecordLevel() {
        return service.ensureClient().getMyTxLevel2();
    }
}
