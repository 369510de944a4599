/*
 * Keeps the activity in step with the selected pager page by reporting the new image, hiding the
 * zoom image and moving the indicator dot.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ImageShowActivity activity;

    PageChangeListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores pages past the end of the list, or any page after onDestroy has nulled the list.
        if (activity.albumItems == null || activity.albumItems.size() - 1 < position) {
            return;
        }
        ImageInfo info = activity.albumItems.get(position);
        activity.showImageInfo(info);
        if (activity.smoothImageView.getVisibility() == View.VISIBLE) {
            activity.smoothImageView.setVisibility(View.GONE);
        }
        // Passes the previous position before overwriting it, so the old dot can be cleared.
        activity.layout.selectDot(position, activity.currentPosition);
        activity.currentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
