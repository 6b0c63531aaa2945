// Stand-in for the Indicator library's com.shizhefei.view.indicator.slidebar.ScrollBar (not served
// by any registry). Written from this project's callers (the *PagerAdapter classes and the banner
// views): the mark drawn over the selected tab of a FixedIndicatorView.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    /**
     * CENTENT: the mark is centred on the selected tab.
     */
    enum Gravity {
        /**
         * Only CENTENT exists in this stub, unlike the Indicator library, whose ScrollBar.Gravity
         * also offers top and bottom placements.
         */
        CENTENT
    }

    View getSlideView();

    Gravity getGravity();

    /**
     * The mark's size for a tab of the given size.
     */
    int getWidth(int tabWidth);

    int getHeight(int tabHeight);
}
