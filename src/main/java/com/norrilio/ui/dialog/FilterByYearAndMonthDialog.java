/*
 * Lets the user choose between a month filter and a year filter, plus a reference time, and passes
 * both to an OnFilterListener on OK. Setup starts at the current time with the month tab selected.
 * Tab clicks switch the selection and redraw the text. The time row opens a DateTimeDialog whose
 * mode follows the active tab. The month tab's selected state is the only mode flag: it chooses
 * the picker mode, the text format and the isMonth value sent to the listener.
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

public class FilterByYearAndMonthDialog extends TitleDialog {

    @ViewId(R.id.mTimeLayout) private View mTimeLayout;
    @ViewId(R.id.mMonthTabButton) private View mMonthTabButton;
    @ViewId(R.id.mYearTabButton) private View mYearTabButton;
    @ViewId(R.id.mTimeText) private TextView mTimeText;


    private OnFilterListener mFilterListener;

    /**
     * Initialised to TimeUtils.nowLong and afterwards changed only by an accepted picker result,
     * which is never later than now.
     */
    private long mTime;

    @Autowired
    public FilterByYearAndMonthDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 6.25f);

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mTimeLayout, mMonthTabButton, mYearTabButton);

        mTime = TimeUtils.nowLong();

        selectTabMonthButton(true);
        updateTimeText();
    }

    /**
     * Keeps the two tabs mutually exclusive: true selects month, false selects year.
     */
    private void selectTabMonthButton(boolean bool) {
        mMonthTabButton.setSelected(bool);
        mYearTabButton.setSelected(!bool);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // The dialog dismisses first, then reports isMonth as the month tab's selected state,
            // so false means year.
            dismiss();
            if (mFilterListener != null) {
                mFilterListener.OnFilter(mMonthTabButton.isSelected(), mTime);
            }
        } else if (v == mTimeLayout) {
            showTimeSelectDialog();
        } else if (v == mMonthTabButton) {
            selectTabMonthButton(true);
            updateTimeText();
        } else if (v == mYearTabButton) {
            selectTabMonthButton(false);
            updateTimeText();
        }
    }

    private void showTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        // 0: pick a month, -1: pick a year only
        dialog.showMode(mMonthTabButton.isSelected() ? 0 : -1);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(mTime, 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Stops OK from closing the picker automatically, so a future date can be refused while
        // the picker stays open.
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
                // mTime is updated only once the pick passes the future-date check; Cancel keeps
                // the old value.
                mTime = time;
                updateTimeText();
            }
        });
        dialog.show();
    }

    private void updateTimeText() {
        // mTime keeps its full value across tab switches; only the rendering changes, to
        // getYearMonth for month or getYear for year.
        if (mMonthTabButton.isSelected()) {
            mTimeText.setText(TimeUtils.getYearMonth(mTime));
        } else {
            mTimeText.setText(TimeUtils.getYear(mTime));
        }
    }

    public FilterByYearAndMonthDialog setOnFilterListener(OnFilterListener l) {
        mFilterListener = l;
        return this;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_filter_year_and_month;
    }

    public interface OnFilterListener {
        void OnFilter(boolean isMonth, long time);
    }
}
