/*
 * Sells one value-added service from a dialog with three panes (option grid, QR payment and
 * success), of which switchView keeps only one visible. setData filters the offered configs, fills
 * the grid, selects the first option and adjusts the secondary label or the custom-amount entry by
 * product code. The pay button either opens the QR pane directly or, for a custom amount, first
 * asks the server for a config matching that amount. Success is reached by a manual bill check or
 * by an EventBus pay-result event whose record matches the selected config's id. The dialog
 * registers for events in its constructor and unregisters in dismissFinish.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.controller.manager.ValueAddedServicePayResultManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.support.eventBus.ValueAddedServicePayResultEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.NameListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.ui.view.base.MGridView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TextViewUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceValueAddedServiceBuyDialog extends CustomDialog {

    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;
    @Autowired
    private IStoreController mStoreController;

    @ViewId(R.id.mGiveLayout)
    private View mGiveLayout;
    @ViewId(R.id.mGiveText)
    private TextView mGiveText;
    @ViewId(R.id.mSrcPriceText)
    private TextView mSrcPriceText;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mPayButton)
    private TextView mPayButton;
    @ViewId(R.id.mDefaultLayout)
    private View mDefaultLayout;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mPriceText)
    private TextView mPriceText;
    @ViewId(R.id.mGridView)
    private MGridView mGridView;
    private NameListAdapter mAdapter;
    @ViewId(R.id.mPayLayout)
    private View mPayLayout;
    @ViewId(R.id.mPayMoneyText)
    private TextView mPayMoneyText;
    @ViewId(R.id.mPayNameText)
    private TextView mPayNameText;
    @ViewId(R.id.mPayImageView)
    private ImageView mPayImageView;
    @ViewId(R.id.mPayCheckButton)
    private View mPayCheckButton;
    @ViewId(R.id.mPayBackButton)
    private View mPayBackButton;
    @ViewId(R.id.mSuccessLayout)
    private View mSuccessLayout;
    @ViewId(R.id.mSuccessButton)
    private View mSuccessButton;
    @ViewId(R.id.mSuccessText)
    private TextView mSuccessText;
    @ViewId(R.id.mName2Text)
    private TextView mName2Text;

    /**
     * Filtered configs from the most recent setData call.
     */
    private List<ValueAddedServiceConfig> mList;
    /**
     * Option being bought: setData sets it to the first filtered config, and grid taps or a
     * custom-amount query replace it. The pay pane, the bill check and the event handler's id
     * match all read it.
     */
    private ValueAddedServiceConfig mPayConfig;
    /**
     * Service the options belong to. Its product code picks the secondary label and the
     * custom-amount mode, and its isOpened flag drives store chain filtering and labels. A
     * different SMS country replaces it with a fresh copy.
     */
    private StoreValueAddedServiceConfigVo mValueAddedServiceConfig;
    @ViewId(R.id.mCustomMoneyText)
    private TextView mCustomMoneyText;
    @ViewId(R.id.mDefaultContent1Layout)
    private View mDefaultContent1Layout;
    @ViewId(R.id.mDefaultContent2Layout)
    private View mDefaultContent2Layout;
    /**
     * Created in setupNumericKeyboardView over the dialog's found views; it feeds the
     * custom-amount text.
     */
    private NumericKeyboardView mNumericKeyboardView;
    /**
     * Set only by showSuccessView and exposed through isBuySuccess; it is never reset back to
     * false.
     */
    private boolean mIsBuySuccess;

    /**
     * Registering with EventBus lets onValueAddedServicePayResultEvent receive pay results while
     * the dialog is open. The manager flag is set to false for as long as this dialog is up.
     * dismissFinish undoes both steps.
     */
    public ServiceValueAddedServiceBuyDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 1.6F);
        mIsBuySuccess = false;
        setupView();
        EventBusUtils.register(this);
        ValueAddedServicePayResultManager.getInstance().setIsShowActivity(false);
    }

    /**
     * Reverses the constructor's EventBus registration and restores the manager's show flag once
     * the dismissal finishes.
     */
    @Override
    public void dismissFinish() {
        super.dismissFinish();
        EventBusUtils.unregister(this);
        ValueAddedServicePayResultManager.getInstance().setIsShowActivity(true);
    }

    private void setupView() {
        // All six views route their taps to onViewClick. For store chain services, setData later
        // clears mName2Text's listener.
        setViewClick(mCloseButton, mPayButton, mPayCheckButton, mPayBackButton, mSuccessButton, mName2Text);
        setupGridView();
        setupNumericKeyboardView();
    }

    private void setupNumericKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mFindView);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View v, String number) {
                mCustomMoneyText.setText(number);
                mPriceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.autoDecimal(ParseUtils.parseDouble(number))));
            }

        });
    }

    /**
     * Custom-amount mode swaps the first content layout for the second and hides the
     * struck-through original price. The price starts at 0 until keys are pressed. The pay button
     * reads OK because pressing it queries a config for the amount instead of opening payment
     * right away.
     */
    private void showCustomMoneyView() {
        mDefaultContent1Layout.setVisibility(View.GONE);
        mDefaultContent2Layout.setVisibility(View.VISIBLE);
        mSrcPriceText.setVisibility(View.GONE);
        mPriceText.setText(ResUtils.getString(R.string.money_format, 0));
        mPayButton.setText(R.string.ok);
    }

    private void setupGridView() {
        mAdapter = new NameListAdapter(mActivity, new ArrayList<NameItem>());
        mGridView.setAdapter(mAdapter);
        // Each grid item's data is the config attached in notifyAdapter. The price and gift views
        // are refreshed before the tapped cell is marked selected.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ValueAddedServiceConfig config = (ValueAddedServiceConfig) mAdapter.getItem(position).data;
                mPayConfig = config;
                updateItemView();
                mAdapter.setSelectPosition(position);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // Close and the success pane's button both simply dismiss. Cleanup then happens in
        // dismissFinish.
        if (mCloseButton == v || mSuccessButton == v) {
            dismiss();
        } else if (mPayButton == v) {
            doPayClick();
        } else if (mPayCheckButton == v) {
            doPayCheckClick();
        } else if (mPayBackButton == v) {
            doPayBackClick();
        } else if (mName2Text == v) {
            doName2Click();
        }
    }

    /**
     * Only SMS member balance services react to the secondary label, by opening the country
     * picker. Store chain services have their listener removed in setData.
     */
    private void doName2Click() {
        if (ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
            doSmsAreaTextClick();
        }
    }

    private void doPayBackClick() {
        switchView(mDefaultLayout);
    }

    /**
     * Asks the server whether the selected option's bill, identified by its pay store id and bill
     * id, has been paid. The check succeeds only for a non-failed response whose data carries a
     * non-empty subjectID. The success pane is then filled from the selected config's product code
     * and used count.
     */
    private void doPayCheckClick() {
        mActivity.showLoading(false);
        Api.checkBillPay(mPayConfig.payStoreId, mPayConfig.billId, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(CheckPayVerifyCodeRsp rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                if (rsp.data == null || CheckUtils.isEmpty(rsp.data.subjectID)) {
                    ToastUtils.show(R.string.check_qr_result_empty);
                    return;
                }

                showSuccessView(mPayConfig.serviceProductCode, mPayConfig.serviceUsedCount);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void doPayClick() {
        // A custom amount is parsed from the entered text. Values of 0 or below are rejected, so
        // "0" shows the low-amount toast. A positive amount is sent to the server to obtain a
        // payable config.
        if (ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode().equals(mPayConfig.serviceProductCode)) {
            double money = ParseUtils.parseDouble(mCustomMoneyText.getText().toString());
            if (money <= 0) {
                ToastUtils.show(R.string.amount_low_0);
                return;
            }
            startQueryCustomMoneyValueAddedServiceConfig(money);
        } else {
            // Fixed-price options already carry a pay URL, so they go straight to the QR pane.
            switchView(mPayLayout);
            updatePayView();
        }
    }

    /**
     * Shows the price and a "product【option】" name for mPayConfig. The QR bitmap for payUrl is
     * built off the UI thread on a serial executor, sized square from the qr_code_size dimension,
     * and set on the image view in onPostExecute.
     */
    private void updatePayView() {
        mPayMoneyText.setText(ResUtils.getString(R.string.money_format, ParseUtils.autoDecimal(mPayConfig.price)));
        mPayNameText.setText(String.format("%s【%s】", ValueAddedServiceProductEnum.getNameByCode(mPayConfig.serviceProductCode), getNameText(mPayConfig)));
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                int qrWidthHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(mPayConfig.payUrl, qrWidthHeight, qrWidthHeight, true);
            }

            @Override
            public void onPostExecute(Bitmap result) {
                mPayImageView.setImageBitmap(result);
            }
        });
    }

    /**
     * Shows exactly one of the three panes when given one of them; any other view hides all three.
     */
    private void switchView(View view) {
        mDefaultLayout.setVisibility(view == mDefaultLayout ? View.VISIBLE : View.GONE);
        mPayLayout.setVisibility(view == mPayLayout ? View.VISIBLE : View.GONE);
        mSuccessLayout.setVisibility(view == mSuccessLayout ? View.VISIBLE : View.GONE);
    }

    /**
     * The service must be stored before notifyAdapter, because getNameText reads its isOpened flag
     * for store chain labels. The SMS country query also calls this with a remapped service, which
     * rebuilds the grid.
     */
    public void setData(StoreValueAddedServiceConfigVo service, List<ValueAddedServiceConfig> list) {
        LogUtils.d("ServiceValueAddedServiceBuyDialog service:" + service + " list:" + list);
        list = filterList(service, list);
        mValueAddedServiceConfig = service;
        mList = list;
        mNameText.setText(mValueAddedServiceConfig.serviceName);

        // The first filtered option becomes the default purchase. Its price and gift details are
        // shown by updateItemView, but the grid's selected cell is not set here.
        mPayConfig = list.get(0);
        notifyAdapter(list);
        updateItemView();

        if (ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
            // For SMS the label shows "（+code）country>" as a tappable country switch, using the
            // cached country for the service's dialling code.
            SystemCountry country = CountryCodeCache.getCountryCode(mValueAddedServiceConfig.countryCode);
            mName2Text.setVisibility(View.VISIBLE);
            mName2Text.setText(String.format("（+%s）%s>", mValueAddedServiceConfig.countryCode, country.name));
        } else if (ValueAddedServiceProductEnum.STORE_CHAIN.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
            mName2Text.setOnClickListener(null);
            mName2Text.setVisibility(View.VISIBLE);
            // An opened store chain shows its current count, and an unopened one shows the
            // open-service text, both in full-width brackets.
            if (service.isOpened) {
                mName2Text.setText(String.format("（%s）", ResUtils.getString(R.string.store_chain_number_fmt, service.serviceUsedCount)));
            } else {
                mName2Text.setText(String.format("（%s）", ResUtils.getString(R.string.open_service)));
            }
        } else if (ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode().equals(mValueAddedServiceConfig.serviceProductCode)) {
            // Custom-amount services replace the option grid with keyboard entry.
            showCustomMoneyView();
        }
    }

    /**
     * Drops configs that do not apply to the current store: time-based store chain and
     * multi cashier configs, store chain configs of the wrong product type for the
     * opened state, and product type 1 business member configs outside food stores.
     */
    private List<ValueAddedServiceConfig> filterList(StoreValueAddedServiceConfigVo service, List<ValueAddedServiceConfig> list) {
        List<ValueAddedServiceConfig> list2 = Lists.newArrayList();
        for (ValueAddedServiceConfig config : list) {
            // Business member configs with productType 1 are kept only in food stores, where
            // getNameText also appends a welfare tier.
            if (ValueAddedServiceProductEnum.RENRERIA_BUSINESS_MEMBER.getCode().equals(config.serviceProductCode)) {
                if (!StoreCache.isFoodBusinessType() && config.productType == 1) {
                    continue;
                }
            } else if (CheckUtils.isOrEquals(config.serviceProductCode, ValueAddedServiceProductEnum.STORE_CHAIN.getCode())) {
                // Time-based store chain configs are dropped. Count-based ones are kept only when
                // their type fits the opened state: an opened service drops productType 0, and an
                // unopened one drops productType 1. For example, an opened service keeps a
                // productType 1 config.
                if (!"time".equals(config.serviceType)) {
                    if (service.isOpened) {
                        if (config.productType == 0) {
                            continue;
                        }
                    } else {
                        if (config.productType == 1) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }
            } else if (CheckUtils.isOrEquals(config.serviceProductCode, ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode())) {
                // Multi cashier keeps only configs that are not time-based.
                if ("time".equals(config.serviceType)) {
                    continue;
                }
            }

            // Any other product code passes through unfiltered, and the input order is preserved.
            list2.add(config);
        }

        return list2;
    }

    /**
     * The original price is drawn with a strike-through line beside the current price. The gift
     * line is then refreshed for the same config.
     */
    private void updateItemView() {
        mPriceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.autoDecimal(mPayConfig.price)));
        mSrcPriceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.autoDecimal(mPayConfig.originalPrice)));
        TextViewUtils.setMiddleLine(mSrcPriceText);
        updateGiveView();
    }

    private void updateGiveView() {
        // The gift area is hidden first, so switching to a config without a bundled list clears
        // the previous option's gifts.
        mGiveLayout.setVisibility(View.GONE);
        if (mPayConfig == null || CheckUtils.isEmpty(mPayConfig.setList)) {
            return;
        }

        mGiveLayout.setVisibility(View.VISIBLE);
        String str = "";
        // Each bundled config adds "name（option money）+". Because the list is non-empty, the final
        // substring always removes one trailing "+". Two gifts therefore give "A（…）+B（…）".
        for (ValueAddedServiceConfig config : mPayConfig.setList) {
            str += String.format("%s（%s %s）+",
                    ValueAddedServiceProductEnum.getNameByCode(config.serviceProductCode),
                    getNameText(config),
                    ResUtils.getString(R.string.money_format, ParseUtils.autoDecimal(config.price)));
        }
        str = str.substring(0, str.length() - 1);
        mGiveText.setText(str);
    }

    /**
     * The adapter is cleared and refilled, and each config is wrapped in a NameItem whose data
     * holds the config so grid taps can recover it.
     */
    private void notifyAdapter(List<ValueAddedServiceConfig> list) {
        mAdapter.clear();
        List<NameItem> list2 = new ArrayList<>();
        for (ValueAddedServiceConfig config : list) {
            NameItem item = new NameItem(getNameText(config));
            item.data = config;
            list2.add(item);
        }
        mAdapter.addAll(list2);
    }

    /**
     * Count-based configs are labelled by product: SMS pieces, cashier items, store chain numbers
     * (chosen by the dialog's service isOpened), a money amount, or a generic count. All other
     * configs are labelled by validity period.
     */
    private String getNameText(ValueAddedServiceConfig config) {
        String nameText;
        if (CheckUtils.isEquals(config.serviceType, "count")) {
            if (CheckUtils.isEquals(config.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
                nameText = ResUtils.getString(R.string.pieces_format, config.serviceUsedCount);
            } else if (CheckUtils.isEquals(config.serviceProductCode, ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode())) {
                nameText = ResUtils.getString(R.string.multi_main_cashier_item_format, config.serviceUsedCount);
            } else if (CheckUtils.isOrEquals(config.serviceProductCode, ValueAddedServiceProductEnum.STORE_CHAIN.getCode())) {
                if (mValueAddedServiceConfig.isOpened) {
                    nameText = ResUtils.getString(R.string.member_roam_item_format, config.serviceUsedCount);
                } else {
                    nameText = ResUtils.getString(R.string.store_chain_number_fmt, config.serviceUsedCount);
                }
            } else if (CheckUtils.isEquals(config.serviceProductCode, ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode())) {
                nameText = ResUtils.getString(R.string.money_format, ParseUtils.autoDecimal(config.price));
            } else {
                nameText = ResUtils.getString(R.string.count_format, config.serviceUsedCount);
            }
        } else {
            // A validity of -1 or 1200 is shown as the buy-out label, whatever the unit.
            if (config.serviceValidityPeriod == -1 || config.serviceValidityPeriod == 1200) {
                nameText = ResUtils.getString(R.string.buy_out);
            } else if (CheckUtils.isEquals(config.servicePeriodUnit, "month")) {
                // Month periods divisible by 12 are shown in years: 24 gives year_format with 2,
                // while 18 stays as 18 months.
                if (config.serviceValidityPeriod % 12 == 0) {
                    nameText = ResUtils.getString(R.string.year_format, config.serviceValidityPeriod / 12);
                } else {
                    nameText = ResUtils.getString(R.string.month_format2, config.serviceValidityPeriod);
                }
            } else if (CheckUtils.isEquals(config.servicePeriodUnit, "year")) {
                nameText = ResUtils.getString(R.string.year_format, config.serviceValidityPeriod);
            } else {
                // Any unit other than month or year falls back to the day format.
                nameText = ResUtils.getString(R.string.day_format2, config.serviceValidityPeriod);
            }
        }

        // In food stores, business member labels get the welfare text with productType plus one
        // appended, so productType 0 reads as welfare 1.
        if (ValueAddedServiceProductEnum.RENRERIA_BUSINESS_MEMBER.getCode().equals(config.serviceProductCode)
                && StoreCache.isFoodBusinessType()) {
            nameText = String.format("%s + %s", nameText, ResUtils.getString(R.string.welfare) + (config.productType + 1));
        }
        return nameText;
    }

    /**
     * Returns the first record whose serviceId equals the given id. It returns null for an empty
     * list or when no record matches.
     */
    private SystemValueAddedServiceRecord getStoreValueAddedServicePayResultByServiceId(List<SystemValueAddedServiceRecord> list, long serviceId) {
        if (CheckUtils.isEmpty(list)) {
            return null;
        }

        for (SystemValueAddedServiceRecord record : list) {
            if (record.serviceId == serviceId) {
                return record;
            }
        }
        return null;
    }

    public boolean isBuySuccess() {
        return mIsBuySuccess;
    }

    /**
     * Marks the purchase successful and switches to the success pane. The hint text is chosen by
     * product code. Unknown codes fall back to a generic message with the enum name, or an empty
     * name when the code has no enum entry.
     */
    private void showSuccessView(String productCode, int count) {
        mIsBuySuccess = true;
        switchView(mSuccessLayout);
        if (CheckUtils.isEquals(productCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
            mSuccessText.setText(ResUtils.getString(R.string.buy_sms_hint_format, count));
        } else if (CheckUtils.isEquals(productCode, ValueAddedServiceProductEnum.TAKEOUT.getCode())) {
            mSuccessText.setText(R.string.buy_takeout_success_hint);
        } else if (CheckUtils.isEquals(productCode, ValueAddedServiceProductEnum.DATA_DELETE.getCode())) {
            mSuccessText.setText(R.string.buy_data_delete_success_hint);
            // A data-delete purchase triggers deletion of the store data immediately after the
            // hint is shown.
            startDeleteStoreData();
        } else if (CheckUtils.isEquals(productCode, ValueAddedServiceProductEnum.QR_DISHES.getCode())) {
            mSuccessText.setText(ResTemplate.qr_order_dishes_service_success_hint.resId());
        } else if (CheckUtils.isEquals(productCode, ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode())) {
            mSuccessText.setText(R.string.weight_scale_service_success_hint);
        } else if (CheckUtils.isEquals(productCode, ValueAddedServiceProductEnum.SELF_ORDER.getCode())) {
            mSuccessText.setText(ResTemplate.self_order_service_success_hint.resId());
        } else if (CheckUtils.isEquals(productCode, ValueAddedServiceProductEnum.STANDARD_STORE.getCode())) {
            mSuccessText.setText(R.string.to_standard_by_code_success_hint);
        } else {
            ValueAddedServiceProductEnum productEnum = ValueAddedServiceProductEnum.getByCode(productCode);
            String hint = ResUtils.getString(R.string.success_buy_service_format, productEnum == null ? "" : productEnum.getName());
            mSuccessText.setText(hint);
        }
    }

    /**
     * Deletes the logged-in user's store data on the serial background executor. An MException is
     * converted into a failed Result, so onPostExecute can close the loading view and toast either
     * the error message or success.
     */
    private void startDeleteStoreData() {
        mActivity.showLoading(R.string.delete_now, false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mStoreController.deleteStoreData(LoginManager.getInstance().getUserID());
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
            }
        });
    }

    /**
     * Lists the cached countries as "name code" items, each carrying its SystemCountry. An empty
     * cache shows a toast and opens nothing.
     */
    private void doSmsAreaTextClick() {
        final List<SystemCountry> list = CountryCodeCache.getList();
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.country_code_null);
            return;
        }

        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry config : list) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format, config.name, config.phoneCode)).setData(config));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemCountry config = (SystemCountry) itemList.get(position).data;
                // Choosing the current dialling code does nothing. Any other country triggers a
                // new config query.
                if (CheckUtils.isEquals(config.phoneCode, mValueAddedServiceConfig.countryCode)) {
                    return;
                }
                startQuerySmsValueAddedServiceConfig(config);
            }
        }).show();
    }

    /**
     * Fetches this product's configs for the chosen dialling code. A failed response or empty data
     * shows a toast and leaves the dialog unchanged.
     */
    private void startQuerySmsValueAddedServiceConfig(final SystemCountry config) {
        mActivity.showLoading(false);
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), mValueAddedServiceConfig.serviceProductCode, config.phoneCode, new OnApiCallback<ValueAddedServiceConfigListRsp>() {
            @Override
            public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.toString());
                    return;
                }

                if (CheckUtils.isEmpty(rsp.data)) {
                    ToastUtils.show(R.string.service_not_config);
                    return;
                }

                // The current service is mapped into a new object carrying the chosen country's
                // code, short code and name. Usage comes from the local cache for that code, or 0
                // and null when nothing is cached. setData then rebuilds the grid from the fetched
                // configs.
                StoreValueAddedServiceConfigVo vo = MappingUtils.mapping(mValueAddedServiceConfig, StoreValueAddedServiceConfigVo.class);
                vo.countryCode = config.phoneCode;
                vo.countryShort = config.countryCode;
                vo.countryName = config.name;
                StoreValueAddedServiceConfig serviceConfig = StoreValueAddedServiceCache.getByServiceProductCode(ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode(), config.phoneCode);
                vo.serviceUsedCount = serviceConfig == null ? 0 : serviceConfig.serviceUsedCount;
                vo.serviceTimeout = serviceConfig == null ? null : serviceConfig.serviceTimeout;
                setData(vo, rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Sends the entered amount to the server for this product. The first returned config becomes
     * the purchase, and its pay pane is shown. Failures and empty data only show a toast, and the
     * keyboard view stays open.
     */
    private void startQueryCustomMoneyValueAddedServiceConfig(final double money) {
        mActivity.showLoading(false);
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), mValueAddedServiceConfig.serviceProductCode, money, new OnApiCallback<ValueAddedServiceConfigListRsp>() {
            @Override
            public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.toString());
                    return;
                }

                if (CheckUtils.isEmpty(rsp.data)) {
                    ToastUtils.show(R.string.service_not_config);
                    return;
                }

                mPayConfig = rsp.data.get(0);
                switchView(mPayLayout);
                updatePayView();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Runs on the main thread. The event may list several records, and only one whose serviceId
     * equals the selected config's id is handled, so results for other purchases are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValueAddedServicePayResultEvent(ValueAddedServicePayResultEvent event) {
        SystemValueAddedServiceRecord result = getStoreValueAddedServicePayResultByServiceId(event.list, mPayConfig.id);
        if (result == null) {
            return;
        }

        showSuccessView(result.serviceProductCode, result.serviceUsedCount);

        // Marks the record as read after the success pane is shown. A failure here is only
        // printed, so the success state stands either way.
        try {
            mValueAddedServiceController.setPayResultHasRead(result.id);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_value_added_service_buy;
    }
}
