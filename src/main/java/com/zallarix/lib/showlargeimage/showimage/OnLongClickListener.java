package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

/**
 * Receives the long presses on the adapter's pages.
 */
public interface OnLongClickListener {

    boolean onLongClick(View v);
}
