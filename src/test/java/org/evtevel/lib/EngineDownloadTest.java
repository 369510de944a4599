/*
 * Tests the engine's download calls against a loopback HttpServer that serves a 10000-byte body at
 * /good.bin and 404 for every other path. Each test calls Cocos2dxHelper or the activity on the GL
 * thread through gl, waits for nativeAllDownloadQueueFinished with awaitEngine, then checks the
 * files on disk and the recorded engine calls. The shared hold latch lets a test keep every reply
 * pending, so a notification can be read while the download is still running.
 */
package org.evtevel.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import com.sun.net.httpserver.HttpServer;
import com.zallarix.shenwu.R;
import dygame.Engine;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.*;
import org.junit.*;
import org.robolectric.shadows.ShadowNotificationManager;

/** Downloads against a loopback server with one good file; every other path is missing. */
public class EngineDownloadTest extends EngineTestBase {
    HttpServer server;
    String good;
    String missing;
    final byte[] body = new byte[10000];
    /**
     * A count of zero lets each request answer at once; a latch of one holds every reply until it
     * counts down, and each request waits at most 5 s.
     */
    volatile CountDownLatch hold = new CountDownLatch(0);

    @Before
    public void serve() throws Exception {
        // Seed 1 fills the body with the same bytes on every run.
        new java.util.Random(1).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().equals("/good.bin");
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        good = base + "good.bin";
        missing = base + "missing.bin";
        // Runs after the server is up; start also clears the engine record left by the previous
        // test.
        start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadQueue() throws Exception {
        File dir = act.getFilesDir();
        gl(() -> Cocos2dxHelper.downloadByQueue(new String[] {good, missing}, dir.getPath(), new String[] {"a.bin", "b.bin"}));
        awaitEngine("nativeAllDownloadQueueFinished", 1);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        // The failed b.bin must leave no file, and a.bin must leave no .part file behind.
        assertFalse(new File(dir, "b.bin").exists() || new File(dir, "a.bin.part").exists());
        assertEquals(list("nativeDownloadSuccessOne(\"" + good + "\")", "nativeDownloadFailedOne(\"" + missing + "\")",
                "nativeAllDownloadQueueFinished()"),
                engine("nativeDownloadSuccessOne", "nativeDownloadFailedOne", "nativeAllDownloadQueueFinished"));
        List<Engine.Call> progress = Engine.calls("nativeDownloadOnProgress");
        // The last progress value is 50 when one of the two files has downloaded.
        assertEquals(50f, progress.get(progress.size() - 1).args.get(0));
        // Called only for its check that every progress call came on the GL thread.
        engine("nativeDownloadOnProgress");
    }

    @Test
    public void downloadFilesAndFetchUrl() throws Exception {
        File dir = new File(act.getFilesDir(), "files");
        gl(() -> act.downloadFiles(dir.getPath(), new String[] {good}));
        awaitEngine("nativeAllDownloadQueueFinished", 1);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "good.bin").toPath()));
        File fetched = new File(act.getFilesDir(), "fetched/page.bin");
        gl(() -> Cocos2dxHelper.fetchUrlToFile(good, fetched.getPath(), true));
        // Waits on the file itself, polling up to 500 times at 10 ms each.
        for (int i = 0; i < 500 && fetched.length() < body.length; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(body, Files.readAllBytes(fetched.toPath()));
    }

    @Test
    public void backgroundDownloadShowsNotification() throws Exception {
        Cocos2dxHelper.retrieveAppWorkPath("com.zallarix.shenwu");
        ShadowNotificationManager nm = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE));
        // Holding the replies keeps the download running while the first notification is read.
        hold = new CountDownLatch(1);
        String[] urls = {good, missing};
        gl(() -> Cocos2dxHelper.downloadByQueueBackgroundInternal(urls, "dl", true, "Update", "Downloading",
                "Cancel", "Retry later", "", R.drawable.icon, new String[] {"a.bin", "b.bin"}));
        Notification n = nm.getAllNotifications().get(0);
        assertEquals(list("Update", "Downloading", "" + R.drawable.icon),
                list(shadowOf(n).getContentTitle().toString(), shadowOf(n).getContentText().toString(), "" + n.icon));
        hold.countDown();
        awaitEngine("nativeAllDownloadQueueFinished", 1);
        // With one URL failed, the notification text turns to the retry text; this polls for up to
        // 5 s.
        for (int i = 0; i < 500 && !"Retry later".equals(text(nm)); i++) {
            Thread.sleep(10);
        }
        assertEquals("Retry later", text(nm));
        assertTrue(new File(Cocos2dxHelper.sResourcePath + "dl/a.bin").exists());
        gl(() -> Cocos2dxHelper.downloadByQueueBackgroundInternal(new String[] {good}, "dl", false, "Update",
                "Downloading", "Cancel", "Retry later", "", R.drawable.icon, new String[] {"c.bin"}));
        // The count is two because the record still holds the first run's finish call.
        awaitEngine("nativeAllDownloadQueueFinished", 2);
        for (int i = 0; i < 500 && nm.size() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, nm.size());
    }

    static String text(ShadowNotificationManager nm) {
        // Concatenating with an empty string turns a null content text into "null" instead of
        // throwing.
        return "" + shadowOf(nm.getAllNotifications().get(0)).getContentText();
    }
}
