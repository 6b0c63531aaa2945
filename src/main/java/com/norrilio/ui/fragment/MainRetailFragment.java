/*
 * Runs a retail cashier screen. Goods enter an in-memory order list in several ways: a barcode
 * typed on the on-screen keyboard or received from external input, a price typed for goods with no
 * barcode, a search dialog, a weighing dialog, or a hung bill that is recalled. Per-item price,
 * discount, free and promotion actions change those BillItemVo entries in place. Almost every
 * change ends in updateTotalConsume, which recalculates the list with the bill discount rate,
 * rounding-off amount, seller and member, refreshes the totals views and pushes an OrderBean to
 * the secondary presentation. Checkout sends a CheckoutBillVo to BarCheckoutActivity and clears
 * the screen when that activity returns RESULT_OK.
 */
package com.norrilio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.builder.CheckoutBillBuilder;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.retail.MainRetailGoodsOrderListAdapter;
import com.norrilio.ui.dialog.BillItemCommissionDialog;
import com.norrilio.ui.dialog.MemberQueryDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.ObtainBillDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.dialog.retail.RetailGoodsSearchDialog;
import com.norrilio.ui.dialog.retail.RetailWeightGoodsSelectDialog;
import com.norrilio.ui.dialog.setting.MenuSettingDialog;
import com.norrilio.ui.entity.OrderBean;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields that follow are shared state between the dialogs and the recalculation. They hold the
 * bill discount rate, the rounding-off amount, the last amount due, the member, the seller and the
 * recalled bill. The list adapter owns the order lines, and the adapter's own list is the one
 * handed to calculation, hanging and checkout.
 */
public class MainRetailFragment extends BaseFragment {

    /*-----------------------Event bus-------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // The subscription is registered in onCreate and removed in onDestroy, and ThreadMode.MAIN
        // delivers the event on the main thread, so the icon can be updated directly here.
        updateNetworkView();
    }

    /*----------------------------View ID------------------------------*/
    @ViewId(R.id.mMenuButton)
    private View mMenuButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mWifiImage)
    private ImageView mWifiImage;

    @ViewId(R.id.mCheckoutLayout)
    private View mCheckoutLayout;
    @ViewId(R.id.mConsumeText)
    private TextView mConsumeText;

    //折扣
    @ViewId(R.id.mDiscountLine)
    private View mDiscountLine;
    @ViewId(R.id.mDiscountLayout)
    private View mDiscountLayout;
    //合计
    @ViewId(R.id.mTotalGoodsPriceLayout)
    private View mTotalGoodsPriceLayout;
    @ViewId(R.id.mTotalGoodsPriceText)
    private TextView mTotalGoodsPriceText;
    //合计折扣
    @ViewId(R.id.mDiscountText)
    private TextView mDiscountText;

    //单据折扣
    @ViewId(R.id.mDiscountRateText)
    private TextView mDiscountRateText;
    @ViewId(R.id.mBillDiscountLayout)
    private View mBillDiscountLayout;
    @ViewId(R.id.mAddWeightButton)
    private View mAddWeightButton;
    //抹零
    @ViewId(R.id.mReduceMantissaText)
    private TextView mReduceMantissaText;
    @ViewId(R.id.mReduceMantissaLayout)
    private View mReduceMantissaLayout;
    //关联营业员
    @ViewId(R.id.mRelationSellerLayout)
    private View mRelationSellerLayout;
    @ViewId(R.id.mRelationSellerButton)
    private TextView mRelationSellerButton;

    //输入框
    @ViewId(R.id.mTabCodeButton)
    private View mTabCodeButton;
    @ViewId(R.id.mTabCodeThumbImage)
    private View mTabCodeThumbImage;
    @ViewId(R.id.mTabAmountButton)
    private View mTabAmountButton;
    @ViewId(R.id.mTabAmountThumbImage)
    private View mTabAmountThumbImage;

    /**
     * Shows what was typed on the on-screen numeric keyboard. doOkClick reads it as a barcode or
     * as an amount, depending on the selected tab.
     */
    @ViewId(R.id.mInputText)
    private TextView mInputText;
    /**
     * Given to ExternalInputView, which reports text typed into this edit as barcodes;
     * updateTotalConsume moves focus back here after each recalculation.
     */
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mMemberButton)
    private TextView mMemberButton;
    @ViewId(R.id.mListView)
    private ListView mListView;
    private NumericKeyboardView mNumericKeyboardView;

    /**
     * Created in setupExternalInputView and destroyed in onDestroy.
     */
    private ExternalInputView mExternalInputView;
    /**
     * Owns the order lines. Every add, remove and merge goes through this adapter, and its list is
     * passed by reference to the calculation and to the presentation.
     */
    private MainRetailGoodsOrderListAdapter mAdapter;
    /**
     * Number appended to the name of each no-barcode item. It starts at 1 and only grows:
     * addNoCodeGoods increments it, and neither doCleanClick nor resetData sets it back.
     */
    private int mNoCodeNumber = 1;
    /**
     * Bill-level discount rate, where 1 means full price. It is changed by updateVisibilityView,
     * by the rate dialog, by a recalled bill and by resetData, and it is read on every
     * recalculation.
     */
    private double mBillDiscountRate = 1;
    /**
     * Rounding-off amount in money. It is recomputed on each ordinary recalculation and only keeps
     * a typed value during startChangeReduceMantissa.
     */
    private double mReduceMantissa = 0;
    /**
     * Amount due from the latest updateTotalConsume, after discounts, promotions and rounding off.
     * The rounding dialog adds mReduceMantissa back to it to get the amount before rounding.
     */
    private double mReceivables = 0;
    /**
     * Copied from the calculation result on each recalculation and passed to
     * CheckoutBillBuilder.build.
     */
    private BillDiscountConfig mBillDiscountConfig;
    /**
     * True only while startChangeReduceMantissa runs its one recalculation, so that recalculation
     * uses the typed amount instead of computing one.
     */
    private boolean mIsUseReduceMantissa;
    /**
     * Member picked in MemberQueryDialog, or null. It goes into the calculation, the
     * position-based seller dialog and the checkout model.
     */
    protected StoreMember mMember;
    /**
     * Hung bill recalled through ObtainBillDialog. When it is set, its BillID becomes the checkout
     * bill id.
     */
    private BillVo mBill;
    /**
     * Id of the recalled hung bill. Hanging again reuses it, and the OrderBean carries it. It is
     * cleared whenever the list becomes empty.
     */
    private String mBillID;
    /**
     * Seller picked in the by-menu seller list. It is passed to the calculation and to checkout,
     * and doCleanClick clears it.
     */
    private UserVo mSellerUser;

    /**
     * Latest order snapshot built by updateTotalConsume. onStart pushes it to the presentation
     * again.
     */
    private OrderBean mOrderBean;

    //业务层
    @Autowired
    private IApiController mApiController;
    /**
     * Used only to open the cash drawer from the main menu.
     */
    @Autowired
    IPrintController mPrintController;
    @Autowired
    private IBillController mBillController;
    @Autowired
    private IMenuQueryController mMenuQueryController;
    @Autowired
    private IUserController mUserController;


    /*--------------------------Super method-----------------------------*/
    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_retail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy covers the whole fragment lifetime, not
        // just the visible period.
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        // Switches the secondary presentation to order mode; onDestroy switches it back to the
        // default presentation.
        PresentationManager.getInstance().showOrderPresentation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mOrderBean is null until the first recalculation. That first recalculation comes from
        // onResume, which runs after the first onStart, so only later starts push it here.
        if (null != mOrderBean) {
            PresentationManager.getInstance().updateOrderPresentation(mOrderBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Restores the default presentation that onCreate replaced.
        PresentationManager.getInstance().showDefaultPresentation();
        // Releases the external input listener created in setupExternalInputView.
        mExternalInputView.destroy();
    }

    @Override
    public void setupView(View view) {
        // Registers these views with the base class, which routes their clicks to onViewClick.
        setViewClick(mMenuButton, mTabCodeButton, mTabAmountButton, mCheckoutLayout, mOkButton, mAddWeightButton,
                mBillDiscountLayout, mReduceMantissaLayout, mRelationSellerLayout, mSearchButton,
                mWifiImage, mMemberButton);
        // The order matters. selectTabCodeButton needs mNumericKeyboardView from
        // setupKeyboardView, and showCheckoutButton needs mAdapter from setupListView.
        setupListView();
        setupKeyboardView(view);
        setupExternalInputView();
        selectTabCodeButton(true);
        showCheckoutButton();
        updateNetworkView();

        // When member cards are disabled, the member button keeps whatever visibility the layout
        // gives it.
        if (SubjectCache.isEnableMemberCard()) {
            mMemberButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateNetworkView() {
        mWifiImage.setImageResource(NetworkStateCache.isConnect() ? R.mipmap.ic_wifi_connect : R.mipmap.ic_wifi_disconnect);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so configuration changes made elsewhere take effect when the
        // screen comes back. It also recalculates totals.
        updateVisibilityView();
        inputEditRequestFocus();
    }

    /**
     * 根据参数显示视图
     */
    private void updateVisibilityView() {
        // The rate is set back to 1.0 on every resume. Only the two branches where the bill
        // discount switch is on load the configured rate, so any rate typed earlier is replaced
        // here.
        mBillDiscountRate = 1.0;

        // There are four cases. With both switches on, every discount row is shown. With only the
        // bill discount on, the seller row is hidden. With only commission on, the bill rows are
        // INVISIBLE so they keep their space. With neither, the discount block is GONE.
        if (CommonConfigCache.billDiscountSwitch() && CommonConfigCache.commissionSwitch()) {
            mDiscountLine.setVisibility(View.VISIBLE);
            mDiscountLayout.setVisibility(View.VISIBLE);
            mTotalGoodsPriceLayout.setVisibility(View.VISIBLE);
            mBillDiscountLayout.setVisibility(View.VISIBLE);
            mReduceMantissaLayout.setVisibility(View.VISIBLE);
            mRelationSellerLayout.setVisibility(View.VISIBLE);
            mBillDiscountRate = CommonConfigCache.getBillDiscountRate();
        } else if (CommonConfigCache.billDiscountSwitch()) {
            mDiscountLine.setVisibility(View.VISIBLE);
            mDiscountLayout.setVisibility(View.VISIBLE);
            mTotalGoodsPriceLayout.setVisibility(View.VISIBLE);
            mBillDiscountLayout.setVisibility(View.VISIBLE);
            mReduceMantissaLayout.setVisibility(View.VISIBLE);
            mRelationSellerLayout.setVisibility(View.GONE);
            mBillDiscountRate = CommonConfigCache.getBillDiscountRate();
        } else if (CommonConfigCache.commissionSwitch()) {
            mDiscountLine.setVisibility(View.VISIBLE);
            mDiscountLayout.setVisibility(View.VISIBLE);
            mTotalGoodsPriceLayout.setVisibility(View.INVISIBLE);
            mBillDiscountLayout.setVisibility(View.INVISIBLE);
            mReduceMantissaLayout.setVisibility(View.INVISIBLE);
            mRelationSellerLayout.setVisibility(View.VISIBLE);
        } else {
            // In this branch the other layouts keep the visibility they had before.
            mDiscountLine.setVisibility(View.GONE);
            mDiscountLayout.setVisibility(View.GONE);
        }

        // Either scale switch makes the weighed-goods button visible.
        if (CommonConfigCache.weightScaleSwitch() || CommonConfigCache.barcodeScaleSwitch()) {
            mAddWeightButton.setVisibility(View.VISIBLE);
        } else {
            mAddWeightButton.setVisibility(View.GONE);
        }
        // Recalculates because mBillDiscountRate may have just changed.
        updateTotalConsume();
    }


    /*--------------------------------Click---------------------------------*/
    @Override
    protected void onViewClick(View v) {
        // Dispatches by view identity to the handlers for the views registered in setupView.
        super.onViewClick(v);
        if (v == mMenuButton) {
            showMenuDialog();
        } else if (v == mTabCodeButton) {
            selectTabCodeButton(true);
        } else if (v == mTabAmountButton) {
            selectTabCodeButton(false);
        } else if (v == mCheckoutLayout) {
            doCheckoutClick();
        } else if (v == mOkButton) {
            doOkClick();
        } else if (v == mAddWeightButton) {
            showRetailWeightGoodsSelectDialog();
        } else if (v == mBillDiscountLayout) {
            showChangeBillDiscountRateDialog();
        } else if (v == mReduceMantissaLayout) {
            showChangeReduceMantissaDialog();
        } else if (v == mRelationSellerLayout) {
            doRelationSellerButtonClick();
        } else if (v == mSearchButton) {
            showRetailGoodsSearchDialog();
        } else if (v == mWifiImage) {
            doWifiImageClick();
        } else if (v == mMemberButton) {
            doMemberButtonClick();
        }
    }

    private void doMemberButtonClick() {
        // The dialog starts with the current member, which may be null.
        MemberQueryDialog dialog = new MemberQueryDialog(mActivity);
        dialog.setTitle(R.string.query_member);
        dialog.setData(mMember);
        dialog.setOnSettingListener(new OnSettingListener<StoreMember>() {
            @Override
            public void onSetting(StoreMember member) {
                //  查询关联会员
                MainRetailFragment.this.mMember = member;
                //  更新视图
                updateMemberView(member);
                //  更新合计
                updateTotalConsume();
            }
        });
        dialog.show();
    }

    private void updateMemberView(StoreMember member) {
        // A null member clears the name and shows the normal icon.
        if (null != member) {
            mMemberButton.setText(member.memberName);
            mMemberButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_member_select, 0, 0, 0);
        } else {
            mMemberButton.setText("");
            mMemberButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_member_normal, 0, 0, 0);
        }
    }

    private void doWifiImageClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        // The connection state is read when the dialog is built, and it chooses the title, the red
        // title and the button label together.
        dialog.setTitle(NetworkStateCache.isConnect() ? R.string.connect_server_success : R.string.connect_server_failed);
        dialog.enableRedTitle(!NetworkStateCache.isConnect());
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(NetworkStateCache.isConnect() ? R.string.i_know : R.string.set_network);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is checked again at click time, so if the connection came back
                        // while the dialog was open, the button only closes it.
                        if (!NetworkStateCache.isConnect()) {
                            //  跳转到系统设置网络的界面
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(wifiSettingsIntent);
                        }
                    }
                }).show();
    }

    //显示搜索弹窗
    private void showRetailGoodsSearchDialog() {
        // The dialog is captured by the listener below, so it must stay effectively final.
        RetailGoodsSearchDialog dialog = new RetailGoodsSearchDialog(mActivity);
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed before orderGoods, because orderGoods may open a unit
                // selection dialog of its own.
                dialog.dismiss();
                MenuVo item = dialog.getItem(i);
                orderGoods(item);
            }
        });
        dialog.show();
    }

    // 关联营业员
    private void doRelationSellerButtonClick() {
        // The configured commission type decides the mode: by position (per line) or one seller
        // for the whole bill.
        if (CommissionConfigTypeEnum.BY_POSITION.getId() == CommonConfigCache.commissionConfigType()) {
            doRelationSellerButtonClickByPosition();
        } else {
            doRelationSellerButtonClickByMenu();
        }
    }

    //按位置
    private void doRelationSellerButtonClickByPosition() {
        BillItemCommissionDialog dialog = new BillItemCommissionDialog(mActivity);
        dialog.setTitle(R.string.setting_shopping_guide);
        // Passes the live adapter list and the current member. The third argument is null.
        dialog.setData(mAdapter.getList(), mMember, null);
        dialog.show();
    }

    //按货号手动选择
    private void doRelationSellerButtonClickByMenu() {
        List<UserVo> list = null;
        try {
            // A query failure is only logged, and list stays null.
            list = mUserController.queryUserList();
        } catch (MException e) {
            e.printStackTrace();
        }

        // Only a null list is rejected; an empty list still opens an empty dialog.
        if (null == list) {
            ToastUtils.show(R.string.exception_user_null);
            return;
        }

        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (UserVo userVo : list) {
            itemList.add(new ListDialog.Item(userVo.UserName).setData(userVo));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.relation_seller);
        dialog.setData(itemList);
        dialog.show();
        // The listener is attached after show, which works because it is only called on a later
        // click.
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // itemList is built in the same order as list, so position i maps straight to its
                // UserVo.
                UserVo userVo = (UserVo) itemList.get(i).data;
                mSellerUser = userVo;
                updateRelationSellerButton();
                // Recalculates because the seller is passed to the calculation with
                // isReplaceSeller set.
                updateTotalConsume();
            }
        });
    }

    private void updateRelationSellerButton() {
        // With no seller chosen, the button shows the default label.
        mRelationSellerButton.setText(mSellerUser == null ? ResUtils.getString(R.string.relation_seller) : mSellerUser.UserName);
    }

    //选择电子秤称重商品
    private void showRetailWeightGoodsSelectDialog() {
        RetailWeightGoodsSelectDialog dialog = new RetailWeightGoodsSelectDialog(mActivity);
        // Passes null when the order is empty, otherwise a list of the weight and piece lines,
        // which may be empty.
        dialog.setData(getWeightBillItemList());
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BillItemVo> billItemList = dialog.getBillItemList();
                // Replaces all weight and piece lines with the dialog's list.
                updateWeightBillItemList(billItemList);
            }
        });
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditRequestFocus();
            }
        });
    }

    //修改称重商品
    private void updateWeightBillItemList(List<BillItemVo> billItemList) {
        //先删除
        List<BillItemVo> deleteBillItemList = Lists.newArrayList();
        // All weight and piece lines are collected first and then removed in one call, which
        // avoids changing the list while iterating it. Example: with [A normal, B weight] and a
        // dialog result of [B2, C weight], the list becomes [A, B2, C].
        for (BillItemVo billItemVo : mAdapter.getList()) {
            if (CheckUtils.isOrEquals(billItemVo.goodsType, "weight", "piece")) {
                deleteBillItemList.add(billItemVo);
            }
        }
        mAdapter.removeAll(deleteBillItemList);

        //然后添加
        if (!CheckUtils.isEmpty(billItemList)) {
            mAdapter.addAll(billItemList);
        }
        updateTotalConsume();
    }

    //获取称重商品
    private List<BillItemVo> getWeightBillItemList() {
        // Returns null for an empty order but an empty list for an order without weighed lines.
        if (mAdapter.isEmpty()) return null;
        List<BillItemVo> billItemList = Lists.newArrayList();
        for (BillItemVo billItemVo : mAdapter.getList()) {
            if (CheckUtils.isOrEquals(billItemVo.goodsType, "weight", "piece")) {
                billItemList.add(billItemVo);
            }
        }
        return billItemList;
    }


    //单据折扣率
    private void showChangeBillDiscountRateDialog() {
        // The rate is typed as a whole percent with up to three digits.
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_discount_rate);
        dialog.setMaxLength(3);
        // Converts the rate to a percent for display, for example 0.85 becomes "85".
        dialog.setNumber((int) (mBillDiscountRate * 100) + "");
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts back and rounds to two decimals, for example "85" gives 0.85. "120"
                // gives 1.2, which the next check rejects.
                double decimal2 = UnitUtils.decimal2(ParseUtils.parseDouble(dialog.getNumber()) / 100d);
                if (decimal2 > 1) {
                    ToastUtils.show(R.string.toast_discount_rate_limit);
                    return;
                }

                //检验折扣权限
                if (!LoginManager.getInstance().hasLimitDiscount(decimal2)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }
                // Only the field changes. The next updateVisibilityView on resume resets it again.
                mBillDiscountRate = decimal2;
                updateTotalConsume();
            }
        }).show();
    }

    //抹零
    private void showChangeReduceMantissaDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_reduce_mantissa);
        dialog.setMaxLength(8);
        // Prefills the current rounding amount, formatted with two decimals.
        dialog.setNumber(ParseUtils.decimal2(mReduceMantissa));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double reduceMantissa = ParseUtils.parseDouble(dialog.getNumber());
                // mReceivables + mReduceMantissa is the amount due before the current rounding,
                // and the new rounding may not exceed it. Example: due 97.00 with rounding 3.00
                // gives a base of 100.00, so 120 is rejected.
                if (reduceMantissa > (mReceivables + mReduceMantissa)) {
                    ToastUtils.show(R.string.reduce_mantissa_less_receivable);
                    return;
                }

                //换算为折扣率
                double discountRate = UnitUtils.decimal4((mReceivables + mReduceMantissa - reduceMantissa) / (mReceivables + mReduceMantissa));
                //检验折扣权限
                if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }

                //修改抹零
                startChangeReduceMantissa(reduceMantissa);
            }
        }).show();
    }

    //点击确定
    private void doOkClick() {
        //商品代码
        if (mTabCodeButton.isSelected()) {
            // On the code tab, the input is treated as a barcode and looked up asynchronously.
            String barCode = mInputText.getText().toString();
            if (CheckUtils.isEmpty(barCode)) {
                ToastUtils.show(R.string.barcode_null);
                return;
            }
            startGoodsBarCodeSearch(barCode);
        }
        //无码件数
        else {
            // On the amount tab, the input is a price for goods with no barcode and must be above
            // zero.
            double price = ParseUtils.parseDouble(mInputText.getText().toString());
            if (price <= 0) {
                ToastUtils.show(R.string.price_low_0);
                return;
            }
            addNoCodeGoods(price);
        }
        // The input is cleared at once, while the barcode lookup may still be running; that lookup
        // captured the barcode string when it started.
        mInputText.setText("");
        mNumericKeyboardView.cleanNumeric();

        // Updates the OK button visibility for the now empty input.
        showCheckoutButton();
    }

    //无码商品
    private void addNoCodeGoods(double price) {
        //构造数据
        BillItemVo billItemVo = new BillItemVo();
        // Builds a line without a MenuID. The base price, the price variants, the discount price
        // and the line total all equal the typed price, the quantity is 1 and both rates are 1.
        billItemVo.DepartName = ResUtils.getString(R.string.no_barcode_first_category);
        billItemVo.MenuTypeName = ResUtils.getString(R.string.no_barcode_second_category);
        billItemVo.MenuName = ResUtils.getString(R.string.no_barcode_goods) + mNoCodeNumber;
        billItemVo.discountPrice = price;
        billItemVo.MenuPrice = price;
        billItemVo.MenuPrice2 = price;
        billItemVo.MenuPrice0 = price;
        billItemVo.MenuUnitName = ResUtils.getString(R.string.copies);
        billItemVo.AmountOrder = 1;
        billItemVo.SumOfConsume = price;
        billItemVo.srcDiscountRate = 1;
        billItemVo.DiscountRate = 1;
        billItemVo.CreateTime = TimeUtils.nowDateTime();
        billItemVo.CreatePerson = LoginManager.getInstance().getUserName();
        billItemVo.CreatePersonID = LoginManager.getInstance().getUserID();

        // "normal" keeps the line out of the weight and piece handling in the weighing dialog and
        // the short-click delete.
        billItemVo.goodsType = "normal";
        // A fresh config is required because the price, discount and free actions write into
        // billItem.discountConfig.
        billItemVo.discountConfig = new BillItemDiscountConfig();

        //添加到列表
        mAdapter.add(billItemVo);
        mNoCodeNumber++;
        updateTotalConsume();
    }

    private CheckoutBillVo parseToCheckoutBillVo() {
        //单据ID
        String billID = mBill == null ? IdUtils.newId() : mBill.BillID;
        // A new list holding the same item objects, so later list changes do not alter what
        // checkout received.
        List<BillItemVo> billItemList = Lists.newArrayList(mAdapter.getList());
        //构造结算model
        CheckoutBillVo checkoutBillVo = CheckoutBillBuilder.build(billID, mReduceMantissa, mBillDiscountRate, null, null, billItemList, mSellerUser, mBillDiscountConfig, null);
        //设置预设订单
        checkoutBillVo.orderBean = mOrderBean;
        //设置关联会员
        checkoutBillVo.member = mMember;
        return checkoutBillVo;
    }

    //主菜单
    private void showMenuDialog() {
        // The handler below branches on the clicked position, which equals these ids because the
        // items are added in this order.
        PopDialog popMenu = new PopDialog(mActivity);
        popMenu.addItem(0, R.string.hang_bill);
        popMenu.addItem(1, R.string.obtain_bill);
        popMenu.addItem(2, R.string.clean);
        popMenu.addItem(3, R.string.open_money_box);
        popMenu.addItem(4, R.string.update_menu_data);
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    doHangBillClick();
                } else if (i == 1) {
                    doObtainBillClick();
                } else if (i == 2) {
                    doCleanClick();
                } else if (i == 3) {
                    //打开钱箱
                    doOpenMoneyBoxMenuClick();
                } else if (i == 4) {
                    startUpdateMenuData();
                }
            }
        });
        popMenu.showAsDropDown(mMenuButton);
    }

    private void startUpdateMenuData() {
        LogUtils.d("startUpdateMenuData enter...");
        // Both download callbacks dismiss the loading view. A failure shows the exception message.
        mActivity.showLoading();
        mApiController.startMenuDataDownload(new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("startUpdateMenuData onSuccess...");
                mActivity.dismissLoading();
                ToastUtils.show(R.string.operate_success);
            }

            @Override
            public void onFailed(List<AbsDownloadTask> taskList, MException e) {
                LogUtils.d("startUpdateData onFailed..." + e.getMessage());
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    //挂单
    private void doHangBillClick() {
        // Hanging an empty order does nothing.
        if (mAdapter.isEmpty()) return;

        mActivity.showLoading();
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result result;
                try {
                    BillHangVo billHangVo = new BillHangVo();
                    // A recalled bill is hung again under its own id; otherwise a new id is made.
                    billHangVo.BillID = CheckUtils.isEmpty(mBillID) ? IdUtils.newId() : mBillID;
                    // A copy of the list taken in the background task, together with the
                    // bill-level rate and rounding amount.
                    billHangVo.billItemList = Lists.newArrayList(mAdapter.getList());
                    billHangVo.devId = DeviceUtils.devId;
                    billHangVo.UserID = LoginManager.getInstance().getUserID();
                    billHangVo.discountRate = mBillDiscountRate;
                    billHangVo.ReduceMantissa = mReduceMantissa;
                    mBillController.hangBill(billHangVo);
                    result = ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    result = ResultHelper.result(e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure the order stays on screen and the message is shown.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // On success the list is cleared. The recalculation that follows sees an empty
                // list and clears the recalled bill data as well.
                mAdapter.clear();
                updateTotalConsume();
            }
        }.execute();
    }

    //获取挂单
    private void doObtainBillClick() {
        ObtainBillDialog dialog = new ObtainBillDialog(mActivity);
        dialog.setTitle(R.string.obtain_bill);
        dialog.show();
        dialog.setOnObtainBillListener(new ObtainBillDialog.OnObtainBillListener() {
            @Override
            public void onDelete(BillVo billVo) {
                // The title is reset after any delete. The screen itself is cleared only when the
                // deleted bill is the one being shown.
                mTitleText.setText(R.string.cashier);
                if (CheckUtils.isEquals(billVo.BillID, mBillID)) {
                    doCleanClick();
                }
            }

            @Override
            public void onObtain(BillVo billVo) {
                // Recalling replaces the list and the bill-level values. The seller and the member
                // are left as they were.
                mTitleText.setText(R.string.choose);
                mBillID = billVo.BillID;
                mBill = billVo;
                // The restored rate is used by the recalculation below. The restored rounding
                // amount is recomputed there, because mIsUseReduceMantissa is false.
                mBillDiscountRate = billVo.DiscountRate;
                mReduceMantissa = billVo.ReduceMantissa;

                mAdapter.clear();
                // Replaces the current lines entirely with the hung bill's lines.
                mAdapter.addAll(billVo.billItemList);
                updateTotalConsume();
            }
        });
    }

    //清空
    private void doCleanClick() {
        // Clears the recalled bill, the seller and the lines, then recalculates and resets the
        // seller label. The member and the bill rate are kept.
        cleanObtainBillData();
        mSellerUser = null;
        mAdapter.clear();
        updateTotalConsume();
        updateRelationSellerButton();
    }

    private void cleanObtainBillData() {
        // Also runs from updateTotalConsume whenever the list becomes empty.
        mTitleText.setText(R.string.cashier);
        mBillID = null;
        mBill = null;
    }

    /*-------------------------Logic-----------------------------*/
    //重置所有数据
    final void resetData() {
        // Called after a successful checkout. It returns to the barcode tab and loads the
        // configured rate without checking the bill discount switch, unlike updateVisibilityView.
        selectTabCodeButton(true);//扫码
        mBillDiscountRate = CommonConfigCache.getBillDiscountRate();//默认折扣
        doCleanClick();
        inputEditRequestFocus();
    }


    private void setupKeyboardView(View view) {
        mNumericKeyboardView = new NumericKeyboardView(view);
        mNumericKeyboardView.setIsNumberInput(false);
        // 20 matches the barcode tab; selectTabCodeButton changes it per tab.
        mNumericKeyboardView.setMaxLength(20);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View v, String numericValue) {
                // The listener gets the whole current keyboard value, so the text is replaced, not
                // appended to.
                mInputText.setText(numericValue);
                checkOkButtonEnable();
                showCheckoutButton();
            }
        });
    }

    private void setupListView() {
        // Keeping the list unfocusable leaves focus with the input edit that receives external
        // input.
        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);

        mAdapter = new MainRetailGoodsOrderListAdapter(mActivity, new ArrayList<BillItemVo>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View v, double number, int position, boolean isLongClick) {
                BillItemVo billItemVo = mAdapter.getItem(position);
                if (isLongClick) {
                    showChangeGoodsQuantityDialog(billItemVo);
                } else {
                    //称重商品点击则删除
                    if (CheckUtils.isEquals(billItemVo.goodsType, "weight")) {
                        deleteBillItem(billItemVo);
                    } else {
                        startChangeGoodsQuantity(billItemVo, number);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int p) {
                // A click on a row child opens the item menu anchored to that child view.
                BillItemVo billItemVo = mAdapter.getItem(position);
                doItemPriceButtonClick(billItemVo, view);
            }
        });
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String content) {
                // Each text read from mInputEdit goes through the same lookup as a typed barcode.
                startGoodsBarCodeSearch(content);
            }
        });
        mExternalInputView.start();
    }

    //通过商品码查询菜品
    private void startGoodsBarCodeSearch(String barCode) {
        // Enables OK only when the input text is not empty.
        checkOkButtonEnable();

        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... integers) {
                ResultData<MenuVo> result;
                try {
                    // The query runs on the AsyncTask background thread. onPostExecute runs on the
                    // main thread, so the views are touched only there.
                    MenuVo menuVo = mMenuQueryController.queryClothingGoodsByBarCode(barCode);
                    LogUtils.d("menu:" + menuVo);
                    result = ResultHelper.successResultData(menuVo);
                } catch (MException e) {
                    e.printStackTrace();
                    result = ResultHelper.resultData(e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                // Clears the keyboard value whether or not the lookup succeeded.
                mNumericKeyboardView.cleanNumeric();
                // A failed lookup is dropped without a message.
                if (!ResultHelper.isSuccess(result)) return;

                // A successful lookup without goods offers to create goods with this barcode.
                if (null == result.data) {
                    showGoodsNotExistHintDialog(barCode);
                    return;
                }

                //选中商品并弹框提示
                orderGoods(result.data);
                //弹框提示
                MenuVo menuVo = result.data;
                // The toast names the first unit with a count of 1. For goods with several units
                // this is shown even though orderGoods opens a unit dialog instead of adding a
                // line.
                MenuUnitVo menuUnitVo = CheckUtils.isEmpty(menuVo.menuUnitList) ? null : menuVo.menuUnitList.get(0);
                String menuUnitName = null;
                if (menuUnitVo != null) {
                    menuUnitName = CommUtils.getMenuUnitName(menuUnitVo);
                }
                if (CheckUtils.isEmpty(menuUnitName)) {
                    ToastUtils.showCenter(R.string.scan_auto_add_menu_format, menuVo.MenuName, 1);
                } else {
                    ToastUtils.showCenter(R.string.scan_auto_add_menu_unit_format, menuVo.MenuName, menuUnitName, 1);
                }
            }
        }.execute();
    }

    private void showGoodsNotExistHintDialog(final String barCode) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        // The title includes the scanned barcode.
        dialog.setTitle(ResUtils.getString(R.string.goods_barcode_not_exist_hint, barCode));
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.add);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoodsAddDialog(barCode);
            }
        }).show();
    }

    @LoginPrivilege(value = UserPrivilege2Enum.SETTING_GOODS)
    private void showGoodsAddDialog(final String barCode) {
        // Keeps a reference to the fragment so the listener below can call orderGoods, which may
        // open a unit dialog.
        final MainRetailFragment fragment = this;
        MenuSettingDialog dialog = new MenuSettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_menu.resId());
        dialog.setBarCode(barCode);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo menu) {
                fragment.orderGoods(menu);
            }
        });
    }


    private void showMenuUnitSelectDialog(MenuVo menu){
        // "clothing" goods use the SKU dialog; all other goods use a plain unit list.
        if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
            showClothingSkuSelectDialog(menu);
        } else {
            showCommonSkuSelectDialog(menu);
        }
    }

    private void showCommonSkuSelectDialog(final MenuVo menu) {
        // Stock is shown only when the category config parses, enables stock, and the global stock
        // switch is on.
        MenuSecondCategoryAttributeConfig config = JsonUtils.from(menu.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
        boolean isShowStock = false;
        if (null != config && config.enableStock) {
            isShowStock = CommonConfigCache.stockSwitch();
        }

        List<ListDialog.Item> itemList = new ArrayList<>();
        // Builds one row per unit in menuUnitList order, which is the order the click handler
        // relies on.
        for (MenuUnitVo menuUnit : menu.menuUnitList) {
            StringBuilder stock = new StringBuilder();
            if (isShowStock) {
                stock.append(ResUtils.getString(R.string.stock_format, ParseUtils.parseDouble(menuUnit.stockNumber)));
            }
            StringBuilder name = new StringBuilder();
            // The row label is the unit name followed directly by MenuPrice1 with two decimals.
            name.append(CommUtils.getMenuUnitName(menuUnit));
            name.append(ParseUtils.decimal2(menuUnit.MenuPrice1));

            StringBuilder hintText = new StringBuilder();
            int hintTextColor = R.color.comm_red;
            //只有厅内业务,显示销售限额提示
            if (StoreCache.isTableBusinessType() && null != menuUnit.menuSalesLimitPlan) {
                //沽清
                if (BooleanEnum.toBoolean(menuUnit.menuSalesLimitPlan.salesOutState)) {
                    // Sold out shows the tomorrow hint in red.
                    hintText.append(ResUtils.getString(R.string.tomorrow_can_sales));
                }
                //计划数字, 不显示
                else if (menuUnit.menuSalesLimitPlan.planNumber <= 0) {
                    // A plan of 0 or less shows no hint; colour 0 means no colour.
                    hintTextColor = 0;
                }
                //显示可销售数
                else {
                    // Otherwise the remaining count is shown in green, or in red when it is 0 or
                    // less. Example: plan 10 with 3 left shows green 3.
                    hintTextColor = R.color.comm_green;
                    if (menuUnit.menuSalesLimitPlan.remainNumber <= 0) {
                        hintTextColor = R.color.comm_red;
                    }
                    hintText.append(ResUtils.getString(R.string.can_sales_number_fmt, ParseUtils.parseDouble(menuUnit.menuSalesLimitPlan.remainNumber)));
                }
            } else {
                hintTextColor = 0;
            }

            // An empty hint becomes null.
            ListDialog.Item item = new ListDialog.Item(name.toString(), hintText.length() == 0 ? null : hintText.toString(), hintTextColor, stock.toString());
            itemList.add(item);
        }

        ListDialog dialog = new ListDialog(mActivity);
        // A menuUnitType of 3 picks a different title and adds a warning hint.
        dialog.setTitle(menu.menuUnitType == 3 ? R.string.select_unit : R.string.title_select_menu_unit);
        dialog.setData(itemList);
        if(menu.menuUnitType == 3){
            dialog.setAlterHintText(R.string.unit_warn_hint);
        }
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows and menuUnitList share the same order, so position selects the matching
                // unit.
                orderGoods(menu, menu.menuUnitList.get(position));
            }
        }).show();
    }
    private void showClothingSkuSelectDialog(final MenuVo menu) {
        MenuSecondCategoryAttributeConfig config = JsonUtils.from(menu.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
        boolean isShowStock = false;
        if (null != config && config.enableStock) {
            isShowStock = CommonConfigCache.stockSwitch();
        }

        ClothingSkuSelectDialog dialog = new ClothingSkuSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        // Follows the same stock rule as the plain unit list.
        dialog.setIsShowStock(isShowStock);
        dialog.setData(menu.menuUnitList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
            @Override
            public void onSetting(MenuUnitVo menuUnitVo) {
                orderGoods(menu, menuUnitVo);
            }
        });
    }

    //选中商品
    final void orderGoods(MenuVo menuVo) {
        // No units orders with a null unit. Exactly one unit orders it directly. Several units
        // open a chooser.
        if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
            if (menuVo.menuUnitList.size() == 1) {
                orderGoods(menuVo, menuVo.menuUnitList.get(0));
            } else {
                showMenuUnitSelectDialog(menuVo);
            }
        } else {
            orderGoods(menuVo, null);
        }
    }

    //选中商品
    private void orderGoods(MenuVo menuVo, MenuUnitVo menuUnitVo) {
        LogUtils.d("orderGoods:" + menuVo);
        // 先从列表查找商品
        BillItemVo billItemVo = getBillItem(menuVo, menuUnitVo);
        //没有则新建
        if (null == billItemVo) {
            // New lines are built with the current bill discount rate.
            billItemVo = BillBuilder.buildBillItemVo(menuVo, menuUnitVo, mBillDiscountRate);
            //添加到列表
            mAdapter.add(billItemVo);
            //匹配活动，更新促销标记
            PromoteActiveManager.getInstance().updateBillItemActiveDiscountFlag(billItemVo);
        }
        //有则增加数量
        else {
            // Piece and weight goods add the scanned Amount; other goods add 1. Example: a weight
            // line at 0.5 scanned again with Amount 0.3 becomes 0.8.
            billItemVo.AmountOrder += CheckUtils.isOrEquals(menuVo.goodsType, "piece", "weight") ? menuVo.Amount : 1;
        }
        updateTotalConsume();
    }

    //从列表获取商品
    private BillItemVo getBillItem(MenuVo menuVo, MenuUnitVo menuUnitVo) {
        // A line can merge only when it has the same MenuID, no per-line discount (rate equals its
        // source rate and price equals discount price), and is not free. Example: a line with
        // DiscountRate 0.9 and srcDiscountRate 1 never merges, so a second scan adds a new line.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            BillItemVo item = mAdapter.getItem(i);
            // 判断商品代码和下单类型，如果下单类型一样则合并商品
            if (CheckUtils.isEquals(item.MenuID, menuVo.MenuID)
                    && item.DiscountRate == item.srcDiscountRate
                    && item.MenuPrice == item.discountPrice
                    && item.IsSentMenu == 0) {
                // 判断尺码代码，如果商品存在，尺码一样则合并
                if (menuUnitVo == null) {
                    return item;
                } else if (CheckUtils.isEquals(item.menuUnitPriceCode, menuUnitVo.menuUnitPriceCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 扫码、件数按钮选择
     */
    private void selectTabCodeButton(boolean isCodeButton) {
        mTabCodeButton.setSelected(isCodeButton);
        mTabAmountButton.setSelected(!isCodeButton);
        // Only the selected tab's marker is shown.
        mTabCodeThumbImage.setVisibility(isCodeButton ? View.VISIBLE : View.GONE);
        mTabAmountThumbImage.setVisibility(isCodeButton ? View.GONE : View.VISIBLE);
        // Switching tabs drops any partly typed input.
        mInputText.setText("");
        mNumericKeyboardView.cleanNumeric();
        if (isCodeButton) {
            mInputText.setHint(R.string.scan_barcode_or_input);
            // Barcodes allow 20 characters; amounts allow 7.
            mNumericKeyboardView.setMaxLength(20);
        } else {
            mInputText.setHint(R.string.please_input_amount);
            mNumericKeyboardView.setMaxLength(7);
        }
    }

    //商品菜单
    private void doItemPriceButtonClick(final BillItemVo billItem, View view) {
        final PopDialog popMenu = new PopDialog(mActivity);
        //第二件半价
        if (billItem.secondDiscountActive != null) {
            // The promotion items appear only when the line has a promotion. Each one toggles
            // between adding and removing the linked line.
            popMenu.addItem(-1, billItem.hasSecondDiscountActiveItem ? R.string.cancel_second_discount : R.string.second_discount);
        }
        //买即赠送
        if (billItem.buyGiftActive != null) {
            // The third argument is true only when AmountOrder has reached the promotion's amount.
            popMenu.addItem(-2, billItem.hasBuyGiftActiveItem ? R.string.cancel_buy_gift : R.string.buy_gift, billItem.AmountOrder >= billItem.buyGiftActive.amount);
        }
        //单项折扣
        popMenu.addItem(0, ResUtils.getString(R.string.price));
        popMenu.addItem(1, ResUtils.getString(R.string.discount));
        popMenu.addItem(2, ResUtils.getString(billItem.IsSentMenu == 1 ? R.string.free_cancel : R.string.free));
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The handler branches on item.id, not on position, because the optional promotion
                // items shift the positions.
                PopDialog.Item item = popMenu.getItem(i);
                if (item.id == -1) {
                    // Turning a promotion off removes the linked line, if present, and clears the
                    // flag on the source line.
                    if (billItem.hasSecondDiscountActiveItem) {
                        BillItemVo secondDiscountBillItemVo = getOrderBillItemBySecondDiscountActiveBillItemID(billItem.BillItemID);
                        if (null != secondDiscountBillItemVo) {
                            mAdapter.remove(secondDiscountBillItemVo);
                        }
                        billItem.hasSecondDiscountActiveItem = false;
                        updateTotalConsume();
                    } else {
                        doPromoteSecondDiscount(billItem);
                    }
                } else if (item.id == -2) {
                    if (billItem.hasBuyGiftActiveItem) {
                        BillItemVo buyGiftBillItemVo = getOrderBillItemByBuyGiftBillItemID(billItem.BillItemID);
                        if (null != buyGiftBillItemVo) {
                            mAdapter.remove(buyGiftBillItemVo);
                        }
                        billItem.hasBuyGiftActiveItem = false;
                        updateTotalConsume();
                    } else {
                        doPromoteBuyGift(billItem);
                    }
                } else if (item.id == 0) {
                    // The price and discount dialogs check the discount limit before applying a
                    // change; the free toggle only asks for confirmation.
                    showChangeGoodsPriceDialog(billItem);
                } else if (item.id == 1) {
                    showChangeGoodsDiscountRateDialog(billItem);
                } else if (item.id == 2) {
                    showChangeGoodsFreeDialog(billItem);
                }
            }
        });
        popMenu.showAsDropDown(view);
    }

    //买即赠送
    private void doPromoteBuyGift(BillItemVo sourceBillItemVo) {
        //复制原商品信息修改成赠品
        BillItemVo giftBillItemVo = sourceBillItemVo.clone();
        giftBillItemVo.AmountOrder = sourceBillItemVo.buyGiftActive.giveNum;
        giftBillItemVo.promoteDiscountType = sourceBillItemVo.buyGiftActive.discountType;
        giftBillItemVo.buyGiftBillItemID = sourceBillItemVo.BillItemID;
        // The flag is set before recalculating so that the menu and the cascading delete can find
        // the gift.
        sourceBillItemVo.hasBuyGiftActiveItem = true;
        mAdapter.add(giftBillItemVo);
        //默认送率
        startChangeMenuFree(giftBillItemVo, BooleanEnum.toInt(true));
    }


    //第二件半价
    private void doPromoteSecondDiscount(BillItemVo sourceBillItemVo) {
        //复制原商品信息
        BillItemVo secondDiscountBillItem = sourceBillItemVo.clone();
        // The clone keeps the source quantity and is linked through
        // secondDiscountActiveBillItemID.
        secondDiscountBillItem.promoteDiscountType = sourceBillItemVo.secondDiscountActive.discountType;
        secondDiscountBillItem.secondDiscountActiveBillItemID = sourceBillItemVo.BillItemID;
        sourceBillItemVo.hasSecondDiscountActiveItem = true;
        mAdapter.add(secondDiscountBillItem);

        // When discountType is 3, discount is used as a rate. Otherwise discount is subtracted
        // from the price. Example: MenuPrice 50 and discount 20 give a price of 30.
        if (sourceBillItemVo.secondDiscountActive.discountType == 3) {
            //默认折扣率
            startChangeMenuDiscountRate(secondDiscountBillItem, sourceBillItemVo.secondDiscountActive.discount);
        } else {
            //指定价格
            double discountPrice = UnitUtils.decimal2(sourceBillItemVo.MenuPrice - sourceBillItemVo.secondDiscountActive.discount);
            startChangeGoodsPrice(secondDiscountBillItem, discountPrice);
        }

    }

    //修改商品价格
    private void showChangeGoodsPriceDialog(final BillItemVo billItem) {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.price);
        dialog.setMaxLength(8);
        // Prefills the base price with two decimals.
        dialog.setNumber(ParseUtils.decimal2(billItem.MenuPrice));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double price = ParseUtils.parseDouble(dialog.getNumber());
                //计算出单项折扣
                double discountRate = billItem.MenuPrice == 0 ? 1 : UnitUtils.decimal2(price / billItem.MenuPrice);

                //检验单项折扣权限
                if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }

                //修改折扣
                startChangeGoodsPrice(billItem, price);
                // startChangeGoodsPrice already recalculates; this call refreshes the rows again.
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    //修改商品数量
    private void showChangeGoodsQuantityDialog(final BillItemVo billItem) {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        // Prefills the current quantity. Decimals are allowed for weighed goods.
        dialog.setNumber(ParseUtils.parseDouble(billItem.AmountOrder));
        dialog.enableDot();
        dialog.setMaxLength(6);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = ParseUtils.parseDouble(dialog.getNumber());
                // A quantity of 0 deletes the line and its linked promotion lines.
                startChangeGoodsQuantity(billItem, quantity);
                mAdapter.notifyDataSetChanged();
            }
        }).show();
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditRequestFocus();
            }
        });
    }

    //修改商品折扣
    private void showChangeGoodsDiscountRateDialog(final BillItemVo billItem) {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_discount_rate);
        dialog.setMaxLength(3);
        // Shows the rate as a percent, for example 0.85 as 85.
        dialog.setNumber(ParseUtils.parseDouble(billItem.DiscountRate * 100));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rounds to two decimals and rejects anything above 100 percent.
                double discountRate = UnitUtils.decimal2(ParseUtils.parseDouble(dialog.getNumber()) / 100d);
                if (discountRate > 1) {
                    ToastUtils.show(R.string.toast_discount_rate_limit);
                    return;
                }

                // An unchanged rate makes no change and needs no limit check.
                if (discountRate == billItem.DiscountRate) return;

                //检验单项折扣权限
                if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }

                //修改折扣
                startChangeMenuDiscountRate(billItem, discountRate);
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    //修改商品送率
    private void showChangeGoodsFreeDialog(final BillItemVo billItemVo) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(billItemVo.IsSentMenu == 1 ? R.string.title_free_cancel : R.string.title_free_confirm);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the state: a free line becomes paid, and a paid line becomes free.
                int isFree = billItemVo.IsSentMenu == 1 ? 0 : 1;
                //修改送率
                startChangeMenuFree(billItemVo, isFree);
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    //根据主商品ID查找第二件半价的对象
    private BillItemVo getOrderBillItemBySecondDiscountActiveBillItemID(String mainBillItemID) {
        // Linked lines are found by the source line's BillItemID. The first match is returned, or
        // null.
        for (BillItemVo billItem : mAdapter.getList()) {
            if (CheckUtils.isEquals(billItem.secondDiscountActiveBillItemID, mainBillItemID)) {
                return billItem;
            }
        }
        return null;
    }

    //根据主商品ID查找买即赠送的赠品对象
    private BillItemVo getOrderBillItemByBuyGiftBillItemID(String mainBillItemID) {
        for (BillItemVo billItem : mAdapter.getList()) {
            if (CheckUtils.isEquals(billItem.buyGiftBillItemID, mainBillItemID)) {
                return billItem;
            }
        }
        return null;
    }

    //删除商品
    private void deleteBillItem(BillItemVo billItemVo) {
        //根据营销规则，打折生成的特殊商品一并删除
        if (billItemVo.hasSecondDiscountActiveItem) {
            BillItemVo secondDiscountBillItemVo = getOrderBillItemBySecondDiscountActiveBillItemID(billItemVo.BillItemID);
            if (null != secondDiscountBillItemVo) {
                mAdapter.remove(secondDiscountBillItemVo);
            }
        }
        //买即赠送同理
        if (billItemVo.hasBuyGiftActiveItem) {
            BillItemVo buyGiftBillItemVo = getOrderBillItemByBuyGiftBillItemID(billItemVo.BillItemID);
            if (null != buyGiftBillItemVo) {
                mAdapter.remove(buyGiftBillItemVo);
            }
        }
        //删除自己
        mAdapter.remove(billItemVo);
        updateTotalConsume();
    }

    //更新合计
    private void updateTotalConsume() {
        //计算金额
        BillItemCalculateParam param = new BillItemCalculateParam();
        // The calculation works on the adapter's own list, so the computed values land on the
        // displayed lines.
        param.billItemList = mAdapter.getList();
        param.sellerUser = mSellerUser;
        param.isReplaceSeller = true;
        param.billDiscountRate = mBillDiscountRate;
        // Normally 0, so the calculation runs before any rounding. Only the manual path passes the
        // typed amount.
        param.billReduceMantissa = mIsUseReduceMantissa ? mReduceMantissa : 0;
        param.member = mMember;
        StrategyContext.billItemCalculate(param);
        // Kept for the checkout model.
        mBillDiscountConfig = param.billDiscountConfig;

        //总计
        double totalPrice = 0;
        double totalDiscountPrice = 0;
        // Sums the line totals and line discounts that the calculation left on each item.
        for (BillItemVo billItem : param.billItemList) {
            totalPrice += billItem.SumOfConsume;
            totalDiscountPrice += billItem.SumForDiscount;
        }

        //统一舍弃后两位小数点后的金额
        totalPrice = UnitUtils.decimal2(totalPrice);
        totalDiscountPrice = UnitUtils.decimal2(totalDiscountPrice);

        //计算活动折扣金额
        double totalPromoteDiscount = 0;
        // Without a matched promotion, the promotion discount is 0.
        if (null != param.promoteActive) {
            totalPromoteDiscount = param.promoteActive.totalDiscount;
        }

        if (mIsUseReduceMantissa) {
            // Manual path: the typed rounding is subtracted directly. Example: total 100, discount
            // 10, promotion 5 and rounding 2 give 83.
            mReceivables = UnitUtils.decimal2(totalPrice - totalDiscountPrice - mReduceMantissa - totalPromoteDiscount);
        } else {
            //应收
            double receivables = UnitUtils.decimal2(totalPrice - totalDiscountPrice - totalPromoteDiscount);
            //抹零
            mReceivables = CommUtils.getReduceReceivables(receivables);//舍入
            //抹零金额
            mReduceMantissa = UnitUtils.decimal2(receivables - mReceivables);

            //计算抹零
            param.billReduceMantissa = mReduceMantissa;
            StrategyContext.calculateReduceMantissa(param);
        }


        //显示结账金额
        mConsumeText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(mReceivables)));
        showCheckoutButton();

        //显示合计
        mTotalGoodsPriceText.setText(ParseUtils.decimal2(totalPrice));

        //显示折扣
        updateTotalDiscountRateText(totalDiscountPrice);

        //显示抹零
        mReduceMantissaText.setText(ParseUtils.decimal2(mReduceMantissa));
        // Refreshes the rows because the calculation changed their values.
        mAdapter.notifyDataSetChanged();
        // After 100 ms, scrolls to the last line and returns focus to the input edit. The delay
        // lets the list take the changed data first.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainRetailFragment.this.mListView.requestFocusFromTouch();
                MainRetailFragment.this.mListView.setSelection(mAdapter.getCount() - 1);
                mInputEdit.requestFocus();
            }
        }, 100);
        // An empty order cannot stay tied to a recalled bill, so its id and title are cleared.
        if (mAdapter.isEmpty()) {
            cleanObtainBillData();
        }

        //显示预设订单
        OrderBean orderBean = new OrderBean();
        orderBean.billId = mBillID;
        orderBean.promoteActive = param.promoteActive;
        orderBean.billDiscountConfig = param.billDiscountConfig;
        orderBean.billReduceMantissa = param.billReduceMantissa;
        orderBean.billItemList = param.billItemList;
        orderBean.receivables = mReceivables;
        mOrderBean = orderBean;
        PresentationManager.getInstance().updateOrderPresentation(orderBean);
    }

    //无输入且有商品时隐藏确定按钮
    private void showCheckoutButton() {
        // OK is hidden only when nothing is typed and the order has lines.
        boolean enable = CheckUtils.isEmpty(mInputText.getText().toString()) && !mAdapter.isEmpty();
        mOkButton.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    //检查确认按钮可用性
    private void checkOkButtonEnable() {
        // OK is enabled whenever something is typed.
        mOkButton.setEnabled(!CheckUtils.isEmpty(mInputText.getText().toString()));
    }

    //更新折扣显示
    private void updateTotalDiscountRateText(double totalDiscountPrice) {
        mDiscountText.setText(ParseUtils.decimal2(totalDiscountPrice));
        // The bill rate is shown as formatted by CommUtils.getDiscountRateText.
        mDiscountRateText.setText(ResUtils.getString(R.string.retail_bill_discount_format, CommUtils.getDiscountRateText(mBillDiscountRate)));
    }

    @LoginPrivilege(value = UserPrivilege2Enum.BILL_OPEN_CASH_BOX)
    private void doOpenMoneyBoxMenuClick() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result result;
                try {
                    // The open-drawer call runs on the background thread, and only the result is
                    // shown on the main thread.
                    mPrintController.openMoneyBox();
                    result = ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    result = ResultHelper.result(e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        }.execute();
    }


    //修改商品数量
    private void startChangeGoodsQuantity(BillItemVo billItem, double quantity) {
        //当商品数量为0的时候，本商品视为删除商品处理。
        if (quantity == 0) {
            deleteBillItem(billItem);
            return;
        }
        billItem.AmountOrder = quantity;
        //同步修改活动商品数量
        updateBillItemPromoteActive(billItem);
        updateTotalConsume();
    }

    //同步修改活动数量
    private void updateBillItemPromoteActive(BillItemVo rawBillItem) {
        //第二件半价同步数量
        if (rawBillItem.hasSecondDiscountActiveItem) {
            // The discounted copy always mirrors the source quantity.
            BillItemVo secondDiscountBillItemVo = getOrderBillItemBySecondDiscountActiveBillItemID(rawBillItem.BillItemID);
            if (null != secondDiscountBillItemVo) {
                secondDiscountBillItemVo.AmountOrder = rawBillItem.AmountOrder;
            }
        }

        //买即赠同步数量
        if (rawBillItem.hasBuyGiftActiveItem) {
            BillItemVo buyGiftBillItemVo = getOrderBillItemByBuyGiftBillItemID(rawBillItem.BillItemID);
            if (null != buyGiftBillItemVo) {
                //如果商品数量不满足赠送条件，则删除赠品数据对象
                buyGiftBillItemVo.AmountOrder = UnitUtils.decimal2(Math.floor(rawBillItem.AmountOrder / rawBillItem.buyGiftActive.amount) * rawBillItem.buyGiftActive.giveNum);
                // A gift count of 0 removes the gift line and clears the flag, so the menu offers
                // the gift again.
                if (buyGiftBillItemVo.AmountOrder == 0) {
                    mAdapter.remove(buyGiftBillItemVo);
                    rawBillItem.hasBuyGiftActiveItem = false;
                }
            }
        }
    }

    //改价
    @LoginPrivilege(value = UserPrivilege2Enum.BILL_DISCOUNT)
    private void startChangeGoodsPrice(BillItemVo billItem, double discountPrice) {
        // Price, rate and free are exclusive per line, and each of these three methods resets the
        // fields of the other two. A price equal to MenuPrice records no single discount and type
        // 0; any other price records type 2.
        billItem.IsSentMenu = 0;
        billItem.discountPrice = discountPrice;
        billItem.IsSingleDiscount = billItem.MenuPrice == discountPrice ? 0 : 1;
        billItem.DiscountRate = 1;
        billItem.discountConfig.singleDiscountType = billItem.MenuPrice == discountPrice ? 0 : 2;
        billItem.discountConfig.singleDiscountPrice = discountPrice;
        billItem.discountConfig.singleDiscountRate = 1;
        updateTotalConsume();
    }

    //修改折扣
    @LoginPrivilege(value = UserPrivilege2Enum.BILL_DISCOUNT)
    private void startChangeMenuDiscountRate(BillItemVo billItem, double discountRate) {
        // A rate of 1 records no single discount and type 0; any other rate records type 3. The
        // discount price goes back to MenuPrice.
        billItem.IsSentMenu = 0;
        billItem.DiscountRate = discountRate;
        billItem.IsSingleDiscount = discountRate == 1 ? 0 : 1;
        billItem.discountPrice = billItem.MenuPrice;
        billItem.discountConfig.singleDiscountType = discountRate == 1 ? 0 : 3;
        billItem.discountConfig.singleDiscountRate = discountRate;
        billItem.discountConfig.singleDiscountPrice = billItem.MenuPrice;
        updateTotalConsume();
    }

    //修改免率
    @LoginPrivilege(value = UserPrivilege2Enum.BILL_DISCOUNT)
    private void startChangeMenuFree(BillItemVo billItem, int isFree) {
        // Free records type 1, and cancelling records type 0. The rate and the discount price go
        // back to their defaults.
        billItem.IsSentMenu = isFree;

        //免率和单项折扣记录一个就可以
        billItem.IsSingleDiscount = 0;
        billItem.discountPrice = billItem.MenuPrice;
        billItem.DiscountRate = 1;

        billItem.discountConfig.singleDiscountType = isFree == 0 ? 0 : 1;
        billItem.discountConfig.singleDiscountRate = 1;
        billItem.discountConfig.singleDiscountPrice = billItem.MenuPrice;

        updateTotalConsume();
    }

    //修改抹零
    @LoginPrivilege(value = UserPrivilege2Enum.BILL_DISCOUNT)
    private void startChangeReduceMantissa(double reduceMantissa) {
        // The flag is on only for this one recalculation. Any later recalculation computes the
        // rounding again and replaces the typed amount.
        mReduceMantissa = reduceMantissa;
        mIsUseReduceMantissa = true;
        updateTotalConsume();
        mIsUseReduceMantissa = false;
    }

    //结账
    @LoginPrivilege(value = UserPrivilege2Enum.BILL_CHECKOUT)
    private void doCheckoutClick() {
        // A negative amount due blocks checkout before any other check.
        if (mReceivables < 0) {
            ToastUtils.show(R.string.receivable_less_0);
            return;
        }

        // Returns without opening checkout when CommUtils.checkDateSync reports false.
        if (!CommUtils.checkDateSync(mActivity)) return;

        if (mAdapter.isEmpty()) return;

        // Orders with more than 200 lines are rejected.
        if (mAdapter.getCount() > 200) {
            ToastUtils.show(R.string.max_bill_goods_count_error);
            return;
        }

        // Stock is checked last, just before the checkout model is built.
        if (!isMenuStockEnough()) return;

        CheckoutBillVo checkoutBillVo = parseToCheckoutBillVo();
        // Request code 1000 identifies this checkout when the result comes back. The bill id is
        // passed both separately and inside the model.
        startActivityForResult(BarCheckoutActivity.class, 1000, "KEY_BILL_ID", checkoutBillVo.BillID, "KEY_CHECKOUT_BILL", checkoutBillVo);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener removes itself first, so it handles exactly one result.
                mActivity.setOnActivityResultListener(null);
                // Only a successful checkout clears the order; a cancelled checkout leaves it
                // unchanged.
                if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                    // 清除数据
                    resetData();
                }
            }
        });
    }


    protected boolean isMenuStockEnough() {
        try {
            // Any MException from the stock check shows its message and blocks checkout.
            mMenuQueryController.checkMenuStockEnough(mAdapter.getList());
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            return false;
        }
        return true;
    }

    private void inputEditRequestFocus() {
    }
}
