/*
 * prepareTransformIn and prepareTransformOut record the grid cell. transformIn and transformOut
 * set the state and post runTransform. runTransform builds an AnimationState of start and end
 * rectangle and scale, and animates them over 300 ms with a ValueAnimator that takes
 * SmoothAnimatorUpdateListener and SmoothAnimatorListener. While the state is not normal, onDraw
 * skips ImageView's own drawing and paints the drawable at the current rectangle and scale,
 * clipped to that rectangle. onTransformEnd moves the transform to its end values and informs the
 * transform listener.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that moves its image between a grid cell and the whole view. Transform in grows
 * the image from the cell, cropped to fill it, to the view, fitted inside it; transform out goes
 * back. The transform listener hears when either ends.
 */
public class SmoothImageView extends ImageView {

    static final int STATE_NORMAL = 0;
    static final int STATE_TRANSFORM_IN = 1;
    static final int STATE_TRANSFORM_OUT = 2;

    /**
     * Cell size and top-left corner, used directly as canvas coordinates of this view in onDraw.
     */
    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;
    /**
     * Any value other than STATE_NORMAL makes onDraw paint from transform instead of the ImageView
     * matrix.
     */
    private int state = STATE_NORMAL;
    /**
     * Null until the first posted runTransform; until then onDraw draws nothing during a transform
     * state.
     */
    AnimationState transform;
    private OnTransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public void prepareTransformIn(int width, int height, int locationX, int locationY) {
        setCell(width, height, locationX, locationY);
    }

    public void prepareTransformOut(int width, int height, int locationX, int locationY) {
        setCell(width, height, locationX, locationY);
    }

    private void setCell(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    public void transformIn() {
        startTransform(STATE_TRANSFORM_IN);
    }

    public void transformOut() {
        startTransform(STATE_TRANSFORM_OUT);
    }

    public void setOnTransformListener(OnTransformListener transformListener) {
        this.transformListener = transformListener;
    }

    /**
     * The animation starts on a later turn of the main loop, so it measures the image set right
     * after this call.
     */
    private void startTransform(final int mode) {
        // The state is set at once, before the posted run, so ImageView drawing stops immediately.
        state = mode;
        post(new Runnable() {
            @Override
            public void run() {
                runTransform(mode);
            }
        });
    }

    private void runTransform(int mode) {
        // Falls back to the screen size while the view is not laid out yet (width or height 0).
        float viewWidth = getWidth() > 0 ? getWidth() : ScreenUtil.getScreenWidth();
        float viewHeight = getHeight() > 0 ? getHeight() : ScreenUtil.getScreenHeight();
        float imageWidth = imageWidth(viewWidth);
        float imageHeight = imageHeight(viewHeight);

        ViewRect cell = new ViewRect(this);
        cell.left = originalLocationX;
        cell.top = originalLocationY;
        cell.width = originalWidth;
        cell.height = originalHeight;
        // Crop scale: the larger ratio makes the image cover the cell. A 1000x500 image in a
        // 200x200 cell gives max(0.2, 0.4) = 0.4, so 400x200 is drawn and clipped to the cell.
        float cellScale = Math.max(originalWidth / imageWidth, originalHeight / imageHeight);

        // Fit scale: the smaller ratio keeps the whole image inside the view. The same image in a
        // 1080x1920 view gives min(1.08, 3.84) = 1.08, so 1080x540 is drawn with top (1920-540)/2
        // = 690.
        float fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        ViewRect full = new ViewRect(this);
        full.width = imageWidth * fitScale;
        full.height = imageHeight * fitScale;
        full.left = (viewWidth - full.width) / 2;
        full.top = (viewHeight - full.height) / 2;

        boolean in = mode == STATE_TRANSFORM_IN;
        transform = new AnimationState(this);
        // Transform out uses the same two rectangles and scales, with start and end swapped.
        transform.startValue = in ? cellScale : fitScale;
        transform.endValue = in ? fitScale : cellScale;
        transform.startRect = in ? cell : full;
        transform.endRect = in ? full : cell;
        transform.setToStart();

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", transform.startValue, transform.endValue),
                PropertyValuesHolder.ofFloat("left", transform.startRect.left, transform.endRect.left),
                PropertyValuesHolder.ofFloat("top", transform.startRect.top, transform.endRect.top),
                PropertyValuesHolder.ofFloat("width", transform.startRect.width, transform.endRect.width),
                PropertyValuesHolder.ofFloat("height", transform.startRect.height, transform.endRect.height));
        animator.setDuration(300);
        animator.addUpdateListener(new SmoothAnimatorUpdateListener(this));
        animator.addListener(new SmoothAnimatorListener(this, mode));
        animator.start();
    }

    private float imageWidth(float fallback) {
        Drawable d = getDrawable();
        // getIntrinsicWidth is -1 for drawables without a size, such as colour drawables; the
        // fallback is then used.
        return d == null || d.getIntrinsicWidth() <= 0 ? fallback : d.getIntrinsicWidth();
    }

    private float imageHeight(float fallback) {
        Drawable d = getDrawable();
        return d == null || d.getIntrinsicHeight() <= 0 ? fallback : d.getIntrinsicHeight();
    }

    /**
     * After a zoom-in the view draws as a plain ImageView again; after a zoom-out it keeps the
     * image in the cell.
     */
    void onTransformEnd(int mode) {
        transform.setToEnd();
        if (mode == STATE_TRANSFORM_IN) {
            state = STATE_NORMAL;
        }
        invalidate();
        if (transformListener != null) {
            transformListener.onTransformComplete(mode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // In the normal state, or with no drawable, the plain ImageView drawing is used.
        if (state == STATE_NORMAL || d == null) {
            super.onDraw(canvas);
            return;
        }
        if (transform == null) {
            return;
        }
        ViewRect rect = transform.currentRect;
        float scale = transform.currentValue;
        canvas.save();
        canvas.clipRect(rect.left, rect.top, rect.left + rect.width, rect.top + rect.height);
        // Centres the scaled image in the current rectangle. In the cell example the x offset is
        // (200-400)/2 = -100 and the y offset is 0, and the clip crops the overflow. At fit scale
        // the image fills the rectangle exactly.
        canvas.translate(rect.left + (rect.width - imageWidth(rect.width) * scale) / 2,
                rect.top + (rect.height - imageHeight(rect.height) * scale) / 2);
        canvas.scale(scale, scale);
        // Bounds are set at intrinsic size, so canvas.scale alone decides the drawn size; a
        // drawable with no size uses the rectangle's size instead.
        d.setBounds(0, 0, (int) imageWidth(rect.width), (int) imageHeight(rect.height));
        d.draw(canvas);
        canvas.restore();
    }
}
