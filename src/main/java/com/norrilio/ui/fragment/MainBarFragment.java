/*
 * Runs the bar-style ordering screen on top of the table menu fragment it extends. It adds bill
 * totals, whole-bill discount, wipe-zero, promotions, tax breakdown, counting cards, member and
 * face lookup, hanging and obtaining bills, and the hand-off to checkout. Most changes to the
 * order end in updateTotalConsume. That method runs the bill item calculation strategy, stores the
 * promotion list, discount config, tax items and receivable, refreshes the panel, and pushes an
 * OrderBean to the presentation screen and customer displays. Every checkout path opens the
 * checkout activity with request code 1000, and a one-shot result listener resets the order when
 * the result is OK. Shared per-bill state such as mBillID, mBill, mBarCode, mMember and
 * mCountingCardMap is created in setupView and cleared together by doCleanClick.
 */
package com.norrilio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.ICountingCardController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.CommissionDefaultUser;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.TaxRateItem;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.AutoBarCodeManager;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.controller.manager.RFIDUseLimitManager;
import com.norrilio.controller.manager.TencentCloudManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.builder.CheckoutBillBuilder;
import com.norrilio.support.eventBus.GoodsUpdateEvent;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.support.eventBus.ObtainCodeBillUpdateEvent;
import com.norrilio.support.eventBus.PrintErrorEvent;
import com.norrilio.support.thirdpart.JunRongDisplayManager;
import com.norrilio.support.thirdpart.SDLRFIDManager;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.CountingCardGoodsSelectDialog;
import com.norrilio.ui.dialog.CountingCardQueryDialog;
import com.norrilio.ui.dialog.FaceDetectorDialog;
import com.norrilio.ui.dialog.HangBillConfirmDialog;
import com.norrilio.ui.dialog.MemberQueryDialog;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.ObtainBill2Dialog;
import com.norrilio.ui.dialog.ObtainBillDialog;
import com.norrilio.ui.dialog.PrintErrorHintDialog;
import com.norrilio.ui.dialog.QrMealOrderCompleteDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.entity.OrderBean;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.GuestDisplayManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reuses the parent's order list adapter, menu maps (mSelectedMenuMap, mSelectedBillItemMap), bill
 * fields (mBill, mBillID, mBillItemList) and mActivity. It overrides updateTotalConsume,
 * doSendClick, doExternalInput and the counting card hooks to add bar checkout behaviour.
 */
public class MainBarFragment extends TableMenuFragment {

    @ViewId(R.id.mMenuButton)
    protected View mMenuButton;
    @ViewId(R.id.mPrintErrorLayout)
    private View mPrintErrorLayout;

    @ViewId(R.id.mDiscountText)
    private TextView mDiscountText;
    @ViewId(R.id.mDiscountButton)
    private View mDiscountButton;
    @ViewId(R.id.mPromoteButton)
    private View mPromoteButton;
    @ViewId(R.id.mDiscountIndexText)
    private TextView mDiscountIndexText;
    @ViewId(R.id.mWipeZeroText)
    private TextView mWipeZeroText;
    @ViewId(R.id.mWipeZeroButton)
    private View mWipeZeroButton;
    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mReceivablesButton)
    private View mReceivablesButton;

    @ViewId(R.id.mDiscountLayout)
    private View mDiscountLayout;
    @ViewId(R.id.mDiscountRootLayout)
    private View mDiscountRootLayout;

    @ViewId(R.id.mPromoteText)
    private TextView mPromoteText;
    @ViewId(R.id.mPromoteLayout)
    private View mPromoteLayout;
    @ViewId(R.id.mWipeZeroLayout)
    private View mWipeZeroLayout;
    @ViewId(R.id.mReceivablesLayout)
    private View mReceivablesLayout;
    @ViewId(R.id.mWifiImage)
    private ImageView mWifiImage;
    @ViewId(R.id.mSubtotalText)
    private TextView mSubtotalText;

    @ViewId(R.id.mCategoryDiscountText)
    private TextView mCategoryDiscountText;
    @ViewId(R.id.mCategoryDiscountLayout)
    private View mCategoryDiscountLayout;
    @ViewId(R.id.mSingleDiscountText)
    private TextView mSingleDiscountText;
    @ViewId(R.id.mSingleDiscountLayout)
    private View mSingleDiscountLayout;
    @ViewId(R.id.mMemberDiscountText)
    private TextView mMemberDiscountText;
    @ViewId(R.id.mMemberDiscountLayout)
    private View mMemberDiscountLayout;
    @ViewId(R.id.mPromoteInfoLayout)
    private View mPromoteInfoLayout;
    @ViewId(R.id.mPromoteInfoButton)
    private View mPromoteInfoButton;
    @ViewId(R.id.mPromoteInfoText)
    private TextView mPromoteInfoText;
    @ViewId(R.id.mPromoteMinimizeImage)
    private View mPromoteMinimizeImage;
    @ViewId(R.id.mTaxText)
    private TextView mTaxText;
    @ViewId(R.id.mTaxLayout)
    private View mTaxLayout;
    @ViewId(R.id.mPromoteIndex)
    private MTextView mPromoteIndex;
    @ViewId(R.id.mMemberButton)
    protected TextView mMemberButton;
    @ViewId(R.id.mDiscountPanelButton)
    protected ImageView mDiscountPanelButton;
    @ViewId(R.id.mObtainBillButton)
    protected View mObtainBillButton;
    @ViewId(R.id.mDiscountPanelLayout)
    private View mDiscountPanelLayout;
    @ViewId(R.id.mObtainCodeButton)
    protected View mObtainCodeButton;
    @ViewId(R.id.mHangBillButton)
    protected View mHangBillButton;
    @ViewId(R.id.mHangObtainLayout)
    protected View mHangObtainLayout;
    @ViewId(R.id.mMealOrderButton)
    private View mMealOrderButton;
    @ViewId(R.id.mMealOrderLayout)
    private View mMealOrderLayout;

    @ViewId(R.id.mSubtotalLayout)
    private View mSubtotalLayout;
    @ViewId(R.id.mFaceCheckoutButton)
    private View mFaceCheckoutButton;
    @ViewId(R.id.mMenuUpdateLayout)
    private View mMenuUpdateLayout;
    @ViewId(R.id.mMenuUpdateCloseButton)
    private View mMenuUpdateCloseButton;
    @ViewId(R.id.mMenuUpdateButton)
    private View mMenuUpdateButton;
    @ViewId(R.id.mCashCheckoutButton)
    protected View mCashCheckoutButton;

    /**
     * Whole-bill discount as a fraction, where 1.0 means no discount. The discount dialog shows it
     * times 100, for example 0.85 as 85. The panel's discount index label stays blank while the
     * rate equals exactly 1.
     */
    protected double mBillDiscountRate = 1.0;
    /**
     * Amount taken off the total as wipe-zero. The wipe-zero and receivables dialogs set it by
     * hand. Otherwise updateTotalConsume recomputes it as the gap between the raw receivable and
     * the reduced one.
     */
    protected double mReduceMantissa = 0.00;
    /**
     * Amount due, rewritten by every updateTotalConsume. Every checkout path refuses to start
     * while it is negative, and its two-decimal form is shown on the totals, the LED displays and
     * the guest display.
     */
    protected double mReceivables = 0.00;
    /**
     * Last snapshot pushed to the presentation screen. onStart pushes it again when the fragment
     * becomes visible, and doCleanClick drops it.
     */
    private OrderBean mOrderBean;
    @Autowired
    private IUserController mUserController;
    /**
     * True only for the single recompute inside startChangeReduceMantissa. That is the only time a
     * typed wipe-zero value is passed to the calculation instead of being derived from the
     * receivable.
     */
    private boolean mIsUseReduceMantissa;
    protected BillDiscountConfig mBillDiscountConfig;
    @Autowired
    private IApiController mApiController;
    /**
     * Bar code sent with checkout and hang requests. The string "0" means no code has been
     * assigned yet, which the send and quick-cash paths test before fetching the last auto bar
     * code.
     */
    protected String mBarCode = "0";
    /**
     * Promotions the calculation found applicable, replaced on every updateTotalConsume; the
     * selection dialog lists them by position.
     */
    protected List<PromoteActiveVo> mPromoteActiveList;
    /**
     * Promotion currently applied, read back from the calculation param after each recompute, so
     * it reflects the strategy's choice unless the user has just picked one.
     */
    protected PromoteActiveVo mCurrentPromoteActive;
    /**
     * Raised only around the recompute in the promotion selection dialog. Every other recompute
     * passes a null promotion and lets the strategy choose one.
     */
    private boolean mIsSelectPromoteActive;

    /**
     * Per tax type and rate totals built by updateTotalConsume; when it is non-empty, the tax
     * amount becomes clickable and opens showTaxDetailDialog.
     */
    private List<TaxRateItem> mTaxRateItemList;

    @Autowired
    private ICountingCardController mCountingCardController;
    /**
     * Counting cards scanned into this bill, keyed by cardId, so scanning the same card again
     * replaces its entry. It is created in setupView, and the checkout, hang and count checks all
     * read it, so those run only after setupView.
     */
    private Map<String, CountingCard> mCountingCardMap;

    /**
     * Re-entry guard for automatic and face checkout. Each early return resets it, and the
     * activity result listener resets it once checkout finishes.
     */
    protected boolean mIsStartAutoCheckout;
    @Autowired
    IPrintController mPrintController;

    /**
     * Switches the secondary presentation to the order view as soon as the fragment is created,
     * before any order exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PresentationManager.getInstance().showOrderPresentation();
    }

    /**
     * Re-sends the last order snapshot when returning to the screen, so the presentation display
     * matches the current bill.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mOrderBean != null) {
            PresentationManager.getInstance().updateOrderPresentation(mOrderBean);
        }
    }

    /**
     * Clears any loading indicator still up when the screen resumes, for example after returning
     * from another activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.dismissLoading();
    }

    /**
     * Blanks both LED displays, closes the guest display and restores the default presentation, so
     * no stale total is left once this screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PesManager.getInstance().ledClear();
        JunRongDisplayManager.getInstance().ledClear();
        GuestDisplayManager.getInstance().close();
        PresentationManager.getInstance().showDefaultPresentation();
    }


    /**
     * Builds the screen after the parent's setup. It gives the bill a fresh id, shows the
     * bar-specific buttons, registers click targets, creates the counting card map, and applies
     * config and preference switches to the panels.
     */
    @Override
    public void setupView(View parent) {
        super.setupView(parent);


        // Every new bill starts with its own id. cleanObtainBillData replaces it again after a
        // clean, and handleObtainBill replaces it with the obtained bill's id.
        mBillID = IdUtils.newId();

        mMenuButton.setVisibility(View.VISIBLE);
        mPreSendButton.setVisibility(View.GONE);
        mTempGoodsButton.setVisibility(View.VISIBLE);
        mWifiImage.setVisibility(View.VISIBLE);
        mDiscountPanelButton.setVisibility(View.VISIBLE);
        if (SubjectCache.isEnableMemberCard()) {
            mMemberButton.setVisibility(View.VISIBLE);
        }
        setViewClick(mMenuButton, mPrintErrorLayout, mDiscountButton, mWipeZeroButton, mReceivablesButton, mPromoteButton,
                mPromoteInfoButton, mPromoteMinimizeImage, mTempGoodsButton, mWifiImage, mMemberButton, mDiscountPanelButton,
                mMealOrderButton, mFaceCheckoutButton, mMenuUpdateButton, mMenuUpdateCloseButton, mHangBillButton,
                mObtainBillButton, mObtainCodeButton, mBillBarCodeText,mCashCheckoutButton);
        mLeftTitleText.setText(getLeftTitleTextRes());

        // Created before any caller can reach checkCountingCardEnoughCount or doCleanClick, which
        // both use the map without a null check.
        mCountingCardMap = Maps.newHashMap();
        if (CommUtils.isShowCountingCard()) {
            mCountingCardButton.setVisibility(View.VISIBLE);
        }

        // Sets up the promotion banner and starts a background check for unprinted bills, then
        // applies the discount switches. updateVisibilityView also runs the first totals
        // calculation here.
        setupPromoteInfoLayout();
        startCheckPrintError();
        updateVisibilityView();

        updateNetworkView();
        // The discount panel preference defaults to shown, and doDiscountPanelButtonClick flips
        // the same key.
        showDiscountPanelView(SPUtils.getBoolean(null, "KEY_DISCOUNT_PANEL_SWITCH", true));

        // The meal order, face checkout, quick hang/obtain and quick cash buttons each follow one
        // config switch. When a switch is off the view is GONE rather than INVISIBLE, so it takes
        // no space.
        mMealOrderLayout.setVisibility(QrMealOrderConfigCache.enableQrOrder() ? View.VISIBLE : View.GONE);
        mFaceCheckoutButton.setVisibility(CommonConfigCache.memberFaceSwitch() ? View.VISIBLE : View.GONE);
        mHangObtainLayout.setVisibility(CommonConfigCache.quickHangBillSwitch() ? View.VISIBLE : View.GONE);
        mCashCheckoutButton.setVisibility(CommonConfigCache.quickCashCheckoutSwitch() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the discount panel; the toggle icon points down while the panel is open and
     * up while it is closed.
     */
    private void showDiscountPanelView(boolean isShow) {
        mDiscountPanelButton.setImageResource(isShow ? R.mipmap.ic_down_accent : R.mipmap.ic_up_accent);
        mDiscountPanelLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the wifi icon from the cached connection state; onNetworkChangeEvent calls it again on
     * every change.
     */
    private void updateNetworkView() {
        mWifiImage.setImageResource(NetworkStateCache.isConnect() ? R.mipmap.ic_wifi_connect : R.mipmap.ic_wifi_disconnect);
    }

    /**
     * Collapses the first category row and gives the second row the title bar height and
     * background, so the second row takes the first row's place visually.
     */
    protected void hideFistCategoryView() {
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        mSecondCategoryLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    /**
     * An empty promotion list leaves the banner invisible and its restore button gone. A non-empty
     * list shows the store's promotion names, and the saved preference (default shown) decides
     * between the banner and the restore button.
     */
    private void setupPromoteInfoLayout() {
        List<PromoteActiveVo> list = PromoteActiveManager.getInstance().getPromoteActiveList();
        showPromoteInfoLayout(!CheckUtils.isEmpty(list));
        mPromoteInfoLayout.setVisibility(CheckUtils.isEmpty(list) ? View.INVISIBLE : View.VISIBLE);
        mPromoteInfoButton.setVisibility(View.GONE);

        mPromoteInfoText.setText(ResUtils.getString(R.string.store_active_format, getPromoteActiveText(list)));

        if (!CheckUtils.isEmpty(list)) {
            boolean isShowPromoteInfo = SPUtils.getBoolean(MyApp.getInstance(), "PROMOTE_INFO_SWITCH", true);
            showPromoteInfoLayout(isShowPromoteInfo);
        }
    }

    /**
     * Joins promotion names with the "、" separator and drops the trailing one. For example, names
     * A and B give "A、B"; an empty or null list gives an empty string.
     */
    private String getPromoteActiveText(List<PromoteActiveVo> list) {
        if (CheckUtils.isEmpty(list)) {
            return "";
        }
        String str = "";
        for (PromoteActiveVo item : list) {
            str += item.name + "、";
        }
        return str.substring(0, str.length() - 1);
    }

    /**
     * Routes scanner or keyboard input, and the order of tests matters. Meal order codes are
     * checked first, then counting cards, and weight bar codes go to the parent before the
     * auto-pay test. Pay codes and member codes start automatic checkout only for stores of the
     * auto QR pay business type; anything else goes to the parent as a goods code.
     */
    @Override
    protected void doExternalInput(String data) {
        if (QrMealOrderConfigCache.enableQrOrder() && CommUtils.isQrMealOrderCode(data)) {
            doMealOrderButtonClick(data);
        } else if (CommUtils.isShowCountingCard() && CommUtils.isCountingCard(data)) {
            startQueryCountingCardByCardId(data);
        } else if (CommUtils.isWeightBarcode(data)) {
            super.doExternalInput(data);
        } else if (StoreCache.isAutoQrcodePayBusinessType()
                && (CommUtils.isQrPayBarCode(data) || CommUtils.isMemberCard(data) || CommUtils.isMemberPayBarCode(data))) {
            doRFIDAutoCheckout(data);
        } else {
            super.doExternalInput(data);
        }
    }


    /**
     * Runs the same preflight as manual send: a non-negative receivable, date sync, a non-empty
     * order, at most 200 lines, and enough counting card uses. It then launches automatic
     * checkout, passing the scanned code along as the external bar code.
     */
    protected void doRFIDAutoCheckout(String data) {
        // A second scan that arrives while checkout is starting or open is ignored. Each failed
        // check below clears the flag, so the next scan can retry.
        if (mIsStartAutoCheckout) {
            return;
        }
        mIsStartAutoCheckout = true;
        if (mReceivables < 0) {
            ToastUtils.show(R.string.receivable_less_0);
            mIsStartAutoCheckout = false;
            return;
        }
        if (!CommUtils.checkDateSync(mActivity)) {
            mIsStartAutoCheckout = false;
            return;
        }
        if (mMenuOrderListAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            mIsStartAutoCheckout = false;
            return;
        }

        if (mMenuOrderListAdapter.getCount() > 200) {
            ToastUtils.show(R.string.max_bill_goods_count_error);
            mIsStartAutoCheckout = false;
            return;
        }
        if (!checkCountingCardEnoughCount()) {
            mIsStartAutoCheckout = false;
            return;
        }

        // With auto bar codes on, the bill takes the last generated code right before checkout,
        // overwriting any earlier value.
        if (CommonConfigCache.isAutoBarCodeType()) {
            mBarCode = AutoBarCodeManager.getInstance().getLastBarCode();
        }
        startAutoCheckout(data);
    }

    /**
     * Opens the card query dialog; a card the user picks there goes through the same validation as
     * a scanned card.
     */
    @Override
    protected void doCountingCardButtonClick() {
        CountingCardQueryDialog dialog = new CountingCardQueryDialog(mActivity);
        dialog.setTitle(R.string.query_counting_card);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<CountingCard>() {
            @Override
            public void onSetting(CountingCard value) {
                updateCountingCardGoods(value);
            }
        });
    }

    /**
     * Looks the card up on the server by store and card id. A failed response shows the server
     * message, an empty result shows not found, and otherwise only the first card returned is
     * used.
     */
    private void startQueryCountingCardByCardId(String cardId) {
        mActivity.showLoading(false);
        Api.getCountingCardByCardId(StoreCache.getStoreId(), cardId, new OnApiCallback<CountingCardListRsp>() {
            @Override
            public void onSuccess(CountingCardListRsp rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                } else {
                    if (CheckUtils.isEmpty(rsp.data)) {
                        ToastUtils.show(R.string.counting_card_not_found);
                    } else {
                        updateCountingCardGoods(rsp.data.get(0));
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Rejects a card with no uses left unless its use type is unlimited. It also rejects an
     * expired card, where the current time is at or past expireDate, and a card limited to
     * specific goods that lists none. Only a card that passes is remembered, and then the goods
     * chooser opens for a new line.
     */
    private void updateCountingCardGoods(CountingCard entity) {
        if (entity.useType != CountingCardTypeEnum.UNLIMITED.getId() && entity.unUsedTimes <= 0) {
            ToastUtils.show(R.string.counting_card_not_enough_format, entity.cardName);
            return;
        }
        if (TimeUtils.nowLong() >= TimeUtils.get(entity.expireDate)) {
            ToastUtils.show(R.string.counting_card_expired_format, entity.cardName);
            return;
        }
        List<CountingCardGoods> goodsList = entity.goodsList;
        if (entity.validGoodsType != PromoteValidGoodsTypeEnum.ALL.getId() && CheckUtils.isEmpty(goodsList)) {
            ToastUtils.show(R.string.counting_card_not_related_goods);
            return;
        }
        mCountingCardMap.put(entity.cardId, entity);
        showCountingCardMenuSelectDialog(null, entity);
    }

    /**
     * Chooses the goods chooser from the card's valid goods type. ALL offers the whole menu,
     * CATEGORY offers menus from the listed categories, and any other type offers only the listed
     * goods. A null item means a new order line; otherwise the existing line's choices are edited.
     */
    private void showCountingCardMenuSelectDialog(BillItemVo item, CountingCard countingCard) {
        if (countingCard.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            showAllMenuSelectDialog(item, countingCard);
        } else if (countingCard.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
            showPartCategorySelectDialog(item, countingCard);
        } else {
            if (item != null) {
                showPartMenuSelectDialog(item);
            } else {
                showPartMenuSelectDialog(countingCard);
            }
        }
    }

    /**
     * Runs when an order line is tapped. Only counting card lines whose card is still in
     * mCountingCardMap reopen the chooser; other lines, and lines whose card was cleared, are
     * ignored.
     */
    @Override
    protected void checkShowCountingCardGoodsSelect(BillItemVo item) {
        if (!CheckUtils.isEquals(item.goodsType, "countingCard")) {
            return;
        }
        CountingCard countingCard = mCountingCardMap.get(item.countingCardId);
        if (countingCard == null) {
            return;
        }
        showCountingCardMenuSelectDialog(item, countingCard);
    }

    /**
     * Edits a counting card line against the full goods list kept in allSetItemList. The line is
     * left alone when that list is empty, and the dialog's result replaces setItemList.
     */
    private void showPartMenuSelectDialog(final BillItemVo item) {
        if (CheckUtils.isEmpty(item.allSetItemList)) {
            return;
        }
        final CountingCardGoodsSelectDialog dialog = new CountingCardGoodsSelectDialog(mActivity);
        dialog.setTitle(R.string.please_select_goods);
        dialog.setData(item.allSetItemList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<BillItemVo>>() {
            @Override
            public void onSetting(List<BillItemVo> setItemList) {
                updateCountingCardMenu(item, setItemList);
            }
        });
    }

    /**
     * Replaces the line's chosen goods, lets the parent recalculate the card usage on that line,
     * and redraws the order list.
     */
    private void updateCountingCardMenu(BillItemVo item, List<BillItemVo> setItemList) {
        item.setItemList = setItemList;
        updateBillItemCountingCard(item);
        mMenuOrderListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a set-style line from every goods item the card allows. A query exception is treated
     * the same as no matching goods. The chooser opens at once, so the user can narrow the set.
     */
    private void showPartMenuSelectDialog(CountingCard countingCard) {
        List<MenuVo> allMenuList;
        try {
            allMenuList = mMenuQueryController.queryCountingRelatedGoods(countingCard.validGoodsType, countingCard.goodsList);
        } catch (MException e) {
            e.printStackTrace();
            allMenuList = null;
        }
        if (CheckUtils.isEmpty(allMenuList)) {
            ToastUtils.show(R.string.counting_card_not_related_goods);
            return;
        }
        MenuVo menuVo = buildMenu(countingCard);
        menuVo.menuSetList = MappingUtils.mappingList(allMenuList, MenuSetVo.class);
        BillItemVo item = orderMenuSet(menuVo);
        // Keeps the full initial goods set apart from setItemList, so later edits of the line can
        // still offer every allowed item after the user has deselected some.
        item.allSetItemList = item.setItemList;
        showPartMenuSelectDialog(item);
    }

    /**
     * Limits the menu dialog to the card's related categories, keyed by the MenuID field of each
     * card goods entry. When editing a line, the current choices are preselected.
     */
    private void showPartCategorySelectDialog(final BillItemVo item, final CountingCard countingCard) {
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIncludeSecondCategoryIdList(ParseUtils.parseToStringList(countingCard.goodsList, "MenuID"));
        if (item != null) {
            dialog.setData(parseToMenuVoList(item.setItemList));
        }
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                orderMenuByCountingCard(item, countingCard, dialog.getSelectMenuList());
            }
        }).show();
    }

    /**
     * Same chooser without a category filter, for cards valid on all goods.
     */
    private void showAllMenuSelectDialog(final BillItemVo item, final CountingCard countingCard) {
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        if (item != null) {
            dialog.setData(parseToMenuVoList(item.setItemList));
        }
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                orderMenuByCountingCard(item, countingCard, dialog.getSelectMenuList());
            }
        }).show();
    }

    /**
     * Converts set lines into menu entries for preselection, carrying each line's ordered quantity
     * into Amount. It returns null for an empty list, so the dialog then starts with nothing
     * selected.
     */
    private List<MenuVo> parseToMenuVoList(List<BillItemVo> setItemList) {
        if (CheckUtils.isEmpty(setItemList)) {
            return null;
        }
        List<MenuVo> menuList = Lists.newArrayList();
        for (BillItemVo menuSet : setItemList) {
            MenuVo menu = MappingUtils.mapping(menuSet, MenuVo.class);
            menu.Amount = menuSet.AmountOrder;
            menuList.add(menu);
        }
        return menuList;
    }


    /**
     * A new card line is ordered as a set built from the chosen menus. For an existing line, the
     * chosen menus become its new set items, with Amount carried back into AmountOrder.
     */
    private void orderMenuByCountingCard(BillItemVo item, CountingCard card, List<MenuVo> menuList) {
        if (item == null) {
            MenuVo menuVo = buildMenu(card);
            menuVo.menuSetList = MappingUtils.mappingList(menuList, MenuSetVo.class);
            orderMenuSet(menuVo);
        } else {
            List<BillItemVo> list = parseToBillItemVoList(menuList);
            updateCountingCardMenu(item, list);
        }
    }

    /**
     * Reverse of parseToMenuVoList; an empty selection yields null, which clears the line's set
     * items.
     */
    private List<BillItemVo> parseToBillItemVoList(List<MenuVo> menuList) {
        if (CheckUtils.isEmpty(menuList)) {
            return null;
        }
        List<BillItemVo> list = Lists.newArrayList();
        for (MenuVo menu : menuList) {
            BillItemVo item = MappingUtils.mapping(menu, BillItemVo.class);
            item.AmountOrder = menu.Amount;
            list.add(item);
        }
        return list;
    }

    /**
     * Turns a card into a pseudo menu of goodsType "countingCard", flagged as a set through
     * IsMenuSets = 1. Both MenuID and countingCardId hold the card id, which is what later lookups
     * in mCountingCardMap and hasCountingCardGoods rely on. The card's member id, name and mobile
     * go into the set id, name and prefix fields.
     */
    private MenuVo buildMenu(CountingCard countingCard) {
        MenuVo menuVo = new MenuVo();
        menuVo.MenuID = countingCard.cardId;
        menuVo.MenuName = countingCard.cardName;
        menuVo.goodsType = "countingCard";
        menuVo.countingCardType = countingCard.useType;
        menuVo.countingCardId = countingCard.cardId;
        menuVo.validGoodsType = countingCard.validGoodsType;
        menuVo.IsMenuSets = 1;
        menuVo.MenuSetID = String.valueOf(countingCard.memberId);
        menuVo.MenuSetName = countingCard.memberName;
        menuVo.MenuSetPrefix = countingCard.memberMobile;
        return menuVo;
    }

    /**
     * Applies the bill discount, wipe-zero and receivable switches to the panel. With the discount
     * switch on, the configured rate replaces the current rate, so calling this again drops any
     * manual rate. It then recalculates totals.
     */
    protected void updateVisibilityView() {
        mDiscountRootLayout.setVisibility(isShowDiscountRootLayout() ? View.VISIBLE : View.GONE);
        mDiscountButton.setVisibility(CommonConfigCache.billDiscountSwitch() ? View.VISIBLE : View.INVISIBLE);
        mWipeZeroButton.setVisibility(CommonConfigCache.reduceMantissaSwitch() ? View.VISIBLE : View.INVISIBLE);
        mReceivablesLayout.setVisibility(CommonConfigCache.totalReceivableSwitch() ? View.VISIBLE : View.GONE);
        if (CommonConfigCache.billDiscountSwitch()) {
            mBillDiscountRate = CommonConfigCache.getBillDiscountRate();
        }
        updateTotalConsume();
    }

    /**
     * Installs a one-shot result handler, removed on first delivery, that shared by every checkout
     * launch. Only request 1000 with RESULT_OK counts as a paid bill. In that case the read RFID
     * tag ids are recorded as used, the order is cleaned, and menu data is queried again.
     */
    protected void setupActivityResultListener() {
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mActivity.dismissLoading();
                mIsStartAutoCheckout = false;
                mActivity.setOnActivityResultListener(null);
                if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                    RFIDUseLimitManager.getInstance().add(mOrderUidList);
                    doCleanClick();
                    startQueryData();
                }
            }
        });
    }

    /**
     * Adds each order line to its menu's sales figure and stock, including the menus behind set
     * items. The menu is looked up first in the selected map and then by type and id; lines whose
     * menu cannot be found are skipped.
     */
    private void updateMenuSalesAndSaleLimitNumber() {
        List<BillItemVo> list = mMenuOrderListAdapter.getList();
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        for (BillItemVo item : list) {
            MenuVo menu = mSelectedMenuMap.get(item.MenuID);
            if (menu == null) {
                menu = getMenuVo(item.MenuTypeID, item.MenuID);
            }
            if (menu == null) {
                continue;
            }
            updateMenuInfo(menu, item);
            if (!CheckUtils.isEmpty(item.setItemList)) {
                for (BillItemVo setItem : item.setItemList) {
                    MenuVo setMenu = getMenuVo(setItem.MenuTypeID, setItem.MenuID);
                    if (setMenu == null) {
                        continue;
                    }
                    updateMenuInfo(setMenu, setItem);
                }
            }
        }
        mMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the ordered quantity to sales and stops there unless the line auto-sells-out
     * (AutoSaleOut == 1) and the menu is not a set. Otherwise it lowers the sale limit and the
     * matching unit's stock. The unit is found by price code, or by unit name when menuUnitType is
     * 2.
     */
    protected void updateMenuInfo(MenuVo menu, BillItemVo item) {
        menu.sales = UnitUtils.decimal2(menu.sales + item.AmountOrder);
        if (item.AutoSaleOut != 1 || CommUtils.isSetGoods(menu)) {
            return;
        }
        menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber - item.AmountOrder);

        MenuUnitVo menuUnit = null;
        if (!CheckUtils.isEmpty(item.menuUnitPriceCode)) {
            menuUnit = CommUtils.getItem(menu.menuUnitList, "menuUnitPriceCode", item.menuUnitPriceCode);
        }
        if (menuUnit == null && menu.menuUnitType == 2 && !CheckUtils.isEmpty(item.MenuUnitName)) {
            menuUnit = CommUtils.getMenuUnit(menu, item.MenuUnitName);
        }
        if (menuUnit != null) {
            menuUnit.stockNumber = UnitUtils.decimal2(menuUnit.stockNumber - item.AmountOrder);
        }

        // A small unit that went below zero takes whole large units from the stock
        if (menu.menuUnitType == 3 &&
                menuUnit != null && menuUnit.stockNumber < 0 && menuUnit.unitRate <= 1) {
            MenuUnitVo menuUnitVo = CommUtils.getLargeMenuUnitForStock(menu);
            if (menuUnitVo == null) {
                return;
            }
            // Example with a large-unit rate of 12: a small unit at -5 takes ceil(5 / 12) = 1
            // large unit, which lowers the large stock by 1. The small stock becomes -5 + 12 = 7.
            double unitRateConsumeStockNumber = menuUnit.stockNumber;
            unitRateConsumeStockNumber = Math.abs(unitRateConsumeStockNumber);
            double largeUnitNumber = Math.ceil(unitRateConsumeStockNumber / menuUnitVo.unitRate);
            menuUnitVo.stockNumber = UnitUtils.decimal2(menuUnitVo.stockNumber - largeUnitNumber);
            double unitRateStockNumber = UnitUtils.decimal2(largeUnitNumber * menuUnitVo.unitRate);
            menuUnit.stockNumber = UnitUtils.decimal2(menuUnit.stockNumber + unitRateStockNumber);
        }
    }

    /**
     * Runs the parent's handling first, then dispatches by view identity. The promotion banner
     * buttons also save the banner state under PROMOTE_INFO_SWITCH, so setupPromoteInfoLayout
     * restores it next time.
     */
    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        if (v == mMenuButton) {
            doMenuClick();
        } else if (v == mPrintErrorLayout) {
            doPrintErrorLayoutClick();
        } else if (v == mDiscountButton) {
            showChangeBillDiscountRateDialog();
        } else if (v == mWipeZeroButton) {
            showChangeReduceMantissaDialog();
        } else if (v == mReceivablesButton) {
            showChangeReceivablesDialog();
        } else if (v == mPromoteButton) {
            showPromoteActiveSelectDialog();
        } else if (v == mPromoteInfoButton) {
            SPUtils.putBoolean(MyApp.getInstance(), "PROMOTE_INFO_SWITCH", true);
            showPromoteInfoLayout(true);
        } else if (v == mPromoteMinimizeImage) {
            SPUtils.putBoolean(MyApp.getInstance(), "PROMOTE_INFO_SWITCH", false);
            showPromoteInfoLayout(false);
        } else if (v == mTempGoodsButton) {
            doTempGoodsButtonClick();
        } else if (v == mWifiImage) {
            doWifiImageClick();
        } else if (v == mMemberButton) {
            doMemberButtonClick();
        } else if (v == mDiscountPanelButton) {
            doDiscountPanelButtonClick();
        } else if (v == mMealOrderButton) {
            doMealOrderButtonClick(null);
        } else if (v == mFaceCheckoutButton) {
            doFaceCheckoutButtonClick();
        } else if (v == mMenuUpdateButton) {
            mMenuUpdateLayout.setVisibility(View.GONE);
            startUpdateMenuData();
        } else if (v == mMenuUpdateCloseButton) {
            mMenuUpdateLayout.setVisibility(View.GONE);
        } else if (v == mHangBillButton) {
            showHangBillConfirmDialog();
        } else if (v == mObtainBillButton) {
            // With goods already on the order, the user is first asked whether to hang them before
            // obtaining another bill; an empty order goes straight to the obtain dialog.
            if (!mMenuOrderListAdapter.isEmpty()) {
                showObtainBillConfirmDialog();
            } else {
                doObtainBillClick();
            }
        } else if (v == mObtainCodeButton) {
            doObtainCodeClick();
        } else if (v == mBillBarCodeText) {
            doPrintObtainCodeClick();
        } else if(v == mCashCheckoutButton) {
            doQuickCashCheckoutClick();
        }
    }

    /**
     * Prints the obtain-code slip for the current bill in the background. With no current bill it
     * returns a failure result instead of calling the printer, and any failure message appears as
     * a toast.
     */
    private void doPrintObtainCodeClick() {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    if (mBill == null) {
                        return ResultHelper.failed("订单不存在");
                    }
                    mPrintController.printObtainCodeBill(mBill.BillID, LoginManager.getInstance().getUserID(), DeviceUtils.devId);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result entity) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(entity)) {
                    ToastUtils.show(entity.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    /**
     * Face checkout needs goods on the order. The detector dialog stays open until a face search
     * succeeds, so the user can retry.
     */
    private void doFaceCheckoutButtonClick() {
        if (mMenuOrderListAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            mActivity.dismissLoading();
            return;
        }
        final FaceDetectorDialog dialog = new FaceDetectorDialog(mActivity);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = dialog.getBitmap();
                startSearchMemberFace(bitmap, dialog);
            }
        }).show();
    }

    /**
     * Encodes the captured bitmap as Base64 and searches faces off the main thread. A failure or
     * no match shows a toast and keeps the dialog open. A match closes it, sets the member,
     * recalculates totals with member pricing, and starts automatic checkout.
     */
    private void startSearchMemberFace(final Bitmap bitmap, final FaceDetectorDialog dialog) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {
            @Override
            public ResultData<StoreMember> doInBackground() {
                String base64Str = ImageUtils.bitmapToBase64(bitmap);
                try {
                    StoreMember result = TencentCloudManager.getInstance().searchFace(base64Str);
                    return ResultHelper.successResultData(result);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreMember> entity) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(entity)) {
                    ToastUtils.show(entity.message);
                    return;
                }
                if (entity.data == null) {
                    ToastUtils.show(R.string.member_null);
                    return;
                }
                dialog.dismiss();
                mMember = entity.data;
                updateMemberView(mMember);
                updateTotalConsume();
                startMemberFaceCheckout();
            }
        });
    }

    /**
     * Same guard and preflight as doRFIDAutoCheckout, except an empty order returns without a
     * toast. It launches automatic checkout with no external bar code.
     */
    protected void startMemberFaceCheckout() {
        if (mIsStartAutoCheckout) {
            return;
        }
        mIsStartAutoCheckout = true;
        if (mReceivables < 0) {
            ToastUtils.show(R.string.receivable_less_0);
            mIsStartAutoCheckout = false;
            return;
        }
        if (!CommUtils.checkDateSync(mActivity)) {
            mIsStartAutoCheckout = false;
            return;
        }
        if (mMenuOrderListAdapter.isEmpty()) {
            mIsStartAutoCheckout = false;
            return;
        }

        if (mMenuOrderListAdapter.getCount() > 200) {
            ToastUtils.show(R.string.max_bill_goods_count_error);
            mIsStartAutoCheckout = false;
            return;
        }
        if (!checkCountingCardEnoughCount()) {
            mIsStartAutoCheckout = false;
            return;
        }

        if (CommonConfigCache.isAutoBarCodeType()) {
            mBarCode = AutoBarCodeManager.getInstance().getLastBarCode();
        }
        startAutoCheckout(null);
    }

    /**
     * Opens the QR meal order dialog; when called with a scanned order number, that number is
     * filled in right away.
     */
    public void doMealOrderButtonClick(String orderNo) {
        QrMealOrderCompleteDialog dialog = new QrMealOrderCompleteDialog(mActivity);
        dialog.show();
        if (!CheckUtils.isEmpty(orderNo)) {
            dialog.setData(orderNo);
        }
    }

    /**
     * Flips the saved panel preference and applies the new value, so the choice survives restarts.
     */
    private void doDiscountPanelButtonClick() {
        boolean isShow = !SPUtils.getBoolean(null, "KEY_DISCOUNT_PANEL_SWITCH", true);
        showDiscountPanelView(isShow);
        SPUtils.putBoolean(null, "KEY_DISCOUNT_PANEL_SWITCH", isShow);
    }

    /**
     * Member query dialog, preloaded with the current member. Choosing a member, or null, updates
     * the member button and recalculates totals, since member discounts depend on it.
     */
    private void doMemberButtonClick() {
        MemberQueryDialog dialog = new MemberQueryDialog(mActivity);
        dialog.setTitle(R.string.query_member);
        dialog.setData(mMember);
        dialog.setOnSettingListener(new OnSettingListener<StoreMember>() {
            @Override
            public void onSetting(StoreMember value) {
                mMember = value;
                updateMemberView(value);
                updateTotalConsume();
            }
        });
        dialog.show();
    }

    /**
     * Shows the member's name with the selected icon, or clears the text and shows the normal icon
     * when no member is set.
     */
    private void updateMemberView(StoreMember value) {
        if (value != null) {
            mMemberButton.setText(value.memberName);
            mMemberButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_member_select, 0, 0, 0);
        } else {
            mMemberButton.setText("");
            mMemberButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_member_normal, 0, 0, 0);
        }
    }

    /**
     * Reports the connection state. While disconnected, the single button opens the system wifi
     * settings; while connected it only closes the dialog.
     */
    private void doWifiImageClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(NetworkStateCache.isConnect() ? R.string.connect_server_success : R.string.connect_server_failed);
        dialog.enableRedTitle(!NetworkStateCache.isConnect());
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(NetworkStateCache.isConnect() ? R.string.i_know : R.string.set_network);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateCache.isConnect()) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds a goods line with no bar code, priced at the typed amount. OK keeps the dialog open on
     * a zero or negative entry, so the user can correct it.
     */
    private void doTempGoodsButtonClick() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.no_barcode_goods);
        dialog.enableDot();
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double consume = ParseUtils.parseDouble(dialog.getNumber());
                if (consume <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                dialog.dismiss();
                BillItemVo billItem = BillBuilder.buildNoCodeBillItem(consume);
                orderMenu(billItem);
            }
        }).show();
    }

    /**
     * The banner and its restore button are mutually exclusive: hiding the banner shows the button
     * that brings it back.
     */
    private void showPromoteInfoLayout(boolean isShow) {
        mPromoteInfoLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mPromoteInfoButton.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Lets the user type the amount due; the difference from the pre-wipe total becomes the
     * wipe-zero amount. An amount above the pre-wipe total is rejected. For example, a total of 95
     * with no current wipe-zero and 90 typed gives a wipe-zero of 5 and a discount ratio of 90 /
     * 95 = 0.9474, which must be within the operator's discount limit.
     */
    private void showChangeReceivablesDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.change_receivables);
        dialog.setNumber(ParseUtils.decimal2(mReceivables));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final double receivables = ParseUtils.parseDouble(dialog.getNumber());
                if (receivables > UnitUtils.decimal2(mReceivables + mReduceMantissa)) {
                    ToastUtils.show(R.string.amount_less_receivable);
                    return;
                }
                double reduceMantissa = UnitUtils.decimal2(mReceivables + mReduceMantissa - receivables);
                double currentDiscount = UnitUtils.decimal4((mReceivables + mReduceMantissa - reduceMantissa) / (mReceivables + mReduceMantissa));
                if (!LoginManager.getInstance().hasLimitDiscount(currentDiscount)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }

                startChangeReduceMantissa(reduceMantissa);
                if (CommUtils.isShowTaxRateSetting() && receivables != mReceivables) {
                    //税率尽可能保证应收金额正常
                    for (int i = 0; i < 2; i++) {
                        // Tax on exclusive-price goods can shift the receivable after a wipe-zero
                        // change. Up to two more passes recompute the wipe-zero from the new
                        // figures and stop early once the receivable equals the typed amount.
                        double reduceMantissa2 = UnitUtils.decimal2(mReceivables + mReduceMantissa - receivables);
                        startChangeReduceMantissa(reduceMantissa2);
                        if (receivables == mReceivables) {
                            break;
                        }
                    }
                }
            }
        }).show();
    }

    /**
     * The dialog shows the rate as a percentage, and the entry is divided by 100 and rounded to
     * two places. For example, 85 becomes 0.85 and 120 becomes 1.2, which is rejected. A rate
     * below the operator's discount limit is also refused.
     */
    private void showChangeBillDiscountRateDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_discount_rate);
        dialog.setNumber(ParseUtils.parseDouble(mBillDiscountRate * 100));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double discountRate = UnitUtils.decimal2(ParseUtils.parseDouble(dialog.getNumber()) / 100);
                if (discountRate > 1) {
                    ToastUtils.show(R.string.toast_discount_rate_limit);
                    return;
                }
                if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }
                startChangeBillDiscountRate(discountRate);
            }
        }).show();
    }

    /**
     * Wipe-zero cannot exceed the pre-wipe total. For example, a receivable of 95.30 with 0.30
     * already wiped allows up to 95.60. Typing 0.80 gives a ratio of 94.80 / 95.60 = 0.9916, which
     * is checked against the operator's discount limit.
     */
    private void showChangeReduceMantissaDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_reduce_mantissa);
        dialog.setNumber(ParseUtils.decimal2(mReduceMantissa));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final double reduceMantissa = ParseUtils.parseDouble(dialog.getNumber());
                if (reduceMantissa > UnitUtils.decimal2(mReceivables + mReduceMantissa)) {
                    ToastUtils.show(R.string.reduce_mantissa_less_receivable);
                    return;
                }
                double currentDiscount = UnitUtils.decimal4((mReceivables + mReduceMantissa - reduceMantissa) / (mReceivables + mReduceMantissa));
                if (!LoginManager.getInstance().hasLimitDiscount(currentDiscount)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }
                startChangeReduceMantissa(reduceMantissa);
            }
        }).show();
    }

    /**
     * Central recompute. The strategy fills in each line's amounts and reports promotions,
     * discount config and tax. This method then sums the lines, derives the receivable and
     * wipe-zero, refreshes every panel and display, resets RFID state when needed, and publishes a
     * new OrderBean.
     */
    @Override
    protected void updateTotalConsume() {
        BillItemCalculateParam param = new BillItemCalculateParam();
        param.billItemList = mMenuOrderListAdapter.getList();
        param.sellerUser = mSellerUser;
        param.isReplaceSeller = true;
        param.billDiscountRate = mBillDiscountRate;
        // A manual wipe-zero goes into the calculation only during startChangeReduceMantissa;
        // otherwise 0 is passed and the wipe-zero is derived further below.
        param.billReduceMantissa = mIsUseReduceMantissa ? mReduceMantissa : 0;
        // Passing null with isReplacePromoteActive set lets the strategy pick the promotion. Only
        // the selection dialog's recompute forces the chosen one.
        param.promoteActive = mIsSelectPromoteActive ? mCurrentPromoteActive : null;
        param.isReplacePromoteActive = true;
        param.member = mMember;
        StrategyContext.billItemCalculate(param);
        mCurrentPromoteActive = param.promoteActive;
        mPromoteActiveList = param.promoteActiveList;
        mBillDiscountConfig = param.billDiscountConfig;
        // Cleared before the loop so a recompute whose tax map ends up empty cannot leave the
        // previous tax list behind.
        mTaxRateItemList = null;

        Map<String, TaxRateItem> taxRateItemMap = new HashMap<>();
        double singleDiscountAmount;
        double billDiscountAmount;
        double categoryDiscountAmount;
        double memberDiscountAmount;
        if (mBillDiscountConfig != null) {
            singleDiscountAmount = mBillDiscountConfig.singleDiscountAmount;
            billDiscountAmount = mBillDiscountConfig.billDiscountAmount;
            categoryDiscountAmount = mBillDiscountConfig.categoryDiscountAmount;
            memberDiscountAmount = mBillDiscountConfig.memberDiscountAmount;
        } else {
            singleDiscountAmount = 0;
            billDiscountAmount = 0;
            categoryDiscountAmount = 0;
            memberDiscountAmount = 0;
        }

        double amount = 0;
        double consume = 0;
        double forDiscount = 0;
        double sumOfTax = 0;
        double exclusiveSumOfTax = 0;
        double inclusiveSumOfTax = 0;
        boolean hasRFIDGoods = false;
        for (BillItemVo item : param.billItemList) {
            amount += item.AmountOrder;
            consume += item.SumOfConsume;
            forDiscount += item.SumForDiscount;
            sumOfTax += item.SumOfTax;
            if (item.isRFIDMenu) {
                hasRFIDGoods = true;
            }
            // Untaxed lines still count toward quantity and totals, but they create no tax group.
            if (item.SumOfTax == 0) {
                continue;
            }

            // Lines are grouped by tax type and rate, for example type 1 at 0.06 gives the key
            // "1_0.06". Each group sums tax and a pre-tax goods amount: the line total is used
            // as-is for price-included tax, and the tax is subtracted from it otherwise.
            String key = item.taxType + "_" + item.TaxRate;
            TaxRateItem taxRateItem = taxRateItemMap.get(key);
            if (taxRateItem == null) {
                taxRateItem = new TaxRateItem();
                taxRateItem.amount = 0D;
                taxRateItem.consume = 0D;
                taxRateItemMap.put(key, taxRateItem);
            }
            double itemConSume;
            if (TaxTypeEnum.PRICE_INCLUDE.getId() == item.taxType) {
                itemConSume = item.totalGoodsConsume;
            } else {
                itemConSume = UnitUtils.decimal2(item.totalGoodsConsume - item.SumOfTax);
            }
            taxRateItem.amount = UnitUtils.decimal2(taxRateItem.amount + item.SumOfTax);
            taxRateItem.consume = UnitUtils.decimal2(taxRateItem.consume + itemConSume);

            // Only price-excluded tax adds to the amount due; price-included tax is tracked apart
            // so the subtotal can show the amount without it.
            if (item.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()) {
                exclusiveSumOfTax += item.SumOfTax;
            } else if (item.taxType == TaxTypeEnum.PRICE_INCLUDE.getId()) {
                inclusiveSumOfTax += item.SumOfTax;
            }
        }

        amount = UnitUtils.decimal2(amount);
        consume = UnitUtils.decimal2(consume);
        forDiscount = UnitUtils.decimal2(forDiscount);
        sumOfTax = UnitUtils.decimal2(sumOfTax);
        exclusiveSumOfTax = UnitUtils.decimal2(exclusiveSumOfTax);
        inclusiveSumOfTax = UnitUtils.decimal2(inclusiveSumOfTax);

        double promoteDiscountAmount = param.promoteActive == null ? 0 : param.promoteActive.totalDiscount;
        mTaxRateItemList = CommUtils.parseToTaxRateItemList(taxRateItemMap);

        // With a manual wipe-zero, the amount due is consume - discounts - wipe-zero - promotion +
        // excluded tax. For example, 100 - 10 - 0.5 - 5 + 3 = 87.5.
        if (mIsUseReduceMantissa) {
            mReceivables = UnitUtils.decimal2(consume - forDiscount - mReduceMantissa - promoteDiscountAmount + exclusiveSumOfTax);
        } else {
            // Otherwise the raw amount goes through the store's reduce rule. The gap becomes the
            // wipe-zero and is handed back to the strategy, so the lines reflect it. For example,
            // a raw 87.5 reduced to 87 gives a wipe-zero of 0.5.
            double receivables = UnitUtils.decimal2(consume - forDiscount - promoteDiscountAmount + exclusiveSumOfTax);
            mReceivables = CommUtils.getReduceReceivables(receivables);
            mReduceMantissa = UnitUtils.decimal2(receivables - mReceivables);
            param.billReduceMantissa = mReduceMantissa;
            StrategyContext.calculateReduceMantissa(param);
        }
        updatePromoteView();
        mTotalCountText.setText(ResUtils.getString(R.string.goods_count_fmt, ParseUtils.parseDouble(amount)));
        // The subtotal excludes price-included tax, so the tax shown under it is not counted
        // twice.
        mSubtotalText.setText(ParseUtils.decimal2(consume - inclusiveSumOfTax));
        mSubtotalLayout.setVisibility(consume > 0 ? View.VISIBLE : View.GONE);
        mTaxText.setText(ParseUtils.decimal2(sumOfTax));
        mTaxLayout.setVisibility(CommonConfigCache.taxRateSwitch() && sumOfTax > 0 ? View.VISIBLE : View.GONE);
        mTaxText.setTextColor(getResources().getColor(CheckUtils.isEmpty(mTaxRateItemList) ? R.color.comm_black : R.color.colorPrimary));
        mTaxText.setOnClickListener(CheckUtils.isEmpty(mTaxRateItemList) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTaxDetailDialog(mTaxRateItemList);
            }
        });
        mSingleDiscountText.setText(CommUtils.getDiscountAmountText(singleDiscountAmount));
        mSingleDiscountLayout.setVisibility(singleDiscountAmount != 0 ? View.VISIBLE : View.GONE);
        mMemberDiscountText.setText(CommUtils.getDiscountAmountText(memberDiscountAmount));
        mMemberDiscountLayout.setVisibility(memberDiscountAmount != 0 ? View.VISIBLE : View.GONE);
        mCategoryDiscountText.setText(CommUtils.getDiscountAmountText(categoryDiscountAmount));
        mCategoryDiscountLayout.setVisibility(categoryDiscountAmount != 0 ? View.VISIBLE : View.GONE);
        mDiscountIndexText.setText(ResUtils.getString(R.string.bill_discount_index_format,
                mBillDiscountRate == 1 ? "" : ParseUtils.parseDouble(mBillDiscountRate * 100) + "%"));
        mDiscountText.setText(CommUtils.getDiscountAmountText(billDiscountAmount));
        // The bill discount and wipe-zero rows stay visible while their switch is on, even at
        // zero, so the user can tap them to set a value.
        mDiscountLayout.setVisibility(billDiscountAmount != 0 || CommonConfigCache.billDiscountSwitch() ? View.VISIBLE : View.GONE);
        mWipeZeroText.setText(CommUtils.getDiscountAmountText(mReduceMantissa));
        mWipeZeroLayout.setVisibility(mReduceMantissa != 0 || CommonConfigCache.reduceMantissaSwitch() ? View.VISIBLE : View.GONE);
        mTotalConsumeText.setText(ResUtils.getString(R.string.send_bill_format2, ParseUtils.decimal2(mReceivables)));
        mReceivablesText.setText(ParseUtils.decimal2(mReceivables));
        // This recomputes root panel visibility after updatePromoteView has set it. The final rule
        // ignores promotions and looks at the single and category discounts and the three panel
        // switches.
        mDiscountRootLayout.setVisibility(singleDiscountAmount != 0 || categoryDiscountAmount != 0 || isShowDiscountRootLayout() ? View.VISIBLE : View.GONE);
        showOrderListView(!mMenuOrderListAdapter.isEmpty());
        mMenuOrderListAdapter.notifyDataSetChanged();

        PesManager.getInstance().ledDisplayTotal(ParseUtils.decimal2(mReceivables));
        JunRongDisplayManager.getInstance().ledDisplayTotal(ParseUtils.decimal2(mReceivables));
        GuestDisplayManager.getInstance().showTotal(mReceivables);

        // Read RFID tag ids are dropped once no RFID goods remain, so those tags can be read
        // again.
        if (mMenuOrderListAdapter.isEmpty() || !hasRFIDGoods) {
            mOrderUidList.clear();
            SDLRFIDManager.getInstance().clearInventoryReadUid();
        }

        // An emptied order releases the relation seller button. Without quick hang, it also
        // detaches from any obtained bill and gets a fresh bill id.
        if (mMenuOrderListAdapter.isEmpty()) {
            updateRelationSellerButton();
            if (!CommonConfigCache.quickHangBillSwitch()) {
                cleanObtainBillData();
            }
        }
        // The snapshot is rebuilt every time from the param's results and the new receivable, then
        // sent to the secondary presentation and kept for onStart.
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

    /**
     * Lists one row per tax group, showing the type name, the rate as a percentage (for example
     * 0.06 as 6%) and the tax amount.
     */
    private void showTaxDetailDialog(List<TaxRateItem> taxRateItemList) {
        List<ListDialog.Item> list = Lists.newArrayList();
        for (TaxRateItem item : taxRateItemList) {
            String text = ResUtils.getString(R.string.tax_item_format,
                    TaxTypeEnum.getNameById(item.type),
                    ParseUtils.parseDouble(item.rate * 100) + "%",
                    ParseUtils.decimal2(item.amount));
            list.add(new ListDialog.Item(text));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.goods_tax_detail);
        dialog.setData(list);
        dialog.show();
    }

    /**
     * True when any of the bill discount, wipe-zero or receivable switches is on; this keeps the
     * discount panel visible even with no discounts applied.
     */
    private boolean isShowDiscountRootLayout() {
        return CommonConfigCache.billDiscountSwitch() || CommonConfigCache.reduceMantissaSwitch() || CommonConfigCache.totalReceivableSwitch();
    }

    /**
     * Shows the promotion row only when promotions apply, and shows the switch button only when
     * there is more than one to choose from. The row's text is refreshed only while a promotion is
     * current.
     */
    private void updatePromoteView() {
        List<PromoteActiveVo> list = mPromoteActiveList;
        mDiscountRootLayout.setVisibility(CheckUtils.isEmpty(list) && !isShowDiscountRootLayout() ? View.GONE : View.VISIBLE);
        mPromoteLayout.setVisibility(CheckUtils.isEmpty(list) ? View.GONE : View.VISIBLE);
        mPromoteButton.setVisibility(CheckUtils.isEmpty(list) ? View.INVISIBLE : (list.size() == 1 ? View.INVISIBLE : View.VISIBLE));
        if (mCurrentPromoteActive != null) {
            updatePromoteText(mCurrentPromoteActive);
        }
    }

    private void updatePromoteText(PromoteActiveVo promoteActive) {
        mPromoteIndex.setTextHtml(ResUtils.getString(R.string.preferential_format, promoteActive.name));
        mPromoteText.setText("-" + ParseUtils.decimal2(promoteActive.totalDiscount));
    }

    /**
     * Lists each applicable promotion with its discount. Picking one forces it through a single
     * recompute, then lets later recomputes go back to the strategy's own choice.
     */
    private void showPromoteActiveSelectDialog() {
        if (CheckUtils.isEmpty(mPromoteActiveList)) {
            return;
        }
        List<ListDialog.Item> list = Lists.newArrayList();
        for (PromoteActiveVo active : mPromoteActiveList) {
            list.add(new ListDialog.Item(Html.fromHtml(ResUtils.getString(R.string.select_preferential_format,
                    active.name, ParseUtils.decimal2(active.totalDiscount)))));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_preferential);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentPromoteActive = mPromoteActiveList.get(position);
                mIsSelectPromoteActive = true;
                updateTotalConsume();
                mIsSelectPromoteActive = false;
            }
        }).show();
    }

    /**
     * Overflow menu whose item ids 0 to 4 match the positions checked in the click handler, so
     * reordering the items means updating both.
     */
    private void doMenuClick() {
        PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(0, R.string.hang_bill);
        dialog.addItem(1, R.string.obtain_bill);
        dialog.addItem(2, R.string.clean);
        dialog.addItem(3, R.string.open_money_box);
        dialog.addItem(4, R.string.update_menu_data);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showHangBillConfirmDialog();
                } else if (position == 1) {
                    if (!mMenuOrderListAdapter.isEmpty()) {
                        showObtainBillConfirmDialog();
                    } else {
                        doObtainBillClick();
                    }
                } else if (position == 2) {
                    doCleanClick();
                } else if (position == 3) {
                    doOpenMoneyBoxMenuClick();
                } else if (position == 4) {
                    startUpdateMenuData();
                }
            }
        });
        dialog.showAsDropDown(mMenuButton);
    }

    /**
     * Offers to hang the current order before obtaining another bill; continuing obtains without
     * hanging.
     */
    private void showObtainBillConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle("温馨提醒");
        dialog.setContentText("已有下单商品，是否先挂单？");
        dialog.setLeftButton("先挂单");
        dialog.setRightButton("继续取单");
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHangBillConfirmDialog();
            }
        }).setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doObtainBillClick();
            }
        }).show();
    }

    /**
     * Refuses to hang an empty bill or one holding counting card lines. With quick hang on, it
     * hangs at once with no table name and no print. Otherwise it asks for a name, prefilled from
     * the obtained bill's table, and offers to print.
     */
    private void showHangBillConfirmDialog() {
        if (CheckUtils.isEmpty(mBillItemList)) {
            ToastUtils.show(R.string.please_select_goods);
            return;
        }
        if (hasCountingCardGoods()) {
            ToastUtils.show(R.string.hang_bill_counting_card_error);
            return;
        }

        if (CommonConfigCache.quickHangBillSwitch()) {
            doHangBillClick("", false);
            return;
        }

        final HangBillConfirmDialog dialog = new HangBillConfirmDialog(mActivity);
        dialog.setText(mBill != null && !CheckUtils.isEmpty(mBill.TableFullName) ? mBill.TableFullName : "");
        dialog.setOnOkButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doHangBillClick(dialog.getText(), false);
            }
        });
        dialog.setOnPrintButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doHangBillClick(dialog.getText(), true);
            }
        });
        dialog.show();
    }

    /**
     * Downloads menu data with a blocking loading indicator, then reloads the screen's data on
     * success; on failure the error message is shown.
     */
    private void startUpdateMenuData() {
        LogUtils.d("startUpdateMenuData enter...");
        mActivity.showLoading();
        mApiController.startMenuDataDownload(new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("startUpdateMenuData onSuccess...");
                mActivity.dismissLoading();
                ToastUtils.show(R.string.operate_success);
                startQueryData();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> failedList, MException e) {
                LogUtils.d("startUpdateData onFailed..." + e.getMessage());
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The unprinted-bill flag is checked again when the hint dialog closes, so the error banner
     * goes away once the bills are printed.
     */
    private void doPrintErrorLayoutClick() {
        new PrintErrorHintDialog(mActivity, CommUtils.getMenuLeftRate())
                .setOnDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCheckPrintError();
                    }
                })
                .show();
    }

    /**
     * Resets the bill to a fresh empty state: member, commission users, bar code, obtained bill,
     * order lines, counting cards, wipe-zero, snapshot and RFID reads. Lines are cleared before
     * the totals are recomputed, so totals, displays and the OrderBean show zero. Menu selection
     * markers are reset after that.
     */
    protected void doCleanClick() {
        mMember = null;
        mCommissionDefaultUserList = null;
        mBarCode = "0";
        updateMemberView(null);
        cleanObtainBillData();
        mMenuOrderListAdapter.clear();
        mCountingCardMap.clear();
        mReduceMantissa = 0;
        mOrderBean = null;
        mOrderUidList.clear();
        SDLRFIDManager.getInstance().clearInventoryReadUid();
        updateVisibilityView();
        updateRelationSellerButton();
        updateTotalConsume();
        for (MenuVo menuVo : mSelectedMenuMap.values()) {
            menuVo.isSelect = false;
            menuVo.selectCount = 0;
        }
        mSelectedMenuMap.clear();
        mMenuListAdapter.notifyDataSetChanged();
        mSelectedBillItemMap.clear();
        mBillBarCodeText.setVisibility(View.INVISIBLE);
    }

    /**
     * Detaches from any obtained bill and starts a new bill id, restoring the default left title.
     */
    private void cleanObtainBillData() {
        mLeftTitleText.setText(getLeftTitleTextRes());
        mBillID = IdUtils.newId();
        mBill = null;
    }

    protected int getLeftTitleTextRes() {
        return ResTemplate.left_title_text.resId();
    }

    /**
     * Runs the shared checkout preflight, then performs the bill work off the main thread. On
     * success it chooses how the bar code is set. Clothing stores and stores with the bar code
     * switch off go straight to checkout. Auto bar code stores fill the code in. Others ask for it
     * with the keypad.
     */
    @Override
    protected void doSendClick() {
        mActivity.showLoading(false);
        if (mReceivables < 0) {
            ToastUtils.show(R.string.receivable_less_0);
            mActivity.dismissLoading();
            return;
        }
        if (!CommUtils.checkDateSync(mActivity)) {
            mActivity.dismissLoading();
            return;
        }
        if (mMenuOrderListAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            mActivity.dismissLoading();
            return;
        }

        if (mMenuOrderListAdapter.getCount() > 200) {
            ToastUtils.show(R.string.max_bill_goods_count_error);
            mActivity.dismissLoading();
            return;
        }

        if (!checkCountingCardEnoughCount()) {
            mActivity.dismissLoading();
            return;
        }

        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // An obtained bill is hung again under a new id with the current lines, rate
                    // and wipe-zero, after its old hang is deleted. mBill.BillID and mBillID are
                    // then pointed at the new id, which parseToCheckoutBillVo uses.
                    if (mBill != null && !CommonConfigCache.quickHangBillSwitch()) {
                        mBillController.deleteHangBill(mBill.BillID, LoginManager.getInstance().getUserID());
                        BillHangVo billHangVo = new BillHangVo();
                        billHangVo.BillID = IdUtils.newId();
                        billHangVo.billItemList = Lists.newArrayList(mBillItemList);
                        billHangVo.devId = DeviceUtils.devId;
                        billHangVo.UserID = LoginManager.getInstance().getUserID();
                        billHangVo.discountRate = mBillDiscountRate;
                        billHangVo.ReduceMantissa = mReduceMantissa;
                        billHangVo.isPrint = false;
                        billHangVo.TableFullName = mBill.TableFullName;
                        mBillController.hangBill(billHangVo);
                        mBill.BillID = billHangVo.BillID;
                        mBillID = billHangVo.BillID;
                    }
                    // Stock is checked last; a shortage raises an exception whose message appears
                    // as a toast, and checkout does not start.
                    mMenuQueryController.checkMenuStockEnough(mBillItemList);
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
                if (StoreCache.isClothingBusinessType() || !CommonConfigCache.barCodeSwitch()) {
                    startCheckout();
                } else {
                    if (CommonConfigCache.isAutoBarCodeType()) {
                        // An obtained bill keeps the code it already has. A new bill, or one still
                        // at "0", takes the last auto code.
                        if (mBill == null || "0".equals(mBarCode)) {
                            mBarCode = AutoBarCodeManager.getInstance().getLastBarCode();
                        }
                        startCheckout();
                    } else {
                        showBarCodeInputDialog();
                    }
                }
            }
        });
    }

    /**
     * Same preflight and re-hang as doSendClick, but it never asks for a bar code: it fills in an
     * auto code when applicable and always launches cash checkout.
     */
    private void doQuickCashCheckoutClick() {
        mActivity.showLoading(false);
        if (mReceivables < 0) {
            ToastUtils.show(R.string.receivable_less_0);
            mActivity.dismissLoading();
            return;
        }
        if (!CommUtils.checkDateSync(mActivity)) {
            mActivity.dismissLoading();
            return;
        }
        if (mMenuOrderListAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            mActivity.dismissLoading();
            return;
        }

        if (mMenuOrderListAdapter.getCount() > 200) {
            ToastUtils.show(R.string.max_bill_goods_count_error);
            mActivity.dismissLoading();
            return;
        }

        if (!checkCountingCardEnoughCount()) {
            mActivity.dismissLoading();
            return;
        }

        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    if (mBill != null && !CommonConfigCache.quickHangBillSwitch()) {
                        mBillController.deleteHangBill(mBill.BillID, LoginManager.getInstance().getUserID());
                        BillHangVo billHangVo = new BillHangVo();
                        billHangVo.BillID = IdUtils.newId();
                        billHangVo.billItemList = Lists.newArrayList(mBillItemList);
                        billHangVo.devId = DeviceUtils.devId;
                        billHangVo.UserID = LoginManager.getInstance().getUserID();
                        billHangVo.discountRate = mBillDiscountRate;
                        billHangVo.ReduceMantissa = mReduceMantissa;
                        billHangVo.isPrint = false;
                        billHangVo.TableFullName = mBill.TableFullName;
                        mBillController.hangBill(billHangVo);
                        mBill.BillID = billHangVo.BillID;
                        mBillID = billHangVo.BillID;
                    }
                    mMenuQueryController.checkMenuStockEnough(mBillItemList);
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
                if (!StoreCache.isClothingBusinessType() && CommonConfigCache.barCodeSwitch()) {
                    if (CommonConfigCache.isAutoBarCodeType()) {
                        if (mBill == null || "0".equals(mBarCode)) {
                            mBarCode = AutoBarCodeManager.getInstance().getLastBarCode();
                        }
                    }
                }
                startAutoCashCheckout();
            }
        });
    }

    /**
     * Passes when the order or the card map is empty. Otherwise every remembered card must cover
     * its uses, and the first card that falls short shows its name. Cards of use type 5 use the
     * second message format.
     */
    protected boolean checkCountingCardEnoughCount() {
        if (mMenuOrderListAdapter.isEmpty() || CheckUtils.isEmpty(mCountingCardMap)) {
            return true;
        }
        for (String id : mCountingCardMap.keySet()) {
            CountingCard card = mCountingCardMap.get(id);
            if (!isEnoughCount(card)) {
                String message = ResUtils.getString(card.useType == 5
                        ? R.string.counting_card_not_enough_format2 : R.string.counting_card_not_enough_format, card.cardName);
                ToastUtils.show(message);
                return false;
            }
        }
        return true;
    }

    /**
     * Cards of use type 3 always pass. Others need unUsedTimes of at least the locally recorded
     * uses plus the uses on this order. For example, 3 left with 1 recorded and 2 on the order
     * passes, while 3 on the order fails.
     */
    private boolean isEnoughCount(CountingCard card) {
        if (card.useType == 3) {
            return true;
        }
        int localUsingCount = getLocalCountingCardCount(card);
        int usingCount = getUsingCountingCardCount(card);
        return card.unUsedTimes >= (localUsingCount + usingCount);
    }

    /**
     * A lookup exception counts as zero local uses, so the check then depends on the order's own
     * uses only.
     */
    private int getLocalCountingCardCount(CountingCard card) {
        try {
            return mCountingCardController.getLocalCountingCardCount(card.cardId);
        } catch (MException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sums countingCardUseCount over order lines tied to this card's id.
     */
    private int getUsingCountingCardCount(CountingCard card) {
        int count = 0;
        List<BillItemVo> billItemList = mMenuOrderListAdapter.getList();
        for (BillItemVo item : billItemList) {
            if (CheckUtils.isEquals(item.countingCardId, card.cardId)) {
                count += item.countingCardUseCount;
            }
        }
        return count;
    }

    /**
     * Prefills the current code. Each OK stores the typed code, including an empty one, then
     * closes and checks out.
     */
    protected void showBarCodeInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_grade);
        dialog.setOkButton(R.string.pay);
        dialog.setNumber(String.valueOf(mBarCode));
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBarCode = dialog.getNumber();
                dialog.dismiss();
                startCheckout();
            }
        }).show();
    }

    /**
     * Uses the obtained bill's id or a new one, and copies the counting cards. It reverses a copy
     * of mBillItemList, so the checkout bill gets the reversed order while the screen's list is
     * untouched. The latest OrderBean and member travel with it.
     */
    protected CheckoutBillVo parseToCheckoutBillVo() {
        String BillID = mBill == null ? IdUtils.newId() : mBill.BillID;
        List<CountingCard> countingCardList = CheckUtils.isEmpty(mCountingCardMap) ? null : Lists.newArrayList(mCountingCardMap.values());
        List<BillItemVo> billItemList = Lists.newArrayList(mBillItemList);
        Collections.reverse(billItemList);
        CheckoutBillVo checkoutBillVo = CheckoutBillBuilder.build(BillID, mReduceMantissa, mBillDiscountRate, mBarCode,
                mCurrentPromoteActive, billItemList, mSellerUser, mBillDiscountConfig, countingCardList);
        checkoutBillVo.orderBean = mOrderBean;
        checkoutBillVo.member = mMember;
        return checkoutBillVo;
    }

    /**
     * Asks the print controller in the background whether any bill waits to be printed; an
     * exception counts as none, which hides the error banner.
     */
    private void startCheckPrintError() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    return mPrintController.hasPrintBill(null);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isError) {
                mPrintErrorLayout.setVisibility(isError ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }


    /**
     * Hangs the current order under mBillID, or a new id when that is empty, with its lines, rate,
     * wipe-zero, table name, member and commission users. Success cleans the screen, and quick
     * hang mode also shows the assigned number in a centered toast.
     */
    protected void doHangBillClick(final String tableFullName, final boolean isPrint) {
        if (CommonConfigCache.quickHangBillSwitch()) {
            // With quick hang on, an obtained bill keeps its table id as its number. Anything else
            // takes the last auto bar code.
            mBarCode = mBill == null || CheckUtils.isEmpty(mBill.TableID)
                    ? AutoBarCodeManager.getInstance().getLastBarCode() : mBill.TableID;
        }
        mActivity.showLoading();
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    BillHangVo billHangVo = new BillHangVo();
                    billHangVo.BillID = CheckUtils.isEmpty(mBillID) ? IdUtils.newId() : mBillID;
                    billHangVo.billItemList = Lists.newArrayList(mBillItemList);
                    billHangVo.devId = DeviceUtils.devId;
                    billHangVo.UserID = LoginManager.getInstance().getUserID();
                    billHangVo.discountRate = mBillDiscountRate;
                    billHangVo.ReduceMantissa = mReduceMantissa;
                    billHangVo.isPrint = isPrint;
                    billHangVo.barCode = mBarCode;
                    billHangVo.TableFullName = tableFullName;
                    billHangVo.member = mMember;
                    billHangVo.commissionDefaultUserList = mCommissionDefaultUserList;
                    mBillController.hangBill(billHangVo);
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
                    return;
                }
                if (CommonConfigCache.quickHangBillSwitch()) {
                    ToastUtils.showCenter(String.format("已挂单：%s号", mBarCode));
                }
                doCleanClick();
            }
        }.execute();
    }

    /**
     * Takes a number without ordering: it hangs an empty bill flagged to print its obtain code
     * under the last auto bar code. Quick hang mode shows the number afterwards.
     */
    protected void doObtainCodeClick() {
        final String barCode = AutoBarCodeManager.getInstance().getLastBarCode();
        mActivity.showLoading();
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    BillHangVo billHangVo = new BillHangVo();
                    billHangVo.BillID = IdUtils.newId();
                    billHangVo.devId = DeviceUtils.devId;
                    billHangVo.UserID = LoginManager.getInstance().getUserID();
                    billHangVo.isPrintObtainCode = true;
                    billHangVo.barCode = barCode;
                    mBillController.hangBill(billHangVo);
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
                    return;
                }
                if (CommonConfigCache.quickHangBillSwitch()) {
                    ToastUtils.showCenter(String.format("已取号：%s号", barCode));
                }
            }
        }.execute();
    }

    /**
     * True if any order line came from a counting card, identified by goodsType "countingCard" as
     * set in buildMenu.
     */
    private boolean hasCountingCardGoods() {
        List<BillItemVo> billItemList = mMenuOrderListAdapter.getList();
        for (BillItemVo item : billItemList) {
            if (CheckUtils.isEquals(item.goodsType, "countingCard")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Quick hang mode uses the second obtain dialog; both route delete and obtain to the same
     * handlers.
     */
    private void doObtainBillClick() {
        if (CommonConfigCache.quickHangBillSwitch()) {
            ObtainBill2Dialog dialog = new ObtainBill2Dialog(mActivity);
            dialog.setTitle(R.string.obtain_bill);
            dialog.show();
            dialog.setOnObtainBillListener(new ObtainBill2Dialog.OnObtainBillListener() {
                @Override
                public void onDelete(BillVo billVo) {
                    handleObtainBillDelete(billVo);
                }

                @Override
                public void onObtain(BillVo billVo) {
                    handleObtainBill(billVo);
                }
            });
        } else {
            ObtainBillDialog dialog = new ObtainBillDialog(mActivity);
            dialog.setTitle(R.string.obtain_bill);
            dialog.show();
            dialog.setOnObtainBillListener(new ObtainBillDialog.OnObtainBillListener() {
                @Override
                public void onDelete(BillVo billVo) {
                    handleObtainBillDelete(billVo);
                }

                @Override
                public void onObtain(BillVo billVo) {
                    handleObtainBill(billVo);
                }
            });
        }
    }

    /**
     * Deleting the bill currently on screen also wipes the screen, so no lines are left pointing
     * at a removed bill.
     */
    private void handleObtainBillDelete(BillVo billVo) {
        mLeftTitleText.setText(getLeftTitleTextRes());
        if (CheckUtils.isEquals(billVo.BillID, mBillID)) {
            doCleanClick();
        }
    }

    /**
     * Loads a hung bill in place of the current order, taking its id, rate, wipe-zero, lines and
     * member, and recalculating totals. Commission users are restored from the bill. Menu
     * selection markers are rebuilt from the loaded lines.
     */
    private void handleObtainBill(BillVo billVo1) {
        LogUtils.d("----------------billId:" + billVo1.BillID);
        mLeftTitleText.setText(R.string.choose);
        mBillID = billVo1.BillID;
        mBill = billVo1;
        mBillDiscountRate = mBill.DiscountRate;
        mReduceMantissa = mBill.ReduceMantissa;
        mMenuOrderListAdapter.clear();
        if (!CheckUtils.isEmpty(billVo1.billItemList)) {
            mMenuOrderListAdapter.addAll(billVo1.billItemList);
        }
        mMember = mBill.member;
        updateMemberView(mMember);
        updateTotalConsume();
        mCommissionDefaultUserList = null;
        updateCommissionDefaultUser();
        updateRelationSellerButton();
        mSelectedBillItemMap.clear();
        if (!mSelectedMenuMap.isEmpty()) {
            for (MenuVo menuVo : mSelectedMenuMap.values()) {
                menuVo.isSelect = false;
                menuVo.selectCount = 0;
            }
            mSelectedMenuMap.clear();
        }
        // Each line marks its menu as selected and adds one to its count. A menu no longer found
        // gets a placeholder entry, so the count is still kept. Lines are indexed by MenuID and
        // price code, and a repeated key keeps the last line.
        if (!mMenuOrderListAdapter.isEmpty()) {
            List<BillItemVo> list = mMenuOrderListAdapter.getList();
            for (BillItemVo item : list) {
                MenuVo menuVo = mSelectedMenuMap.get(item.MenuID);
                if (menuVo == null) {
                    menuVo = getMenuVo(item.MenuTypeID, item.MenuID);
                    if (menuVo == null) {
                        menuVo = new MenuVo();
                        menuVo.MenuID = item.MenuID;
                    }
                    menuVo.isSelect = false;
                    menuVo.selectCount = 0;
                    mSelectedMenuMap.put(menuVo.MenuID, menuVo);
                }
                menuVo.isSelect = true;
                menuVo.selectCount++;
                mSelectedBillItemMap.put(item.MenuID + "_" + item.menuUnitPriceCode, item);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Quick hang mode shows the bill's number padded to three digits, for example "7" as
        // "007", followed by the hint text.
        if (CommonConfigCache.quickHangBillSwitch()) {
            mBarCode = mBill.TableID;
            mBillBarCodeText.setVisibility(View.VISIBLE);
            mBillBarCodeText.setText(String.format("%03d", ParseUtils.parseInt(mBarCode)) + ResUtils.getString(R.string.bill_code_hint));
        }
    }

    /**
     * Rebuilds the commission users from the bill's JSON. Each user is looked up, marked selected
     * and given the saved specify switch. Users that are missing or fail the lookup are skipped.
     */
    private void updateCommissionDefaultUser() {
        if (mBill == null || CheckUtils.isEmpty(mBill.commissionDefaultUserJson)) {
            return;
        }
        List<CommissionDefaultUser> commissionList = JsonUtils.fromType(mBill.commissionDefaultUserJson,
                new TypeToken<List<CommissionDefaultUser>>() {
                }.getType());
        if (CheckUtils.isEmpty(commissionList)) {
            return;
        }
        List<UserVo> userList = new ArrayList<>();
        for (CommissionDefaultUser entity : commissionList) {
            try {
                UserVo userVo = mUserController.getUserByUserID(entity.UserID);
                if (userVo != null) {
                    userVo.isSelect = true;
                    userVo.specifySwitch = entity.specifySwitch;
                    userList.add(userVo);
                }
            } catch (MException e) {
            }
        }
        mCommissionDefaultUserList = userList;
    }

    /**
     * Queries the bill in the background, treating an exception as no bill. New lines are merged
     * only if the same bill is still on screen; the success toast shows either way.
     */
    private void startQueryBillData(final String billId) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<BillVo>() {
            @Override
            public BillVo doInBackground() {
                try {
                    return mBillQueryController.queryBillVo(billId);
                } catch (MException e) {
                    return null;
                }
            }

            @Override
            public void onPostExecute(BillVo entity) {
                if (entity != null && mBill != null && CheckUtils.isEquals(entity.BillID, mBill.BillID)) {
                    mergeBillItem(entity);
                }
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    /**
     * Adds server lines whose BillItemID the local order lacks; existing lines are not updated or
     * removed.
     */
    private void mergeBillItem(BillVo billVo) {
        Map<String, BillItemVo> map = ParseUtils.parseToStringMap(billVo.billItemList, "BillItemID");
        Map<String, BillItemVo> localMap = ParseUtils.parseToStringMap(mBillItemList, "BillItemID");
        for (BillItemVo item : map.values()) {
            if (!localMap.containsKey(item.BillItemID)) {
                orderMenu(item);
            }
        }
    }

    /**
     * Opens the cash drawer off the main thread. It carries the open-cash-box privilege
     * annotation, and any failure message appears as a toast.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_OPEN_CASH_BOX)
    private void doOpenMoneyBoxMenuClick() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    mPrintController.openMoneyBox();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        }.execute();
    }

    /**
     * Manual checkout. Every launch uses request code 1000, the only code the result listener acts
     * on.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT)
    protected void startCheckout() {
        CheckoutBillVo checkoutBillVo = parseToCheckoutBillVo();
        startActivityForResult(BarCheckoutActivity.class, 1000,
                "KEY_BILL_ID", checkoutBillVo.BillID,
                "KEY_CHECKOUT_BILL", checkoutBillVo);
        setupActivityResultListener();
    }

    /**
     * Automatic checkout carries the scanned code, or null from face checkout, and the auto flag.
     * The result listener clears mIsStartAutoCheckout.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT)
    protected void startAutoCheckout(String externalBarcode) {
        CheckoutBillVo checkoutBillVo = parseToCheckoutBillVo();
        checkoutBillVo.externalBarcode = externalBarcode;
        checkoutBillVo.isAutoCheckout = true;
        startActivityForResult(BarCheckoutActivity.class, 1000,
                "KEY_BILL_ID", checkoutBillVo.BillID,
                "KEY_CHECKOUT_BILL", checkoutBillVo);
        setupActivityResultListener();
    }

    /**
     * Cash checkout only adds the auto cash flag to the same checkout bill and launch.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT)
    protected void startAutoCashCheckout() {
        CheckoutBillVo checkoutBillVo = parseToCheckoutBillVo();
        checkoutBillVo.isAutoCashCheckout = true;
        startActivityForResult(BarCheckoutActivity.class, 1000,
                "KEY_BILL_ID", checkoutBillVo.BillID,
                "KEY_CHECKOUT_BILL", checkoutBillVo);
        setupActivityResultListener();
    }

    /**
     * Stores the new rate and recomputes totals. It carries the bill discount privilege
     * annotation.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void startChangeBillDiscountRate(double discountRate) {
        mBillDiscountRate = discountRate;
        updateTotalConsume();
    }

    /**
     * The flag is raised only for this one recompute, so the typed wipe-zero is honoured once.
     * Later recomputes derive the wipe-zero again from the receivable.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void startChangeReduceMantissa(double reduceMantissa) {
        mReduceMantissa = reduceMantissa;
        mIsUseReduceMantissa = true;
        updateTotalConsume();
        mIsUseReduceMantissa = false;
    }

    /**
     * Print errors posted on the event bus trigger a fresh unprinted-bill check on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrintErrorEvent(PrintErrorEvent event) {
        LogUtils.d("onPrintErrorEvent event:" + event);
        startCheckPrintError();
    }

    /**
     * Connection changes only update the wifi icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        updateNetworkView();
    }

    /**
     * A goods update shows the update banner and starts a menu download at once; the banner stays
     * until one of its two buttons hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsUpdateEvent(GoodsUpdateEvent event) {
        mMenuUpdateLayout.setVisibility(View.VISIBLE);
        startUpdateMenuData();
    }

    /**
     * Shows the event's hint for every bill. New lines are pulled in only when the event concerns
     * the bill currently on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainCodeBillUpdateEvent(ObtainCodeBillUpdateEvent event) {
        ToastUtils.showCenter(event.hintText);
        if (mBill == null || !CheckUtils.isEquals(event.billId, mBill.BillID)) {
            return;
        }
        startQueryBillData(event.billId);
    }
}
