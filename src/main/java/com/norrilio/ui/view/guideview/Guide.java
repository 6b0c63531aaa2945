/*
 * Shows and removes a MaskView over an activity, built from a GuideBuilder's alpha, components,
 * target views and visibility listener. show builds the mask once, lets each component inflate its
 * view with this guide set and adds it with its own layout params, then attaches the mask; dismiss
 * detaches it so show can run again. getTargetRect and getRealTargetAnchor give the mask the
 * screen position of each target and the side its component goes on.
 */
package com.norrilio.ui.view.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A guide on screen: a MaskView over the activity that leaves the targets visible and shows the
 * components around them.
 */
public class Guide {

    private GuideBuilder mBuilder;
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    public void show(Activity activity) {
        // A second show while the mask is up does nothing.
        if (mMaskView != null) {
            return;
        }
        // The mask is added to the window's decor view, so it sits above the activity's content
        // rather than inside it.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        mMaskView = new MaskView(activity, this);
        mMaskView.setAlpha(mBuilder.mAlpha);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (BaseComponent component : mBuilder.mComponents) {
            component.setGuide(this);
            View view = component.getView(inflater);
            mMaskView.addView(view, component.getLayoutParams());
        }
        content.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is told only after the mask is attached.
        if (mBuilder.mOnVisibilityChangedListener != null) {
            mBuilder.mOnVisibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        // The mask may already have been detached elsewhere, so a missing parent is not an error.
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        // Cleared so a later show builds a new mask instead of returning early.
        mMaskView = null;
        if (mBuilder.mOnVisibilityChangedListener != null) {
            mBuilder.mOnVisibilityChangedListener.onDismiss();
        }
    }

    int getTargetCount() {
        return mBuilder.mTargetViews.size();
    }

    /**
     * Screen rectangle of a target, or null when there is no such target.
     */
    Rect getTargetRect(int targetIndex) {
        if (targetIndex < 0 || targetIndex >= mBuilder.mTargetViews.size()) {
            return null;
        }
        View view = mBuilder.mTargetViews.get(targetIndex);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates; before the target is laid out its width and height are 0, giving an
        // empty rect.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Side of the target the component goes on: 1 left, 2 above, 3 right, 4 below. With
     * isAnchorAuto the side is flipped when the target is on that half of the screen, so the
     * component stays on screen.
     */
    public int getRealTargetAnchor(int targetIndex, MaskView.LayoutParams params) {
        int anchor = params.targetAnchor;
        Rect rect = getTargetRect(targetIndex);
        if (!params.isAnchorAuto || rect == null) {
            return anchor;
        }
        // The root view's size stands for the screen; e.g. root width 1080, target centre x 300
        // and ANCHOR_LEFT give ANCHOR_RIGHT, since 300 < 540, while a centre exactly on the middle
        // line keeps the anchor.
        View root = mBuilder.mTargetViews.get(targetIndex).getRootView();
        int width = root.getWidth();
        int height = root.getHeight();
        if (anchor == MaskView.LayoutParams.ANCHOR_LEFT && rect.centerX() < width / 2) {
            return MaskView.LayoutParams.ANCHOR_RIGHT;
        } else if (anchor == MaskView.LayoutParams.ANCHOR_RIGHT && rect.centerX() > width / 2) {
            return MaskView.LayoutParams.ANCHOR_LEFT;
        } else if (anchor == MaskView.LayoutParams.ANCHOR_TOP && rect.centerY() < height / 2) {
            return MaskView.LayoutParams.ANCHOR_BOTTOM;
        } else if (anchor == MaskView.LayoutParams.ANCHOR_BOTTOM && rect.centerY() > height / 2) {
            return MaskView.LayoutParams.ANCHOR_TOP;
        }
        return anchor;
    }
}
