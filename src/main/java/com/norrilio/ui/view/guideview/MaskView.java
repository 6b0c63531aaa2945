/*
 * Paints a black mask over its whole area, with the paint alpha set through setAlpha. It leaves
 * unpainted holes where the guide's target rectangles fall, converting them from screen to local
 * coordinates. Its children are placed either at screen edges by a bit-coded gravity or beside a
 * target on a chosen side; they are then shifted by their offsets and pushed back inside the mask.
 * The guide is asked for target rectangles and anchors again at every layout and draw, and every
 * touch that reaches the mask itself is consumed.
 */
package com.norrilio.ui.view.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dark layer over the whole window with holes over the guide's targets. Its children are the
 * guide components, placed by MaskView.LayoutParams.
 */
public class MaskView extends ViewGroup {

    private Guide mGuide;
    private Paint mPaint;
    private Path mPath = new Path();
    private int[] mLocation = new int[2];

    MaskView(Context context, Guide guide) {
        super(context);
        mGuide = guide;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFF000000);
        // ViewGroups skip onDraw unless this flag is cleared, and without onDraw no mask would be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Only the paint's alpha changes, not the view's, so the components drawn as children keep
     * full opacity.
     */
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Target rectangle in this view's coordinates.
     */
    private Rect getLocalTargetRect(int targetIndex) {
        Rect rect = mGuide.getTargetRect(targetIndex);
        if (rect == null) {
            return null;
        }
        // The guide's rectangle is read as screen coordinates, and subtracting this view's own
        // screen position makes it local: a target at screen (100, 300) in a mask at screen (0,
        // 60) ends up at (100, 240).
        getLocationOnScreen(mLocation);
        rect.offset(-mLocation[0], -mLocation[1]);
        return rect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Each child is allowed at most the mask's size, and its own width and height apply
            // within that.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left;
            int top;
            // Children marked isNormalView, or whose target has no rectangle, fall back to screen
            // placement.
            Rect target = lp.isNormalView ? null : getLocalTargetRect(lp.targetIndex);
            if (target == null) {
                // Placed on the screen: bit 0x100 puts it at the bottom, otherwise at the top; the
                // low bits choose left (1), right (2) or centre.
                int horizontal = lp.viewGravity & 0xFF;
                // Example: viewGravity 0x102 has low byte 2 and bit 0x100 set, so the child goes
                // to the bottom right, with left = width - w and top = height - h; any low byte
                // other than 1 or 2 centres it.
                left = horizontal == 1 ? 0 : horizontal == 2 ? getWidth() - w : (getWidth() - w) / 2;
                top = (lp.viewGravity & 0x100) != 0 ? getHeight() - h : 0;
            } else {
                // The side comes from the guide rather than straight from targetAnchor. LEFT and
                // RIGHT put the child beside the target and align it vertically. Any other side
                // puts the child above the target for ANCHOR_TOP and below it otherwise.
                int anchor = mGuide.getRealTargetAnchor(lp.targetIndex, lp);
                if (anchor == LayoutParams.ANCHOR_LEFT || anchor == LayoutParams.ANCHOR_RIGHT) {
                    left = anchor == LayoutParams.ANCHOR_LEFT ? target.left - w : target.right;
                    top = alignVertical(lp.targetParentPosition, target, h);
                } else {
                    top = anchor == LayoutParams.ANCHOR_TOP ? target.top - h : target.bottom;
                    // Example: target (100, 200, 300, 260), child 120 by 40, bottom anchor,
                    // centred: top = 260 and left = 200 - 60 = 140.
                    left = alignHorizontal(lp.targetParentPosition, target, w);
                }
            }
            // Offsets are added before clamping, so even a large offset cannot move a child out of
            // the mask.
            left += lp.offsetX;
            top += lp.offsetY;
            // Components are kept inside the mask.
            left = Math.max(0, Math.min(left, getWidth() - w));
            // When a child is taller than the mask, getHeight() - h is negative and the max pins
            // the child to 0, so its top edge stays visible.
            top = Math.max(0, Math.min(top, getHeight() - h));
            child.layout(left, top, left + w, top + h);
        }
    }

    /**
     * For left or right anchors: TOP lines the child's top up with the target's top, BOTTOM lines
     * up the bottoms, and anything else centres the child on the target's middle.
     */
    private int alignVertical(int gravity, Rect target, int h) {
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            return target.top;
        } else if (vertical == Gravity.BOTTOM) {
            return target.bottom - h;
        }
        return target.centerY() - h / 2;
    }

    /**
     * The same for top or bottom anchors, horizontally; Gravity.CENTER has CENTER_HORIZONTAL in
     * these bits, matches neither LEFT nor RIGHT, and so falls to the centring branch.
     */
    private int alignHorizontal(int gravity, Rect target, int w) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            return target.left;
        } else if (horizontal == Gravity.RIGHT) {
            return target.right - w;
        }
        return target.centerX() - w / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // With EVEN_ODD fill a point is painted only when it lies inside an odd number of
        // rectangles, so the area shared by the full-view rectangle and a target rectangle stays
        // clear and forms the hole.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Targets without a rectangle are skipped and get no hole.
        for (int i = 0; i < mGuide.getTargetCount(); i++) {
            Rect rect = getLocalTargetRect(i);
            if (rect != null) {
                mPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
            }
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask keeps touches from reaching the screen below while the guide shows.
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry MaskView.LayoutParams so the cast in onLayout holds. Other params
        // are replaced by generateLayoutParams, which keeps only width and height and leaves every
        // placement field at its default.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Placement of one component: the mode flag, the screen gravity bits, the target index and
     * side, the alignment along that side, and a final pixel offset.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int ANCHOR_LEFT = 1;
        public static final int ANCHOR_TOP = 2;
        public static final int ANCHOR_RIGHT = 3;
        public static final int ANCHOR_BOTTOM = 4;

        /**
         * true: placed on the screen by viewGravity; false: placed beside a target.
         */
        public boolean isNormalView;
        /**
         * Bit-coded gravity, read only for screen placement: 0x100 means bottom, and a low byte of
         * 1 means left, 2 means right and anything else centred.
         */
        public int viewGravity;
        public boolean isAnchorAuto;
        public int targetIndex;
        /**
         * Side of the target: ANCHOR_LEFT, ANCHOR_TOP, ANCHOR_RIGHT or ANCHOR_BOTTOM.
         */
        public int targetAnchor = ANCHOR_BOTTOM;
        /**
         * Alignment along the target's side, as a Gravity value.
         */
        public int targetParentPosition = Gravity.CENTER;
        /**
         * In pixels, added after placement and before clamping.
         */
        public int offsetX;
        public int offsetY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
