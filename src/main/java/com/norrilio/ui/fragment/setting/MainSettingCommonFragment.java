/*
 * Shows the store's common settings as switches and pick lists, and writes each change straight
 * back to storage. setupView decides which rows are visible from the business type, the device and
 * the locale. onStart then runs startQueryData: updateView fills every control from the cached
 * StoreCommonConfig and takeout config, setupSwitchView attaches one shared switch listener, and
 * setupViceCashier hides rows last. Clicks go through onViewClick to dialogs whose callbacks
 * change the shared mCommonConfig or mTakeoutConfig in place and save the whole object.
 * Vice-cashier numbers and bulk menu tax updates run on background tasks while a loading indicator
 * shows.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViceCashier;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CheckoutPrintGroupTypeEnum;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.DecimalPlacesEnum;
import com.norrilio.constant.res.FrontTicketMenuAmountShowTypeEnum;
import com.norrilio.constant.res.FrontTicketMenuDividerShowTypeEnum;
import com.norrilio.constant.res.GoodsImageShowTypeEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MenuSortTypeEnum;
import com.norrilio.constant.res.PrintFontTypeEnum;
import com.norrilio.constant.res.ShiftShowTypeEnum;
import com.norrilio.constant.res.TableSortTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.manager.LabelSettingManager;
import com.norrilio.controller.manager.MenuSeqManager;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.SystemCurrencySymbol;
import com.norrilio.model.http.entity.SystemCurrencySymbolListRsp;
import com.norrilio.support.eventBus.BarcodeScaleToggleEvent;
import com.norrilio.support.eventBus.CountingCardToggleEvent;
import com.norrilio.support.eventBus.MainMenuUpdateEvent;
import com.norrilio.support.eventBus.StockToggleEvent;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.ui.activity.CommissionMenuConfigActivity;
import com.norrilio.ui.activity.CommissionRechargeConfigActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.dialog.LabelTemplateSettingDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.TaxRateSettingDialog;
import com.norrilio.ui.dialog.WeightTagModelSettingDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.ActivityUtils;
import com.norrilio.util.AppUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.CurrencySymbolUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设置
 */
public class MainSettingCommonFragment extends BaseFragment {

    /**
     * Scrolled to the bottom by checkIsScrollBottom, only when the host set the flag through
     * setIsScrollBottom.
     */
    @ViewId(R.id.mScrollView)
    private ScrollView mScrollView;
    // 开启条码
    @ViewId(R.id.mBarCodeLayout)
    private View mBarCodeLayout;
    @ViewId(R.id.mBarCodeSwitch)
    private Switch mBarCodeSwitch;
    @ViewId(R.id.mBarCodeTypeLayout)
    private View mBarCodeTypeLayout;
    @ViewId(R.id.mBarCodeTypeText)
    private TextView mBarCodeTypeText;
    @ViewId(R.id.mBarCodeStartLayout)
    private View mBarCodeStartLayout;
    @ViewId(R.id.mBarCodeStartText)
    private TextView mBarCodeStartText;

    @ViewId(R.id.mAccountLoginSwitch)
    private Switch mAccountLoginSwitch;

    // 外卖自动出餐
    @ViewId(R.id.mTakeoutAutoMealLayout)
    private View mTakeoutAutoMealLayout;
    @ViewId(R.id.mAutoMakeMealSwitch)
    private Switch mAutoMakeMealSwitch;

    @ViewId(R.id.mAutoMakeMealScopeLayout)
    private View mAutoMakeMealScopeLayout;
    @ViewId(R.id.mAutoMakeMealMinTimeText)
    private TextView mAutoMakeMealMinTimeText;

    @ViewId(R.id.mAutoMakeMealMaxTimeText)
    private TextView mAutoMakeMealMaxTimeText;

    @ViewId(R.id.mMenuSearchClickCleanSwitch)
    private Switch mMenuSearchClickCleanSwitch;

    @ViewId(R.id.mCommissionDefaultUserLayout)
    View mCommissionDefaultUserLayout;
    @ViewId(R.id.mCommissionDefaultUserSwitch)
    private Switch mCommissionDefaultUserSwitch;

    @ViewId(R.id.mCheckoutPrintGroupTypeLayout)
    private View mCheckoutPrintGroupTypeLayout;
    @ViewId(R.id.mCheckoutPrintGroupTypeText)
    private TextView mCheckoutPrintGroupTypeText;

    @ViewId(R.id.mFrontTicketMenuDividerShowTypeLayout)
    private View mFrontTicketMenuDividerShowTypeLayout;
    @ViewId(R.id.mFrontTicketMenuDividerShowTypeText)
    private TextView mFrontTicketMenuDividerShowTypeText;

    @ViewId(R.id.mFrontTicketMenuAmountShowTypeLayout)
    private View mFrontTicketMenuAmountShowTypeLayout;
    @ViewId(R.id.mFrontTicketMenuAmountShowTypeText)
    private TextView mFrontTicketMenuAmountShowTypeText;

    @ViewId(R.id.mGoodsOrderMergeLayout)
    private View mGoodsOrderMergeLayout;
    @ViewId(R.id.mGoodsOrderMergeSwitch)
    private Switch mGoodsOrderMergeSwitch;

    @ViewId(R.id.mQuickHangBillLayout)
    private View mQuickHangBillLayout;
    @ViewId(R.id.mQuickHangBillSwitch)
    private Switch mQuickHangBillSwitch;

    @ViewId(R.id.mCommissionSeeLayout)
    private View mCommissionSeeLayout;
    @ViewId(R.id.mCommissionSeeSwitch)
    private Switch mCommissionSeeSwitch;

    @ViewId(R.id.mManualAccountLayout)
    private View mManualAccountLayout;
    @ViewId(R.id.mManualAccountSwitch)
    private Switch mManualAccountSwitch;

    @ViewId(R.id.mCheckoutAutoCloseSwitch)
    private Switch mCheckoutAutoCloseSwitch;

    @ViewId(R.id.mQuickCashCheckoutSwitch)
    private Switch mQuickCashCheckoutSwitch;
    @ViewId(R.id.mShiftShowTypeLayout)
    private View mShiftShowTypeLayout;
    @ViewId(R.id.mShiftShowTypeText)
    private TextView mShiftShowTypeText;

    // 云卓盒子关闭
    @ViewId(R.id.mYunZhuoBoxCloseLayout)
    private View mYunZhuoBoxCloseLayout;
    @ViewId(R.id.mYunZhuoBoxCloseSwitch)
    private Switch mYunZhuoBoxCloseSwitch;

    // 开启称重
    @ViewId(R.id.mWeightScaleLayout)
    private View mWeightScaleLayout;
    @ViewId(R.id.mWeightScaleSwitch)
    private Switch mWeightScaleSwitch;
    /**
     * Long-pressing this label starts another installed app by package name; see
     * setupWeightScaleText.
     */
    @ViewId(R.id.mWeightScaleText)
    private View mWeightScaleText;

    // 标签
    @ViewId(R.id.mWeightTagModelLayout)
    private View mWeightTagModelLayout;
    @ViewId(R.id.mWeightTagModelText)
    private TextView mWeightTagModelText;

    @ViewId(R.id.mWeightUnitLayout)
    private View mWeightUnitLayout;
    @ViewId(R.id.mWeightUnitSwitch)
    private Switch mWeightUnitSwitch;

    // 副收银台
    @ViewId(R.id.mViceCashierLayout)
    private View mViceCashierLayout;
    @ViewId(R.id.mViceCashierSwitch)
    private Switch mViceCashierSwitch;
    @ViewId(R.id.mViceCashierInputLayout)
    private View mViceCashierInputLayout;
    /**
     * Shows the vice-cashier number from StoreCache. It is blank when that number is 0 in
     * updateView, and shows the new number after startChangeViceCashierNumber succeeds.
     */
    @ViewId(R.id.mViceCashierInputText)
    private TextView mViceCashierInputText;

    // 开启进销存
    @ViewId(R.id.mStockLayout)
    private View mStockLayout;
    @ViewId(R.id.mStockSwitch)
    private Switch mStockSwitch;

    /**
     * Shown only while stockSwitch is on. Toggling stock also forces the low-stock-sale flag to
     * the same value, so this row never shows a stale state.
     */
    @ViewId(R.id.mStockLowSellLayout)
    private View mStockLowSellLayout;
    @ViewId(R.id.mStockLowSellSwitch)
    private Switch mStockLowSellSwitch;

    // 开启成本单价
    @ViewId(R.id.mCostPriceLayout)
    private View mCostPriceLayout;
    @ViewId(R.id.mCostPriceSwitch)
    private Switch mCostPriceSwitch;
    @ViewId(R.id.mCostPriceHintText)
    private TextView mCostPriceHintText;

    // 品牌条码
    @ViewId(R.id.mBarcodeGoodsLayout)
    private View mBarcodeGoodsLayout;
    @ViewId(R.id.mBarcodeGoodsSwitch)
    private Switch mBarcodeGoodsSwitch;

    // 套餐商品
    @ViewId(R.id.mSetGoodsLayout)
    private View mSetGoodsLayout;
    @ViewId(R.id.mSetGoodsSwitch)
    private Switch mSetGoodsSwitch;

    // 服装商品
    @ViewId(R.id.mClothingGoodsLayout)
    private View mClothingGoodsLayout;
    @ViewId(R.id.mClothingGoodsSwitch)
    private Switch mClothingGoodsSwitch;

    // 双类型商品
    @ViewId(R.id.mTwoCategoryLayout)
    private View mTwoCategoryLayout;
    @ViewId(R.id.mTwoCategorySwitch)
    private Switch mTwoCategorySwitch;

    // 显示停售商品
    @ViewId(R.id.mMenuAllShowLayout)
    private View mMenuAllShowLayout;
    @ViewId(R.id.mMenuAllShowSwitch)
    private Switch mMenuAllShowSwitch;

    @ViewId(R.id.mMenuSeqShowLayout)
    private View mMenuSeqShowLayout;
    @ViewId(R.id.mMenuSeqShowSwitch)
    private Switch mMenuSeqShowSwitch;

    // 计次卡
    @ViewId(R.id.mCountingCardLayout)
    private View mCountingCardLayout;
    @ViewId(R.id.mCountingCardSwitch)
    private Switch mCountingCardSwitch;

    // 连接称重条码
    @ViewId(R.id.mBarcodeScaleLayout)
    private View mBarcodeScaleLayout;
    @ViewId(R.id.mBarcodeScaleSwitch)
    private Switch mBarcodeScaleSwitch;

    // 员工提成
    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;
    @ViewId(R.id.mCommissionSwitch)
    private Switch mCommissionSwitch;
    @ViewId(R.id.mCommissionConfigTypeLayout)
    private View mCommissionConfigTypeLayout;
    @ViewId(R.id.mCommissionConfigTypeText)
    TextView mCommissionConfigTypeText;
    @ViewId(R.id.mCommissionMenuConfigLayout)
    View mCommissionMenuConfigLayout;
    @ViewId(R.id.mCommissionRechargeConfigLayout)
    View mCommissionRechargeConfigLayout;

    // 桌次设置
    @ViewId(R.id.mTableSettingLayout)
    private View mTableSettingLayout;
    @ViewId(R.id.mTablePeopleCountSwitch)
    private Switch mTablePeopleCountSwitch;
    @ViewId(R.id.mTablePayBillSwitch)
    private Switch mTablePayBillSwitch;
    // 零钞
    @ViewId(R.id.mSpareCashLayout)
    private View mSpareCashLayout;
    @ViewId(R.id.mSpareCashSwitch)
    private Switch mSpareCashSwitch;

    // 启用税率
    @ViewId(R.id.mTaxRateLayout)
    private View mTaxRateLayout;
    @ViewId(R.id.mTaxRateSwitch)
    private Switch mTaxRateSwitch;
    /**
     * Holds the tax detail rows and is shown only while taxRateSwitch is on, both in updateView
     * and in the tax switch branch.
     */
    @ViewId(R.id.mTaxRateContentLayout)
    private View mTaxRateContentLayout;
    @ViewId(R.id.mTaxRateSettingLayout)
    private View mTaxRateSettingLayout;
    @ViewId(R.id.mTaxRateSettingText)
    private TextView mTaxRateSettingText;
    @ViewId(R.id.mTaxRateServiceLayout)
    private View mTaxRateServiceLayout;
    @ViewId(R.id.mTaxRateServiceText)
    private TextView mTaxRateServiceText;

    // 快速搜索
    @ViewId(R.id.mQuickSearchLayout)
    private View mQuickSearchLayout;
    @ViewId(R.id.mQuickSearchSwitch)
    private Switch mQuickSearchSwitch;

    // 快速现金结账
    @ViewId(R.id.mQuickCashCheckoutLayout)
    private View mQuickCashCheckoutLayout;

    // 商品排序方式
    @ViewId(R.id.mMenuSortLayout)
    private View mMenuSortLayout;
    @ViewId(R.id.mMenuSortText)
    private TextView mMenuSortText;

    // 桌次排序方式
    @ViewId(R.id.mTableSortLayout)
    private View mTableSortLayout;
    @ViewId(R.id.mTableSortText)
    private TextView mTableSortText;

    // 语言设置
    @ViewId(R.id.mMultiLanguageLayout)
    private View mMultiLanguageLayout;
    @ViewId(R.id.mMultiLanguageText)
    private TextView mMultiLanguageText;

    // 前台打印机字体
    @ViewId(R.id.mRenreriaPrintFontLayout)
    private View mRenreriaPrintFontLayout;
    @ViewId(R.id.mRenreriaPrintFontText)
    private TextView mRenreriaPrintFontText;

    // 前台小票打印份数
    @ViewId(R.id.mCheckoutPrintCountLayout)
    private View mCheckoutPrintCountLayout;
    @ViewId(R.id.mCheckoutPrintCountText)
    private TextView mCheckoutPrintCountText;

    // 传菜小票打印份数
    @ViewId(R.id.mPassPrintCountLayout)
    private View mPassPrintCountLayout;
    @ViewId(R.id.mPassPrintCountText)
    private TextView mPassPrintCountText;

    // 部分切菜小票打印份数
    @ViewId(R.id.mPartPrintCountLayout)
    private View mPartPrintCountLayout;
    @ViewId(R.id.mPartPrintCountText)
    private TextView mPartPrintCountText;

    // 扫码/刷卡支付语音播报设备
    @ViewId(R.id.mQrCardPaySpeechLayout)
    private View mQrCardPaySpeechLayout;
    @ViewId(R.id.mQrCardPaySpeechText)
    private TextView mQrCardPaySpeechText;

    // 传菜小票打印字体
    @ViewId(R.id.mPassPrintFontLayout)
    private View mPassPrintFontLayout;
    @ViewId(R.id.mPassPrintFontText)
    private TextView mPassPrintFontText;

    @ViewId(R.id.mPassSetPrintFontLayout)
    private View mPassSetPrintFontLayout;
    @ViewId(R.id.mPassSetPrintFontText)
    private TextView mPassSetPrintFontText;

    @ViewId(R.id.mPartPrintFontLayout)
    private View mPartPrintFontLayout;
    @ViewId(R.id.mPartPrintFontText)
    private TextView mPartPrintFontText;

    // 小票打印金额开关
    @ViewId(R.id.mPrintAmountSwitchLayout)
    private View mPrintAmountSwitchLayout;
    @ViewId(R.id.mPassPrintAmountSwitch)
    private Switch mPassPrintAmountSwitch;
    @ViewId(R.id.mPartPrintAmountSwitch)
    private Switch mPartPrintAmountSwitch;

    // 打印的门店logo尺寸
    @ViewId(R.id.mStoreLogoPrintSizeLayout)
    private View mStoreLogoPrintSizeLayout;
    @ViewId(R.id.mStoreLogoPrintSizeText)
    private TextView mStoreLogoPrintSizeText;

    // 打印的门店名称字体
    @ViewId(R.id.mStoreNamePrintSizeLayout)
    private View mStoreNamePrintSizeLayout;
    @ViewId(R.id.mStoreNamePrintSizeText)
    private TextView mStoreNamePrintSizeText;

    // 商品图片显示方式
    @ViewId(R.id.mGoodsImageShowLayout)
    private View mGoodsImageShowLayout;
    @ViewId(R.id.mGoodsImageShowTypeText)
    private TextView mGoodsImageShowTypeText;

    // 小数点后位数
    @ViewId(R.id.mDecimalPlacesLayout)
    private View mDecimalPlacesLayout;
    @ViewId(R.id.mDecimalPlacesText)
    private TextView mDecimalPlacesText;

    // 币种
    @ViewId(R.id.mCurrencySymbolLayout)
    private View mCurrencySymbolLayout;
    @ViewId(R.id.mCurrencySymbolText)
    private TextView mCurrencySymbolText;

    // 部分切菜标签模板
    @ViewId(R.id.mLabelPartTemplateLayout)
    private View mLabelPartTemplateLayout;
    @ViewId(R.id.mLabelPartTemplateText)
    private TextView mLabelPartTemplateText;

    /**
     * The one config object every handler here shares. updateView assigns it, handlers change it
     * field by field, and startSaveCommonConfig saves it whole. It stays null until onStart has
     * run updateView, so every dialog or switch callback that reads it depends on that order.
     */
    StoreCommonConfig mCommonConfig;
    /**
     * Filled in through the Autowired annotation. Between them, these controllers save both
     * configs and the bar code start number, change the vice-cashier number and push a tax rate to
     * every menu item.
     */
    @Autowired
    private IConfigController mConfigController;
    @Autowired
    private IStoreController mStoreController;
    @Autowired
    private IMenuSettingController mMenuSettingController;
    /**
     * Takeout config loaded from TakeoutConfigCache in updateView. The auto make-meal switch and
     * the min/max time dialogs edit it in place and save it through startSaveData, separately from
     * mCommonConfig.
     */
    private StoreTakeoutConfig mTakeoutConfig;

    /**
     * 是否滚动到底部
     */
    private boolean mIsScrollBottom;

    /**
     * Registers click handling for every row that opens a dialog, then sets row visibility in a
     * fixed order. setupBusinessTypeView first resets its own group of rows, and the later steps
     * may show or hide more rows on top of that. No values are filled in here; that happens in
     * onStart through startQueryData.
     */
    @Override
    public void setupView(View rootView) {
        // Every view listed here needs a branch in onViewClick to do anything. The start code row
        // is wired through its text view mBarCodeStartText, not through its layout.
        setViewClick(mViceCashierInputLayout, mBarCodeTypeLayout,mMenuSortLayout, mRenreriaPrintFontLayout,
                mWeightTagModelLayout, mCheckoutPrintCountLayout,mMultiLanguageLayout, mQrCardPaySpeechLayout,
                mTaxRateSettingLayout, mTaxRateServiceLayout,mCurrencySymbolLayout, mGoodsImageShowLayout,
                mDecimalPlacesLayout,mLabelPartTemplateLayout, mBarCodeStartText, mTableSortLayout,
                mPassPrintCountLayout, mPartPrintCountLayout, mPassPrintFontLayout,mPassSetPrintFontLayout,
                mPartPrintFontLayout, mStoreLogoPrintSizeLayout,mStoreNamePrintSizeLayout,
                mCommissionConfigTypeLayout, mCommissionMenuConfigLayout, mCommissionRechargeConfigLayout,
                mAutoMakeMealMinTimeText,  mAutoMakeMealMaxTimeText,
                mCheckoutPrintGroupTypeLayout, mFrontTicketMenuDividerShowTypeLayout,mFrontTicketMenuAmountShowTypeLayout,
                mShiftShowTypeLayout);
        // 业务类型视图
        setupBusinessTypeView();
        // 称重文字
        setupWeightScaleText();
        // 多语言
        setupMultiLanguageView();
        // 多主收银机时显示扫码/刷卡支付语音播报设备
        setupMultiMainDeviceView();
        // 是否启用税率
        setupTaxRateView();
        // 云卓设备
        setupYunZhuoView();
        // 是否滚动到底部
        checkIsScrollBottom();
        // 电子秤不显示"开启称重"
        if (SystemUtils.isWeightDevice()) {
            // Only the switch is hidden, not its row. updateView still shows the switch checked on
            // such devices because it ORs isWeightDevice into the stored flag.
            mWeightScaleSwitch.setVisibility(View.GONE);
        }
        // 开启外卖且非海外时显示外卖自动出餐
        if (TakeoutConfigCache.enableTakeout()
                //服装业不显示
                &&!StoreCache.isClothingBusinessType()
                && !StoreLocaleManager.getInstance().isOverseasLocale()) {
            // This is the only place the row is made visible. It needs takeout enabled, a store
            // that is not clothing type and a locale that is not overseas; if any check fails, the
            // row keeps its layout visibility.
            mTakeoutAutoMealLayout.setVisibility(View.VISIBLE);
        }
    }

    // 云卓设备
    private void setupYunZhuoView() {
        // Stores that StoreCache does not report as YunZhuo origin leave the row untouched and get
        // no listener.
        if (!StoreCache.isYunZhuoFrom()) {
            return;
        }
        mYunZhuoBoxCloseLayout.setVisibility(View.VISIBLE);
        // The value lives in shared preferences under YUNZHUO_BOX_CLOSE_KEY, not in mCommonConfig.
        // It is therefore never sent through startSaveCommonConfig, and it reads as false when the
        // key was never written.
        boolean yunZhuoBoxClosed = SPUtils.getBoolean(mActivity, "YUNZHUO_BOX_CLOSE_KEY", false);
        ViewUtils.setSwitchChecked(mYunZhuoBoxCloseSwitch, yunZhuoBoxClosed);
        // A dedicated listener writes only the preference. The shared listener from
        // setupSwitchView is never attached to this switch, so toggling it saves nothing else.
        mYunZhuoBoxCloseSwitch.setOnCheckedChangeListener(new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putBoolean(mActivity, "YUNZHUO_BOX_CLOSE_KEY", isChecked);
                ViewUtils.setSwitchChecked(mYunZhuoBoxCloseSwitch, isChecked);
            }
        });
    }

    // 需要时滚动到底部
    private void checkIsScrollBottom() {
        // The scroll is posted with a 300 ms delay instead of running at once, so it happens after
        // the content has had a chance to be laid out. Nothing happens when the flag is false.
        if (mIsScrollBottom) {
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 300);
        }
    }

    /**
     * Must be called before setupView, because the flag is read only once there through
     * checkIsScrollBottom. A later call does not scroll the view that is already shown.
     */
    public void setIsScrollBottom(boolean isScrollBottom) {
        mIsScrollBottom = isScrollBottom;
    }

    /**
     * 是否启用税率
     */
    private void setupTaxRateView() {
        // Visibility follows the tax value-added service flag. setupViceCashier may later hide the
        // row again, whatever this sets.
        boolean hasOpenTax = StoreValueAddedServiceCache.hasOpenTax();
        mTaxRateLayout.setVisibility(hasOpenTax ? View.VISIBLE : View.GONE);
    }

    /**
     * 多主收银机时显示扫码/刷卡支付语音播报设备
     */
    private void setupMultiMainDeviceView() {
        // When there are not several main devices, both the row and its text keep their layout
        // visibility.
        if (!StoreCache.isMultiMainDevice()) {
            return;
        }
        mQrCardPaySpeechLayout.setVisibility(View.VISIBLE);
        mQrCardPaySpeechText.setVisibility(View.VISIBLE);
    }

    /**
     * 多语言
     */
    private void setupMultiLanguageView() {
        // A null locale returns early and leaves the language row at its layout visibility.
        String locale = StoreCache.getLocale();
        if (locale == null) {
            return;
        }
        // Non-main devices always show the row at this point. On a main device the row is hidden
        // only when the multi-language service has timed out and the locale string equals
        // Locale.SIMPLIFIED_CHINESE.toString(), that is zh_CN. For example, an en_US store with an
        // expired service still sees the row.
        if (!StoreCache.isMainDevice()) {
            mMultiLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            if (StoreValueAddedServiceCache.hasMultiLanguageTimeout() && CheckUtils.isEquals(locale, Locale.SIMPLIFIED_CHINESE.toString())) {
                mMultiLanguageLayout.setVisibility(View.GONE);
            } else {
                mMultiLanguageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 称重文字
     */
    private void setupWeightScaleText() {
        mWeightScaleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the other app by package name and returns true to consume the long press,
                // so the view does not also handle it as a click.
                AppUtils.startApp(mActivity, "com.posin.weight");
                return true;
            }
        });
    }


    /**
     * 业务类型视图
     */
    private void setupBusinessTypeView() {
        // 将全部视图隐藏
        mBarCodeLayout.setVisibility(View.GONE);
        // Every row in this list starts hidden, so a business type that matches no branch below
        // ends with all of them gone. Rows outside this list keep whatever visibility they had.
        mBarCodeTypeLayout.setVisibility(View.GONE);
        mViceCashierLayout.setVisibility(View.GONE);
        mViceCashierInputLayout.setVisibility(View.GONE);
        mBarcodeGoodsLayout.setVisibility(View.GONE);
        mSetGoodsLayout.setVisibility(View.GONE);
        mBarcodeScaleLayout.setVisibility(View.GONE);
        mWeightScaleLayout.setVisibility(View.GONE);
        mCountingCardLayout.setVisibility(View.GONE);
        mTableSettingLayout.setVisibility(View.GONE);
        mQuickSearchLayout.setVisibility(View.GONE);
        mLabelPartTemplateLayout.setVisibility(View.GONE);
        mClothingGoodsLayout.setVisibility(View.GONE);
        mTwoCategoryLayout.setVisibility(View.GONE);
        mTableSortLayout.setVisibility(View.GONE);
        mPassPrintCountLayout.setVisibility(View.GONE);
        mPartPrintCountLayout.setVisibility(View.GONE);
        mMenuSeqShowLayout.setVisibility(View.GONE);
        mPassPrintFontLayout.setVisibility(View.GONE);
        mPassSetPrintFontLayout.setVisibility(View.GONE);
        mPartPrintFontLayout.setVisibility(View.GONE);
        mPrintAmountSwitchLayout.setVisibility(View.GONE);
        mTaxRateServiceLayout.setVisibility(View.GONE);
        mQuickCashCheckoutLayout.setVisibility(View.GONE);
        // 根据不同业务类型显示不同视图
        if (StoreCache.getBusinessType() == 2 || StoreCache.getBusinessType() == 999) {
            // Business types 2 and 999 share this set of rows. The counting card row also needs
            // CommUtils.canShowCountingCard(), and that check is repeated in every branch that
            // offers it.
            mPassPrintCountLayout.setVisibility(View.VISIBLE);
            mPartPrintCountLayout.setVisibility(View.VISIBLE);
            mPassPrintFontLayout.setVisibility(View.VISIBLE);
            mPassSetPrintFontLayout.setVisibility(View.VISIBLE);
            mPartPrintFontLayout.setVisibility(View.VISIBLE);
            mBarCodeLayout.setVisibility(View.VISIBLE);
            mBarcodeGoodsLayout.setVisibility(View.VISIBLE);
            mWeightScaleLayout.setVisibility(View.VISIBLE);
            mBarcodeScaleLayout.setVisibility(View.VISIBLE);
            mQuickSearchLayout.setVisibility(View.VISIBLE);
            mLabelPartTemplateLayout.setVisibility(View.VISIBLE);
            if (CommUtils.canShowCountingCard()) {
                mCountingCardLayout.setVisibility(View.VISIBLE);
            }
            mPrintAmountSwitchLayout.setVisibility(View.VISIBLE);
            mQuickCashCheckoutLayout.setVisibility(View.VISIBLE);
        } else if (StoreCache.getBusinessType() == 3) {
            // Type 3 is the only branch that shows the vice-cashier, table setting, table sort,
            // item sequence and tax service rows. It never shows the bar code, counting card or
            // quick cash rows.
            mPassPrintCountLayout.setVisibility(View.VISIBLE);
            mPartPrintCountLayout.setVisibility(View.VISIBLE);
            mPassPrintFontLayout.setVisibility(View.VISIBLE);
            mPassSetPrintFontLayout.setVisibility(View.VISIBLE);
            mPartPrintFontLayout.setVisibility(View.VISIBLE);
            mViceCashierLayout.setVisibility(View.VISIBLE);
            mBarcodeGoodsLayout.setVisibility(View.VISIBLE);
            mWeightScaleLayout.setVisibility(View.VISIBLE);
            mTableSettingLayout.setVisibility(View.VISIBLE);
            mBarcodeScaleLayout.setVisibility(View.VISIBLE);
            mQuickSearchLayout.setVisibility(View.VISIBLE);
            mLabelPartTemplateLayout.setVisibility(View.VISIBLE);
            mTableSortLayout.setVisibility(View.VISIBLE);
            mMenuSeqShowLayout.setVisibility(View.VISIBLE);
            mPrintAmountSwitchLayout.setVisibility(View.VISIBLE);
            mTaxRateServiceLayout.setVisibility(View.VISIBLE);
        } else if (StoreCache.getBusinessType() == 100) {
            // Type 100 is the only branch that shows the clothing goods row. It also offers set
            // goods and two-category rows, which appear in only one other branch each.
            mBarCodeLayout.setVisibility(View.VISIBLE);
            mBarcodeGoodsLayout.setVisibility(View.VISIBLE);
            mSetGoodsLayout.setVisibility(View.VISIBLE);
            mWeightScaleLayout.setVisibility(View.VISIBLE);
            mBarcodeScaleLayout.setVisibility(View.VISIBLE);
            mQuickSearchLayout.setVisibility(View.VISIBLE);
            mLabelPartTemplateLayout.setVisibility(View.VISIBLE);
            mClothingGoodsLayout.setVisibility(View.VISIBLE);
            mTwoCategoryLayout.setVisibility(View.VISIBLE);
            if (CommUtils.canShowCountingCard()) {
                mCountingCardLayout.setVisibility(View.VISIBLE);
            }
            mQuickCashCheckoutLayout.setVisibility(View.VISIBLE);
        } else if (StoreCache.getBusinessType() == 11) {
            // Type 11 also hides the all-goods-show row, which is not in the reset list above.
            // Every other type leaves that row at its layout visibility.
            mBarcodeScaleLayout.setVisibility(View.VISIBLE);
            mWeightScaleLayout.setVisibility(View.VISIBLE);
            mMenuAllShowLayout.setVisibility(View.GONE);
        } else if (StoreCache.getBusinessType() == 101) {
            // Type 101 shows only quick search and, when allowed, the counting card row.
            mQuickSearchLayout.setVisibility(View.VISIBLE);
            if (CommUtils.canShowCountingCard()) {
                mCountingCardLayout.setVisibility(View.VISIBLE);
            }
        } else if (StoreCache.getBusinessType() == 103) {
            // Type 103 shows the same rows as type 100 except bar code, clothing goods,
            // two-category and quick cash.
            mBarcodeGoodsLayout.setVisibility(View.VISIBLE);
            mSetGoodsLayout.setVisibility(View.VISIBLE);
            mWeightScaleLayout.setVisibility(View.VISIBLE);
            mBarcodeScaleLayout.setVisibility(View.VISIBLE);
            mQuickSearchLayout.setVisibility(View.VISIBLE);
            mLabelPartTemplateLayout.setVisibility(View.VISIBLE);
            if (CommUtils.canShowCountingCard()) {
                mCountingCardLayout.setVisibility(View.VISIBLE);
            }
        } else if (StoreCache.isComplexType()) {
            // 综合
            mBarCodeLayout.setVisibility(View.VISIBLE);
            // This branch runs only when no numeric type matched and StoreCache reports a complex
            // type; any other type leaves every reset row hidden.
            mBarcodeScaleLayout.setVisibility(View.VISIBLE);
            mWeightScaleLayout.setVisibility(View.VISIBLE);
            mQuickSearchLayout.setVisibility(View.VISIBLE);
            mTwoCategoryLayout.setVisibility(View.VISIBLE);
            if (CommUtils.canShowCountingCard()) {
                mCountingCardLayout.setVisibility(View.VISIBLE);
            }
            mQuickCashCheckoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by view identity against the views registered in setupView. A registered view
     * with no branch here gets only the base handling. Handlers that read mCommonConfig or
     * mTakeoutConfig assume onStart has already run updateView.
     */
    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mViceCashierInputLayout) {
            // 副收银台-副收银台号
            showViceCashierInputDialog();
        } else if (v == mBarCodeTypeLayout) {
            // 商品编码生成方式
            showBarCodeTypeSelectDialog();
        } else if (v == mBarCodeStartText) {
            // 商品编码起始码
            showBarCodeStartInputDialog();
        } else if (v == mMenuSortLayout) {
            // 商品排序方式
            showMenuSortTypeSelectDialog();
        } else if (v == mTableSortLayout) {
            // 桌次排序方式
            showTableSortTypeSelectDialog();
        } else if (v == mRenreriaPrintFontLayout) {
            // 前台打印机字体
            showFrontPrintTypeSelectDialog();
        } else if (v == mPassPrintFontLayout) {
            // 传菜小票打印字体
            showPassPrintTypeSelectDialog();
        } else if (v ==mPassSetPrintFontLayout) {
            showPassSetPrintTypeSelectDialog();
        } else if (v == mPartPrintFontLayout) {
            // 部分切菜小票打印字体
            showPartPrintTypeSelectDialog();
        } else if (v == mStoreLogoPrintSizeLayout) {
            // 打印的门店logo尺寸
            showStoreLogoPrintSizeSelectDialog();
        } else if (v == mStoreNamePrintSizeLayout) {
            // 打印门店名称字体
            showStoreNamePrintSizeSelectDialog();
        } else if (v == mWeightTagModelLayout) {
            // 标签-称重打印模板
            showWeightTagModelSelectDialog();
        } else if (v == mCheckoutPrintCountLayout) {
            // 前台小票打印份数
            showCheckoutPrintCountSelectDialog();
        } else if (v == mPassPrintCountLayout) {
            // 传菜小票打印份数
            showPassPrintCountSelectDialog();
        } else if (v == mPartPrintCountLayout) {
            // 部分切菜小票打印份数
            showPartPrintCountSelectDialog();
        } else if (v == mMultiLanguageLayout) {
            // 语言设置
            showMultiLanguageSelectDialog();
        } else if (v == mQrCardPaySpeechLayout) {
            // 扫码/刷卡支付语音播报设备
            showQrCardPaySpeechDeviceSelectDialog();
        } else if (v == mTaxRateSettingLayout) {
            // 启用税率设置
            showTaxRateSettingDialog();
        } else if (v == mTaxRateServiceLayout) {
            // 启用税率服务费设置
            showTaxRateServiceDialog();
        } else if (v == mCurrencySymbolLayout) {
            // 币种
            startQueryCurrencySymbolData();
        } else if (v == mGoodsImageShowLayout) {
            // 商品图片显示方式
            showGoodsImageShowTypeSelectDialog();
        } else if (v == mDecimalPlacesLayout) {
            // 小数点后位数
            showDecimalPlacesSelectDialog();
        } else if (v == mLabelPartTemplateLayout) {
            // 标签-部分切菜标签模板
            showLabelPartTemplateSelectDialog();
        } else if (v == mCommissionConfigTypeLayout) {
            //提成计算方式
            doCommissionConfigTypeClick();
        } else if (v == mCommissionMenuConfigLayout) {
            //商品提成规则设置
            doCommissionMenuConfigClick();
        } else if (v == mCommissionRechargeConfigLayout) {
            //充值类型提成规则设置
            doCommissionRechargeConfigClick();
        } else if (v == mAutoMakeMealMinTimeText) {
            //点击最短时间
            doAutoMakeMealMinTimeClick();
        } else if (v == mAutoMakeMealMaxTimeText) {
            //点击最长时间
            doAutoMakeMealMaxTimeClick();
        } else if (v == mCheckoutPrintGroupTypeLayout) {
            //点击前台打印分组方式
            doCheckoutPrintGroupTypeClick();
        } else if (v == mFrontTicketMenuDividerShowTypeLayout) {
            //点击分割线显示方式
            doFrontTicketMenuDividerShowTypeClick();
        } else if (v == mFrontTicketMenuAmountShowTypeLayout) {
            //点击价格显示方式
            doFrontTicketMenuAmountShowTypeClick();
        } else if (v == mShiftShowTypeLayout) {
            showShiftShowTypeSelectDialog();
        }
    }

    /**
     * Lists every ShiftShowTypeEnum value with the enum attached as item data, so the click
     * handler can cast it back by position. Picking one stores its id in shiftShowType, shows its
     * name and saves the whole config.
     */
    private void showShiftShowTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (ShiftShowTypeEnum sste : ShiftShowTypeEnum.values()) {
            itemList.add(new ListDialog.Item(sste.getName()).setData(sste));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShiftShowTypeEnum data = (ShiftShowTypeEnum) itemList.get(position).data;
                mCommonConfig.shiftShowType = data.getId();
                mShiftShowTypeText.setText(data.getName());
                startSaveCommonConfig(mCommonConfig);
            }
        }).show();
    }
    //点击分割线显示方式
    private void doFrontTicketMenuDividerShowTypeClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (FrontTicketMenuDividerShowTypeEnum ftmdste : FrontTicketMenuDividerShowTypeEnum.values()) {
            itemList.add(new ListDialog.Item(ftmdste.getName()).setData(ftmdste));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FrontTicketMenuDividerShowTypeEnum data = (FrontTicketMenuDividerShowTypeEnum) itemList.get(position).data;
                mFrontTicketMenuDividerShowTypeText.setText(data.getName());
                mCommonConfig.ticketMenuDividerShowType = data.getId();//使用mCommonConfig保存数据
                startSaveCommonConfig(mCommonConfig);
            }
        }).show();
    }
    //点击价格显示方式
    private void doFrontTicketMenuAmountShowTypeClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (FrontTicketMenuAmountShowTypeEnum ftmaste : FrontTicketMenuAmountShowTypeEnum.values()) {
            itemList.add(new ListDialog.Item(ftmaste.getName()).setData(ftmaste));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FrontTicketMenuAmountShowTypeEnum data = (FrontTicketMenuAmountShowTypeEnum) itemList.get(position).data;
                mFrontTicketMenuAmountShowTypeText.setText(data.getName());
                mCommonConfig.ticketMenuAmountShowType = data.getId();
                startSaveCommonConfig(mCommonConfig);
            }
        }).show();
    }

    /**
     * Same pattern, writing checkoutPrintGroupType, which updateView later maps back through
     * CheckoutPrintGroupTypeEnum.getNameById.
     */
    private void doCheckoutPrintGroupTypeClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (CheckoutPrintGroupTypeEnum cpgte : CheckoutPrintGroupTypeEnum.values()) {
            itemList.add(new ListDialog.Item(cpgte.getName()).setData(cpgte));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckoutPrintGroupTypeEnum data = (CheckoutPrintGroupTypeEnum) itemList.get(position).data;
                mCheckoutPrintGroupTypeText.setText(data.getName());
                mCommonConfig.checkoutPrintGroupType = data.getId();
                startSaveCommonConfig(mCommonConfig);
            }
        }).show();
    }

    //最长时间
    private void doAutoMakeMealMaxTimeClick() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_make_meal_max_time);
        dialog.setMaxLength(4);
        // Pre-filled from mTakeoutConfig, so updateView must already have loaded it. The
        // four-digit limit caps entries at 9999.
        dialog.setNumber(String.valueOf(mTakeoutConfig.autoMakeMealMaxTime));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                // Values below 3 are rejected for the maximum as well, with the minimum-time error
                // text, and nothing is saved.
                if (number < 3) {
                    ToastUtils.show(R.string.input_make_meal_min_time_error);
                    return;
                }
                // Keeps the minimum from exceeding the maximum. For example, with min 5 and max
                // 10, entering 4 makes min = Math.min(5, 4) = 4 and max 4.
                mTakeoutConfig.autoMakeMealMinTime = Math.min(mTakeoutConfig.autoMakeMealMinTime, number);
                mTakeoutConfig.autoMakeMealMaxTime = number;
                // Saved before the texts are refreshed. A failed save is only printed, so the
                // texts still show the new values.
                startSaveData(mTakeoutConfig);
                updateAutoMakeMealTimeText();
            }
        }).show();
    }

    //保存数据
    private void startSaveData(StoreTakeoutConfig takeoutConfig) {
        // Saves the takeout config synchronously on the calling thread, which here is the UI
        // thread of dialog and switch callbacks. An MException is printed and swallowed, so
        // callers get no failure signal and undo nothing.
        try {
            mConfigController.saveTakeoutConfig(takeoutConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    //最短时间
    private void doAutoMakeMealMinTimeClick() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_make_meal_min_time);
        dialog.setMaxLength(4);
        dialog.setNumber(String.valueOf(mTakeoutConfig.autoMakeMealMinTime));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                if (number < 3) {
                    ToastUtils.show(R.string.input_make_meal_min_time_error);
                    return;
                }
                // Mirror of the maximum dialog. For example, with min 3 and max 10, entering 12
                // raises max to Math.max(10, 12) = 12 and sets min to 12.
                mTakeoutConfig.autoMakeMealMaxTime = Math.max(mTakeoutConfig.autoMakeMealMaxTime, number);
                mTakeoutConfig.autoMakeMealMinTime = number;
                startSaveData(mTakeoutConfig);
                updateAutoMakeMealTimeText();
            }
        }).show();
    }

    //更新最长和最短时间文本
    private void updateAutoMakeMealTimeText() {
        // Both values are formatted with the minute_format string from mTakeoutConfig, so that
        // object must already be loaded.
        mAutoMakeMealMinTimeText.setText(ResUtils.getString(R.string.minute_format, mTakeoutConfig.autoMakeMealMinTime));
        mAutoMakeMealMaxTimeText.setText(ResUtils.getString(R.string.minute_format, mTakeoutConfig.autoMakeMealMaxTime));
    }

    /**
     * 充值类型提成规则设置
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_COMMISSION)
    private void doCommissionRechargeConfigClick() {
        // Opens the recharge commission screen. Like the other two commission handlers, this
        // method carries the SETTING_COMMISSION LoginPrivilege annotation.
        startActivity(CommissionRechargeConfigActivity.class);
    }

    /**
     * 商品提成规则设置
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_COMMISSION)
    private void doCommissionMenuConfigClick() {
        startActivity(CommissionMenuConfigActivity.class);
    }

    /**
     * 提成计算方式
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_COMMISSION)
    private void doCommissionConfigTypeClick() {
        // Picking a type saves commissionConfigType and then calls updateCommissionView, because
        // the menu, recharge and default-user rows depend on whether the type is BY_POSITION.
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (CommissionConfigTypeEnum ccte : CommissionConfigTypeEnum.values()) {
            itemList.add(new ListDialog.Item(ccte.getName()).setData(ccte));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_method);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommissionConfigTypeEnum commissionConfigTypeEnum = (CommissionConfigTypeEnum) itemList.get(position).data;
                mCommonConfig.commissionConfigType = commissionConfigTypeEnum.getId();
                mCommissionConfigTypeText.setText(commissionConfigTypeEnum.getName());
                startSaveCommonConfig(mCommonConfig);
                updateCommissionView();
            }
        }).show();
    }

    // -----------------------------------------小数点后显示位数start---------------------------------------------------------------
    // 小数点后位数
    private void showDecimalPlacesSelectDialog() {
        // Stores the chosen DecimalPlacesEnum id in decimalPlaces. updateView shows it again
        // through DecimalPlacesEnum.getNameById.
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (DecimalPlacesEnum dpe : DecimalPlacesEnum.values()) {
            itemList.add(new ListDialog.Item(dpe.getName()).setData(dpe));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.decimal_places_show);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            DecimalPlacesEnum data = (DecimalPlacesEnum) itemList.get(position).data;
            mDecimalPlacesText.setText(data.getName());
            mCommonConfig.decimalPlaces = data.getId();
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }
    // -----------------------------------------小数点后显示位数end---------------------------------------------------------------

    // -----------------------------------------商品图片显示方式start---------------------------------------------------------------
    private void showGoodsImageShowTypeSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (GoodsImageShowTypeEnum giste : GoodsImageShowTypeEnum.values()) {
            // UNKNOWN is left out, so updateView can display it when it is stored but it can never
            // be picked here.
            if(giste == GoodsImageShowTypeEnum.UNKNOWN){
                continue;
            }
            itemList.add(new ListDialog.Item(giste.getName()).setData(giste));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_goods_iamge_show_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            GoodsImageShowTypeEnum data = (GoodsImageShowTypeEnum) itemList.get(position).data;
            mGoodsImageShowTypeText.setText(data.getName());
            mCommonConfig.goodsImageShowType = data.getId();
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }
    // -----------------------------------------商品图片显示方式end---------------------------------------------------------------

    // -----------------------------------------税率---------------------------------------------------------------

    private void showTaxRateSettingDialog() {
        // The dialog handles the tax rate by itself; this method updates and saves nothing in this
        // fragment when the dialog closes.
        TaxRateSettingDialog dialog = new TaxRateSettingDialog(mActivity);
        dialog.setTitle(R.string.tax_rate_setting);
        dialog.show();
    }

    private void showTaxRateServiceDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        // The item key is stored directly in taxRateNoService: 0 for the yes text and 1 for the no
        // text. updateView maps it back with BooleanEnum.toBoolean and shows the no text when that
        // is true.
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.tax_rate_yes)).setKey(0));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.tax_rate_no)).setKey(1));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_method);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            ListDialog.Item item = itemList.get(position);
            mTaxRateServiceText.setText(item.text);
            mCommonConfig.taxRateNoService = item.key;
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    // ----------------------------------币种--------------------------------------------
    private void startQueryCurrencySymbolData() {
        // Fetches the symbol list for the current store. A null or empty reply and a failed call
        // both fall back to CurrencySymbolUtils' built-in list, so either callback dismisses the
        // loading indicator and opens the dialog.
        mActivity.showLoading(false);
        Api.getCurrencySymbolList(StoreCache.getStoreId(), new OnApiCallback<SystemCurrencySymbolListRsp>() {
            @Override
            public void onSuccess(SystemCurrencySymbolListRsp rsp) {
                mActivity.dismissLoading();
                if (rsp == null || CheckUtils.isEmpty(rsp.data)) {
                    showCurrencySymBolSelectDialog(CurrencySymbolUtils.getCurrencySymbolList());
                } else {
                    // Only the names are kept. The chosen name string itself later becomes
                    // mCommonConfig.currencySymbol.
                    List<String> list = new ArrayList<>();
                    for (SystemCurrencySymbol symbol : rsp.data) {
                        list.add(symbol.name);
                    }
                    showCurrencySymBolSelectDialog(list);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                showCurrencySymBolSelectDialog(CurrencySymbolUtils.getCurrencySymbolList());
            }
        });
    }

    /**
     * 商品编码起始码
     */
    private void showBarCodeStartInputDialog() {
        // The start number is read and written through IConfigController's getBarCodeStartNo and
        // saveBarCodeStartNo, not stored in mCommonConfig, so this dialog never calls
        // startSaveCommonConfig. Six digits allow entries up to 999999, and the parsed number is
        // saved without any range check.
        final int barCodeStartNo = mConfigController.getBarCodeStartNo();
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setMaxLength(6);
        dialog.setTitleText(R.string.input_brand_no_start);
        dialog.setNumber(String.valueOf(barCodeStartNo));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                mConfigController.saveBarCodeStartNo(number);
                mBarCodeStartText.setText(String.valueOf(number));
            }
        }).show();
    }
    // -----------------------------------部分切菜标签-------------------------------------------------------------------------------
    // 部分切菜标签模板
    private void showLabelPartTemplateSelectDialog() {
        // The dialog gets the current partTagModelType and the PART label type id. The listener is
        // attached after show(); a pick stores the model type, saves the config and shows the
        // template name.
        LabelTemplateSettingDialog dialog = new LabelTemplateSettingDialog(mActivity);
        dialog.setTitle(R.string.please_edit_print_model);
        dialog.setData(mCommonConfig.partTagModelType, LabelTypeEnum.PART.getId());
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {
            @Override
            public void onSetting(PriceModelConfigVo vo) {
                mCommonConfig.partTagModelType = vo.modelType;
                startSaveCommonConfig(mCommonConfig);
                mLabelPartTemplateText.setText(vo.name);
            }
        });
    }


    private void showCurrencySymBolSelectDialog(List<String> list) {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        // Items carry only display text, so the click handler reads the text back with toString
        // and stores it as the symbol.
        for (String s : list) {
            itemList.add(new ListDialog.Item(s));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_currency_symbol);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            mCommonConfig.currencySymbol = itemList.get(position).text.toString();
            mCurrencySymbolText.setText(mCommonConfig.currencySymbol);
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    /**
     * Edits the tax rate as a percentage: the stored fraction is multiplied by 100 for display,
     * and an entry of 8 is divided by 100 to give 0.08 before UnitUtils.decimal2 is applied. A
     * result above 1 is rejected with a toast. Otherwise the confirm dialog decides whether the
     * menu items change too.
     */
    private void showChangeTaxRateDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.change_tax_rate);
        dialog.setNumber(ParseUtils.parseDouble(mCommonConfig.taxRate * 100D));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double number = ParseUtils.parseDouble(dialog.getNumber()) / 100D;
                double rate = UnitUtils.decimal2(number);
                if (rate > 1D) {
                    ToastUtils.show(R.string.toast_discount_rate_limit);
                    return;
                }
                showChangeTaxRateConfirmDialog(rate);
            }
        }).show();
    }

    private void showChangeTaxRateConfirmDialog(final double rate) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        // The title shows the rate rounded to a whole percent, so 0.08 gives Math.round(8.0) = 8
        // and the text 8%. The left button also writes the rate into every menu item before
        // saving; the right button saves only the config rate.
        dialog.setTitle(ResUtils.getString(R.string.change_tax_rate_confirm_format, Math.round(rate * 100) + "%"));
        dialog.setLeftButton(R.string.tax_rate_sync_yes);
        dialog.setRightButton(R.string.tax_rate_sync_no);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateTaxRateToAllMenu(rate);
            }
        }).setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonConfig.taxRate = rate;
                startSaveCommonConfig(mCommonConfig);
            }
        }).show();
    }

    /**
     * Runs updateAllMenuTaxRate off the UI thread and turns an MException into a failed Result.
     * The config rate is changed and saved only after success, so a failed bulk update leaves
     * taxRate as it was and toasts the error message.
     */
    private void startUpdateTaxRateToAllMenu(final double rate) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mMenuSettingController.updateAllMenuTaxRate(rate);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                mCommonConfig.taxRate = rate;
                startSaveCommonConfig(mCommonConfig);
            }
        });
    }

    private void updateTaxRateSettingText() {
        // The rate is stored as a fraction and shown as a rounded percent: 0.125 gives
        // Math.round(12.5) = 13, shown as 13%.
        mTaxRateSettingText.setText(Math.round(mCommonConfig.taxRate * 100d) + "%");
    }

    private void showQrCardPaySpeechDeviceSelectDialog() {
        // An empty cached device list shows a toast and opens no dialog. Otherwise the chosen
        // device's devNum is stored as a string, and updateView turns it back into a name with
        // StoreDeviceCache.getNameByNum.
        List<StoreDevice> list = StoreDeviceCache.getList();
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.device_list_null);
            return;
        }
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreDevice device : list) {
            itemList.add(new ListDialog.Item(device.devName).setData(device));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_qr_card_pay_speech_hint);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            StoreDevice data = (StoreDevice) itemList.get(position).data;
            mCommonConfig.qrCardPaySpeechDevice = String.valueOf(data.devNum);
            mQrCardPaySpeechText.setText(data.devName);
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    private void showMultiLanguageSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (LanguageTypeEnum lte : LanguageTypeEnum.values()) {
            itemList.add(new ListDialog.Item(lte.getDesc()).setData(lte));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_language);
        dialog.setData(itemList);
        // The steps run in order: save, locale update, presentation restart, starting
        // MainActivity, then ActivityUtils.removeAndCloseAll. Moving the save later would run the
        // UI rebuild before the new languageType is stored.
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            LanguageTypeEnum data = (LanguageTypeEnum) itemList.get(position).data;
            mCommonConfig.languageType = data.getId();
            mMultiLanguageText.setText(data.getName());
            startSaveCommonConfig(mCommonConfig);
            StoreLocaleManager.getInstance().update();
            PresentationManager.getInstance().restart();
            startActivity(MainActivity.class);
            ActivityUtils.removeAndCloseAll();
        }).show();
    }

    private void showCheckoutPrintCountSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        // The choices are the counts 1 to 5, each count serving as both text and key. The pass and
        // part ticket dialogs below use the same range and write passPrintCount and
        // partPrintCount.
        for (int i = 1; i <= 5; i++) {
            itemList.add(new ListDialog.Item(String.valueOf(i)).setKey(i));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_print_number);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            int key = itemList.get(position).key;
            mCommonConfig.checkoutPrintCount = key;
            mCheckoutPrintCountText.setText(String.valueOf(key));
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    private void showPassPrintCountSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (int i = 1; i <= 5; i++) {
            itemList.add(new ListDialog.Item(String.valueOf(i)).setKey(i));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_print_number);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            int key = itemList.get(position).key;
            mCommonConfig.passPrintCount = key;
            mPassPrintCountText.setText(String.valueOf(key));
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    private void showPartPrintCountSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (int i = 1; i <= 5; i++) {
            itemList.add(new ListDialog.Item(String.valueOf(i)).setKey(i));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_print_number);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            int key = itemList.get(position).key;
            mCommonConfig.partPrintCount = key;
            mPartPrintCountText.setText(String.valueOf(key));
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    private void showWeightTagModelSelectDialog() {
        WeightTagModelSettingDialog dialog = new WeightTagModelSettingDialog(mActivity);
        dialog.setTitle(R.string.select_weight_tag_model);
        // A pick here only refreshes the label text. This method writes nothing into mCommonConfig
        // and does not save.
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {
            @Override
            public void onSetting(PriceModelConfigVo vo) {
                mWeightTagModelText.setText(vo.name);
            }
        });
        dialog.show();
    }

    private void showFrontPrintTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (PrintFontTypeEnum pfte : PrintFontTypeEnum.values()) {
            // Each item key is a PrintFontTypeEnum id and goes straight into printFontType. The
            // pass, pass-set, part and store name dialogs below repeat this pattern, each writing
            // its own field.
            itemList.add(new ListDialog.Item(pfte.getName()).setKey(pfte.getId()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_owner_printer_font);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int printFontType = itemList.get(position).key;
                mCommonConfig.printFontType = printFontType;
                startSaveCommonConfig(mCommonConfig);
                // The text is reread through CommonConfigCache.getPrintFontType instead of using
                // the local id, so it shows whatever that cache returns after the save.
                updateFrontPrintFontTypeText();
            }
        }).show();
    }

    /**
     * Same font list, writing passFontType; the text comes back through
     * CommonConfigCache.getPassFontType.
     */
    private void showPassPrintTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (PrintFontTypeEnum pfte : PrintFontTypeEnum.values()) {
            itemList.add(new ListDialog.Item(pfte.getName()).setKey(pfte.getId()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_owner_printer_font);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int passFontType = itemList.get(position).key;
                mCommonConfig.passFontType = passFontType;
                startSaveCommonConfig(mCommonConfig);
                updatePassPrintFontTypeText();
            }
        }).show();
    }

    /**
     * Same font list, writing passSetFontType for the mPassSetPrintFontText row.
     */
    private void showPassSetPrintTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (PrintFontTypeEnum pfte : PrintFontTypeEnum.values()) {
            itemList.add(new ListDialog.Item(pfte.getName()).setKey(pfte.getId()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_owner_printer_font);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int passSetFontType = itemList.get(position).key;
                mCommonConfig.passSetFontType = passSetFontType;
                startSaveCommonConfig(mCommonConfig);
                updatePassSetPrintFontTypeText();
            }
        }).show();
    }

    /**
     * Same font list, writing partFontType.
     */
    private void showPartPrintTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (PrintFontTypeEnum pfte : PrintFontTypeEnum.values()) {
            itemList.add(new ListDialog.Item(pfte.getName()).setKey(pfte.getId()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_owner_printer_font);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int partFontType = itemList.get(position).key;
                mCommonConfig.partFontType = partFontType;
                startSaveCommonConfig(mCommonConfig);
                updatePartPrintFontTypeText();
            }
        }).show();
    }

    private void showStoreLogoPrintSizeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        // Only three logo sizes are offered, and each key is the side length. Picking 96x96 stores
        // 96, and updateStoreLogoPrintSizeText builds the text 96x96 again from CommonConfigCache.
        itemList.add(new ListDialog.Item("72x72").setKey(72));
        itemList.add(new ListDialog.Item("96x96").setKey(96));
        itemList.add(new ListDialog.Item("144x144").setKey(144));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int storeLogoPrintSize = itemList.get(position).key;
                mCommonConfig.storeLogoPrintSize = storeLogoPrintSize;
                startSaveCommonConfig(mCommonConfig);
                updateStoreLogoPrintSizeText();
            }
        }).show();
    }

    /**
     * The store name size reuses the PrintFontTypeEnum list and stores the chosen id in
     * storeNameFontType.
     */
    private void showStoreNamePrintSizeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (PrintFontTypeEnum pfte : PrintFontTypeEnum.values()) {
            itemList.add(new ListDialog.Item(pfte.getName()).setKey(pfte.getId()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_owner_printer_font);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int storeNameFontType = itemList.get(position).key;
                mCommonConfig.storeNameFontType = storeNameFontType;
                startSaveCommonConfig(mCommonConfig);
                updateStoreNamePrintSizeText();
            }
        }).show();
    }

    // 桌次排序方式
    private void showTableSortTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (TableSortTypeEnum tste : TableSortTypeEnum.values()) {
            itemList.add(new ListDialog.Item(tste.getName()).setKey(tste.getId()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_table_sort_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int tableSortType = itemList.get(position).key;
                // Table sort is kept in shared preferences under TABLE_SORT_TYPE, not in
                // mCommonConfig, so startSaveCommonConfig never includes it.
                // updateTableSortTypeText reads the same key.
                SPUtils.putInt(null, "TABLE_SORT_TYPE", tableSortType);
                updateTableSortTypeText();
            }
        }).show();
    }

    // 商品排序方式
    private void showMenuSortTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (MenuSortTypeEnum mste : MenuSortTypeEnum.values()) {
            itemList.add(new ListDialog.Item(mste.getName()).setKey(mste.getId()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_menu_sort_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in menuSortType. The text is then reread through
                // CommonConfigCache.getMenuSortType and MenuSortTypeEnum.getMenuSortTypeEnum.
                int menuSortType = itemList.get(position).key;
                mCommonConfig.menuSortType = menuSortType;
                startSaveCommonConfig(mCommonConfig);
                updateMenuSortTypeText();
            }
        }).show();
    }

    // 商品编码生成方式
    private void showBarCodeTypeSelectDialog() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.hand_input)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.auto_create)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_barcode_create_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表下标即编码生成方式：0 手动输入，1 自动生成
                int barCodeType = position;
                mCommonConfig.barCodeType = barCodeType;
                startSaveCommonConfig(mCommonConfig);
                updateBarCodeTypeText();
                // The start-number row appears only when the type row is visible and the choice
                // was 1, the same rule used in updateView and in the bar code switch branch.
                mBarCodeStartLayout.setVisibility(mBarCodeTypeLayout.getVisibility() == View.VISIBLE && mCommonConfig.barCodeType == 1 ? View.VISIBLE : View.GONE);
            }
        }).show();
    }

    // 副收银台-副收银台号
    private void showViceCashierInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setMaxLength(2);
        dialog.setTitleText(R.string.input_vice_cashier_number);
        // The dialog always opens with 1, not the current number, and accepts up to two digits.
        dialog.setNumber(String.valueOf(1));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                // Entering the number StoreCache already holds does nothing. Any other value,
                // including 0, is sent to startChangeViceCashierNumber.
                if (number == StoreCache.getViceCashierNum()) {
                    return;
                }
                startChangeViceCashierNumber(number);
            }
        }).show();
    }

    @Override
    public void onStart() {
        // Everything is reloaded on each start, so values changed on a screen opened from here
        // show again on return. Each start also attaches the shared switch listener again.
        super.onStart();
        startQueryData();
    }

    // 保存通用设置
    final void startSaveCommonConfig(StoreCommonConfig commonConfig) {
        // Saves the whole shared config synchronously from UI callbacks. An MException is printed
        // and swallowed, so no caller undoes the text or switch state it already changed.
        try {
            mConfigController.saveCommonConfig(commonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    private void setupSwitchView() {
        // One listener serves every switch wired at the end of this method and tells them apart by
        // identity. Branches that fail a privilege check put the switch back to the stored value
        // and return before saving. The search-clean and item-sequence branches also return,
        // because their values live outside mCommonConfig. Every other branch falls through to one
        // save and then to the event posts.
        ViewUtils.OnMCheckedChangeListener listener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (buttonView == mMenuSearchClickCleanSwitch) {
                    // Kept in shared preferences under KEY_MENU_SEARCH_CLICK_CLEAN, which
                    // updateView reads back.
                    SPUtils.putBoolean(null, "KEY_MENU_SEARCH_CLICK_CLEAN", isChecked);
                    ViewUtils.setSwitchChecked(mMenuSearchClickCleanSwitch, isChecked);
                    return;
                }
                if (buttonView == mBarCodeSwitch) {
                    // 开启条码
                    mCommonConfig.barCodeSwitch = isChecked;
                    // The type row needs the bar code row visible and the switch on. The start row
                    // then depends on the type row's new visibility, so these two lines must stay
                    // in this order.
                    mBarCodeTypeLayout.setVisibility((mBarCodeLayout.getVisibility() == View.VISIBLE && isChecked) ? View.VISIBLE : View.GONE);
                    mBarCodeStartLayout.setVisibility((mBarCodeTypeLayout.getVisibility() == View.VISIBLE && mCommonConfig.barCodeType == 1) ? View.VISIBLE : View.GONE);
                } else if (buttonView == mStockSwitch) {
                    // Without stock privilege the switch goes back to the stored stockSwitch value
                    // and nothing is saved or posted.
                    if (!LoginManager.getInstance().hasStockPrivilege()) {
                        ToastUtils.show(R.string.title_privilege_failed);
                        ViewUtils.setSwitchChecked(buttonView, mCommonConfig.stockSwitch);
                        return;
                    }
                    mCommonConfig.stockSwitch = isChecked;
                    // Turning stock on also turns low-stock selling on, and turning it off turns
                    // that off too. The low-sell switch is set to match, and its row follows
                    // stockSwitch.
                    mCommonConfig.stockLowSellSwitch = isChecked;
                    ViewUtils.setSwitchChecked(mStockLowSellSwitch, mCommonConfig.stockLowSellSwitch);
                    mStockLowSellLayout.setVisibility(mCommonConfig.stockSwitch ? View.VISIBLE : View.GONE);
                } else if (buttonView == mStockLowSellSwitch) {
                    // 允许低库存销售
                    if (!LoginManager.getInstance().hasStockPrivilege()) {
                        ToastUtils.show(R.string.title_privilege_failed);
                        ViewUtils.setSwitchChecked(buttonView, mCommonConfig.stockLowSellSwitch);
                        return;
                    }
                    mCommonConfig.stockLowSellSwitch = isChecked;
                } else if (buttonView == mCostPriceSwitch) {
                    // 成本单价需要商品设置权限
                    if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_GOODS)) {
                        ToastUtils.show(R.string.title_privilege_failed);
                        ViewUtils.setSwitchChecked(buttonView, mCommonConfig.costPriceSwitch);
                        return;
                    }
                    mCommonConfig.costPriceSwitch = isChecked;
                } else if (buttonView == mBarcodeGoodsSwitch) {
                    mCommonConfig.barcodeGoodsSwitch = isChecked;
                } else if (buttonView == mSetGoodsSwitch) {
                    mCommonConfig.setGoodsSwitch = isChecked;
                } else if (buttonView == mBarcodeScaleSwitch) {
                    mCommonConfig.barcodeScaleSwitch = isChecked;
                    // BarcodeScaleToggleEvent carries the new state and is posted before the save
                    // below, unlike the events at the end of this handler.
                    EventBusUtils.post(new BarcodeScaleToggleEvent(isChecked));
                } else if (buttonView == mWeightScaleSwitch) {
                    mCommonConfig.weightScaleSwitch = isChecked;
                    // The tag model and unit rows follow the switch. Guest display access and
                    // MainMenuUpdateEvent are triggered on every toggle, on or off, and before the
                    // save.
                    mWeightTagModelLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    mWeightUnitLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    UsbSerialManager.getInstance().accessGuestDisplay();
                    EventBusUtils.post(new MainMenuUpdateEvent());
                } else if (buttonView == mViceCashierSwitch) {
                    //副收银台-开关
                    mCommonConfig.viceCashierSwitch = isChecked;
                    mViceCashierInputLayout.setVisibility((mViceCashierLayout.getVisibility() == View.VISIBLE && isChecked) ? View.VISIBLE : View.GONE);
                    // Turning the vice cashier off sets the number to 0 on a background task,
                    // while the config save below happens at once.
                    if (!isChecked) {
                        startChangeViceCashierNumber(0);
                    }
                } else if (buttonView == mCountingCardSwitch) {
                    // 计次卡
                    mCommonConfig.countingCardSwitch = isChecked;
                } else if (buttonView == mCommissionSwitch) {
                    //员工提成的时候判断员工的权限
                    if (!LoginManager.getInstance().hasCommissionSettingPrivilege()) {
                        ToastUtils.show(R.string.title_privilege_failed);
                        ViewUtils.setSwitchChecked(buttonView, mCommonConfig.commissionSwitch);
                        return;
                    }
                    //员工提成
                    mCommonConfig.commissionSwitch = isChecked;
                    // The rows under the commission switch are recomputed from the new switch
                    // value and the stored config type.
                    updateCommissionView();
                } else if (buttonView == mTablePeopleCountSwitch) {
                    // 桌次人数
                    mCommonConfig.tablePeopleCountSwitch = isChecked;
                } else if (buttonView == mTablePayBillSwitch) {
                    // 桌次买单
                    mCommonConfig.tablePayBillSwitch = isChecked;
                } else if (buttonView == mSpareCashSwitch) {
                    // 零钞
                    mCommonConfig.spareCashSwitch = isChecked;
                } else if (buttonView == mTaxRateSwitch) {
                    // 启用税率
                    mCommonConfig.taxRateSwitch = isChecked;
                    mTaxRateContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == mQuickSearchSwitch) {
                    mCommonConfig.quickSearchSwitch = isChecked;
                } else if (buttonView == mWeightUnitSwitch) {
                    mCommonConfig.weightUnitSwitch = isChecked;
                } else if (buttonView == mMenuAllShowSwitch) {
                    mCommonConfig.goodsAllShowSwitch = isChecked;
                } else if (buttonView == mClothingGoodsSwitch) {
                    mCommonConfig.clothingGoodsSwitch = isChecked;
                } else if (buttonView == mTwoCategorySwitch) {
                    mCommonConfig.twoCategorySwitch = isChecked;
                } else if (buttonView == mMenuSeqShowSwitch) {
                    // Item sequence display is stored by MenuSeqManager, not in mCommonConfig, so
                    // this branch returns before the shared save. updateView reads it back from
                    // the same manager.
                    MenuSeqManager.getInstance().setMenuSeqSwitch(isChecked);
                    return;
                } else if (buttonView == mAccountLoginSwitch) {
                    mCommonConfig.accountLoginSwitch = isChecked;
                } else if (buttonView == mPassPrintAmountSwitch) {
                    mCommonConfig.passPrintAmountSwitch = isChecked;
                } else if (buttonView == mPartPrintAmountSwitch) {
                    mCommonConfig.partPrintAmountSwitch = isChecked;
                } else if (buttonView == mAutoMakeMealSwitch) {
                    // Stored as an int through BooleanEnum.toInt, and the time range row follows
                    // the switch.
                    mTakeoutConfig.autoMakeMealSwitch = BooleanEnum.toInt(isChecked);
                    mAutoMakeMealScopeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // A pair never set before, such as min 0 and max 0, becomes 3 and 10 before
                    // saving. A minimum of 3 is also what the time dialogs require.
                    if (mTakeoutConfig.autoMakeMealMinTime <= 0) {
                        mTakeoutConfig.autoMakeMealMinTime = 3;
                    }
                    if (mTakeoutConfig.autoMakeMealMaxTime <= 0) {
                        mTakeoutConfig.autoMakeMealMaxTime = 10;
                    }
                    startSaveData(mTakeoutConfig);
                    // Starts or stops the background make-meal worker to match the switch value
                    // that was just saved.
                    checkAutoMakeMeal();
                    updateAutoMakeMealTimeText();
                } else if (buttonView == mCommissionDefaultUserSwitch) {
                    // Stored as an int through BooleanEnum.toInt. updateCommissionView reads it
                    // back with BooleanEnum.toBoolean.
                    mCommonConfig.commissionUserType = BooleanEnum.toInt(isChecked);
                } else if (buttonView == mGoodsOrderMergeSwitch) {
                    mCommonConfig.goodsOrderMergeSwitch =  isChecked;
                }else if (buttonView == mQuickHangBillSwitch) {
                    mCommonConfig.quickHangBillSwitch =  isChecked;
                }else if (buttonView == mCommissionSeeSwitch) {
                    mCommonConfig.commissionSeeSwitch =  isChecked;
                } else if (buttonView == mManualAccountSwitch) {
                    mCommonConfig.manualAccountSwitch =  isChecked;
                } else if (buttonView == mCheckoutAutoCloseSwitch) {
                    mCommonConfig.checkoutAutoCloseSwitch =  isChecked;
                } else if (buttonView == mQuickCashCheckoutSwitch) {
                    mCommonConfig.quickCashCheckoutSwitch =  isChecked;
                }

                // Single save point for every branch that did not return. It also runs after the
                // auto make-meal branch, which saved mTakeoutConfig itself.
                startSaveCommonConfig(mCommonConfig);

                // These events are posted only after the save. The barcode scale event and the
                // weight branch's MainMenuUpdateEvent go out before it.
                if (buttonView == mCountingCardSwitch) {
                    EventBusUtils.post(new CountingCardToggleEvent());
                } else if (buttonView == mStockSwitch) {
                    EventBusUtils.post(new StockToggleEvent());
                } else if (buttonView == mCommissionSeeSwitch || buttonView == mManualAccountSwitch) {
                    EventBusUtils.post(new MainMenuUpdateEvent());
                }

            }
        };
        // On the first start the listener is attached after updateView has set the initial checked
        // states, so filling the view then does not run this handler. The YunZhuo switch keeps its
        // own listener from setupYunZhuoView.
        mBarCodeSwitch.setOnCheckedChangeListener(listener);
        mStockSwitch.setOnCheckedChangeListener(listener);
        mStockLowSellSwitch.setOnCheckedChangeListener(listener);
        mCostPriceSwitch.setOnCheckedChangeListener(listener);
        mBarcodeScaleSwitch.setOnCheckedChangeListener(listener);
        mWeightScaleSwitch.setOnCheckedChangeListener(listener);
        mViceCashierSwitch.setOnCheckedChangeListener(listener);
        mBarcodeGoodsSwitch.setOnCheckedChangeListener(listener);
        mSetGoodsSwitch.setOnCheckedChangeListener(listener);
        mCountingCardSwitch.setOnCheckedChangeListener(listener);
        mCommissionSwitch.setOnCheckedChangeListener(listener);
        mTablePeopleCountSwitch.setOnCheckedChangeListener(listener);
        mTablePayBillSwitch.setOnCheckedChangeListener(listener);
        mSpareCashSwitch.setOnCheckedChangeListener(listener);
        mTaxRateSwitch.setOnCheckedChangeListener(listener);
        mQuickSearchSwitch.setOnCheckedChangeListener(listener);
        mWeightUnitSwitch.setOnCheckedChangeListener(listener);
        mMenuAllShowSwitch.setOnCheckedChangeListener(listener);
        mClothingGoodsSwitch.setOnCheckedChangeListener(listener);
        mTwoCategorySwitch.setOnCheckedChangeListener(listener);
        mMenuSeqShowSwitch.setOnCheckedChangeListener(listener);
        mAccountLoginSwitch.setOnCheckedChangeListener(listener);
        mPassPrintAmountSwitch.setOnCheckedChangeListener(listener);
        mPartPrintAmountSwitch.setOnCheckedChangeListener(listener);
        mAutoMakeMealSwitch.setOnCheckedChangeListener(listener);
        mMenuSearchClickCleanSwitch.setOnCheckedChangeListener(listener);
        mCommissionDefaultUserSwitch.setOnCheckedChangeListener(listener);
        mGoodsOrderMergeSwitch.setOnCheckedChangeListener(listener);
        mQuickHangBillSwitch.setOnCheckedChangeListener(listener);
        mCommissionSeeSwitch.setOnCheckedChangeListener(listener);
        mManualAccountSwitch.setOnCheckedChangeListener(listener);
        mCheckoutAutoCloseSwitch.setOnCheckedChangeListener(listener);
        mQuickCashCheckoutSwitch.setOnCheckedChangeListener(listener);
    }

    // 根据自动出餐开关启动或停止自动出餐线程
    private void checkAutoMakeMeal() {
        // Reads the switch from mTakeoutConfig, so the field must be updated before this call.
        if (BooleanEnum.toBoolean(mTakeoutConfig.autoMakeMealSwitch)) {
            TakeoutOrderManager.getInstance().startAutoMakeMealTakeoutThread();
        } else {
            TakeoutOrderManager.getInstance().stopAutoMakeMealTakeoutThread();
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_common;
    }

    /**
     * Fills every control from the given config and stores it as mCommonConfig first, because
     * updateCommissionView and the bar code rules below read that field. It also loads
     * mTakeoutConfig and reads values held in preferences and managers, so it must run before any
     * dialog or switch handler uses them.
     */
    private void updateView(final StoreCommonConfig commonConfig) {
        mCommonConfig = commonConfig;
        // 开启条码
        ViewUtils.setSwitchChecked(mBarCodeSwitch, commonConfig.barCodeSwitch);
        // Same row rules as the bar code switch branch: the type row needs the bar code row
        // visible and the switch checked, and the start row needs the type row visible and
        // barCodeType 1.
        mBarCodeTypeLayout.setVisibility((mBarCodeLayout.getVisibility() == View.VISIBLE && mBarCodeSwitch.isChecked()) ? View.VISIBLE : View.GONE);
        mBarCodeStartLayout.setVisibility((mBarCodeTypeLayout.getVisibility() == View.VISIBLE && mCommonConfig.barCodeType == 1) ? View.VISIBLE : View.GONE);
        updateBarCodeTypeText();
        mBarCodeStartText.setText(String.valueOf(mConfigController.getBarCodeStartNo()));
        // 开启进销存
        ViewUtils.setSwitchChecked(mStockSwitch, mCommonConfig.stockSwitch);
        mStockLowSellLayout.setVisibility(mCommonConfig.stockSwitch ? View.VISIBLE : View.GONE);
        ViewUtils.setSwitchChecked(mStockLowSellSwitch, mCommonConfig.stockLowSellSwitch);
        // 开启成本单价
        ViewUtils.setSwitchChecked(mCostPriceSwitch, mCommonConfig.costPriceSwitch);
        // 开启连接称重条码
        ViewUtils.setSwitchChecked(mBarcodeScaleSwitch, mCommonConfig.barcodeScaleSwitch);
        // 开启称重
        ViewUtils.setSwitchChecked(mWeightScaleSwitch, SystemUtils.isWeightDevice() || mCommonConfig.weightScaleSwitch);
        // On a weight device the switch shows checked even when weightScaleSwitch is false, while
        // the tag model and unit rows follow only the stored flag.
        mWeightTagModelLayout.setVisibility(mCommonConfig.weightScaleSwitch ? View.VISIBLE : View.GONE);
        updateWeightLabelView(mCommonConfig.weightTagModelType);
        mWeightUnitLayout.setVisibility(mCommonConfig.weightScaleSwitch ? View.VISIBLE : View.GONE);
        ViewUtils.setSwitchChecked(mWeightUnitSwitch, mCommonConfig.weightUnitSwitch);

        // 副收银台
        ViewUtils.setSwitchChecked(mViceCashierSwitch, mCommonConfig.viceCashierSwitch);
        mViceCashierInputLayout.setVisibility((mViceCashierLayout.getVisibility() == View.VISIBLE && mViceCashierSwitch.isChecked()) ? View.VISIBLE : View.GONE);
        // A vice-cashier number of 0 shows as empty text.
        mViceCashierInputText.setText(StoreCache.getViceCashierNum() == 0 ? "" : String.valueOf(StoreCache.getViceCashierNum()));
        mCheckoutPrintCountText.setText(String.valueOf(mCommonConfig.checkoutPrintCount));
        mPassPrintCountText.setText(String.valueOf(mCommonConfig.passPrintCount));
        mPartPrintCountText.setText(String.valueOf(mCommonConfig.partPrintCount));
        updateMenuSortTypeText();
        updateTableSortTypeText();
        ViewUtils.setSwitchChecked(mBarcodeGoodsSwitch, mCommonConfig.barcodeGoodsSwitch);
        ViewUtils.setSwitchChecked(mSetGoodsSwitch, mCommonConfig.setGoodsSwitch);
        ViewUtils.setSwitchChecked(mCountingCardSwitch, mCommonConfig.countingCardSwitch);
        ViewUtils.setSwitchChecked(mCommissionSwitch, mCommonConfig.commissionSwitch);
        // 前台打印机字体
        updateFrontPrintFontTypeText();
        // 传菜打印字体
        updatePassPrintFontTypeText();
        updatePassSetPrintFontTypeText();
        updatePartPrintFontTypeText();
        // 打印logo的尺寸
        updateStoreLogoPrintSizeText();
        // 打印门店名称字体
        updateStoreNamePrintSizeText();
        // 桌次人数
        ViewUtils.setSwitchChecked(mTablePeopleCountSwitch, mCommonConfig.tablePeopleCountSwitch);
        // 桌次买单
        ViewUtils.setSwitchChecked(mTablePayBillSwitch, mCommonConfig.tablePayBillSwitch);
        // 零钞
        ViewUtils.setSwitchChecked(mSpareCashSwitch, mCommonConfig.spareCashSwitch);
        // 语言设置
        mMultiLanguageText.setText(LanguageTypeEnum.getNameById(mCommonConfig.languageType));
        // 扫码/刷卡支付语音播报设备
        mQrCardPaySpeechText.setText(StoreDeviceCache.getNameByNum(mCommonConfig.qrCardPaySpeechDevice));
        // 启用税率
        ViewUtils.setSwitchChecked(mTaxRateSwitch, mCommonConfig.taxRateSwitch);
        mTaxRateContentLayout.setVisibility(mCommonConfig.taxRateSwitch ? View.VISIBLE : View.GONE);
        // A true taxRateNoService shows the no text and anything else the yes text, matching keys
        // 1 and 0 in showTaxRateServiceDialog.
        mTaxRateServiceText.setText(BooleanEnum.toBoolean(mCommonConfig.taxRateNoService) ? R.string.tax_rate_no : R.string.tax_rate_yes);
        // 币种
        mCurrencySymbolText.setText(mCommonConfig.currencySymbol);
        // 商品图片显示类型
        mGoodsImageShowTypeText.setText(GoodsImageShowTypeEnum.getNameById(mCommonConfig.getGoodsImageShowType()));
        // 快速搜索
        ViewUtils.setSwitchChecked(mQuickSearchSwitch, mCommonConfig.quickSearchSwitch);
        mDecimalPlacesText.setText(DecimalPlacesEnum.getNameById(mCommonConfig.decimalPlaces));
        // 标签-部分切菜标签模板
        updatePartLabelView(mCommonConfig.partTagModelType);
        // 显示停售商品
        ViewUtils.setSwitchChecked(mMenuAllShowSwitch, mCommonConfig.goodsAllShowSwitch);
        // 服装商品
        ViewUtils.setSwitchChecked(mClothingGoodsSwitch, BooleanEnum.toBoolean(mCommonConfig.clothingGoodsSwitch));
        // 双类商品
        ViewUtils.setSwitchChecked(mTwoCategorySwitch, BooleanEnum.toBoolean(mCommonConfig.twoCategorySwitch));
        // 开启账号登录功能
        ViewUtils.setSwitchChecked(mAccountLoginSwitch, BooleanEnum.toBoolean(mCommonConfig.accountLoginSwitch));
        // 商品序号显示
        ViewUtils.setSwitchChecked(mMenuSeqShowSwitch, MenuSeqManager.getInstance().menuSeqSwitch());
        // 传菜小票打印金额
        ViewUtils.setSwitchChecked(mPassPrintAmountSwitch, BooleanEnum.toBoolean(mCommonConfig.passPrintAmountSwitch));
        // 部分切菜小票打印金额
        ViewUtils.setSwitchChecked(mPartPrintAmountSwitch, BooleanEnum.toBoolean(mCommonConfig.partPrintAmountSwitch));
        // 提成计算方式
        mCommissionConfigTypeText.setText(CommissionConfigTypeEnum.getNameById(ParseUtils.parseInt(mCommonConfig.commissionConfigType)));
        updateCommissionView();

        // The takeout config is loaded here, so the auto make-meal switch, the time texts and both
        // time dialogs depend on updateView having run.
        mTakeoutConfig = TakeoutConfigCache.getTakeoutConfig();
        ViewUtils.setSwitchChecked(mAutoMakeMealSwitch, BooleanEnum.toBoolean(mTakeoutConfig.autoMakeMealSwitch));
        mAutoMakeMealScopeLayout.setVisibility(mAutoMakeMealSwitch.isChecked() ? View.VISIBLE : View.GONE);
        updateAutoMakeMealTimeText();
        // This read passes no default, unlike the YunZhuo preference read, which passes false.
        boolean menuSearchClickClean = SPUtils.getBoolean(null, "KEY_MENU_SEARCH_CLICK_CLEAN");
        ViewUtils.setSwitchChecked(mMenuSearchClickCleanSwitch, menuSearchClickClean);
        // 前台小票打印分组方式
        int checkoutPrintGroupTypeId = ParseUtils.parseInt(mCommonConfig.checkoutPrintGroupType);
        mCheckoutPrintGroupTypeText.setText(CheckoutPrintGroupTypeEnum.getNameById(checkoutPrintGroupTypeId));
        // 前台小票展示商品每行之间的分割线
        int frontTicketMenuDividerShowTypeId = ParseUtils.parseInt(mCommonConfig.ticketMenuDividerShowType);
        mFrontTicketMenuDividerShowTypeText.setText(FrontTicketMenuDividerShowTypeEnum.getNameById(frontTicketMenuDividerShowTypeId));
        // 前台小票商品总价格显示
        int frontTicketMenuAmountShowTypeId = ParseUtils.parseInt(mCommonConfig.ticketMenuAmountShowType);
        mFrontTicketMenuAmountShowTypeText.setText(FrontTicketMenuAmountShowTypeEnum.getNameById(frontTicketMenuAmountShowTypeId));
        //商品自动合并开关
        mGoodsOrderMergeSwitch.setChecked(BooleanEnum.toBoolean(mCommonConfig.goodsOrderMergeSwitch));
        //快速挂单开关
        mQuickHangBillSwitch.setChecked(BooleanEnum.toBoolean(mCommonConfig.quickHangBillSwitch));
        //app是否查询提成开关
        mCommissionSeeSwitch.setChecked(BooleanEnum.toBoolean(mCommonConfig.commissionSeeSwitch));
        //是否开启手工记账开关
        mManualAccountSwitch.setChecked(BooleanEnum.toBoolean(mCommonConfig.manualAccountSwitch));
        // 交班显示类型
        mShiftShowTypeText.setText(ShiftShowTypeEnum.getNameById(ParseUtils.parseInt(mCommonConfig.shiftShowType)));
        // 结账后自动关台
        mCheckoutAutoCloseSwitch.setChecked(BooleanEnum.toBoolean(mCommonConfig.checkoutAutoCloseSwitch));
        // 快速现金结账
        mQuickCashCheckoutSwitch.setChecked(BooleanEnum.toBoolean(mCommonConfig.quickCashCheckoutSwitch));
    }

    /**
     * 更新商品编码生成方式的显示
     */
    private void updateBarCodeTypeText() {
        // Reads the type from CommonConfigCache.isAutoBarCodeType, not from
        // mCommonConfig.barCodeType, so after a pick the text follows whatever that cache reports.
        mBarCodeTypeText.setText(ResUtils.getString(CommonConfigCache.isAutoBarCodeType() ? R.string.auto_create : R.string.hand_input));
    }

    /**
     * 更新商品排序方式的显示
     */
    private void updateMenuSortTypeText() {
        // Also reads through CommonConfigCache, so the text shows the cache's menu sort type, not
        // the field the dialog just set.
        MenuSortTypeEnum menuSortTypeEnum = MenuSortTypeEnum.getMenuSortTypeEnum(CommonConfigCache.getMenuSortType());
        mMenuSortText.setText(menuSortTypeEnum.getName());
    }

    private void updateTableSortTypeText() {
        // Falls back to TABLE_CODE's id when the preference was never written.
        int tableSortType = SPUtils.getInt(null, "TABLE_SORT_TYPE", TableSortTypeEnum.TABLE_CODE.getId());
        mTableSortText.setText(TableSortTypeEnum.getNameById(tableSortType));
    }

    private void updateFrontPrintFontTypeText() {
        mRenreriaPrintFontText.setText(PrintFontTypeEnum.getNameById(CommonConfigCache.getPrintFontType()));
    }

    private void updatePassPrintFontTypeText() {
        mPassPrintFontText.setText(PrintFontTypeEnum.getNameById(CommonConfigCache.getPassFontType()));
    }

    private void updatePassSetPrintFontTypeText() {
        mPassSetPrintFontText.setText(PrintFontTypeEnum.getNameById(CommonConfigCache.getPassSetFontType()));
    }

    private void updatePartPrintFontTypeText() {
        mPartPrintFontText.setText(PrintFontTypeEnum.getNameById(CommonConfigCache.getPartFontType()));
    }

    private void updateStoreLogoPrintSizeText() {
        int size = CommonConfigCache.storeLogoPrintSize();
        // Logo sizes are square, so one number fills both sides: 144 becomes 144x144.
        mStoreLogoPrintSizeText.setText(String.format("%sx%s", size, size));
    }

    private void updateStoreNamePrintSizeText() {
        mStoreNamePrintSizeText.setText(PrintFontTypeEnum.getNameById(CommonConfigCache.storeNameFontType()));
    }

    /**
     * Values come first, then listeners, then vice-cashier hiding. Attaching the listeners before
     * updateView could route each initial state through the shared handler and save it.
     */
    private void startQueryData() {
        updateView(CommonConfigCache.getStoreCommonConfig());
        setupSwitchView();
        setupViceCashier();
    }

    /**
     * 副收银台隐藏以下设置；切面仅在非主收银机上执行此方法
     */
    @ViceCashier
    private void setupViceCashier() {
        // Rows hidden here override what setupView chose for the business type. Dependent rows,
        // such as the bar code type and vice-cashier input, also stay hidden, because their rules
        // check these parent rows for visibility.
        mBarCodeLayout.setVisibility(View.GONE);
        mTaxRateLayout.setVisibility(View.GONE);
        mStockLayout.setVisibility(View.GONE);
        mCostPriceLayout.setVisibility(View.GONE);
        mBarcodeGoodsLayout.setVisibility(View.GONE);
        mClothingGoodsLayout.setVisibility(View.GONE);
        mSetGoodsLayout.setVisibility(View.GONE);
        mBarcodeScaleLayout.setVisibility(View.GONE);
        mWeightScaleLayout.setVisibility(View.GONE);
        mTableSettingLayout.setVisibility(View.GONE);
        mViceCashierLayout.setVisibility(View.GONE);
        mMenuSortLayout.setVisibility(View.GONE);
        mTableSortLayout.setVisibility(View.GONE);
        mMenuAllShowLayout.setVisibility(View.GONE);
        mGoodsImageShowLayout.setVisibility(View.GONE);
        mCountingCardLayout.setVisibility(View.GONE);
        mCommissionLayout.setVisibility(View.GONE);
        mRenreriaPrintFontLayout.setVisibility(View.GONE);
        mCheckoutPrintCountLayout.setVisibility(View.GONE);
        mSpareCashLayout.setVisibility(View.GONE);
        mQrCardPaySpeechLayout.setVisibility(View.GONE);
        mDecimalPlacesLayout.setVisibility(View.GONE);
        mLabelPartTemplateLayout.setVisibility(View.GONE);
        mTwoCategoryLayout.setVisibility(View.GONE);
        mMultiLanguageLayout.setVisibility(View.GONE);
        mCurrencySymbolLayout.setVisibility(View.GONE);
        mQuickSearchLayout.setVisibility(View.GONE);
    }

    /**
     * Changes the vice-cashier number for the logged-in user on a background AsyncTask, with the
     * loading indicator shown. On failure the message is toasted and the vice-cashier switch is
     * set to checked. On success the number is shown, e.g. 0 after the switch was turned off,
     * while updateView would show 0 as empty.
     */
    private void startChangeViceCashierNumber(final int number) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                try {
                    String userID = LoginManager.getInstance().getUserID();
                    mStoreController.setViceCashierNum(number, userID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    ViewUtils.setSwitchChecked(mViceCashierSwitch, true);
                    return;
                }
                mViceCashierInputText.setText(String.valueOf(number));
            }
        }.execute();
    }

    private void updateWeightLabelView(String type) {
        // Both label helpers ask LabelSettingManager for a display name from the stored model type
        // and a label kind: WEIGHT here, PART in updatePartLabelView.
        String labelName = LabelSettingManager.getInstance().getLabelName(type, LabelTypeEnum.WEIGHT.getId());
        mWeightTagModelText.setText(labelName);
    }

    private void updatePartLabelView(String type) {
        String labelName = LabelSettingManager.getInstance().getLabelName(type, LabelTypeEnum.PART.getId());
        mLabelPartTemplateText.setText(labelName);
    }

    /**
     * Worked cases: with commission on and type BY_POSITION, the type, menu, recharge and
     * default-user rows all show. With commission on and any other type, only the type row shows;
     * with commission off, all four are hidden. The default-user switch is set from
     * commissionUserType on every call.
     */
    private void updateCommissionView() {
        mCommissionConfigTypeLayout.setVisibility(mCommonConfig.commissionSwitch ? View.VISIBLE : View.GONE);
        mCommissionMenuConfigLayout.setVisibility((mCommonConfig.commissionSwitch && CommissionConfigTypeEnum.BY_POSITION.getId() == ParseUtils.parseInt(mCommonConfig.commissionConfigType)) ? View.VISIBLE : View.GONE);
        mCommissionRechargeConfigLayout.setVisibility((mCommonConfig.commissionSwitch && CommissionConfigTypeEnum.BY_POSITION.getId() == ParseUtils.parseInt(mCommonConfig.commissionConfigType)) ? View.VISIBLE : View.GONE);
        mCommissionDefaultUserLayout.setVisibility((!mCommonConfig.commissionSwitch || CommissionConfigTypeEnum.BY_POSITION.getId() != ParseUtils.parseInt(mCommonConfig.commissionConfigType)) ? View.GONE : View.VISIBLE);
        mCommissionDefaultUserSwitch.setChecked(BooleanEnum.toBoolean(mCommonConfig.commissionUserType));
    }


}
