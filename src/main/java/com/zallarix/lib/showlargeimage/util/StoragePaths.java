/*
 * Resolves and creates the app's storage directories. The base is a folder on external storage
 * when that is mounted, and a folder under the app's files directory otherwise. The image and
 * picture-cache paths are computed and created on first request and then kept, so later changes in
 * storage state don't move them. The internal fallback needs LargeImageApplication's instance to
 * be set.
 */
package com.zallarix.lib.showlargeimage.util;

import android.os.Environment;

import com.zallarix.lib.showlargeimage.LargeImageApplication;

import java.io.File;

/**
 * 存储路径<br>
 * 优先选择外部存储，获取不到外部存储则选用系统默认的内部存储路径
 */
public final class StoragePaths {

    /**
     * Computed once, when the class loads.
     */
    private final static String externalRoot = Environment.getExternalStorageDirectory().toString() + "/imageapp";
    private final static String audioDir = externalRoot + File.separator + "audio";

    private static String cachedImageDir;
    private static String cachedPictureDir;

    /**
     * 默认存储路径(检测sdcard)
     *
     * @return 结尾无'/'
     */
    public static String getDefaultDir() {
        return isExternalStorageMounted() ? externalRoot : getInternalDir();
    }

    /**
     * The result of mkdirs is not checked, so a directory that can't be created goes unnoticed
     * here.
     */
    private static void ensureDir(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * 内部存储目录
     *
     * @return 路径, 结尾无'/'
     */
    public static String getInternalDir() {
        return LargeImageApplication.getInstance().getFilesDir().toString() + "/yoyo";
    }

    /**
     * 存储图片文件
     *
     * @return 结尾无'/'
     */
    public static  String getImageDir() {
        if (cachedImageDir == null) {
            cachedImageDir = getDefaultDir() + "/image";
            ensureDir(cachedImageDir);
        }
        return cachedImageDir;
    }

    /**
     * 存储图片缓存文件
     *
     * @return 结尾无'/'
     */
    public static String getPictureCacheDir() {
        if (cachedPictureDir == null) {
            cachedPictureDir = getDefaultDir() + "/picture_cache";
            ensureDir(cachedPictureDir);
        }
        return cachedPictureDir;
    }

    /**
     * @return 当前SD卡是否可读写
     */
    public static boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED means mounted with read and write access.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


}
