/*
 * Shows one store member's profile and, in three tabs, that member's consumption, recharge and
 * points-exchange records, paged from the server into a shared list view. The member arrives as an
 * intent extra and is re-fetched after recharge, edit, revert or a counting-card session so the
 * header stays current. Each action that calls the server shows a loading indicator, then a toast
 * on failure or opens the next dialog or screen on success. mCurrentTab is the shared state that
 * decides which adapter is bound, which loader the base class's load-more calls and what an item
 * click opens. setupView must run before any tab is selected, because the adapters it builds are
 * what selectTab binds.
 */
package com.norrilio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.model.http.entity.FinancePointsExchangeDetailRsp;
import com.norrilio.model.http.entity.MemberConsumptionRecord;
import com.norrilio.model.http.entity.MemberConsumptionRecordListRsp;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.MemberPrepaidRecordListRsp;
import com.norrilio.model.http.entity.PointsExchangeRecord;
import com.norrilio.model.http.entity.PointsExchangeRecordListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.MemberConsumptionRecordListAdapter;
import com.norrilio.ui.adapter.MemberPointsConsumptionRecordListAdapter;
import com.norrilio.ui.adapter.MemberRechargeRecordListAdapter;
import com.norrilio.ui.dialog.CountingCardRefillDialog;
import com.norrilio.ui.dialog.MemberAddDialog;
import com.norrilio.ui.dialog.MemberRechargeDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MemberDetailActivity extends LmActivity {

    /**
     * Tab indices used by selectTab, startLoadMoreData and the item-click listener; onViewClick
     * passes the same values as literals 0, 1 and 2, so renumbering these needs those calls
     * changed too.
     */
    private final static int TAB_CONSUMPTION = 0;
    private final static int TAB_RECHARGE = 1;
    private final static int TAB_POINTS = 2;

    @ViewId(R.id.mRechargeButton)
    private TextView mRechargeButton;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mEditButton)
    private TextView mEditButton;
    @ViewId(R.id.mRevertButton)
    private TextView mRevertButton;
    @ViewId(R.id.mCountingCardButton)
    private TextView mCountingCardButton;

    @ViewId(R.id.mMemberPictureImage)
    private CircleImageView mMemberPictureImage;
    @ViewId(R.id.mMemberName)
    private TextView mMemberName;
    @ViewId(R.id.mMemberLabel)
    private TextView mMemberLabel;
    @ViewId(R.id.mMobile)
    private TextView mMobile;
    @ViewId(R.id.mBalance)
    private TextView mBalance;
    @ViewId(R.id.mMyCredits)
    private TextView mMyCredits;
    @ViewId(R.id.mMyGrowthValue)
    private TextView mMyGrowthValue;
    @ViewId(R.id.mDepositButton)
    private View mDepositButton;
    @ViewId(R.id.mTabItem1Button)
    private View mTabItem1Button;
    @ViewId(R.id.mTabItem2Button)
    private View mTabItem2Button;
    @ViewId(R.id.mTabItem3Button)
    private View mTabItem3Button;
    @ViewId(R.id.mTabLayoutIndex1)
    private LinearLayout mTabLayoutIndex1;
    @ViewId(R.id.mTabLayoutIndex2)
    private LinearLayout mTabLayoutIndex2;
    @ViewId(R.id.mTabLayoutIndex3)
    private LinearLayout mTabLayoutIndex3;

    /**
     * Wraps the tab bar and record list; it is hidden as a whole when the login lacks the
     * member-detail privilege.
     */
    @ViewId(R.id.mRecordLayout)
    private View mRecordLayout;

    /**
     * Injected through the Autowired annotation and used only for the balance revert, which it
     * runs on a background thread.
     */
    @Autowired
    private IMemberController mMemberController;

    /**
     * Index of the visible tab, one of the TAB_ constants; it routes load-more requests and item
     * clicks, and the refresh after each dialog reselects it so the user stays on the same tab.
     */
    int mCurrentTab = TAB_CONSUMPTION;
    /**
     * Member shown in the header; replaced by startSearchMember and partly overwritten by
     * startRevertMember, and every server call here keys on its memberId or mobile.
     */
    private StoreMember member;
    private MemberConsumptionRecordListAdapter mConsumptionRecordListAdapter;
    private MemberRechargeRecordListAdapter mRechargeRecordListAdapter;
    private MemberPointsConsumptionRecordListAdapter mPointsConsumptionRecordListAdapter;
    /**
     * Empty-state view built over the window's decor view and toggled opposite to the list layout.
     */
    private NoDataView mNoDataView;//空视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        // Callers must put a StoreMember under KEY_MEMBER, because setupView reads its fields
        // straight away through setData.
        member = (StoreMember) getIntent().getSerializableExtra("KEY_MEMBER");
        LogUtils.d("onCreate enter...");
        this.setupView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once in onCreate, so the system UI is hidden again after
        // returning from another screen or dialog.
        hideSystemUI();
    }

    /**
     * 初始化
     */
    private void setupView() {
        // Sets the base class's starting offset to 1; it has to be set before selectTab below
        // triggers the first load.
        mDefaultOffSet =1;
        mNoDataView = new NoDataView(getWindow().getDecorView());
        this.setViewClick(mBackButton, mRechargeButton, mEditButton, mRevertButton, mCountingCardButton,
                mTabItem1Button, mTabItem2Button, mTabItem3Button, mDepositButton);

        // Lets the base class call startLoadMoreData as the list is scrolled, which is how every
        // page after the first is fetched.
        this.setAutoLoadMore(true);

        // Header first, then adapters; the adapters must exist before selectTab binds one of them.
        setData();
        this.setupAdapterView();

        //默认选中消费明细
        selectTab(TAB_CONSUMPTION, true);

        //没有查看详情权限，则隐藏记录区域
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_LOOK_DETAIL)) {
            // The first load was already started by selectTab above; hiding the layout only keeps
            // the records out of sight.
            mRecordLayout.setVisibility(View.GONE);
        }

        //没有开启押金服务，隐藏该功能
        if (!StoreValueAddedServiceCache.hasOpenMenuDeposit())
            mDepositButton.setVisibility(View.GONE);

    }

    /**
     * Fills the header from the current member field; called again whenever that field is replaced
     * or updated, and it also re-requests the face image each time.
     */
    private void setData() {
        //会员头像
        startQueryMemberFaceImageUrl(member);

        mMemberName.setText(member.memberName);
        mMemberLabel.setText(member.levelName);
        // An empty or null mobile shows an empty string; otherwise
        // CommUtils.getStarPhoneByPrivilege picks how much of the number is displayed.
        mMobile.setText(TextUtils.isEmpty(member.mobile) ? "" : CommUtils.getStarPhoneByPrivilege(member.mobile));
        mBalance.setText(ParseUtils.decimal2(member.getRealBalance()));
        mMyCredits.setText(String.valueOf(member.myCredits));
        mMyGrowthValue.setText(String.valueOf(member.myGrowthValue));
    }

    /**
     * 初始化适配器视图
     */
    private void setupAdapterView() {
        // Each tab keeps its own adapter and list, so switching tabs swaps adapters rather than
        // clearing rows.
        mConsumptionRecordListAdapter = new MemberConsumptionRecordListAdapter(mActivity, new ArrayList<MemberConsumptionRecord>());
        mRechargeRecordListAdapter = new MemberRechargeRecordListAdapter(mActivity, new ArrayList<MemberPrepaidRecord>());
        mPointsConsumptionRecordListAdapter = new MemberPointsConsumptionRecordListAdapter(mActivity, new ArrayList<PointsExchangeRecord>());


        //ListView的单击，消费明细和积分明细需要单击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the consumption and points tabs react to taps; a tap on the recharge tab
                // does nothing. The position is read from whichever adapter matches mCurrentTab.
                if (mCurrentTab == TAB_CONSUMPTION) {
                    MemberConsumptionRecord consumption = mConsumptionRecordListAdapter.getItem(position);
                    startQueryBillDetail(consumption);
                } else if (mCurrentTab == TAB_POINTS) {
                    PointsExchangeRecord exchangeRecord = mPointsConsumptionRecordListAdapter.getItem(position);
                    startQueryPointsExchangeDetail(exchangeRecord);
                }
            }

        });
    }

    /**
     * 查询账单详情
     */
    private void startQueryBillDetail(MemberConsumptionRecord consumption) {
        // Fetches the full bill for a consumption record by its billId and opens it in the
        // bill-detail screen; a failed result or request dismisses the loader and toasts the
        // message.
        showLoading(false);
        Api.getBillDetail(StoreCache.getStoreId(), consumption.billId, new OnApiCallback<ResultData<BillVo>>() {
            @Override
            public void onSuccess(ResultData<BillVo> resultData) {
                dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                BillVo billVo = MappingUtils.mapping(resultData.data, BillVo.class);
                // The response carries items and payments as billItemArray and billPayMentArray,
                // while BillVo exposes billItemList and billPaymentList, so they are assigned by
                // hand after the mapping.
                billVo.billItemList = resultData.data.billItemArray;
                billVo.billPaymentList = resultData.data.billPayMentArray;

                showBillDetailDialog(billVo);
            }

            @Override
            public void onFailed(MException ex) {
                dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // Back finishes with RESULT_OK; recharge, revert and counting-card clicks each record a
        // statistics event before running their action.
        if (v == mBackButton)
            this.finish(RESULT_OK);
        else if (v == mRechargeButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_RECHARGE);
            showMemberRechargeDialog(member);
        } else if (v == mEditButton)
            showMemberUpdateDialog(member);
        else if (v == mRevertButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_REVERT);
            doRevertButtonClick(member);
        } else if (v == mCountingCardButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_CARD);
            doCountingCardButtonClick(member);
        } else if (v == mTabItem1Button) {
            // Literal indices match TAB_CONSUMPTION, TAB_RECHARGE and TAB_POINTS; each click
            // reloads the chosen tab with the loading indicator shown.
            selectTab(0, true);

        } else if (v == mTabItem2Button) {
            selectTab(1, true);

        } else if (v == mTabItem3Button) {
            selectTab(2, true);

        } else if (v == mDepositButton) {
            doDepositClick();
        }
    }


    /**
     * 押金按钮点击
     */
    private void doDepositClick() {
        // The deposit screen only opens through the renewal manager's callback, which it invokes
        // after checking the deposit service for the given product; the screen gets type 0 and the
        // current member.
        ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity, ValueAddedServiceProductEnum.MENU_DEPOSIT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CommonFragmentActivity.class,
                        "KEY_TYPE", 0,
                        "KEY_MEMBER", member);
            }
        });
    }

    /**
     * 选中指定tab
     */
    final void selectTab(int index, boolean showProgress) {
        // For example, index 1 selects only the second tab button, shows mTabLayoutIndex2, hides
        // the other two layouts and binds the recharge adapter. Any value outside the three
        // constants deselects all tabs and leaves the previous adapter bound.
        mCurrentTab = index;
        mTabItem1Button.setSelected(index == TAB_CONSUMPTION);
        mTabLayoutIndex1.setVisibility(mTabItem1Button.isSelected() ? View.VISIBLE : View.GONE);
        mTabItem2Button.setSelected(index == TAB_RECHARGE);
        mTabLayoutIndex2.setVisibility(mTabItem2Button.isSelected() ? View.VISIBLE : View.GONE);
        mTabItem3Button.setSelected(index == TAB_POINTS);
        mTabLayoutIndex3.setVisibility(mTabItem3Button.isSelected() ? View.VISIBLE : View.GONE);

        //根据选项卡，设置不同的适配器
        if (index == TAB_CONSUMPTION) {
            setAdapter(mConsumptionRecordListAdapter);
        } else if (index == TAB_RECHARGE) {
            setAdapter(mRechargeRecordListAdapter);
        } else if (index == TAB_POINTS) {
            setAdapter(mPointsConsumptionRecordListAdapter);
        }

        // Refreshes after dialogs pass false, since those paths already show a loader from
        // startSearchMember or have just dismissed one.
        if (showProgress)
            showLoading(false);
        startRefreshData();
    }

    /**
     * 显示noDataView
     */
    private void showNoDataView(boolean show) {
        // Shows either the list or the empty view, never both.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    /**
     * 弹出会员充值对话框
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_RECHARGE)
    private void showMemberRechargeDialog(final StoreMember member) {
        // Non-cancelable, so the user must finish or use the dialog's own buttons; on OK the
        // member is re-fetched for the new balance and the current tab is reloaded to show the new
        // record.
        MemberRechargeDialog dialog = new MemberRechargeDialog(mActivity);
        dialog.setTitle(R.string.title_member_recharge);
        dialog.setData(member);
        dialog.setCancelable(false);
        dialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These two calls run in parallel: the header refresh is asynchronous and
                        // does not wait for the list reload, or the reverse.
                        startSearchMember();
                        selectTab(mCurrentTab, false);
                    }
                })
                .show();
    }

    /**
     * 显示撤销会员余额确认对话框
     */
    final void showRevertMemberConfirmDialog(final MemberPrepaidRecord prepaidRecord, final StoreMember member) {
        // Asks for confirmation before reverting the member's last prepaid record; cancel does
        // nothing and OK starts the revert.
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.revert_hint);

        //含有扫码支付充值记录时，给出撤销会员充值提示
        if (CommUtils.hasQrPay(prepaidRecord)) {
            // Extra warning text is added only when CommUtils.hasQrPay reports a scan-code payment
            // in the record; otherwise the dialog shows just the title.
            confirmDialog.setContentText(R.string.member_prepaid_reverse_hint);
        }

        confirmDialog.setLeftButtonAccent(true);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.ok);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRevertMember(prepaidRecord, member);
            }
        });
        confirmDialog.show();
    }

    /**
     * 重新查询会员
     */
    final void startSearchMember() {
        // Re-fetches the member by memberId on a background thread and redraws the header; on
        // failure or a null member it silently keeps the old data.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(
                new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {
                    @Override
                    public ResultData<StoreMember> doInBackground() {
                        try {
                            // Api.getMember is called synchronously here, and any MException is
                            // turned into a failed ResultData so onPostExecute handles both
                            // outcomes the same way.
                            return ResultHelper.successResultData(Api.getMember(StoreCache.getStoreId(), member.memberId).data);
                        } catch (MException ex) {
                            ex.printStackTrace();
                            return ResultHelper.resultData(ex);
                        }
                    }

                    @Override
                    public void onPostExecute(ResultData<StoreMember> resultData) {
                        mActivity.dismissLoading();

                        // The loader is dismissed before this check, so a silent failure still
                        // clears it.
                        if (ResultHelper.isFailed(resultData) || resultData.data == null) {
                            return;
                        }
                        member = resultData.data;
                        setData();
                    }
                });
    }

    /**
     * 显示编辑会员对话框
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_UPDATE)
    private void showMemberUpdateDialog(StoreMember member) {
        // Members whose storeId differs from the current store get an info dialog instead of the
        // editor, so they cannot be edited from this screen.
        if (member.storeId != StoreCache.getStoreId()) {
            DialogUtils.show(mActivity, R.string.member_not_belong_store, R.string.i_know);
            return;
        }

        MemberAddDialog dialog = new MemberAddDialog(mActivity);
        dialog.setTitle(R.string.title_member_update);
        dialog.setData(member);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSearchMember();
                        selectTab(mCurrentTab, false);
                    }
                })
                .show();
    }

    /**
     * 点击"计次"按钮
     */
    private void doCountingCardButtonClick(StoreMember member) {
        //会员没有计次卡id时，从服务器领取customCardId
        if (CheckUtils.isEmpty(member.cardPayPerUseCardId)) {
            // Without a counting card id the member goes straight to the counting-card screen with
            // a freshly issued custom card id; with one, their existing cards are listed first so
            // one can be refilled.
            startGetCustomCardId(member, null);
        } else {
            //从服务器查询会员的计次卡列表
            startQueryCountingCardByMobile(member);
        }
    }

    /**
     * 从服务器获取customId
     */
    private void startGetCustomCardId(final StoreMember member, final CustomDialog dialog) {
        // Requests a new custom card id from the server and opens the counting-card screen with
        // it; a failed result or an empty id leaves the screen unchanged with a toast. The dialog
        // argument is null when called directly and is the refill dialog when called from its buy
        // button.
        mActivity.showLoading(false);

        Api.getCountingCardCustomCardId(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp stringRsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(stringRsp)) {
                    ToastUtils.show(stringRsp.message);
                    return;
                }
                if (CheckUtils.isEmpty(stringRsp.data)) {
                    ToastUtils.show(R.string.get_custom_card_id_failed);
                    return;
                }

                // The refill dialog is dismissed only after a usable id arrives, so on failure it
                // stays open for a retry.
                if (dialog != null)
                    dialog.dismiss();

                //启动计次功能
                startMainCountingCardActivity(member, stringRsp.data);
            }

            @Override
            public void onFailed(MException ex) {
                mActivity.dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    /**
     * 点击"撤销"按钮
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_REVERT)
    private void doRevertButtonClick(final StoreMember member) {
        // Looks up the member's most recent prepaid record, the only record that can be reverted
        // from here, and passes it to the confirm dialog.
        showLoading(false);
        Api.getMemberLastPrepaidRecord(StoreCache.getStoreId(), member.memberId, new OnApiCallback<ResultData<MemberPrepaidRecord>>() {
            @Override
            public void onSuccess(ResultData<MemberPrepaidRecord> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // A successful call with no record means there is nothing to revert, reported by
                // toast.
                if (result.data == null) {
                    ToastUtils.show(R.string.prepaid_record_null);
                    return;
                }

                showRevertMemberConfirmDialog(result.data, member);
            }

            @Override
            public void onFailed(MException ex) {
                dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }


    /**
     * 开始撤销会员
     */
    private void startRevertMember(final MemberPrepaidRecord prepaidRecord , final StoreMember member) {
        // Runs the revert through the member controller off the main thread, with the logged-in
        // user's id, then updates the shown member from the returned data.
        showLoading(false);
        AsyncTaskUtils.start(
                new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {
                    @Override
                    public ResultData<StoreMember> doInBackground() {
                        try {
                            // MException from the controller becomes a failed ResultData, so
                            // errors surface as a toast in onPostExecute instead of propagating.
                            return ResultHelper.successResultData(mMemberController.revert(prepaidRecord, LoginManager.getInstance().getUserID()));
                        } catch (MException ex) {
                            ex.printStackTrace();
                            return ResultHelper.resultData(ex);
                        }
                    }

                    @Override
                    public void onPostExecute(ResultData<StoreMember> resultData) {
                        dismissLoading();
                        if (ResultHelper.isFailed(resultData)) {
                            ToastUtils.show(resultData.message);
                            return;
                        }
                        ToastUtils.show(R.string.operate_success);

                        //刷新一下
                        if (resultData.data != null) {
                            // Copies only these eight fields from the returned member onto the
                            // current one and leaves the rest as it was. If no member is returned,
                            // the success toast is shown but the header and list are not
                            // refreshed.
                            member.balance = resultData.data.balance;
                            member.myCredits = resultData.data.myCredits;
                            member.cardLevelID=resultData.data.cardLevelID;
                            member.levelName=resultData.data.levelName;
                            member.myGrowthValue = resultData.data.myGrowthValue;
                            member.discount = resultData.data.discount;
                            member.giveMoney = resultData.data.giveMoney;
                            member.subsidyMoney = resultData.data.subsidyMoney;
                            setData();
                            selectTab(mCurrentTab, false);
                        }
                    }
                });
    }

    /**
     * 进入计次主页面
     */
    private void startMainCountingCardActivity(StoreMember member, String customCardId) {
        // Request code 1001 ties the result to the listener below; the member and the custom card
        // id are passed as extras.
        startActivityForResult(
                MainCountingCardActivity.class,
                1001,
                "KEY_MEMBER", member,
                "KEY_CUSTOM_CARD_ID", customCardId);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener is cleared on the first result of any kind, so it fires at most
                // once per launch.
                mActivity.setOnActivityResultListener(null);

                // Only a RESULT_OK return for request 1001 refreshes the member and the current
                // tab; a cancel leaves the screen as it was.
                if (requestCode != 1001 || resultCode != RESULT_OK) return;

                //刷新会员, 重新加载数据, 需要停留在使用的tab菜单上
                startSearchMember();
                selectTab(mCurrentTab, false);
            }
        });
    }


    /**
     * 展示 "充值计次卡" 窗口
     */
    private void showCountingCardRefillDialog(final StoreMember member, List<CountingCard> cardList) {
        // Shows the member's counting cards for refilling; buying obtains a custom card id and
        // moves to the counting-card screen.
        final CountingCardRefillDialog dialog = new CountingCardRefillDialog(mActivity);
        dialog.setTitle(R.string.refill_card);
        dialog.setData(cardList);
        dialog.show();
        // Turning off dismiss-on-buy keeps the dialog open while the id request runs;
        // startGetCustomCardId closes it only on success.
        dialog.setBuyButtonClickDismiss(false);
        dialog.setOnBuyClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGetCustomCardId(member, dialog);
                    }
                });
    }

    @Override
    protected void startLoadMoreData() {
        // Called by the base class for each page; routes to the loader for mCurrentTab, and an
        // index outside the three tabs loads nothing.
        if (mCurrentTab == TAB_CONSUMPTION)
            startLoadMoreConsumptionData();
        else if (mCurrentTab == TAB_RECHARGE)
            startLoadMoreRechargeData();
        else if (mCurrentTab == TAB_POINTS)
            startLoadMorePointsConsumptionData();
    }

    /**
     * 加载更多消费记录数据
     */
    private void startLoadMoreConsumptionData() {
        // Fetches one page of consumption records at the base class's mOffSet and mLimit and
        // appends it to the consumption adapter.
        Api.queryMemberConsumptionRecordList(StoreCache.getStoreId(), member.memberId,
                mOffSet,
                mLimit,
                new OnApiCallback<MemberConsumptionRecordListRsp>() {
                    @Override
                    public void onSuccess(MemberConsumptionRecordListRsp queryAllMemberRechargeRecordRsp) {
                        dismissLoading();
                        if (!ResultHelper.isSuccess(queryAllMemberRechargeRecordRsp)) {
                            ToastUtils.show(queryAllMemberRechargeRecordRsp.message);
                            // A non-success response still reports more data, so scrolling can
                            // retry the same page.
                            mLoadMoreContainer.loadMoreFinish(false, true);
                            return;
                        }
                        if (!CheckUtils.isEmpty(queryAllMemberRechargeRecordRsp.data))
                            mConsumptionRecordListAdapter.addAll(queryAllMemberRechargeRecordRsp.data);
                        // The offset advances even when the page is empty, because an empty page
                        // also ends the list.
                        addOffset();
                        // The end is detected only when a page comes back empty; for example, a
                        // full page followed by a short page needs a third request that returns no
                        // rows before hasMore becomes false.
                        boolean hasMore = !CheckUtils.isEmpty(queryAllMemberRechargeRecordRsp.data);
                        mLoadMoreContainer.loadMoreFinish(mConsumptionRecordListAdapter.isEmpty(), hasMore);
                        showNoDataView(mConsumptionRecordListAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException ex) {
                        dismissLoading();
                        ToastUtils.show(ex.getMessage());
                        // A failed request keeps hasMore true and does not touch the offset, so
                        // the next scroll retries the same page.
                        mLoadMoreContainer.loadMoreFinish(mConsumptionRecordListAdapter.isEmpty(), true);
                    }
                });
    }

    /**
     * 加载更多充值记录数据
     */
    private void startLoadMoreRechargeData() {
        // Same paging as the consumption loader but for recharge records: a non-success response
        // toasts and allows a retry, an empty page ends the list, and when the adapter stays empty
        // the no-data view replaces the list.
        Api.queryMemberRechargeRecordList(StoreCache.getStoreId(), member.memberId, mOffSet, mLimit, new OnApiCallback<MemberPrepaidRecordListRsp>() {
            @Override
            public void onSuccess(MemberPrepaidRecordListRsp queryAllMemberRechargeRecordRsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(queryAllMemberRechargeRecordRsp)) {
                    ToastUtils.show(queryAllMemberRechargeRecordRsp.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(queryAllMemberRechargeRecordRsp.data))
                    mRechargeRecordListAdapter.addAll(queryAllMemberRechargeRecordRsp.data);
                addOffset();
                boolean hasMore = !CheckUtils.isEmpty(queryAllMemberRechargeRecordRsp.data);
                mLoadMoreContainer.loadMoreFinish(mRechargeRecordListAdapter.isEmpty(), hasMore);
                showNoDataView(mRechargeRecordListAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException ex) {
                dismissLoading();
                ToastUtils.show(ex.getMessage());
                mLoadMoreContainer.loadMoreFinish(mRechargeRecordListAdapter.isEmpty(), true);
            }
        });
    }

    /**
     * 加载更多积分消费记录数据
     */
    private void startLoadMorePointsConsumptionData() {
        // Same paging as the other loaders, for points-exchange records; the offset advances on
        // every successful response, including an empty one.
        Api.queryMemberPointsExchangeRecordList(StoreCache.getStoreId(), member.memberId, mOffSet, mLimit, new OnApiCallback<PointsExchangeRecordListRsp>() {
            @Override
            public void onSuccess(PointsExchangeRecordListRsp pointsExchangeRecordListRsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(pointsExchangeRecordListRsp)) {
                    ToastUtils.show(pointsExchangeRecordListRsp.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(pointsExchangeRecordListRsp.data))
                    mPointsConsumptionRecordListAdapter.addAll(pointsExchangeRecordListRsp.data);
                addOffset();
                boolean hasMore = !CheckUtils.isEmpty(pointsExchangeRecordListRsp.data);
                mLoadMoreContainer.loadMoreFinish(mPointsConsumptionRecordListAdapter.isEmpty(), hasMore);
                showNoDataView(mPointsConsumptionRecordListAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException ex) {
                dismissLoading();
                ToastUtils.show(ex.getMessage());
                mLoadMoreContainer.loadMoreFinish(mPointsConsumptionRecordListAdapter.isEmpty(), true);
            }
        });
    }

    /**
     * 查询会员头像
     */
    private void startQueryMemberFaceImageUrl(StoreMember member) {
        // Loads the member's face image URL and hands it to ImageManager; it shows no loader and
        // shows no message on error.
        Api.getMemberFaceImageUrl(StoreCache.getStoreId(),member.memberId,new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp stringRsp) {
                // A failed result or request leaves the current picture unchanged.
                if (ResultHelper.isFailed(stringRsp))
                    return;

                ImageManager.getInstance().showMemberImage(mMemberPictureImage, stringRsp.data);
            }

            @Override
            public void onFailed(MException ex) {
            }
        });
    }

    /**
     * 查询会员的计次卡列表
     */
    private void startQueryCountingCardByMobile(final StoreMember member) {
        // Looks up counting cards by the member's mobile rather than memberId, then opens the
        // refill dialog; no cards is reported by toast.
        showLoading(false);
        Api.getCountingCardListByMobile(StoreCache.getStoreId(), member.mobile, new OnApiCallback<CountingCardListRsp>() {
            @Override
            public void onSuccess(CountingCardListRsp countingCardListRsp) {
                dismissLoading();
                if (ResultHelper.isFailed(countingCardListRsp)) {
                    ToastUtils.show(countingCardListRsp.message);
                    return;
                }
                // An empty list is treated as not found, so the refill dialog never opens empty.
                if (CheckUtils.isEmpty(countingCardListRsp.data)) {
                    ToastUtils.show(R.string.counting_card_not_found);
                    return;
                }
                showCountingCardRefillDialog(member, countingCardListRsp.data);
            }

            @Override
            public void onFailed(MException ex) {
                dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    /**
     * 查询积分兑换详情
     */
    private void startQueryPointsExchangeDetail(PointsExchangeRecord exchangeRecord) {
        showLoading(false);
        // Fetches the exchange detail by record id; which showBillDetailDialog overload runs is
        // decided at compile time by the declared type of the response data.
        Api.queryFinancePointsExchangeDetail(StoreCache.getStoreId(), exchangeRecord.id ,new OnApiCallback<FinancePointsExchangeDetailRsp>() {

            @Override
            public void onSuccess(FinancePointsExchangeDetailRsp financePointsExchangeDetailRsp) {
                dismissLoading();
                if(!ResultHelper.isSuccess(financePointsExchangeDetailRsp)) {
                    ToastUtils.show(financePointsExchangeDetailRsp.message);
                    return;
                }

                // Errors arrive either as a non-success result or through onFailed; both dismiss
                // the loader and toast.
                showBillDetailDialog(financePointsExchangeDetailRsp.data);
            }

            @Override
            public void onFailed(MException ex) {
                dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    /**
     * Opens the bill-detail screen with KEY_IS_SHOW set to true and the bill under KEY_BILL.
     */
    private void showBillDetailDialog(BillVo billVo) {
        startActivity(TableDetailActivity.class, "KEY_IS_SHOW",true ,"KEY_BILL", billVo);
    }

    /**
     * Points exchanges have no bill of their own, so BillBuilder turns the record into one before
     * the same bill-detail screen is opened.
     */
    private void showBillDetailDialog(PointsExchangeRecord pointsExchangeRecord) {
        startActivity(TableDetailActivity.class,
                "KEY_IS_SHOW",true ,
                "KEY_BILL", BillBuilder.buildBill(pointsExchangeRecord));
    }
}
