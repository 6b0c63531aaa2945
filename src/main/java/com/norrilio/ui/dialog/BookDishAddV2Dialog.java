/*
 * Collects a dish booking (name, phone with country code, delivery type, address, time and remark)
 * into the BookDishAddVo held in mData, shown as a pop-up from the right. Typing in the name or
 * phone field is debounced through a Handler and then searches the current store's earlier
 * customers; tapping a result fills the form. setData loads an existing record, the OK button
 * validates and writes the fields back before calling mOkClickListener, and the back button writes
 * them back unchecked and dismisses. The last chosen delivery type and country phone code are
 * saved with SPUtils as defaults for later bookings.
 */
package com.norrilio.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BookDishDeliveryTypeEnum;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.controller.entity.BookDishUserVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BookOrderOldUserListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BookDishAddV2Dialog extends CustomDialog {

    /**
     * Edited in place and returned by getData, so the caller reads the same object the buttons
     * wrote into; setData replaces it with the caller's object.
     */
    private BookDishAddVo mData;
    @ViewId(R.id.mPhoneEdit)
    private EditText mPhoneEdit;
    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;
    @ViewId(R.id.mAddressEdit)
    private EditText mAddressEdit;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mRemarkEdit)
    private EditText mRemarkEdit;
    /**
     * Booking time in the unit of TimeUtils.nowLong(); 0 means none chosen, and OK then books at
     * the current time.
     */
    private long mBookDishTime;
    @ViewId(R.id.mDeliveryTypeText)
    private TextView mDeliveryTypeText;
    @ViewId(R.id.mAddressLine)
    private View mAddressLine;
    @ViewId(R.id.mCountryCodeText)
    private TextView mCountryCodeText;
    /**
     * Currently selected country; its phoneCode is what OK stores in mData.countryCode and what
     * the picker saves as the default.
     */
    private SystemCountry mCountryCode;
    /**
     * Filled only by a non-empty server response, so later taps on the country code open the
     * picker without another request.
     */
    private List<SystemCountry> mCountryList;

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mOldUserLayout)
    private View mOldUserLayout;
    @ViewId(R.id.mAddressLayout)
    private View mAddressLayout;
    @ViewId(R.id.mListView)
    private ListView mListView;
    private BookOrderOldUserListAdapter mAdapter;
    private TextWatcher mTextWatcher;
    private Handler mHandler;
    /**
     * Kept so a pending search can be cancelled before a newer keyword is sent.
     */
    private Request mOldUserRequest;

    public BookDishAddV2Dialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        mData = new BookDishAddVo();
        // Debounce typing in name/phone before searching previous customers
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dropping the pending message restarts the 500 ms wait on each keystroke, so
                // typing "a" then "b" within 500 ms sends one search for "ab". Both fields share
                // this message, so the search uses the text of whichever field changed last.
                mHandler.removeMessages(0);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, editable.toString()), 500);
            }
        };
        // The no-argument Handler binds to the looper of the thread building the dialog and
        // receives the debounced text as msg.obj.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String keywaord = (String) msg.obj;
                startSearchOldUser(keywaord);
            }
        };
        // Must follow the Handler assignment, because setupView attaches the watcher whose
        // callback uses mHandler.
        setupView();
    }

    private void setupView() {
        // Default country is the last saved phone code, or the store's country code if none was
        // saved.
        mCountryCode = CountryCodeCache.getCountryCode(SPUtils.getString(mActivity, "LAST_BOOK_ORDER_COUNTRY_CODE", StoreCache.getCountryCode()));
        setViewClick(mBackButton, mOkButton, mTimeText, mCountryCodeText, mDeliveryTypeText);
        updateCountryCodeText();
        // Starts empty; search results replace its contents.
        mAdapter = new BookOrderOldUserListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                BookDishUserVo userVo = mAdapter.getItem(pos);
                // The list is hidden first, and updateUserInfoView detaches the watcher, so the
                // filled-in text does not start a search that would reopen it.
                showOldUserView(false);
                updateUserInfoView(userVo);
            }
        });
        addSearchTextChangedListener();
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    private void updateUserInfoView(BookDishUserVo userVo) {
        // Writing to the edits with the watcher attached would queue a search for the filled-in
        // text. Empty fields on the chosen customer leave the current text as it is, and the
        // country only changes together with a phone.
        removeSearchTextChangedListener();
        if (!CheckUtils.isEmpty(userVo.userName))
            mNameEdit.setText(userVo.userName);

        if (!CheckUtils.isEmpty(userVo.userPhone)) {
            mPhoneEdit.setText(userVo.userPhone);
            mCountryCode = CountryCodeCache.getCountryCode(userVo.countryCode);
            updateCountryCodeText();
        }
        if (!CheckUtils.isEmpty(userVo.address))
            mAddressEdit.setText(userVo.address);
        addSearchTextChangedListener();
    }

    private void addSearchTextChangedListener() {
        mNameEdit.addTextChangedListener(mTextWatcher);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
    }

    private void removeSearchTextChangedListener() {
        mNameEdit.removeTextChangedListener(mTextWatcher);
        mPhoneEdit.removeTextChangedListener(mTextWatcher);
    }

    private void startSearchOldUser(String keywaord) {
        // A cleared field hides the result list and sends no request.
        if (CheckUtils.isEmpty(keywaord)) {
            showOldUserView(false);
            return;
        }
        if (mOldUserRequest != null) {
            mOldUserRequest.cancel();
        }
        // Asks for page 1 with a page size of 20 for the current store.
        mOldUserRequest = Api.bookDishUserList(StoreCache.getStoreId(), keywaord, 1, 20, new OnApiCallback<ResultData<List<BookDishUserVo>>>() {
            @Override
            public void onSuccess(ResultData<List<BookDishUserVo>> result) {
                // A failed or empty result returns early, so any list already shown keeps its
                // earlier results.
                if (ResultHelper.isFailed(result)) return;
                if (CheckUtils.isEmpty(result.data)) return;
                showOldUserView(true);
                mAdapter.clear();
                mAdapter.addAll(result.data);
            }

            @Override
            public void onFailed(MException e) {

            }
        });
    }

    private void showOldUserView(boolean show) {
        mOldUserLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showAddressView(boolean show) {
        // The address row and its divider line always change visibility together.
        mAddressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mAddressLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setData(BookDishAddVo data) {
        removeSearchTextChangedListener();
        mData = data;
        // -1 marks an unset delivery type; it falls back to the last saved type, or 0 if none was
        // saved.
        mData.deliveryType = mData.deliveryType == -1 ? SPUtils.getInt(mActivity, "LAST_BOOK_ORDER_DELIVERY_TYPE", 0) : mData.deliveryType;
        // data and mData are the same object here, so this reads the type resolved on the line
        // above.
        mDeliveryTypeText.setText(BookDishDeliveryTypeEnum.getNameById(data.deliveryType));
        // A null country code falls back to the same default as setupView.
        mCountryCode = CountryCodeCache.getCountryCode(mData.countryCode != null ? mData.countryCode : SPUtils.getString(mActivity, "LAST_BOOK_ORDER_COUNTRY_CODE", StoreCache.getCountryCode()));
        updateCountryCodeText();
        mPhoneEdit.setText(ParseUtils.parseString(data.userPhone));
        mNameEdit.setText(ParseUtils.parseString(data.userName));
        mAddressEdit.setText(ParseUtils.parseString(data.address));
        // The address field is shown only for takeout.
        showAddressView(data.deliveryType == BookDishDeliveryTypeEnum.TAKEOUT.getId());
        mBookDishTime = TimeUtils.get(data.bookTime);
        // A time of 0 leaves the label empty instead of formatting it.
        mTimeText.setText(mBookDishTime == 0 ? "" : TimeUtils.getDateTimeNoSec(mBookDishTime));
        mRemarkEdit.setText(ParseUtils.parseString(data.remark));
        addSearchTextChangedListener();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mCountryCodeText) {
            doCountryCodeTextClick();
        } else if (v == mTimeText) {
            doTimeTextClick();
        } else if (v == mDeliveryTypeText) {
            doDeliveryTypeClick();
        }
    }

    private void doBackButtonClick() {
        // Unlike OK, this skips the name check and leaves countryCode and bookTimestamp as they
        // were before dismissing.
        String phone = mPhoneEdit.getText().toString();
        String name = mNameEdit.getText().toString();
        String address = mAddressEdit.getText().toString();
        String remark = mRemarkEdit.getText().toString();
        // For any type other than takeout the address is blanked, so text left over from an
        // earlier takeout choice is not kept.
        address = mData.deliveryType != BookDishDeliveryTypeEnum.TAKEOUT.getId() ? "" : address;
        mData.userPhone = phone;
        mData.userName = name;
        mData.address = address;
        mData.remark = remark;
        dismiss();
    }

    public BookDishAddVo getData() {
        return mData;
    }

    private void doDeliveryTypeClick() {
        // One item per enum constant, each carrying its constant as data so the click handler can
        // map the position back to a type.
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (BookDishDeliveryTypeEnum en : BookDishDeliveryTypeEnum.values()) {
            itemList.add(new ListDialog.Item(en.getName()).setData(en));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setData(itemList);
        dialog.setTitle(R.string.select_type);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookDishDeliveryTypeEnum data = (BookDishDeliveryTypeEnum) itemList.get(position).data;
                mData.deliveryType = data.getId();
                mDeliveryTypeText.setText(data.getName());
                // Saved so that the next setData call with deliveryType -1 starts from this
                // choice.
                SPUtils.putInt(mActivity, "LAST_BOOK_ORDER_DELIVERY_TYPE", data.getId());
                showAddressView(data == BookDishDeliveryTypeEnum.TAKEOUT);
            }
        }).show();
    }

    private void doTimeTextClick() {
        SystemUtils.hideKeyboard(mActivity);
        // The picker opens at the current time when no time has been chosen yet.
        long time = mBookDishTime == 0 ? TimeUtils.nowLong() : mBookDishTime;
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(3);
        dialog.setTitle(R.string.select_book_dish_time);
        dialog.setTime(time, 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The picker stays open after OK so that a past time can be rejected and picked again.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = dialog.getStartTime();
                // A time earlier than now shows a toast and returns before dismiss, leaving the
                // picker open and mBookDishTime unchanged.
                if (now < TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_low_today);
                    return;
                }
                dialog.dismiss();
                mTimeText.setText(TimeUtils.getDateTimeNoSec(now));
                mBookDishTime = now;
            }
        }).show();
    }

    private void doCountryCodeTextClick() {
        // The cached server list is reused when present; otherwise it is fetched first.
        if (!CheckUtils.isEmpty(mCountryList))
            showCountryCodeSelectDialog(mCountryList);
        else
            startQuerySystemCountry();
    }

    private void startQuerySystemCountry() {
        // The loading indicator is dismissed in both callbacks.
        mActivity.showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            @Override
            public void onSuccess(SystemCountryListRsp result) {
                mActivity.dismissLoading();
                // Only a non-empty response is cached; otherwise the built-in CountryCodeEnum list
                // is shown, and because it is not cached the next tap queries again.
                if (!CheckUtils.isEmpty(result.data)) {
                    mCountryList = result.data;
                }
                List<SystemCountry> list = CheckUtils.isEmpty(mCountryList) ? CountryCodeEnum.getSystemCountryList() : mCountryList;
                showCountryCodeSelectDialog(list);
            }

            @Override
            public void onFailed(MException e) {
                // On failure no picker is shown and the current country stays selected.
                mActivity.dismissLoading();
            }
        });
    }

    private void showCountryCodeSelectDialog(List<SystemCountry> data) {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry code : data) {
            // Each label formats the country's name and phone code, and the item carries the
            // SystemCountry so a click maps back to it by position.
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format, code.name, code.phoneCode)).setData(code));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCountryCode = (SystemCountry) itemList.get(position).data;
                // The phone code is saved because setupView and setData pass the saved value to
                // CountryCodeCache.getCountryCode.
                SPUtils.putString(mActivity, "LAST_BOOK_ORDER_COUNTRY_CODE", mCountryCode.phoneCode);
                updateCountryCodeText();
            }
        }).show();
    }

    private void updateCountryCodeText() {
        // The label uses countryCode and phoneCode, while picker items use name and phoneCode.
        mCountryCodeText.setText(ResUtils.getString(R.string.country_code_format, mCountryCode.countryCode, mCountryCode.phoneCode));
    }

    private void doOkButtonClick() {
        String phone = mPhoneEdit.getText().toString();
        String name = mNameEdit.getText().toString();
        String remark = mRemarkEdit.getText().toString();
        String address = mAddressEdit.getText().toString();
        // With no time chosen, the booking takes the current time at the moment OK is pressed.
        long time = mBookDishTime == 0 ? TimeUtils.nowLong() : mBookDishTime;
        // The name is the only required field; an empty phone or address is accepted.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        address = mData.deliveryType != BookDishDeliveryTypeEnum.TAKEOUT.getId() ? "" : address;
        mData.userPhone = phone;
        mData.userName = name;
        mData.address = address;
        mData.remark = remark;
        // The country is stored as its phone code, the same form saved to preferences.
        mData.countryCode = mCountryCode.phoneCode;
        mData.bookTimestamp = time;
        if (mOkClickListener != null) {
            // The listener receives a null view, and the dialog does not dismiss itself here.
            mOkClickListener.onClick(null);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_book_dish_add_v2;
    }
}
