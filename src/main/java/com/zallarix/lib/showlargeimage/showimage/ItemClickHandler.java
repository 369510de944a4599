package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

/**
 * Set on web view pages: a click is handed to the adapter's click listener.
 */
class ItemClickHandler implements View.OnClickListener {

    final ImagePagerAdapter adapter;

    ItemClickHandler(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.onClickListener != null) {
            adapter.onClickListener.onClick(v);
        }
    }
}
