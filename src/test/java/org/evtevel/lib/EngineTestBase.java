package org.evtevel.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import dygame.Engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts an engine activity and drives it as the engine does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class EngineTestBase {
    /** Stands in for GameActivity until the game's issue gives it. */
    public static class EngineActivity extends Cocos2dxActivity {
    }

    ActivityController<EngineActivity> ctl;
    EngineActivity act;

    EngineActivity start(Intent intent) {
        Engine.reset();
        ctl = Robolectric.buildActivity(EngineActivity.class, intent).setup();
        return act = ctl.get();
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

    /** The engine calls of these names, as text, in order; each checked to come on the GL thread. */
    static List<String> engine(String... names) {
        List<String> out = new ArrayList<>();
        for (Engine.Call c : Engine.calls()) {
            for (String n : names) {
                if (c.name.equals(n)) {
                    assertTrue(c + " on " + c.thread, c.onGLThread());
                    out.add(c.toString());
                }
            }
        }
        return out;
    }

    /** All calls of one name as text, whatever thread they came on. */
    static List<String> calls(String name) {
        List<String> out = new ArrayList<>();
        for (Engine.Call c : Engine.calls(name)) {
            out.add(c.toString());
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

    void click(android.app.AlertDialog d, int button) throws InterruptedException {
        d.getButton(button).performClick();
        idle();
    }

    static Object callArg(String name, int call, int arg) {
        return Engine.calls(name).get(call).args.get(arg);
    }

    static List<String> list(String... s) {
        return java.util.Arrays.asList(s);
    }
}
