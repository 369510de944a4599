/*
 * Routes a click on a pager image to the activity's back handling, so tapping an image closes the
 * viewer.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ImageShowActivity activity;

    BackClickListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
