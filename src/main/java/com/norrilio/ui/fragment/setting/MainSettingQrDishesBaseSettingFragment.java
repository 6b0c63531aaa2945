/*
 * Shows and edits the store's QR dish-ordering settings: order confirmation, online payment, stock
 * check, member and cash-on-delivery switches, package fee rules, push devices and busy times.
 * Each time the fragment starts, it reads the config from QrOrderConfigCache into
 * mQrDishesOrderConfig and fills every view from it. Only after that does it attach the switch
 * listeners. Every switch toggle, dialog choice or accepted number writes into that one shared
 * object and then calls startSaveData. That method saves the whole object through
 * mConfigController and starts or stops the auto-confirm thread to match the saved setting.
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
import com.norrilio.ui.activity.MenuPackageFeeSettingActivity;
import com.norrilio.ui.activity.base.BaseSettingActivity;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.OrderDishesQrCodeObtainDialog;
import com.norrilio.ui.dialog.QrOrderBusyTimeSettingDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

public class MainSettingQrDishesBaseSettingFragment extends BaseFragment {
    @ViewId(R.id.mObtainQrCodeButton)
    private View mObtainQrCodeButton;
    @ViewId(R.id.mAutoConfirmSwitch)
    private Switch mAutoConfirmSwitch;
    @ViewId(R.id.mOnlinePaySwitch)
    private Switch mOnlinePaySwitch;
    @ViewId(R.id.mShutDownConfirmSwitch)
    private Switch mShutDownConfirmSwitch;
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
    @ViewId(R.id.mOrderPushDeviceLayout)
    private View mOrderPushDeviceLayout;
    @ViewId(R.id.mOrderPushDeviceHintText)
    private View mOrderPushDeviceHintText;
    @ViewId(R.id.mOrderPushDeviceText)
    private TextView mOrderPushDeviceText;
    @ViewId(R.id.mAutoConfirmDeviceLayout)
    private View mAutoConfirmDeviceLayout;
    @ViewId(R.id.mAutoConfirmDeviceText)
    private TextView mAutoConfirmDeviceText;
    @ViewId(R.id.mStoreInfoLayout)
    private View mStoreInfoLayout;
    @ViewId(R.id.mMemberRegisterSwitch)
    private Switch mMemberRegisterSwitch;
    @ViewId(R.id.mMemberPrepaidSwitch)
    private Switch mMemberPrepaidSwitch;
    @ViewId(R.id.mStockVerifySwitch)
    private Switch mStockVerifySwitch;
    @ViewId(R.id.mCashOnDeliverySwitchSwitch)
    private Switch mCashOnDeliverySwitchSwitch;

    @ViewId(R.id.mAutoConfirmHintText)
    private TextView mAutoConfirmHintText;
    @ViewId(R.id.mOnlinePayHintText)
    private TextView mOnlinePayHintText;
    @ViewId(R.id.mObtainQrCodeHintText)
    private TextView mObtainQrCodeHintText;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mPackageFeeMenuLayout)
    private View mPackageFeeMenuLayout;

    @ViewId(R.id.mBusyTimeLayout)
    private View mBusyTimeLayout;
    @ViewId(R.id.mBusyTimeText)
    private TextView mBusyTimeText;


    @Autowired
    private IConfigController mConfigController;

    /**
     * This is the config being edited, shared by all listeners and dialogs. It is assigned only in
     * updateView, which skips a null config. Every change mutates this object in place and passes
     * the same object to startSaveData.
     */
    private StoreQrDishesOrderConfig mQrDishesOrderConfig;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_qr_dishes_base_setting;
    }

    @Override
    public void setupView(View view) {
        // Only static text, click wiring and device-layout visibility are set here; the config
        // values themselves are loaded later in onStart.
        LogUtils.d("setupView enter...");
        mTitleText.setText(R.string.base_settings);
        mAutoConfirmHintText.setText(ResTemplate.auto_confirm_hint.resId());
        mOnlinePayHintText.setText(ResTemplate.online_pay_hint.resId());
        mObtainQrCodeHintText.setText(ResTemplate.get_qrcode_hint.resId());

        // All of these views route to onViewClick. The switches are left out because they use
        // their own checked-change listener from setupSwitchView.
        setViewClick(mObtainQrCodeButton,
                mPackageFeeRuleLayout,
                mPackageFeeFixAmountText,
                mPackageFeePieceNumberText,
                mPackageFeePieceAmountText,
                mStoreInfoLayout,
                mOrderPushDeviceLayout,
                mAutoConfirmDeviceLayout,
                mBackButton,
                mPackageFeeMenuLayout,
                mBusyTimeLayout);
        // With a single main device there is no choice of push device or auto-confirm device to
        // make, so both rows and the push hint are hidden. They stay reachable in onViewClick but
        // cannot be tapped while gone.
        if (!StoreCache.isMultiMainDevice()) {
            mOrderPushDeviceLayout.setVisibility(View.GONE);
            mOrderPushDeviceHintText.setVisibility(View.GONE);
            mAutoConfirmDeviceLayout.setVisibility(View.GONE);
        }
    }

    private void setupSwitchView() {
        // One listener serves all eight switches and tells them apart by identity. Two fields,
        // autoConfirm and onlinePay, are stored as booleans. The other six are stored as ints
        // through BooleanEnum.toInt. After any branch the whole config is saved.
        ViewUtils.OnMCheckedChangeListener onMCheckedChangeListener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == mAutoConfirmSwitch) {
                    mQrDishesOrderConfig.autoConfirm = isChecked;
                } else if (buttonView == mOnlinePaySwitch) {
                    mQrDishesOrderConfig.onlinePay = isChecked;
                } else if (buttonView == mShutDownConfirmSwitch) {
                    mQrDishesOrderConfig.shutDownConfirm = BooleanEnum.toInt(isChecked);
                } else if (buttonView == mPackageFeeSwitch) {
                    mQrDishesOrderConfig.packageFeeSwitch = BooleanEnum.toInt(isChecked);
                    // The package fee switch also changes which rule and amount rows are visible,
                    // so the view is refreshed before the save.
                    updatePackageFeeView();
                } else if (buttonView == mStockVerifySwitch) {
                    mQrDishesOrderConfig.stockVerifySwitch = BooleanEnum.toInt(isChecked);
                } else if (buttonView == mMemberRegisterSwitch) {
                    mQrDishesOrderConfig.memberRegisterSwitch = BooleanEnum.toInt(isChecked);
                } else if (buttonView == mMemberPrepaidSwitch) {
                    mQrDishesOrderConfig.memberPrepaidSwitch = BooleanEnum.toInt(isChecked);
                } else if (buttonView == mCashOnDeliverySwitchSwitch) {
                    mQrDishesOrderConfig.cashOnDeliverySwitch = BooleanEnum.toInt(isChecked);
                }
                // This runs even when buttonView matches none of the branches, but only the eight
                // switches below register this listener.
                startSaveData(mQrDishesOrderConfig);
            }
        };
        mAutoConfirmSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mOnlinePaySwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mShutDownConfirmSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mPackageFeeSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mStockVerifySwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mMemberRegisterSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mMemberPrepaidSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mCashOnDeliverySwitchSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
    }

    @Override
    public void onStart() {
        // The config is re-read on every start, so values changed in
        // MenuPackageFeeSettingActivity, in the store info screen or by the busy time dialog show
        // up when the user returns.
        super.onStart();
        LogUtils.d("onStart enter...");
        startQueryData();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mObtainQrCodeButton) {
            doObtainQrCodeButtonClick();
        } else if (v == mPackageFeeRuleLayout) {
            showPackageFeeRuleSelectDialog();
        } else if (v == mPackageFeeFixAmountText) {
            showPackageFeeFixAmountInputDialog();
        } else if (v == mPackageFeePieceNumberText) {
            showPackageFeePieceNumberInputDialog();
        } else if (v == mPackageFeePieceAmountText) {
            showPackageFeePieceAmountInputDialog();
        } else if (v == mOrderPushDeviceLayout) {
            showOrderPushDeviceSelectDialog();
        } else if (v == mAutoConfirmDeviceLayout) {
            showAutoConfirmDeviceSelectDialog();
        } else if (v == mStoreInfoLayout) {
            showStoreInfoDialog();
        } else if (v == mBackButton) {
            finish();
        } else if (v == mPackageFeeMenuLayout) {
            startActivity(MenuPackageFeeSettingActivity.class);
        } else if (v == mBusyTimeLayout) {
            showBusyTimeSettingDialog();
        }
    }

    private void showBusyTimeSettingDialog() {
        // Busy times are read from QrOrderConfigCache as a JSON array rather than from
        // mQrDishesOrderConfig. The TypeToken is needed so JsonUtils can build a typed
        // List<QrOrderBusyTime>.
        List<QrOrderBusyTime> data = JsonUtils.fromType(QrOrderConfigCache.getQrOrderConfig().busyTimeArray, new TypeToken<List<QrOrderBusyTime>>() {
        }.getType());
        QrOrderBusyTimeSettingDialog dialog = new QrOrderBusyTimeSettingDialog(mActivity);
        dialog.setTitle(R.string.mall_qr_order_busy_time);
        dialog.setData(data);
        // This fragment does not save busy times itself. After OK it only re-reads the cache to
        // refresh the summary text.
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBusyTimeView();
            }
        }).show();
    }

    /**
     * The summary is built from the cached JSON. An empty or missing list shows the all-day text.
     * Otherwise each entry becomes "start~end;", and the last semicolon is cut off. For example,
     * 11:00–13:00 and 17:00–19:00 become "11:00~13:00;17:00~19:00".
     */
    private void updateBusyTimeView() {
        List<QrOrderBusyTime> data = JsonUtils.fromType(QrOrderConfigCache.getQrOrderConfig().busyTimeArray, new TypeToken<List<QrOrderBusyTime>>() {
        }.getType());
        if (CheckUtils.isEmpty(data)) {
            mBusyTimeText.setText(R.string.all_day);
        } else {
            String busyTimeDescArray = "";
            for (QrOrderBusyTime busyTime : data) {
                busyTimeDescArray += String.format("%s~%s;", busyTime.start, busyTime.end);
            }
            // The loop always adds a trailing ";", and this drops that one character. The list is
            // non-empty here, so the string has at least one entry and the cut is within range.
            busyTimeDescArray = busyTimeDescArray.substring(0, busyTimeDescArray.length() - 1);
            mBusyTimeText.setText(busyTimeDescArray);
        }
    }

    private void showStoreInfoDialog() {
        // This opens a separate activity rather than a dialog, with a tag extra telling
        // BaseSettingActivity which settings page to show.
        startActivity(BaseSettingActivity.class, "KEY_TAG", "TAG_STORE_INFO_SETTING");
    }

    /**
     * The choices come from the devices matching the config's current push device array. If none
     * match, a toast asks the user to pick a push device first, and no dialog opens.
     */
    private void showAutoConfirmDeviceSelectDialog() {
        List<StoreDevice> list = StoreDeviceCache.getList(mQrDishesOrderConfig.pushDeviceArray);
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.first_select_push_device);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreDevice device : list) {
            itemList.add(new ListDialog.Item(device.devName).setData(device));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_auto_confirm_device);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The StoreDevice was attached to each item with setData, so the clicked position
                // maps straight back to it. Its devNum is stored as a string, shown, and then
                // saved.
                StoreDevice item = (StoreDevice) itemList.get(position).data;
                mQrDishesOrderConfig.autoConfirmDevice = String.valueOf(item.devNum);
                updateAutoConfirmDeviceView(mQrDishesOrderConfig.autoConfirmDevice);
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    private void showOrderPushDeviceSelectDialog() {
        // Unlike the auto-confirm picker, this lists every cached store device. An empty cache
        // gives a toast and no dialog.
        List<StoreDevice> list = StoreDeviceCache.getList();
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.device_list_null);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreDevice device : list) {
            itemList.add(new ListDialog.Item(device.devName).setData(device));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_push_device);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                StoreDevice item = (StoreDevice) itemList.get(position).data;
                updateOrderPushDeviceArray(item);
            }
        }).show();
    }

    /**
     * Picking a push device replaces the whole push array with a one-element list, not an addition
     * to it. It also makes the same device the auto-confirm device. For example, choosing device 5
     * yields a push array holding only "5" and autoConfirmDevice "5". The auto-confirm picker then
     * offers only that device.
     */
    private void updateOrderPushDeviceArray(StoreDevice device) {
        List<String> list = Lists.newArrayList();
        list.add(String.valueOf(device.devNum));
        mQrDishesOrderConfig.autoConfirmDevice = String.valueOf(device.devNum);
        mQrDishesOrderConfig.pushDeviceArray = JsonUtils.to(list);
        updatePushDeviceView(mQrDishesOrderConfig.pushDeviceArray);
        startSaveData(mQrDishesOrderConfig);
    }

    /**
     * The text is cleared first, so an empty or unparsable array leaves the row blank instead of
     * showing a previous value.
     */
    private void updatePushDeviceView(String args) {
        mOrderPushDeviceText.setText("");
        List<String> list = JsonUtils.fromType(args, new TypeToken<List<String>>() {
        }.getType());
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        String name = "";
        // Each device number is shown as its cached name, falling back to the raw number when no
        // name is found. Names are joined with "、". For example, two devices named A and B give
        // "A、B" after the trailing separator is removed.
        for (String devNum : list) {
            String devName = StoreDeviceCache.getNameByNum(devNum);
            devName = CheckUtils.isEmpty(devName) ? devNum : devName;
            name += devName + "、";
        }
        // The separator is a single character, so cutting one character removes exactly the last
        // one. The list was checked as non-empty above.
        name = name.substring(0, name.length() - 1);
        mOrderPushDeviceText.setText(name);
    }

    private void showPackageFeePieceAmountInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        // At most 8 characters with a decimal point allowed. The dialog starts blank rather than
        // showing the current amount.
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount = ParseUtils.parseDouble(dialog.getNumber());
                // Amounts at or below zero are rejected with a toast. The dialog listener returns
                // without touching the config, so nothing is saved.
                if (amount <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                mQrDishesOrderConfig.packageFeePieceAmount = amount;
                // The stored value is the full double, while the text shows it through decimal2,
                // the same formatting updateView uses.
                mPackageFeePieceAmountText.setText(ParseUtils.decimal2(amount));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    private void showPackageFeePieceNumberInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_quantity);
        // This field takes whole numbers of up to 4 digits with no decimal point, so the largest
        // value that can be typed is 9999.
        dialog.setMaxLength(4);
        dialog.setNumber("");
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                // Zero and negative counts are refused, and the config keeps its previous count.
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

    private void showPackageFeeFixAmountInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        // This is the same input flow as the per-piece amount, but it writes packageFeeFixAmount,
        // which is used when the FIX rule is selected.
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount = ParseUtils.parseDouble(dialog.getNumber());
                if (amount <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                mQrDishesOrderConfig.packageFeeFixAmount = amount;
                mPackageFeeFixAmountText.setText(ParseUtils.decimal2(amount));
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    private void showPackageFeeRuleSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        // One list item is offered per PackageFeeRuleEnum constant, in declaration order, with
        // each constant attached as the item's data.
        for (PackageFeeRuleEnum pfre : PackageFeeRuleEnum.values()) {
            itemList.add(new ListDialog.Item(pfre.getName()).setData(pfre));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_package_fee_rule);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                PackageFeeRuleEnum item = (PackageFeeRuleEnum) itemList.get(position).data;
                // The rule is stored by its id, and updatePackageFeeView compares ids. The visible
                // amount rows therefore switch to the chosen rule before the save.
                mQrDishesOrderConfig.packageFeeRule = item.getId();
                mPackageFeeRuleText.setText(item.getName());
                updatePackageFeeView();
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    private void doObtainQrCodeButtonClick() {
        new OrderDishesQrCodeObtainDialog(mActivity).show();
    }

    /**
     * The config and views are filled before the listeners are attached. On the first start, the
     * initial setSwitchChecked calls therefore happen while no switch listener is registered.
     */
    private void startQueryData() {
        updateView(QrOrderConfigCache.getQrOrderConfig());
        setupSwitchView();
    }

    private void updateView(StoreQrDishesOrderConfig dishesOrderConfig) {
        // With no cached config, the views keep their layout defaults and mQrDishesOrderConfig is
        // left unchanged.
        if (dishesOrderConfig == null) {
            return;
        }
        mQrDishesOrderConfig = dishesOrderConfig;
        ViewUtils.setSwitchChecked(mAutoConfirmSwitch, mQrDishesOrderConfig.autoConfirm);
        ViewUtils.setSwitchChecked(mShutDownConfirmSwitch, BooleanEnum.toBoolean(mQrDishesOrderConfig.shutDownConfirm));
        ViewUtils.setSwitchChecked(mStockVerifySwitch, BooleanEnum.toBoolean(mQrDishesOrderConfig.stockVerifySwitch));
        ViewUtils.setSwitchChecked(mOnlinePaySwitch, mQrDishesOrderConfig.onlinePay);
        // The online pay switch shows its stored value but can only be changed when the store is
        // of the table business type.
        mOnlinePaySwitch.setEnabled(StoreCache.isTableBusinessType());
        ViewUtils.setSwitchChecked(mPackageFeeSwitch, BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch));
        // Visibility is set after the package fee switch, and it reads the switch and rule from
        // mQrDishesOrderConfig, not from the view.
        updatePackageFeeView();
        mPackageFeeRuleText.setText(PackageFeeRuleEnum.getNameById(mQrDishesOrderConfig.packageFeeRule));
        mPackageFeeFixAmountText.setText(ParseUtils.decimal2(mQrDishesOrderConfig.packageFeeFixAmount));
        mPackageFeePieceNumberText.setText(String.valueOf(mQrDishesOrderConfig.packageFeePieceNumber));
        mPackageFeePieceAmountText.setText(ParseUtils.decimal2(mQrDishesOrderConfig.packageFeePieceAmount));
        // Both device rows are filled even when setupView has hidden them for a single main
        // device.
        updatePushDeviceView(mQrDishesOrderConfig.pushDeviceArray);
        updateAutoConfirmDeviceView(mQrDishesOrderConfig.autoConfirmDevice);

        ViewUtils.setSwitchChecked(mMemberRegisterSwitch, BooleanEnum.toBoolean(mQrDishesOrderConfig.memberRegisterSwitch));
        ViewUtils.setSwitchChecked(mMemberPrepaidSwitch, BooleanEnum.toBoolean(mQrDishesOrderConfig.memberPrepaidSwitch));
        ViewUtils.setSwitchChecked(mCashOnDeliverySwitchSwitch, BooleanEnum.toBoolean(mQrDishesOrderConfig.cashOnDeliverySwitch));

        // Busy times come from the cache, not from the config argument, so this row is filled the
        // same way as after the busy time dialog.
        updateBusyTimeView();
    }

    /**
     * A device number with no cached name is shown as the raw number. For example, an unknown "7"
     * displays as "7".
     */
    private void updateAutoConfirmDeviceView(String args) {
        String device = StoreDeviceCache.getNameByNum(args);
        device = CheckUtils.isEmpty(device) ? args : device;
        mAutoConfirmDeviceText.setText(device);
    }

    /**
     * The rule row shows whenever the package fee switch is on. Of the fix, piece and menu rows,
     * only the one whose rule id equals packageFeeRule is shown, and all four are hidden when the
     * switch is off. For example, switch on with rule PIECE shows the rule and piece rows and
     * hides the fix and menu rows.
     */
    private void updatePackageFeeView() {
        mPackageFeeRuleLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch) ? View.VISIBLE : View.GONE);
        mPackageFeeFixAmountLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch) && mQrDishesOrderConfig.packageFeeRule == PackageFeeRuleEnum.FIX.getId() ? View.VISIBLE : View.GONE);
        mPackageFeePieceLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch) && mQrDishesOrderConfig.packageFeeRule == PackageFeeRuleEnum.PIECE.getId() ? View.VISIBLE : View.GONE);
        mPackageFeeMenuLayout.setVisibility((BooleanEnum.toBoolean(mQrDishesOrderConfig.packageFeeSwitch) && mQrDishesOrderConfig.packageFeeRule == PackageFeeRuleEnum.MENU.getId()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Every edit saves the whole config at once, with no batching or undo. On MException the stack
     * trace is printed and the auto-confirm check is skipped. The views and mQrDishesOrderConfig
     * keep the unsaved change.
     */
    private void startSaveData(StoreQrDishesOrderConfig qrDishesOrderConfig) {
        try {
            mConfigController.saveQrOrderConfig(qrDishesOrderConfig);
            // This runs only after a save that returned normally, so the thread state follows the
            // config just saved.
            checkQrOrderAutoConfirm();
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    private void checkQrOrderAutoConfirm() {
        // The decision reads the auto-confirm flag from QrOrderConfigCache rather than from
        // mQrDishesOrderConfig. The auto-confirm thread is started when that flag is on and
        // stopped when it is off.
        if (QrOrderConfigCache.autoConfirm()) {
            QrDishesOrderManager.getInstance().startAutoConfirmThread();
        } else {
            QrDishesOrderManager.getInstance().stopAutoConfirmThread();
        }
    }
}
