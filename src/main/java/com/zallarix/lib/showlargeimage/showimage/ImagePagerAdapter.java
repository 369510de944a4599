/*
 * ViewPager adapter that builds one page per AlbumItemInfo. It asks the holder to show a web view
 * for oversize images and a photo view otherwise, then fills the page through an optional
 * ItemBinder or the default bindContent. bindContent shows the quickest available preview, then
 * hands the full image to displayImage. displayImage tries the screen-sized memory cache, then a
 * local or disk-cached file for web views, then a load through ImageDisplayer. Pages holding a web
 * view are tracked in holders so they can be released in destroyItem or all at once in
 * releaseViews.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zallarix.lib.showlargeimage.LargeImageApplication;
import com.zallarix.lib.showlargeimage.util.BitmapUtils;
import com.zallarix.lib.showlargeimage.util.ImageDisplayer;
import com.zallarix.lib.showlargeimage.util.ImageFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter implements View.OnLongClickListener {

    private Context context;
    /**
     * Both handlers keep a reference to this adapter. bindItem gives web views clickListener and
     * photo views tapListener.
     */
    View.OnClickListener clickListener = new ItemClickHandler(this);
    // 点击事件监听
    View.OnClickListener onClickListener;
    PhotoViewAttacher.OnPhotoTapListener tapListener = new PhotoTapHandler(this);

    private List<AlbumItemInfo> items;
    private ItemBinder itemBinder;


    private int screenWidth;
    private int screenHeight;
    private OnLongClickListener onLongClickListener;
    private Bitmap defaultBitmap;
    /**
     * Only pages whose content is a web view are added here in createView and removed in
     * destroyItem.
     */
    private List<ImageItemHolder> holders = new ArrayList<ImageItemHolder>();
    private View primaryView; // 当前view

    public ImagePagerAdapter(Context context, List<AlbumItemInfo> items) {
        this.context = context;
        this.items = items;
        // The screen size is captured once here and used to build the memory cache key in
        // displayImage.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
    }


    public ImagePagerAdapter(Context context) {
        this(context,null);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = createView(position, viewGroup);
        viewGroup.removeView(view);
        viewGroup.addView(view);
        return view;
    }

    public View createView(int position, ViewGroup viewGroup) {
        ImageItemHolder holder = new ImageItemHolder(context);
        // items is non-null here, because getCount returns 0 for a null list and the pager then
        // requests no pages.
        AlbumItemInfo item = items.get(position);

        //比较长的图，用webview显示
        if (item.isOversize(context)) {
            holder.setZoomableImageWebViewVisibility(View.VISIBLE);
        } else {
            holder.setImageViewVisibility(View.VISIBLE);
        }
        holder.setProgressBarVisibility(View.VISIBLE);


        ImageItemView content = null;
        ImageProgressBar progressbar = holder.getProgressBar();


        PhotoView photoView = holder.getImageView();
        ZoomableWebView webView = holder.getWebView();
        // Kept on the item so code holding only the item can reach this page's progress bar.
        item.progressBar = progressbar;

        if (photoView != null) {
            content = photoView;
            bindItem(position, item, content, progressbar, true);
        } else if (webView != null) {
            content = webView;
            content.setTag(item);
            holders.add(holder);
            bindItem(position, item, content, progressbar, false);
        }

        return holder;
    }

    private void bindItem(int position, AlbumItemInfo item, ImageItemView content, ImageProgressBar progressbar, boolean showPicImage) {
        content.setTag(item);
        content.setOnLongClickListener(this);
        // The cast must match the view type: true is passed only for a PhotoView and false only
        // for a ZoomableWebView.
        if (showPicImage) {
            ((PhotoView) content).setOnPhotoTapListener(tapListener);
        } else {
            ((ZoomableWebView) content).setOnClickListener(clickListener);
        }

        // A set ItemBinder replaces bindContent completely, including cache lookups and loading.
        if (itemBinder != null) {
            itemBinder.bind(item, content, progressbar);
        } else {
            bindContent(item, content, progressbar);
        }
    }


    private void loadImage(ImageItemView content, AlbumItemInfo item, String path) {
        ItemLoadingListener listener = new ItemLoadingListener(this, item);
        displayImage(path, content, listener);
    }

    /**
     * Returns true only when the path names an existing file, either directly for a local path or
     * through the image loader's disk cache. content must be a ZoomableWebView tagged with its
     * AlbumItemInfo. Any exception, including a failed cast, counts as not found.
     */
    boolean tryLoadLocalFile(ImageItemView content, String localPath) {
        try {
            File localFile = null;
            if (BitmapUtils.isLocalPath(localPath)) {
                localFile = new File(localPath);
            } else {
                localFile = LargeImageApplication.getInstance().imageLoader.getDiskCache().get(
                        localPath);
            }

            ZoomableWebView zoomableWebView = (ZoomableWebView) content;
            if (localFile == null || !localFile.exists() || !localFile.isFile()) {
                return false;
            } else {
                AlbumItemInfo item = (AlbumItemInfo) zoomableWebView.getTag();
                // isLongImage reads the flag that isOversize set in createView before this page
                // was bound.
                zoomableWebView.loadLocalImage(localFile.getPath(), item.isLongImage());
                return true;
            }
        } catch (Throwable e) {
            // 读取本地文件出错时按未找到处理
            return false;
        }
    }

    private Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = ImageFileUtil.loadAssetBitmap(context,"showlargeimg_resource_cannotdelete/default_img.png");
        }
        return defaultBitmap;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 先尝试显示缓存图或缩略图，再加载原图
     */
    protected void bindContent(AlbumItemInfo item, ImageItemView content, ImageProgressBar progressbar) {
        // isLoadThumb records that a preview is already on screen, so the default bitmap is not
        // shown over it.
        boolean isLoadThumb = false;

        Bitmap bmp = null;

        //尝试记载翻页缓存
        if (item.cacheKey != null) {
            bmp = LargeImageApplication.getInstance().getCachedBitmap(item.cacheKey);
            if (bmp != null && !bmp.isRecycled()) {
                content.setImageBitmap(bmp);
                isLoadThumb = true;
            }
        }

        if (!isLoadThumb && item.thumbUrl != null) {
            bmp = LargeImageApplication.getInstance().imageLoader.getMemoryCache().get(BitmapUtils.resolvePath(item.thumbUrl, 0));
            if (bmp != null && !bmp.isRecycled()) {
                content.setImageBitmap(bmp);
                isLoadThumb = true;
            }
        }

        String lclPath = BitmapUtils.resolvePath(item.url, 1);
        // An empty path only hides the progress bar; the view keeps any preview shown above and
        // nothing else is loaded.
        if (TextUtils.isEmpty(lclPath)) {
            progressbar.setVisibility(View.GONE);
        } else {
            if (!isLoadThumb) {
                content.setImageBitmap(getDefaultBitmap());
            }
            loadImage(content, item, lclPath);
        }
    }

    public void displayImage(final String origUrl, final ImageItemView content,
                             final ImageLoadingProgressListener loadingListener) {
        if (content == null || origUrl == null)
            return;

        String localPath = BitmapUtils.resolvePath(origUrl, 1);
        boolean onWebView = content instanceof ZoomableWebView;
        boolean onPhotoView = content instanceof PhotoView;
        String key = BitmapUtils.buildCacheKey(localPath, true, screenWidth,
                screenHeight);

        Bitmap bmp = LargeImageApplication.getInstance().getCachedBitmap(key);
        // Memory hits are used only for photo views; web views always go to the file path or a
        // fresh load.
        if (onPhotoView && bmp != null && !bmp.isRecycled()) {
            // 内存缓存
            if (content != null) {
                content.setImageBitmap(bmp);
            }
            if (loadingListener != null) {
                // Passes -1 for current and total because nothing was transferred.
                loadingListener.onProgressUpdate(localPath, (View) content, -1, -1);
            }
        } else if (onWebView && tryLoadLocalFile(content, localPath)) {
            if (loadingListener != null) {
                loadingListener.onProgressUpdate(localPath, (View) content, -1, -1);
            }
        } else {
            // Fallback load sized to the screen; ImageLoadCallback receives the content view, and
            // the progress listener is passed along.
            ImageDisplayer.display(localPath, new com.nostra13.universalimageloader.core.assist.ImageSize(ScreenUtil.getScreenWidth(),
                            ScreenUtil.getScreenHeight()), 0,
                    new ImageLoadCallback(this, loadingListener, content),
                    loadingListener);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (items == null) {
            return;
        }
        ImageItemHolder holder = (ImageItemHolder) object;
        container.removeView(holder);
        if (holder.getWebView() != null) {
            // The page is dropped from holders before its web view is released, so releaseViews
            // does not release it again.
            holders.remove(holder);
            holder.getWebView().release();
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public boolean onLongClick(View view) {
        if (onLongClickListener != null) {
            onLongClickListener.onLongClick(view);
        }
        // Returning false leaves the long click unconsumed, even when the outer listener has run.
        return false;
    }

    public void setItemBinder(ItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }


    /**
     * Only swaps the list; as with any PagerAdapter, the caller must call notifyDataSetChanged for
     * the pager to see the change.
     */
    public void setItems(List<AlbumItemInfo> items) {
        this.items = items;
    }

    /**
     * Sets holders to null, so call this only when the pager will create or destroy no more pages.
     * A second call does nothing.
     */
    public void releaseViews() {
        if (holders == null) {
            return;
        }
        // 释放内存，防止占用过多内存导致OOM
        for (int i = 0; i < holders.size(); i++) {
            ImageItemHolder holder = holders.get(i);
            if (holder.getWebView() != null) {
                // The holder's children are detached before the web view is released.
                holder.removeAllViews();
                holder.getWebView().release();
            }
        }
        holders.clear();
        holders = null;
    }

    public void setPrimaryView(View primaryView) {
        this.primaryView = primaryView;
    }

    /**
     * The field still refers to the bitmap afterwards, so call this only when no page will be
     * bound again.
     */
    public void recycleDefaultBitmap() {
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
        }
    }

}
