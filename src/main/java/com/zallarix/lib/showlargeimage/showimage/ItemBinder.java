package com.zallarix.lib.showlargeimage.showimage;

/**
 * Binds a page's item to its view in place of the adapter's default loading.
 */
interface ItemBinder {

    void bind(AlbumItemInfo item, ImageItemView view, ImageProgressBar commonProgressbar);
}
