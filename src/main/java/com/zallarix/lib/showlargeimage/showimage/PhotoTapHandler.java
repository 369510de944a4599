package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Set on photo view pages: a tap on the photo is handed to the adapter's click listener.
 */
class PhotoTapHandler implements PhotoViewAttacher.OnPhotoTapListener {

    final ImagePagerAdapter adapter;

    PhotoTapHandler(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (adapter.onClickListener != null) {
            adapter.onClickListener.onClick(view);
        }
    }
}
