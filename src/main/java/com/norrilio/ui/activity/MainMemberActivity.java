/*
 * Member home screen built on the menu base class, whose button list and fragment list follow the
 * same order: list, levels, points use, settings, online recharge review, card. onCreate starts on
 * the member list, hides entries by privilege, chain setting and store type, and starts a
 * background count of online recharges awaiting review to fill a badge. The badge is recounted
 * whenever an OnlinePayWaitingRechargeChangeEvent arrives, so EventBus registration in onCreate is
 * paired with unregistration in onDestroy. The QR button shows the member QR code from cached
 * brand info, or fetches and caches that info first.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.OnlineBrandMpInfoCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.manager.OnlinePayWaitingRechargeManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.OnlineBrandMpInfo;
import com.norrilio.support.eventBus.OnlinePayWaitingRechargeChangeEvent;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.dialog.QrCodeShowDialog;
import com.norrilio.ui.fragment.MainMemberFragment;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.member.MemberOnlinePayWaitingRechargeRecordFragment;
import com.norrilio.ui.fragment.member.MemberPointsConsumeSettingFragment;
import com.norrilio.ui.fragment.member.MemberSettingFragment;
import com.norrilio.ui.fragment.member.MemberSettingLevelFragment;
import com.norrilio.ui.fragment.member.MemberSettingMemberCardFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员主页
 */
public class MainMemberActivity extends BaseMenuActivity {

    @ViewId(R.id.mMemberListButton)
    private View mMemberListButton;           //会员列表
    @ViewId(R.id.mMemberLevelButton)
    private View mMemberLevelButton;          //会员等级
    @ViewId(R.id.mPointsConsumeButton)
    private View mPointsConsumeButton;        //积分消费
    @ViewId(R.id.mBaseSettingButton)
    private View mBaseSettingButton;          //基本设置
    @ViewId(R.id.mMemberQrCodeButton)
    private View mMemberQrCodeButton;         //二维码
    @ViewId(R.id.mOnlinePayWaitingRechargeRecordButton)
    private View mOnlinePayWaitingRechargeRecordButton;         //线上充值审核
    @ViewId(R.id.mMemberCardButton)
    private View mMemberCardButton;               //实体卡
    /**
     * Badge holding the count of online recharges awaiting review; it is hidden while the count is
     * zero.
     */
    @ViewId(R.id.mOnlinePayWaitingRechargeDotText)
    private TextView mOnlinePayWaitingRechargeDotText;    //审核提示点

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Registered before the first count query starts, so change events from then on trigger a
        // recount; onDestroy must unregister to match.
        EventBusUtils.register(this);

        // Starts on the member list, whose fragment may carry the birthday filter set up in
        // getFragmentList.
        selectMenuView(this.mMemberListButton);
        // The QR button is not in the menu list, so it is wired to onViewClick separately.
        setViewClick(mMemberQrCodeButton);
        StoreRenewalManager.getInstance().checkShowHintActivity();

        // Without the MEMBER_SETTING privilege the settings entry is hidden, though it stays in
        // the menu list so the button and fragment order still line up.
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_SETTING)) {
            mBaseSettingButton.setVisibility(View.GONE);
        }
        // When chain main-store members are enabled, the level entry is hidden in this store.
        if (ChainPrivilegeCache.isOpenMainStoreMember()) {
            mMemberLevelButton.setVisibility(View.GONE);
        }
        // The physical card entry is shown only for the canteen business type and hidden
        // otherwise.
        mMemberCardButton.setVisibility(StoreCache.isCanteenBusinessType()? View.VISIBLE: View.GONE);
        // Fills the badge once at startup; later updates come from the change event.
        startQueryOnlinePayWaitingRechargeDotData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mMemberQrCodeButton) {
            doMemberQrCodeButtonClick();
        }
    }


    //获取左侧菜单按钮
    protected List<View> getMenuViewList() {
        // Same order as getFragmentList; adding, removing or moving a button needs the same change
        // there.
        return Lists.newArrayList(mMemberListButton, mMemberLevelButton, mPointsConsumeButton, mBaseSettingButton, mOnlinePayWaitingRechargeRecordButton, mMemberCardButton);
    }

    //获取右侧Fragment内容
    protected List<BaseFragment> getFragmentList() {
        MainMemberFragment memberFragment = new MainMemberFragment();
        // An optional extra opens the member list pre-filtered by birthday; any other value, or no
        // extra, leaves it unfiltered.
        String pageType = (String) getIntent().getSerializableExtra("KEY_PAGE");
        if (CheckUtils.isEquals(pageType, "PAGE_FILTER_MEMBER_BIRTHDAY")) {
            // Window runs from now to seven days later, both in epoch milliseconds, e.g. opened at
            // T it covers T to T plus seven days.
            long start = new Date().getTime();
            long end = TimeUtils.addDay(new Date(), 7).getTime();
            memberFragment.setFilterMemberBirthdayTime(start, end);
        }
        return Lists.newArrayList(memberFragment, new MemberSettingLevelFragment(), new MemberPointsConsumeSettingFragment(), new MemberSettingFragment(), new MemberOnlinePayWaitingRechargeRecordFragment(), new MemberSettingMemberCardFragment());
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_main_member;
    }


    //二维码按钮点击事件
    private void doMemberQrCodeButtonClick() {
        // With cached brand info the dialog opens at once with no network call.
        if (OnlineBrandMpInfoCache.isCheck()) {
            //线上二维码数据是否存在，如果存在直接显示
            showMemberQrCodeDialog(CommUtils.getMemberQrCodeUrl(OnlineBrandMpInfoCache.getInfo()));
        } else {
            //否则请求线上二维码数据获取配置项，再显示二维码
            mActivity.showLoading(false);
            // Both callbacks dismiss the loading shown just before; a failed result returns
            // without caching or showing a dialog.
            Api.getOnlineBrandMpInfo(StoreCache.getStoreId(), new OnApiCallback<ResultData<OnlineBrandMpInfo>>() {
                @Override
                public void onSuccess(ResultData<OnlineBrandMpInfo> data) {
                    mActivity.dismissLoading();
                    if (ResultHelper.isFailed(data)) {
                        return;
                    }
                    // Cached so later clicks take the direct branch above.
                    OnlineBrandMpInfoCache.save(data.data);
                    String mpNo = CommUtils.getMemberQrCodeUrl(data.data);
                    showMemberQrCodeDialog(mpNo);
                }

                @Override
                public void onFailed(MException ex) {
                    mActivity.dismissLoading();
                    ToastUtils.show(ex.getMessage());
                }
            });
        }
    }

    //显示存客二维码
    private void showMemberQrCodeDialog(String mpNo) {
        // Arguments are title, scan hint, an empty third text and the QR content string.
        QrCodeShowDialog dialog = new QrCodeShowDialog(mActivity);
        dialog.setData(ResUtils.getString(R.string.store_member_code),
                ResUtils.getString(R.string.wechat_scan_qrcode_hint),
                "", mpNo);
        dialog.show();
    }


    //异步查询线上待充值数据,获取条数
    private void startQueryOnlinePayWaitingRechargeDotData() {
        // The count runs off the main thread and the result is applied in onPostExecute.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Integer>() {

            @Override
            public Integer doInBackground() {
                try {
                    return OnlinePayWaitingRechargeManager.getInstance().getCheckResultCount();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void onPostExecute(Integer count) {
                // A count of 3 shows "3" and leaves the badge visible; 0 hides it.
                mOnlinePayWaitingRechargeDotText.setText(String.valueOf(count));
                mOnlinePayWaitingRechargeDotText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    //接收EventBus消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlinePayWaitingRechargeChangeEvent(OnlinePayWaitingRechargeChangeEvent event) {
        //线上待充值数据有变动
        startQueryOnlinePayWaitingRechargeDotData();
    }

}
