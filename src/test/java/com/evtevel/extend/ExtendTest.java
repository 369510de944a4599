/*
 * Exercises three helpers under Robolectric: fetchUrl against a loopback HTTP server, the web
 * browser activity built from its intent extras, and the advertising-id lookup, which must run off
 * the main thread. Each test builds its own inputs, so the tests share no state.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtendTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fetchUrlKeepsAFileUnlessForcedAndLeavesNoFileOnFailure() throws Exception {
		// Port 0 lets the system choose a free loopback port; the server answers /a.txt with the
		// body new and every other path with 404 and no body, which is what length -1 means.
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "new".getBytes(StandardCharsets.UTF_8);
			boolean found = exchange.getRequestURI().getPath().equals("/a.txt");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			File file = new File(tmp.getRoot(), "a.txt");
			Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));

			// With the third argument false the existing file is kept and the call still reports
			// success; with it true the file is overwritten.
			assertTrue(ExtendUtils.fetchUrl(base + "/a.txt", file.getPath(), false, false, true));
			assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			assertTrue(ExtendUtils.fetchUrl(base + "/a.txt", file.getPath(), true, false, true));
			assertEquals("new", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

			// A 404 into a folder that does not exist yet must return false and leave no file
			// behind.
			File missing = new File(tmp.getRoot(), "sub/b.txt");
			assertFalse(ExtendUtils.fetchUrl(base + "/b.txt", missing.getPath(), true, false, true));
			assertFalse(missing.exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void browserActivityLoadsTheUrlOfItsExtrasAndClosesOnItsButton() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DYWebBrowserActivity.class);
		intent.putExtra("url", "http://127.0.0.1/page.html");
		intent.putExtra("navBarOn", true);
		intent.putExtra("hideCloseBtn", false);
		intent.putExtra("useCache", false);
		DYWebBrowserActivity activity = Robolectric.buildActivity(DYWebBrowserActivity.class, intent)
				.setup().get();

		assertEquals("http://127.0.0.1/page.html", shadowOf(activity.webView).getLastLoadedUrl());
		// The useCache extra set to false is expected to become LOAD_NO_CACHE on the web view.
		assertEquals(WebSettings.LOAD_NO_CACHE, activity.webView.getSettings().getCacheMode());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The top bar is the first child of the content root's first child, and its second child
		// is the button that closes the activity.
		ViewGroup topBar = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		topBar.getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void advertisingIdIsRefusedOnTheMainThreadAndFailsWithoutPlayServices() throws Exception {
		// Called on the test's main thread, the lookup must refuse with IllegalStateException.
		try {
			AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication());
			fail();
		} catch (IllegalStateException expected) {
		}
		final Exception[] failure = new Exception[1];
		Thread lookup = new Thread(() -> {
			try {
				AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication());
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		lookup.start();
		// The lookup may need work done on the main looper, so the loop idles it while waiting up
		// to about 500 × 10 ms for the thread to end; without Play Services the test expects an
		// IOException.
		for (int i = 0; i < 500 && lookup.isAlive(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lookup.join(10);
		}
		assertTrue(failure[0] instanceof IOException);
	}
}
