/*
 * A thin pass-through with no Java-side state. Each renderer callback goes straight to a native
 * call on the render thread, and the GL10 and EGLConfig arguments are ignored.
 */
package org.evtevel.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL thread's surface events, frames, pause/resume and text edits to the engine.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

    /**
     * GLSurfaceView calls this again whenever the EGL context is recreated, so nativeInit may run
     * more than once.
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        nativeInit();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // Width and height are the new surface size in pixels.
        nativeOnSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        // Runs once per frame, either continuously or on request, depending on the view's render
        // mode.
        nativeRender();
    }

    private static native void nativeInit();

    private static native void nativeOnSurfaceChanged(int width, int height);

    private static native void nativeRender();

    /**
     * The renderer never calls these itself; they are package-private so other classes here can
     * reach the engine.
     */
    static native void nativeOnPause();

    static native void nativeOnResume();

    static native void nativeTextInserted(String oldText, String inserted, int start, int length);

    static native void nativeTextDeleted(String oldText, int start, int count);

    static native void nativeTextReplaced(String oldText, String replacement, int start, int count,
                                          int length);
}
