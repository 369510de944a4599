/*
 * Checks, without opening the viewer, the rules its screens rely on: reading an image size out of
 * a path, cache keys, what counts as a local path, size under EXIF rotation, when an image is
 * oversize for the screen, and where files are stored or saved. Loader state is destroyed after
 * each test.
 */
package com.zallarix.lib.showlargeimage.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarix.lib.showlargeimage.LargeImageApplication;
import com.zallarix.lib.showlargeimage.showimage.AlbumItemInfo;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ImageSize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the viewer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {

    @After
    public void stopLoader() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Formats a size as WxH, or null when none was found, so assertions compare plain strings.
     */
    static String size(ImageSize s) {
        return s == null ? null : s.getWidth() + "x" + s.getHeight();
    }

    @Test
    public void pathRules() {
        // A size token after _size is read even with a fractional width, giving 640x480; with two
        // tokens the flag picks the first when true and the last when false; a token followed by
        // an extension, no token, or an empty path give null.
        assertEquals("640x480", size(BitmapUtils.parseSizeFromPath("http://h/pic_size640.5x480", true)));
        assertEquals("1x2", size(BitmapUtils.parseSizeFromPath("a_size1x2#b_size30x40", true)));
        assertEquals("30x40", size(BitmapUtils.parseSizeFromPath("a_size1x2#b_size30x40", false)));
        assertNull(BitmapUtils.parseSizeFromPath("pic_size640x480.jpg", true));
        assertNull(BitmapUtils.parseSizeFromPath("pic.jpg", true));
        assertNull(BitmapUtils.parseSizeFromPath("", true));

        // The key is the path plus _WxH, whatever the flag.
        assertEquals("/x.jpg_100x200", BitmapUtils.buildCacheKey("/x.jpg", true, 100, 200));
        assertEquals("/x.jpg_100x200", BitmapUtils.buildCacheKey("/x.jpg", false, 100, 200));

        assertTrue(BitmapUtils.isLocalPath("/sdcard/a.jpg"));
        assertFalse(BitmapUtils.isLocalPath("/group1/a.jpg"));
        assertFalse(BitmapUtils.isLocalPath("http://h/a.jpg"));
        assertFalse(BitmapUtils.isLocalPath("file:///sdcard/a.jpg"));
        assertFalse(BitmapUtils.isLocalPath(null));
    }

    @Test
    public void imageSizeFollowsExifRotation() throws Exception {
        File f = new File(LargeImageApplication.getInstance().getCacheDir(), "r.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals("40x30", size(BitmapUtils.getImageSize(f.getPath())));
        // EXIF orientations 6 and 8 turn the picture a quarter turn, so width and height swap; 3
        // turns it half way and keeps 40x30. Each pass rewrites the tag in the same file.
        String[] orientations = {"6", "3", "8"};
        String[] expected = {"30x40", "40x30", "30x40"};
        for (int i = 0; i < 3; i++) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientations[i]);
            exif.saveAttributes();
            assertEquals(orientations[i], expected[i], size(BitmapUtils.getImageSize(f.getPath())));
        }
    }

    static AlbumItemInfo item(String url) {
        ImageInfo info = new ImageInfo();
        info.url = url;
        return new AlbumItemInfo(info);
    }

    @Test
    public void oversizeIsLongOrWideOnScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        // A quarter of the screen wide but two screens tall is oversize and long; four screens
        // wide and a quarter tall is oversize but not long.
        AlbumItemInfo tall = item("http://h/p_size" + w / 4 + "x" + h * 2);
        assertTrue(tall.isOversize(screen));
        assertTrue(tall.isLongImage());
        AlbumItemInfo wide = item("http://h/p_size" + w * 4 + "x" + h / 4);
        assertTrue(wide.isOversize(screen));
        assertFalse(wide.isLongImage());
        // taller than the content: shrunk to it first, so 3.75 screens wide become under 3
        assertFalse(item("http://h/p_size" + w * 15 / 4 + "x" + h * 2).isOversize(screen));
        // Exactly the screen's size is not oversize.
        assertFalse(item("http://h/p_size" + w + "x" + h).isOversize(screen));
        // no size known: the screen size is used
        assertFalse(item("http://h/p.jpg").isOversize(screen));
    }

    @Test
    public void storageAndSaveFallbacks() throws Exception {
        LargeImageApplication app = LargeImageApplication.getInstance();
        // With external storage removed files go under the app's files folder in yoyo; once
        // mounted the folder ends in imageapp, the image folder is created, and the picture cache
        // path is the same across calls.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(app.getFilesDir() + "/yoyo", StoragePaths.getDefaultDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StoragePaths.getDefaultDir().endsWith("/imageapp"));
        assertTrue(new File(StoragePaths.getImageDir()).isDirectory());
        assertEquals(StoragePaths.getPictureCacheDir(), StoragePaths.getPictureCacheDir());

        ImageInfo info = new ImageInfo();
        // No URL, or a URL with nothing in the memory cache, saves nothing; once a bitmap is
        // cached under the URL it is written as a non-empty .jpg in the image folder.
        assertNull(ImageFileUtil.saveImage(app, info));
        info.url = "http://h/only-in-memory.png";
        assertNull(ImageFileUtil.saveImage(app, info));
        app.getMemoryCache().put(info.url, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        String saved = ImageFileUtil.saveImage(app, info);
        assertTrue(saved.startsWith(StoragePaths.getImageDir() + "/"));
        assertTrue(saved.endsWith(".jpg") && new File(saved).length() > 0);
        // the image folder can't take files: nothing is saved
        assertTrue(new File(saved).delete() && new File(StoragePaths.getImageDir()).delete());
        // A plain file where the image folder should be makes saving return null; the file is
        // removed afterwards so later tests can make the folder.
        assertTrue(new File(StoragePaths.getImageDir()).createNewFile());
        assertNull(ImageFileUtil.saveImage(app, info));
        new File(StoragePaths.getImageDir()).delete();
    }
}
