package com.zallarix.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the plugin framework stand-in (outside code): the results the plugins hand to the
 * engine, kept in order as "code:message" so a run can read what the engine was told.
 */
public class PluginResults {
	private final List<String> results = new ArrayList<String>();

	void add(final int code, final String msg) {
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				synchronized (results) {
					results.add(code + ":" + msg);
				}
			}
		});
	}

	public List<String> get() {
		synchronized (results) {
			return new ArrayList<String>(results);
		}
	}
}
