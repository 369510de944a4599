/*
 * Static helpers for image sizes, cache keys, paths and view setup. getImageSize combines
 * getExifRotation with decodeBounds to report the upright pixel size of a local file without
 * decoding its pixels. parseSizeFromPath instead reads a size embedded in the path text after
 * "_size". buildCacheKey appends width and height to a path that has gone through resolvePath. The
 * remaining methods read the status bar height, hide WebView zoom buttons and classify paths as
 * local.
 */
package com.zallarix.lib.showlargeimage.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import com.zallarix.lib.showlargeimage.showimage.ImageSize;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class BitmapUtils {

    /**
     * For example, ("/a.jpg", 800, 600) formats to "/a.jpg_800x600".
     */
    static String sizeFormat = "%s_%dx%d";

    /**
     * 获取状态栏高度
     *
     * @param context
     */
    public static int getStatusBarHeight(Activity context) {
        // A null activity, or a failed fallback lookup, leaves the result at 0.
        int statusBarHeight = 0;
        if (context != null) {
            Rect frame = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
            // When the visible frame's top is 0, the height is read instead from the platform's
            // internal status_bar_height dimen through reflection.
            if (statusBarHeight == 0) { // fallback to the internal dimension resource
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    // The static field's value is the resource ID, read through its string form.
                    int resId = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(resId);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
        return statusBarHeight;
    }


    /**
     * 获取准确的图片宽高
     *
     * @param path
     * @return
     */
    public static ImageSize getImageSize(String path) {
        // A 90 or 270 degree rotation swaps the axes. For example, a 4000x3000 file with a
        // 90-degree tag reports 3000x4000.
        int angle = getExifRotation(path);
        // decodeBounds returns an options object even when the file can't be opened; its sizes
        // then stay 0, giving 0x0.
        BitmapFactory.Options options = decodeBounds(path);
        if (options != null) {
            int w = angle % 180 == 0 ? options.outWidth : options.outHeight;
            int h = angle % 180 == 0 ? options.outHeight : options.outWidth;
            return new ImageSize(w, h);
        } else {
            return null;
        }
    }

    /**
     * 获取path里的sizeProfix
     *
     * @param path
     * @param isZoomInBigImg
     * @return
     */
    public static ImageSize parseSizeFromPath(String path, boolean isZoomInBigImg) {
        ImageSize prefixSize = null;
        if (!TextUtils.isEmpty(path)) {
            String imagePath = null;
            // With '#', the part before it is used for zoom-in and the part after it otherwise.
            // For example, with "a_size800x600#b_size200x150" and zoom false, "b_size200x150" is
            // parsed.
            if (path.contains("#")) {
                String[] info = path.split("#");
                if (isZoomInBigImg) {
                    imagePath = info[0];
                } else {

                    imagePath = info[1];
                }
            } else {
                imagePath = path;
            }

            //解析 path 的宽高
            int sizePrefixStartIndex = imagePath.lastIndexOf("_size");
            if (sizePrefixStartIndex != -1) {
                int endIndex = sizePrefixStartIndex + "_size".length();
                // Everything after the last "_size" is taken, up to the end of the string. So
                // "photo_size800x600.jpg" gives "600.jpg" as the height text, Float.valueOf
                // throws, the exception is swallowed and null is returned.
                String sizeStr = imagePath.substring(endIndex, imagePath.length());
                if (sizeStr != null && sizeStr.contains("x")) {
                    try {
                        String[] strings = sizeStr.split("x");
                        // Values are parsed as floats and truncated, so "800.7x600" gives 800x600.
                        // Extra "x" parts are ignored, so "800x600x10" also gives 800x600.
                        float width = Float.valueOf(strings[0]);
                        float height = Float.valueOf(strings[1]);
                        prefixSize = new ImageSize((int) width, (int) height);
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return prefixSize;
    }

    /**
     * Returns filePath unchanged whatever the flag is, so keys built from it equal the raw path.
     */
    public static String resolvePath(String filePath, int isOrigin) {
        return filePath;
    }

    /**
     * For example, ("/a.jpg", true, 800, 600) returns "/a.jpg_800x600".
     */
    public static String buildCacheKey(String filePath, boolean isOrigin, int imgWidth, int imgHeight) {
        filePath = resolvePath(filePath, isOrigin ? 1 : 0);
        return String.format(sizeFormat, filePath, imgWidth, imgHeight);
    }


    @SuppressLint("NewApi")
    public static void disableZoomControls(WebView mWebView) {
        // Before Honeycomb, a ZoomButtonsController whose controls are hidden is written into
        // WebView's private controller field by reflection. Any failure is printed and ignored.
        // From Honeycomb on, the public setting hides the zoom buttons instead.
        if (isPreHoneycomb()) {
            try {
                Field f;
                f = WebView.class.getDeclaredField("mZoomButtonsController");
                f.setAccessible(true);

                ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
                ZoomControls zoomControls = (ZoomControls) mZoomButtonsController.getZoomControls();
                zoomControls.setVisibility(View.GONE);
                try {
                    f.set(mWebView, mZoomButtonsController);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mWebView.getSettings().setDisplayZoomControls(false);
        }
    }

    public static boolean isPreHoneycomb() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }


    /**
     * Maps the EXIF orientation to clockwise degrees. Flipped or transposed tags, and unreadable
     * files, give 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);

            // A missing orientation tag falls back to NORMAL and so to 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads only the image header, filling outWidth and outHeight without allocating pixels. A
     * null path or any Throwable leaves the sizes at their default 0, and the method never returns
     * null.
     */
    public static BitmapFactory.Options decodeBounds(String cacheFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (cacheFile != null) {
            BufferedInputStream bufferedInputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(cacheFile));
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bufferedInputStream, null, options);
                // Reset so the caller can reuse the same options for a full decode.
                options.inJustDecodeBounds = false;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return options;
    }

    public static boolean isLocalPath(String filePath){
        boolean local = false;
        if(TextUtils.isEmpty(filePath)){
            local = false;
            return local;
        }
        if(filePath.startsWith(File.separator) && !filePath.startsWith("/group")){
            local = true;
        }else{
            local = false;
        }


        return local;
    }

}
