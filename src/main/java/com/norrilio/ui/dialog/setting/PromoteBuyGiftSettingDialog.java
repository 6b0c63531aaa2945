/*
 * Builds and submits a "buy a number, get some free" promotion form shown as a right-side pop-up.
 * The constructor fills default values, and setData can load an existing PromoteActiveVo. Each
 * clickable view opens a picker that writes a field and then refreshes its label through the
 * matching update method. On confirm, doOkButtonClick validates the quantities and the goods
 * selection and packs every field into a PromoteActiveConfigAddVo. Depending on mIsEdit, it then
 * runs startAdd or startEdit, each an AsyncTask that calls the promote controller in the
 * background. The back button compares the on-screen labels against mData when editing, or against
 * a fresh form when adding, to decide whether to ask before closing.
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
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 买赠 设置弹出框
 */
public class PromoteBuyGiftSettingDialog extends BaseSettingDialog<PromoteActiveVo> {

    private static final String DEFAULT_TIME_START = "00:00:00";
    private static final String DEFAULT_TIME_END = "23:59:59";
    /**
     * Days 1 to 7, matching the keys assigned in showSelectWeekDialog. A seven-entry list is
     * displayed as every day, and it is what gets submitted when no day is selected.
     */
    private static final List<Integer> DEFAULT_WEEK_LIST = Lists.newArrayList(1, 2, 3, 4, 5, 6, 7);
    @Autowired
    protected IPromoteActiveController mPromoteActiveController;
    @ViewId(R.id.mNameEdit)
    protected EditText mNameEdit;
    @ViewId(R.id.mAutoEffectSwitch)
    private Switch mAutoEffectSwitch;
    @ViewId(R.id.mBuyEdit)
    private EditText mBuyEdit;
    @ViewId(R.id.mGiftEdit)
    protected EditText mGiftEdit;
    @ViewId(R.id.mTimeTypeText)
    protected TextView mTimeTypeText;
    @ViewId(R.id.mDateText)
    private TextView mDateText;
    @ViewId(R.id.mWeekText)
    private TextView mWeekText;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mValidGoodsTypeButton)
    protected TextView mValidGoodsTypeButton;
    @ViewId(R.id.mValidGoodsText)
    protected TextView mValidGoodsText;
    @ViewId(R.id.mExampleImage)
    private View mExampleImage;

    /**
     * Chooses between startAdd and startEdit in doOkButtonClick. It stays false unless setIsEdit
     * is called. The edit path reads mData.id, so this flag should only be true after setData has
     * run.
     */
    protected boolean mIsEdit;

    /**
     * Promotion date range in milliseconds, written by setData and by the date picker. It is
     * formatted with TimeUtils.getDateTime when submitted.
     */
    protected long mStartTime;
    protected long mEndTime;
    /**
     * Daily time window, parsed from HH:mm:ss text by TimeUtils.getTimeLong and sent back as text
     * through TimeUtils.getTime. The picker only accepts an end later than the start.
     */
    private long mDayBeginTime;
    private long mDayEndTime;

    /**
     * 0 means the promotion is always valid and hides mTimeCustomLayout; any other value shows it.
     * The value is the list position picked in showTimeTypeDialog, so 1 means custom time.
     */
    private int mTimeType;
    @ViewId(R.id.mTimeCustomLayout)
    private View mTimeCustomLayout;
    /**
     * Selected weekdays as keys 1 to 7. It can be null after setData or after an empty selection,
     * and both cases display as every day.
     */
    private List<Integer> mWeekList;
    /**
     * Goods or categories the promotion applies to. Both kinds are stored as PromoteActiveItemVo,
     * with the id and name copied into goodsId and goodsName; which kind it is depends on
     * mValidGoodsType.
     */
    protected List<PromoteActiveItemVo> mItemList;
    /**
     * Compared against PromoteValidGoodsTypeEnum ids. It is 0 until setData or the type picker
     * sets it.
     */
    protected int mValidGoodsType;

    public PromoteBuyGiftSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        // Fills the form with defaults, so a new promotion opens with a one-month range, every day
        // selected and a full-day time window.
        setupView();
    }

    /**
     * Registers click handling and loads the defaults: dates from now to one month later, all
     * seven days, 00:00:00 to 23:59:59, and time type 0 (always valid). Each update method then
     * renders its label from those fields.
     */
    protected void setupView() {
        // The dialog cannot be dismissed by cancelling. Closing goes through doBackButtonClick and
        // its unsaved-change prompt, or through a successful save.
        setCancelable(false);

        setViewClick(mBackButton, mOkButton, mTimeTypeText, mDateText, mWeekText, mTimeText,
                mValidGoodsTypeButton, mValidGoodsText, mExampleImage);
        // mValidGoodsType is still 0 at this point, so the goods label is drawn for whichever enum
        // constant has id 0.
        updateValidGoodsText();

        mTimeType = 0;
        mStartTime = TimeUtils.nowLong();
        mEndTime = TimeUtils.getAfterMonthLong(1);
        mWeekList = DEFAULT_WEEK_LIST;
        mDayBeginTime = TimeUtils.getTimeLong(DEFAULT_TIME_START);
        mDayEndTime = TimeUtils.getTimeLong(DEFAULT_TIME_END);
        updateTimeTypeView();
        updateDateView();
        updateWeekView();
        updateTimeView();
    }

    /**
     * 是否修改
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @Override
    public void setData(PromoteActiveVo data) {
        super.setData(data);

        mNameEdit.setText(data.name);
        // amount is printed through ParseUtils.parseDouble, while giveNum uses String.valueOf.
        // Both fields are left blank when the value is 0.
        mBuyEdit.setText(data.amount == 0 ? "" : ParseUtils.parseDouble(data.amount));
        mGiftEdit.setText(data.giveNum == 0 ? "" : String.valueOf(data.giveNum));

        mTimeType = data.timeCustomSettingFlag;
        updateTimeTypeView();
        mStartTime = CheckUtils.isEmpty(data.startTime)
                ? TimeUtils.nowLong() : TimeUtils.get(data.startTime);
        mEndTime = CheckUtils.isEmpty(data.endTime)
                ? TimeUtils.getAfterMonthLong(1) : TimeUtils.get(data.endTime);
        updateDateView();
        // The week is stored as a JSON array string; for example "[1,3,5]" becomes the list 1, 3,
        // 5 and is shown through WeekEnum. A null result displays as every day.
        mWeekList = JsonUtils.fromType(data.week, new TypeToken<List<Integer>>() {}.getType());
        updateWeekView();
        mDayBeginTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(data.dayBeginTime)
                ? DEFAULT_TIME_START : data.dayBeginTime);
        mDayEndTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(data.dayEndTime)
                ? DEFAULT_TIME_END : data.dayEndTime);
        updateTimeView();

        mAutoEffectSwitch.setChecked(data.autoEffect);

        // The type is set before the item list, so updateValidGoodsText chooses the matching label
        // and hint.
        mValidGoodsType = data.validGoodsType;
        mItemList = data.itemList;
        updateValidGoodsText();
    }

    private void updateTimeView() {
        // Uses business_hours_format with the start and end hour:minute. isUpdate builds the same
        // string from mData to detect changes, so the two formats must stay in step.
        mTimeText.setText(ResUtils.getString(R.string.business_hours_format,
                TimeUtils.getTimeHourMinute(mDayBeginTime), TimeUtils.getTimeHourMinute(mDayEndTime)));
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_promote_buy_gift;
    }

    @Override
    protected void onViewClick(View v) {
        // Dispatches by view identity; only the views registered in setupView reach this method.
        if (v == mBackButton) {
            doBackButtonClick();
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
     * 点击返回按钮
     */
    private void doBackButtonClick() {
        // mData is non-null only after setData, so this branch handles editing an existing
        // promotion.
        if (mData != null) {
            if (isUpdate()) {
                // When something changed, the left button discards the edits and closes. The right
                // button runs the normal confirm path, with its validation.
                ConfirmDialog okBackEditDialog = new ConfirmDialog(mActivity);
                okBackEditDialog.setTitle(R.string.ok_back_edit);
                okBackEditDialog.setLeftButton(R.string.need_no);
                okBackEditDialog.setRightButton(R.string.save);
                okBackEditDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
                okBackEditDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOkButtonClick();
                    }
                }).show();
            } else {
                dismiss();
            }
        } else {
            // For a new promotion, the dialog asks before discarding only if isAdd finds something
            // typed or chosen.
            if (isAdd()) {
                ConfirmDialog okBackAddDialog = new ConfirmDialog(mActivity);
                okBackAddDialog.setTitle(R.string.ok_back_add);
                okBackAddDialog.setLeftButton(R.string.cancel);
                okBackAddDialog.setRightButton(R.string.ok);
                okBackAddDialog.setOnRightButtonClickListener(new View.OnClickListener() {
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

    // 是否已经添加数据
    private boolean isAdd() {
        // Returns true once any checked field differs from a fresh form: a non-empty name, buy or
        // gift text, a time type label other than the forever text, or any chosen goods. Date,
        // week and daily time are not checked, so changing only those closes without a prompt.
        String name = mNameEdit.getText().toString();
        String buy = mBuyEdit.getText().toString();
        String gift = mGiftEdit.getText().toString();
        String timeTypeText = mTimeTypeText.getText().toString();
        String validGoodsText = mValidGoodsText.getText().toString();
        if (!CheckUtils.isEmpty(name)) return true;
        if (!CheckUtils.isEmpty(buy)) return true;
        if (!CheckUtils.isEmpty(gift)) return true;
        // R.string.forever is what updateTimeTypeView writes for type 0, so the default time type
        // does not count as input.
        if (!CheckUtils.isEmpty(timeTypeText) && !CheckUtils.isEquals(timeTypeText
                , ResUtils.getString(R.string.forever))) return true;
        if (!CheckUtils.isEmpty(validGoodsText)) return true;

        return false;
    }

    // 是否修改了数据
    private boolean isUpdate() {
        // Rebuilds each label from mData with the same formatting the update methods use and
        // compares it with what the form shows now; any difference means unsaved changes. Except
        // for the switch and the two numbers, each check is skipped when the on-screen text is
        // empty.
        String name = mNameEdit.getText().toString();
        // Quantities are compared as doubles, so typing "3" or "3.0" matches an amount of 3.0.
        double buy = ParseUtils.parseDouble(mBuyEdit.getText().toString());
        double gift = ParseUtils.parseDouble(mGiftEdit.getText().toString());
        String timeTypeText = mTimeTypeText.getText().toString();
        String validGoodsText = mValidGoodsText.getText().toString();
        String dateText = mDateText.getText().toString();
        String weekText = mWeekText.getText().toString();
        String timeText = mTimeText.getText().toString();

        boolean autoEffect = mAutoEffectSwitch.isChecked();
        if (mData.autoEffect != autoEffect){
            return true;
        }
        // A cleared name is not counted as a change.
        if (!CheckUtils.isEmpty(name) && !CheckUtils.isEquals(mData.name, name)) return true;
        if (mData.amount != buy) return true;
        if (mData.giveNum != gift) return true;
        String mTimeTypeTextParam = ResUtils.getString(mData.timeCustomSettingFlag == 0
                ? R.string.forever : R.string.custom_time);
        if (!CheckUtils.isEmpty(timeTypeText) && !CheckUtils.isEquals(mTimeTypeTextParam, timeTypeText)) return true;

        // Missing dates are formatted from 0 here before comparing with the date label.
        long startTime = CheckUtils.isEmpty(mData.startTime)? 0 : TimeUtils.get(mData.startTime);
        long endTime = CheckUtils.isEmpty(mData.endTime)? 0 : TimeUtils.get(mData.endTime);
        String mDateTextParam = ResUtils.getString(R.string.business_hours_format,
                TimeUtils.getDate(startTime), TimeUtils.getDate(endTime));
        if (!CheckUtils.isEmpty(dateText) && !CheckUtils.isEquals(mDateTextParam, dateText)) return true;

        List<Integer> list = JsonUtils.fromType(mData.week, new TypeToken<List<Integer>>() {}.getType());
        // Mirrors updateWeekView: a null or empty list, or all seven days, maps to the every-day
        // text; otherwise it uses WeekEnum's joined day names.
        String mWeekTextParam = !CheckUtils.isEmpty(list)
                && list.size() != 7
                ? WeekEnum.getWeekArrayString(list) : mActivity.getString(R.string.every_day);
        if (!CheckUtils.isEmpty(weekText) && !CheckUtils.isEquals(mWeekTextParam, weekText)) return true;

        String mTimeTextParam = ResUtils.getString(
                R.string.business_hours_format, TimeUtils.getTimeHourMinute(mData.dayBeginTime),
                TimeUtils.getTimeHourMinute(mData.dayEndTime));
        if (!CheckUtils.isEmpty(timeText) && !CheckUtils.isEquals(mTimeTextParam, timeText)) return true;

        // Goods are compared by their joined names only, through the same getValidGoodsText used
        // for the label.
        if (!CheckUtils.isEmpty(validGoodsText) && !CheckUtils.isEquals(getValidGoodsText(mData.itemList), validGoodsText)) return true;

        return false;
    }

    /**
     * 单击例单图片
     */
    private void doExampleImageClick() {
        GuideManager.getInstance().showPromoteBuyGiftOrder(mActivity);
    }

    /**
     * 显示选择星期对话框
     */
    private void showSelectWeekDialog() {
        // Hides the soft keyboard before the list dialog opens.
        SystemUtils.hideKeyboard(mActivity);

        List<ListDialog.Item> items = Lists.newArrayList();
        String[] array = ResUtils.getStringArray(R.array.week3_array);
        // Keys are position + 1, so the first entry of week3_array becomes day 1 and the seventh
        // becomes day 7, matching DEFAULT_WEEK_LIST.
        for (int i = 0; i < array.length; i++) {
            items.add(new ListDialog.Item(array[i]).setKey(i + 1));
        }

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_week);
        dialog.setIsMulti();
        dialog.setData(items);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new selection replaces mWeekList. Choosing nothing makes parseToWeekList
                // return null, which displays as every day and is submitted as DEFAULT_WEEK_LIST.
                List<ListDialog.Item> list = dialog.getSelectList();
                mWeekList = parseToWeekList(list);
                updateWeekView();
            }
        }).show();
    }

    /**
     * 更新星期显示
     */
    private void updateWeekView() {
        // For example, 1 to 7 shows the every-day text, while 2 and 4 show WeekEnum's names for
        // those two days.
        if (CheckUtils.isEmpty(mWeekList) || mWeekList.size() == 7) {
            mWeekText.setText(R.string.every_day);
        } else {
            mWeekText.setText(WeekEnum.getWeekArrayString(mWeekList));
        }
    }

    /**
     * 解析为星期列表
     */
    private List<Integer> parseToWeekList(List<ListDialog.Item> items) {
        // Returns null rather than an empty list when nothing is selected. Callers treat both the
        // same through CheckUtils.isEmpty.
        if (CheckUtils.isEmpty(items)) return null;

        List<Integer> list = Lists.newArrayList();
        for (ListDialog.Item item : items) {
            list.add(item.key);
        }
        return list;
    }

    /**
     * 显示选择时间类型对话框
     * 0-永久有效
     * 1-自定义时间
     */
    private void showTimeTypeDialog() {
        // Item order defines the stored value: position 0 is valid forever and position 1 is
        // custom time. The clicked position is written directly to mTimeType.
        List<ListDialog.Item> items = Lists.newArrayList();
        items.add(new ListDialog.Item(ResUtils.getString(R.string.valid_forever)));
        items.add(new ListDialog.Item(ResUtils.getString(R.string.custom_time)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_active_time);
        dialog.setData(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTimeType = position;
                updateTimeTypeView();
            }
        }).show();
    }

    /**
     * 更新显示
     */
    private void updateTimeTypeView() {
        mTimeTypeText.setText(ResUtils.getString(mTimeType == 0 ? R.string.forever : R.string.custom_time));
        // Type 0 only hides mTimeCustomLayout. The date, week and daily time fields keep their
        // values and are still sent in doOkButtonClick.
        mTimeCustomLayout.setVisibility(mTimeType == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 点击确定按钮
     */
    protected void doOkButtonClick() {
        // 获取参数
        String name = mNameEdit.getText().toString();
        boolean autoEffect = mAutoEffectSwitch.isChecked();
        // Quantities are parsed as int here, unlike the double comparison in isUpdate. A result of
        // zero or less stops the save with a toast.
        int buyNum = ParseUtils.parseInt(mBuyEdit.getText().toString());
        int giftNum = ParseUtils.parseInt(mGiftEdit.getText().toString());
        int validGoodsType = mValidGoodsType;
        List<PromoteActiveItemVo> itemList = mItemList;
        if (buyNum <= 0) {
            ToastUtils.show(R.string.buy_number_low_0);
            return;
        }
        if (giftNum <= 0) {
            ToastUtils.show(R.string.gift_number_low_0);
            return;
        }

        // A category or goods scope needs at least one item. Any other scope may submit with an
        // empty or null list.
        if (CheckUtils.isEmpty(itemList)) {
            if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.CATEGORY.getId())) {
                ToastUtils.show(R.string.select_category);
                return;
            } else if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.GOODS.getId())) {
                ToastUtils.show(R.string.select_goods);
                return;
            }
        }

        if (CheckUtils.isEmpty(name)) {
            // Builds a default name from the counts; for example, buy 2 and gift 1 fill
            // buy_gift_format with 2 and 1.
            name = ResUtils.getString(R.string.buy_gift_format, buyNum, giftNum);
        }

        // Add and edit send the same fields, and edit additionally carries mData.id from setData.
        // Both branches send discountType 5.
        if (!mIsEdit) {
            PromoteActiveConfigAddVo vo = new PromoteActiveConfigAddVo();
            vo.name = name;
            vo.amount = buyNum;
            vo.giveNum = giftNum;
            vo.discountType = 5;
            vo.validGoodsType = validGoodsType;
            vo.timeCustomSettingFlag = mTimeType;
            // A null or empty week list is sent as all seven days, serialized to JSON.
            vo.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            vo.startTime = TimeUtils.getDateTime(mStartTime);
            vo.endTime = TimeUtils.getDateTime(mEndTime);
            vo.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            vo.dayEndTime = TimeUtils.getTime(mDayEndTime);
            vo.itemList = itemList;
            vo.userId = LoginManager.getInstance().getUserID();
            vo.autoEffect = autoEffect;
            startAdd(vo);
        } else {
            PromoteActiveConfigAddVo vo = new PromoteActiveConfigAddVo();
            vo.id=mData.id;
            vo.name = name;
            vo.amount = buyNum;
            vo.giveNum = giftNum;
            vo.discountType = 5;
            vo.validGoodsType = validGoodsType;
            vo.timeCustomSettingFlag = mTimeType;
            vo.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            vo.startTime = TimeUtils.getDateTime(mStartTime);
            vo.endTime = TimeUtils.getDateTime(mEndTime);
            vo.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            vo.dayEndTime = TimeUtils.getTime(mDayEndTime);
            vo.itemList = itemList;
            vo.userId = LoginManager.getInstance().getUserID();
            vo.autoEffect = autoEffect;
            startEdit(vo);
        }
    }

    /**
     * 开始添加
     */
    protected void startAdd(final PromoteActiveConfigAddVo vo) {
        // Shows loading and calls addPromoteActiveConfig off the main thread. Success or an
        // MException is wrapped in a ResultData, so onPostExecute can branch on it back on the
        // main thread.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<PromoteActiveVo>>() {
            @Override
            protected ResultData<PromoteActiveVo> doInBackground(Void... params) {
                try {
                    PromoteActiveVo promoteActiveVo = mPromoteActiveController.addPromoteActiveConfig(vo);
                    return ResultHelper.successResultData(promoteActiveVo);
                } catch (MException e) {
                    e.printStackTrace();
                    // Controller failures become a failed ResultData, and its message is shown as
                    // a toast. Only MException is caught here.
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<PromoteActiveVo> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.add_success);
                    // The listener receives the promotion returned by the controller, and then the
                    // dialog closes.
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(result.data);
                    }
                    dismiss();
                }
            }
        }.execute();
    }
    /**
     * 开始修改
     */
    protected void startEdit(final PromoteActiveConfigAddVo vo) {
        // Same flow as startAdd. On success, it copies the returned fields into the existing mData
        // object and passes mData itself to the listener, so holders of that object see the
        // update.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<PromoteActiveVo>>() {
            @Override
            protected ResultData<PromoteActiveVo> doInBackground(Void... params) {
                try {
                    PromoteActiveVo promoteActiveVo = mPromoteActiveController.updatePromoteActiveConfig(vo);
                    return ResultHelper.successResultData(promoteActiveVo);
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
                } else {
                    dismiss();
                    MappingUtils.mappingObject(result.data, mData);
                    // itemList is assigned explicitly after mappingObject, so the saved items
                    // always come from the returned result.
                    mData.itemList = result.data.itemList;
                    ToastUtils.show(R.string.update_success);
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(mData);
                    }
                }
            }
        }.execute();
    }

    // region 有效商品选择逻辑
    /**
     * 点击有效商品个数控件
     */
    private void doValidGoodsTextClick() {
        // Opens the category or goods picker that matches the current scope. For any other scope
        // the text is hidden and nothing opens.
        SystemUtils.hideKeyboard(mActivity);

        if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
            showSelectMenuCategoryDialog();
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
            showSelectMenuDialog();
        }
    }

    /**
     * 选择商品信息，用于选择有效商品
     */
    private void showSelectMenuDialog() {
        // Preselects the current items, converted to MenuVo. On OK, mItemList is replaced with the
        // chosen menus, or with null if none are chosen.
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIgnoreMultiUnit(true);
        dialog.setShowQuantityOperateView(false);
        dialog.setData(parseToMenuList(mItemList));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                mItemList = parseToPromoteActiveItemList(dialog.getSelectMenuList());
                updateValidGoodsText();
            }
        }).show();
    }

    /**
     * Converts only the id and name, in both directions, so a round trip through the picker keeps
     * just goodsId and goodsName. Empty input gives null.
     */
    private List<MenuVo> parseToMenuList(List<PromoteActiveItemVo> list) {
        if (CheckUtils.isEmpty(list)) return null;

        List<MenuVo> menuList = Lists.newArrayList();
        MenuVo menuVo;
        for (PromoteActiveItemVo vo : list) {
            menuVo = new MenuVo();
            menuVo.MenuID = vo.goodsId;
            menuVo.MenuName = vo.goodsName;
            menuList.add(menuVo);
        }
        return menuList;
    }
    private List<PromoteActiveItemVo> parseToPromoteActiveItemList(List<MenuVo> list) {
        if (CheckUtils.isEmpty(list)) return null;

        List<PromoteActiveItemVo> itemList = Lists.newArrayList();
        PromoteActiveItemVo itemVo;
        for (MenuVo menuVo : list) {
            itemVo = new PromoteActiveItemVo();
            itemVo.goodsId = menuVo.MenuID;
            itemVo.goodsName = menuVo.MenuName;
            itemList.add(itemVo);
        }
        return itemList;
    }
    /**
     * Categories use the same goodsId and goodsName slots as goods, with MenuTypeID as the id.
     * Which meaning applies depends on mValidGoodsType.
     */
    private List<PromoteActiveItemVo> parseToPromoteActiveItemListByCategory(List<MenuSecondCategoryVo> list) {
        if (CheckUtils.isEmpty(list)) return null;

        List<PromoteActiveItemVo> itemList = Lists.newArrayList();
        PromoteActiveItemVo itemVo;
        for (MenuSecondCategoryVo categoryVo : list) {
            itemVo = new PromoteActiveItemVo();
            itemVo.goodsId = categoryVo.MenuTypeID;
            itemVo.goodsName = categoryVo.MenuTypeName;
            itemList.add(itemVo);
        }
        return itemList;
    }

    /**
     * 选择菜单分类
     */
    private void showSelectMenuCategoryDialog() {
        // The listener replaces mItemList with the returned categories. An empty result sets it to
        // null, which blocks confirm for the category scope.
        MenuCategorySelectDialog mMenuCategorySelectDialog = new MenuCategorySelectDialog(mActivity);
        mMenuCategorySelectDialog.setTitle(R.string.select_category);
        mMenuCategorySelectDialog.setData(parseToCategoryList(mItemList));
        mMenuCategorySelectDialog.setOnSettingListener(new OnSettingListener<List<MenuSecondCategoryVo>>() {
            @Override
            public void onSetting(List<MenuSecondCategoryVo> obj) {
                mItemList = parseToPromoteActiveItemListByCategory(obj);
                updateValidGoodsText();
            }
        });
        mMenuCategorySelectDialog.show();
    }

    /**
     * Reverse of parseToPromoteActiveItemListByCategory, used to preselect the current categories;
     * empty input gives null.
     */
    private List<MenuSecondCategoryVo> parseToCategoryList(List<PromoteActiveItemVo> list) {
        if (CheckUtils.isEmpty(list)) return null;

        List<MenuSecondCategoryVo> categoryList = Lists.newArrayList();
        MenuSecondCategoryVo categoryVo;
        for (PromoteActiveItemVo vo : list) {
            categoryVo = new MenuSecondCategoryVo();
            categoryVo.MenuTypeID = vo.goodsId;
            categoryVo.MenuTypeName = vo.goodsName;
            categoryList.add(categoryVo);
        }
        return categoryList;
    }

    /**
     * 显示选择有效商品类型对话框
     */
    private void showSelectValidGoodsTypeDialog() {
        SystemUtils.hideKeyboard(mActivity);

        List<ListDialog.Item> items = Lists.newArrayList();
        // The list is built in PromoteValidGoodsTypeEnum.values() order, and the clicked position
        // is stored as the type. updateValidGoodsText then compares that position with each
        // constant's getId().
        for (PromoteValidGoodsTypeEnum pvgte : PromoteValidGoodsTypeEnum.values()) {
            items.add(new ListDialog.Item(pvgte.getName()));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_valid_goods_type);
        dialog.setData(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching scope clears the items, because category ids and goods ids share the
                // same fields. Picking the same scope again keeps them.
                if (mValidGoodsType != position) {
                    mItemList = null;
                }
                mValidGoodsType = position;
                updateValidGoodsText();
            }
        }).show();
    }

    /**
     * 更新 有效商品文本显示
     */
    protected void updateValidGoodsText() {
        // A type matching none of the three ids changes neither label.
        if (mValidGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.ALL.getName());
            // The all-goods scope blanks the text as well as hiding it, so isAdd and isUpdate see
            // it as empty and skip their goods check.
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
     * 获取有效商品文本描述
     */
    private String getValidGoodsText(List<PromoteActiveItemVo> itemList){
        // Joins names with "、" and cuts the trailing separator, so items A and B give "A、B". Null
        // or empty input gives "".
        if (CheckUtils.isEmpty(itemList)) {
            return "";
        }

        String itemListString = "";
        for (PromoteActiveItemVo vo : itemList) {
            itemListString += vo.goodsName + "、";
        }
        int len = itemListString.length();
        return itemListString.substring(0, len - 1);
    }


    /**
     * 显示选择时间对话框
     */
    private void showSelectTimeDialog() {
        // Opens with the current daily window. setRightButtonClickDismiss(false) keeps the dialog
        // open, so an end that is not after the start can be rejected with a toast and picked
        // again.
        SystemUtils.hideKeyboard(mActivity);

        long dayBeginTime = mDayBeginTime;
        long dayEndTime = mDayEndTime;

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(101);
        dialog.setTime(dayBeginTime, dayEndTime);
        dialog.setTitle(R.string.select_time);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                // Equal times are rejected too; for example, 10:00 to 10:00 fails and leaves
                // mDayBeginTime and mDayEndTime unchanged.
                if (endTime > startTime) {
                    dialog.dismiss();
                    mDayBeginTime = startTime;
                    mDayEndTime = endTime;
                    updateTimeView();
                } else {
                    ToastUtils.show(R.string.time_select_error);
                }
            }
        }).show();
    }

    /**
     * 显示选择日期对话框
     */
    private void showSelectDateDialog() {
        // Same validation as the time picker, applied to the date range. Only a valid pick updates
        // mStartTime and mEndTime.
        SystemUtils.hideKeyboard(mActivity);

        long beginDate = mStartTime;
        long endDate = mEndTime;

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(100);
        dialog.setTime(beginDate, endDate);
        dialog.setTitle(R.string.title_select_date);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                if (endTime > startTime) {
                    dialog.dismiss();
                    mStartTime = startTime;
                    mEndTime = endTime;
                    updateDateView();
                } else {
                    ToastUtils.show(R.string.time_select_error);
                }
            }
        }).show();
    }

    /**
     * 更新显示
     */
    private void updateDateView() {
        // Shares business_hours_format with the time label. isUpdate rebuilds this text from
        // mData's dates to detect edits.
        mDateText.setText(ResUtils.getString(R.string.business_hours_format,
                TimeUtils.getDate(mStartTime), TimeUtils.getDate(mEndTime)));
    }
}
