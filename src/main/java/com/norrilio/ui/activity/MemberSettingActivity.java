/*
 * Hosts the member settings pages behind a menu of four entries: base settings, member discount,
 * recharge settings and SMS notification, each with a fragment. The base menu activity gets its
 * layout from getMenuContentRes, and its entries and pages from getMenuViewList and
 * getFragmentList. onCreate then picks the entry to select from the KEY_TAG intent extra.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.member.MemberSettingBaseFragment;
import com.norrilio.ui.fragment.member.MemberSettingRechargeFragment;
import com.norrilio.ui.fragment.promote.MainPromoteMemberDiscountFragment;
import com.norrilio.ui.fragment.setting.MainSettingSmsNotifyConfigFragment;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * @describe 会员设置
 */
public class MemberSettingActivity extends BaseMenuActivity {
    /**
     * The view that closes the screen when tapped.
     */
    @ViewId(R.id.mLeftView)
    private View mLeftView;

    @ViewId(R.id.mBaseSettingButton)
    private View mBaseSettingButton;
    @ViewId(R.id.mDiscountSettingButton)
    private View mDiscountSettingButton;
    @ViewId(R.id.mRechargeSettingButton)
    private View mRechargeSettingButton;
    @ViewId(R.id.mSmsNotifySettingButton)
    private View mSmsNotifySettingButton;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewClick(mLeftView);

        // Chooses the first selected entry from the tag. For example, TAG_MEMBER_RECHARGE_SETTING
        // selects the recharge entry, and any tag matching none of the three below selects base
        // settings.
        String tag = (String) getIntent().getSerializableExtra("KEY_TAG");
        if (CheckUtils.isEquals(tag, "TAG_MEMBER_DISCOUNT_SETTING")) {
            selectMenuView(mDiscountSettingButton);
        } else if (CheckUtils.isEquals(tag, "TAG_MEMBER_RECHARGE_SETTING")) {
            selectMenuView(mRechargeSettingButton);
        } else if (CheckUtils.isEquals(tag, "TAG_MEMBER_SMS_NOTIFY_SETTING")) {
            selectMenuView(mSmsNotifySettingButton);
        } else {
            selectMenuView(mBaseSettingButton);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // The base handler runs first; then a tap on the left view finishes the activity.
        super.onViewClick(v);
        if (v == mLeftView) {
            finish();
        }
    }

    @Override
    protected List<View> getMenuViewList() {
        // Entries are listed in the same order as the fragments built by getFragmentList: base,
        // discount, recharge, SMS.
        List<View> viewList = Lists.newArrayList();
        viewList.add(mBaseSettingButton);
        viewList.add(mDiscountSettingButton);
        viewList.add(mRechargeSettingButton);
        viewList.add(mSmsNotifySettingButton);
        return viewList;
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        // Every page is created with its back button shown.
        List<BaseFragment> fragmentList = Lists.newArrayList();

        // 基础设置
        final BaseFragment memberSettingBaseFragment = new MemberSettingBaseFragment().setShowBackButton(true);
        fragmentList.add(memberSettingBaseFragment);

        final BaseFragment discountFragment = new MainPromoteMemberDiscountFragment().setShowBackButton(true);
        fragmentList.add(discountFragment);

        final BaseFragment rechargeSettingFragment = new MemberSettingRechargeFragment().setShowBackButton(true);
        fragmentList.add(rechargeSettingFragment);

        // 短信通知
        final BaseFragment smsNotifyFragment = new MainSettingSmsNotifyConfigFragment().setShowBackButton(true).setGroupType("member");
        // The SMS page above is given the group type "member".
        fragmentList.add(smsNotifyFragment);

        return fragmentList;
    }

    @Override
    protected int getMenuContentRes() {
        // Layout of the menu and content area; the @ViewId fields above name views expected in it.
        return R.layout.activity_member_setting;
    }

}
