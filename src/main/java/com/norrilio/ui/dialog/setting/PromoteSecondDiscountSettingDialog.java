/*
 * Form dialog that creates or edits a "second item" promotion, where the second item gets either a
 * percentage discount or a fixed money reduction. The constructor fills every field with defaults
 * through setupView, setData overwrites them from an existing PromoteActiveVo, and setIsEdit
 * decides whether OK adds a new record or updates mData. Each clickable view opens a picker that
 * writes one state field and then refreshes its label through the matching update…View method. On
 * OK, the state is checked and packed into a PromoteActiveConfigAddVo, sent through the injected
 * controller on an AsyncTask, and the result is passed to mSettingListener.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.PromoteSecondDiscountTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.constant.res.WeekEnum;
import com.norrilio.controller.IPromoteActiveController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.promote.PromoteActiveConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.MenuCategorySelectDialog;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.ListDialog.Item;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 第二件半价、优惠设置
 */
public class PromoteSecondDiscountSettingDialog extends BaseSettingDialog<PromoteActiveVo> {

    //默认时间
    private static final String DEFAULT_TIME_START = "00:00:00";
    /**
     * Used when the record has no daily end time, so by default a promotion covers the whole day
     * together with DEFAULT_TIME_START.
     */
    private static final String DEFAULT_TIME_END = "23:59:59";
    /**
     * Weekday keys 1 to 7, the same numbering showSelectWeekDialog gives its items (position plus
     * one); a list of size 7 is shown as "every day" and is also what an empty selection is sent
     * as.
     */
    private static final List<Integer> DEFAULT_WEEK_LIST = Lists.newArrayList(1, 2, 3, 4, 5, 6, 7);

    /**
     * When left empty, doOkButtonClick generates a name from the discount type and value instead
     * of rejecting the form.
     */
    @ViewId(R.id.mNameEdit)
    protected EditText mNameEdit;
    @ViewId(R.id.mAutoEffectSwitch)
    private Switch mAutoEffectSwitch;

    /**
     * Label in front of the value field; updateDiscountTypeView swaps its text between the
     * percentage prompt and the money-reduction prompt.
     */
    @ViewId(R.id.mDiscountIndex)
    private MTextView mDiscountIndex;
    /**
     * Holds a percentage from 0 to 100 for the DISCOUNT type (stored on the record as a fraction)
     * or a money amount for REDUCE.
     */
    @ViewId(R.id.mDiscountEdit)
    protected EditText mDiscountEdit;

    @ViewId(R.id.mValidGoodsText)
    protected TextView mValidGoodsText;
    /**
     * Id from PromoteValidGoodsTypeEnum. The type picker stores the clicked list position here, so
     * it relies on enum ids matching the order of values().
     */
    protected int mValidGoodsType;
    /**
     * Selected goods or selected categories, both kept as goodsId/goodsName pairs; which one
     * depends on mValidGoodsType, and null means nothing is selected.
     */
    protected List<PromoteActiveItemVo> mItemList;

    @ViewId(R.id.mValidGoodsTypeButton)
    protected TextView mValidGoodsTypeButton;

    @ViewId(R.id.mTimeTypeText)
    protected TextView mTimeTypeText;
    @ViewId(R.id.mDateText)
    private TextView mDateText;
    @ViewId(R.id.mWeekText)
    private TextView mWeekText;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mDiscountTypeText)
    private TextView mDiscountTypeText;
    @ViewId(R.id.mTimeCustomLayout)
    private View mTimeCustomLayout;

    /**
     * Validity period in milliseconds; it is sent on every submit, even when mTimeType is 0
     * (forever).
     */
    protected long mStartTime;
    protected long mEndTime;
    /**
     * 0 means valid forever and 1 means custom time; it is the list position from
     * showTimeTypeDialog and is sent as timeCustomSettingFlag.
     */
    private int mTimeType;
    /**
     * Null or empty means every day; doOkButtonClick replaces that with DEFAULT_WEEK_LIST before
     * sending.
     */
    private List<Integer> mWeekList;
    /**
     * Daily window as values from TimeUtils.getTimeLong, shown as hour:minute and sent back
     * through TimeUtils.getTime.
     */
    private long mDayBeginTime;
    private long mDayEndTime;
    /**
     * Id from PromoteSecondDiscountTypeEnum; it decides how mDiscountEdit is read, validated and
     * converted.
     */
    private int mDiscountType;

    @ViewId(R.id.mExampleImage)
    private View mExampleImage;

    /**
     * False submits through startAdd and true through startEdit; the edit path reads mData.id, so
     * setData must have been called first.
     */
    protected boolean mIsEdit;

    @Autowired
    protected IPromoteActiveController mPromoteActiveController;

    public PromoteSecondDiscountSettingDialog(BaseActivity activity) {
        // setupView runs after the super constructor because it already reads the view fields and
        // registers their clicks.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    /**
     * Resets every field to the state of a new promotion and refreshes each label so that text and
     * fields agree before any setData call.
     */
    protected void setupView() {
        setCancelable(false);
        // All clicks go to onViewClick, which dispatches on view identity.
        setViewClick(mBackButton, mOkButton, mDiscountTypeText, mTimeTypeText, mDateText, mWeekText, mTimeText, mValidGoodsTypeButton, mValidGoodsText, mExampleImage);
        updateValidGoodsText();
        // Defaults are a discount-type promotion, valid forever, dated from now to one month
        // ahead, every weekday, and from 00:00:00 to 23:59:59.
        mDiscountType = PromoteSecondDiscountTypeEnum.DISCOUNT.getId();
        mTimeType = 0;
        mStartTime = TimeUtils.nowLong();
        mEndTime = TimeUtils.getAfterMonthLong(1);
        mWeekList = DEFAULT_WEEK_LIST;
        mDayBeginTime = TimeUtils.getTimeLong(DEFAULT_TIME_START);
        mDayEndTime = TimeUtils.getTimeLong(DEFAULT_TIME_END);
        // Also clears mDiscountEdit, so the value field always starts empty.
        updateDiscountTypeView();
        updateTimeTypeView();
        updateDateView();
        updateWeekView();
        updateTimeView();
    }

    /**
     * Must be set before OK is pressed; it does not load any data itself.
     */
    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    /**
     * Loads an existing record into the form. The order matters: updateDiscountTypeView empties
     * the value field, so it runs before the stored discount is written back.
     */
    @Override
    public void setData(PromoteActiveVo data) {
        super.setData(data);
        mNameEdit.setText(data.name);
        mDiscountType = data.discountType;
        updateDiscountTypeView();
        mDiscountTypeText.setText(PromoteSecondDiscountTypeEnum.getNameById(data.discountType));
        // DISCOUNT values are stored as fractions and edited as percentages, e.g. a stored 0.5
        // becomes "50"; REDUCE amounts are shown unchanged.
        double discount = data.discountType == PromoteSecondDiscountTypeEnum.DISCOUNT.getId() ? data.discount * 100 : data.discount;
        mDiscountEdit.setText(ParseUtils.parseDouble(discount));
        mTimeType = data.timeCustomSettingFlag;
        updateTimeTypeView();
        // Missing dates fall back to the same defaults as setupView: now, and one month later.
        mStartTime = CheckUtils.isEmpty(data.startTime) ? TimeUtils.nowLong() : TimeUtils.get(data.startTime);
        mEndTime = CheckUtils.isEmpty(data.endTime) ? TimeUtils.getAfterMonthLong(1) : TimeUtils.get(data.endTime);
        updateDateView();
        // The week is stored as a JSON integer array; a null or empty result shows as every day.
        mWeekList = JsonUtils.fromType(data.week, new TypeToken<List<Integer>>() {
        }.getType());
        updateWeekView();
        mDayBeginTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(data.dayBeginTime) ? DEFAULT_TIME_START : data.dayBeginTime);
        mDayEndTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(data.dayEndTime) ? DEFAULT_TIME_END : data.dayEndTime);
        updateTimeView();

        mAutoEffectSwitch.setChecked(data.autoEffect);
        mValidGoodsType = data.validGoodsType;
        // Takes the record's own list reference; the pickers later replace mItemList with new
        // lists instead of editing it, so data.itemList is left as it was.
        mItemList = data.itemList;
        updateValidGoodsText();
    }

    /**
     * Shows the daily window with the shared business_hours_format string; isUpdate builds the
     * same string from mData to detect a change.
     */
    private void updateTimeView() {
        String text = ResUtils.getString(R.string.business_hours_format, TimeUtils.getTimeHourMinute(mDayBeginTime), TimeUtils.getTimeHourMinute(mDayEndTime));
        mTimeText.setText(text);
    }

    /**
     * Routes each registered view to its handler by reference equality; views that are not listed
     * are ignored.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mDiscountTypeText) {
            showDiscountTypeDialog();
        } else if (v == mTimeTypeText) {
            showTimeTypeDialog();
        } else if (v == mDateText) {
            showSelectDateDialog();
        } else if (v == mWeekText) {
            showSelectWeekDialog();
        } else if (v == mTimeText) {
            showSelectTimeDialog();
        } else if (v == mValidGoodsTypeButton) {
            showSelectValidGoodsTypeDialog();
        } else if (v == mValidGoodsText) {
            doValidGoodsTextClick();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mExampleImage) {
            doExampleImageClick();
        }
    }


    /**
     * Leaving asks for confirmation only when something would be lost: for a loaded record, when
     * isUpdate sees a change; for a new one, when isAdd sees any input.
     */
    private void doBackButtonClick() {
        if (mData != null) {
            // The left button discards the edits and closes the dialog; the right button runs the
            // normal save path, including its validation.
            if (isUpdate()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.setTitle(R.string.ok_back_edit);
                confirmDialog.setLeftButton(R.string.need_no);
                confirmDialog.setRightButton(R.string.save);
                confirmDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
                confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOkButtonClick();
                    }
                }).show();
            } else {
                dismiss();
            }
        } else {
            // New record: the right button confirms leaving and dismisses without saving.
            if (isAdd()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.setTitle(R.string.ok_back_add);
                confirmDialog.setLeftButton(R.string.cancel);
                confirmDialog.setRightButton(R.string.ok);
                confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
            } else {
                dismiss();
            }
        }

    }

    /**
     * Reports whether the user has typed or chosen anything beyond the blank defaults. Only the
     * name, discount type, value, time type and goods text are checked; dates, weekdays, hours and
     * the auto-effect switch are not.
     */
    private boolean isAdd() {
        String name = mNameEdit.getText().toString();
        String discountTypeName = mDiscountTypeText.getText().toString();
        String discountEdit = mDiscountEdit.getText().toString();
        String timeTypeName = mTimeTypeText.getText().toString();
        String validGoodsTypeText = mValidGoodsText.getText().toString();
        if (!CheckUtils.isEmpty(name)) {
            return true;
        }
        // Choosing a type other than DISCOUNT counts as input even when the value field is still
        // empty.
        if (!CheckUtils.isEmpty(discountTypeName) && !CheckUtils.isEquals(discountTypeName, PromoteSecondDiscountTypeEnum.DISCOUNT.getName())) {
            return true;
        }
        if (!CheckUtils.isEmpty(discountEdit)) {
            return true;
        }
        // The label reads "forever" when mTimeType is 0, so any other label means a custom period
        // was chosen.
        if (!CheckUtils.isEmpty(timeTypeName) && !CheckUtils.isEquals(timeTypeName, ResUtils.getString(R.string.forever))) {
            return true;
        }
        if (!CheckUtils.isEmpty(validGoodsTypeText)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the current form against mData by rebuilding each stored field as display text,
     * then comparing that text with what the labels show. A text check is skipped when the label
     * is empty.
     */
    private boolean isUpdate() {
        String name = mNameEdit.getText().toString();
        String discountTypeName = mDiscountTypeText.getText().toString();
        double discountEdit = ParseUtils.parseDouble(mDiscountEdit.getText().toString());
        String timeTypeName = mTimeTypeText.getText().toString();
        String validGoodsTypeText = mValidGoodsText.getText().toString();
        String dateText = mDateText.getText().toString();
        String weekText = mWeekText.getText().toString();
        String timeText = mTimeText.getText().toString();

        // The switch is compared directly, because it has no label text.
        boolean autoEffect = mAutoEffectSwitch.isChecked();
        if (mData.autoEffect != autoEffect) {
            return true;
        }
        if (!CheckUtils.isEmpty(name) && !CheckUtils.isEquals(mData.name, name)) {
            return true;
        }
        if (!CheckUtils.isEmpty(discountTypeName) && !CheckUtils.isEquals(discountTypeName, PromoteSecondDiscountTypeEnum.getNameById(mData.discountType))) {
            return true;
        }
        // The stored value is converted to the same unit as the input field before comparing, e.g.
        // 0.5 becomes 50.0, which matches a typed "50".
        double discount = mData.discountType == PromoteSecondDiscountTypeEnum.DISCOUNT.getId() ? mData.discount * 100 : mData.discount;
        if (discount != discountEdit) {
            return true;
        }
        // Maps the stored flag the same way updateTimeTypeView does, 0 to "forever" and anything
        // else to "custom".
        String timeTypeString = ResUtils.getString(mData.timeCustomSettingFlag == 0 ? R.string.forever : R.string.custom_time);
        if (!CheckUtils.isEmpty(timeTypeName) && !CheckUtils.isEquals(timeTypeString, timeTypeName)) {
            return true;
        }
        // Missing dates count as 0 here, unlike setData, which falls back to now and one month
        // later.
        long startMS = CheckUtils.isEmpty(mData.startTime) ? 0 : TimeUtils.get(mData.startTime);
        long endMS = CheckUtils.isEmpty(mData.endTime) ? 0 : TimeUtils.get(mData.endTime);
        String dateString = ResUtils.getString(R.string.business_hours_format, TimeUtils.getDate(startMS), TimeUtils.getDate(endMS));
        if (!CheckUtils.isEmpty(dateText) && !CheckUtils.isEquals(dateString, dateText)) {
            return true;
        }
        List<Integer> weekList = JsonUtils.fromType(mData.week, new TypeToken<List<Integer>>() {
        }.getType());
        // Uses the same rule as updateWeekView: an empty or seven-day list reads as every day.
        String weekListString = CheckUtils.isEmpty(weekList) || weekList.size() == 7 ? mActivity.getString(R.string.every_day) : WeekEnum.getWeekArrayString(weekList);
        if (!CheckUtils.isEmpty(weekText) && !CheckUtils.isEquals(weekListString, weekText)) {
            return true;
        }
        String timeString = ResUtils.getString(R.string.business_hours_format, TimeUtils.getTimeHourMinute(mData.dayBeginTime), TimeUtils.getTimeHourMinute(mData.dayEndTime));
        if (!CheckUtils.isEmpty(timeText) && !CheckUtils.isEquals(timeString, timeText)) {
            return true;
        }
        // Goods are compared through their joined names, so picking different items that have the
        // same names counts as no change.
        if (!CheckUtils.isEmpty(validGoodsTypeText) && !CheckUtils.isEquals(getValidGoodsText(mData.itemList), validGoodsTypeText)) {
            return true;
        }
        return false;
    }

    /**
     * Shows a guide about this promotion through GuideManager.
     */
    private void doExampleImageClick() {
        GuideManager.getInstance().showPromoteSecondDiscountOrder(mActivity);
    }

    /**
     * Builds a multi-select list from the week3_array resource and returns the chosen keys through
     * parseToWeekList.
     */
    private void showSelectWeekDialog() {
        SystemUtils.hideKeyboard(mActivity);
        List<Item> dataList = Lists.newArrayList();
        String[] weekArray = ResUtils.getStringArray(R.array.week3_array);
        for (int i = 0; i < weekArray.length; i++) {
            // Keys start at 1, so the first array entry maps to weekday key 1, matching
            // DEFAULT_WEEK_LIST.
            dataList.add(new Item(weekArray[i]).setKey(i + 1));
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_week);
        dialog.setIsMulti();
        dialog.setData(dataList);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Item> selectDataList = dialog.getSelectList();
                // An empty selection becomes null, which updateWeekView shows as every day.
                mWeekList = parseToWeekList(selectDataList);
                updateWeekView();
            }
        }).show();
    }

    /**
     * Any list of size 7 reads as every day, whatever its order.
     */
    private void updateWeekView() {
        if (CheckUtils.isEmpty(mWeekList) || mWeekList.size() == 7) {
            mWeekText.setText(R.string.every_day);
        } else {
            mWeekText.setText(WeekEnum.getWeekArrayString(mWeekList));
        }
    }

    /**
     * Collects the item keys in selection order; an empty or null input returns null rather than
     * an empty list.
     */
    private List<Integer> parseToWeekList(List<Item> selectDataList) {
        if (CheckUtils.isEmpty(selectDataList)) {
            return null;
        }
        List<Integer> list = Lists.newArrayList();
        for (Item entity : selectDataList) {
            list.add(entity.key);
        }
        return list;
    }

    /**
     * 显示选择有效期状态Dialog
     */
    private void showTimeTypeDialog() {
        // The two rows are added in the order that gives positions 0 and 1, which become mTimeType
        // and therefore timeCustomSettingFlag.
        final List<Item> dataList = Lists.newArrayList();
        dataList.add(new Item(ResUtils.getString(R.string.valid_forever)));
        dataList.add(new Item(ResUtils.getString(R.string.custom_time)));
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_active_time);
        dialog.setData(dataList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as the time type without any mapping.
                mTimeType = position;
                updateTimeTypeView();
            }
        }).show();
    }


    /**
     * Hides the custom date, weekday and hour controls while the type is forever; their values
     * stay in the fields and are still sent.
     */
    private void updateTimeTypeView() {
        mTimeTypeText.setText(ResUtils.getString(mTimeType == 0 ? R.string.forever : R.string.custom_time));
        mTimeCustomLayout.setVisibility(mTimeType == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each row carries its enum constant in data, so the click handler reads the type back without
     * relying on its position.
     */
    private void showDiscountTypeDialog() {
        final List<Item> dataList = Lists.newArrayList();
        for (PromoteSecondDiscountTypeEnum item : PromoteSecondDiscountTypeEnum.values()) {
            dataList.add(new Item(item.getName()).setData(item));
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_discount_type);
        dialog.setData(dataList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PromoteSecondDiscountTypeEnum item = (PromoteSecondDiscountTypeEnum) dataList.get(position).data;
                mDiscountType = item.getId();
                // Refreshing the view also empties the value field, because a percentage and a
                // money amount are not interchangeable.
                updateDiscountTypeView();
                mDiscountTypeText.setText(item.getName());
            }
        }).show();
    }

    /**
     * Sets the type label, clears the value and switches the prompt and hint between the
     * percentage and money forms.
     */
    private void updateDiscountTypeView() {
        mDiscountTypeText.setText(PromoteSecondDiscountTypeEnum.getNameById(mDiscountType));
        mDiscountEdit.setText("");
        if (mDiscountType == PromoteSecondDiscountTypeEnum.DISCOUNT.getId()) {
            mDiscountIndex.setTextHtml(R.string.need_second_discount);
            mDiscountEdit.setHint(R.string.second_discount_input_hint);
        } else {
            mDiscountIndex.setTextHtml(R.string.need_reduce_money);
            mDiscountEdit.setHint(R.string.reduce_money_input_hint);
        }
    }

    /**
     * Checks the value, then the goods selection, fills in a name if needed, and builds one
     * request. Any failed check shows a toast and returns, leaving the dialog open.
     */
    protected void doOkButtonClick() {
        String name = mNameEdit.getText().toString();
        boolean autoEffect = mAutoEffectSwitch.isChecked();
        double discount = ParseUtils.parseDouble(mDiscountEdit.getText().toString());
        int validGoodsType = mValidGoodsType;
        List<PromoteActiveItemVo> itemList = mItemList;
        // A reduction must be positive; zero is rejected too.
        if (mDiscountType == PromoteSecondDiscountTypeEnum.REDUCE.getId() && discount <= 0) {
            ToastUtils.show(R.string.amount_low_0);
            return;
        }
        // A percentage must lie in (0, 100] and is then stored as a two-decimal fraction, e.g. 85
        // becomes 0.85.
        if (mDiscountType == PromoteSecondDiscountTypeEnum.DISCOUNT.getId()) {
            if (discount <= 0 || discount > 100) {
                ToastUtils.show(R.string.discount_error2);
                return;
            }
            discount = UnitUtils.decimal2(discount / 100);
        }

        // With an empty selection, a category-type or goods-type promotion is stopped with a
        // prompt that names what is missing.
        if (CheckUtils.isEmpty(itemList)) {
            if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.CATEGORY.getId())) {
                ToastUtils.show(R.string.select_category);
                return;
            }
            if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.GOODS.getId())) {
                ToastUtils.show(R.string.select_goods);
                return;
            }
        }

        // The generated name uses the already converted value: a DISCOUNT of 0.85 is formatted as
        // 8.5, and a REDUCE amount is used as is.
        if (CheckUtils.isEmpty(name)) {
            if (mDiscountType == PromoteSecondDiscountTypeEnum.DISCOUNT.getId()) {
                name = ResUtils.getString(R.string.second_piece_discount_format, ParseUtils.parseDouble(10 * discount));
            } else {
                name = ResUtils.getString(R.string.second_piece_reduce_format, ParseUtils.parseDouble(discount));
            }
        }

        // Both branches build the same request; the edit branch differs only by carrying mData.id.
        if (!mIsEdit) {
            //add
            PromoteActiveConfigAddVo entity = new PromoteActiveConfigAddVo();
            entity.name = name;
            entity.discount = discount;
            entity.discountType = mDiscountType;
            entity.validGoodsType = validGoodsType;
            entity.timeCustomSettingFlag = mTimeType;
            // An empty weekday choice is sent as all seven days, never as an empty array.
            entity.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            entity.startTime = TimeUtils.getDateTime(mStartTime);
            entity.endTime = TimeUtils.getDateTime(mEndTime);
            entity.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            entity.dayEndTime = TimeUtils.getTime(mDayEndTime);
            entity.itemList = itemList;
            entity.userId = LoginManager.getInstance().getUserID();

            entity.autoEffect = autoEffect;
            startAdd(entity);
        } else {
            //edit
            PromoteActiveConfigAddVo entity = new PromoteActiveConfigAddVo();
            // Needs setData to have run, otherwise mData is null here.
            entity.id = mData.id;
            entity.name = name;
            entity.discount = discount;
            entity.discountType = mDiscountType;
            entity.validGoodsType = validGoodsType;
            entity.timeCustomSettingFlag = mTimeType;
            entity.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            entity.startTime = TimeUtils.getDateTime(mStartTime);
            entity.endTime = TimeUtils.getDateTime(mEndTime);
            entity.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            entity.dayEndTime = TimeUtils.getTime(mDayEndTime);
            entity.itemList = itemList;
            entity.userId = LoginManager.getInstance().getUserID();

            entity.autoEffect = autoEffect;
            startEdit(entity);
        }
    }

    /**
     * Shows the loading indicator, calls the controller off the main thread, and handles the
     * result back on it.
     */
    protected void startAdd(final PromoteActiveConfigAddVo entity) {
        mActivity.showLoading(false);
        // The controller's MException is turned into a failed ResultData, so onPostExecute takes
        // every outcome through one path.
        new AsyncTask<Void, Void, ResultData<PromoteActiveVo>>() {
            @Override
            protected ResultData<PromoteActiveVo> doInBackground(Void... voids) {
                try {
                    return ResultHelper.successResultData(mPromoteActiveController.addPromoteActiveConfig(entity));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<PromoteActiveVo> result) {
                mActivity.dismissLoading();
                // On failure the server message is shown and the dialog stays open, so the user
                // can correct and resubmit.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.add_success);
                // The listener receives the record returned by the server, which the form did not
                // have before.
                if (mSettingListener != null) {
                    mSettingListener.onSetting(result.data);
                }
                dismiss();
            }

        }.execute();
    }

    /**
     * Same flow as startAdd, but on success the returned data is merged into the mData object the
     * caller passed in.
     */
    protected void startEdit(final PromoteActiveConfigAddVo entity) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<PromoteActiveVo>>() {
            @Override
            protected ResultData<PromoteActiveVo> doInBackground(Void... voids) {
                try {
                    return ResultHelper.successResultData(mPromoteActiveController.updatePromoteActiveConfig(entity));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<PromoteActiveVo> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // The dialog is dismissed before mData is updated and before the listener runs;
                // nothing after this point reads the dialog's views.
                dismiss();
                // Copies the server fields onto the existing mData, so references the caller
                // already holds see the update.
                MappingUtils.mappingObject(result.data, mData);
                // The item list is assigned explicitly, so mData carries the server's list
                // whatever the mapping copied.
                mData.itemList = result.data.itemList;
                ToastUtils.show(R.string.update_success);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
            }

        }.execute();
    }

    /**
     * Opens the picker that matches the goods type; for the remaining type nothing happens, and
     * its text is hidden anyway.
     */
    private void doValidGoodsTextClick() {
        SystemUtils.hideKeyboard(mActivity);
        if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
            showSelectMenuCategoryDialog();
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
            showSelectMenuDialog();
        }
    }

    /**
     * Preselects the current items and, on OK, replaces mItemList with the picked menus; only ids
     * and names survive the round trip.
     */
    private void showSelectMenuDialog() {
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIgnoreMultiUnit(true);
        dialog.setShowQuantityOperateView(false);
        // Converts the stored pairs into MenuVo objects so the picker can mark them; null means
        // nothing is preselected.
        dialog.setData(parseToMenuList(mItemList));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null or empty selection becomes null, which the OK check rejects for the goods
                // type.
                mItemList = parseToPromoteActiveItemList(dialog.getSelectMenuList());
                updateValidGoodsText();
            }
        }).show();
    }

    /**
     * Only MenuID and MenuName are filled in; the other MenuVo fields keep their defaults.
     */
    private List<MenuVo> parseToMenuList(List<PromoteActiveItemVo> itemList) {
        if (CheckUtils.isEmpty(itemList)) {
            return null;
        }
        List<MenuVo> list = Lists.newArrayList();
        for (PromoteActiveItemVo item : itemList) {
            MenuVo vo = new MenuVo();
            vo.MenuID = item.goodsId;
            vo.MenuName = item.goodsName;
            list.add(vo);
        }
        return list;
    }

    /**
     * Reverse of parseToMenuList; an empty input returns null.
     */
    private List<PromoteActiveItemVo> parseToPromoteActiveItemList(List<MenuVo> menuList) {
        if (CheckUtils.isEmpty(menuList)) {
            return null;
        }
        List<PromoteActiveItemVo> list = Lists.newArrayList();
        for (MenuVo item : menuList) {
            PromoteActiveItemVo entity = new PromoteActiveItemVo();
            entity.goodsId = item.MenuID;
            entity.goodsName = item.MenuName;
            list.add(entity);
        }
        return list;
    }

    /**
     * Categories are stored in the same goodsId/goodsName slots as goods, which is why a change of
     * goods type must clear the list.
     */
    private List<PromoteActiveItemVo> parseToPromoteActiveItemListByCategory(List<MenuSecondCategoryVo> list) {
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        List<PromoteActiveItemVo> itemList = Lists.newArrayList();
        for (MenuSecondCategoryVo entity : list) {
            PromoteActiveItemVo vo = new PromoteActiveItemVo();
            vo.goodsId = entity.MenuTypeID;
            vo.goodsName = entity.MenuTypeName;
            itemList.add(vo);
        }
        return itemList;
    }

    /**
     * The category picker reports through a listener instead of an OK callback; each report
     * replaces mItemList.
     */
    private void showSelectMenuCategoryDialog() {
        MenuCategorySelectDialog dialog = new MenuCategorySelectDialog(mActivity);
        dialog.setTitle(R.string.select_category);
        // Preselects the categories from the current pairs, or none when the list is empty.
        dialog.setData(parseToCategoryList(mItemList));
        dialog.setOnSettingListener(new OnSettingListener<List<MenuSecondCategoryVo>>() {
            @Override
            public void onSetting(List<MenuSecondCategoryVo> data) {
                mItemList = parseToPromoteActiveItemListByCategory(data);
                updateValidGoodsText();
            }
        });
        dialog.show();
    }

    /**
     * Reads the goods slots back as category id and name, mirroring
     * parseToPromoteActiveItemListByCategory.
     */
    private List<MenuSecondCategoryVo> parseToCategoryList(List<PromoteActiveItemVo> itemList) {
        if (CheckUtils.isEmpty(itemList)) {
            return null;
        }
        List<MenuSecondCategoryVo> list = Lists.newArrayList();
        for (PromoteActiveItemVo item : itemList) {
            MenuSecondCategoryVo vo = new MenuSecondCategoryVo();
            vo.MenuTypeID = item.goodsId;
            vo.MenuTypeName = item.goodsName;
            list.add(vo);
        }
        return list;
    }

    /**
     * Lists every PromoteValidGoodsTypeEnum value in values() order; the clicked position is used
     * as the type id.
     */
    private void showSelectValidGoodsTypeDialog() {
        SystemUtils.hideKeyboard(mActivity);
        final List<Item> dataList = Lists.newArrayList();
        for (PromoteValidGoodsTypeEnum item : PromoteValidGoodsTypeEnum.values()) {
            dataList.add(new Item(item.getName()));
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_valid_goods_type);
        dialog.setData(dataList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int validGoodsType, long id) {
                // A new type makes the old ids meaningless, since goods ids and category ids share
                // one list, so the selection is dropped.
                if (mValidGoodsType != validGoodsType) {
                    mItemList = null;
                }
                mValidGoodsType = validGoodsType;
                updateValidGoodsText();
            }
        }).show();
    }

    /**
     * For the all-goods type the selection text is blanked and made INVISIBLE, which keeps its
     * layout space; the other two types show the joined names with a matching hint.
     */
    protected void updateValidGoodsText() {
        if (mValidGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.ALL.getName());
            mValidGoodsText.setText("");
            mValidGoodsText.setVisibility(View.INVISIBLE);
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.CATEGORY.getName());
            mValidGoodsText.setVisibility(View.VISIBLE);
            mValidGoodsText.setText(getValidGoodsText(mItemList));
            mValidGoodsText.setHint(R.string.select_category);
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.GOODS.getName());
            mValidGoodsText.setVisibility(View.VISIBLE);
            mValidGoodsText.setText(getValidGoodsText(mItemList));
            mValidGoodsText.setHint(R.string.select_goods);
        }
    }

    /**
     * Joins item names with "、", e.g. A and B give "A、B"; an empty or null list gives "".
     */
    private String getValidGoodsText(List<PromoteActiveItemVo> itemList) {
        if (CheckUtils.isEmpty(itemList)) {
            return "";
        }
        String text = "";
        for (PromoteActiveItemVo item : itemList) {
            text += item.goodsName + "、";
        }
        // Removes only the trailing separator, which is a single character.
        return text.substring(0, text.length() - 1);
    }


    /**
     * Edits the daily window; the picker opens on the current begin and end values.
     */
    private void showSelectTimeDialog() {
        SystemUtils.hideKeyboard(mActivity);
        long startTime = mDayBeginTime;
        long endTime = mDayEndTime;
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(101);
        dialog.setTime(startTime, endTime);
        dialog.setTitle(R.string.select_time);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeps the picker open so that an invalid range can be corrected in place instead of
        // being lost.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                // The end must be strictly after the start, so a window such as 09:00 to 09:00 is
                // rejected.
                if (endTime <= startTime) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }

                dialog.dismiss();
                // The fields change only after validation, so cancelling or a rejected range
                // leaves the previous window in place.
                mDayBeginTime = startTime;
                mDayEndTime = endTime;
                updateTimeView();
            }
        }).show();
    }

    /**
     * Same pattern as showSelectTimeDialog, applied to the validity dates.
     */
    private void showSelectDateDialog() {
        SystemUtils.hideKeyboard(mActivity);
        long startDate = mStartTime;
        long endDate = mEndTime;
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(100);
        dialog.setTime(startDate, endDate);
        dialog.setTitle(R.string.title_select_date);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startDate = dialog.getStartTime();
                long endDate = dialog.getEndTime();
                // The end date must be later than the start; equal values are rejected.
                if (endDate <= startDate) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }

                dialog.dismiss();
                mStartTime = startDate;
                mEndTime = endDate;
                updateDateView();
            }
        }).show();
    }

    /**
     * Reuses business_hours_format for the date range; isUpdate builds the same string from mData
     * to compare.
     */
    private void updateDateView() {
        String text = ResUtils.getString(R.string.business_hours_format, TimeUtils.getDate(mStartTime), TimeUtils.getDate(mEndTime));
        mDateText.setText(text);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_promote_second_discount;
    }
}
