package com.zallarix.lib.showlargeimage.showimage;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Receives the loader's result for one page. The loader gets no view, so the page's own content
 * is used: a web view page shows the file the loader cached on disk, a photo page the bitmap.
 * Ending, failing or being cancelled is passed on as progress (-1, -1).
 */
class ImageLoadCallback implements ImageLoadingListener {

    final ImagePagerAdapter adapter;
    final ImageLoadingProgressListener progressListener;
    final ImageItemView content;

    ImageLoadCallback(ImagePagerAdapter adapter, ImageLoadingProgressListener progressListener, ImageItemView content) {
        this.adapter = adapter;
        this.progressListener = progressListener;
        this.content = content;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!(content instanceof ZoomableWebView) || !adapter.tryLoadLocalFile(content, imageUri)) {
            content.setImageBitmap(loadedImage);
        }
        loadingEnded(imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        loadingEnded(imageUri);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        loadingEnded(imageUri);
    }

    private void loadingEnded(String imageUri) {
        if (progressListener != null) {
            progressListener.onProgressUpdate(imageUri, (View) content, -1, -1);
        }
    }
}
