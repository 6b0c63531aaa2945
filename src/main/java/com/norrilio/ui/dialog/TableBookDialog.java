/*
 * Shows a side-popping form for booking a table, or for changing an existing booking when setData
 * supplies one. The user picks an arrival time in a DateTimeDialog and a table in a
 * TableSelectDialog, fills in name, phone, party size and remark, and can toggle a
 * kitchen-notification flag that is stored through SPUtils. Pressing OK checks the input and then
 * runs startAddBook or startUpdateBook on an AsyncTask. Each builds a TableBookVo and sends it to
 * the booking controller, then on success dismisses and notifies mOkClickListener. For a new
 * booking, setBillCode and setBillItemList should be called before OK, since startAddBook reads
 * both.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.ITableBookController;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.cache.TableCache;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * 餐桌预定内容对话框
 */
public class TableBookDialog extends TitleDialog {

    /**
     * Currently chosen table; null until setData or the table picker supplies one, and OK refuses
     * to proceed while it is null.
     */
    private TableVo             mTable;

    /**
     * Existing booking being edited; null means OK creates a new booking instead of updating.
     */
    private TableBookVo         mTableBook;
    /** 预定菜品 */
    private List<BillItemVo>    mBillItemList;

    /**
     * Chosen arrival time in milliseconds; 0 means none chosen, which both blocks OK and makes
     * updateTimeText show an empty string.
     */
    private long                mBookTime;
    /** 账单编号 */
    private String              mBillCode;

    @Autowired
    private ITableBookController mTableBookController;

    @ViewId(R.id.mTimeText)
    private TextView            mTimeText;
    @ViewId(R.id.mTableText)
    private TextView            mTableText;
    @ViewId(R.id.mNameEditText)
    private EditText            mNameEditText;
    @ViewId(R.id.mPhoneEditText)
    private EditText            mPhoneEditText;
    @ViewId(R.id.mNumberEditText)
    private EditText            mNumberEditText;
    @ViewId(R.id.mRemarkEditText)
    private EditText            mRemarkEditText;
    @ViewId(R.id.mIsNotifyKitchenText)
    private View                mIsNotifyKitchenText;

    public TableBookDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5.0f);

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mTimeText, mTableText, mIsNotifyKitchenText);

        // Restores the last saved kitchen-notification choice, defaulting to selected when nothing
        // is stored yet. doIsNotifyKitchenTextClick writes the same key, and startAddBook reads it
        // again when building the request.
        boolean isNotifyKitchen = SPUtils.getBoolean(null, "TABLE_BOOK_NOTIFY_KITCHEN",
                true);
        ViewUtils.setSelected(mIsNotifyKitchenText, isNotifyKitchen);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mTimeText) {
            doTimeTextClick();
        } else if (v == mTableText) {
            doTableTextClick();
        } else if (v == mIsNotifyKitchenText) {
            doIsNotifyKitchenTextClick();
        }
    }

    /**
     * Flips the selection and saves it at once, so the choice carries over to later bookings even
     * if this one is never submitted.
     */
    private void doIsNotifyKitchenTextClick() {
        boolean isSelected = !mIsNotifyKitchenText.isSelected();
        ViewUtils.setSelected(mIsNotifyKitchenText, isSelected);
        SPUtils.putBoolean(null, "TABLE_BOOK_NOTIFY_KITCHEN", isSelected);
    }

    /**
     * Checks in a fixed order: time chosen, table chosen, name non-empty, phone non-empty, party
     * size above zero. The first failing check shows its toast and stops. A party size of "0" or
     * "-2" is rejected, while "4" passes. Remark may be empty.
     */
    private void doOkButtonClick() {
        if (mBookTime == 0) {
            ToastUtils.show(R.string.hint_select_book_time);
            return;
        } else if (mTable == null) {
            ToastUtils.show(R.string.hint_select_book_table);
            return;
        }

        String name = mNameEditText.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.hint_input_book_name);
            return;
        }

        String phone = mPhoneEditText.getText().toString();
        if (CheckUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.hint_input_book_phone);
            return;
        }

        int number = ParseUtils.parseInt(mNumberEditText.getText().toString());
        if (number <= 0) {
            ToastUtils.show(R.string.toast_number_low_0);
            return;
        }

        String remark = mRemarkEditText.getText().toString();
        // Whether setData was called decides between creating and updating.
        if (mTableBook == null) {
            startAddBook(mBookTime, mTable, name, phone, number, remark);
        } else {
            startUpdateBook(mBookTime, mTable, name, phone, number, remark);
        }
    }

    /**
     * Loads an existing booking for editing. It fills the table and time labels through their
     * update methods, then fills the text fields. The party size is turned into text with
     * String.valueOf, so 6 shows as "6", and a missing remark becomes an empty field.
     */
    public void setData(final TableBookVo tableBook, final TableVo table) {
        mTableBook = tableBook;
        mTable = table;

        updateTableText();

        mBookTime = TimeUtils.get(tableBook.ArriveTime);
        updateTimeText();

        mNameEditText.setText(tableBook.BookPerson);
        mPhoneEditText.setText(tableBook.Phone);
        mNumberEditText.setText(String.valueOf(tableBook.PeopleCout));
        mRemarkEditText.setText(ParseUtils.parseDefault(tableBook.Remark, ""));
    }

    /**
     * Exposes the currently selected table, which may be null if none has been chosen.
     */
    public TableVo getTable() {
        return mTable;
    }

    /**
     * Dish lines sent with a new booking; only startAddBook reads them.
     */
    public void setBillItemList(List<BillItemVo> billItemList) {
        this.mBillItemList = billItemList;
    }

    /**
     * Used as the BookID of a new booking; it must be set before OK or the request carries a null
     * id.
     */
    public void setBillCode(String billCode) {
        this.mBillCode = billCode;
    }

    /**
     * The picker starts at the current time. The right button does not dismiss automatically, so a
     * rejected time leaves the picker open. A start time not after TimeUtils.nowDateLong() is
     * refused with a toast. Only an accepted time is stored and shown.
     */
    private void doTimeTextClick() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.setTitle(R.string.hint_select_book_time);
        dialog.showMode(3);
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                if (startTime <= TimeUtils.nowDateLong()) {
                    ToastUtils.show(R.string.toast_date_low_today);
                    return;
                }

                dialog.dismiss();

                mBookTime = startTime;
                updateTimeText();
            }
        }).show();
    }

    /**
     * Takes the areas from TableCache and refuses to open the picker when there are none. As with
     * the time picker, the dialog stays open until a table is actually selected, and only then
     * replaces mTable.
     */
    private void doTableTextClick() {
        final List<TableAreaVo> tableAreaVoList = TableCache.getTableAreaVoList();
        if (CheckUtils.isEmpty(tableAreaVoList)) {
            ToastUtils.show(R.string.exception_table_area_null);
            return;
        }

        final TableSelectDialog dialog = new TableSelectDialog(mActivity);
        dialog.setTitle(R.string.hint_select_book_table);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setData(tableAreaVoList);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableVo table = dialog.getTable();
                if (table == null) {
                    ToastUtils.show(R.string.hint_select_book_table);
                    return;
                }

                dialog.dismiss();

                mTable = table;
                updateTableText();
            }
        }).show();
    }

    /**
     * Shows nothing for time 0; otherwise joins TimeUtils.getNoYearSec with the period from
     * TimeUtils.getPeriod, separated by one space.
     */
    private void updateTimeText() {
        String bookTimeString = "";
        if (mBookTime == 0) {
            bookTimeString = "";
        } else {
            String timeString = TimeUtils.getNoYearSec(mBookTime);
            String periodString = TimeUtils.getPeriod(mBookTime);
            bookTimeString = String.format("%s %s", timeString, periodString);
        }

        mTimeText.setText(bookTimeString);
    }

    /**
     * With an area name the label is area and table joined by a space, so area "Hall" and table
     * "A1" show "Hall A1". Without one it is just the table name, and with no table it is empty.
     */
    private void updateTableText() {
        String tableNameString = "";
        if (mTable != null && !CheckUtils.isEmpty(mTable.TableAreaName)) {
            tableNameString = String.format("%s %s", mTable.TableAreaName, mTable.TableName);
        } else if (mTable != null && CheckUtils.isEmpty(mTable.TableAreaName)) {
            tableNameString = mTable.TableName;
        }

        mTableText.setText(tableNameString);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_table_book;
    }

    /**
     * Builds a new booking from the checked values and sends it with the logged-in user's id. It
     * runs in AsyncTask.doInBackground so the controller call stays off the main thread. An
     * MException is printed and converted into a failed Result.
     */
    private void startAddBook(final long time, final TableVo table, final String name,
            final String phone, final int number, final String remark) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    TableBookVo tableBook = new TableBookVo();
                    // New bookings take their id from the bill code given through setBillCode.
                    tableBook.BookID = mBillCode;
                    tableBook.BookPerson = name;
                    tableBook.PeopleCout = number;
                    tableBook.Phone = phone;
                    // The arrival time is the picked time, while BookTime records when the request
                    // is made.
                    tableBook.ArriveTime = TimeUtils.getDateTime(time);
                    tableBook.BookTime = TimeUtils.nowDateTime();
                    tableBook.ReserveTime = "1";
                    tableBook.TableID = table.TableID;
                    tableBook.Period = TimeUtils.getPeriod(time);
                    tableBook.CreatePerson = LoginManager.getInstance().getUserName();
                    tableBook.BookType = "PhoneBook";
                    tableBook.Status = 0;
                    tableBook.Remark = remark;
                    // Only new bookings carry a bill with the preset dish lines and the
                    // kitchen-notification flag read from SPUtils.
                    tableBook.bill = new BillVo();
                    tableBook.bill.billItemList = mBillItemList;

                    /** 是否通知厨打，读上次设置 */
                    tableBook.isNotifyKitchen = SPUtils.getBoolean(null,
                            "TABLE_BOOK_NOTIFY_KITCHEN", true);

                    String customerID = LoginManager.getInstance().getUserID();
                    mTableBookController.addBook(tableBook, customerID);

                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            // Runs on the main thread. It always clears the loading indicator; on failure it shows
            // the message and keeps the form open. On success it dismisses first, then toasts and
            // calls mOkClickListener with a null view, so the listener must not depend on the view
            // argument.
            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                } else {
                    dismiss();

                    ToastUtils.show(R.string.operate_success);

                    if (mOkClickListener != null) {
                        mOkClickListener.onClick(null);
                    }
                }
            }
        }.execute();
    }

    /**
     * Same request as startAddBook but sent through updateBook. The id is kept from the booking
     * passed to setData, and no bill or kitchen flag is attached.
     */
    private void startUpdateBook(final long time, final TableVo table, final String name,
            final String phone, final int number, final String remark) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    TableBookVo tableBook = new TableBookVo();
                    tableBook.BookID = mTableBook.BookID;
                    tableBook.BookPerson = name;
                    tableBook.PeopleCout = number;
                    tableBook.Phone = phone;
                    tableBook.ArriveTime = TimeUtils.getDateTime(time);
                    tableBook.BookTime = TimeUtils.nowDateTime();
                    tableBook.ReserveTime = "1";
                    tableBook.TableID = table.TableID;
                    tableBook.Period = TimeUtils.getPeriod(time);
                    tableBook.CreatePerson = LoginManager.getInstance().getUserName();
                    tableBook.BookType = "PhoneBook";
                    tableBook.Status = 0;
                    tableBook.Remark = remark;

                    String customerID = LoginManager.getInstance().getUserID();
                    mTableBookController.updateBook(tableBook, customerID);

                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            // Handles the result the same way as the add path: the form stays open on failure, and
            // on success it closes and calls mOkClickListener with a null view.
            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                } else {
                    dismiss();

                    ToastUtils.show(R.string.operate_success);

                    if (mOkClickListener != null) {
                        mOkClickListener.onClick(null);
                    }
                }
            }
        }.execute();
    }
}
