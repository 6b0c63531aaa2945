/*
 * Settings screen for ordering by QR code: it loads the stored QR order config from
 * QrOrderConfigCache, mirrors it into switches, labels and show/hide rules, and writes edits
 * straight back. onStart calls startQueryData, which fills the views through updateView and only
 * then attaches one shared checked-change listener to the switches. Switch toggles, numeric keypad
 * dialogs and list dialogs each change the single mQrDishesOrderConfig object in place and then
 * call startSaveData. That method saves through IConfigController, posts a QrOrderToggleEvent and
 * starts or stops the auto-confirm thread. Print count lives in local preferences, and busy times
 * are read from the cache rather than from the edited config.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.PackageFeeRuleEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.entity.QrOrderBusyTime;
import com.norrilio.controller.manager.QrDishesOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.support.eventBus.QrOrderToggleEvent;
import com.norrilio.ui.activity.MenuPackageFeeSettingActivity;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.OrderDishesQrCodeObtainDialog;
import com.norrilio.ui.dialog.QrOrderBusyTimeSettingDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * Every handler below reads or writes mQrDishesOrderConfig, so it relies on updateView having
 * assigned that field before any tap or toggle reaches it.
 */
public class MainSettingQrDishesOrderFragment extends BaseFragment {
    @Autowired
    private IConfigController mConfigController;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mQrOrderSwitch)
    private Switch mQrOrderSwitch;
    @ViewId(R.id.mQrOrderText)
    private TextView mQrOrderText;
    @ViewId(R.id.mQrOrderHintText)
    private TextView mQrOrderHintText;
    @ViewId(R.id.mQrOrderContentLayout)
    private View mQrOrderContentLayout;
    @ViewId(R.id.mObtainQrCodeButton)
    private View mObtainQrCodeButton;
    @ViewId(R.id.mObtainQrCodeHintText)
    private TextView mObtainQrCodeHintText;
    @ViewId(R.id.mAutoConfirmSwitch)
    private Switch mAutoConfirmSwitch;
    @ViewId(R.id.mAutoConfirmHintText)
    private TextView mAutoConfirmHintText;
    @ViewId(R.id.mShutDownConfirmSwitch)
    private Switch mShutDownConfirmSwitch;
    @ViewId(R.id.mOnlinePaySwitch)
    private Switch mOnlinePaySwitch;
    @ViewId(R.id.mOnlinePayHintText)
    private TextView mOnlinePayHintText;
    @ViewId(R.id.mOnlinePayLayout)
    private View mOnlinePayLayout;
    @ViewId(R.id.mCashOnDeliverySwitch)
    private Switch mCashOnDeliverySwitch;
    @ViewId(R.id.mCashOnDeliveryLayout)
    private View mCashOnDeliveryLayout;
    @ViewId(R.id.mPackageFeeSwitch)
    private Switch mPackageFeeSwitch;
    @ViewId(R.id.mPackageFeeRuleLayout)
    private View mPackageFeeRuleLayout;
    @ViewId(R.id.mPackageFeeRuleText)
    private TextView mPackageFeeRuleText;
    @ViewId(R.id.mPackageFeeFixAmountLayout)
    private View mPackageFeeFixAmountLayout;
    @ViewId(R.id.mPackageFeeFixAmountText)
    private TextView mPackageFeeFixAmountText;
    @ViewId(R.id.mPackageFeePieceLayout)
    private View mPackageFeePieceLayout;
    @ViewId(R.id.mPackageFeePieceNumberText)
    private TextView mPackageFeePieceNumberText;
    @ViewId(R.id.mPackageFeePieceAmountText)
    private TextView mPackageFeePieceAmountText;
    @ViewId(R.id.mDeliveryFeeSwitch)
    private Switch mDeliveryFeeSwitch;
    @ViewId(R.id.mDeliveryFeeAmountLayout)
    private View mDeliveryFeeAmountLayout;
    @ViewId(R.id.mDeliveryFeeAmountText)
    private TextView mDeliveryFeeAmountText;
    @ViewId(R.id.mDeliveryFeeFreeLayout)
    private View mDeliveryFeeFreeLayout;
    @ViewId(R.id.mDeliveryFeeFreeSwitch)
    private Switch mDeliveryFeeFreeSwitch;
    @ViewId(R.id.mDeliveryFeeFreeAmountLayout)
    private View mDeliveryFeeFreeAmountLayout;
    @ViewId(R.id.mDeliveryFeeFreeAmountText)
    private TextView mDeliveryFeeFreeAmountText;
    @ViewId(R.id.mStockVerifySwitch)
    private Switch mStockVerifySwitch;
    @ViewId(R.id.mOrderPushDeviceLayout)
    private View mOrderPushDeviceLayout;
    @ViewId(R.id.mOrderPushDeviceText)
    private TextView mOrderPushDeviceText;
    @ViewId(R.id.mOrderPushDeviceHintText)
    private View mOrderPushDeviceHintText;
    @ViewId(R.id.mAutoConfirmDeviceLayout)
    private View mAutoConfirmDeviceLayout;
    @ViewId(R.id.mAutoConfirmDeviceText)
    private TextView mAutoConfirmDeviceText;
    @ViewId(R.id.mMemberRegisterSwitch)
    private Switch mMemberRegisterSwitch;
    @ViewId(R.id.mMemberPrepaidSwitch)
    private Switch mMemberPrepaidSwitch;
    @ViewId(R.id.mStartShippingPriceSwitch)
    private Switch mStartShippingPriceSwitch;
    @ViewId(R.id.mStartShippingAmountLayout)
    private View mStartShippingAmountLayout;
    @ViewId(R.id.mStartShippingAmountText)
    private TextView mStartShippingAmountText;

    @ViewId(R.id.mPackageFeeMenuLayout)
    private View mPackageFeeMenuLayout;
    @ViewId(R.id.mPrintCountLayout)
    private View mPrintCountLayout;
    @ViewId(R.id.mPrintCountText)
    private TextView mPrintCountText;
    @ViewId(R.id.mBusyTimeLayout)
    private View mBusyTimeLayout;
    @ViewId(R.id.mBusyTimeText)
    private TextView mBusyTimeText;
    @ViewId(R.id.mTakeNoStartText)
    private TextView mTakeNoStartText;

    /**
     * The config object being edited, taken from QrOrderConfigCache in updateView; handlers change
     * its fields in place and hand the same object to startSaveData, so it stays the one source
     * for the visibility helpers.
     */
    private StoreQrDishesOrderConfig mQrDishesOrderConfig;

    /**
     * Runs once for the layout; it sets fixed texts and hides rows by store type, while the
     * config-driven values are filled later from onStart.
     */
    @Override public void setupView(View view) {
        LogUtils.d("setupView enter...");

        mTitleText.setText(ResTemplate.qr_order.resId());
        mQrOrderText.setText(ResTemplate.qr_order.resId());
        mQrOrderHintText.setText(ResTemplate.qr_dishes_order_hint.resId());
        mAutoConfirmHintText.setText(ResTemplate.auto_confirm_hint.resId());
        mOnlinePayHintText.setText(ResTemplate.online_pay_hint.resId());
        mObtainQrCodeHintText.setText(ResTemplate.get_qrcode_hint.resId());

        // These are the views whose taps onViewClick dispatches on; a view added to onViewClick
        // must also be listed here.
        setViewClick(mObtainQrCodeButton, mPackageFeeRuleLayout, mPackageFeeFixAmountText, mPackageFeePieceNumberText,
                mPackageFeePieceAmountText, mDeliveryFeeAmountText, mDeliveryFeeFreeAmountText,
                mOrderPushDeviceLayout, mAutoConfirmDeviceLayout, mStartShippingAmountText, mPackageFeeMenuLayout,
                mPrintCountLayout, mBusyTimeLayout, mTakeNoStartText);

        // Online pay rows apply only to the table business type; updateView also disables the
        // switch in that case, so it cannot be changed even if shown.
        if (!StoreCache.isTableBusinessType()) {
            mOnlinePayLayout.setVisibility(View.GONE);
            mOnlinePayHintText.setVisibility(View.GONE);
        }

        // With a single main device there is nothing to choose, so both device pickers and the
        // push hint are hidden.
        if (!StoreCache.isMultiMainDevice()) {
            mOrderPushDeviceLayout.setVisibility(View.GONE);
            mOrderPushDeviceHintText.setVisibility(View.GONE);
            mAutoConfirmDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one listener shared by all twelve switches and tells them apart by reference; each
     * branch updates one config field and any matching visibility, then a single save runs for
     * every toggle.
     */
    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener checkedChangeListener =
                new ViewUtils.OnMCheckedChangeListener() {
                    @Override public void onMCheckedChanged(CompoundButton view, boolean isChecked) {

                        if (view == mQrOrderSwitch) {
                            // Turning QR ordering off hides the whole settings block below the
                            // master switch, but the other values are kept and saved unchanged.
                            mQrDishesOrderConfig.enableQrOrder = isChecked;
                            mQrOrderContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                        } else if (view == mAutoConfirmSwitch) {
                            mQrDishesOrderConfig.autoConfirm = isChecked;

                        } else if (view == mOnlinePaySwitch) {
                            mQrDishesOrderConfig.onlinePay = isChecked;

                        } else if (view == mShutDownConfirmSwitch) {
                            // Unlike the three boolean fields above, these flags are stored as
                            // ints, so BooleanEnum.toInt converts the switch state before
                            // assignment.
                            mQrDishesOrderConfig.shutDownConfirm = BooleanEnum.toInt(isChecked);

                        } else if (view == mPackageFeeSwitch) {
                            mQrDishesOrderConfig.packageFeeSwitch = BooleanEnum.toInt(isChecked);
                            // The rule row and the fix, piece and menu rows depend on this switch,
                            // so the visibility has to be recomputed after the field changes.
                            updatePackageFeeView();

                        } else if (view == mDeliveryFeeSwitch) {
                            mQrDishesOrderConfig.shippingFeeSwitch = BooleanEnum.toInt(isChecked);
                            updateDeliveryFeeView();

                        } else if (view == mDeliveryFeeFreeSwitch) {
                            // The free-delivery amount row is shown only when both this switch and
                            // the delivery fee switch are on; updateDeliveryFeeView combines the
                            // two.
                            mQrDishesOrderConfig.shippingFeeFreeSwitch = BooleanEnum.toInt(isChecked);
                            updateDeliveryFeeView();

                        } else if (view == mStockVerifySwitch) {
                            mQrDishesOrderConfig.stockVerifySwitch = BooleanEnum.toInt(isChecked);

                        } else if (view == mMemberRegisterSwitch) {
                            mQrDishesOrderConfig.memberRegisterSwitch = BooleanEnum.toInt(isChecked);

                        } else if (view == mMemberPrepaidSwitch) {
                            mQrDishesOrderConfig.memberPrepaidSwitch = BooleanEnum.toInt(isChecked);

                        } else if (view == mStartShippingPriceSwitch) {
                            mQrDishesOrderConfig.startShippingPriceSwitch = BooleanEnum.toInt(isChecked);
                            // The amount row is tied directly to this switch; the stored
                            // startShippingPrice is kept when the switch goes off.
                            mStartShippingAmountLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                        } else if (view == mCashOnDeliverySwitch) {
                            mQrDishesOrderConfig.cashOnDeliverySwitch = BooleanEnum.toInt(isChecked);
                        }

                        // Saves after every branch, including a toggle that matches none of the
                        // switches; the whole config object is written, not just the changed
                        // field.
                        startSaveData(mQrDishesOrderConfig);
                    }
                };
        // Attached after updateView has set the initial states, so on the first call loading the
        // stored values does not run the save path.
        mQrOrderSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mAutoConfirmSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mOnlinePaySwitch.setOnCheckedChangeListener(checkedChangeListener);
        mShutDownConfirmSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mPackageFeeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mDeliveryFeeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mDeliveryFeeFreeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mStockVerifySwitch.setOnCheckedChangeListener(checkedChangeListener);
        mMemberRegisterSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mMemberPrepaidSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mStartShippingPriceSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mCashOnDeliverySwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * The config is reloaded from the cache each time the fragment starts, so changes made
     * elsewhere, such as on the menu package fee screen, show on return.
     */
    @Override public void onStart() {
        super.onStart();
        LogUtils.d("onStart enter...");
        startQueryData();
    }

    @Override public int getContentViewRes() {
        return R.layout.fragment_main_setting_qr_dishes_order;
    }

    /**
     * Dispatch on view identity; each target here must also be registered through setViewClick in
     * setupView.
     */
    @Override protected void onViewClick(View view) {
        if (view == mObtainQrCodeButton) {
            doObtainQrCodeButtonClick();

        } else if (view == mPackageFeeRuleLayout) {
            showPackageFeeRuleSelectDialog();

        } else if (view == mPackageFeeFixAmountText) {
            showPackageFeeFixAmountInputDialog();

        } else if (view == mPackageFeePieceNumberText) {
            showPackageFeePieceNumberInputDialog();

        } else if (view == mPackageFeePieceAmountText) {
            showPackageFeePieceAmountInputDialog();

        } else if (view == mDeliveryFeeAmountText) {
            showDeliveryFeeAmountInputDialog();

        } else if (view == mDeliveryFeeFreeAmountText) {
            showDeliveryFeeFreeAmountInputDialog();

        } else if (view == mOrderPushDeviceLayout) {
            showOrderPushDeviceSelectDialog();

        } else if (view == mAutoConfirmDeviceLayout) {
            showAutoConfirmDeviceSelectDialog();

        } else if (view == mStartShippingAmountText) {
            showStartShippingAmountInputDialog();

        } else if (view == mPackageFeeMenuLayout) {
            // Per-menu package fees are edited on a separate screen; nothing is saved from here.
            startActivity(MenuPackageFeeSettingActivity.class);

        } else if (view == mPrintCountLayout) {
            showPrintCountSelectDialog();

        } else if (view == mBusyTimeLayout) {
            showBusyTimeSettingDialog();

        } else if (view == mTakeNoStartText) {
            doTakeNoStartClick();
        }
    }

    /**
     * Asks for the starting take-number of the day as an integer of up to six digits; zero or a
     * negative value is refused with a toast and the config is left unchanged.
     */
    private void doTakeNoStartClick() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.take_no_start);
        dialog.setMaxLength(6);
        dialog.setNumber("");
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Empty input goes through ParseUtils.parseInt; any result not above zero takes
                // the refusal branch below.
                int number = ParseUtils.parseInt(dialog.getNumber());
                if (number <= 0) {
                    ToastUtils.show(R.string.take_no_start_low_0);
                    return;
                }
                // The field, its label and the save are updated together only after validation
                // passes.
                mQrDishesOrderConfig.daySeqStart = number;
                mTakeNoStartText.setText(String.valueOf(number));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Busy periods are parsed from the cached config's JSON busyTimeArray, not from
     * mQrDishesOrderConfig, and handed to the dialog to edit.
     */
    private void showBusyTimeSettingDialog() {
        List<QrOrderBusyTime> dataList = JsonUtils.fromType(QrOrderConfigCache.getQrOrderConfig().busyTimeArray,
                new TypeToken<List<QrOrderBusyTime>>() {
                }.getType());

        QrOrderBusyTimeSettingDialog dialog = new QrOrderBusyTimeSettingDialog(mActivity);
        dialog.setTitle(R.string.qr_order_busy_time);
        dialog.setData(dataList);
        // On OK this fragment only re-reads the cache to refresh the label; it does not write busy
        // times itself.
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                updateBusyTimeView();
            }
        }).show();
    }

    /**
     * Builds the busy time label from the cached JSON list; an empty list is shown as all day.
     */
    private void updateBusyTimeView() {
        List<QrOrderBusyTime> dataList = JsonUtils.fromType(QrOrderConfigCache.getQrOrderConfig().busyTimeArray,
                new TypeToken<List<QrOrderBusyTime>>() {
                }.getType());
        if (CheckUtils.isEmpty(dataList)) {
            mBusyTimeText.setText(R.string.all_day);
            return;
        }

        // Each period is written as start~end followed by a semicolon, and the last semicolon is
        // cut off: periods 11:00 to 13:00 and 17:00 to 19:00 give "11:00~13:00;17:00~19:00".
        String busyTimeText = "";
        for (QrOrderBusyTime item : dataList) {
            busyTimeText += String.format("%s~%s;", item.start, item.end);
        }
        busyTimeText = busyTimeText.substring(0, busyTimeText.length() - 1);
        mBusyTimeText.setText(busyTimeText);
    }


    /**
     * Offers print counts 1 to 5, each item keyed by its own number so the click handler can read
     * the count back from the item.
     */
    private void showPrintCountSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (int i = 1; i <= 5; i++) {
            itemList.add(new ListDialog.Item(String.valueOf(i)).setKey(i));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_print_number);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int data = itemList.get(position).key;
                // The count goes to shared preferences under QR_ORDER_PRINT_COUNT instead of the
                // config, so it is not part of startSaveData and is not followed by the toggle
                // event.
                SPUtils.putInt(null, "QR_ORDER_PRINT_COUNT", data);
                mPrintCountText.setText(String.valueOf(data));
            }
        }).show();
    }

    /**
     * The auto-confirm device can only be one of the devices listed in pushDeviceArray; with none
     * selected a toast asks for a push device first.
     */
    private void showAutoConfirmDeviceSelectDialog() {
        // StoreDeviceCache resolves the JSON list of device numbers held in the config into device
        // records.
        List<StoreDevice> dataList = StoreDeviceCache.getList(mQrDishesOrderConfig.pushDeviceArray);
        if (CheckUtils.isEmpty(dataList)) {
            ToastUtils.show(R.string.first_select_push_device);
            return;
        }

        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreDevice item : dataList) {
            itemList.add(new ListDialog.Item(item.devName).setData(item));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_auto_confirm_device);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreDevice data = (StoreDevice) itemList.get(position).data;
                // The device number is stored as a string, the same form used in pushDeviceArray.
                mQrDishesOrderConfig.autoConfirmDevice = String.valueOf(data.devNum);
                updateAutoConfirmDeviceView(mQrDishesOrderConfig.autoConfirmDevice);
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Lists every cached store device; picking one replaces the push device selection through
     * updateOrderPushDeviceArray.
     */
    private void showOrderPushDeviceSelectDialog() {
        List<StoreDevice> dataList = StoreDeviceCache.getList();
        if (CheckUtils.isEmpty(dataList)) {
            ToastUtils.show(R.string.device_list_null);
            return;
        }

        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreDevice item : dataList) {
            itemList.add(new ListDialog.Item(item.devName).setData(item));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_push_device);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreDevice data = (StoreDevice) itemList.get(position).data;
                // The tapped item carries its StoreDevice in data, set when the item list was
                // built.
                updateOrderPushDeviceArray(data);
            }
        }).show();
    }

    /**
     * Selecting a push device always leaves exactly one entry in pushDeviceArray; any earlier
     * devices are dropped.
     */
    private void updateOrderPushDeviceArray(StoreDevice device) {
        List<String> deviceNumList = Lists.newArrayList(String.valueOf(device.devNum));
        // 推送设备同时设为自动接单设备
        mQrDishesOrderConfig.autoConfirmDevice = String.valueOf(device.devNum);
        // The list is stored as a JSON array of number strings, the format updatePushDeviceView
        // and StoreDeviceCache.getList read back.
        mQrDishesOrderConfig.pushDeviceArray = JsonUtils.to(deviceNumList);
        updatePushDeviceView(mQrDishesOrderConfig.pushDeviceArray);
        startSaveData(mQrDishesOrderConfig);
    }

    /**
     * Turns the JSON list of device numbers into a readable label, using each device's name when
     * the cache knows it and the raw number otherwise.
     */
    private void updatePushDeviceView(String deviceNumArray) {
        // The label is cleared first so that an empty or unparsable list leaves it blank instead
        // of showing the previous value.
        mOrderPushDeviceText.setText("");

        List<String> deviceNumList = JsonUtils.fromType(deviceNumArray, new TypeToken<List<String>>() {
        }.getType());
        if (CheckUtils.isEmpty(deviceNumList)) {
            return;
        }

        String deviceName = "";
        // Entries are joined with "、" and the final separator is cut off: numbers "3" and "5",
        // with only 3 named Cashier, give "Cashier、5".
        for (String item : deviceNumList) {
            String name = StoreDeviceCache.getNameByNum(item);
            if (!CheckUtils.isEmpty(name)) {
                item = name;
            }
            deviceName += item + "、";
        }
        deviceName = deviceName.substring(0, deviceName.length() - 1);
        mOrderPushDeviceText.setText(deviceName);
    }

    /**
     * Amount of an order above which delivery is free; up to eight characters with a decimal
     * point, and only values above zero are accepted.
     */
    private void showDeliveryFeeFreeAmountInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Empty input is parsed by ParseUtils.parseDouble, and any result of zero or less
                // is refused with a toast, leaving the config as it was.
                double number = ParseUtils.parseDouble(dialog.getNumber());
                if (number <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                mQrDishesOrderConfig.shippingFeeFreeAmount = number;
                // The label is shown through ParseUtils.decimal2, the same formatting updateView
                // uses, while the config keeps the unformatted double.
                mDeliveryFeeFreeAmountText.setText(ParseUtils.decimal2(number));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Minimum order price for delivery, entered and checked the same way as the other amounts; the
     * value is kept even while its switch is off.
     */
    private void showStartShippingAmountInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                double number = ParseUtils.parseDouble(dialog.getNumber());
                if (number <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                mQrDishesOrderConfig.startShippingPrice = number;
                mStartShippingAmountText.setText(ParseUtils.decimal2(number));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Delivery fee amount; same input rules, and the saved value is shown only while the delivery
     * fee switch is on.
     */
    private void showDeliveryFeeAmountInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                double number = ParseUtils.parseDouble(dialog.getNumber());
                if (number <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                mQrDishesOrderConfig.shippingFeeAmount = number;
                mDeliveryFeeAmountText.setText(ParseUtils.decimal2(number));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Fee charged per batch of pieces under the piece rule; it pairs with packageFeePieceNumber
     * below.
     */
    private void showPackageFeePieceAmountInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                double number = ParseUtils.parseDouble(dialog.getNumber());
                if (number <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                mQrDishesOrderConfig.packageFeePieceAmount = number;
                mPackageFeePieceAmountText.setText(ParseUtils.decimal2(number));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Integer piece count of up to four digits for the piece rule; no decimal point is enabled
     * here, unlike the amount dialogs.
     */
    private void showPackageFeePieceNumberInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_quantity);
        dialog.setMaxLength(4);
        dialog.setNumber("");
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                if (number <= 0) {
                    ToastUtils.show(R.string.quantity_low_0);
                    return;
                }
                mQrDishesOrderConfig.packageFeePieceNumber = number;
                mPackageFeePieceNumberText.setText(String.valueOf(number));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Fixed package fee used when the rule is FIX; same amount rules as the other dialogs.
     */
    private void showPackageFeeFixAmountInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                double number = ParseUtils.parseDouble(dialog.getNumber());
                if (number <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                mQrDishesOrderConfig.packageFeeFixAmount = number;
                mPackageFeeFixAmountText.setText(ParseUtils.decimal2(number));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Lists every PackageFeeRuleEnum value; the chosen rule decides which of the fix, piece or
     * menu rows updatePackageFeeView shows.
     */
    private void showPackageFeeRuleSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (PackageFeeRuleEnum item : PackageFeeRuleEnum.values()) {
            itemList.add(new ListDialog.Item(item.getName()).setData(item));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_package_fee_rule);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PackageFeeRuleEnum data = (PackageFeeRuleEnum) itemList.get(position).data;
                // Only the rule id is stored; the label is later rebuilt from it through
                // PackageFeeRuleEnum.getNameById.
                mQrDishesOrderConfig.packageFeeRule = data.getId();
                mPackageFeeRuleText.setText(data.getName());
                updatePackageFeeView();
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Only opens the QR code dialog; no config field changes here.
     */
    private void doObtainQrCodeButtonClick() {
        new OrderDishesQrCodeObtainDialog(mActivity).show();
    }

    /**
     * Views are filled before the switch listener is attached; swapping these two calls would let
     * the first load trigger saves.
     */
    private void startQueryData() {
        StoreQrDishesOrderConfig config = QrOrderConfigCache.getQrOrderConfig();
        updateView(config);
        setupSwitchView();
    }

    /**
     * Copies every stored setting into the views, including the show/hide rules for the fee and
     * shipping sections.
     */
    private void updateView(StoreQrDishesOrderConfig config) {
        // With no cached config, mQrDishesOrderConfig keeps its previous value and no view is
        // touched.
        if (config == null) {
            return;
        }

        mQrDishesOrderConfig = config;

        // The content block follows the master switch the same way the listener does on a toggle.
        mQrOrderContentLayout.setVisibility(config.enableQrOrder ? View.VISIBLE : View.GONE);
        ViewUtils.setSwitchChecked(mQrOrderSwitch, config.enableQrOrder);
        ViewUtils.setSwitchChecked(mAutoConfirmSwitch, config.autoConfirm);
        ViewUtils.setSwitchChecked(mShutDownConfirmSwitch,
                BooleanEnum.toBoolean(config.shutDownConfirm));

        ViewUtils.setSwitchChecked(mOnlinePaySwitch, config.onlinePay);
        // The switch keeps the stored state but can only be changed by table-business stores.
        mOnlinePaySwitch.setEnabled(StoreCache.isTableBusinessType());
        ViewUtils.setSwitchChecked(mCashOnDeliverySwitch,
                BooleanEnum.toBoolean(config.cashOnDeliverySwitch));
        ViewUtils.setSwitchChecked(mStockVerifySwitch, BooleanEnum.toBoolean(config.stockVerifySwitch));

        ViewUtils.setSwitchChecked(mPackageFeeSwitch, BooleanEnum.toBoolean(config.packageFeeSwitch));
        // The visibility helpers read mQrDishesOrderConfig, so this call must come after the field
        // is assigned above.
        updatePackageFeeView();
        mPackageFeeRuleText.setText(PackageFeeRuleEnum.getNameById(config.packageFeeRule));
        mPackageFeeFixAmountText.setText(ParseUtils.decimal2(config.packageFeeFixAmount));
        mPackageFeePieceNumberText.setText(String.valueOf(config.packageFeePieceNumber));
        mPackageFeePieceAmountText.setText(ParseUtils.decimal2(config.packageFeePieceAmount));

        ViewUtils.setSwitchChecked(mDeliveryFeeSwitch, BooleanEnum.toBoolean(config.shippingFeeSwitch));
        ViewUtils.setSwitchChecked(mDeliveryFeeFreeSwitch, BooleanEnum.toBoolean(config.shippingFeeFreeSwitch));
        updateDeliveryFeeView();
        mDeliveryFeeAmountText.setText(ParseUtils.decimal2(config.shippingFeeAmount));
        mDeliveryFeeFreeAmountText.setText(ParseUtils.decimal2(config.shippingFeeFreeAmount));
        updatePushDeviceView(config.pushDeviceArray);
        updateAutoConfirmDeviceView(config.autoConfirmDevice);

        ViewUtils.setSwitchChecked(mMemberRegisterSwitch, BooleanEnum.toBoolean(config.memberRegisterSwitch));
        ViewUtils.setSwitchChecked(mMemberPrepaidSwitch, BooleanEnum.toBoolean(config.memberPrepaidSwitch));
        ViewUtils.setSwitchChecked(mStartShippingPriceSwitch,
                BooleanEnum.toBoolean(config.startShippingPriceSwitch));
        mStartShippingAmountLayout.setVisibility(BooleanEnum.toBoolean(config.startShippingPriceSwitch) ? View.VISIBLE
                : View.GONE);
        mStartShippingAmountText.setText(ParseUtils.decimal2(config.startShippingPrice));

        // Read from local preferences and defaults to 1 when nothing was stored, matching the
        // smallest choice in the print count dialog.
        mPrintCountText.setText(String.valueOf(SPUtils.getInt(null, "QR_ORDER_PRINT_COUNT", 1)));
        updateBusyTimeView();
        mTakeNoStartText.setText(String.valueOf(config.daySeqStart));
    }

    /**
     * Shows the device name when the cache can resolve the stored number, otherwise the raw stored
     * value.
     */
    private void updateAutoConfirmDeviceView(String autoConfirmDevice) {
        String deviceNum = autoConfirmDevice;
        String name = StoreDeviceCache.getNameByNum(deviceNum);
        if (!CheckUtils.isEmpty(name)) {
            deviceNum = name;
        }
        mAutoConfirmDeviceText.setText(deviceNum);
    }

    /**
     * The fee amount and free-delivery rows follow the delivery fee switch; the free amount row
     * needs both switches on, so turning the fee off hides it whatever the free switch says.
     */
    private void updateDeliveryFeeView() {
        mDeliveryFeeFreeLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeSwitch)
                ? View.VISIBLE : View.GONE);
        mDeliveryFeeAmountLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeSwitch)
                ? View.VISIBLE : View.GONE);
        mDeliveryFeeFreeAmountLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeSwitch)
                && BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeFreeSwitch) ? View.VISIBLE : View.GONE);
    }

    /**
     * With the package fee on, the rule row shows and at most one of the fix, piece or menu rows
     * matches packageFeeRule; with it off, all four rows are hidden.
     */
    private void updatePackageFeeView() {
        mPackageFeeRuleLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch) ?
                View.VISIBLE : View.GONE);
        mPackageFeeFixAmountLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch)
                && mQrDishesOrderConfig.packageFeeRule == PackageFeeRuleEnum.FIX.getId() ? View.VISIBLE : View.GONE);

        mPackageFeePieceLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch)
                && mQrDishesOrderConfig.packageFeeRule == PackageFeeRuleEnum.PIECE.getId() ? View.VISIBLE : View.GONE);

        mPackageFeeMenuLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch)
                && mQrDishesOrderConfig.packageFeeRule == PackageFeeRuleEnum.MENU.getId() ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the whole config, then posts a QrOrderToggleEvent and re-checks the auto-confirm
     * thread; those two steps run only if the save does not throw.
     */
    private void startSaveData(StoreQrDishesOrderConfig config) {
        try {
            mConfigController.saveQrOrderConfig(config);
            EventBusUtils.post(new QrOrderToggleEvent());

            // The decision is made from QrOrderConfigCache, not from the config object just passed
            // in.
            checkQrOrderAutoConfirm();

        } catch (MException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the auto-confirm thread when the cached config has auto-confirm on and stops it
     * otherwise, so it runs after every save whichever setting changed.
     */
    private void checkQrOrderAutoConfirm() {
        if (QrOrderConfigCache.autoConfirm()) {
            QrDishesOrderManager.getInstance().startAutoConfirmThread();
        } else {
            QrDishesOrderManager.getInstance().stopAutoConfirmThread();
        }
    }
}
