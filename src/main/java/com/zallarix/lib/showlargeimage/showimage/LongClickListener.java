/*
 * On long press, takes the ImageInfo stored as the pressed view's tag as current and opens the
 * dialog; returning false leaves the event unconsumed.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

class LongClickListener implements OnLongClickListener {

    final ImageShowActivity activity;

    LongClickListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.currentInfo = (ImageInfo) v.getTag();
        activity.showDialog();
        return false;
    }
}
