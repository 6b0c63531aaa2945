/*
 * Wraps a warning banner inside an inflated layout, showing it as VISIBLE or hiding it as GONE,
 * and setting its message.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;

public class WarnView {
    private View mWarnLayout;
    private TextView mWarnText;

    public WarnView(View inflate){
        mWarnLayout = inflate.findViewById(R.id.mWarnLayout);
        mWarnText = (TextView) inflate.findViewById(R.id.mWarnText);
    }

    public void show(boolean isShow){
        mWarnLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The int is a string resource id passed to TextView.setText(int), not a number to display.
     */
    public void setText(int text){
        mWarnText.setText(text);
    }
}
