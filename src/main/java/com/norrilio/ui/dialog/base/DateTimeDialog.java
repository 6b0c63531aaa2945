/*
 * A centred dialog for picking a date, a time or both, either as a single value or as a start and
 * end pair. The show mode decides which pickers are visible, and the mode values of 100 and above
 * also show a title row with start and end labels. setTime(start, end) stores both values and
 * loads the start value into the pickers. From then on, each picker change passes through
 * updateTime into mStartTime or mEndTime, depending on which label was last tapped. setTime relies
 * on the Calendar that initContentView creates, so the content view must be initialised before any
 * time is set.
 */
package com.norrilio.ui.dialog.base;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 时间Dialog
 */
public class DateTimeDialog extends BaseDialog<DateTimeDialog> {

    /**
     * The single-value modes run from -1 to 4, and the paired modes are 100 to 102; only the
     * paired modes update the start and end labels.
     */
    public static final int SHOW_YEAR = -1;// 年
    public static final int SHOW_YEAR_MONTH = 0;// 年月
    public static final int SHOW_DATE = 1;// 年月日
    public static final int SHOW_TIME = 2;// 时分
    public static final int SHOW_DATE_TIME = 3;// 年月日-时分
    public static final int SHOW_MONTH_DAY = 4;// 月日

    public static final int SHOW_DOUBLE_DATE = 100;// 两个年月日
    public static final int SHOW_DOUBLE_TIME = 101;// 两个时分
    public static final int SHOW_DOUBLE_DATE_TIME = 102;// 两个年月日时分分

    @ViewId(R.id.mStartDateLayout)
    private View mStartDateLayout;//开始时间layout
    @ViewId(R.id.mStartDateText)
    private TextView mStartDateText;//开始时间text
    @ViewId(R.id.mEndDateLayout)
    private View mEndDateLayout;//结束时间layout
    @ViewId(R.id.mEndDateText)
    private TextView mEndDateText;//结束时间text

    @ViewId(R.id.mDateTitleLayout)
    private View mDateTitleLayout;
    @ViewId(R.id.mTimePicker)
    private TimePicker mTimePicker;//时分
    @ViewId(R.id.mDatePicker)
    private DatePicker mDatePicker;//日期

    /**
     * Defaults to SHOW_DATE; any value not among the constants leaves the view visibility
     * unchanged.
     */
    private int mShowMode;

    /**
     * These are the picker's current fields; mMonth is zero-based, as Calendar and DatePicker both
     * expect.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private long mStartTime;
    private long mEndTime;
    /**
     * Chooses whether picker changes are written to mStartTime or mEndTime; it starts true and is
     * reset to true by setTime(start, end).
     */
    private boolean mIsSelectStartDate;
    /**
     * This one Calendar is shared by both picker listeners, so a date change keeps the hour and
     * minute it already holds, and a time change keeps the date.
     */
    private Calendar mCalendar;

    public DateTimeDialog(BaseActivity activity) {
        super(activity, ShowType.CENTER_FADE, 2.8f);
        mShowMode = SHOW_DATE;
        mIsSelectStartDate = true;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_date_time;
    }

    @Override
    protected void initContentView(View contentView) {
        mCalendar = Calendar.getInstance();
        mTimePicker.setIs24HourView(true);

        initTitleView();
    }

    @Override
    protected DateTimeDialog getReturnObject() {
        return this;
    }

    private void initTitleView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a label marks it as selected and reloads the pickers with that label's
                // stored value. The labels' text is not refreshed until the next picker change.
                mIsSelectStartDate = (v == mStartDateLayout);
                mStartDateLayout.setSelected(mIsSelectStartDate);
                mEndDateLayout.setSelected(!mIsSelectStartDate);
                setTime(mIsSelectStartDate ? mStartTime : mEndTime);
            }
        };
        mStartDateLayout.setOnClickListener(listener);
        mEndDateLayout.setOnClickListener(listener);
    }

    public DateTimeDialog showMode(int showMode) {
        mShowMode = showMode;
        updateShowMode();
        return this;
    }

    /**
     * The start value is loaded into the pickers first. updateTime then writes it back to
     * mStartTime, which sets the selected state and fills both labels.
     */
    public DateTimeDialog setTime(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        mIsSelectStartDate = true;
        setTime(mStartTime);
        updateTime(mStartTime);
        return this;
    }

    /**
     * 上面设置完时间后，可拿到选择的时间
     *
     * @return
     */
    public long getTime() {
        // Returns the same value as getStartTime, because in single-value modes every change is
        // stored as the start time.
        return mStartTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * Only SHOW_YEAR, SHOW_YEAR_MONTH and SHOW_MONTH_DAY hide fields inside the date picker. The
     * other branches only toggle whole views.
     */
    private void updateShowMode() {
        if (mShowMode == SHOW_YEAR) {
            mDatePicker.setVisibility(View.VISIBLE);
            mDateTitleLayout.setVisibility(View.GONE);
            mTimePicker.setVisibility(View.GONE);
            hideMonthAndDay(mDatePicker);
        } else if (mShowMode == SHOW_YEAR_MONTH) {
            mDatePicker.setVisibility(View.VISIBLE);
            mDateTitleLayout.setVisibility(View.GONE);
            mTimePicker.setVisibility(View.GONE);
            hideDay(mDatePicker);
        } else if (mShowMode == SHOW_DATE) {
            mDatePicker.setVisibility(View.VISIBLE);
            mDateTitleLayout.setVisibility(View.GONE);
            mTimePicker.setVisibility(View.GONE);
        } else if (mShowMode == SHOW_TIME) {
            mTimePicker.setVisibility(View.VISIBLE);
            mDateTitleLayout.setVisibility(View.GONE);
            mDatePicker.setVisibility(View.GONE);
        } else if (mShowMode == SHOW_DATE_TIME) {
            mDateTitleLayout.setVisibility(View.GONE);
            mDatePicker.setVisibility(View.VISIBLE);
            mTimePicker.setVisibility(View.VISIBLE);
        } else if (mShowMode == SHOW_MONTH_DAY) {
            mDateTitleLayout.setVisibility(View.GONE);
            mDatePicker.setVisibility(View.VISIBLE);
            mTimePicker.setVisibility(View.GONE);
            hideYear(mDatePicker);
        } else if (mShowMode == SHOW_DOUBLE_DATE) {
            mDateTitleLayout.setVisibility(View.VISIBLE);
            mDatePicker.setVisibility(View.VISIBLE);
            mTimePicker.setVisibility(View.GONE);
        } else if (mShowMode == SHOW_DOUBLE_TIME) {
            mDateTitleLayout.setVisibility(View.VISIBLE);
            mDatePicker.setVisibility(View.GONE);
            mTimePicker.setVisibility(View.VISIBLE);
        } else if (mShowMode == SHOW_DOUBLE_DATE_TIME) {
            mDateTitleLayout.setVisibility(View.VISIBLE);
            mDatePicker.setVisibility(View.VISIBLE);
            mTimePicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置显示的时间
     */
    private void setTime(long time) {
        // clear() is called before the calendar is loaded with the new instant, so no field is
        // left over from an earlier value. The seconds and milliseconds of the value are kept and
        // carry into later changes.
        mCalendar.clear();
        mCalendar.setTimeInMillis(time);

        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DATE);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);

        // init sets the date and registers the listener together. For 5 March, Calendar.MONTH
        // gives 2, which is the value DatePicker expects for March.
        mDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // Only the year, month and day are replaced, so a stored 14:30 survives a change
                // of date.
                mCalendar.set(mYear, mMonth, mDay);
                long time = mCalendar.getTimeInMillis();
                updateTime(time);
            }
        });

        // The hour and minute are applied before the new time listener is registered.
        mTimePicker.setCurrentHour(mHour);
        mTimePicker.setCurrentMinute(mMinute);

        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                // Only the hour and minute change, so the date already in the calendar is kept.
                mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                mCalendar.set(Calendar.MINUTE, mMinute);
                long time = mCalendar.getTimeInMillis();
                updateTime(time);
            }
        });
    }

    /**
     * 更新时间，包括选中的时间，和显示的时间
     */
    private void updateTime(long time) {
        // In paired modes, one picker set edits both ends, and this flag routes each change to the
        // end being edited.
        if (mIsSelectStartDate) {
            mStartTime = time;
        } else {
            mEndTime = time;
        }
        mStartDateLayout.setSelected(mIsSelectStartDate);
        mEndDateLayout.setSelected(!mIsSelectStartDate);
        // The labels are formatted by mode: a date for SHOW_DOUBLE_DATE, hour and minute for
        // SHOW_DOUBLE_TIME, and date and time without seconds for SHOW_DOUBLE_DATE_TIME. Other
        // modes leave the labels untouched.
        if (CheckUtils.isOrEquals(mShowMode, SHOW_DOUBLE_DATE)) {
            mStartDateText.setText(TimeUtils.getDate(mStartTime));
            mEndDateText.setText(TimeUtils.getDate(mEndTime));
        } else if (CheckUtils.isOrEquals(mShowMode, SHOW_DOUBLE_TIME)) {
            mStartDateText.setText(TimeUtils.getHourMinute(mStartTime));
            mEndDateText.setText(TimeUtils.getHourMinute(mEndTime));
        } else if (CheckUtils.isOrEquals(mShowMode, SHOW_DOUBLE_DATE_TIME)) {
            mStartDateText.setText(TimeUtils.getDateTimeNoSec(mStartTime));
            mEndDateText.setText(TimeUtils.getDateTimeNoSec(mEndTime));
        }
    }

    private void hideDay(DatePicker mDatePicker) {
        try {
            // On API 21 and later, the day column is found by its system resource id. A return of
            // 0 means the platform has no such id, and nothing is hidden.
            if (Build.VERSION.SDK_INT >= 21) {
                int resourceId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (0 != resourceId) {
                    View view = mDatePicker.findViewById(resourceId);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            } else {
                // Before API 21, the picker's own fields are scanned by name. getDeclaredFields
                // returns only fields of the exact runtime class, not of its superclasses.
                Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName())
                            || ("mDayPicker".equals(datePickerField.getName()))) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed, so the picker simply stays fully visible.
            e.printStackTrace();
        }
    }

    private void hideYear(DatePicker mDatePicker) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // This is the same lookup as hideDay, but for the year column; SHOW_MONTH_DAY uses
                // it to leave only month and day.
                int resourceId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (0 != resourceId) {
                    View view = mDatePicker.findViewById(resourceId);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            } else {
                Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mYearSpinner".equals(datePickerField.getName())
                            || ("mYearPicker".equals(datePickerField.getName()))) {
                        datePickerField.setAccessible(true);
                        Object yearPicker = new Object();
                        try {
                            yearPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) yearPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideMonthAndDay(DatePicker mDatePicker) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // The day and month ids are looked up independently, so one can be hidden even if
                // the other is missing.
                int dId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (0 != dId) {
                    View view = mDatePicker.findViewById(dId);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                int mId = Resources.getSystem().getIdentifier("month", "id", "android");
                if (0 != mId) {
                    View view = mDatePicker.findViewById(mId);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            } else {
                // A single pass over the fields checks each field against both the day names and
                // the month names.
                Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName())
                            || ("mDayPicker".equals(datePickerField.getName()))) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }

                    if ("mMonthSpinner".equals(datePickerField.getName())
                            || ("mDayMonthPicker".equals(datePickerField.getName()))) {
                        datePickerField.setAccessible(true);
                        Object monthPicker = new Object();
                        try {
                            monthPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) monthPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
