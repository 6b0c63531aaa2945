/*
 * Shows the member settings menu with a button for each area: base, discount, recharge and SMS
 * notify. Each button opens the same MemberSettingActivity, and the tag string passed under
 * KEY_TAG picks the settings area. Page entry and most button clicks send Baidu statistics events.
 * The recharge entry is hidden when ChainPrivilegeCache reports that main-store members are open.
 */
package com.norrilio.ui.fragment.member;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.MemberSettingActivity;
import com.norrilio.ui.fragment.base.BaseFragment;

public class MemberSettingFragment extends BaseFragment {

    @ViewId(R.id.mBaseSettingButton)  private View mBaseSettingButton;
    @ViewId(R.id.mDiscountSettingButton) private View mDiscountSettingButton;
    @ViewId(R.id.mRechargeSettingButton)  private View mRechargeSettingButton;
    @ViewId(R.id.mRechargeSettingLine)  private View mRechargeSettingLine;
    @ViewId(R.id.mSmsNotifySettingButton)  private View mSmsNotifySettingButton;

    public MemberSettingFragment() {
    }

    @Override
    public void setupView(View view) {
        BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_SETTING_PAGE_ENTER);
        // All four buttons are registered even when the recharge button is hidden just below, so
        // its branch in onViewClick simply becomes unreachable.
        setViewClick(mBaseSettingButton, mDiscountSettingButton, mRechargeSettingButton, mSmsNotifySettingButton);
        if (ChainPrivilegeCache.isOpenMainStoreMember()) {
            // The divider line is hidden together with the button so no stray separator is left in
            // the menu.
            mRechargeSettingButton.setVisibility(View.GONE);
            mRechargeSettingLine.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // The KEY_TAG value is the only thing that differs between these branches. The SMS notify
        // branch sends no statistics event, unlike the other three.
        if (view == mBaseSettingButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_SETTING_CLICK_BASE);
            startActivity(MemberSettingActivity.class, "KEY_TAG", "TAG_MEMBER_BASE_SETTING");
        } else if (view == mDiscountSettingButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_SETTING_CLICK_DISCOUNT);
            startActivity(MemberSettingActivity.class, "KEY_TAG", "TAG_MEMBER_DISCOUNT_SETTING");
        } else if (view == mRechargeSettingButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_SETTING_CLICK_RECHARGE);
            startActivity(MemberSettingActivity.class, "KEY_TAG", "TAG_MEMBER_RECHARGE_SETTING");
        } else if (view == mSmsNotifySettingButton) {
            startActivity(MemberSettingActivity.class, "KEY_TAG", "TAG_MEMBER_SMS_NOTIFY_SETTING");
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_member_setting;
    }
}
