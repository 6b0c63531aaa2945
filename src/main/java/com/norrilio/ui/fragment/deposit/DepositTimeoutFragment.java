/*
 * Reuses the deposit order list to show only timed-out orders: onCreate sets the inherited
 * mOnlyShowTimeout flag after the parent's onCreate, and setupView, once the parent has built the
 * view, hides the search layout and shows a fixed title.
 */
package com.norrilio.ui.fragment.deposit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;

public class DepositTimeoutFragment extends DepositOrderFragment {
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mSearchLayout)
    private View mSearchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnlyShowTimeout = true;
    }

    @Override
    public void setupView(View rootView) {
        super.setupView(rootView);

        mSearchLayout.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.timeout_handle);
    }
}
