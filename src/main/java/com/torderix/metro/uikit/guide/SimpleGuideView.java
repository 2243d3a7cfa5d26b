/*
 * Draws a guide overlay that is attached to the Activity's decor view and removed by hide().
 * Callers add Target entries and optionally one DismissTarget, then call show(). show places each
 * guide image and the dismiss button once, beside the window bounds of its anchor, while onDraw
 * recomputes the holes from the same bounds on every draw. Holes are painted with a CLEAR transfer
 * mode over the dim fill. Targets must already be laid out when show() runs, because positions
 * come from getLocationInWindow and the current size.
 */
package com.torderix.metro.uikit.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：盖在整个页面上的半透明遮罩，在每个目标处挖出圆角矩形，目标旁显示引导图，
 * 点击关闭按钮图回调 OnDismissClickListener。
 */
public class SimpleGuideView extends FrameLayout {

    public enum TargetGravity {
        TOP,
        BOTTOM
    }

    public enum TargetShape {
        RECTANGLE,
        RECTANGLE_ROUND
    }

    public interface OnDismissClickListener {
        void onDismiss();
    }

    /**
     * One highlighted view. padding enlarges its hole on every side, and guideOffsetY is the extra
     * gap between the hole and its guide image.
     */
    public static class Target {
        final View target;
        final Bitmap guideImage;
        final TargetGravity gravity;
        final TargetShape shape;
        int guideOffsetY;
        int padding;

        public Target(View target, Bitmap guideImage, TargetGravity gravity, TargetShape shape) {
            this.target = target;
            this.guideImage = guideImage;
            this.gravity = gravity;
            this.shape = shape;
        }

        public void setGuideOffsetY(int guideOffsetY) {
            this.guideOffsetY = guideOffsetY;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }
    }

    /**
     * Anchor view and image for the single button that ends the guide. offsetY is the gap from the
     * anchor in the chosen direction.
     */
    public static class DismissTarget {
        final View target;
        final Bitmap buttonImage;
        final OnDismissClickListener listener;
        final TargetGravity gravity;
        int offsetY;

        public DismissTarget(View target, Bitmap buttonImage, OnDismissClickListener listener, TargetGravity gravity) {
            this.target = target;
            this.buttonImage = buttonImage;
            this.listener = listener;
            this.gravity = gravity;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }
    }

    private final Activity mActivity;
    private final List<Target> mTargets = new ArrayList<>();
    private DismissTarget mDismissTarget;
    private final Paint mDim = new Paint();
    private final Paint mHole = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleGuideView(Activity activity) {
        super(activity);
        mActivity = activity;
        // FrameLayout skips onDraw by default, so drawing must be turned on for the dim layer and
        // the holes to appear.
        setWillNotDraw(false);
        // A software layer gives the view its own offscreen bitmap, so CLEAR erases only this
        // overlay's pixels and the page shows through the holes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Clickable so the overlay takes the touches and the page below does not react while the
        // guide is showing.
        setClickable(true);
        mDim.setColor(0xB3000000);
        mHole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public void setDismissTarget(DismissTarget dismissTarget) {
        mDismissTarget = dismissTarget;
    }

    public void show() {
        // The overlay fills the decor view, and window coordinates from getLocationInWindow are
        // used directly as margins inside it.
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Images are placed only here. A target added after show() gets a hole on the next draw
        // but no guide image.
        for (Target target : mTargets) {
            RectF hole = bounds(target.target, target.padding);
            addImage(target.guideImage, hole, target.gravity, target.guideOffsetY, null);
        }
        if (mDismissTarget != null) {
            RectF anchor = bounds(mDismissTarget.target, 0);
            View button = addImage(mDismissTarget.buttonImage, anchor, mDismissTarget.gravity, mDismissTarget.offsetY, null);
            // addImage returns null when buttonImage is null, and then no dismiss control is added
            // at all.
            if (button != null) {
                // 按钮图上写上"下一步"，点按钮或字都关闭这一步
                removeView(button);
                FrameLayout holder = new FrameLayout(getContext());
                // The holder takes over the button's size and margins, and the button then fills
                // the holder beneath the text label.
                holder.setLayoutParams(button.getLayoutParams());
                button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                holder.addView(button);
                TextView word = new TextView(getContext());
                word.setText("下一步");
                word.setTextColor(0xFF333333);
                word.setGravity(android.view.Gravity.CENTER);
                holder.addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                holder.setOnClickListener(v -> mDismissTarget.listener.onDismiss());
                addView(holder);
            }
        }
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        // Does nothing when the overlay is not attached, so a second call has no effect.
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Window-space rectangle of the view, grown by padding on each side. A 100x40 view at (20,
     * 300) with padding 8 gives left 12, top 292, right 128 and bottom 348.
     */
    private RectF bounds(View target, int padding) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        return new RectF(location[0] - padding, location[1] - padding,
                location[0] + target.getWidth() + padding, location[1] + target.getHeight() + padding);
    }

    private View addImage(Bitmap bitmap, RectF anchor, TargetGravity gravity, int offsetY, View.OnClickListener click) {
        // A target without an image still gets its hole but no image view.
        if (bitmap == null) {
            return null;
        }
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        image.setOnClickListener(click);
        LayoutParams params = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // Centres the image horizontally on the anchor and clamps it at the left edge: a centre of
        // 300 with a 200 px image gives 200, and a centre of 50 gives 0.
        params.leftMargin = (int) Math.max(0, anchor.centerX() - bitmap.getWidth() / 2f);
        // BOTTOM places the image below the anchor and TOP places its bottom edge above it. With
        // TOP, an anchor top of 400, an image height of 120 and an offset of 20 give 260.
        params.topMargin = (int) (gravity == TargetGravity.BOTTOM ? anchor.bottom + offsetY : anchor.top - bitmap.getHeight() - offsetY);
        addView(image, params);
        return image;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full overlay is dimmed first, because the holes drawn afterwards need dim pixels for
        // CLEAR to erase.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mDim);
        // 8 dp corner radius, used only by RECTANGLE_ROUND holes.
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Target target : mTargets) {
            RectF hole = bounds(target.target, target.padding);
            if (target.shape == TargetShape.RECTANGLE_ROUND) {
                canvas.drawRoundRect(hole, radius, radius, mHole);
            } else {
                canvas.drawRect(hole, mHole);
            }
        }
    }
}
