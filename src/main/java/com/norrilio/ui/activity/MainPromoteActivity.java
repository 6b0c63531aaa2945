/*
 * Promotion settings screen on the menu base class: eleven menu buttons and eleven fragments
 * listed in matching order, from full-amount discount to member recharge. Which entries show
 * depends on store settings: business type 11 hides the full-amount and full-number entries and
 * opens on the bill discount, while other types open on full-amount. The area entry is hidden in
 * both cases, and member discount and recharge are hidden by store payment source or chain
 * membership. The visibility rules run inside getMenuViewList, not in onCreate.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.member.MemberSettingRechargeFragment;
import com.norrilio.ui.fragment.promote.MainPromoteArbitrarilyDiscountFragment;
import com.norrilio.ui.fragment.promote.MainPromoteAreaDiscountFragment;
import com.norrilio.ui.fragment.promote.MainPromoteBillDiscountFragment;
import com.norrilio.ui.fragment.promote.MainPromoteBuyGiftFragment;
import com.norrilio.ui.fragment.promote.MainPromoteCategoryDiscount2Fragment;
import com.norrilio.ui.fragment.promote.MainPromoteCouponFragment;
import com.norrilio.ui.fragment.promote.MainPromoteFullAmountDiscountFragment;
import com.norrilio.ui.fragment.promote.MainPromoteFullNumberDiscountFragment;
import com.norrilio.ui.fragment.promote.MainPromoteMemberDiscountFragment;
import com.norrilio.ui.fragment.promote.MainPromoteSecondDiscountFragment;
import com.norrilio.ui.manager.StoreRenewalManager;

import java.util.List;

/**
 * Menu buttons and fragments are paired by their position in the two lists below.
 */
public class MainPromoteActivity extends BaseMenuActivity {

    @ViewId(R.id.mFullAmountDiscountButton)
    private View mFullAmountDiscountButton;       //满额减
    @ViewId(R.id.mFullNumberDiscountButton)
    private View mFullNumberDiscountButton;       //数量减现
    @ViewId(R.id.mBillDiscountButton)
    private View mBillDiscountButton;             //整单折扣
    @ViewId(R.id.mArbitrarilyDiscountButton)
    private View mArbitrarilyDiscountButton;      //任选折扣
    @ViewId(R.id.mAreaDiscountButton)
    private View mAreaDiscountButton;             //区域打折
    @ViewId(R.id.mCategoryDiscountButton)
    private View mCategoryDiscountButton;         //分类打折
    @ViewId(R.id.mSecondDiscountButton)
    private View mSecondDiscountButton;           //第二份半价
    @ViewId(R.id.mBuyGiftButton)
    private View mBuyGiftButton;                  //买赠活动
    @ViewId(R.id.mCouponButton)
    private View mCouponButton;                   //代金券
    @ViewId(R.id.mMemberDiscountButton)
    private View mMemberDiscountButton;           //按会员等级打折
    @ViewId(R.id.mMemberRechargeButton)
    private View mMemberRechargeButton;           //会员充值


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Business type 11 hides the full-amount button in getMenuViewList, so the screen opens on
        // the bill discount instead.
        if (StoreCache.getBusinessType() == 11) {
            selectMenuView(this.mBillDiscountButton);
        } else {
            selectMenuView(this.mFullAmountDiscountButton);
        }

        StoreRenewalManager.getInstance().checkShowHintActivity();
    }

    /**
     * Only calls the base class; there is nothing of this activity's own to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every button is added, even hidden ones, so positions keep matching getFragmentList.
     */
    protected List<View> getMenuViewList() {
        List<View> viewList = Lists.newArrayList();
        viewList.add(this.mFullAmountDiscountButton);
        viewList.add(this.mFullNumberDiscountButton);
        viewList.add(this.mBillDiscountButton);
        viewList.add(this.mArbitrarilyDiscountButton);
        viewList.add(this.mAreaDiscountButton);
        viewList.add(this.mCategoryDiscountButton);
        viewList.add(this.mSecondDiscountButton);
        viewList.add(this.mBuyGiftButton);
        viewList.add(this.mCouponButton);
        viewList.add(this.mMemberDiscountButton);
        viewList.add(this.mMemberRechargeButton);

        // For type 11 three entries are hidden; for any other type only the area entry, so the
        // area entry is hidden in both branches.
        if (StoreCache.getBusinessType() == 11) {
            this.mFullAmountDiscountButton.setVisibility(View.GONE);
            this.mFullNumberDiscountButton.setVisibility(View.GONE);
            this.mAreaDiscountButton.setVisibility(View.GONE);
        }else{
            this.mAreaDiscountButton.setVisibility(View.GONE);
        }

        // When isSxPayFrom is true, both member discount and member recharge are hidden.
        if (StoreCache.isSxPayFrom()) {
            this.mMemberDiscountButton.setVisibility(View.GONE);
            this.mMemberRechargeButton.setVisibility(View.GONE);
        }
        // Chain main-store membership hides recharge alone; this may repeat the hiding done just
        // above.
        if (ChainPrivilegeCache.isOpenMainStoreMember()) {
            this.mMemberRechargeButton.setVisibility(View.GONE);
        }
        return viewList;
    }

    /**
     * Position 10 holds the recharge fragment from the member package, matching
     * mMemberRechargeButton.
     */
    protected List<BaseFragment> getFragmentList() {
        List<BaseFragment> frgList = Lists.newArrayList();
        frgList.add(new MainPromoteFullAmountDiscountFragment());
        frgList.add(new MainPromoteFullNumberDiscountFragment());
        frgList.add(new MainPromoteBillDiscountFragment());
        frgList.add(new MainPromoteArbitrarilyDiscountFragment());
        frgList.add(new MainPromoteAreaDiscountFragment());
        frgList.add(new MainPromoteCategoryDiscount2Fragment());
        frgList.add(new MainPromoteSecondDiscountFragment());
        frgList.add(new MainPromoteBuyGiftFragment());
        frgList.add(new MainPromoteCouponFragment());
        frgList.add(new MainPromoteMemberDiscountFragment());
        frgList.add(new MemberSettingRechargeFragment());
        return frgList;
    }

    /**
     * This layout must contain all eleven button ids bound above.
     */
    protected int getMenuContentRes() {
        return R.layout.activity_main_promote;
    }
}
