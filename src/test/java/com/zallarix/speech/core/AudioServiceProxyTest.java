/*
 * Checks that AudioServiceProxy, wrapped around the binder returned by a Robolectric-built
 * MyService, forwards IAudioService calls across that binder to the audio client.
 * ShadowAudioClient's static fields record the forwarded arguments and supply the values read
 * back.
 */
package com.zallarix.speech.core;

import static org.junit.Assert.*;

import com.zallarix.mobile.audioclient.MyService;
import com.zallarix.mobile.audioclient.ShadowAudioClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceProxyTest {

	@Test
	public void callsCrossTheBinder() throws Exception {
		MyService service = Robolectric.buildService(MyService.class).create().get();
		IAudioService proxy = new AudioServiceProxy(service.onBind(null));
		// Before any call is started, stats and settings both come back null.
		assertNull(proxy.getStats());
		assertNull(proxy.getSettings());
		proxy.startCallForGame(4, 0x0A000002L, 7000, 3, "assoc", 5, 12, 9, "dev");
		// The recorded call holds the nine passed arguments in order plus a trailing 40 that the
		// test did not pass.
		assertArrayEquals(new Object[] { 4, 0x0A000002L, 7000, 3, "assoc", 5, 12, 9, "dev", 40 }, ShadowAudioClient.call);
		ShadowAudioClient.speakers = new int[] { 7, 9 };
		ShadowAudioClient.levels.put(7, 30);
		ShadowAudioClient.levels.put(9, 5);
		// Speaker ids and per-speaker levels set on the shadow come back through getStats and as
		// the map inside getSettings.
		assertArrayEquals(new int[] { 7, 9 }, proxy.getStats());
		assertEquals(ShadowAudioClient.levels, proxy.getSettings().map);
		proxy.adjustUidVolume(false, 8, 0.25f);
		assertEquals(0.25f, ShadowAudioClient.uidVolumes.get(8), 0);
		proxy.setVolume(0.5f);
		assertEquals(0.5f, proxy.getPlaybackVolume(), 0);
		ShadowAudioClient.micLevel = 64;
		assertEquals(64, proxy.getRecordLevel());
		proxy.switchSpeaker(true);
		proxy.setMicMuted(true);
		proxy.setAutoGain(true);
		proxy.pauseCall(true);
		// The speaker, mic, auto-gain and pause toggles together must leave canStopAuth, muted and
		// pauseFlag set and aecmMode at 3.
		assertTrue(ShadowAudioClient.canStopAuth && ShadowAudioClient.muted && ShadowAudioClient.pauseFlag);
		assertEquals(3, ShadowAudioClient.aecmMode);
		proxy.resumeCall();
		assertFalse(ShadowAudioClient.paused);
		proxy.stopCall();
		assertNull(ShadowAudioClient.call);
	}
}
