/*
 * Right-side filter panel for a member list that collects a member level, a date range, a birthday
 * range and integer ranges for balance, points and growth. Every click is routed through
 * onViewClick to a picker or keyboard dialog. Each picker checks the new value against the
 * opposite bound before storing it. Date bounds live in long fields where 0 means unset, while
 * numeric bounds live only as text in their TextViews. On OK, doOkClick turns unset values into
 * null and hands everything to the OnFilterListener if one is set.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MemberListFilterLevelGridAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.base.MGridView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberListFilterDialog extends TitleDialog {

    @ViewId(R.id.mStartTimeText)
    private TextView mStartTimeText;
    @ViewId(R.id.mEndTimeText)
    private TextView mEndTimeText;
    @ViewId(R.id.mBirthdayStartTimeText)
    private TextView mBirthdayStartTimeText;
    @ViewId(R.id.mBirthdayEndTimeText)
    private TextView mBirthdayEndTimeText;
    @ViewId(R.id.mBalanceStartText)
    private TextView mBalanceStartText;
    @ViewId(R.id.mBalanceEndText)
    private TextView mBalanceEndText;
    @ViewId(R.id.mPointsStartText)
    private TextView mPointsStartText;
    @ViewId(R.id.mPointsEndText)
    private TextView mPointsEndText;
    @ViewId(R.id.mGrowthStartText)
    private TextView mGrowthStartText;
    @ViewId(R.id.mGrowthEndText)
    private TextView mGrowthEndText;
    @ViewId(R.id.mGridView)
    private MGridView mGridView;

    private MemberListFilterLevelGridAdapter mAdapter;
    private OnFilterListener mFilterListener;
    /**
     * Currently chosen level. It starts as the synthetic "all" entry at position 0, changes only
     * on grid taps, and is passed to the listener unchanged.
     */
    private StoreMemberLevel mMemberLevel;
    /**
     * Timestamps from the date picker. 0 means not chosen yet, which both the range checks and
     * doOkClick rely on.
     */
    private long mStartTime, mEndTime;
    /**
     * Full timestamps are stored, but only their month and day are compared and shown.
     */
    private long mBirthdayStartTime, mBirthdayEndTime;

    public MemberListFilterDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5);

        setupView();
    }

    private void setupView() {
        setTitle(R.string.filter);
        // Clicks from these views arrive in onViewClick, so a new clickable view must be added
        // both here and to the dispatch chain there.
        setViewClick(mBackButton, mOkButton, mStartTimeText, mEndTimeText, mBirthdayStartTimeText, mBirthdayEndTimeText,
                mBalanceStartText, mBalanceEndText, mPointsStartText, mPointsEndText, mGrowthStartText, mGrowthEndText);

        // The list comes from getDefaultLevelList, so position 0 is always the synthetic "all"
        // entry, even when the cache is empty.
        mAdapter = new MemberListFilterLevelGridAdapter(mActivity, getDefaultLevelList());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The highlight and mMemberLevel are set from the same position, which keeps the
                // grid and the filter value in step.
                mAdapter.setSelectPosition(position);
                mMemberLevel = mAdapter.getItem(position);
            }
        });
        // Preselecting position 0 means mMemberLevel is set before OK can be pressed, because the
        // list always holds at least the "all" entry.
        mAdapter.setSelectPosition(0);
        mMemberLevel = mAdapter.getItem(0);
    }

    private List<StoreMemberLevel> getDefaultLevelList() {
        List<StoreMemberLevel> list = MemberLevelCache.getMemberLevelList();
        // A null cache becomes an empty list. The copy keeps the insert at index 0 from changing
        // the cached list itself.
        List<StoreMemberLevel> result = Lists.newArrayList(list == null ? new ArrayList<>() : list);
        // Leading "all levels" entry, selected by default
        StoreMemberLevel defaultLevel = new StoreMemberLevel();
        // This levelID marks the synthetic "all" entry, and the listener receives it as-is when no
        // specific level was picked.
        defaultLevel.levelID = "-100";
        defaultLevel.levelName = ResUtils.getString(R.string.all);
        result.add(0, defaultLevel);
        return result;
    }

    /**
     * Boxed parameters let every bound be null when the user left it unset.
     */
    public interface OnFilterListener {
        void OnFilter(StoreMemberLevel memberLevel, Long startTime, Long endTime,
                      Long birthdayStartTime, Long birthdayEndTime,
                      Integer balanceStart, Integer balanceEnd,
                      Integer pointsStart, Integer pointsEnd,
                      Integer growthStart, Integer growthEnd);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkClick();
        } else if (v == mStartTimeText) {
            showStartTimeSelectDialog();
        } else if (v == mEndTimeText) {
            showEndTimeSelectDialog();
        } else if (v == mBirthdayStartTimeText) {
            showBirthdayStartTimeSelectDialog();
        } else if (v == mBirthdayEndTimeText) {
            showBirthdayEndTimeSelectDialog();
        } else if (v == mBalanceStartText || v == mBalanceEndText
                || v == mPointsStartText || v == mPointsEndText
                || v == mGrowthStartText || v == mGrowthEndText) {
            // All six numeric fields are TextViews, so the cast holds, and the tapped view becomes
            // the target that the keyboard result is written to.
            showNumberInputDialog((TextView) v);
        }
    }

    private void doOkClick() {
        dismiss();
        // Unset values (0 or empty text) are passed as null
        Long startTime = mStartTime == 0 ? null : mStartTime,
                endTime = mEndTime == 0 ? null : mEndTime,
                birthdayStartTime = mBirthdayStartTime == 0 ? null : mBirthdayStartTime,
                birthdayEndTime = mBirthdayEndTime == 0 ? null : mBirthdayEndTime;
        // Numeric bounds are read back from the TextViews. Empty text gives null; otherwise the
        // text is parsed, so "250" becomes 250.
        Integer balanceStart = CheckUtils.isEmpty(
                mBalanceStartText.getText().toString()) ? null :
                ParseUtils.parseInt(mBalanceStartText.getText().toString()),
                balanceEnd = CheckUtils.isEmpty(
                        mBalanceEndText.getText().toString()) ? null :
                        ParseUtils.parseInt(mBalanceEndText.getText().toString()),
                pointsStart = CheckUtils.isEmpty(
                        mPointsStartText.getText().toString()) ? null :
                        ParseUtils.parseInt(mPointsStartText.getText().toString()),
                pointsEnd = CheckUtils.isEmpty(
                        mPointsEndText.getText().toString()) ? null :
                        ParseUtils.parseInt(mPointsEndText.getText().toString()),
                growthStart = CheckUtils.isEmpty(
                        mGrowthStartText.getText().toString()) ? null :
                        ParseUtils.parseInt(mGrowthStartText.getText().toString()),
                growthEnd = CheckUtils.isEmpty(
                        mGrowthEndText.getText().toString()) ? null :
                        ParseUtils.parseInt(mGrowthEndText.getText().toString());
        // Without a listener, OK only closes the dialog.
        if (mFilterListener != null)
            mFilterListener.OnFilter(mMemberLevel, startTime, endTime,
                    birthdayStartTime, birthdayEndTime, balanceStart, balanceEnd,
                    pointsStart, pointsEnd, growthStart, growthEnd);
    }

    private void showNumberInputDialog(TextView view) {
        // A new keyboard dialog is built on each tap, and its OK handler captures the tapped
        // TextView as the field to fill.
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_number);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                // Reject a start above its end, or an end below its start
                String balance = mBalanceEndText.getText().toString();
                // The comparisons are strict, so equal bounds are accepted. Example: with balance
                // end "100", entering 150 into start gives 100 < 150 and a toast, while entering
                // 100 is accepted.
                if (view == mBalanceStartText && !CheckUtils.isEmpty(balance)
                        && ParseUtils.parseInt(balance) < number) {
                    ToastUtils.show(R.string.number_select_error);
                    return;
                }
                balance = mBalanceStartText.getText().toString();
                if (view == mBalanceEndText && !CheckUtils.isEmpty(balance)
                        && ParseUtils.parseInt(balance) > number) {
                    ToastUtils.show(R.string.number_select_error);
                    return;
                }
                balance = mPointsEndText.getText().toString();
                if (view == mPointsStartText && !CheckUtils.isEmpty(balance)
                        && ParseUtils.parseInt(balance) < number) {
                    ToastUtils.show(R.string.number_select_error);
                    return;
                }
                balance = mPointsStartText.getText().toString();
                if (view == mPointsEndText && !CheckUtils.isEmpty(balance)
                        && ParseUtils.parseInt(balance) > number) {
                    ToastUtils.show(R.string.number_select_error);
                    return;
                }
                balance = mGrowthEndText.getText().toString();
                if (view == mGrowthStartText && !CheckUtils.isEmpty(balance)
                        && ParseUtils.parseInt(balance) < number) {
                    ToastUtils.show(R.string.number_select_error);
                    return;
                }
                balance = mGrowthStartText.getText().toString();
                if (view == mGrowthEndText && !CheckUtils.isEmpty(balance)
                        && ParseUtils.parseInt(balance) > number) {
                    ToastUtils.show(R.string.number_select_error);
                    return;
                }
                // This is reached only when no check rejected the number. It writes the parsed
                // integer back, so the field always holds digits that doOkClick can parse.
                view.setText(String.valueOf(number));
            }
        });
        dialog.show();
    }

    private void showStartTimeSelectDialog() {
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        // The picker opens at the current time on each use, not at the previously chosen value.
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Auto-dismiss is turned off so the picker stays open after a rejected pick. The listener
        // dismisses it itself only on success.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long selectStartTime = dialog.getStartTime();
                // The check applies only once an end is set, and an equal start is allowed.
                // Example: with the end already picked, a start after that end shows a toast and
                // leaves mStartTime as it was.
                if (mEndTime != 0 && selectStartTime > mEndTime) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }
                dialog.dismiss();
                mStartTime = selectStartTime;

                // The text is refreshed only after mStartTime is stored, so it always shows an
                // accepted value.
                updateStartTimeText();
            }
        }).show();
    }

    private void showEndTimeSelectDialog() {
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker also reads getStartTime as its single picked value.
                long selectEndTime = dialog.getStartTime();
                // This mirrors the start check: an end earlier than a chosen start is rejected,
                // and equal values pass.
                if (mStartTime != 0 && selectEndTime < mStartTime) {
                    ToastUtils.show(R.string.toast_start_high_start);
                    return;
                }
                dialog.dismiss();
                mEndTime = selectEndTime;

                updateEndTimeText();
            }
        }).show();
    }

    private void showBirthdayStartTimeSelectDialog() {
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        // The birthday pickers use a different display mode than the date-range pickers, but the
        // same validation flow.
        dialog.showMode(4);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long selectStartTime = dialog.getStartTime();
                // Birthdays are compared by month and day only
                if (mBirthdayEndTime != 0 && TimeUtils.getMonthDayLong(selectStartTime)
                        > TimeUtils.getMonthDayLong(mBirthdayEndTime)) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }
                dialog.dismiss();
                mBirthdayStartTime = selectStartTime;
                // The label shows only month and day, while the field keeps the full timestamp
                // that doOkClick passes on.
                mBirthdayStartTimeText.setText(TimeUtils.getMonthDay(mBirthdayStartTime));
            }
        }).show();
    }

    private void showBirthdayEndTimeSelectDialog() {
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(4);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long selectEndTime = dialog.getStartTime();
                // Because only month and day are compared, an end whose month-day falls before the
                // start's is rejected whatever years were picked.
                if (mBirthdayStartTime != 0 && TimeUtils.getMonthDayLong(selectEndTime)
                        < TimeUtils.getMonthDayLong(mBirthdayStartTime)) {
                    ToastUtils.show(R.string.toast_start_high_start);
                    return;
                }
                dialog.dismiss();
                mBirthdayEndTime = selectEndTime;

                // As with the birthday start, the displayed text drops the year from the stored
                // value.
                mBirthdayEndTimeText.setText(TimeUtils.getMonthDay(mBirthdayEndTime));
            }
        }).show();
    }

    private void updateStartTimeText() {
        // This is called only after a successful pick, so mStartTime is non-zero when formatted
        // here.
        mStartTimeText.setText(TimeUtils.getDate(mStartTime));
    }

    private void updateEndTimeText() {
        // This is called only after a successful pick, so mEndTime is non-zero when formatted
        // here.
        mEndTimeText.setText(TimeUtils.getDate(mEndTime));
    }

    public MemberListFilterDialog setOnFilterListener(OnFilterListener listener) {
        // A later call replaces the earlier listener, and passing null makes OK just close the
        // dialog.
        mFilterListener = listener;
        // Returning this lets callers chain the setter right after construction.
        return this;
    }

    @Override
    protected int getContentViewRes() {
        // The layout must contain every id named in the @ViewId fields above.
        return R.layout.dialog_member_list_filter;
    }
}
