/*
 * Supplies the EGL config when GLSurfaceView sets up EGL, using the engine's sizes passed in
 * attrs. Those sizes must follow the order of the keys array, so attrs needs at least six entries.
 */
package org.evtevel.lib;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL config the engine asked for: red, green, blue, alpha, depth and stencil sizes.
 * An exact match wins; otherwise the first config with at least those sizes.
 */
final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

    final Cocos2dxActivity activity;
    final int[] attrs;

    EglConfigChooser(final Cocos2dxActivity activity, final int[] attrs) {
        this.activity = activity;
        this.attrs = attrs;
    }

    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
        // eglChooseConfig treats these sizes as minimums. The renderable-type entry limits matches
        // to configs usable with OpenGL ES 2.0.
        final int[] spec = {
                EGL10.EGL_RED_SIZE, attrs[0],
                EGL10.EGL_GREEN_SIZE, attrs[1],
                EGL10.EGL_BLUE_SIZE, attrs[2],
                EGL10.EGL_ALPHA_SIZE, attrs[3],
                EGL10.EGL_DEPTH_SIZE, attrs[4],
                EGL10.EGL_STENCIL_SIZE, attrs[5],
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        final int[] count = new int[1];
        // Called with a null array, this only counts the matching configs.
        egl.eglChooseConfig(display, spec, null, 0, count);
        if (count[0] <= 0) {
            // Throwing here makes GLSurfaceView fail to create its surface.
            throw new IllegalArgumentException("no EGL config matches the engine's attributes");
        }
        final EGLConfig[] configs = new EGLConfig[count[0]];
        // This second call fills the array that was sized from the count.
        egl.eglChooseConfig(display, spec, configs, count[0], count);
        final int[] keys = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};
        final int[] value = new int[1];
        for (EGLConfig config : configs) {
            boolean exact = true;
            // The loop stops at the first size that differs. For example, with attrs 8,8,8,8,24,8,
            // a config sized 8,8,8,8,24,16 fails on the stencil size and is not exact.
            for (int i = 0; i < keys.length && exact; i++) {
                egl.eglGetConfigAttrib(display, config, keys[i], value);
                exact = value[0] == attrs[i];
            }
            if (exact) {
                return config;
            }
        }
        // With no exact match, this returns EGL's first result, which still meets every minimum.
        return configs[0];
    }
}
