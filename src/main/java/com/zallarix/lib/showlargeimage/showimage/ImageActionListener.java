/*
 * Item binder that forwards each item, its view and the shared progress bar to the activity's
 * onItemOperation; installed only when smooth animation is off.
 */
package com.zallarix.lib.showlargeimage.showimage;

class ImageActionListener implements ItemBinder {

    final ImageShowActivity activity;

    ImageActionListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(AlbumItemInfo item, ImageItemView view, ImageProgressBar commonProgressbar) {
        activity.onItemOperation(item, view, commonProgressbar);
    }
}
