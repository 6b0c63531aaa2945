/*
 * Provides a right-side filter dialog for manual-account records, collecting a record type (all,
 * out or in), a time range and a remark and handing them to OnFilterListener on confirm. Each tab
 * button holds its enum as a view tag, and selecting a button reads that tag into the current
 * filter field and marks only that button selected. Week and month ranges are computed from the
 * current time when OK is pressed, while a custom range comes from a date-time picker that checks
 * it first. With the all range, the times are passed as they stand, which is 0 until some range
 * has been set.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.FilterManualAccountTypeEnum;
import com.norrilio.constant.res.FilterTimeTypeEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

/**
 * 流水筛选
 */
public class ManualAccountFilterDialog extends TitleDialog {

    /**
     * Called at most once per confirm, after the dialog has been dismissed.
     */
    public interface OnFilterListener {
        public void OnFilter(FilterManualAccountTypeEnum manualAccountType, FilterTimeTypeEnum filterTimeType, long startTime, long endTime, String remark);
    }

    private FilterManualAccountTypeEnum mFilterManualAccountType;
    private FilterTimeTypeEnum mFilterTimeType;
    /**
     * 0 means no time chosen yet; the custom check in doOkButtonClick relies on this.
     */
    private long mStartTime;
    private long mEndTime;
    private OnFilterListener mFilterListener;

    @ViewId(R.id.mTypeAllTabButton)
    private View mTypeAllTabButton;

    @ViewId(R.id.mTypeOutTabButton)
    private View mTypeOutTabButton;

    @ViewId(R.id.mTypeInTabButton)
    private View mTypeInTabButton;

    @ViewId(R.id.mTimeIndex)
    private View mTimeIndex;

    @ViewId(R.id.mTimeText)
    private TextView mTimeText;

    @ViewId(R.id.mTimeLayout)
    private View mTimeLayout;

    @ViewId(R.id.mRecordRemarkEdit)
    private EditText mRecordRemarkEdit;

    @ViewId(R.id.mTimeAllTabButton)
    private View mTimeAllTabButton;

    @ViewId(R.id.mTimeWeekTabButton)
    private View mTimeWeekTabButton;

    @ViewId(R.id.mTimeMonthButton)
    private View mTimeMonthButton;

    @ViewId(R.id.mTimeCustomButton)
    private View mTimeCustomButton;

    public ManualAccountFilterDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP,5);
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mTimeLayout);

        setupTimeTabView();
        setupTypeTabView();

        mFilterTimeType = FilterTimeTypeEnum.ALL;
        mFilterManualAccountType = FilterManualAccountTypeEnum.ALL;

        // The initial selection must follow the setup calls, because selecting reads the enum back
        // from the button's tag.
        selectTimeTabButton(mTimeAllTabButton);
        selectTypeTabButton(mTypeAllTabButton);
    }

    private void setupTypeTabView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printClickView(view);
                selectTypeTabButton(view);
            }
        };

        // Tags must be set before any selection, since selectTypeTabButton casts getTag to the
        // enum.
        mTypeAllTabButton.setTag(FilterManualAccountTypeEnum.ALL);
        mTypeOutTabButton.setTag(FilterManualAccountTypeEnum.OUT);
        mTypeInTabButton.setTag(FilterManualAccountTypeEnum.IN);

        mTypeAllTabButton.setOnClickListener(listener);
        mTypeOutTabButton.setOnClickListener(listener);
        mTypeInTabButton.setOnClickListener(listener);
    }

    private void setupTimeTabView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeTabButton(view);
                // Custom shows the time row and opens the picker at once; the other tabs hide the
                // row but keep any times already stored.
                if (view == mTimeCustomButton) {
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

        mTimeAllTabButton.setOnClickListener(listener);
        mTimeWeekTabButton.setOnClickListener(listener);
        mTimeMonthButton.setOnClickListener(listener);
        mTimeCustomButton.setOnClickListener(listener);
    }

    private void showTimeCustomView(boolean visible) {
        mTimeIndex.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTimeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void selectTimeTabButton(View button) {
        // The filter type is taken from the clicked button's tag rather than from the button's
        // identity.
        mFilterTimeType = (FilterTimeTypeEnum) button.getTag();

        mTimeAllTabButton.setSelected(button == mTimeAllTabButton);
        mTimeWeekTabButton.setSelected(button == mTimeWeekTabButton);
        mTimeMonthButton.setSelected(button == mTimeMonthButton);
        mTimeCustomButton.setSelected(button == mTimeCustomButton);
    }

    private void selectTypeTabButton(View button) {
        mFilterManualAccountType = (FilterManualAccountTypeEnum) button.getTag();

        mTypeAllTabButton.setSelected(button == mTypeAllTabButton);
        mTypeOutTabButton.setSelected(button == mTypeOutTabButton);
        mTypeInTabButton.setSelected(button == mTypeInTabButton);
    }

    @Override
    protected void onViewClick(View view) {
        // The base handler runs first, then the click is routed to back, OK or the time row.
        super.onViewClick(view);
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        } else if (view == mTimeLayout) {
            showTimeSelectDialog();
        }
    }

    private void doOkButtonClick() {
        // Week and month ranges are recomputed on every confirm and overwrite any custom times
        // chosen earlier.
        if (mFilterTimeType == FilterTimeTypeEnum.WEEK) {
            mStartTime = TimeUtils.currentWeek();
            mEndTime = TimeUtils.nowLong();
        } else if (mFilterTimeType == FilterTimeTypeEnum.MONTH) {
            mStartTime = TimeUtils.currentMonth();
            mEndTime = TimeUtils.nowLong();
        } else if (mFilterTimeType == FilterTimeTypeEnum.CUSTOM) {
            // Custom needs both ends set; otherwise a toast is shown and the dialog stays open.
            if (mStartTime == 0 || mEndTime == 0) {
                 ToastUtils.show(R.string.select_time);
                return;
            }
        }
        // The remark is trimmed and is an empty string when left blank.
        String remark = mRecordRemarkEdit.getText().toString().trim();
        dismiss();
        if (mFilterListener != null) {
            mFilterListener.OnFilter(mFilterManualAccountType, mFilterTimeType, mStartTime, mEndTime, remark);
        }
    }

    private void showTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(100);
        dialog.setTitle(R.string.title_select_date);
        // The picker opens on yesterday to now each time, not on the previous choice.
        dialog.setTime(TimeUtils.yesterdayDateLong(), TimeUtils.nowLong());
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The right button must not close the picker itself, so that a rejected range keeps it
        // open.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                // An end after now is rejected and so is a start after the end; equal start and
                // end are accepted.
                if (endTime > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }
                if (startTime > endTime) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }
                dialog.dismiss();
                mStartTime = startTime;
                mEndTime = endTime;
                updateTimeText();
            }
        }).show();
    }

    /**
     * The row shows both dates through the business_hours_format string.
     */
    private void updateTimeText() {
        String start = TimeUtils.getDate(mStartTime);
        String end = TimeUtils.getDate(mEndTime);
        mTimeText.setText(ResUtils.getString(R.string.business_hours_format,start,end));
    }

    /**
     * Returns this so the setter can be chained.
     */
    public ManualAccountFilterDialog setOnFilterListener(OnFilterListener filterListener) {
        this.mFilterListener = filterListener;
        return this;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_manual_account_filter;
    }
}
