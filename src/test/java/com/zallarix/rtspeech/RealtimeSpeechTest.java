/*
 * Drives the static voice-call API of RealtimeSpeechEngineJava under Robolectric and checks what
 * reaches ShadowAudioClient's static fields. Each test first binds the engine to a live MyService.
 * Each test then ends by stopping speech and destroying the engine, so the next test starts with
 * no call running. One test follows a call from start to stop. The other checks the answers given
 * with no call running, and how a manual pause outlasts the try-pause and try-resume calls.
 */
package com.zallarix.rtspeech;

import static com.zallarix.rtspeech.RealtimeSpeechEngineJava.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.zallarix.mobile.audioclient.MyService;
import com.zallarix.mobile.audioclient.ShadowAudioClient;
import com.zallarix.speech.SpeechSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealtimeSpeechTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bind() {
		SpeechSdk.init(Robolectric.buildActivity(Activity.class).setup().get());
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// Binding to MyService hands back the created service's own binder, so the engine talks to
		// it in-process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MyService.class),
				new ComponentName(app, MyService.class), service.onBind(null));
		initEngine(app);
		// Runs the posted bind callback, so the connection exists before a test calls in.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		static_rtStopSpeech();
		destroyEngine();
	}

	int start() {
		// Fixed arguments shared by both tests; the recorded call below shows how each one is
		// passed on.
		return static_rtStartSpeech("10.0.0.2", 7000, 3, "assoc", 5, 12, 9, "dev", 4);
	}

	@Test
	public void startsAndDrivesTheCall() {
		assertEquals(0, start());
		// The address is packed big-endian: 10·2^24 + 2 = 0x0A000002.
		assertArrayEquals(new Object[] { 4, 0x0A000002L, 7000, 3, "assoc", 5, 12, 9, "dev", 40 }, ShadowAudioClient.call);
		assertEquals(3, ShadowAudioClient.aecmMode);
		assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		// A second start during a live call answers 1 rather than 0.
		assertEquals(1, start());
		assertEquals(0, static_rtSwitchSpeaker(0));
		// Speaker on gives mode 3; speaker off gives mode 1.
		assertEquals(1, ShadowAudioClient.aecmMode);
		assertEquals(0, static_rtAdjustPlayVolume(1, 8, 0.5f));
		// The second argument, 8, shows up as key -9 in the shadow's volume map.
		assertEquals(0.5f, ShadowAudioClient.uidVolumes.get(-9), 0);
		static_rtPausePlay();
		// Pausing play writes 0 under key -1, and resuming restores the last volume set, 0.5.
		assertEquals(0f, ShadowAudioClient.uidVolumes.get(-1), 0);
		static_rtResumePlay();
		assertEquals(0.5f, ShadowAudioClient.uidVolumes.get(-1), 0);
		assertEquals(0, static_rtAdjustRecordVolume(0.8f));
		static_rtPauseRecord();
		assertEquals(0f, ShadowAudioClient.selfVolume, 0);
		static_rtResumeRecord();
		assertEquals(0.8f, ShadowAudioClient.selfVolume, 0);
		ShadowAudioClient.micLevel = 64;
		// A raw mic level of 64 is reported as 10.
		assertEquals(10, static_rtGetCurrentRecordVolume());
		ShadowAudioClient.speakers = new int[] { 7, 9 };
		// The speaker list is padded with zeros to six slots.
		assertArrayEquals(new int[] { 7, 9, 0, 0, 0, 0 }, static_rtGetCurrentSpeakers());
		// The Ex form hands out one speaker per call and 0 once they run out.
		assertEquals(7, static_rtGetCurrentSpeakersEx());
		assertEquals(9, static_rtGetCurrentSpeakersEx());
		assertEquals(0, static_rtGetCurrentSpeakersEx());
		assertEquals(0, static_rtPauseCall());
		assertTrue(ShadowAudioClient.paused);
		assertEquals(0, static_rtResumeCall());
		assertFalse(ShadowAudioClient.paused);
		assertEquals(0, static_rtStopSpeech());
		assertNull(ShadowAudioClient.call);
	}

	@Test
	public void answersBeforeStartAndKeepsAManualPause() {
		// With no call running, the volume setters answer -1 and the getters answer zeros.
		assertEquals(-1, static_rtAdjustPlayVolume(1, 8, 0.5f));
		assertEquals(-1, static_rtAdjustRecordVolume(0.5f));
		assertEquals(0, static_rtGetCurrentRecordVolume());
		assertArrayEquals(new int[6], static_rtGetCurrentSpeakers());
		assertEquals(0, static_rtGetCurrentSpeakersEx());
		// Adding 6 to the seven results gives -1 only if they sum to -7, as when each answers -1.
		assertEquals(-1, static_rtPauseCall() + static_rtPausePlay() + static_rtPauseRecord()
				+ static_rtResumeCall() + static_rtResumePlay() + static_rtResumeRecord() + static_rtSwitchSpeaker(1) + 6);
		// The two try calls likewise sum to -2 here.
		assertEquals(-1, tryPauseCall() + tryResumeCall() + 1);
		// Stopping with no call answers 1, and no audio client was ever initialised.
		assertEquals(1, static_rtStopSpeech());
		assertEquals(0, ShadowAudioClient.initCount);
		start();
		// Try-pause and try-resume answer 1 when they change the state.
		assertEquals(1, tryPauseCall());
		assertTrue(ShadowAudioClient.paused);
		assertEquals(1, tryResumeCall());
		assertFalse(ShadowAudioClient.paused);
		static_rtPauseCall();
		// After a manual pause, both try calls answer 0 and the call stays paused.
		assertEquals(0, tryPauseCall());
		assertEquals(0, tryResumeCall());
		assertTrue(ShadowAudioClient.paused);
	}
}
