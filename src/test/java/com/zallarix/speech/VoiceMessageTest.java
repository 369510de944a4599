/*
 * Robolectric tests for the voice-message layer, covering three paths. Recording reads a scripted
 * ShadowAudioRecord source, playback converts AMR to WAV through ShadowMediaPlayer, and upload and
 * download run over HTTP against a local SpeechServer. Engine entry points run through engine(),
 * which submits them to one background executor thread. The engine's callbacks are read back with
 * ShadowSimpleSpeechEngineJava's await and calls. Before each test, setUp clears the static
 * engine, initialises the SDK on a fresh activity and hooks the media player shadow; tearDown
 * stops the server and the executor.
 */
package com.zallarix.speech;

import static com.zallarix.speech.ShadowSimpleSpeechEngineJava.await;
import static com.zallarix.speech.ShadowSimpleSpeechEngineJava.calls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A single worker thread, so every engine call within a test runs on the same thread in
	 * submission order.
	 */
	ExecutorService gl = Executors.newSingleThreadExecutor();
	Activity activity;
	/**
	 * Shadow of the most recently created MediaPlayer, set by the create listener in setUp; when a
	 * test plays several times, only the latest player is visible here.
	 */
	ShadowMediaPlayer player;
	SpeechServer server;

	@Before
	public void setUp() throws Exception {
		// Clears the static engine field so each test begins without an engine left over from an
		// earlier one.
		SimpleSpeechEngineJava.engine = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SpeechSdk.init(activity);
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player = shadow);
		// Every media source reports a 1000 ms duration with no preparation delay, so idling the
		// main looper for two seconds later reaches completion.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		server = new SpeechServer();
	}

	@After
	public void tearDown() {
		server.stop();
		gl.shutdownNow();
	}

	/** Runs a call on the engine's thread, which has no Looper. */
	<T> T engine(Callable<T> call) throws Exception {
		return gl.submit(call).get();
	}

	@Test
	public void recordsSkippingLeadingSilenceAndSavesTheTake() throws Exception {
		AtomicInteger reads = new AtomicInteger();
		// Scripted input: read 1 is a full buffer of silence, read 2 is a full buffer of 7s, and
		// every later read returns 0 bytes.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				int n = reads.incrementAndGet();
				Arrays.fill(data, offset, offset + size, (byte) (n == 2 ? 7 : 0));
				return n <= 2 ? size : 0;
			}
		});
		String path = tmp.getRoot() + "/take.amr";
		assertEquals(0, (int) engine(() -> SimpleSpeechEngineJava.static_startRecord(path)));
		// Only the second, non-silent read is delivered: the chunk starts with 7, so the leading
		// all-zero buffer was dropped.
		byte[] chunk = (byte[]) await(1, "onRecordData")[1];
		assertEquals(512, chunk.length);
		assertEquals(7, chunk[0]);
		assertEquals(0, (int) engine(() -> SimpleSpeechEngineJava.static_endRecord(0)));
		assertEquals(path, await(1, "onRecordSave")[1]);
		byte[] saved = Files.readAllBytes(new File(path).toPath());
		// The saved take holds six bytes ahead of the single 512-byte chunk, so byte 6 is the
		// first recorded sample and must be 7.
		assertEquals(6 + 512, saved.length);
		assertEquals(7, saved[6]);
		assertEquals(1, calls("onRecordData").size());
		// With the take already ended, pause and restart both report -1.
		assertEquals(-1, (int) engine(SimpleSpeechEngineJava::static_pauseRecord));
		assertEquals(-1, (int) engine(SimpleSpeechEngineJava::static_restartRecord));
		engine(() -> { SimpleSpeechEngineJava.static_setRecordTimeLimit(60); return 0; });
		assertEquals(60, (int) engine(SimpleSpeechEngineJava::static_getRecordTimeLimit));
		// a stop right after the start ends the take: the recorder stops reading
		reads.set(10);
		// The counter was moved past 2 beforehand, so any read during this take returns 0 bytes.
		engine(() -> SimpleSpeechEngineJava.static_startRecord(path) + SimpleSpeechEngineJava.static_endRecord(0));
		Thread.sleep(200);
		int settled = reads.get();
		Thread.sleep(200);
		assertEquals(settled, reads.get());
	}

	@Test
	public void playsConvertedOnceTogglesAndEnds() throws Exception {
		String amr = tmp.getRoot() + "/in.amr";
		// Encodes 800 zero bytes of PCM into an AMR file, giving playback a real encoded input to
		// convert.
		engine(() -> { SimpleSpeechEngineJava.getInstance().changePcmDataToEncAmrAndSave(new byte[800], 800, amr); return 0; });
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsMusicActive(true);
		// With music reported active and resume set to 1, the last broadcast after playback ends
		// carries togglepause, unlike the pause seen in playRules with resume 0.
		engine(() -> SimpleSpeechEngineJava.static_setResumeBackgroundMusicAfterSpeech(1));
		assertEquals(0, (int) engine(() -> SimpleSpeechEngineJava.static_startPlay(amr, 0)));
		assertEquals(State.STARTED, player.getState());
		// Playback goes through a converted copy written beside the input at the same path plus
		// .wav, which must start with a RIFF header.
		assertEquals("RIFF", new String(Files.readAllBytes(new File(amr + ".wav").toPath()), 0, 4, "US-ASCII"));
		// startPlay on the file that is already playing stops it instead of restarting, and still
		// returns 0.
		assertEquals(0, (int) engine(() -> SimpleSpeechEngineJava.static_startPlay(amr, 0)));
		assertEquals(State.STOPPED, player.getState());
		engine(() -> SimpleSpeechEngineJava.static_startPlay(amr, 0));
		// Across three starts of the same AMR file, conversion is recorded only once.
		assertEquals(1, calls("changeEncAmrToPcmAndSave").size());
		engine(SimpleSpeechEngineJava::static_pausePlay);
		assertEquals(State.PAUSED, player.getState());
		engine(SimpleSpeechEngineJava::static_restartPlay);
		engine(() -> { SimpleSpeechEngineJava.static_setPlayVolume(0.5f); return 0; });
		assertEquals(0.5f, player.getLeftVolume(), 0);
		// Idling two seconds runs past the 1000 ms duration set in setUp, which completes playback
		// and fires onPlayEnd.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(1, "onPlayEnd");
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("togglepause", sent.get(sent.size() - 1).getStringExtra("command"));
	}

	@Test
	public void playRules() throws Exception {
		File wav = tmp.newFile("a.wav");
		shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		engine(() -> SimpleSpeechEngineJava.static_setResumeBackgroundMusicAfterSpeech(0));
		// A .wav path is played directly, with no AMR conversion recorded.
		assertEquals(0, (int) engine(() -> SimpleSpeechEngineJava.static_startPlay(wav.getPath(), 0)));
		assertEquals(State.STARTED, player.getState());
		assertTrue(calls("changeEncAmrToPcmAndSave").isEmpty());
		engine(SimpleSpeechEngineJava::static_endPlay);
		assertEquals(State.STOPPED, player.getState());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("pause", sent.get(sent.size() - 1).getStringExtra("command"));
		// A path with no file behind it gives -3.
		assertEquals(-3, (int) engine(() -> SimpleSpeechEngineJava.static_startPlay(tmp.getRoot() + "/no.wav", 0)));
	}

	@Test
	public void uploadsThenDownloads() throws Exception {
		File file = tmp.newFile("up.amr");
		byte[] bytes = new byte[10000];
		// The last byte is made non-zero so that a truncated round trip fails the final byte
		// comparison.
		bytes[9999] = 9;
		Files.write(file.toPath(), bytes);
		String path = file.getPath();
		engine(() -> SimpleSpeechHttpEngineJava.static_uploadFile(path, server.url("/up"), 5000));
		// Waits for the onUpload callback reporting 100 for this path; its fourth argument is the
		// id the server returned, used below as the download path.
		String id = (String) await(2, "onUpload", path, 100)[3];
		List<Object[]> upload = calls("onUpload");
		// Four progress callbacks arrive for the 10000-byte file, with 100 reported twice.
		assertEquals(Arrays.asList(40, 81, 100, 100), Arrays.asList(upload.get(0)[2], upload.get(1)[2], upload.get(2)[2], upload.get(3)[2]));
		assertEquals("shenwu-local", server.fields.get("appKey"));
		assertEquals("0", server.fields.get("type"));
		String url = server.url("/" + id);
		String dst = tmp.getRoot() + "/down.amr";
		engine(() -> SimpleSpeechHttpEngineJava.static_downloadFile(url, dst, 5000));
		await(2, "onDownload", url, 100);
		assertArrayEquals(bytes, Files.readAllBytes(new File(dst).toPath()));
	}

	/**
	 * Sets the server's reply body and HTTP status, runs the upload thread synchronously through
	 * run(), and returns the code from the last onUpload callback recorded for the path.
	 */
	int upload(String path, String reply, int status) {
		server.reply = reply;
		server.status = status;
		new SpeechUploadThread(SimpleSpeechHttpEngineJava.getInstance(), path, server.url("/up"), 5000).run();
		List<Object[]> done = calls("onUpload", path);
		return (Integer) done.get(done.size() - 1)[2];
	}

	@Test
	public void uploadRepliesAndDownloadFailure() throws Exception {
		String path = tmp.newFile("r.amr").getPath();
		Files.write(new File(path).toPath(), new byte[100]);
		// As asserted: "3,bad" maps to -3 while "-5,bad" stays -5; "00,x" gives Upload_BaseError;
		// "7" (no comma), "0," (nothing after the comma) and "error,x" (non-numeric) give
		// Upload_Error; status 500 gives Upload_BaseError even with body "0,x".
		assertEquals(-3, upload(path, "3,bad", 200));
		assertEquals(-5, upload(path, "-5,bad", 200));
		assertEquals(SimpleSpeechHttpEngineJava.Upload_BaseError, upload(path, "00,x", 200));
		assertEquals(SimpleSpeechHttpEngineJava.Upload_Error, upload(path, "7", 200));
		assertEquals(SimpleSpeechHttpEngineJava.Upload_Error, upload(path, "0,", 200));
		assertEquals(SimpleSpeechHttpEngineJava.Upload_Error, upload(path, "error,x", 200));
		assertEquals(SimpleSpeechHttpEngineJava.Upload_BaseError, upload(path, "0,x", 500));
		String url = server.url("/v404");
		// DownloadTask also runs synchronously; fetching /v404 reports Upload_BaseError through
		// onDownload.
		new DownloadTask(url, tmp.getRoot() + "/x", 5000).run();
		assertEquals(SimpleSpeechHttpEngineJava.Upload_BaseError, calls("onDownload", url).get(0)[2]);
	}
}
