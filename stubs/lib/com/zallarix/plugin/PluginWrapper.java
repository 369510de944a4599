package com.zallarix.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the maker's plugin framework entry (outside code): keeps the context and the GL
 * view the plugins report on, and runs their results on the GL thread as the framework does.
 */
public class PluginWrapper {
	static Context sContext = null;
	static GLSurfaceView sGLSurfaceView = null;

	public static void init(Context context) {
		sContext = context;
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		sGLSurfaceView = view;
	}

	static void runOnGLThread(Runnable r) {
		if (sGLSurfaceView != null) {
			sGLSurfaceView.queueEvent(r);
		} else {
			r.run();
		}
	}
}
