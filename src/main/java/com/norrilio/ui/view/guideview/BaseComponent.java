/*
 * Supplies one view to show on the guide mask and the MaskView.LayoutParams that place it.
 * Guide.show calls setGuide before getView and getLayoutParams, so both may use mGuide.
 */
package com.norrilio.ui.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown on the guide mask: either placed beside a target view or placed on the screen
 * by gravity (see MaskView.LayoutParams).
 */
public abstract class BaseComponent {

    /**
     * The guide this component is shown on; set before getView is called.
     */
    protected Guide mGuide;

    public abstract View getView(LayoutInflater inflater);

    public abstract MaskView.LayoutParams getLayoutParams();

    void setGuide(Guide guide) {
        mGuide = guide;
    }

    public Guide getGuide() {
        return mGuide;
    }
}
