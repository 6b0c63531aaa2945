/*
 * Lets the user pick a bill type and a time range in a right-side panel, and reports the choice
 * through OnFilterListener. Each tab view carries its enum in its tag, and the select methods copy
 * that tag into mFilterBillType or mFilterTimeType while marking only the tapped tab selected. A
 * custom range comes from a DateTimeDialog and is stored in mStartTime and mEndTime. On OK, week
 * and month ranges are computed up to now, a custom range must already be set, and the dialog
 * closes before the listener runs.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.FilterBillTypeEnum;
import com.norrilio.constant.res.FilterTimeTypeEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

public class BillFilterDialog extends TitleDialog {

    @ViewId(R.id.mTypeAllTabButton)
    private View mTypeAllTabButton;
    @ViewId(R.id.mTypeCheckoutTabButton)
    private View mTypeCheckoutTabButton;
    @ViewId(R.id.mTypeBackTabButton)
    private View mTypeBackTabButton;
    @ViewId(R.id.mTypeChangeTabButton)
    private View mTypeChangeTabButton;


    @ViewId(R.id.mTimeAllTabButton)
    private View mTimeAllTabButton;
    @ViewId(R.id.mTimeWeekTabButton)
    private View mTimeWeekTabButton;
    @ViewId(R.id.mTimeMonthButton)
    private View mTimeMonthButton;
    @ViewId(R.id.mTimeCustomButton)
    private View mTimeCustomButton;
    @ViewId(R.id.mTimeIndex)
    private View mTimeIndex;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mTimeLayout)
    private View mTimeLayout;

    /**
     * Optional; when it is not set, OK only closes the dialog.
     */
    private OnFilterListener mFilterListener;
    private FilterTimeTypeEnum mFilterTimeType;
    private FilterBillTypeEnum mFilterBillType;
    /**
     * Set either by the custom date picker or by doOkButtonClick for week and month; zero means
     * not yet chosen, which the CUSTOM check relies on.
     */
    private long mStartTime;
    private long mEndTime;

    public BillFilterDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5);
        setupView();
    }

    /**
     * The tab setup must run before the select calls, because selectTimeTabButton and
     * selectTypeTabButton cast the view's tag to an enum and would store null without the tags.
     * Both filters start on ALL.
     */
    private void setupView() {
        setViewClick(mBackButton,
                mOkButton,
                mTimeLayout);

        setupTimeTabView();
        setupTypeTabView();
        mFilterTimeType = FilterTimeTypeEnum.ALL;
        mFilterBillType = FilterBillTypeEnum.ALL;
        selectTimeTabButton(mTimeAllTabButton);
        selectTypeTabButton(mTypeAllTabButton);
    }

    private void setupTypeTabView() {
        View.OnClickListener onSortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type tabs also pass through printClickView before selection; time tabs do not.
                printClickView(v);
                selectTypeTabButton(v);
            }
        };
        mTypeAllTabButton.setTag(FilterBillTypeEnum.ALL);
        mTypeCheckoutTabButton.setTag(FilterBillTypeEnum.CHECKOUT);
        mTypeBackTabButton.setTag(FilterBillTypeEnum.BACK);
        mTypeChangeTabButton.setTag(FilterBillTypeEnum.CHANGE);
        mTypeAllTabButton.setOnClickListener(onSortClickListener);
        mTypeCheckoutTabButton.setOnClickListener(onSortClickListener);
        mTypeBackTabButton.setOnClickListener(onSortClickListener);
        mTypeChangeTabButton.setOnClickListener(onSortClickListener);
    }

    private void setupTimeTabView() {
        View.OnClickListener onTimeTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeTabButton(v);
                // Choosing the custom tab shows the time row and opens the picker at once. Any
                // other tab hides the row, though earlier custom times remain in the fields.
                if (v == mTimeCustomButton) {
                    showTimeCustomView(true);
                    showTimeSelectDialog();
                } else {
                    showTimeCustomView(false);
                }
            }
        };
        mTimeAllTabButton.setTag(FilterTimeTypeEnum.ALL);
        mTimeWeekTabButton.setTag(FilterTimeTypeEnum.WEEK);
        mTimeMonthButton.setTag(FilterTimeTypeEnum.MONTH);
        mTimeCustomButton.setTag(FilterTimeTypeEnum.CUSTOM);
        mTimeAllTabButton.setOnClickListener(onTimeTabClickListener);
        mTimeWeekTabButton.setOnClickListener(onTimeTabClickListener);
        mTimeMonthButton.setOnClickListener(onTimeTabClickListener);
        mTimeCustomButton.setOnClickListener(onTimeTabClickListener);
    }

    private void showTimeCustomView(boolean enable) {
        mTimeIndex.setVisibility(enable ? View.VISIBLE : View.GONE);
        mTimeLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Exactly one of the four time tabs ends up selected; tabView must be one of them, since its
     * tag is cast to FilterTimeTypeEnum.
     */
    private void selectTimeTabButton(View tabView) {
        mFilterTimeType = (FilterTimeTypeEnum) tabView.getTag();
        mTimeAllTabButton.setSelected(tabView == mTimeAllTabButton);
        mTimeWeekTabButton.setSelected(tabView == mTimeWeekTabButton);
        mTimeMonthButton.setSelected(tabView == mTimeMonthButton);
        mTimeCustomButton.setSelected(tabView == mTimeCustomButton);
    }

    private void selectTypeTabButton(View tabView) {
        mFilterBillType = (FilterBillTypeEnum) tabView.getTag();
        mTypeAllTabButton.setSelected(tabView == mTypeAllTabButton);
        mTypeCheckoutTabButton.setSelected(tabView == mTypeCheckoutTabButton);
        mTypeBackTabButton.setSelected(tabView == mTypeBackTabButton);
        mTypeChangeTabButton.setSelected(tabView == mTypeChangeTabButton);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mTimeLayout) {
            showTimeSelectDialog();
        }
    }

    /**
     * Week runs from TimeUtils.currentWeek() to now and month from TimeUtils.currentMonth() to
     * now, and both overwrite any custom times. Custom keeps the picked times but stops with a
     * toast while either one is 0. ALL computes nothing and passes the stored times on as they
     * are.
     */
    private void doOkButtonClick() {
        if (mFilterTimeType == FilterTimeTypeEnum.WEEK) {
            mStartTime = TimeUtils.currentWeek();
            mEndTime = TimeUtils.nowLong();
        } else if (mFilterTimeType == FilterTimeTypeEnum.MONTH) {
            mStartTime = TimeUtils.currentMonth();
            mEndTime = TimeUtils.nowLong();
        } else if (mFilterTimeType == FilterTimeTypeEnum.CUSTOM) {
            if (mStartTime == 0 || mEndTime == 0) {
                ToastUtils.show(R.string.select_time);
                return;
            }
        }
        // The dialog is dismissed before the listener is told, so the listener runs with this
        // panel already closing.
        dismiss();
        if (mFilterListener != null) {
            mFilterListener.OnFilter(mFilterBillType, mFilterTimeType, mStartTime, mEndTime);
        }
    }

    /**
     * A new picker is built each time it opens, preset from yesterday to now. Auto-dismiss on the
     * right button is off, so the checks below can keep the picker open on bad input.
     */
    private void showTimeSelectDialog() {
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(102);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.yesterdayDateLong(), TimeUtils.nowLong());
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                // Rejects an end time later than now first, then a start after the end; an equal
                // start and end pass. A start of 10:00 with an end of 09:00 on the same day shows
                // time_select_error and leaves the picker open.
                if (endTime > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }
                if (startTime > endTime) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }
                dialog.dismiss();
                // The times are stored only after both checks pass, and updateTimeText then shows
                // them in the time row.
                mStartTime = startTime;
                mEndTime = endTime;
                updateTimeText();
            }
        }).show();
    }

    private void updateTimeText() {
        mTimeText.setText(ResUtils.getString(R.string.business_hours_format,
                TimeUtils.getDateTimeNoSec(mStartTime),
                TimeUtils.getDateTimeNoSec(mEndTime)));
    }

    public BillFilterDialog setOnFilterListener(OnFilterListener listener){
        mFilterListener = listener;
        return this;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_bill_filter;
    }

    /**
     * Receives the chosen bill type and time type, with the start and end times that
     * doOkButtonClick computed or that the picker supplied.
     */
    public interface OnFilterListener {
        void OnFilter(FilterBillTypeEnum typeEnum, FilterTimeTypeEnum timeTypeEnum, long startTime, long endTime);
    }
}
