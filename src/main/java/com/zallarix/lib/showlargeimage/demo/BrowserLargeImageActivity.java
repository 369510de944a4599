/*
 * Demo viewer screen built on ImageShowActivity. It supplies the bitmap for the smooth transition
 * view, a placeholder read from the app assets, and a two-entry long-press dialog. showImageInfo
 * looks for a ready bitmap in the application cache and falls back to the placeholder. The
 * placeholder is loaded once, reused, and recycled when the activity is destroyed. Dialog taps are
 * routed by comparing the tapped row's text with menuItems.
 */
package com.zallarix.lib.showlargeimage.demo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.LargeImageApplication;
import com.zallarix.lib.showlargeimage.showimage.AlbumItemInfo;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ImageItemView;
import com.zallarix.lib.showlargeimage.showimage.ImageProgressBar;
import com.zallarix.lib.showlargeimage.showimage.ImageShowActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.util.BitmapUtils;
import com.zallarix.lib.showlargeimage.util.ImageFileUtil;

public class BrowserLargeImageActivity extends ImageShowActivity {

    /**
     * These labels are matched against the tapped row's text in onDialogItemClick, so they must
     * stay equal to the array returned by getDialogItems, or no branch runs.
     */
    private String [] menuItems = new String[]{"保存到手机","举报"};
    private Bitmap placeholderBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onItemOperation(AlbumItemInfo imageInfo, ImageItemView itemView, ImageProgressBar progressbar) {

    }

    @Override
    protected void showImageInfo(ImageInfo item) {

        if (item == null){
            smoothImageView.setImageBitmap(loadCurrentBitmap());
            return;
        }

        // Lookup order is the screen-sized cache key for the resolved path, then the item's own
        // cacheKey, then the placeholder. Each step runs only when the previous one gave null or a
        // recycled bitmap.
        String localPath = BitmapUtils.resolvePath(item.url, 1);
        Bitmap cur = null;
        if (cur == null || cur.isRecycled()) {
            // The key is built from the resolved path and the screen size, the same way
            // ImagePagerAdapter.displayImage builds the key it looks up.
            String key = BitmapUtils.buildCacheKey(localPath, true, ScreenUtil.getScreenWidth(),
                    ScreenUtil.getScreenHeight());
            cur = LargeImageApplication.getInstance().getCachedBitmap(key);
        }

        if (cur == null || cur.isRecycled()) {
            cur = item.cacheKey == null ? null : LargeImageApplication.getInstance().getCachedBitmap(item.cacheKey);
        }

        if (cur == null || cur.isRecycled()) {
            cur = loadCurrentBitmap();
        }
        smoothImageView.setImageBitmap(cur);

    }

    @Override
    protected Bitmap loadCurrentBitmap() {
        // The placeholder is loaded on first use and kept, so every fallback shares one bitmap
        // until onDestroy recycles it.
        if (placeholderBitmap == null){
            placeholderBitmap = ImageFileUtil.loadAssetBitmap(this,"showlargeimg_resource_cannotdelete/default_img.png");
        }
        return placeholderBitmap;
    }

    @Override
    protected String[] getDialogItems(ImageInfo item) {
        return new String[]{"保存到手机","举报"};
    }

    @Override
    protected boolean shouldUseSmoothAnim() {
        return true;
    }

    @Override
    protected void onDialogItemClick(ImageInfo imageInfo, AdapterView<?> parent, View view, int position, long id) {
        String str = ((TextView) view).getText().toString();
        if (str.equals(menuItems[0])) {
            ImageFileUtil.saveImage(this, imageInfo);
        } else if (str.equals(menuItems[1])) {
            reportImage(imageInfo);
        }
    }

    private void reportImage(ImageInfo imageInfo) {

    }

    @Override
    protected void onDestroy() {
        if (placeholderBitmap != null){
            placeholderBitmap.recycle();
        }
        super.onDestroy();
    }

}
