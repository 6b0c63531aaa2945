/*
 * Shows one value-added service of the store as a side dialog with its name, icon, HTML
 * description, two status lines, a main left button, an optional right shortcut button, an
 * optional guide image and an on/off switch. Callers fill it through one of three entry points:
 * setData for the purchase view with its pay options, showTrialView for the free-open view, or
 * showDetailView for details plus the switch. A left-button click either hands off to the trial
 * listener or opens the buy dialog, and it forwards to mOkClickListener only when that purchase
 * succeeded. Switch changes write the matching cached config, post event-bus events so other
 * screens refresh, and for takeout and QR ordering restart or stop the order-manager threads.
 * Every click handler reads mValueAddedServiceConfig, so an entry point must run before the dialog
 * is used.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.SelfOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.entity.StoreSelfOrderConfig;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.controller.manager.QrDishesOrderManager;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.support.eventBus.MainMenuUpdateEvent;
import com.norrilio.support.eventBus.MemberFaceToggleEvent;
import com.norrilio.support.eventBus.QrOrderToggleEvent;
import com.norrilio.support.eventBus.TakeoutToggleEvent;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.ui.activity.MainPhoneBookDishActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.MemberSettingActivity;
import com.norrilio.ui.activity.MenuDepositActivity;
import com.norrilio.ui.activity.MenuRFIDApplianceActivity;
import com.norrilio.ui.activity.PrinterSettingActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

import java.util.List;

public class ValueAddedServicePayDialog extends CustomDialog {
	@ViewId(R.id.mBackButton)
	private View mBackButton;
	@ViewId(R.id.mImageView)
	private ImageView mImageView;
	@ViewId(R.id.mNameText)
	private TextView mNameText;
	@ViewId(R.id.mDescText)
	private MTextView mDescText;
	@ViewId(R.id.mStressText)
	private TextView mStressText;
	@ViewId(R.id.mStress2Text)
	private TextView mStress2Text;
	@ViewId(R.id.mLeftButton)
	private TextView mLeftButton;
	@ViewId(R.id.mRightButton)
	private TextView mRightButton;
	@ViewId(R.id.mOperateGuideLayout)
	private View mOperateGuideLayout;
	@ViewId(R.id.mOperateGuideImage)
	private ImageView mOperateGuideImage;
	@ViewId(R.id.mOpenSwitch)
	private Switch mOpenSwitch;
	
	@Autowired
	private IConfigController mConfigController;
	
	/**
	 * The service currently shown. setData and showTrialView set it, and the click handlers, the
	 * switch listener and the guide image read it at the moment they run.
	 */
	private StoreValueAddedServiceConfigVo mValueAddedServiceConfig;
	/**
	 * Pay options handed on unchanged to the buy dialog. doOkClick refuses to continue when this
	 * list is empty.
	 */
	private List<ValueAddedServiceConfig> mList;
	/**
	 * First entry of mList, or null when the list is empty. It is only read as a guard in
	 * doOkClick.
	 */
	private ValueAddedServiceConfig mPayConfig;
	/**
	 * Set through setOnTrialButtonClickListener. It runs on the free-open path of the left button
	 * and when the store chain free-use confirm dialog is acknowledged.
	 */
	private View.OnClickListener mTrialButtonClickListener;
	
	/**
	 * The four views registered in setupView are the ones onViewClick tells apart. mRightButton
	 * has no branch there; its action comes from the listener that updateRightButton sets.
	 */
	public ValueAddedServicePayDialog(BaseActivity activity) {
		super(activity, ShowType.RIGHT_POP, 0);
		setupView();
	}
	private void setupView() {
		setViewClick(mBackButton, mLeftButton, mRightButton, mOperateGuideLayout);
	}
	
	/**
	 * Fills the two status lines from the service code, and the first matching branch wins. For
	 * example, an opened SMS member balance service shows its expiry date and a remaining-amount
	 * line built from serviceUsedCount; the same service when not opened shows two empty lines.
	 * Data delete shows an available-times line only when serviceUsedCount is at least 1, and tax
	 * and custom money always show nothing.
	 */
	private void updateStressText(TextView view1, TextView view2, StoreValueAddedServiceConfigVo valueAddedServiceConfig) {
		// A single timestamp serves both the date text and the year test on the takeout branch
		// below.
		long serviceTimeout = TimeUtils.get(valueAddedServiceConfig.serviceTimeout);
		if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
			view1.setText(valueAddedServiceConfig.isOpened ? 
					ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			view2.setText(valueAddedServiceConfig.isOpened ? 
					ResUtils.getString(R.string.sms_remain_amount_format, valueAddedServiceConfig.serviceUsedCount) : "");
		} 
		else if (CheckUtils.isOrEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.DATA_DELETE.getCode())) {
			view1.setText(valueAddedServiceConfig.serviceUsedCount >= 1 ? 
					ResUtils.getString(R.string.available_times_format, valueAddedServiceConfig.serviceUsedCount) : "");
			view2.setText("");
		}
		else if (CheckUtils.isOrEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.TAX.getCode())) {
			view1.setText("");
			view2.setText("");
		}
		else if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.TAKEOUT.getCode()) && TimeUtils.getYearLong(serviceTimeout) >= 2099) {
			view1.setText("");
			view2.setText("");
		}
		else if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode())) {
			view1.setText(valueAddedServiceConfig.isOpened ? 
					ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			view2.setText(valueAddedServiceConfig.isOpened ? 
					ResUtils.getString(R.string.main_cashier_number_format, valueAddedServiceConfig.serviceUsedCount) : "");
		}
		else if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.STORE_CHAIN.getCode())) {
			view1.setText(valueAddedServiceConfig.isOpened ? 
					ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			view2.setText(valueAddedServiceConfig.isOpened ? 
					ResUtils.getString(R.string.store_chain_number_fmt, valueAddedServiceConfig.serviceUsedCount) : "");
		}
		else if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode())) {
			view1.setText("");
			view2.setText("");
		}
		else {
			view1.setText(valueAddedServiceConfig.isOpened ? 
					ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			view2.setText("");
		}
	}
	
	/**
	 * Entry point for the purchase view. It stores the service and its options first, then builds
	 * the texts and buttons from them. The left label is renew_or_buy when the service is opened.
	 * When it is not opened, the label is open_service if the service needs no opening and
	 * free_open if it does, and the free_open case is the one onViewClick sends to the trial
	 * listener.
	 */
	public void setData(StoreValueAddedServiceConfigVo valueAddedServiceConfig, List<ValueAddedServiceConfig> list) {
		mValueAddedServiceConfig = valueAddedServiceConfig;
		mList = list;
		// With no pay options, mPayConfig stays null and a later left click only shows the
		// service_not_config toast.
		mPayConfig = CheckUtils.isEmpty(list) ? null : list.get(0);
		mNameText.setText(getNameText(valueAddedServiceConfig));
		
		mDescText.setTextHtml(valueAddedServiceConfig.introduction);
		mImageView.setImageResource(valueAddedServiceConfig.iconResId);

		updateStressText(mStressText, mStress2Text, valueAddedServiceConfig);
		
		// Hidden as a starting state before the product-specific branches and updateRightButton
		// set it.
		mRightButton.setVisibility(View.GONE);
		
		if (valueAddedServiceConfig.isOpened) {
			mLeftButton.setText(R.string.renew_or_buy);
		} else {
			if (!valueAddedServiceConfig.isNeedOpen) {
				mLeftButton.setText(R.string.open_service);
			} else {
				mLeftButton.setText(R.string.free_open);
			}
		}
		
		if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.DATA_DELETE.getCode())) {
			mRightButton.setText(R.string.one_click_delete);
			mRightButton.setVisibility(valueAddedServiceConfig.serviceUsedCount > 0 ? View.VISIBLE : View.GONE);
		}
		else if (CheckUtils.isOrEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.TAX.getCode())) {
			// Tax has no purchase action, so the left button is removed.
			mLeftButton.setVisibility(View.GONE);
		}
		else if (CheckUtils.isOrEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode())) {
			// Custom money keeps the normal purchase flow and only changes its label.
			mLeftButton.setText(R.string.goto_pay);
		}
		
		// These three helpers read mValueAddedServiceConfig rather than the parameter, so the
		// assignment at the top of this method must come first.
		updateRightButton();
		updateGuideImageView();
		updateOpenSwitch();
	}
	/**
	 * The switch appears only for the twelve codes listed below, and its starting state is read
	 * from the cache that owns each setting. For any other code it stays hidden and keeps whatever
	 * checked state it had.
	 */
	private void updateOpenSwitch() {
		if (mValueAddedServiceConfig == null) return;
		mOpenSwitch.setVisibility(View.GONE);
		if (CheckUtils.isOrEquals(mValueAddedServiceConfig.serviceProductCode, 
				ValueAddedServiceProductEnum.TAKEOUT.getCode(), 
				ValueAddedServiceProductEnum.QR_DISHES.getCode(), 
				ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode(), 
				ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode(), 
				ValueAddedServiceProductEnum.TAX.getCode(), 
				ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode(), 
				ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode(), 
				ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode(), 
				ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode(), 
				ValueAddedServiceProductEnum.PURCHASE_MANAGE.getCode(), 
				ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode(), 
				ValueAddedServiceProductEnum.SELF_ORDER.getCode()
		)) {
			mOpenSwitch.setVisibility(View.VISIBLE);
		}
		if (ValueAddedServiceProductEnum.TAKEOUT.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			StoreTakeoutConfig config = TakeoutConfigCache.getTakeoutConfig();
			mOpenSwitch.setChecked(config.enableTakeout);
		}
		else if (ValueAddedServiceProductEnum.QR_DISHES.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			StoreQrDishesOrderConfig config = QrOrderConfigCache.getQrOrderConfig();
			mOpenSwitch.setChecked(config.enableQrOrder);
		}
		else if (ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.weightScaleSwitch());
		}
		else if (ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.rfidApplianceSwitch());
		}
		else if (ValueAddedServiceProductEnum.TAX.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.taxRateSwitch());
		}
		else if (ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.memberFaceSwitch());
		}
		else if (ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.screenAdvertSwitch());
		}
		else if (ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.bilingualTicketSwitch());
		}
		else if (ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.phoneBookSwitch());
		}
		else if (ValueAddedServiceProductEnum.PURCHASE_MANAGE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.purchaseManageSwitch());
		}
		else if (ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(CommonConfigCache.menuDepositSwitch());
		}
		else if (ValueAddedServiceProductEnum.SELF_ORDER.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
			mOpenSwitch.setChecked(SelfOrderConfigCache.openSwitch());
		}
		// The handler checks serviceProductCode when the toggle happens, so it acts on whichever
		// service is shown at that time.
		mOpenSwitch.setOnCheckedChangeListener(new ViewUtils.OnMCheckedChangeListener() {
			@Override
			public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (ValueAddedServiceProductEnum.TAKEOUT.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					updateTakeoutSwitch(isChecked);
				}
				else if (ValueAddedServiceProductEnum.QR_DISHES.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					updateQrOrderSwitch(isChecked);
				}
				else if (ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					updateWeightScaleSwitch(isChecked);
				}
				else if (ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					// Common-config toggles change one field, save through saveCommonConfig, and
					// then post an event where other screens depend on it. RFID, phone book,
					// purchase management, menu deposit and self order refresh the main menu,
					// member face pay posts its own event, and tax and bilingual ticket post none.
					StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
					config.rfidApplianceSwitch = isChecked;
					saveCommonConfig(config);
					EventBusUtils.post(new MainMenuUpdateEvent());
				}
				else if (ValueAddedServiceProductEnum.TAX.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
					config.taxRateSwitch = isChecked;
					saveCommonConfig(config);
				}
				else if (ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
					config.memberFaceSwitch = isChecked;
					saveCommonConfig(config);
					EventBusUtils.post(new MemberFaceToggleEvent());
				}
				else if (ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					updateScreenAdvertSwitch(isChecked);
				}
				else if (ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
					config.bilingualTicketSwitch = isChecked;
					saveCommonConfig(config);
				}
				else if (ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
					config.phoneBookSwitch = isChecked;
					saveCommonConfig(config);
					EventBusUtils.post(new MainMenuUpdateEvent());
				}
				else if (ValueAddedServiceProductEnum.PURCHASE_MANAGE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
					config.purchaseManageSwitch = isChecked;
					saveCommonConfig(config);
					EventBusUtils.post(new MainMenuUpdateEvent());
				}
				else if (ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
					config.menuDepositSwitch = isChecked;
					saveCommonConfig(config);
					EventBusUtils.post(new MainMenuUpdateEvent());
				}
				else if (ValueAddedServiceProductEnum.SELF_ORDER.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
					// Self order keeps its flag as an int in its own cache. It is saved through
					// SelfOrderConfigCache rather than the config controller.
					StoreSelfOrderConfig config = SelfOrderConfigCache.getData();
					config.openSwitch = BooleanEnum.toInt(isChecked);
					SelfOrderConfigCache.save(config);
					EventBusUtils.post(new MainMenuUpdateEvent());
				}
			}
		});
	}
	/**
	 * Saves the flag, then shows or hides the ad image on the presentation screen at once. Because
	 * saveCommonConfig only prints failures, the screen changes even when the save failed.
	 */
	private void updateScreenAdvertSwitch(boolean isChecked) {
		StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
		config.screenAdvertSwitch = isChecked;
		saveCommonConfig(config);
		if (isChecked) {
			PresentationManager.getInstance().showAdImageView(false);
		} else {
			PresentationManager.getInstance().hideAdImageView();
		}
	}
	/**
	 * Prints and swallows MException, so callers continue with their events and side effects
	 * whatever the save result.
	 */
	private void saveCommonConfig(StoreCommonConfig config) {
		try {
			mConfigController.saveCommonConfig(config);
		} catch (MException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike the other switches, a save failure here is shown to the user, and the guest display
	 * access and the menu refresh are skipped.
	 */
	private void updateWeightScaleSwitch(boolean isChecked) {
		StoreCommonConfig scc = CommonConfigCache.getStoreCommonConfig();
		scc.weightScaleSwitch = isChecked;
		try {
			mConfigController.saveCommonConfig(scc);
		} catch (MException e) {
			ToastUtils.show(e.getMessage());
			return;
		}
		
		// Reached only after a successful save.
		UsbSerialManager.getInstance().accessGuestDisplay();
		
		// 主页菜单刷新
		EventBusUtils.post(new MainMenuUpdateEvent());
	}
	/**
	 * Saves the QR ordering flag, tells listeners, then sets the auto-confirm thread from the
	 * cached autoConfirm setting. The thread state follows that setting alone and does not depend
	 * on isChecked.
	 */
	private void updateQrOrderSwitch(boolean isChecked) {
		StoreQrDishesOrderConfig config = QrOrderConfigCache.getQrOrderConfig();
		config.enableQrOrder = isChecked;
		try {
			mConfigController.saveQrOrderConfig(config);
		} catch (MException e) {
			e.printStackTrace();
		}
		
		EventBusUtils.post(new QrOrderToggleEvent());
		checkQrOrderAutoConfirm();
	}
	private void checkQrOrderAutoConfirm() {
		boolean isTurnQrOrderAutoConfirmOn = QrOrderConfigCache.autoConfirm();
		if (isTurnQrOrderAutoConfirmOn) {
			QrDishesOrderManager.getInstance().startAutoConfirmThread();
		}
		else {
			QrDishesOrderManager.getInstance().stopAutoConfirmThread();
		}
	}
	/**
	 * Saves the takeout flag, tells listeners, then brings the takeout threads in line with the
	 * autoConfirm and autoMakeMealSwitch values held in the same config object.
	 */
	private void updateTakeoutSwitch(boolean isChecked) {
		StoreTakeoutConfig config = TakeoutConfigCache.getTakeoutConfig();
		config.enableTakeout = isChecked;
		try {
			mConfigController.saveTakeoutConfig(config);
		} catch (MException e) {
			e.printStackTrace();
		}
		
		EventBusUtils.post(new TakeoutToggleEvent());
		checkAutoConfirm(config);
		checkAutoMakeMeal(config);
	}
	/**
	 * Keeps the two takeout threads in opposite states. With auto confirm on, orders are confirmed
	 * by the thread and the media thread is stopped; with it off, the confirm thread stops and the
	 * media thread starts.
	 */
	private void checkAutoConfirm(StoreTakeoutConfig config) {
		boolean isTurnAutoConfirmOn = BooleanEnum.toBoolean(config.autoConfirm);
		if (isTurnAutoConfirmOn) {
			TakeoutOrderManager.getInstance().startAutoConfirmTakeoutThread();
			TakeoutOrderManager.getInstance().stopPlayTakeoutMediaThread();
		} else {
			TakeoutOrderManager.getInstance().stopAutoConfirmTakeoutThread();
			TakeoutOrderManager.getInstance().startPlayTakeoutMediaThread();
		}
	}
	/**
	 * The auto make-meal thread runs exactly when the config flag converts to true.
	 */
	private void checkAutoMakeMeal(StoreTakeoutConfig config) {
		boolean isAutoMakeMealSwitchOn = BooleanEnum.toBoolean(config.autoMakeMealSwitch);
		if (isAutoMakeMealSwitchOn) {
			TakeoutOrderManager.getInstance().startAutoMakeMealTakeoutThread();
		} else {
			TakeoutOrderManager.getInstance().stopAutoMakeMealTakeoutThread();
		}
	}
	/**
	 * The shortcut button is visible only when the service is opened and its code is one of the
	 * thirteen listed below. Each of those codes has a branch in the click handler that opens the
	 * matching settings screen, so a hidden button is never left without a destination.
	 */
	private void updateRightButton() {
		boolean isHidden = false;
		if (mValueAddedServiceConfig.isOpened && CheckUtils.isOrEquals(mValueAddedServiceConfig.serviceProductCode, 
				ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode(), 
				ValueAddedServiceProductEnum.TAKEOUT.getCode(), 
				ValueAddedServiceProductEnum.QR_DISHES.getCode(), 
				ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode(), 
				ValueAddedServiceProductEnum.MULTI_LANGUAGE.getCode(), 
				ValueAddedServiceProductEnum.TAX.getCode(), 
				ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode(), 
				ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode(), 
				ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode(), 
				ValueAddedServiceProductEnum.STORE_CHAIN.getCode(), 
				ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode(), 
				ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode(), 
				ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode()
				)) {
			isHidden = false;
		} else {
			isHidden = true;
		}
		mRightButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page keys are passed as extras to the target activity and must keep these
				// exact values.
				if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
					String page = "PAGE_SMS_NOTIFY";
					mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE", page);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.TAKEOUT.getCode())) {
					String page = "PAGE_SETTING_TAKEOUT";
					mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE", page);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.QR_DISHES.getCode())) {
					String page = "PAGE_SETTING_QR_ORDER";
					mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE", page);
				}
				else if (CheckUtils.isOrEquals(mValueAddedServiceConfig.serviceProductCode, 
						ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode(), 
						ValueAddedServiceProductEnum.MULTI_LANGUAGE.getCode(), 
						ValueAddedServiceProductEnum.TAX.getCode()
						)) {
					String page = "PAGE_SETTING_COMMON";
					mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE", page);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode())) {
					// Member face pay is the one case that uses MemberSettingActivity and passes a
					// tag under KEY_TAG instead of a page under KEY_PAGE.
					String tag = "TAG_MEMBER_BASE_SETTING";
					mActivity.startActivity(MemberSettingActivity.class, "KEY_TAG", tag);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode())) {
					String page = "PAGE_SCREEN_ADVERT";
					mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE", page);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode())) {
					mActivity.startActivity(PrinterSettingActivity.class);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.STORE_CHAIN.getCode())) {
					String page = "PAGE_STORE_CHAIN";
					mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE", page);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode())) {
					mActivity.startActivity(MainPhoneBookDishActivity.class);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode())) {
					mActivity.startActivity(MenuRFIDApplianceActivity.class);
				}
				else if (CheckUtils.isEquals(mValueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode())) {
					mActivity.startActivity(MenuDepositActivity.class);
				}
			}
		});
	}
	/**
	 * Only SMS member balance adds the country dialling code to the name; for example, serviceName
	 * "SMS" with countryCode "44" gives "SMS (+44)".
	 */
	private String getNameText(StoreValueAddedServiceConfigVo valueAddedServiceConfig) {
		if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
			return String.format("%s (+%s)", valueAddedServiceConfig.serviceName, valueAddedServiceConfig.countryCode);
		} else {
			return valueAddedServiceConfig.serviceName;
		}
	}
	/**
	 * Builds the label for one pay option. Count-type options show serviceUsedCount, using pieces
	 * for SMS and times for everything else. Other options show their validity: -1 means forever,
	 * and month, year and day pick their own format. For example, a period of 3 with unit "month"
	 * formats month_format2 with 3, and an unknown unit gives an empty string.
	 */
	private String getNameText(ValueAddedServiceConfig valueAddedServiceConfig) {
		if (CheckUtils.isEquals(valueAddedServiceConfig.serviceType, "count")) {
			if (CheckUtils.isEquals(valueAddedServiceConfig.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
				return ResUtils.getString(R.string.pieces_format, valueAddedServiceConfig.serviceUsedCount);
			} else {
				return ResUtils.getString(R.string.count_format, valueAddedServiceConfig.serviceUsedCount);
			}
		} else {
			if (valueAddedServiceConfig.serviceValidityPeriod == -1) {
				return ResUtils.getString(R.string.forever);
			} else {
				if (CheckUtils.isEquals(valueAddedServiceConfig.servicePeriodUnit, "month")) {
					return ResUtils.getString(R.string.month_format2, valueAddedServiceConfig.serviceValidityPeriod);
				} else if (CheckUtils.isEquals(valueAddedServiceConfig.servicePeriodUnit, "year")) {
					return ResUtils.getString(R.string.year_format, valueAddedServiceConfig.serviceValidityPeriod);
				} else if (CheckUtils.isEquals(valueAddedServiceConfig.servicePeriodUnit, "day")) {
					return ResUtils.getString(R.string.day_format2, valueAddedServiceConfig.serviceValidityPeriod);
				} else {
					return "";
				}
			}
		}
	}
	@Override
	protected int getContentView() {
		return R.layout.dialog_value_added_service_pay;
	}
	/**
	 * Back closes the dialog, and the guide layout opens the guide for the current service.
	 */
	@Override
	protected void onViewClick(View v) {
		if (v == mBackButton) {
			dismiss();
		}
		else if (v == mLeftButton) {
			// 未开通且需开通的服务走试用流程
			if (!mValueAddedServiceConfig.isOpened && mValueAddedServiceConfig.isNeedOpen) {
				if (mTrialButtonClickListener != null) {
					mTrialButtonClickListener.onClick(v);
				}
				// Returns even when no trial listener is set, so the purchase flow never starts
				// for a service that still needs opening.
				return;
			}
			
			// Opened services, and unopened ones that need no opening, go to the purchase flow.
			doOkClick();
		}
		else if (v == mOperateGuideLayout) {
			doOperateGuideClick();
		}
	}
	/**
	 * Shows a loading state and asks the server for free-use options of the store chain service,
	 * always using the CN country id. Both callbacks dismiss the loading state first. A failed
	 * result toasts the server message, an empty list toasts not_found_store_chain_service, and
	 * otherwise the first option goes to the confirm dialog.
	 */
	private void startQueryStoreChainFreeUseServiceConfig() {
		mActivity.showLoading(false);
		Api.getValueAddedServiceFreeConfigList(StoreCache.getStoreId(), ValueAddedServiceProductEnum.STORE_CHAIN.getCode(), CountryCodeEnum.CN.getId(), new OnApiCallback<ValueAddedServiceConfigListRsp>() {
			@Override
			public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
				mActivity.dismissLoading();
				if (ResultHelper.isFailed(rsp)) {
					ToastUtils.show(rsp.message);
					return;
				}
				if (CheckUtils.isEmpty(rsp.data)) {
					ToastUtils.show(R.string.not_found_store_chain_service);
					return;
				}
				showStoreChainFreeUseConfirmDialog(rsp.data.get(0));
			}
			@Override
			public void onFailed(MException e) {
				mActivity.dismissLoading();
				ToastUtils.show(e.getMessage());
			}
		});
	}
	/**
	 * Shows a non-cancellable notice with one OK button, whose text is built from the option's
	 * count and period label. Pressing OK runs the trial listener.
	 */
	private void showStoreChainFreeUseConfirmDialog(ValueAddedServiceConfig valueAddedServiceConfig) {
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		String msg = ResUtils.getString(R.string.store_chain_free_use_format, String.valueOf(valueAddedServiceConfig.serviceUsedCount), getNameText(valueAddedServiceConfig));
		dialog.setTitle(msg);
		dialog.setUseSingleLeftButton();
		dialog.setLeftButton(R.string.ok);
		dialog.setCancelable(false);
		dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTrialButtonClickListener != null) {
					mTrialButtonClickListener.onClick(v);
				}
			}
		}).show();
	}
	private void doOperateGuideClick() {
		// The guide layout is visible only when guideType is non-empty, so a click here always has
		// a guide type to show.
		GuideManager.getInstance().showGuide(mActivity, mValueAddedServiceConfig.guideType, false);
	}
	/**
	 * Fills the free-open view. updateStressText uses the parameter directly, but
	 * mValueAddedServiceConfig must be assigned before updateGuideImageView, which reads the
	 * field. mList, mPayConfig and the switch are left unchanged. The free_open label is text
	 * only; the click route still depends on isOpened and isNeedOpen.
	 */
	public void showTrialView(StoreValueAddedServiceConfigVo valueAddedServiceConfig) {
		mNameText.setText(valueAddedServiceConfig.serviceName);
		mDescText.setTextHtml(valueAddedServiceConfig.introduction);
		mImageView.setImageResource(valueAddedServiceConfig.iconResId);
		
		updateStressText(mStressText, mStress2Text, valueAddedServiceConfig);
		
		mValueAddedServiceConfig = valueAddedServiceConfig;
		mLeftButton.setText(R.string.free_open);
		mRightButton.setVisibility(View.GONE);
		
		updateGuideImageView();
	}
	/**
	 * An empty guideType hides the whole guide row. Otherwise the row shows the guide image
	 * resource from the service.
	 */
	private void updateGuideImageView() {
		if (CheckUtils.isEmpty(mValueAddedServiceConfig.guideType)) {
			mOperateGuideLayout.setVisibility(View.GONE);
		} else {
			mOperateGuideLayout.setVisibility(View.VISIBLE);
			mOperateGuideImage.setImageResource(mValueAddedServiceConfig.guideImageResId);
		}
	}
	/**
	 * Builds on the trial view, then removes the left button and recomputes the right button and
	 * the switch. This overrides the GONE that showTrialView set on the right button.
	 */
	public void showDetailView(StoreValueAddedServiceConfigVo valueAddedServiceConfig) {
		showTrialView(valueAddedServiceConfig);
		mLeftButton.setVisibility(View.GONE);
		updateRightButton();
		updateOpenSwitch();
	}
	public void setOnTrialButtonClickListener(View.OnClickListener l) {
		mTrialButtonClickListener = l;
	}
	/**
	 * Both guards show the same toast. Because setData derives mPayConfig from mList, an empty
	 * list fails the first check.
	 */
	private void doOkClick() {
		if (mPayConfig == null) {
			ToastUtils.show(R.string.service_not_config);
			return;
		}
		if (CheckUtils.isEmpty(mList)) {
			ToastUtils.show(R.string.service_not_config);
			return;
		}
		
		final ServiceValueAddedServiceBuyDialog dialog = new ServiceValueAddedServiceBuyDialog(mActivity);
		dialog.setData(mValueAddedServiceConfig, mList);
		dialog.show();
		// The buy dialog reports its result only after it closes. mOkClickListener is told only
		// when isBuySuccess is true, so a cancelled or failed purchase leaves the caller unaware.
		dialog.setOnDismissListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isBuySuccess = dialog.isBuySuccess();
				if (!isBuySuccess) return;
				
				if (mOkClickListener != null) {
					mOkClickListener.onClick(v);
				}
			}
		});
	}
}
