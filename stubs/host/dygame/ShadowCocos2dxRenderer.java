/*
 * Each native renderer method only records its name and arguments in Engine's call list and does
 * no rendering.
 */
package dygame;

import org.evtevel.lib.Cocos2dxRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's renderer: records surface, frame, pause/resume and text calls.
 */
@Implements(Cocos2dxRenderer.class)
public class ShadowCocos2dxRenderer {

    @Implementation
    protected static void nativeInit() {
        Engine.record("nativeInit");
    }

    @Implementation
    protected static void nativeOnSurfaceChanged(int width, int height) {
        Engine.record("nativeOnSurfaceChanged", width, height);
    }

    @Implementation
    protected static void nativeRender() {
        Engine.record("nativeRender");
    }

    @Implementation
    protected static void nativeOnPause() {
        Engine.record("nativeOnPause");
    }

    @Implementation
    protected static void nativeOnResume() {
        Engine.record("nativeOnResume");
    }

    @Implementation
    protected static void nativeTextInserted(String oldText, String inserted, int start, int length) {
        Engine.record("nativeTextInserted", oldText, inserted, start, length);
    }

    @Implementation
    protected static void nativeTextDeleted(String oldText, int start, int count) {
        Engine.record("nativeTextDeleted", oldText, start, count);
    }

    @Implementation
    protected static void nativeTextReplaced(String oldText, String replacement, int start, int count,
            int length) {
        Engine.record("nativeTextReplaced", oldText, replacement, start, count, length);
    }
}
