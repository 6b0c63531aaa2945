/*
 * Collects a booking-list filter in a right-side pop-up: a state id, an optional start and end
 * time, and a search keyword. When OK is pressed it hands all four to an OnFilterListener. Each
 * click goes through onViewClick. State buttons call switchStateButton, which stores mBookState
 * and highlights one button. Preset time buttons set both bounds from TimeUtils.nowDateLong() and
 * refresh the text. The start and end fields open DateTimeDialog pickers that check the picked
 * value against the other bound and then clear the preset highlight. A time of 0 means that bound
 * is unset and shows as empty text.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BookDishStateEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

/***
 * 描述: 预订单列表筛选
 */

public class BookDishListFilterDialog extends TitleDialog {

    @ViewId(R.id.mStateAllButton) private View mStateAllButton;
    @ViewId(R.id.mStateDefaultButton) private View mStateDefaultButton;
    @ViewId(R.id.mStateFinishButton) private View mStateFinishButton;
    @ViewId(R.id.mStateCancelButton) private View mStateCancelButton;
    @ViewId(R.id.mTimeAllButton) private View mTimeAllButton;
    @ViewId(R.id.mTimeTodayButton) private View mTimeTodayButton;
    @ViewId(R.id.mTime3DayButton) private View mTime3DayButton;
    @ViewId(R.id.mTime7DayButton) private View mTime7DayButton;
    @ViewId(R.id.mStartTimeText) private TextView mStartTimeText;
    @ViewId(R.id.mEndTimeText) private TextView mEndTimeText;
    @ViewId(R.id.mSearchEditText) private EditText mSearchEditText;

    private OnFilterListener mFilterListener;

    /**
     * Holds the id of a BookDishStateEnum value, which is passed straight to the listener as the
     * state.
     */
    private int  mBookState;

    /**
     * Time bounds in the units TimeUtils returns; the presets add day lengths in milliseconds to
     * them. 0 means no bound, and both start at 0 by field default, which matches the "all time"
     * button selected in setupView.
     */
    private long mStartTime;
    private long mEndTime;

    public BookDishListFilterDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5F);
        // Set before setupView, which sets it again through switchStateButton so the field and the
        // highlighted button agree.
        mBookState = BookDishStateEnum.ALL.getId();
        setupView();
    }

    private void setupView() {
        // mBackButton and mOkButton are inherited from the parent dialog, so they are registered
        // here together with this layout's views.
        setViewClick(mBackButton, mOkButton, mStateAllButton, mStateDefaultButton, mStateFinishButton, mStateCancelButton
                , mTimeAllButton, mTimeTodayButton, mTime3DayButton, mTime7DayButton, mStartTimeText, mEndTimeText);

        // The initial highlight matches the initial field values: state ALL, and the time preset
        // "all" with both bounds 0.
        switchStateButton(BookDishStateEnum.ALL.getId());
        switchTimeButton(mTimeAllButton);
    }

    public void setOnFilterListener(OnFilterListener filterListener) {
        mFilterListener = filterListener;
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mStateAllButton) {
            switchStateButton(BookDishStateEnum.ALL.getId());
        } else if (view == mStateDefaultButton) {
            switchStateButton(BookDishStateEnum.DEFAULT.getId());
        } else if (view == mStateFinishButton) {
            switchStateButton(BookDishStateEnum.FINISH.getId());
        } else if (view == mStateCancelButton) {
            switchStateButton(BookDishStateEnum.CANCEL.getId());
        } else if (view == mTimeAllButton) {
            switchTimeButton(view);
            mStartTime = 0;
            mEndTime = 0;
            updateTimeText();
        } else if (view == mTimeTodayButton) {
            switchTimeButton(view);
            mStartTime = TimeUtils.nowDateLong();
            // One day is 24 * 3600 * 1000 = 86,400,000 ms. The largest preset, 7 days, is
            // 604,800,000 ms, which stays below the int limit of 2,147,483,647, so this int
            // arithmetic does not overflow before being added to the long.
            mEndTime = mStartTime + 24 * 3600 * 1000;
            updateTimeText();
        } else if (view == mTime3DayButton) {
            switchTimeButton(view);
            mStartTime = TimeUtils.nowDateLong();
            mEndTime = mStartTime + 3 * 24 * 3600 * 1000;
            updateTimeText();
        } else if (view == mTime7DayButton) {
            switchTimeButton(view);
            mStartTime = TimeUtils.nowDateLong();
            mEndTime = mStartTime + 7 * 24 * 3600 * 1000;
            updateTimeText();
        } else if (view == mStartTimeText) {
            showStartTimeSelectDialog();
        } else if (view == mEndTimeText) {
            showEndTimeSelectDialog();
        } else if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        }
    }

    private void doOkButtonClick() {
        // Read before dismiss so the listener gets the text as typed, which may be empty.
        String keyword = mSearchEditText.getText().toString();

        dismiss();

        // The listener is optional; without one, OK just closes the dialog.
        if (mFilterListener != null) {
            mFilterListener.onFilter(mBookState, mStartTime, mEndTime, keyword);
        }
    }

    private void showStartTimeSelectDialog() {
        // An unset start opens the picker at the current time instead of at 0.
        long time = mStartTime == 0 ? TimeUtils.nowLong() : mStartTime;

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(3);
        dialog.setTitle(R.string.select_time);
        dialog.setTime(time, 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeps the picker open on OK so an out-of-range choice can be rejected with a toast; the
        // picker is dismissed by hand only after the check passes.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();

                // The check applies only when an end is set. For example, with the end at 10:00,
                // picking 11:00 as the start is rejected; an equal time is accepted.
                if (mEndTime != 0 && startTime > mEndTime) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }

                dialog.dismiss();

                mStartTime = startTime;
                updateTimeText();

                // Passing null clears every preset highlight, since a hand-picked bound no longer
                // matches a preset.
                switchTimeButton(null);
            }
        }).show();
    }

    private void showEndTimeSelectDialog() {
        long time = mEndTime == 0 ? TimeUtils.nowLong() : mEndTime;

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(3);
        dialog.setTitle(R.string.select_time);
        dialog.setTime(time, 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked value is read with getStartTime and stored as the end bound.
                long startTime = dialog.getStartTime();

                // Rejects an end earlier than the start when a start is set, using the same toast
                // as the start picker.
                if (mStartTime != 0 && startTime < mStartTime) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }

                dialog.dismiss();

                mEndTime = startTime;
                updateTimeText();

                switchTimeButton(null);
            }
        }).show();
    }

    /**
     * Unset bounds (0) are shown as empty text rather than as a formatted date.
     */
    private void updateTimeText() {
        mStartTimeText.setText(mStartTime == 0 ? "" : TimeUtils.getDateTimeNoSec(mStartTime));
        mEndTimeText.setText(mEndTime == 0 ? "" : TimeUtils.getDateTimeNoSec(mEndTime));
    }

    /**
     * Exactly one of the four buttons ends up selected when bookState equals one of their ids.
     */
    private void switchStateButton(int bookState) {
        mBookState = bookState;

        mStateAllButton.setSelected(bookState == BookDishStateEnum.ALL.getId());
        mStateDefaultButton.setSelected(bookState == BookDishStateEnum.DEFAULT.getId());
        mStateFinishButton.setSelected(bookState == BookDishStateEnum.FINISH.getId());
        mStateCancelButton.setSelected(bookState == BookDishStateEnum.CANCEL.getId());
    }

    /**
     * Selects only the given button; null leaves none of the four selected.
     */
    private void switchTimeButton(View button) {
        mTimeAllButton.setSelected(button == mTimeAllButton);
        mTimeTodayButton.setSelected(button == mTimeTodayButton);
        mTime3DayButton.setSelected(button == mTime3DayButton);
        mTime7DayButton.setSelected(button == mTime7DayButton);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_book_dish_list_filter;
    }

    /**
     * Receives the state id, the two time bounds with 0 meaning unset, and the raw keyword.
     */
    public static interface OnFilterListener {
        public void onFilter(int state, long startTime, long endTime, String keyword);
    }
}
