/*
 * Collects guide settings through chained setters, each returning the builder, and hands the
 * builder itself to the Guide constructor in createGuide. Targets and components are kept in the
 * order they were added. The mask alpha is clamped into 0 to 255, and the listener is stored as
 * given, possibly null.
 */
package com.norrilio.ui.view.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Guide: the views to highlight, the darkness of the mask and the components shown on
 * it.
 */
public class GuideBuilder {

    /**
     * Order matters here: a component's target index points into this list, so index 0 is the
     * first view passed to setTargetView.
     */
    List<View> mTargetViews = new ArrayList<>();
    List<BaseComponent> mComponents = new ArrayList<>();
    /**
     * Mask alpha, 0 (clear) to 255 (black).
     */
    int mAlpha = 150;
    OnVisibilityChangedListener mOnVisibilityChangedListener;

    /**
     * Adds a view to highlight. Components refer to targets by their index in the order added.
     */
    public GuideBuilder setTargetView(View view) {
        mTargetViews.add(view);
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        // Clamped, so 300 becomes 255 and -5 becomes 0.
        mAlpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder addComponent(BaseComponent component) {
        mComponents.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
