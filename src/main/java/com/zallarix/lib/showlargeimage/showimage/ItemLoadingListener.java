package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Follows the loading of one page's image and hides its progress bar once loading is over:
 * when all bytes are read, or on the (-1, -1) the adapter and ImageLoadCallback send when
 * loading ends or fails.
 */
class ItemLoadingListener implements ImageLoadingProgressListener {

    final ImagePagerAdapter adapter;
    final AlbumItemInfo item;

    ItemLoadingListener(ImagePagerAdapter adapter, AlbumItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        if (current == total && item.progressBar != null) {
            item.progressBar.setVisibility(View.GONE);
        }
    }
}
