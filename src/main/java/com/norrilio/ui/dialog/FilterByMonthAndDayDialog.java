/*
 * Lets the user choose between a day filter and a month filter, plus a reference time, and reports
 * both to an OnFilterListener when OK is pressed. Setup starts at the current time with the day
 * tab selected. Tab clicks switch the selection and redraw the time text. Clicking the time row
 * opens a DateTimeDialog in the matching mode. The day tab's selected state decides the picker
 * mode, the text format and the flag sent to the listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

public class FilterByMonthAndDayDialog extends TitleDialog {

    @ViewId(R.id.mTimeLayout) private View mTimeLayout;
    @ViewId(R.id.mDayTabButton) private View mDayTabButton;
    @ViewId(R.id.mMonthTabButton) private View mMonthTabButton;
    @ViewId(R.id.mTimeText) private TextView mTimeText;


    private OnFilterListener mFilterListener;

    /**
     * Set to TimeUtils.nowLong at setup and afterwards only by an accepted picker result, which is
     * never later than the current time.
     */
    private long mTime;

    @Autowired
    public FilterByMonthAndDayDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 6.25f);

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mTimeLayout, mDayTabButton, mMonthTabButton);

        mTime = TimeUtils.nowLong();

        selectTabDayButton(true);
        updateTimeText();
    }

    /**
     * Keeps the two tabs mutually exclusive: true selects day, false selects month.
     */
    private void selectTabDayButton(boolean bool) {
        mDayTabButton.setSelected(bool);
        mMonthTabButton.setSelected(!bool);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // The dialog dismisses before notifying the listener, and isDay is the day tab's
            // selected state, so false means month.
            dismiss();
            if (mFilterListener != null) {
                mFilterListener.OnFilter(mDayTabButton.isSelected(), mTime);
            }
        } else if (v == mTimeLayout) {
            showTimeSelectDialog();
        } else if (v == mDayTabButton) {
            selectTabDayButton(true);
            updateTimeText();
        } else if (v == mMonthTabButton) {
            selectTabDayButton(false);
            updateTimeText();
        }
    }

    private void showTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        // 1: pick a day, 0: pick a month
        dialog.showMode(mDayTabButton.isSelected() ? 1 : 0);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(mTime, 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeps the picker open on OK so that the handler below can reject a future date with a
        // toast and leave the picker showing.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = dialog.getStartTime();
                if (time > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }
                dialog.dismiss();
                // mTime changes only after a valid pick; Cancel leaves it and the text as they
                // were.
                mTime = time;
                updateTimeText();
            }
        });
        dialog.show();
    }

    private void updateTimeText() {
        // mTime keeps its full value whichever tab is active, so switching tabs only changes the
        // format: getDate for day, getYearMonth for month.
        if (mDayTabButton.isSelected()) {
            mTimeText.setText(TimeUtils.getDate(mTime));
        } else {
            mTimeText.setText(TimeUtils.getYearMonth(mTime));
        }
    }

    public FilterByMonthAndDayDialog setOnFilterListener(OnFilterListener l) {
        mFilterListener = l;
        return this;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_filter_month_and_day;
    }

    public interface OnFilterListener {
        void OnFilter(boolean isDay, long time);
    }
}
