/*
 * Full-screen container that stacks three children in the order they are added. The first is a
 * SmoothImageView for the transition, then a ViewPagerFixed for swiping, then a row of page dots
 * centred near the bottom. The dot bitmaps are read from assets once in the constructor.
 * setDotCount fills the row and selectDot moves the highlight by child index, so dot i stands for
 * page i.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallarix.lib.showlargeimage.util.ImageFileUtil;

public class PhotoViewLayout extends RelativeLayout {

    private LinearLayout dotContainer;
    private SmoothImageView smoothImageView;
    private ViewPagerFixed viewPager;
    private Bitmap selectedDot;
    private Bitmap unselectedDot;

    public PhotoViewLayout(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * 添加一个图片
     */
    private void ensureSmoothImageView() {
        if (smoothImageView == null) {
            smoothImageView = new SmoothImageView(getContext());
            //设置适应屏幕缩放
            smoothImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // getLayoutParams is null until the view is added. addView gives the child
            // RelativeLayout's default params, which is why the cast holds.
            addView(smoothImageView);
            LayoutParams lp = (LayoutParams) smoothImageView.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        }
    }

    private void initLayout(Context context) {
        selectedDot = ImageFileUtil.loadAssetBitmap(context,"showlargeimg_resource_cannotdelete/dot_selected.png");
        unselectedDot = ImageFileUtil.loadAssetBitmap(context,"showlargeimg_resource_cannotdelete/dot_unselected.png");

        ensureSmoothImageView();
        // Children added later are drawn on top, so the pager covers the smooth image view and the
        // dots cover both.
        ensureViewPager();
        ensureDotContainer();
    }



    /**
     * 添加滑动浏览图片的组件
     */
    private void ensureViewPager() {
        if (viewPager == null) {
            viewPager = new ViewPagerFixed(getContext());
            addView(viewPager);
            LayoutParams vlp = (LayoutParams) viewPager.getLayoutParams();
            vlp.width = LayoutParams.MATCH_PARENT;
            vlp.height = LayoutParams.MATCH_PARENT;
        }
    }

    private void ensureDotContainer() {
        if (dotContainer == null) {
            dotContainer = new LinearLayout(getContext());
            dotContainer.setBackgroundResource(android.R.color.transparent);
            addView(dotContainer);
            LayoutParams lp = (LayoutParams) dotContainer.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            // The row is 20dp tall and sits 10dp above the bottom; its wrap-content width lets it
            // centre horizontally.
            lp.height = ScreenUtil.dip2px(20.0f);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = ScreenUtil.dip2px(10.0f);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    public void setDotCount(int count,int currPosition) {
        // A single page gets no dots. Each call appends count dots without clearing the old ones,
        // so it is meant to be called once.
        if (count != 1){
            // All dots share these 5dp square params with 2dp margins, so each dot takes 9dp of
            // width and six pages take 54dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5.0f),ScreenUtil.dip2px(5.0f));
            lp.setMargins(ScreenUtil.dip2px(2.0f), ScreenUtil.dip2px(2.0f), ScreenUtil.dip2px(2.0f), ScreenUtil.dip2px(2.0f));
            lp.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < count; i++){
                ImageView imageView =new ImageView(getContext());
                imageView.setLayoutParams(lp);
                imageView.setTag(i);
                if (i == currPosition){
                    imageView.setImageBitmap(selectedDot);
                }else {
                    imageView.setImageBitmap(unselectedDot);
                }
                dotContainer.addView(imageView);

            }

        }
    }

    public void selectDot(int position,int preSelectPosition) {
        // getChildAt returns null for an index out of range, so positions with no dot, as when
        // setDotCount skipped a single page, are ignored.
        ImageView previmg = (ImageView) dotContainer.getChildAt(preSelectPosition);
        ImageView img = (ImageView) dotContainer.getChildAt(position);
        if (previmg != null){
            previmg.setImageBitmap(unselectedDot);
        }
        if (img != null){
            img.setImageBitmap(selectedDot);
        }
    }

    public SmoothImageView getSmoothImageView() {
        return smoothImageView;
    }


    public ViewPagerFixed getViewPagerFixed() {
        return viewPager;
    }

}
