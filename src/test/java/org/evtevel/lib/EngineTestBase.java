package org.evtevel.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import com.zallarix.rtspeech.*;
import com.zallarix.shenwu.GameActivity;
import dygame.Engine;
import java.util.*;
import java.util.concurrent.*;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Starts the game's activity and drives it as the engine does. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    static final int YES = AlertDialog.BUTTON_POSITIVE, NO = AlertDialog.BUTTON_NEGATIVE;
    static final int OK = Activity.RESULT_OK, CANCELED = Activity.RESULT_CANCELED;
    ActivityController<GameActivity> ctl;
    Cocos2dxActivity act;

    void start() {
        start(new Intent());
    }

    void start(Intent intent) {
        Engine.reset();
        ctl = Robolectric.buildActivity(GameActivity.class, intent).setup();
        act = ctl.get();
    }

    /** Unbinds the voice engine GameActivity binds. */
    @After
    public void unbindVoice() {
        RealtimeSpeechEngineJava.destroyEngine();
    }

    /** Runs r on the GL thread, as the engine calls Java, and waits for it and what it queued before. */
    void gl(final Runnable r) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        act.runOnGLThread(() -> { r.run(); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Lets the UI thread run what was posted, then the GL thread what that queued. */
    void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        gl(() -> { });
    }

    /** The engine calls of these names as text (only the arguments for one name), in order; each checked to come on the GL thread. */
    static List<String> engine(String... names) {
        List<String> out = new ArrayList<>();
        for (Engine.Call c : Engine.calls()) {
            for (String n : names) {
                if (c.name.equals(n)) {
                    assertTrue(c + " on " + c.thread, c.onGLThread());
                    out.add(names.length == 1 ? c.argsText() : c.toString());
                }
            }
        }
        return out;
    }

    /** Lets the UI thread run until count calls of name reached the engine (from other threads). */
    static void awaitEngine(String name, int count) throws InterruptedException {
        for (int i = 0; i < 500 && Engine.calls(name).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(name, Engine.calls(name).size() >= count);
    }

    void click(AlertDialog d, int button) throws InterruptedException {
        d.getButton(button).performClick();
        idle();
    }

    static List<String> list(String... s) {
        return Arrays.asList(s);
    }
}
