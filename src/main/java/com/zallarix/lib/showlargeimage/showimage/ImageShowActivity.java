/*
 * Base full-screen viewer that opens on a tapped grid thumbnail and pages through a list of
 * images. onCreate reads the list and the thumbnail's position and size from the intent and builds
 * the layout. It then either zooms the thumbnail in with the smooth image view and swaps to the
 * ViewPager when the zoom completes, or shows the pager at once. On back, it works out where the
 * current page's thumbnail sits in the grid and zooms out to it, or fades out, finishing when that
 * ends. Subclasses supply the current bitmap, react to the shown image and may add long-press
 * dialog items.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;

import com.zallarix.lib.showlargeimage.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageShowActivity extends Activity {

    /**
     * Index opened from the intent; it stays fixed, while currentPosition follows the selected
     * page.
     */
    private int position;
    /**
     * Screen rectangle of the tapped thumbnail, the start of the zoom-in and, after
     * updateLocations shifts it, the end of the zoom-out.
     */
    private int locationX;
    private int locationY;
    private int width;
    private int height;

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;

    /**
     * One wrapper per ImageInfo, rebuilt by loadAlbumItems; set to null in onDestroy, which
     * PageChangeListener checks for.
     */
    List<AlbumItemInfo> albumItems = new ArrayList<AlbumItemInfo>();

    private ArrayList<ImageInfo> imageInfos;
    public SmoothImageView smoothImageView = null;
    private AlphaAnimation fadeAnimation;
    int currentPosition;
    private static boolean isActive = false;
    /**
     * Grid column count from the intent; 0 means there is no grid to animate from, so the pager
     * shows directly and back finishes at once.
     */
    private int cols;
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Created on the first long press and reused afterwards.
     */
    ImageDialog dialog;
    String[] dialogItems = null;
    ImageInfo currentInfo;
    PhotoViewLayout layout;

    private void loadAlbumItems() {
        // Cleared first so a second call does not append duplicates; a null or empty list leaves
        // it empty.
        albumItems.clear();
        if (imageInfos == null || imageInfos.size() == 0) {
            return;
        }

        for (ImageInfo info : imageInfos) {
            albumItems.add(new AlbumItemInfo(info));
        }
    }

    private void showSmoothImage() {
        smoothImageView.setVisibility(View.VISIBLE);
        // Starts the zoom from the thumbnail rectangle; TransformListener calls showViewPager when
        // the zoom-in completes.
        smoothImageView.prepareTransformIn(width, height, locationX, locationY);
        smoothImageView.transformIn();
        showCurrentImage();
    }

    void showViewPager() {
        layout.selectDot(position, currentPosition);
        smoothImageView.setVisibility(View.GONE);
        adapter.setItems(albumItems);
        // Keeps two pages on each side built, so neighbouring images are ready when swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setVisibility(View.VISIBLE);
        // Set after the adapter so the pager opens on the tapped image rather than page 0.
        viewPager.setCurrentItem(position);
    }

    /**
     * 显示当前
     */
    private void showCurrentImage() {
        ImageInfo info = albumItems.get(position);
        showImageInfo(info);
    }

    /**
     * 更新跳转位置
     */
    private void updateLocations() {
        // Before Honeycomb there is no zoom-out, so a fade animation is built instead and
        // onBackPressed plays it.
        if (BitmapUtils.isPreHoneycomb()) {
            createFadeAnimation();
        } else {
            int curpage = viewPager.getCurrentItem();
            // Rows count from 1 as ceil((index+1)/cols). With cols 3, opened index 1 and current
            // page 5: origin row 1, new row 2, column shift 5%3 - 1%3 = 1, so the rectangle moves
            // one cell plus horizontalSpacing right and one cell plus verticalSpacing down.
            int originPage = (int) Math.ceil((position + 1) * 1.0f / cols);
            int newpage = (int) Math.ceil((curpage + 1) * 1.0f / cols);//ViewPager界面显示不是从0开始的
            int diffX = curpage % cols - position % cols;
            locationX += diffX * (width + horizontalSpacing);
            locationY += (newpage - originPage) * (height + verticalSpacing);
            System.out.println("loations " + locationX + "   " + locationY);
        }
    }

    protected abstract Bitmap loadCurrentBitmap();

    protected abstract void showImageInfo(ImageInfo info);

    protected void initFromIntent(Intent intent) {
        // Each extra defaults to 0 when absent, which for cols selects the path without animation.
        position = getIntent().getIntExtra("position", 0);
        currentPosition = position;
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        cols = getIntent().getIntExtra("cols", 0);
        horizontalSpacing = getIntent().getIntExtra("horizontalSpacing", 0);
        verticalSpacing = getIntent().getIntExtra("verticalSpacing", 0);
        // The image list arrives under the key urls as parcelable ImageInfo objects.
        imageInfos = getIntent().getParcelableArrayListExtra("urls");
        loadAlbumItems();
    }

    /**
     * Hook called after the dialog closes, with the long-pressed image and the chosen row; does
     * nothing by default.
     */
    protected void onDialogItemClick(ImageInfo info, AdapterView<?> parent, View view, int which, long id) {

    }

    /**
     * Returning false makes setupAdapters install ImageActionListener, routing item binding to
     * onItemOperation.
     */
    protected boolean shouldUseSmoothAnim() {
        return true;
    }

    protected abstract void onItemOperation(AlbumItemInfo item, ImageItemView view, ImageProgressBar commonProgressbar);

    /**
     * Rows for the long-press dialog; read once, when the dialog is first built.
     */
    protected String[] getDialogItems(ImageInfo info) {
        return null;
    }

    protected void initViews() {
        viewPager = layout.getViewPagerFixed();
        smoothImageView = layout.getSmoothImageView();
        // Page changes report the new image to the subclass and move the indicator dot.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setEnabled(false);
    }

    protected void setupAdapters() {
        adapter = new ImagePagerAdapter(this);
        adapter.setPrimaryView(layout);
        adapter.setOnClickListener(new BackClickListener(this));
        adapter.setOnLongClickListener(new LongClickListener(this));
        if (!shouldUseSmoothAnim()) {
            adapter.setItemBinder(new ImageActionListener(this));
        }

        // Zoom-in needs Honeycomb or later and a grid to start from; otherwise the pager appears
        // without animation.
        if (!BitmapUtils.isPreHoneycomb() && cols != 0) {
            showSmoothImage();
            smoothImageView.setOnTransformListener(new TransformListener(this));
        } else {
            showViewPager();
        }
    }

    public Animation createFadeAnimation() {
        // Goes from fully opaque to invisible over 500 ms at a steady rate, and the listener
        // finishes the activity when it ends.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f); // Change alpha from
        // fully visible
        // to invisible
        aa.setDuration(500);
        aa.setInterpolator(new LinearInterpolator());
        aa.setFillAfter(false); // Revert to the original alpha when finished
        // Finish the activity when the animation ends

        aa.setAnimationListener(new AnimationEndListener(this));

        fadeAnimation = aa;
        return aa;
    }

    final void showDialog() {
        // Only images whose url BitmapUtils does not treat as local get the dialog.
        if (currentInfo != null && !BitmapUtils.isLocalPath(currentInfo.url)) {
            // Items come from the info current when the dialog is first created and are kept for
            // later presses.
            if (dialog == null) {
                dialog = new ImageDialog(this);
                dialogItems = getDialogItems(currentInfo);
                dialog.setItems(dialogItems);
                dialog.setOnItemClickListener(new DialogItemClickListener(this));
            }
            dialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        isActive = false;
        if (adapter != null) {
            adapter.releaseViews();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a grid there is no place to animate back to, so the screen just closes.
        if (cols == 0) {
            finish();
        } else {
            // The zoom-out needs a bitmap in the smooth image view; if it holds none, the subclass
            // supplies the current page's bitmap, and when that is null the screen closes without
            // animation.
            boolean noDrawable = smoothImageView.getDrawable() == null || !(smoothImageView.getDrawable() instanceof BitmapDrawable);
            if (noDrawable) {
                Bitmap bitmap = loadCurrentBitmap();
                if (bitmap == null) {
                    finish();
                    return;
                }
                smoothImageView.setImageBitmap(bitmap);
            }
            // Shifts the target rectangle to the current page's thumbnail before any animation
            // uses it.
            updateLocations();
            if (adapter != null) {
                adapter.setPrimaryView(null);
            }
            // fadeAnimation is set only by createFadeAnimation, which updateLocations calls before
            // Honeycomb; the layout then fades and AnimationEndListener finishes.
            if (fadeAnimation != null) {
                layout.startAnimation(fadeAnimation);
            } else {
                viewPager.setVisibility(View.GONE);
                // The pager is hidden and the smooth image shown in its place, zooming back to the
                // thumbnail; TransformListener finishes when that completes.
                smoothImageView.prepareTransformOut(width, height, locationX, locationY);
                smoothImageView.setVisibility(View.VISIBLE);
                smoothImageView.transformOut();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the screen behind show around the zooming image.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layout = new PhotoViewLayout(this);
        setContentView(layout);
        // Intent data and items must be loaded before views are wired, and before setupAdapters
        // reads cols and position.
        initFromIntent(getIntent());
        initViews();
        setupAdapters();
        layout.setDotCount(imageInfos.size(), position);
    }

    @Override
    protected void onDestroy() {
        // The list is nulled here, so listeners firing later must check for null, as
        // PageChangeListener does.
        if (albumItems != null) {
            albumItems.clear();
            albumItems = null;
        }
        isActive = false;
        if (adapter != null) {
            adapter.setPrimaryView(null);
            adapter.recycleDefaultBitmap();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Turns off the system window transition when closing, so only the viewer's own fade
            // or zoom-out is seen.
            overridePendingTransition(0, 0);
        }
    }

}
