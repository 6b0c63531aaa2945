/*
 * Form dialog that creates a dish booking from a phone number with a country code, a name, a
 * future booking time, a remark and a list of chosen menu items. Clicks are routed through
 * onViewClick to one handler per control; the time, country and goods handlers open child dialogs
 * and write the choice back into fields and the adapter. The OK handler checks that a time and at
 * least one item are present, then startBookDishAdd builds a BookDishAddVo on a background task
 * and sends it to the controller. On success the dialog dismisses and notifies mOkClickListener;
 * on failure it stays open.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BookDishAddListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class BookDishAddDialog extends BaseSettingDialog<BookDishOrderVo> {

    private BookDishAddListAdapter mAdapter;

    @ViewId(R.id.mCountryCodeText) private TextView mCountryCodeText;
    @ViewId(R.id.mPhoneEditText) private EditText mPhoneEditText;
    @ViewId(R.id.mNameEdit) private EditText mNameEdit;
    @ViewId(R.id.mTimeText) private TextView mTimeText;
    @ViewId(R.id.mRemarkEdit) private EditText mRemarkEdit;
    @ViewId(R.id.mGoodsSettingButton) private TextView mGoodsSettingButton;
    @ViewId(R.id.mGoodsListView) private ListView mGoodsListView;
    @ViewId(R.id.mGoodsLayout) private View mGoodsLayout;

    @Autowired
    private IBookDishController mBookDishController;

    /**
     * Generated once per dialog instance. A retry after a failed submission sends the same
     * orderCode.
     */
    private String mBillCode;
    /**
     * Country list from the server. It stays null until a response with a non-empty list arrives,
     * and from then on it is reused without further requests.
     */
    private List<SystemCountry> mCountryList;
    /**
     * Selected country. updateCountryCodeText reads it, and doOkButtonClick passes its phoneCode
     * to startBookDishAdd.
     */
    private SystemCountry mCountryCode;

    /**
     * Booking time in the same long form as TimeUtils.nowLong. 0 means no time has been picked
     * yet, and doOkButtonClick refuses to submit while it is 0.
     */
    private long mBookDishTime;
    private TipsView mTipsView;

    public BookDishAddDialog(BaseActivity activity) {
        super(activity);
        mBillCode = IdUtils.newId();
        setupView();

    }

    private void setupView() {
        // The starting country comes from the store's country code, looked up in CountryCodeCache,
        // so the code field is filled before the user touches it.
        mCountryCode = CountryCodeCache.getCountryCode(StoreCache.getCountryCode());
        setViewClick(mBackButton, mOkButton, mTimeText, mCountryCodeText, mGoodsSettingButton);

        mTipsView = new TipsView(mFindView);
        mTipsView.setText(R.string.tips_book_menu_add_success);
        mAdapter = new BookDishAddListAdapter(mActivity, new ArrayList<BookDishOrderItemVo>());
        mGoodsListView.setAdapter(mAdapter);

        updateCountryCodeText();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            showBackConfirmDialog();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mCountryCodeText) {
            doCountryCodeTextClick();
        } else if (v == mTimeText) {
            doTimeTextClick();
        } else if (v == mGoodsSettingButton) {
            doGoodsSettingButtonClick();
        }
    }

    /**
     * Opens the menu picker preloaded with the current items converted to MenuVo, so the earlier
     * choice shows as selected. On OK the adapter contents are replaced entirely rather than
     * merged. The button label and the goods list visibility then follow whether the new list is
     * empty.
     */
    private void doGoodsSettingButtonClick() {
        List<MenuVo> oldBillItemList = CommUtils.parseToMenuVoList(mAdapter.getList());
        MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIncludeMenuSet(true);
        dialog.setData(oldBillItemList);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<BookDishOrderItemVo> billItemList = CommUtils
                        .parseToBookDishBillItemVoList(dialog.getSelectMenuList());
                mAdapter.clear();
                mAdapter.addAll(billItemList);
                mGoodsSettingButton.setText(mAdapter.isEmpty() ? R.string.add_book_dish_goods : R.string.edit_menu);
                mGoodsLayout.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }).show();
    }

    private void doTimeTextClick() {
        SystemUtils.hideKeyboard(mActivity);
        // The picker starts at the chosen booking time, or at the current time if none has been
        // picked.
        long startDateTime = mBookDishTime == 0 ? TimeUtils.nowLong() : mBookDishTime;
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(3);
        dialog.setTitle(R.string.select_book_dish_time);
        dialog.setTime(startDateTime, 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeping the picker open lets the past-time check below reject a choice without closing
        // it.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                // A time earlier than now shows a toast and leaves mBookDishTime unchanged. For
                // example, picking a minute ago does nothing until a later time is chosen.
                if (startTime < TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_low_today);
                    return;
                }
                dialog.dismiss();
                mTimeText.setText(TimeUtils.getDateTimeNoSec(startTime));
                mBookDishTime = startTime;
            }
        }).show();
    }

    private void doCountryCodeTextClick() {
        // The cached list opens the picker at once. Otherwise the list is fetched first.
        if (!CheckUtils.isEmpty(mCountryList)) {
            showCountryCodeSelectDialog(mCountryList);
        } else {
            startQuerySystemCountry();
        }
    }

    private void startQuerySystemCountry() {
        mActivity.showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            @Override
            public void onSuccess(SystemCountryListRsp result) {
                mActivity.dismissLoading();
                // Only a non-empty response replaces the cache. If the cache is still empty, the
                // built-in CountryCodeEnum list is shown but not stored, so the next click queries
                // the server again. On failure the loading indicator is removed and no picker
                // appears.
                if (!CheckUtils.isEmpty(result.data)) {
                    mCountryList = result.data;
                }
                List<SystemCountry> showList =
                        CheckUtils.isEmpty(mCountryList) ? CountryCodeEnum.getSystemCountryList() : mCountryList;
                showCountryCodeSelectDialog(showList);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
            }
        });
    }

    /**
     * Each row is labelled with the name and phone code and carries its SystemCountry as data. The
     * click handler reads that data back by position. The field itself is labelled with
     * countryCode instead of name.
     */
    private void showCountryCodeSelectDialog(List<SystemCountry> countryList) {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry item : countryList) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format, item.name, item.phoneCode))
                    .setData(item));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCountryCode = (SystemCountry) itemList.get(position).data;
                updateCountryCodeText();
            }
        }).show();
    }

    private void updateCountryCodeText() {
        mCountryCodeText.setText(
                ResUtils.getString(R.string.country_code_format, mCountryCode.countryCode, mCountryCode.phoneCode));
    }

    /**
     * Only the phone, name and remark text and the item list decide whether to confirm. A form
     * where only the time or the country was changed closes without asking.
     */
    private void showBackConfirmDialog() {
        boolean hasChanged = !(CheckUtils.isOrEmpty(mPhoneEditText.getText().toString(),
                        mNameEdit.getText().toString(), mRemarkEdit.getText().toString())
                        && mAdapter.isEmpty());
        if (hasChanged) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(R.string.ok_back_add);
            dialog.setLeftButton(R.string.cancel);
            dialog.setRightButton(R.string.ok);
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }).show();
        } else {
            dismiss();
        }
    }

    /**
     * Phone, name and remark are passed through without any check. Only a missing time or an empty
     * item list blocks submission, and the time check comes first.
     */
    private void doOkButtonClick() {
        String phoneNumber = mPhoneEditText.getText().toString();
        String name = mNameEdit.getText().toString();
        String remark = mRemarkEdit.getText().toString();
        List<BookDishOrderItemVo> itemList = mAdapter.getList();

        if (mBookDishTime == 0) {
            ToastUtils.show(R.string.select_book_dish_time);
            return;
        }
        if (CheckUtils.isEmpty(itemList)) {
            ToastUtils.show(R.string.add_book_dish_goods);
            return;
        }

        startBookDishAdd(mCountryCode.phoneCode, phoneNumber, name, mBookDishTime, remark, itemList);
    }

    /**
     * Adds each item's totalConsume and rounds once, through UnitUtils.decimal2, after the loop.
     * For example, items at 12.5 and 3.25 give 15.75. A null or empty list gives 0.0.
     */
    private double getTotalConsume(List<BookDishOrderItemVo> billItemVoList) {
        if (CheckUtils.isEmpty(billItemVoList)) {
            return 0.0;
        }
        double totalConsume = 0;
        for (BookDishOrderItemVo item : billItemVoList) {
            totalConsume += item.totalConsume;
        }
        return UnitUtils.decimal2(totalConsume);
    }

    /**
     * The countryCode parameter receives the selected country's phoneCode from doOkButtonClick.
     * The loading indicator shown here is removed in onPostExecute on both outcomes.
     */
    private void startBookDishAdd(final String countryCode, final String mobile, final String name,
                                  final long bookDishTimeLong, final String remark, final List<BookDishOrderItemVo> billItemVoList) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // The time is sent both as formatted text and as the raw long. orderTime is taken
                // on the background thread at submission, not when the dialog opened.
                BookDishAddVo vo = new BookDishAddVo();
                vo.orderCode = mBillCode;
                vo.countryCode = countryCode;
                vo.userPhone = mobile;
                vo.userName = name;
                vo.bookTime = TimeUtils.getDateTime(bookDishTimeLong);
                vo.bookTimestamp = bookDishTimeLong;
                vo.orderTime = TimeUtils.nowDateTime();
                vo.remark = remark;
                vo.totalConsume = getTotalConsume(billItemVoList);
                vo.itemList = billItemVoList;
                vo.userId = LoginManager.getInstance().getUserID(); // 绑定用户id
                // A controller exception becomes a failed Result, so onPostExecute handles both
                // outcomes the same way.
                try {
                    mBookDishController.bookDishAdd(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result rsp) {
                mActivity.dismissLoading();
                // On failure the server message is shown and the dialog stays open, keeping all
                // the input and mBillCode for a retry.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                } else {
                    ToastUtils.show(R.string.add_success);
                    dismiss();
                    // The listener is called with a null view, so its handler must not use the
                    // argument.
                    if (mOkClickListener != null) {
                        mOkClickListener.onClick(null);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_book_dish_add;
    }
}
