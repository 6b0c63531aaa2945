/*
 * Shows the deposit order screen for one member taken from the launching intent. Its own back
 * button and title are shown and the search area is hidden.
 */
package com.norrilio.ui.fragment.deposit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.dao.entity.StoreMember;

public class DepositOrderMemberFragment extends DepositOrderFragment{

    @ViewId(R.id.mTitleBackButton)
    private View mTitleBackButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mSearchLayout)
    private View mSearchLayout;

    public DepositOrderMemberFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before setupView, so the inherited mMember is already set by the time
        // setupView runs.
        mMember = (StoreMember) mActivity.getIntent().getSerializableExtra("KEY_MEMBER");
    }

    @Override
    public void setupView(View rootView) {
        super.setupView(rootView);
        mTitleBackButton.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        setViewClick(mTitleBackButton);
    }

    @Override
    protected void onViewClick(View v) {
        // The base handling runs first, and then the back button closes the screen.
        super.onViewClick(v);
        if(v == mTitleBackButton){
            finish();
        }
    }
}
