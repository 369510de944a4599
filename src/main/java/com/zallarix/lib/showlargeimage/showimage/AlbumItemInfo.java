/*
 * Image entry for the pager that adds a lazily computed pixel size, a link to its progress bar,
 * and a long or wide classification. The size comes from the file for local paths and from the
 * path text otherwise, and falls back to the screen size. isOversize stores its results in two
 * tri-state flags.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.zallarix.lib.showlargeimage.util.BitmapUtils;

public class AlbumItemInfo extends ImageInfo {
    private ImageSize mSize;
    public ImageProgressBar progressBar;
    /**
     * -1 means not measured, 1 means yes and 0 means no. Only isOversize sets these flags, so
     * isLongImage reports false until isOversize has run.
     */
    private int longState = -1;
    private int wideState = -1;

    public AlbumItemInfo(ImageInfo imageInfo) {
        super(imageInfo);
    }

    public ImageSize getImageSize(final Context context) {
        if (mSize == null) {
            if (BitmapUtils.isLocalPath(this.url)) {
                mSize = BitmapUtils.getImageSize(this.url);
            } else {
                //从url解析图片大小
                mSize = BitmapUtils.parseSizeFromPath(this.url, true);
            }
        }

        if (mSize == null) {
            //图片大小为空时默认为屏幕大小
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            mSize = new ImageSize(metrics.widthPixels, metrics.heightPixels);
        }
        return mSize;
    }

    public boolean isLongImage() {
        return longState == 1;
    }

    public boolean isOversize(Context context) {
        if (longState == -1 || wideState == -1) {
            ImageSize size = getImageSize(context);
            int width = size.getWidth();
            int height = size.getHeight();
            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            // With a 1080x1920 screen and a 500x2000 image, the scale is 2.16 and the fitted
            // height is 4320. The rate is 2.25, which is above 1.5, so the image is long.
            float heightScaleFactor = 1.0f * metrics.widthPixels / width;
            float scaleHeight = heightScaleFactor * height;
            float heightPixels = metrics.heightPixels;
            float rate = scaleHeight / heightPixels;
            // 长图
            longState = rate > 1.5f ? 1 : 0;
            if (longState != 1) {
                // 宽图
                int contentHeight = metrics.heightPixels
                        - BitmapUtils.getStatusBarHeight((Activity) context);
                float widthScaleFactor = 1.0f;
                if (height > contentHeight) {
                    widthScaleFactor = 1.0f * contentHeight / height;
                }
                float scaleWidth = widthScaleFactor * width;
                wideState = scaleWidth / metrics.widthPixels > 3f ? 1 : 0;
            }
        }

        return longState == 1 || wideState == 1;
    }
}
