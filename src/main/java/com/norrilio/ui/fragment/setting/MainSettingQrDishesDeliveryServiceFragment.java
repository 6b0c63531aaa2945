/*
 * Settings screen that edits the delivery and self-pickup options for QR ordering and saves each
 * change as soon as it is made. On start it reads the config from QrOrderConfigCache, fills the
 * screen from it, and only then attaches the switch listeners. Every switch handler and dialog
 * callback changes fields on the single shared mQrDishesOrderConfig object in place. Each then
 * refreshes only the views that depend on those fields and passes the whole object to
 * startSaveData. The delivery and self-pickup switches are tied together so that both cannot be
 * off at once.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.QrDishesSelfPickPeriodEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.AreaSelectDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

public class MainSettingQrDishesDeliveryServiceFragment extends BaseFragment {
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mDeliverySwitch)
    private Switch mDeliverySwitch;
    @ViewId(R.id.mDeliveryContentLayout)
    private View mDeliveryContentLayout;
    @ViewId(R.id.mDeliveryFeeSwitch)
    private Switch mDeliveryFeeSwitch;
    @ViewId(R.id.mDeliveryFeeFreeSwitch)
    private Switch mDeliveryFeeFreeSwitch;
    @ViewId(R.id.mDeliveryFeeFreeAmountText)
    private TextView mDeliveryFeeFreeAmountText;
    @ViewId(R.id.mDeliveryFeeAmountText)
    private TextView mDeliveryFeeAmountText;
    @ViewId(R.id.mSelfPickSwitch)
    private Switch mSelfPickSwitch;
    @ViewId(R.id.mSelfPickContentLayout)
    private View mSelfPickContentLayout;
    @ViewId(R.id.mSelfPickAreaLayout)
    private View mSelfPickAreaLayout;
    @ViewId(R.id.mSelfPickAreaText)
    private TextView mSelfPickAreaText;
    @ViewId(R.id.mSelfPickAddressLayout)
    private View mSelfPickAddressLayout;
    @ViewId(R.id.mSelfPickAddressText)
    private TextView mSelfPickAddressText;
    @ViewId(R.id.mSelfPickComparedSwitch)
    private Switch mSelfPickComparedSwitch;
    @ViewId(R.id.mSelfPickPeriodLayout)
    private View mSelfPickPeriodLayout;
    @ViewId(R.id.mSelfPickPeriodText)
    private TextView mSelfPickPeriodText;
    @ViewId(R.id.mSelfPickTimeLayout)
    private View mSelfPickTimeLayout;
    @ViewId(R.id.mSelfPickTimeText)
    private TextView mSelfPickTimeText;
    @ViewId(R.id.mSelfPickPhoneLayout)
    private View mSelfPickPhoneLayout;
    @ViewId(R.id.mSelfPickPhoneText)
    private TextView mSelfPickPhoneText;
    @ViewId(R.id.mDeliveryFeeFreeLayout)
    private View mDeliveryFeeFreeLayout;
    @ViewId(R.id.mDeliveryFeeAmountLayout)
    private View mDeliveryFeeAmountLayout;
    @ViewId(R.id.mDeliveryFeeFreeAmountLayout)
    private View mDeliveryFeeFreeAmountLayout;

    @Autowired
    private IConfigController mConfigController;
    /**
     * The one config object that every handler reads and changes in place. Only updateView assigns
     * it, and only when the cache returns a non-null config; the same object is passed back to the
     * controller on every save.
     */
    private StoreQrDishesOrderConfig mQrDishesOrderConfig;
    /**
     * Fallback range used when the pickup times are empty. It seeds the time picker and fills in a
     * missing range when the custom period is chosen.
     */
    private static final String DEFAULT_START_TIME = "00:00";
    private static final String DEFAULT_END_TIME = "23:59";

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_qr_dishes_delivery_service;
    }

    @Override
    public void setupView(View contentView) {
        LogUtils.d("setupView enter...");
        mTitleText.setText(R.string.delivery_service);

        setViewClick(mBackButton,
                mSelfPickAddressLayout,
                mSelfPickPeriodLayout,
                mSelfPickTimeLayout,
                mDeliveryFeeAmountText,
                mDeliveryFeeFreeAmountText,
                mSelfPickAreaLayout,
                mSelfPickPhoneLayout);
    }

    /**
     * One listener serves all five switches, which it tells apart by identity. Each branch writes
     * its field to the shared config and updates the dependent views; the switch falls through to
     * a single save at the end unless a branch returns early.
     */
    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener onMCheckedChangeListener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Delivery may be switched off only while self-pickup is on. For example, with
                // selfPickSwitch = 0, turning delivery off is refused, so at least one way to
                // receive an order always stays enabled.
                if (buttonView == mDeliverySwitch) {
                    // 判断当前开关是否可以被关闭
                    if (!isChecked && !BooleanEnum.toBoolean(mQrDishesOrderConfig.selfPickSwitch)) {
                        // 当前按钮不可被关闭
                        ToastUtils.show(R.string.qr_order_delivery_switch_failed);
                        // Puts the switch back to checked and returns before the config is changed
                        // or saved, so the stored shippingSwitch keeps its "on" value.
                        ViewUtils.setSwitchChecked(buttonView, true);
                        return;
                    }
                    mQrDishesOrderConfig.shippingSwitch = BooleanEnum.toInt(isChecked);
                    mDeliveryContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == mDeliveryFeeSwitch) {
                    // The fee and free-threshold switches only change which rows are visible. The
                    // rules for that are in updateDeliveryFeeView.
                    mQrDishesOrderConfig.shippingFeeSwitch = BooleanEnum.toInt(isChecked);
                    updateDeliveryFeeView();
                } else if (buttonView == mDeliveryFeeFreeSwitch) {
                    mQrDishesOrderConfig.shippingFeeFreeSwitch = BooleanEnum.toInt(isChecked);
                    updateDeliveryFeeView();
                } else if (buttonView == mSelfPickSwitch) {
                    // 判断当前开关是否可以被关闭
                    if (!isChecked && !BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingSwitch)) {
                        // 当前按钮不可被关闭
                        ToastUtils.show(R.string.qr_order_delivery_switch_failed);
                        ViewUtils.setSwitchChecked(buttonView, true);
                        return;
                    }
                    mQrDishesOrderConfig.selfPickSwitch = BooleanEnum.toInt(isChecked);
                    mSelfPickContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == mSelfPickComparedSwitch) {
                    mQrDishesOrderConfig.selfPickConsumeSwitch = BooleanEnum.toInt(isChecked);
                }

                // Reached by every branch that accepts the change, so each toggle is saved at once
                // and there is no separate save step.
                startSaveData(mQrDishesOrderConfig);
            }
        };
        mDeliverySwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mDeliveryFeeSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mDeliveryFeeFreeSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mSelfPickSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
        mSelfPickComparedSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("onStart enter...");
        // Runs on every start, so returning to this screen reloads from the cache and redraws all
        // the fields.
        startQueryData();
    }

    @Override
    protected void onViewClick(View v) {
        // Dispatches the click targets registered in setupView. The two amount rows respond to
        // their text views, while the pickup rows respond to their whole layouts.
        if (v == mBackButton) {
            finish();
        } else if (v == mDeliveryFeeAmountText) {
            showDeliveryFeeAmountInputDialog();
        } else if (v == mDeliveryFeeFreeAmountText) {
            showDeliveryFeeFreeAmountInputDialog();
        } else if (v == mSelfPickAreaLayout) {
            doSelfPickAreaClick();
        } else if (v == mSelfPickAddressLayout) {
            doSelfPickAddressClick();
        } else if (v == mSelfPickPeriodLayout) {
            doSelfPickPeriodClick();
        } else if (v == mSelfPickTimeLayout) {
            doSelfPickTimeClick();
        } else if (v == mSelfPickPhoneLayout) {
            doSelfPhoneClick();
        }
    }

    /**
     * Asks for a pickup phone of up to 30 characters. The dialog starts empty, and whatever text
     * is confirmed, including an empty string, replaces the stored phone.
     */
    private void doSelfPhoneClick() {
        EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.self_pick_phone);
        dialog.setEditTextHint(R.string.self_pick_phone_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setMaxLength(30);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selfPickPhone = dialog.getEditTextString();
                mQrDishesOrderConfig.selfPickPhone = selfPickPhone;

                updateSelfPickPhoneView();
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Area selection writes province, city and county together from the dialog, so the three
     * fields are always replaced as a set before the area text is rebuilt and saved.
     */
    private void doSelfPickAreaClick() {
        AreaSelectDialog dialog = new AreaSelectDialog(mActivity);
        dialog.setTitleText(R.string.self_pick_area);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQrDishesOrderConfig.selfPickProvince = dialog.getProvince();
                mQrDishesOrderConfig.selfPickCity = dialog.getCity();
                mQrDishesOrderConfig.selfPickCounty = dialog.getCounty();

                updateSelfPickAreaView();
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Opens a start/end time picker seeded with the stored range, or with 00:00–23:59 when either
     * end is empty. The HH:mm strings are converted to milliseconds for the dialog and converted
     * back to HH:mm when confirmed.
     */
    private void doSelfPickTimeClick() {
        //时间Model
        String startTime = CheckUtils.isEmpty(mQrDishesOrderConfig.selfPickBeginTime) ?
                DEFAULT_START_TIME :
                mQrDishesOrderConfig.selfPickBeginTime;
        String endTime = CheckUtils.isEmpty(mQrDishesOrderConfig.selfPickEndTime) ?
                DEFAULT_END_TIME :
                mQrDishesOrderConfig.selfPickEndTime;
        long startMilis = TimeUtils.get(startTime, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);
        long endMilis = TimeUtils.get(endTime, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);
        //设置dialog的模式和各种属性
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(101);
        dialog.setTitle(R.string.custom_time);
        dialog.setTime(startMilis, endMilis);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeps the dialog open when OK is pressed, so an invalid range can be corrected. The
        // dialog is closed by hand only after the check below passes.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                // An end before the start is rejected, for example 18:00–09:00. Equal times such
                // as 12:00–12:00 pass, and a range cannot cross midnight.
                if (startTime > endTime) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }
                dialog.dismiss();
                String start = TimeUtils.get(startTime, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);
                String end = TimeUtils.get(endTime, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);
                // Only the begin and end strings are updated here. selfPickTimeType is left as it
                // is; updateSelfPickPeriodView then redraws the period label and the time text.
                mQrDishesOrderConfig.selfPickBeginTime = start;
                mQrDishesOrderConfig.selfPickEndTime = end;
                updateSelfPickPeriodView();
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Builds one list item per QrDishesSelfPickPeriodEnum value, in enum order, and attaches the
     * enum itself to each item. The click handler can then read the choice back from the item
     * rather than from its label.
     */
    private void doSelfPickPeriodClick() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (QrDishesSelfPickPeriodEnum typeEnum : QrDishesSelfPickPeriodEnum.values()) {
            itemList.add(new ListDialog.Item(typeEnum.getName()).setData(typeEnum));//添加时存进去
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.self_pick_period);
        dialog.setData(itemList);
        dialog.show();
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same itemList that was passed to the dialog, so it maps
                // straight to the enum stored for that row.
                QrDishesSelfPickPeriodEnum period = (QrDishesSelfPickPeriodEnum)
                        itemList.get(position).data;// 取出刚才存进去的枚举类型
                // 更新自提时段
                mQrDishesOrderConfig.selfPickTimeType = period.getId();
                // Choosing the custom period with either time missing fills in 00:00–23:59. The
                // time row then shows a complete range straight away instead of an empty label.
                if (period == QrDishesSelfPickPeriodEnum.CUSTOM && CheckUtils.isOrEmpty(
                        mQrDishesOrderConfig.selfPickBeginTime,
                        mQrDishesOrderConfig.selfPickEndTime)) {
                    mQrDishesOrderConfig.selfPickBeginTime = DEFAULT_START_TIME;
                    mQrDishesOrderConfig.selfPickEndTime = DEFAULT_END_TIME;
                }

                // 刷新View
                updateSelfPickPeriodView();
                // 保存数据
                startSaveData(mQrDishesOrderConfig);
            }
        });
    }

    /**
     * Same flow as the phone dialog, with a 100-character limit. Confirmed text, even if empty,
     * overwrites the stored pickup address.
     */
    private void doSelfPickAddressClick() {
        EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.self_pick_address);
        dialog.setEditTextHint(R.string.input_self_pick_address);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setMaxLength(100);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selfPickAddress = dialog.getEditTextString();
                mQrDishesOrderConfig.selfPickAddress = selfPickAddress;

                updateSelfPickAddressView();
                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Edits the order amount at which delivery becomes free. The keypad starts blank and allows a
     * decimal point, with at most 8 characters.
     */
    private void showDeliveryFeeFreeAmountInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = dialog.getNumber();
                double amount = ParseUtils.parseDouble(number);
                // Zero or negative results are refused with a toast, and the dialog's OK listener
                // returns before anything is stored. The config and the label keep their previous
                // value.
                if (amount <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }

                mQrDishesOrderConfig.shippingFeeFreeAmount = amount;
                // Only this label is redrawn, formatted by ParseUtils.decimal2. Row visibility
                // does not depend on the amount, so updateDeliveryFeeView is not needed here.
                mDeliveryFeeFreeAmountText.setText(ParseUtils.decimal2(amount));

                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * Same validation and flow as the free-threshold dialog, but it writes shippingFeeAmount, the
     * delivery fee itself.
     */
    private void showDeliveryFeeAmountInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = dialog.getNumber();
                double amount = ParseUtils.parseDouble(number);
                if (amount <= 0) {
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }

                mQrDishesOrderConfig.shippingFeeAmount = amount;
                mDeliveryFeeAmountText.setText(ParseUtils.decimal2(amount));

                startSaveData(mQrDishesOrderConfig);
            }
        }).show();
    }

    /**
     * The order matters: updateView sets the switches from the config before setupSwitchView
     * attaches the listeners that save on change.
     */
    private void startQueryData() {
        StoreQrDishesOrderConfig config = QrOrderConfigCache.getQrOrderConfig();
        updateView(config);
        setupSwitchView();
    }

    /**
     * A null config returns at once and leaves every view and mQrDishesOrderConfig as they were.
     */
    private void updateView(StoreQrDishesOrderConfig config) {
        if (config == null) {
            return;
        }

        mQrDishesOrderConfig = config;
        // 配送服务开关
        ViewUtils.setSwitchChecked(mDeliverySwitch, BooleanEnum.toBoolean(config.shippingSwitch));
        // Visibility is taken from the switch after it has been set, which matches the config
        // value just applied.
        mDeliveryContentLayout.setVisibility(mDeliverySwitch.isChecked() ? View.VISIBLE : View.GONE);
        // 配置配送费按钮
        ViewUtils.setSwitchChecked(mDeliveryFeeSwitch, BooleanEnum.toBoolean(config.shippingFeeSwitch));
        ViewUtils.setSwitchChecked(mDeliveryFeeFreeSwitch, BooleanEnum.toBoolean(config.shippingFeeFreeSwitch));
        // Called after both fee switches are set, but it reads the flags from the config object,
        // not from the switches.
        updateDeliveryFeeView();
        mDeliveryFeeAmountText.setText(ParseUtils.decimal2(config.shippingFeeAmount));
        mDeliveryFeeFreeAmountText.setText(ParseUtils.decimal2(config.shippingFeeFreeAmount));
        // 配置自提按钮
        ViewUtils.setSwitchChecked(mSelfPickSwitch, BooleanEnum.toBoolean(config.selfPickSwitch));
        mSelfPickContentLayout.setVisibility(mSelfPickSwitch.isChecked() ? View.VISIBLE : View.GONE);
        ViewUtils.setSwitchChecked(mSelfPickComparedSwitch, BooleanEnum.toBoolean(config.selfPickConsumeSwitch));
        updateSelfPickAreaView();
        updateSelfPickAddressView();
        updateSelfPickPeriodView();
        updateSelfPickPhoneView();
    }

    private void updateSelfPickAreaView() {
        String selfPickAreaText = CommUtils.getAreaText(
                mQrDishesOrderConfig.selfPickProvince,
                mQrDishesOrderConfig.selfPickCity,
                mQrDishesOrderConfig.selfPickCounty);
        mSelfPickAreaText.setText(selfPickAreaText);
    }

    private void updateSelfPickPeriodView() {
        mSelfPickPeriodText.setText(QrDishesSelfPickPeriodEnum.getNameById(mQrDishesOrderConfig.selfPickTimeType));
        // The time row is hidden only for the all-day period. Every other period, custom included,
        // shows it.
        mSelfPickTimeLayout.setVisibility(
                QrDishesSelfPickPeriodEnum.ALL_DAY.getId() == mQrDishesOrderConfig.selfPickTimeType ?
                        View.GONE : View.VISIBLE);
        // Shows a range only when both begin and end are present; if either is empty the label is
        // cleared. With 09:00 and 21:00 the two strings fill the business_hours_format resource in
        // that order.
        String selfPickTimeText = CheckUtils.isOrEmpty(
                mQrDishesOrderConfig.selfPickBeginTime,
                mQrDishesOrderConfig.selfPickEndTime) ?
                "" :
                ResUtils.getString(R.string.business_hours_format, mQrDishesOrderConfig.selfPickBeginTime, mQrDishesOrderConfig.selfPickEndTime);
        mSelfPickTimeText.setText(selfPickTimeText);
    }

    private void updateSelfPickAddressView() {
        mSelfPickAddressText.setText(CheckUtils.isEmpty(mQrDishesOrderConfig.selfPickAddress) ?
                "" :
                mQrDishesOrderConfig.selfPickAddress);
    }

    private void updateSelfPickPhoneView() {
        mSelfPickPhoneText.setText(CheckUtils.isEmpty(mQrDishesOrderConfig.selfPickPhone) ?
                "" :
                mQrDishesOrderConfig.selfPickPhone);
    }

    /**
     * Rows depend on two flags. Fee off hides all three rows. Fee on with free-delivery off shows
     * the free switch row and the fee amount row. Fee on with free-delivery on also shows the
     * threshold amount row.
     */
    private void updateDeliveryFeeView() {
        mDeliveryFeeFreeLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeSwitch) ?
                View.VISIBLE :
                View.GONE);
        mDeliveryFeeAmountLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeSwitch) ?
                View.VISIBLE :
                View.GONE);
        mDeliveryFeeFreeAmountLayout.setVisibility(BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeSwitch)
                && BooleanEnum.toBoolean(mQrDishesOrderConfig.shippingFeeFreeSwitch) ?
                View.VISIBLE :
                View.GONE);
    }

    /**
     * Sends the whole config object to the controller. An MException is only printed, so the
     * in-memory config and the screen keep the new value even if the save fails.
     */
    private void startSaveData(StoreQrDishesOrderConfig config) {
        try {
            mConfigController.saveQrOrderConfig(config);
        } catch (MException e) {
            e.printStackTrace();
        }
    }
}
