/*
 * Provides a right-side settings dialog for creating or editing a promotion in which spending a
 * threshold amount earns a discount, along with its validity dates, weekdays, daily hours and the
 * goods or categories it applies to. Form choices live in fields and are redrawn by the
 * update*View and updateValidGoodsText methods whenever a picker dialog confirms. The OK and add
 * buttons validate the form and build a PromoteActiveConfigAddVo, which is sent on a background
 * AsyncTask through IPromoteActiveController. When editing, callers must call setIsEdit(true)
 * before setData, because setData reads mIsEdit to hide the add button and lock the amount fields.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
 * Settings dialog bound to a PromoteActiveVo; the protected fields and the submit methods are
 * shared with subclasses, and isUpdate checks for two of those subclasses by type to compare the
 * discount differently.
 */
public class PromoteFullAmountDiscountSettingDialog extends BaseSettingDialog<PromoteActiveVo> {

	/**
	 * The default daily window covers the whole day and is used both for new promotions and for
	 * records with no stored day times.
	 */
	private static final String DEFAULT_TIME_START = "00:00:00";
	private static final String DEFAULT_TIME_END = "23:59:59";
	/**
	 * Weekday keys 1 to 7 match the keys that showSelectWeekDialog assigns (position plus one), so
	 * this list means every day.
	 */
	protected static final List<Integer> DEFAULT_WEEK_LIST = Lists.newArrayList(1, 2, 3, 4, 5, 6, 7);

	@ViewId(R.id.mNameEdit)
	protected EditText mNameEdit;
	@ViewId(R.id.mConsumeEdit)
	protected EditText mConsumeEdit;
	@ViewId(R.id.mDiscountEdit)
	protected EditText mDiscountEdit;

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
	@ViewId(R.id.mAddButton)
	protected View mAddButton;
	
	@ViewId(R.id.mTimeTypeText)
	protected TextView mTimeTypeText;
	@ViewId(R.id.mTimeCustomLayout)
	private View mTimeCustomLayout;

	/**
	 * When true, OK sends an update for mData.id instead of an add, the add-and-continue button is
	 * hidden and the amount fields are locked.
	 */
	protected boolean mIsEdit;

	@Autowired
	protected IPromoteActiveController mPromoteActiveController;

	/**
	 * Millisecond date range shown by mDateText; both dialogs and submit require the end to be
	 * after the start.
	 */
	protected long mStartTime;
	protected long mEndTime;
	/**
	 * Position picked in showTimeTypeDialog: 0 means valid forever and hides the custom
	 * date/week/time layout, anything else shows it.
	 */
	protected int mTimeType;
	/**
	 * Null or empty means every day; on submit it is replaced by DEFAULT_WEEK_LIST.
	 */
	protected List<Integer> mWeekList;
	protected long mDayBeginTime;
	protected long mDayEndTime;
	/**
	 * Compared against PromoteValidGoodsTypeEnum ids, but set from the list position in
	 * showSelectValidGoodsTypeDialog.
	 */
	protected int mValidGoodsType;
	/**
	 * Holds either selected goods or selected categories; both are stored as PromoteActiveItemVo
	 * with the id and name put into goodsId and goodsName.
	 */
	protected List<PromoteActiveItemVo> mItemList;

	public PromoteFullAmountDiscountSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());

		// Called in the constructor so a new dialog already shows defaults; setData later
		// overwrites them.
		setupView();
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_setting_promote_full_amount_discount;
	}

	protected void setupView() {
		// Not cancelable, so leaving goes through doBackButtonClick and its unsaved-changes
		// prompt.
		setCancelable(false);

		setViewClick(mBackButton, mOkButton, mAddButton, mTimeTypeText, mDateText, mWeekText, mTimeText, mValidGoodsTypeButton, mValidGoodsText);
		
		updateValidGoodsText();

		// Defaults are forever, today until one month from now, every day, and the full day.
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

	private void updateTimeView() {
		mTimeText.setText(ResUtils.getString(R.string.business_hours_format, TimeUtils.getTimeHourMinute(mDayBeginTime), TimeUtils.getTimeHourMinute(mDayEndTime)));
	}

	private void updateWeekView() {
		// Empty or all seven days shows the every-day label; for example [1, 3] is turned into
		// weekday names by WeekEnum.
		if (CheckUtils.isEmpty(mWeekList) || mWeekList.size() == 7) {
			mWeekText.setText(R.string.every_day);
		} else {
			mWeekText.setText(WeekEnum.getWeekArrayString(mWeekList));
		}
	}
	
	private void updateTimeTypeView() {
		mTimeTypeText.setText(ResUtils.getString(mTimeType == 0 ? R.string.forever : R.string.custom_time));
		mTimeCustomLayout.setVisibility(mTimeType == 0 ? View.GONE : View.VISIBLE);
	}

	private void updateDateView() {
		// Reuses the business-hours format string to join the two dates.
		mDateText.setText(ResUtils.getString(R.string.business_hours_format, TimeUtils.getDate(mStartTime), TimeUtils.getDate(mEndTime)));
	}

	public void setIsEdit(boolean isEdit) {
		mIsEdit = isEdit;
	}

	@Override
	public void setData(PromoteActiveVo data) {
		super.setData(data);

		mNameEdit.setText(data.name);
		// A zero amount or discount is shown as empty text so the field looks unfilled instead of
		// showing 0.
		mConsumeEdit.setText(data.amount == 0 ? "" : ParseUtils.parseDouble(data.amount));
		mDiscountEdit.setText(data.discount == 0 ? "" : ParseUtils.parseDouble(data.discount));
		mTimeType = data.timeCustomSettingFlag;
		updateTimeTypeView();
		// Missing dates fall back to the same now and one-month defaults as setupView.
		mStartTime = CheckUtils.isEmpty(data.startTime) ? TimeUtils.nowLong() : TimeUtils.get(data.startTime);
		mEndTime = CheckUtils.isEmpty(data.endTime) ? TimeUtils.getAfterMonthLong(1) : TimeUtils.get(data.endTime);
		updateDateView();
		// The weekdays are stored as JSON text and parsed back into an integer list.
		mWeekList = (List<Integer>) JsonUtils.fromType(data.week, new TypeToken<List<Integer>>() {
		}.getType());
		updateWeekView();
		// Missing day times fall back to the whole-day defaults.
		mDayBeginTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(data.dayBeginTime) ? DEFAULT_TIME_START : data.dayBeginTime);
		mDayEndTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(data.dayEndTime) ? DEFAULT_TIME_END : data.dayEndTime);
		updateTimeView();
		mValidGoodsType = data.validGoodsType;
		// The record's own item list is used directly, so picker changes replace mItemList but do
		// not alter the list inside data.
		mItemList = data.itemList;
		updateValidGoodsText();

		mAddButton.setVisibility(mIsEdit ? View.GONE : View.VISIBLE);

		// In edit mode the amount fields cannot take focus; a click on them is routed to
		// doConsumeOrDiscountEditClick, which shows a toast.
		if (mIsEdit) {
			mConsumeEdit.setFocusable(false);
			mConsumeEdit.setFocusableInTouchMode(false);
			mDiscountEdit.setFocusable(false);
			mDiscountEdit.setFocusableInTouchMode(false);

			setViewClick(mConsumeEdit, mDiscountEdit);
		}
	}

	@Override
	protected void onViewClick(View v) {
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
			doOkButtonClick(false);
		} else if (v == mAddButton) {
			doOkButtonClick(true);
		} else if (v == mConsumeEdit || v == mDiscountEdit) {
			doConsumeOrDiscountEditClick();
		}
	}

	/**
	 * For an existing record, isUpdate decides between asking to discard or save and closing at
	 * once; for a new one, isAdd decides whether to ask before closing.
	 */
	private void doBackButtonClick() {
		if (mData != null) {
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
				// Choosing save runs the normal update path, which closes the dialog only after
				// the server call succeeds.
				confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doOkButtonClick(false);
					}
				}).show();
			} else {
				dismiss();
			}
		} else {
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
	 * Any non-empty name, amount or goods text counts as unsaved input; the date, weekday and time
	 * choices are not checked.
	 */
	private boolean isAdd() {
		String name = mNameEdit.getText().toString();
		String consumeAmountStr = mConsumeEdit.getText().toString();
		String discountAmountStr = mDiscountEdit.getText().toString();
		String validGoodsText = mValidGoodsText.getText().toString();

		if (!CheckUtils.isEmpty(name)) {
			return true;
		}

		if (!CheckUtils.isEmpty(consumeAmountStr)) {
			return true;
		}

		if (!CheckUtils.isEmpty(discountAmountStr)) {
			return true;
		}

		if (!CheckUtils.isEmpty(validGoodsText)) {
			return true;
		}

		return false;
	}

	/**
	 * Reports a change by comparing the current form with mData; amounts are compared as parsed
	 * numbers, so "50" and "50.0" count as equal.
	 */
	private boolean isUpdate() {
		String name = mNameEdit.getText().toString();
		String consumeAmountStr = mConsumeEdit.getText().toString();
		String discountAmountStr = mDiscountEdit.getText().toString();
		String validGoodsText = mValidGoodsText.getText().toString();

		double consumeAmount = ParseUtils.parseDouble(consumeAmountStr);
		double discountAmount = ParseUtils.parseDouble(discountAmountStr);

		// An emptied name does not count as a change, because submit fills in a default name.
		if (!CheckUtils.isEmpty(name) && !CheckUtils.isEquals(mData.name, name)) {
			return true;
		}

		if (mData.amount != consumeAmount) {
			return true;
		}

		// These subclasses show the discount as a percentage
		if (this instanceof PromoteFullNumberDiscountSettingDialog || this instanceof PromoteCategoryDiscountSettingDialog) {
			// For example a stored 0.5 is compared as 50 against the field.
			if (mData.discount * 100 != discountAmount) {
				return true;
			}
		} else {

			if (mData.discount != discountAmount) {
				return true;
			}
		}

		// Goods are compared by their rendered text; when the text is empty the comparison is
		// skipped.
		if (!CheckUtils.isEmpty(validGoodsText)) {
			if (!CheckUtils.isEquals(getValidGoodsText(mData.itemList), validGoodsText)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Picks the daily time window; the right button does not auto-dismiss, so an invalid range
	 * keeps the picker open after the toast.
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
		dialog.setRightButtonClickDismiss(false);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long startTime = dialog.getStartTime();
				long endTime = dialog.getEndTime();
				// An end time equal to or before the start is rejected; for example 22:00 to 08:00
				// cannot be picked.
				if (endTime <= startTime) {
					ToastUtils.show(R.string.time_select_error);
					return;
				}
				dialog.dismiss();
				// The fields change only after the range passes the check, so cancelling or
				// failing leaves the old window.
				mDayBeginTime = startTime;
				mDayEndTime = endTime;
				updateTimeView();
			}
		}).show();
	}

	private void showSelectWeekDialog() {
		SystemUtils.hideKeyboard(mActivity);

		List<ListDialog.Item> list = Lists.newArrayList();
		String[] weeks = ResUtils.getStringArray(R.array.week3_array);
		for (int i = 0; i < weeks.length; i++) {
			// Keys start at 1, so the first entry of the weekday array maps to 1, in line with
			// DEFAULT_WEEK_LIST.
			list.add(new ListDialog.Item(weeks[i]).setKey(i + 1));
		}

		final ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_week);
		dialog.setIsMulti();
		dialog.setData(list);
		dialog.setRightButton(R.string.ok);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<ListDialog.Item> selectList = dialog.getSelectList();
				// Selecting nothing yields null, which displays as every day and is sent as all
				// seven days.
				mWeekList = parseToWeekList(selectList);
				updateWeekView();
			}
		}).show();
	}

	/**
	 * Collects the item keys in the order the dialog returns them; returns null for an empty
	 * selection.
	 */
	private List<Integer> parseToWeekList(List<ListDialog.Item> list) {
		if (CheckUtils.isEmpty(list)) {
			return null;
		}
		List<Integer> weekList = Lists.newArrayList();
		for (ListDialog.Item item : list) {
			weekList.add(item.key);
		}
		return weekList;
	}

	/**
	 * Date range picker; it follows the same validate-then-assign flow as the time picker.
	 */
	private void showSelectDateDialog() {
		SystemUtils.hideKeyboard(mActivity);

		long startTime = mStartTime;
		long endTime = mEndTime;

		final DateTimeDialog dialog = new DateTimeDialog(mActivity);
		dialog.showMode(100);
		dialog.setTime(startTime, endTime);
		dialog.setTitle(R.string.title_select_date);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.ok);
		dialog.setRightButtonClickDismiss(false);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long startTime = dialog.getStartTime();
				long endTime = dialog.getEndTime();
				if (endTime <= startTime) {
					ToastUtils.show(R.string.time_select_error);
					return;
				}
				dialog.dismiss();

				mStartTime = startTime;
				mEndTime = endTime;
				updateDateView();
			}
		}).show();
	}

	/**
	 * The item position becomes mTimeType: 0 for valid forever and 1 for custom time.
	 */
	private void showTimeTypeDialog() {
		List<ListDialog.Item> itemList = Lists.newArrayList();
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.valid_forever)));
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.custom_time)));

		ListDialog timeTypeDialog = new ListDialog(mActivity);
		timeTypeDialog.setTitle(R.string.select_active_time);
		timeTypeDialog.setData(itemList);
		timeTypeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTimeType = position;
				updateTimeTypeView();
			}
		}).show();
	}
	
	private void doConsumeOrDiscountEditClick() {
		ToastUtils.show(R.string.promote_active_can_not_update);
	}

	/**
	 * Validates the form, fills in a default name, then builds the request and calls startAdd or
	 * startEdit; isAddContinue keeps the dialog open after a successful add.
	 */
	protected void doOkButtonClick(boolean isAddContinue) {
		String name = mNameEdit.getText().toString();
		double consumeAmount = ParseUtils.parseDouble(mConsumeEdit.getText().toString());
		double discountAmount = ParseUtils.parseDouble(mDiscountEdit.getText().toString());
		int validGoodsType = mValidGoodsType;
		List<PromoteActiveItemVo> itemList = mItemList;

		// Both amounts must parse to a positive number; an empty or zero field stops the submit.
		if (consumeAmount <= 0 || discountAmount <= 0) {
			ToastUtils.show(R.string.amount_low_0);
			return;
		}

		// A category or goods scope needs at least one selected item; the all-goods scope is
		// allowed with no items.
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

		if (CheckUtils.isEmpty(name)) {
			// With no name entered, one is built from the two amounts, for example consume 100 and
			// discount 20 are formatted into the name string.
			name = ResUtils.getString(R.string.name_full_amount_discount_format, ParseUtils.parseDouble(consumeAmount), ParseUtils.parseDouble(discountAmount));
		}

		if (!mIsEdit) {
			PromoteActiveConfigAddVo promoteActiveAddVo = new PromoteActiveConfigAddVo();
			promoteActiveAddVo.name = name;
			promoteActiveAddVo.amount = consumeAmount;
			promoteActiveAddVo.discount = discountAmount;
			// Discount type is fixed at 0 for this dialog.
			promoteActiveAddVo.discountType = 0;
			promoteActiveAddVo.validGoodsType = validGoodsType;
			promoteActiveAddVo.timeCustomSettingFlag = mTimeType;
			// An empty weekday list is sent as all seven days.
			promoteActiveAddVo.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
			promoteActiveAddVo.startTime = TimeUtils.getDateTime(mStartTime);
			promoteActiveAddVo.endTime = TimeUtils.getDateTime(mEndTime);
			promoteActiveAddVo.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
			promoteActiveAddVo.dayEndTime = TimeUtils.getTime(mDayEndTime);
			promoteActiveAddVo.itemList = itemList;
			promoteActiveAddVo.userId = LoginManager.getInstance().getUserID();

			startAdd(promoteActiveAddVo, isAddContinue);
		} else {
			PromoteActiveConfigAddVo promoteActiveUpdateVo = new PromoteActiveConfigAddVo();
			// The update request carries the id of the record being edited.
			promoteActiveUpdateVo.id = mData.id;
			promoteActiveUpdateVo.name = name;
			promoteActiveUpdateVo.amount = consumeAmount;
			promoteActiveUpdateVo.discount = discountAmount;
			promoteActiveUpdateVo.discountType = 0;
			promoteActiveUpdateVo.validGoodsType = validGoodsType;
			promoteActiveUpdateVo.timeCustomSettingFlag = mTimeType;
			promoteActiveUpdateVo.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
			promoteActiveUpdateVo.startTime = TimeUtils.getDateTime(mStartTime);
			promoteActiveUpdateVo.endTime = TimeUtils.getDateTime(mEndTime);
			promoteActiveUpdateVo.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
			promoteActiveUpdateVo.dayEndTime = TimeUtils.getTime(mDayEndTime);
			promoteActiveUpdateVo.itemList = itemList;
			promoteActiveUpdateVo.userId = LoginManager.getInstance().getUserID();

			startEdit(promoteActiveUpdateVo);
		}
	}

	/**
	 * Clears only the name and amounts; the dates, weekdays, hours and goods scope stay for the
	 * next entry.
	 */
	private void resetView() {
		mNameEdit.setText("");
		mConsumeEdit.setText("");
		mDiscountEdit.setText("");
		mNameEdit.requestFocus();
	}

	/**
	 * Shows loading, calls the controller off the UI thread and turns an MException into a failed
	 * ResultData; onPostExecute then toasts the failure or notifies the listener with the new
	 * record.
	 */
	protected void startAdd(final PromoteActiveConfigAddVo vo, final boolean isAddContinue) {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, ResultData<PromoteActiveVo>>() {

			@Override
			protected ResultData<PromoteActiveVo> doInBackground(Void... params) {
				try {
					return ResultHelper.successResultData(mPromoteActiveController.addPromoteActiveConfig(vo));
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

				ToastUtils.show(R.string.add_success);
				if (mSettingListener != null) {
					mSettingListener.onSetting(result.data);
				}

				// After add-and-continue the form is cleared for another entry; otherwise the
				// dialog closes.
				if (isAddContinue) {
					resetView();
				} else {
					dismiss();
				}
			}
		}.execute();
	}

	/**
	 * Same background pattern as startAdd, but a success closes the dialog and copies the server
	 * result into mData before the listener is called.
	 */
	protected void startEdit(final PromoteActiveConfigAddVo vo) {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, ResultData<PromoteActiveVo>>() {

			@Override
			protected ResultData<PromoteActiveVo> doInBackground(Void... params) {
				try {
					return ResultHelper.successResultData(mPromoteActiveController.updatePromoteActiveConfig(vo));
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

				dismiss();

				// The result is copied into the existing mData object rather than replacing it, so
				// holders of that object see the new values; the item list is assigned separately
				// after the mapping.
				MappingUtils.mappingObject(result.data, mData);
				mData.itemList = result.data.itemList;

				ToastUtils.show(R.string.update_success);

				if (mSettingListener != null) {
					mSettingListener.onSetting(mData);
				}
			}
		}.execute();
	}

	/**
	 * Opens the category or goods picker that matches the current scope; the all-goods scope has
	 * no picker.
	 */
	private void doValidGoodsTextClick() {
		SystemUtils.hideKeyboard(mActivity);

		if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
			showSelectMenuCategoryDialog();
		} else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
			showSelectMenuDialog();
		}
	}

	private void showSelectMenuDialog() {
		final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
		// The picker is set up to ignore multiple units and hide quantity controls, since only
		// which goods are chosen matters here.
		dialog.setIgnoreMultiUnit(true);
		dialog.setShowQuantityOperateView(false);
		// The current items are turned back into MenuVo entries with only the id and name, so the
		// picker starts with the existing selection.
		dialog.setData(parseToMenuList(mItemList));
		dialog.setOnOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// An empty selection becomes null, which clears the goods and makes submit ask for
				// goods again.
				mItemList = parseToPromoteActiveItemList(dialog.getSelectMenuList());
				updateValidGoodsText();
			}
		}).show();
	}

	/**
	 * Copies the item id and name into MenuVo; returns null for an empty list.
	 */
	private List<MenuVo> parseToMenuList(List<PromoteActiveItemVo> list) {
		if (CheckUtils.isEmpty(list)) {
			return null;
		}

		List<MenuVo> resultList = Lists.newArrayList();
		for (PromoteActiveItemVo item : list) {
			MenuVo menuItem = new MenuVo();
			menuItem.MenuID = item.goodsId;
			menuItem.MenuName = item.goodsName;
			resultList.add(menuItem);
		}

		return resultList;
	}

	/**
	 * Reverse of parseToMenuList; returns null when nothing was selected.
	 */
	private List<PromoteActiveItemVo> parseToPromoteActiveItemList(List<MenuVo> list) {
		if (CheckUtils.isEmpty(list)) {
			return null;
		}

		List<PromoteActiveItemVo> resultList = Lists.newArrayList();
		for (MenuVo item : list) {
			PromoteActiveItemVo vo = new PromoteActiveItemVo();
			vo.goodsId = item.MenuID;
			vo.goodsName = item.MenuName;
			resultList.add(vo);
		}

		return resultList;
	}

	/**
	 * Stores the category id and name in the goods fields, so category items share the same item
	 * type as goods.
	 */
	private List<PromoteActiveItemVo> parseToPromoteActiveItemListByCategory(List<MenuSecondCategoryVo> list) {
		if (CheckUtils.isEmpty(list)) {
			return null;
		}

		List<PromoteActiveItemVo> resultList = Lists.newArrayList();
		for (MenuSecondCategoryVo item : list) {
			PromoteActiveItemVo vo = new PromoteActiveItemVo();
			vo.goodsId = item.MenuTypeID;
			vo.goodsName = item.MenuTypeName;
			resultList.add(vo);
		}

		return resultList;
	}

	private void showSelectMenuCategoryDialog() {
		MenuCategorySelectDialog dialog = new MenuCategorySelectDialog(mActivity);
		dialog.setTitle(R.string.select_category);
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
	 * Turns stored items back into categories for the picker's initial selection; returns null for
	 * an empty list.
	 */
	private List<MenuSecondCategoryVo> parseToCategoryList(List<PromoteActiveItemVo> list) {
		if (CheckUtils.isEmpty(list)) {
			return null;
		}

		List<MenuSecondCategoryVo> resultList = Lists.newArrayList();
		for (PromoteActiveItemVo item : list) {
			MenuSecondCategoryVo vo = new MenuSecondCategoryVo();
			vo.MenuTypeID = item.goodsId;
			vo.MenuTypeName = item.goodsName;
			resultList.add(vo);
		}

		return resultList;
	}

	/**
	 * Options are listed in enum declaration order, and the clicked position is stored as the
	 * scope.
	 */
	private void showSelectValidGoodsTypeDialog() {
		List<ListDialog.Item> itemList = Lists.newArrayList();
		for (PromoteValidGoodsTypeEnum number : PromoteValidGoodsTypeEnum.values()) {
			itemList.add(new ListDialog.Item(number.getName()));
		}

		ListDialog activeTypeDialog = new ListDialog(mActivity);
		activeTypeDialog.setTitle(R.string.select_valid_goods_type);
		activeTypeDialog.setData(itemList);
		activeTypeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching scope drops the selected items, because their ids belong to the
				// previous kind of selection; picking the same scope keeps them.
				if (mValidGoodsType != position) {
					mItemList = null;
				}
				mValidGoodsType = position;
				updateValidGoodsText();
			}
		}).show();
	}

	/**
	 * Shows the scope name on the button and, for category or goods scope, shows the selected
	 * names with a matching hint.
	 */
	protected void updateValidGoodsText() {
		if (mValidGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
			mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.ALL.getName());
			mValidGoodsText.setText("");
			// Invisible rather than gone, so the layout keeps its space; the text is cleared so
			// isAdd and isUpdate see no goods.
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
	 * Appends each name followed by a separator character and then cuts off the last character, so
	 * two names A and B give A, the separator, then B; an empty or null list gives an empty
	 * string.
	 */
	private String getValidGoodsText(List<PromoteActiveItemVo> itemList) {
		if (CheckUtils.isEmpty(itemList)) {
			return "";
		}

		String resultText = "";
		for (PromoteActiveItemVo item : itemList) {
			resultText += item.goodsName + "\u3001";
		}

		return resultText.substring(0, resultText.length() - 1);
	}
}
