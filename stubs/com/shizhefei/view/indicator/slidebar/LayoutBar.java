// Stand-in for the Indicator library's com.shizhefei.view.indicator.slidebar.LayoutBar (not served
// by any registry). Written from this project's callers (AdImagePagerAdapter, GuideImagePagerAdapter,
// GoodsManageLeftGuidePagerAdapter): a ScrollBar drawn from a layout, at the layout's own size
// (or the tab's, where the layout says match_parent).
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LayoutBar implements ScrollBar {

    private final View mSlideView;
    private final Gravity mGravity;
    private final ViewGroup.LayoutParams mLayoutParams;

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        FrameLayout parent = new FrameLayout(context);
        mSlideView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mLayoutParams = mSlideView.getLayoutParams();
        mGravity = gravity;
    }

    @Override
    public View getSlideView() {
        return mSlideView;
    }

    @Override
    public Gravity getGravity() {
        return mGravity;
    }

    @Override
    public int getWidth(int tabWidth) {
        return mLayoutParams != null && mLayoutParams.width > 0 ? mLayoutParams.width : tabWidth;
    }

    @Override
    public int getHeight(int tabHeight) {
        return mLayoutParams != null && mLayoutParams.height > 0 ? mLayoutParams.height : tabHeight;
    }
}
