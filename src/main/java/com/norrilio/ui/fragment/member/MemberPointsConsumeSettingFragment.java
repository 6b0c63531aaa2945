/*
 * Shows the points-consume settings page and sends a Baidu statistics event each time its view is
 * set up. It opens MemberPointsExchangeActivity when the exchange button is tapped.
 */
package com.norrilio.ui.fragment.member;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.MemberPointsExchangeActivity;
import com.norrilio.ui.fragment.base.BaseFragment;

public class MemberPointsConsumeSettingFragment extends BaseFragment {

    @ViewId(R.id.mPointsExchangeButton) private View mPointsExchangeButton;

    public MemberPointsConsumeSettingFragment() {
    }

    @Override
    public void setupView(View view) {
        BDStatManager.getInstance().event(BaiduEventEnum.POINTS_CONSUME_PAGE_ENTER);
        // The click registered here is routed to onViewClick, which checks which view was tapped.
        setViewClick(mPointsExchangeButton);
    }
    
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // The tapped view is matched by identity against the injected field.
        if (view == mPointsExchangeButton) {
            startActivity(MemberPointsExchangeActivity.class);
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_member_points_consume_setting;
    }
}
