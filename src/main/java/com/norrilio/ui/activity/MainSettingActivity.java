/*
 * Settings screen built on BaseMenuActivity. getMenuViewList and getFragmentList return matching
 * button and fragment lists, with 18 entries each on a main device and 4 on a secondary one.
 * onCreate picks the first page from the KEY_PAGE intent extra, and each button's visibility comes
 * from store caches, value-added services, business type and user privileges. The activity stays
 * registered on EventBus from onCreate to onDestroy, so toggle events can show or hide buttons
 * later. The exit button opens a confirmation dialog, then logs out through IUserController and
 * LoginManager and returns to LoginActivity.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IUserController;
import com.norrilio.exception.MException;
import com.norrilio.support.eventBus.BarcodeScaleToggleEvent;
import com.norrilio.support.eventBus.QrOrderToggleEvent;
import com.norrilio.support.eventBus.SmsNotifyToggleEvent;
import com.norrilio.support.eventBus.TakeoutToggleEvent;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.setting.MainSettingAboutFragment;
import com.norrilio.ui.fragment.setting.MainSettingCommonFragment;
import com.norrilio.ui.fragment.setting.MainSettingDeviceFragment;
import com.norrilio.ui.fragment.setting.MainSettingEmployeeFragment;
import com.norrilio.ui.fragment.setting.MainSettingPaymentFragment;
import com.norrilio.ui.fragment.setting.MainSettingPrinterFragment;
import com.norrilio.ui.fragment.setting.MainSettingQrDishesOrderFragment;
import com.norrilio.ui.fragment.setting.MainSettingQrDishesOrderV2Fragment;
import com.norrilio.ui.fragment.setting.MainSettingQrMealOrderFragment;
import com.norrilio.ui.fragment.setting.MainSettingRecycleBinFragment;
import com.norrilio.ui.fragment.setting.MainSettingRetailBarCodeScaleFragment;
import com.norrilio.ui.fragment.setting.MainSettingRetailGoodsFragment;
import com.norrilio.ui.fragment.setting.MainSettingSecondDisplayAdFragment;
import com.norrilio.ui.fragment.setting.MainSettingShiftFragment;
import com.norrilio.ui.fragment.setting.MainSettingSmsNotifyConfigFragment;
import com.norrilio.ui.fragment.setting.MainSettingStoreChainFragment;
import com.norrilio.ui.fragment.setting.MainSettingStoreInfoFragment;
import com.norrilio.ui.fragment.setting.MainSettingTakeoutFragment;
import com.norrilio.ui.fragment.setting.MainSettingUpdateDataFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.ActivityUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingActivity extends BaseMenuActivity {
    /**
     * Shared by every instance; it stays null until the static block has run preClinit.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    // ================== button ================== //
    @ViewId(R.id.mCommSettingButton)
    private View mCommSettingButton;
    @ViewId(R.id.mStoreChainButton)
    private View mStoreChainButton;
    @ViewId(R.id.mStoreInfoButton)
    private View mStoreInfoButton;
    @ViewId(R.id.mEmployeeButton)
    private View mEmployeeButton;
    @ViewId(R.id.mQrOrderButton)
    private View mQrOrderButton;
    @ViewId(R.id.mQrMealOrderButton)
    private View mQrMealOrderButton;
    @ViewId(R.id.mTakeoutButton)
    private View mTakeoutButton;
    @ViewId(R.id.mSmsNotifyButton)
    private View mSmsNotifyButton;
    @ViewId(R.id.mPrinterButton)
    private View mPrinterButton;
    @ViewId(R.id.mUpdateDataButton)
    private View mUpdateDataButton;
    @ViewId(R.id.mAboutButton)
    private View mAboutButton;
    @ViewId(R.id.mExitButton)
    private View mExitButton;
    @ViewId(R.id.mShiftButton)
    private View mShiftButton;
    @ViewId(R.id.mGoodsButton)
    private View mGoodsButton;
    @ViewId(R.id.mPaymentButton)
    private View mPaymentButton;
    @ViewId(R.id.mDeviceButton)
    private View mDeviceButton;
    @ViewId(R.id.mSecondDisplayAdButton)
    private View mSecondDisplayAdButton;
    @ViewId(R.id.mBarcodeScaleButton)
    private View mBarcodeScaleButton;
    @ViewId(R.id.mRecycleBinButton)
    private View mRecycleBinButton;

    /**
     * Label inside the QR order button. onCreate replaces its text with the ResTemplate.qr_order
     * resource.
     */
    @ViewId(R.id.mQrOrderText)
    private TextView mQrOrderText;

    /**
     * Used only by startLogout, where its logout call gets the current user ID from LoginManager.
     */
    @Autowired
    private IUserController mUserController;

    static {
        preClinit();
    }

    /**
     * Must run before any constructor, since each constructor passes constructorJoinPoint to
     * Factory.makeJP.
     */
    private static void preClinit() {
        Factory factory = new Factory("MainSettingActivity.java", MainSettingActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.MainSettingActivity", "", "", ""), 59);
    }

    public MainSettingActivity() {
        // 构造时交给 AutowiredAspect 注入 @Autowired 字段
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe toggle handlers below
        // are live only while this screen exists.
        EventBusUtils.register(this);

        // Sends exit-button clicks to onViewClick, where they open the logout confirmation.
        setViewClick(mExitButton);

        setTitleText(R.string.setting);
        mQrOrderText.setText(ResTemplate.qr_order.resId());

        // On a main device, any key not listed in the branches below opens the shift page.
        String pageKey = (String) getIntent().getSerializableExtra("KEY_PAGE");

        // On a main device every listed key is honoured and the exit button is hidden. On a
        // secondary device the device page opens whatever the key, the scroll-to-bottom key too, as
        // common settings is not in the secondary menu.
        if (StoreCache.isMainDevice()) {
            if (CheckUtils.isEquals(pageKey, "PAGE_SCREEN_ADVERT")) {
                selectMenuView(mSecondDisplayAdButton);

            } else if (CheckUtils.isEquals(pageKey, "PAGE_SMS_NOTIFY")) {
                selectMenuView(mSmsNotifyButton);

            } else if (CheckUtils.isEquals(pageKey, "PAGE_SETTING_TAKEOUT")) {
                selectMenuView(mTakeoutButton);

            } else if (CheckUtils.isEquals(pageKey, "PAGE_SETTING_QR_ORDER")) {
                selectMenuView(mQrOrderButton);

            } else if (CheckUtils.isEquals(pageKey, "PAGE_SETTING_COMMON")) {
                selectMenuView(mCommSettingButton);

            } else if (CheckUtils.isEquals(pageKey, "PAGE_STORE_INFO")) {
                selectMenuView(mStoreInfoButton);

            } else if (CheckUtils.isEquals(pageKey, "PAGE_STORE_CHAIN")) {
                selectMenuView(mStoreChainButton);

            } else if (CheckUtils.isEquals(pageKey, "PAGE_SETTING_COMMON_SCROLL_BOTTOM")) {
                selectMenuView(mCommSettingButton);
                // The cast depends on getFragment returning the fragment paired with the common
                // button. MainSettingCommonFragment sits at index 14 in getFragmentList, the same
                // index as mCommSettingButton in getMenuViewList.
                MainSettingCommonFragment fragment = (MainSettingCommonFragment) getFragment(mCommSettingButton);
                fragment.setIsScrollBottom(true);

            } else {
                // 默认值
                selectMenuView(mShiftButton);
            }
            // Logging out from this screen is therefore offered only on a secondary device.
            mExitButton.setVisibility(View.GONE);

        } else {
            mExitButton.setVisibility(View.VISIBLE);
            setupViceCashierView();

            //副收银机默认值
            selectMenuView(mDeviceButton);
        }
        StoreRenewalManager.getInstance().checkShowHintActivity();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        // All clicks reach the base handler first; the exit button is the only view this class
        // handles itself.
        if (v == mExitButton) {
            showExitConfirmDialog();
        }
    }

    private void showExitConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_exit_login);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Only the right button gets a listener here, so logout starts only after the user taps
        // OK.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLogout();
            }
        }).show();
    }

    private void startLogout() {
        // A failed controller logout throws MException, which is printed and swallowed. Local
        // logout and the jump to LoginActivity still happen.
        try {
            mUserController.logout(LoginManager.getInstance()
                    .getUserID());
        } catch (MException e) {
            e.printStackTrace();
        }
        // Local login state is cleared only after the controller call, which reads the user ID
        // from LoginManager.
        LoginManager.getInstance().logout();
        mActivity.startActivity(LoginActivity.class);
        ActivityUtils.removeAndCloseAll();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy mirrors the register in onCreate, so no toggle
        // event reaches a destroyed activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_main_setting;
    }

    /**
     * Builds the menu in the same order as getFragmentList, index for index. Hidden buttons stay
     * in the list with visibility GONE, so positions never shift; only visibility changes with the
     * store's setup and the user's privileges.
     */
    @Override
    protected List<View> getMenuViewList() {
        // Read once for the goods and barcode checks; the QR meal check below reads the cache
        // again.
        int businessType = StoreCache.getBusinessType();

        List<View> menuList = Lists.newArrayList();
        if (StoreCache.isMainDevice()) {
            menuList.add(mShiftButton);
            menuList.add(mStoreInfoButton);
            menuList.add(mEmployeeButton);
            menuList.add(mGoodsButton);
            menuList.add(mPaymentButton);
            menuList.add(mTakeoutButton);
            menuList.add(mQrOrderButton);
            menuList.add(mQrMealOrderButton);
            menuList.add(mSmsNotifyButton);
            menuList.add(mSecondDisplayAdButton);
            menuList.add(mStoreChainButton);
            menuList.add(mDeviceButton);
            menuList.add(mPrinterButton);
            menuList.add(mBarcodeScaleButton);
            menuList.add(mCommSettingButton);
            menuList.add(mUpdateDataButton);
            menuList.add(mAboutButton);
            menuList.add(mRecycleBinButton);

            // 商品: 仅业态 11 且有查看财务权限
            if (businessType != 11 ||
                    !LoginManager.getInstance().hasLookFinancePrivilege()) {
                // Example: business type 11 with the finance privilege keeps goods visible, while
                // type 11 without that privilege, or any other type, hides it.
                mGoodsButton.setVisibility(View.GONE);
            }
            // 无条码秤
            if (!CommonConfigCache.barcodeScaleSwitch() ||
                    CheckUtils.isOrEquals(businessType, new long[]{101L})) {
                // The button is hidden when the barcode scale switch is off, and also for business
                // type 101 even when the switch is on.
                mBarcodeScaleButton.setVisibility(View.GONE);
            }
            // 未开通扫码点餐 (SxPay 来源不显示)
            if (!StoreValueAddedServiceCache.hasOpenQrDishes()
                    || StoreCache.isSxPayFrom()
                    || !LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_QR_ORDER)) {
                // Any one of three conditions hides it: the QR dishes service is not opened, the
                // store is SxPay-sourced, or the user lacks SETTING_QR_ORDER.
                mQrOrderButton.setVisibility(View.GONE);
            }
            // 扫码订餐: 仅业态 999
            if (StoreCache.getBusinessType() != 999) {
                mQrMealOrderButton.setVisibility(View.GONE);
            }
            // 外卖
            if (!StoreValueAddedServiceCache.hasOpenTakeout()
                    || StoreCache.isClothingBusinessType()
                    || StoreLocaleManager.getInstance().isOverseasLocale()
                    || !LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_TAKEOUT)) {
                // Any one of four conditions hides takeout: the service is not opened, the
                // business type is clothing, the locale is overseas, or the user lacks
                // SETTING_TAKEOUT.
                mTakeoutButton.setVisibility(View.GONE);
            }
            // 短信 (SxPay 来源不显示)
            if (!StoreValueAddedServiceCache.hasOpenSmsNotify() || StoreCache.isSxPayFrom()) {
                mSmsNotifyButton.setVisibility(View.GONE);
            }
            // 第二屏
            if (!StoreValueAddedServiceCache.hasOpenScreenAdvert()) {
                mSecondDisplayAdButton.setVisibility(View.GONE);
            }
            // 连锁
            if (!StoreCache.isChain()
                    || !LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_CHAIN)) {
                // Shown only when the store is a chain and the user holds SETTING_CHAIN.
                mStoreChainButton.setVisibility(View.GONE);
            }
            // 基础设定
            if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_BASE)) {
                mCommSettingButton.setVisibility(View.GONE);
            }

        } else {
            // 副收银机
            menuList.add(mDeviceButton);
            // These are the same four pages, in the same order, as the secondary branch of
            // getFragmentList.
            menuList.add(mPrinterButton);
            menuList.add(mUpdateDataButton);
            menuList.add(mAboutButton);
        }
        return menuList;
    }

    /**
     * Creates fresh fragment instances on each call, ordered to match getMenuViewList: 18 on a
     * main device and 4 on a secondary one. A fragment is added for every page, even when its
     * button is hidden.
     */
    @Override
    protected List<BaseFragment> getFragmentList() {
        List<BaseFragment> fragmentList = Lists.newArrayList();
        if (StoreCache.isMainDevice()) {
            fragmentList.add(new MainSettingShiftFragment());
            fragmentList.add(new MainSettingStoreInfoFragment());
            fragmentList.add(new MainSettingEmployeeFragment());
            fragmentList.add(new MainSettingRetailGoodsFragment());
            fragmentList.add(new MainSettingPaymentFragment());
            fragmentList.add(new MainSettingTakeoutFragment());
            // Slot 6 pairs with mQrOrderButton either way; CommUtils.isQrDishesBusinessType only
            // decides which QR dishes fragment fills it.
            if (CommUtils.isQrDishesBusinessType()) {
                fragmentList.add(new MainSettingQrDishesOrderFragment());
            } else {
                //新版扫码点餐
                fragmentList.add(new MainSettingQrDishesOrderV2Fragment());
            }
            fragmentList.add(new MainSettingQrMealOrderFragment());
            fragmentList.add(new MainSettingSmsNotifyConfigFragment());
            fragmentList.add(new MainSettingSecondDisplayAdFragment());
            fragmentList.add(new MainSettingStoreChainFragment());
            fragmentList.add(new MainSettingDeviceFragment());
            fragmentList.add(new MainSettingPrinterFragment());
            fragmentList.add(new MainSettingRetailBarCodeScaleFragment());
            fragmentList.add(new MainSettingCommonFragment());
            fragmentList.add(new MainSettingUpdateDataFragment());
            fragmentList.add(new MainSettingAboutFragment());
            fragmentList.add(new MainSettingRecycleBinFragment());
        } else {
            fragmentList.add(new MainSettingDeviceFragment());
            fragmentList.add(new MainSettingPrinterFragment());
            fragmentList.add(new MainSettingUpdateDataFragment());
            fragmentList.add(new MainSettingAboutFragment());
        }
        return fragmentList;
    }

    /**
     * Hides the 14 buttons that are absent from the secondary menu list and leaves device,
     * printer, update data and about untouched.
     */
    private void setupViceCashierView() {
        mShiftButton.setVisibility(View.GONE);
        mStoreInfoButton.setVisibility(View.GONE);
        mEmployeeButton.setVisibility(View.GONE);
        mGoodsButton.setVisibility(View.GONE);
        mBarcodeScaleButton.setVisibility(View.GONE);
        mTakeoutButton.setVisibility(View.GONE);// ==== 外卖
        mQrOrderButton.setVisibility(View.GONE);// ==== 扫码点餐
        mQrMealOrderButton.setVisibility(View.GONE);// ==== 扫码订餐
        mSmsNotifyButton.setVisibility(View.GONE);// ==== 短信
        mPaymentButton.setVisibility(View.GONE);
        mSecondDisplayAdButton.setVisibility(View.GONE);
        mStoreChainButton.setVisibility(View.GONE);
        mCommSettingButton.setVisibility(View.GONE);// =====基础设定
        mRecycleBinButton.setVisibility(View.GONE);
    }

    /**
     * 监听条码秤开关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBarcodeScaleToggleEvent(BarcodeScaleToggleEvent event) {
        // Visibility comes straight from event.isEnable, with no other check.
        mBarcodeScaleButton.setVisibility(event.isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * 监听外卖开关
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeoutToggleEvent(TakeoutToggleEvent event) {
        // No event field is read. Visibility follows the cached service flag at delivery time,
        // together with the same checks used when the menu is built.
        mTakeoutButton.setVisibility(StoreCache.isMainDevice()
                && StoreValueAddedServiceCache.hasOpenTakeout()
                && !StoreCache.isClothingBusinessType()
                && !StoreLocaleManager.getInstance().isOverseasLocale()
                && LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_TAKEOUT)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 扫码点餐开关
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrDishesToggleEvent(QrOrderToggleEvent event) {
        // Re-checks the three conditions used when the menu is built, plus isMainDevice, so a
        // toggle on a secondary device keeps the button hidden.
        mQrOrderButton.setVisibility(StoreCache.isMainDevice()
                && StoreValueAddedServiceCache.hasOpenQrDishes()
                && !StoreCache.isSxPayFrom()
                && LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_QR_ORDER)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 短信(信息告知)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsNotifyToggleEvent(SmsNotifyToggleEvent event) {
        // Only the cached SMS service flag is read here, not the SxPay check used when the menu is
        // built.
        mSmsNotifyButton.setVisibility(StoreValueAddedServiceCache.hasOpenSmsNotify() ? View.VISIBLE : View.GONE);
    }

}
