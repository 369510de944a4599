/*
 * Drives the large-image viewer end to end under Robolectric: PNGs are written to the cache
 * folder, the demo activity is opened with a list of ImageInfo and the grid cell it was tapped
 * from, and the tests read its pager, pages, dot row, dialog and zoom transform. The image loader
 * works on its own threads, so helpers sleep and idle the main looper until pages settle, and the
 * loader singleton is destroyed after each test so the next starts fresh.
 */
package com.zallarix.lib.showlargeimage.showimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarix.lib.showlargeimage.LargeImageApplication;
import com.zallarix.lib.showlargeimage.demo.BrowserLargeImageActivity;
import com.zallarix.lib.showlargeimage.util.BitmapUtils;
import com.zallarix.lib.showlargeimage.util.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The demo screen's jobs: open, pages, long-press dialog, back. Test #opensFromGridCell prints
 * what the screen shows (README "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @After
    public void stopLoader() {
        ImageLoader.getInstance().destroy();
    }

    static String writePng(String name, int w, int h, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    static ImageShowActivity open(int position, int cols, String... urls) {
        ArrayList<ImageInfo> infos = new ArrayList<>();
        for (String url : urls) {
            ImageInfo info = new ImageInfo();
            info.url = url;
            infos.add(info);
        }
        // The extras describe the tapped grid cell: at (10, 20), 100×100, in a grid of cols
        // columns spaced 4 across and 6 down; with cols 0 the tests expect no zoom transform.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserLargeImageActivity.class)
                .putParcelableArrayListExtra("urls", infos).putExtra("position", position)
                .putExtra("locationX", 10).putExtra("locationY", 20).putExtra("width", 100)
                .putExtra("height", 100).putExtra("cols", cols)
                .putExtra("horizontalSpacing", 4).putExtra("verticalSpacing", 6);
        return Robolectric.buildActivity(BrowserLargeImageActivity.class, intent).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles until every page's progress bar is gone (the loader runs on its own threads). */
    static void awaitPages(ImageShowActivity a) throws InterruptedException {
        // Up to 250 rounds of a 20 ms real sleep plus 20 ms of looper time, about 10 s, before
        // failing.
        for (int i = 0; i < 250 && !pagesLoaded(a); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue("pages still loading", pagesLoaded(a));
    }

    static boolean pagesLoaded(ImageShowActivity a) {
        for (AlbumItemInfo item : a.albumItems) {
            // A page without a progress bar counts as loaded.
            if (item.progressBar != null && item.progressBar.getVisibility() != View.GONE) return false;
        }
        return true;
    }

    static ImageItemHolder page(ImageShowActivity a, int i) {
        ViewPagerFixed pager = a.layout.getViewPagerFixed();
        // Pager children may not be in page order, so a page is found by its content view's tag
        // being that page's album item; null when no child matches.
        for (int c = 0; c < pager.getChildCount(); c++) {
            ImageItemHolder h = (ImageItemHolder) pager.getChildAt(c);
            View content = h.getImageView() != null ? h.getImageView() : h.getWebView();
            if (content.getTag() == a.albumItems.get(i)) return h;
        }
        return null;
    }

    static Bitmap bitmapOf(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    static boolean dotSelected(ImageShowActivity a, int i) {
        // The dot row is the layout's third child; a selected dot is recognised by its centre
        // pixel being white.
        Bitmap b = bitmapOf((ImageView) ((LinearLayout) a.layout.getChildAt(2)).getChildAt(i));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.WHITE;
    }

    static void touch(View v, long holdMs) {
        // A press held for holdMs: 1000 ms serves as a long press and 0 as a tap, and 500 ms of
        // looper time afterwards lets click handlers and animations run.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    @Test
    public void opensFromGridCell() throws Exception {
        // The middle image is a bare local path and 20×400, which the test expects to be shown in
        // a web view rather than a PhotoView.
        String[] urls = {"file://" + writePng("a.png", 40, 30, Color.RED),
                writePng("long.png", 20, 400, Color.GREEN), "file://" + writePng("c.png", 50, 50, Color.BLUE)};
        ImageShowActivity a = open(1, 3, urls);
        ViewPagerFixed pager = a.layout.getViewPagerFixed();
        awaitPages(a);
        // The opening animation starts from the grid cell given in the extras; once it is done the
        // animated view is hidden and the pager shows the requested page.
        ViewRect from = a.smoothImageView.transform.startRect;
        assertEquals("[left:10.0 top:20.0 width:100.0 height:100.0]", from.toString());
        assertEquals(View.GONE, a.smoothImageView.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        System.out.println("pager: visible, " + pager.getAdapter().getCount() + " pages, showing page "
                + pager.getCurrentItem() + " (zoomed in from grid cell " + from + ")");
        StringBuilder dots = new StringBuilder("dots:");
        for (int i = 0; i < 3; i++) {
            ImageItemHolder h = page(a, i);
            String name = urls[i].substring(urls[i].lastIndexOf('/') + 1);
            Bitmap b = h.getImageView() == null ? null : bitmapOf(h.getImageView());
            System.out.println("page " + i + ": " + (b != null ? "PhotoView showing " + name + " " + b.getWidth() + "x"
                    + b.getHeight() : "ZoomableWebView showing " + name + " (oversize, local file)"));
            dots.append(dotSelected(a, i) ? " selected" : " unselected");
            assertEquals(i == 1, dotSelected(a, i));
        }
        System.out.println(dots);
        assertNotNull(page(a, 1).getWebView());

        // Without columns there is no zoom transform, yet the current page and dot still follow
        // position.
        ImageShowActivity flat = open(2, 0, urls);
        assertNull(flat.smoothImageView.transform);
        assertEquals(2, flat.layout.getViewPagerFixed().getCurrentItem());
        assertTrue(dotSelected(flat, 2));
    }

    @Test
    public void pagesLoadByKindAndPaging() throws Exception {
        String a = "file://" + writePng("a.png", 40, 30, Color.RED);
        String longPath = writePng("long.png", 20, 400, Color.GREEN);
        // The four pages cover a small file URL, a tall local path, a missing file and a URL whose
        // name carries _size20x400; the missing one is expected to end with a 64-pixel-wide
        // default bitmap.
        String missing = "file:///no/such.png";
        String longUrl = "file://" + writePng("w_size20x400", 20, 400, Color.BLUE);
        ImageShowActivity act = open(1, 0, a, longPath, missing, longUrl);
        awaitPages(act);
        PhotoView first = page(act, 0).getImageView();
        // The bar goes when all bytes are read, just before the loaded bitmap replaces the default.
        for (int i = 0; i < 250 && bitmapOf(first).getWidth() != 40; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(40, bitmapOf(first).getWidth());
        // The key is built from the URL, true and the screen size, and the page must show the very
        // bitmap held under it.
        Bitmap cached = LargeImageApplication.getInstance().getCachedBitmap(BitmapUtils.buildCacheKey(a, true,
                ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()));
        assertSame(cached, bitmapOf(first));
        ZoomableWebView web = page(act, 1).getWebView();
        assertNull(page(act, 1).getImageView());
        // The tall local path is loaded as HTML embedding the file at full width; the tall URL is
        // instead shown from the image loader's disk-cache file.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(longPath + "\" style=\"width:100%"));
        assertEquals(64, bitmapOf(page(act, 2).getImageView()).getWidth());
        String cacheFile = ImageLoader.getInstance().getDiskCache().get(longUrl).getPath();
        assertTrue(shadowOf(page(act, 3).getWebView()).getLastLoadDataWithBaseURL().data.contains(cacheFile));

        ImagePagerAdapter adapter = (ImagePagerAdapter) act.layout.getViewPagerFixed().getAdapter();
        PhotoView fresh = new PhotoView(act);
        // Displaying an already cached URL again reuses the same bitmap instance.
        adapter.displayImage(a, fresh, null);
        assertSame(cached, bitmapOf(fresh));

        // Changing page moves the selected dot and puts that page's bitmap into the animated view,
        // ready for a zoom-out.
        act.layout.getViewPagerFixed().setCurrentItem(2);
        assertTrue(dotSelected(act, 2));
        assertFalse(dotSelected(act, 1));
        assertEquals(64, bitmapOf(act.smoothImageView).getWidth());
        act.layout.getViewPagerFixed().setCurrentItem(0);
        assertSame(cached, bitmapOf(act.smoothImageView));
    }

    @Test
    public void longPressSavesThroughDialog() throws Exception {
        String a = "file://" + writePng("a.png", 40, 30, Color.RED);
        String local = writePng("b.png", 30, 30, Color.GREEN);
        ImageShowActivity act = open(0, 0, a, local);
        awaitPages(act);
        // A long press on the local-path page opens no dialog; on the URL page it opens a list of
        // two items.
        touch(page(act, 1).getImageView(), 1000);
        assertNull(act.dialog);
        touch(page(act, 0).getImageView(), 1000);
        assertTrue(act.dialog.isShowing());
        ListView list = act.dialog.listView;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("保存到手机", list.getAdapter().getItem(0));
        assertEquals("举报", list.getAdapter().getItem(1));
        // Picking the first item saves the image under a 14-digit name with .png in the picture
        // cache folder, as many bytes as the loader's disk-cache copy, and closes the dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(act.dialog.isShowing());
        File[] saved = new File(StoragePaths.getPictureCacheDir()).listFiles((d, n) -> n.matches("\\d{14}\\.png"));
        assertEquals(1, saved.length);
        assertEquals(ImageLoader.getInstance().getDiskCache().get(a).length(), saved[0].length());

        touch(page(act, 0).getImageView(), 1000);
        assertTrue(act.dialog.isShowing());
        // The second item only has to close the dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(act.dialog.isShowing());
    }

    @Test
    public void backZoomsOutToCellThenFinishes() throws Exception {
        String[] urls = new String[4];
        for (int i = 0; i < 4; i++) urls[i] = "file://" + writePng(i + ".png", 40, 30, Color.RED);
        // Four images in a 2-column grid, opened from cell 0 at (10, 20).
        ImageShowActivity act = open(0, 2, urls);
        awaitPages(act);
        act.layout.getViewPagerFixed().setCurrentItem(3);
        idle(100);
        // A tap on page 3 starts the zoom back: the animated view appears and the pager hides.
        touch(page(act, 3).getImageView(), 0);
        assertEquals(View.VISIBLE, act.smoothImageView.getVisibility());
        assertEquals(View.GONE, act.layout.getViewPagerFixed().getVisibility());
        // After the animation the end rect is page 3's cell, row 1 and column 1 counting from 0:
        // left 10 + (100 + 4) = 114 and top 20 + (100 + 6) = 126, and the activity finishes.
        idle(1000);
        // row 1 -> 2 and column 0 -> 1 of a 2-column grid
        assertEquals("[left:114.0 top:126.0 width:100.0 height:100.0]", act.smoothImageView.transform.endRect.toString());
        assertTrue(act.isFinishing());

        // Without a grid the test presses back twice before the activity is expected to finish.
        ImageShowActivity flat = open(0, 0, urls[0]);
        flat.onBackPressed();
        flat.onBackPressed();
        assertTrue(flat.isFinishing());

        ImageShowActivity old = open(0, 2, urls[0]);
        // The SDK level is set to GINGERBREAD_MR1 for the back press and restored in finally so
        // later code sees the real level; on that level the layout fades with an AlphaAnimation
        // and the activity finishes only when the fade's end listener runs, called here by hand.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.GINGERBREAD_MR1);
        try {
            old.onBackPressed();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        Animation fade = old.layout.getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        assertFalse(old.isFinishing());
        ((Animation.AnimationListener) ReflectionHelpers.getField(fade, "mListener")).onAnimationEnd(fade);
        assertTrue(old.isFinishing());
    }
}
