package com.zallarix.mobile.audioclient;

import android.util.Log;

import com.zallarix.speech.core.AudioServiceStub;
import com.zallarix.speech.core.MyHashMap;

import java.util.HashMap;

/**
 * Every call first ensures a client exists, so any call after stopCall creates and inits a new
 * one.
 */
class AudioServiceBinder extends AudioServiceStub {

    final MyService service;

    AudioServiceBinder(MyService service) {
        super();
        this.service = service;
    }

    @Override
    public MyHashMap getSettings() {
        service.ensureClient();
        HashMap<Integer, Integer> map = service.audioClient.getFriendLevels();
        // A null map from native is returned as null, not as an empty map.
        if (map == null) {
            return null;
        } else {
            MyHashMap rMap = new MyHashMap();
            rMap.map = map;
            return rMap;
        }
    }

    @Override
    public void setVolume(float fTenor) {
        service.ensureClient();
        service.audioClient.setSelfVolume(fTenor);
    }

    @Override
    public void startCallForGame(int channelId, long sender, int dest,
            int bitrate, String session, int heartBeat, int bindCmd,
            int serverId, String sessionId) {
        service.ensureClient();
        service.audioClient.startGameCall(channelId, sender, dest, bitrate,
                session, heartBeat, bindCmd, serverId, sessionId);
        Log.d("ALLTAG", "Service startCallForGame");
    }

    @Override
    public void pauseCall(boolean pause) {
        service.ensureClient();
        service.audioClient.setPaused(pause);
    }

    @Override
    public void adjustUidVolume(boolean bYourSelf, int nUid, float fLevel) {
        service.ensureClient();
        service.audioClient.adjustUserVolume(bYourSelf, nUid, fLevel);
    }

    @Override
    public void switchSpeaker(boolean flag) {
        service.ensureClient();
        // Forwards the flag to setCanStopAuth. Speaker routing is done by setMicMuted.
        service.audioClient.setCanStopAuth(flag);
    }

    @Override
    public int[] getStats() {
        service.ensureClient();
        return service.audioClient.getWhoIsSaying();
    }

    @Override
    public void stopCall() {
        // With no client, one is created and then stopped at once. Clearing it lets the next call
        // start fresh and leaves StopAudioThread nothing to stop.
        service.ensureClient();
        service.audioClient.stop();
        service.audioClient = null;
        Log.d("ALLTAG", "Service stotCall");
    }

    @Override
    public void setMicMuted(boolean flag) {
        service.ensureClient();
        // Toggles speakerphone and AECM mode, not the microphone.
        service.audioClient.setSpeakerphone(flag);
    }

    @Override
    public void resumeCall() {
        service.ensureClient();
        service.audioClient.resume();
    }

    @Override
    public void setAutoGain(boolean flag) {
        service.ensureClient();
        // Toggles mute, not gain.
        service.audioClient.setMuted(flag);
    }

    @Override
    public float getPlaybackVolume() {
        service.ensureClient();
        return service.audioClient.getMyVolume();
    }

    @Override
    public int getRecordLevel() {
        service.ensureClient();
        return service.audioClient.getMyTxLevel2();
    }
}
