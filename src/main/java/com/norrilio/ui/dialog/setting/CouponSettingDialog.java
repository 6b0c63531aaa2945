/*
 * Drives a right-side settings dialog where a store user creates a coupon or edits an existing
 * one. The form's working state lives in fields: coupon type, valid goods type and list, date
 * ranges, weekdays, daily hours, use limit and use scene. Pickers write those fields, and a
 * matching update method redraws the view. Calling setData before showing switches the dialog to
 * edit mode and locks the coupon type and issue count. The OK button validates the inputs, builds
 * a request from the fields and sends it to the add or update endpoint, then reports success
 * through the setting listener.
 */
package com.norrilio.ui.dialog.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CouponTypeEnum;
import com.norrilio.constant.res.CouponUseSceneEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.constant.res.WeekEnum;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.promote.PromoteCouponConfigAddGoodsVo;
import com.norrilio.controller.entity.promote.PromoteCouponConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteCouponGoodsVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.MenuCategorySelectDialog;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.listener.OnSettingListener;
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
 * Holds the coupon currently being edited, if any, as mData in the base class; a null mData means
 * the OK button creates a new coupon.
 */
public class CouponSettingDialog extends BaseSettingDialog<PromoteCouponVo> {

	/**
	 * Weekday numbers 1 to 7 match the 1-based keys that showSelectWeekDialog assigns, so a list
	 * of this size is shown as every day.
	 */
	private static final List<Integer> DEFAULT_WEEK_LIST = Lists.newArrayList(1, 2, 3, 4, 5, 6, 7);
	private static final String DEFAULT_TIME_START = "00:00:00";
	private static final String DEFAULT_TIME_END = "23:59:59";

	@ViewId(R.id.mCouponNameEdit)
	private EditText mCouponNameEdit;
	@ViewId(R.id.mSecondNameEdit)
	private EditText mSecondNameEdit;
	@ViewId(R.id.mCouponDescEdit)
	private EditText mCouponDescEdit;

	@ViewId(R.id.mCouponTypeIndex)
	private View mCouponTypeIndex;
	@ViewId(R.id.mMoneyTypeTab)
	private TextView mMoneyTypeTab;
	@ViewId(R.id.mDiscountTypeTab)
	private TextView mDiscountTypeTab;
	@ViewId(R.id.mGoodsTypeTab)
	private TextView mGoodsTypeTab;

	@ViewId(R.id.mMiniConsumeEdit)
	private EditText mMiniConsumeEdit;

	@ViewId(R.id.mMoneyAmountLayout)
	private View mMoneyAmountLayout;
	@ViewId(R.id.mMoneyAmountEdit)
	private EditText mMoneyAmountEdit;
	@ViewId(R.id.mMoneyAmountLine)
	private View mMoneyAmountLine;

	@ViewId(R.id.mDiscountRateLayout)
	private View mDiscountRateLayout;
	@ViewId(R.id.mDiscountRateEdit)
	private EditText mDiscountRateEdit;
	@ViewId(R.id.mDiscountRateLine)
	private View mDiscountRateLine;

	@ViewId(R.id.mMaxDiscountAmountLayout)
	private View mMaxDiscountAmountLayout;
	@ViewId(R.id.mMaxDiscountAmountEdit)
	private EditText mMaxDiscountAmountEdit;
	@ViewId(R.id.mMaxDiscountAmountLine)
	private View mMaxDiscountAmountLine;

	@ViewId(R.id.mCreateNumberIndex)
	private View mCreateNumberIndex;
	@ViewId(R.id.mCreateNumberEdit)
	private EditText mCreateNumberEdit;

	@ViewId(R.id.mValidGoodsTypeButton)
	protected TextView mValidGoodsTypeButton;
	@ViewId(R.id.mValidGoodsText)
	protected TextView mValidGoodsText;

	@ViewId(R.id.mActiveDateText)
	private TextView mActiveDateText;
	/**
	 * Epoch-style millisecond values, where 0 means "not chosen yet"; the display methods and the
	 * request builder both test for 0.
	 */
	private long mActiveStartTime;
	private long mActiveEndTime;

	@ViewId(R.id.mValidDateText)
	private TextView mValidDateText;
	private long mValidStartTime;
	private long mValidEndTime;

	@ViewId(R.id.mValidTimeTypeText)
	private TextView mValidTimeTypeText;
	/**
	 * 0 means valid at all times and any other value means custom weekdays and hours; it is also
	 * the list position picked in doValidTimeTypeClick.
	 */
	private int mValidTimeType;

	@ViewId(R.id.mTimeCustomLayout)
	private View mTimeCustomLayout;
	@ViewId(R.id.mTimeCustomLine)
	private View mTimeCustomLine;

	@ViewId(R.id.mValidWeekText)
	private TextView mValidWeekText;
	private List<Integer> mValidWeekList;

	@ViewId(R.id.mValidTimeText)
	private TextView mValidTimeText;
	private long mValidDayStartTime;
	private long mValidDayEndTime;

	@ViewId(R.id.mUseNumberLimitText)
	private TextView mUseNumberLimitText;
	/**
	 * 0 means unlimited; it is also the list position chosen in doUseNumberLimitClick.
	 */
	private int mUseNumberLimit;

	@ViewId(R.id.mUseSceneTypeText)
	private TextView mUseSceneTypeText;
	private String mUseSceneType;

	@ViewId(R.id.mUseSceneAmountRuleEdit)
	private EditText mUseSceneAmountRuleEdit;
	@ViewId(R.id.mUseSceneAmountRuleLayout)
	private View mUseSceneAmountRuleLayout;
	@ViewId(R.id.mUseSceneAmountRuleLine)
	private View mUseSceneAmountRuleLine;

	/**
	 * Holds the id of the selected CouponTypeEnum; switchTabView and setData write it, and
	 * doOkButtonClick and showSelectMenuDialog read it.
	 */
	private int mCouponType;
	private int mValidGoodsType;
	/**
	 * Goods or categories picked for this coupon, all stored as PromoteCouponGoodsVo; null when
	 * nothing has been picked.
	 */
	private List<PromoteCouponGoodsVo> mValidGoodsList;

	public CouponSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
		setupView();
	}

	/**
	 * Puts the form into its new-coupon state: a money coupon, every weekday, the full-day hour
	 * range, an unlimited use count and the home-show scene. It then redraws each section that
	 * depends on these values.
	 */
	protected void setupView() {
		// Turned off so that only the back and OK buttons close the form, and an outside tap
		// cannot drop the user's edits.
		setCancelable(false);

		setViewClick(mBackButton, mOkButton, mActiveDateText, mValidDateText, mValidGoodsTypeButton, mValidGoodsText,
				mValidTimeTypeText, mValidWeekText, mValidTimeText, mUseNumberLimitText, mUseSceneTypeText, mMoneyTypeTab, mDiscountTypeTab, mGoodsTypeTab);

		// Also sets the valid goods type to ALL, so the goods section begins in its hidden-text
		// state.
		switchTabView(CouponTypeEnum.MONEY);

		mValidWeekList = DEFAULT_WEEK_LIST;
		mValidDayStartTime = TimeUtils.getTimeLong(DEFAULT_TIME_START);
		mValidDayEndTime = TimeUtils.getTimeLong(DEFAULT_TIME_END);
		mValidTimeType = 0;
		mUseNumberLimit = 1;
		mUseSceneType = CouponUseSceneEnum.HOME_SHOW.getId();

		updateValidTimeTypeView();
		updateWeekView();
		updateTimeView();
		updateUseNumberLimitView();
		updateUseSceneTypeView();
	}

	/**
	 * Switches to the amount rows for the given type: money shows the amount row, discount shows
	 * the rate and maximum-discount rows, and goods shows none of them. It also resets the valid
	 * goods type, to ALL for money and discount and to GOODS for a goods coupon.
	 */
	private void switchTabView(CouponTypeEnum type) {
		mCouponType = type.getId();

		mMoneyTypeTab.setSelected(type == CouponTypeEnum.MONEY);
		mDiscountTypeTab.setSelected(type == CouponTypeEnum.DISCOUNT);
		mGoodsTypeTab.setSelected(type == CouponTypeEnum.GOODS);

		// Every amount row is hidden first, so only the rows for the new type stay visible
		// whatever was shown before.
		mMoneyAmountLayout.setVisibility(View.GONE);
		mMoneyAmountLine.setVisibility(View.GONE);
		mDiscountRateLayout.setVisibility(View.GONE);
		mDiscountRateLine.setVisibility(View.GONE);
		mMaxDiscountAmountLayout.setVisibility(View.GONE);
		mMaxDiscountAmountLine.setVisibility(View.GONE);

		if (type == CouponTypeEnum.MONEY) {
			mMoneyAmountLayout.setVisibility(View.VISIBLE);
			mMoneyAmountLine.setVisibility(View.VISIBLE);

			// Resets only the goods type; mValidGoodsList keeps whatever was picked before.
			mValidGoodsType = PromoteValidGoodsTypeEnum.ALL.getId();
			updateValidGoodsText();
		} else if (type == CouponTypeEnum.DISCOUNT) {
			mDiscountRateLayout.setVisibility(View.VISIBLE);
			mDiscountRateLine.setVisibility(View.VISIBLE);

			mMaxDiscountAmountLayout.setVisibility(View.VISIBLE);
			mMaxDiscountAmountLine.setVisibility(View.VISIBLE);

			mValidGoodsType = PromoteValidGoodsTypeEnum.ALL.getId();
			updateValidGoodsText();
		} else if (type == CouponTypeEnum.GOODS) {
			mValidGoodsType = PromoteValidGoodsTypeEnum.GOODS.getId();
			updateValidGoodsText();
		}
	}

	/**
	 * Shows the daily hours as hour:minute text; a start time of 0 means no hours are set and
	 * leaves the text empty.
	 */
	private void updateTimeView() {
		if (mValidDayStartTime == 0) {
			mValidTimeText.setText("");
		} else {
			String start = TimeUtils.getTimeHourMinute(mValidDayStartTime);
			String end = TimeUtils.getTimeHourMinute(mValidDayEndTime);
			mValidTimeText.setText(ResUtils.getString(R.string.business_hours_format, start, end));
		}
	}

	/**
	 * An empty or null list, or one with all seven days, shows as every day; otherwise the chosen
	 * weekdays are listed, e.g. [1, 3] is passed to WeekEnum to build the text.
	 */
	private void updateWeekView() {
		boolean isDefault = CheckUtils.isEmpty(mValidWeekList) || mValidWeekList.size() == DEFAULT_WEEK_LIST.size();
		if (isDefault) {
			mValidWeekText.setText(R.string.every_day);
		} else {
			mValidWeekText.setText(WeekEnum.getWeekArrayString(mValidWeekList));
		}
	}

	@Override
	public void setData(PromoteCouponVo coupon) {
		super.setData(coupon);

		mCouponNameEdit.setText(coupon.couponName);
		mSecondNameEdit.setText(coupon.secondName);
		mCouponDescEdit.setText(coupon.couponDesc);

		mCouponType = coupon.couponType;
		switchTabView(CouponTypeEnum.getByIdWithDefault(mCouponType));
		// A stored 0 is shown as an empty field rather than "0"; the OK button parses the empty
		// field back to 0.
		mMiniConsumeEdit.setText(coupon.miniConsume == 0 ? "" : ParseUtils.parseDouble(coupon.miniConsume));

		// Both the money and the discount edits are filled from the same amount field; only the
		// one that switchTabView made visible is read back on OK.
		mMoneyAmountEdit.setText(ParseUtils.parseDouble(coupon.amount));
		// A discount is stored as a fraction and shown as a percentage, e.g. 0.85 is shown as 85;
		// doOkButtonClick divides by 100 again.
		mDiscountRateEdit.setText(ParseUtils.parseDouble(coupon.amount * 100));
		mMaxDiscountAmountEdit.setText(coupon.maxDiscountAmount == 0 ? "" : ParseUtils.parseDouble(coupon.maxDiscountAmount));

		mCreateNumberEdit.setText(String.valueOf(coupon.createNumber));

		mActiveStartTime = TimeUtils.get(coupon.activeStartTime);
		mActiveEndTime = TimeUtils.get(coupon.activeEndTime);
		updateActiveDateView();

		mValidStartTime = TimeUtils.get(coupon.startTime);
		mValidEndTime = TimeUtils.get(coupon.endTime);
		updateValidDateView();

		mValidTimeType = coupon.timeCustomSettingFlag;
		updateValidTimeTypeView();

		// The weekday list arrives as a JSON array string and is parsed into integers, e.g.
		// "[1,2,3]".
		mValidWeekList = (List<Integer>) JsonUtils.fromType(coupon.week, new TypeToken<List<Integer>>() {
		}.getType());
		updateWeekView();

		mValidDayStartTime = TimeUtils.getTimeLong(coupon.dayBeginTime);
		mValidDayEndTime = TimeUtils.getTimeLong(coupon.dayEndTime);
		updateTimeView();

		mUseNumberLimit = coupon.useNumberLimit;
		updateUseNumberLimitView();

		mUseSceneType = coupon.useSceneType;
		updateUseSceneTypeView();

		mUseSceneAmountRuleEdit.setText(coupon.useSceneAmountRule == 0 ? "" : ParseUtils.parseDouble(coupon.useSceneAmountRule));

		mValidGoodsType = coupon.validGoodsType;
		mValidGoodsList = coupon.goodsList;
		updateValidGoodsText();

		// The coupon type and issue count cannot be changed in edit mode. Only the current type's
		// tab stays enabled, and removing the tab listeners stops switchTabView from running. The
		// update request leaves both values out.
		mCouponTypeIndex.setEnabled(false);
		mMoneyTypeTab.setEnabled(mCouponType == CouponTypeEnum.MONEY.getId());
		mDiscountTypeTab.setEnabled(mCouponType == CouponTypeEnum.DISCOUNT.getId());
		mGoodsTypeTab.setEnabled(mCouponType == CouponTypeEnum.GOODS.getId());
		mMoneyTypeTab.setOnClickListener(null);
		mDiscountTypeTab.setOnClickListener(null);
		mGoodsTypeTab.setOnClickListener(null);

		mCreateNumberIndex.setEnabled(false);
		mCreateNumberEdit.setEnabled(false);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_setting_coupon;
	}

	@Override
	protected void onViewClick(View view) {
		if (view == mBackButton) {
			doBackButtonClick();
		} else if (view == mOkButton) {
			doOkButtonClick();
		} else if (view == mActiveDateText) {
			doActiveDateClick();
		} else if (view == mValidDateText) {
			doValidDateClick();
		} else if (view == mValidTimeTypeText) {
			doValidTimeTypeClick();
		} else if (view == mValidWeekText) {
			showSelectWeekDialog();
		} else if (view == mValidTimeText) {
			showSelectTimeDialog();
		} else if (view == mUseNumberLimitText) {
			doUseNumberLimitClick();
		} else if (view == mUseSceneTypeText) {
			doUseSceneTypeClick();
		} else if (view == mValidGoodsTypeButton) {
			showSelectValidGoodsTypeDialog();
		} else if (view == mValidGoodsText) {
			doValidGoodsTextClick();
		} else if (view == mMoneyTypeTab) {
			switchTabView(CouponTypeEnum.MONEY);
		} else if (view == mDiscountTypeTab) {
			switchTabView(CouponTypeEnum.DISCOUNT);
		} else if (view == mGoodsTypeTab) {
			switchTabView(CouponTypeEnum.GOODS);
		}
	}

	/**
	 * Lists every use scene, with each item carrying its enum as data, so that the clicked
	 * position is mapped back to the enum and its id is stored.
	 */
	private void doUseSceneTypeClick() {
		final List<ListDialog.Item> itemList = Lists.newArrayList();
		for (CouponUseSceneEnum enums : CouponUseSceneEnum.values()) {
			itemList.add(new ListDialog.Item(enums.getName()).setData(enums));
		}

		final ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_use_scene_type);
		dialog.setData(itemList);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponUseSceneEnum enums = (CouponUseSceneEnum) itemList.get(position).data;
				mUseSceneType = enums.getId();
				// Redrawing also clears the amount rule edit, so changing the scene drops any
				// amount typed for the previous scene.
				updateUseSceneTypeView();
			}
		}).show();
	}

	/**
	 * Position 0 is "unlimited" and the next position is the number 1, so the clicked position is
	 * the limit itself; 0 means unlimited, as in updateUseNumberLimitView.
	 */
	private void doUseNumberLimitClick() {
		List<ListDialog.Item> list = Lists.newArrayList();
		list.add(new ListDialog.Item(ResUtils.getString(R.string.unlimited)));
		for (int i = 1; i <= 1; ++i) {
			list.add(new ListDialog.Item(String.valueOf(i)));
		}

		final ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_number);
		dialog.setData(list);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mUseNumberLimit = position;
				updateUseNumberLimitView();
			}
		}).show();
	}

	/**
	 * The home-show and member-register scenes hide the amount rule row; any other scene shows it.
	 * The edit is always emptied, so callers that restore a saved amount must set it after this
	 * call.
	 */
	private void updateUseSceneTypeView() {
		mUseSceneTypeText.setText(CouponUseSceneEnum.getNameById(mUseSceneType));
		boolean isUsedDefault = CheckUtils.isOrEquals(mUseSceneType, CouponUseSceneEnum.HOME_SHOW.getId(), CouponUseSceneEnum.MEMBER_REGISTER.getId());
		mUseSceneAmountRuleLayout.setVisibility(isUsedDefault ? View.GONE : View.VISIBLE);
		mUseSceneAmountRuleLine.setVisibility(isUsedDefault ? View.GONE : View.VISIBLE);
		mUseSceneAmountRuleEdit.setText("");
	}

	private void updateUseNumberLimitView() {
		mUseNumberLimitText.setText(mUseNumberLimit == 0 ? ResUtils.getString(R.string.unlimited) : String.valueOf(mUseNumberLimit));
	}

	/**
	 * The two items line up with mValidTimeType: position 0 is all time and position 1 is custom
	 * time.
	 */
	private void doValidTimeTypeClick() {
		List<ListDialog.Item> list = Lists.newArrayList();
		list.add(new ListDialog.Item(ResUtils.getString(R.string.all_time)));
		list.add(new ListDialog.Item(ResUtils.getString(R.string.custom_time)));

		final ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_active_time);
		dialog.setData(list);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mValidTimeType = position;
				updateValidTimeTypeView();
			}
		}).show();
	}

	/**
	 * Any nonzero type counts as custom and shows the weekday and hour rows.
	 */
	private void updateValidTimeTypeView() {
		mValidTimeTypeText.setText(ResUtils.getString(mValidTimeType == 0 ? R.string.all_time : R.string.custom_time));
		mTimeCustomLayout.setVisibility(mValidTimeType == 0 ? View.GONE : View.VISIBLE);
		mTimeCustomLine.setVisibility(mValidTimeType == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Lets the user pick the coupon's active period. The dialog opens on the stored range, or on
	 * now to one month later when nothing is set yet.
	 */
	private void doActiveDateClick() {
		SystemUtils.hideKeyboard(mActivity);

		long startTime = mActiveStartTime;
		long endTime = mActiveEndTime;
		if (startTime == 0) {
			startTime = TimeUtils.nowLong();
		}
		if (endTime == 0) {
			// 默认一个月后结束
			endTime = TimeUtils.getAfterMonthLong(1);
		}
		final DateTimeDialog dialog = new DateTimeDialog(mActivity);
		dialog.showMode(102);
		dialog.setTime(startTime, endTime);
		dialog.setTitle(R.string.title_select_date);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.ok);
		// The dialog stays open on OK so that an invalid range can be rejected with a toast while
		// the user's picks are kept.
		dialog.setRightButtonClickDismiss(false);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long startTime = dialog.getStartTime();
				long endTime = dialog.getEndTime();
				// An end that is equal to the start or earlier is rejected, as is an end already
				// in the past; the fields are only written after both checks pass.
				if (endTime <= startTime) {
					ToastUtils.show(R.string.time_select_error);
					return;
				}
				if (endTime < TimeUtils.nowLong()) {
					ToastUtils.show(R.string.time_select_error2);
					return;
				}
				dialog.dismiss();

				mActiveStartTime = startTime;
				mActiveEndTime = endTime;

				updateActiveDateView();
			}
		}).show();
	}

	/**
	 * Uses the same flow as doActiveDateClick but stores the coupon's valid period. The OK button
	 * requires this period and does not require the active period.
	 */
	private void doValidDateClick() {
		SystemUtils.hideKeyboard(mActivity);

		long startTime = mValidStartTime;
		long endTime = mValidEndTime;
		if (startTime == 0) {
			startTime = TimeUtils.nowLong();
		}
		if (endTime == 0) {
			// 默认一个月后结束
			endTime = TimeUtils.getAfterMonthLong(1);
		}
		final DateTimeDialog dialog = new DateTimeDialog(mActivity);
		dialog.showMode(102);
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
				if (endTime < TimeUtils.nowLong()) {
					ToastUtils.show(R.string.time_select_error2);
					return;
				}
				dialog.dismiss();

				mValidStartTime = startTime;
				mValidEndTime = endTime;

				updateValidDateView();
			}
		}).show();
	}

	/**
	 * A start of 0 shows an empty field; otherwise both ends are shown as date-time text, joined
	 * by the same format string that the hour display uses.
	 */
	private void updateActiveDateView() {
		if (mActiveStartTime == 0) {
			mActiveDateText.setText("");
		} else {
			String start = TimeUtils.getDateTime(mActiveStartTime);
			String end = TimeUtils.getDateTime(mActiveEndTime);
			mActiveDateText.setText(ResUtils.getString(R.string.business_hours_format, start, end));
		}
	}

	private void updateValidDateView() {
		if (mValidStartTime == 0) {
			mValidDateText.setText("");
		} else {
			String start = TimeUtils.getDateTime(mValidStartTime);
			String end = TimeUtils.getDateTime(mValidEndTime);
			mValidDateText.setText(ResUtils.getString(R.string.business_hours_format, start, end));
		}
	}

	private void doBackButtonClick() {
		dismiss();
	}

	/**
	 * Picks the daily hours. A stored 0 falls back to 00:00:00 or 23:59:59, and the end must come
	 * after the start. The end is not checked against the current time, because these are times of
	 * day.
	 */
	private void showSelectTimeDialog() {
		SystemUtils.hideKeyboard(mActivity);

		long startTime = mValidDayStartTime;
		long endTime = mValidDayEndTime;
		if (startTime == 0) {
			startTime = TimeUtils.getTimeLong(DEFAULT_TIME_START);
		}
		if (endTime == 0) {
			endTime = TimeUtils.getTimeLong(DEFAULT_TIME_END);
		}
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
				if (endTime <= startTime) {
					ToastUtils.show(R.string.time_select_error);
					return;
				}
				dialog.dismiss();

				mValidDayStartTime = startTime;
				mValidDayEndTime = endTime;

				updateTimeView();
			}
		}).show();
	}

	/**
	 * Offers each weekday name from the string array with a 1-based key, e.g. the third entry gets
	 * key 3, matching DEFAULT_WEEK_LIST and WeekEnum.
	 */
	private void showSelectWeekDialog() {
		SystemUtils.hideKeyboard(mActivity);
		List<ListDialog.Item> list = Lists.newArrayList();
		String[] weekArray = ResUtils.getStringArray(R.array.week3_array);
		for (int i = 0; i < weekArray.length; ++i) {
			String name = weekArray[i];
			list.add(new ListDialog.Item(name).setKey(i + 1));
		}
		final ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_week);
		// Multi-select mode means the result is read through getSelectList on the right button,
		// not through an item click.
		dialog.setIsMulti();
		dialog.setData(list);
		dialog.setRightButton(R.string.ok);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ListDialog.Item> selects = dialog.getSelectList();
				mValidWeekList = parseToWeekList(selects);
				updateWeekView();
			}
		}).show();
	}

	/**
	 * Returns null when nothing is selected, which updateWeekView shows as every day; otherwise it
	 * returns the keys in selection order.
	 */
	private List<Integer> parseToWeekList(List<ListDialog.Item> selects) {
		if (CheckUtils.isEmpty(selects)) {
			return null;
		}
		List<Integer> weekList = Lists.newArrayList();
		for (ListDialog.Item item : selects) {
			weekList.add(item.key);
		}
		return weekList;
	}

	/**
	 * All inputs are parsed first, then validated in this order: name, issue count, then the
	 * amount for the coupon type. After that come the valid period and the goods or category list.
	 * The first failure shows a toast and stops.
	 */
	protected void doOkButtonClick() {
		String couponName = mCouponNameEdit.getText().toString();
		String secondName = mSecondNameEdit.getText().toString();
		String couponDesc = mCouponDescEdit.getText().toString();

		double miniConsume = ParseUtils.parseDouble(mMiniConsumeEdit.getText().toString());
		// Empty edits parse to 0, which the positive-value checks below then reject.
		double moneyAmount = ParseUtils.parseDouble(mMoneyAmountEdit.getText().toString());
		// entered as a percentage, stored as a fraction
		double discountRate = UnitUtils.decimal2(ParseUtils.parseDouble(mDiscountRateEdit.getText().toString()) / 100);

		double maxDiscountAmount = ParseUtils.parseDouble(mMaxDiscountAmountEdit.getText().toString());

		int createNumber = ParseUtils.parseInt(mCreateNumberEdit.getText().toString());

		double useSceneAmountRule = ParseUtils.parseDouble(mUseSceneAmountRuleEdit.getText().toString());

		if (CheckUtils.isEmpty(couponName)) {
			ToastUtils.show(R.string.input_coupon_name);
			return;
		}

		// In edit mode this field is disabled but still holds the count that setData wrote, so the
		// check still passes for a coupon that already has a count.
		if (createNumber <= 0) {
			ToastUtils.show(R.string.input_coupon_create_number);
			return;
		}

		// Stays null for a goods coupon, which sends no amount; a money coupon sends the amount
		// and a discount coupon sends the fraction.
		Double amount = null;
		if (mCouponType == CouponTypeEnum.MONEY.getId()) {
			if (moneyAmount <= 0) {
				ToastUtils.show(R.string.input_coupon_money_amount);
				return;
			}
			amount = moneyAmount;
		} else if (mCouponType == CouponTypeEnum.DISCOUNT.getId()) {
			// The fraction must lie strictly between 0 and 1: an input of 85 gives 0.85 and is
			// accepted, while 100 gives 1.0 and 0 gives 0, and both are rejected.
			if (discountRate <= 0 || discountRate >= 1) {
				ToastUtils.show(R.string.input_coupon_discount_rate);
				return;
			}
			amount = discountRate;
		} else if (mCouponType == CouponTypeEnum.GOODS.getId()) {
			if (CheckUtils.isEmpty(mValidGoodsList)) {
				ToastUtils.show(R.string.select_goods);
				return;
			}
		}

		// Only the valid period is required here; empty active times are sent as null below.
		if (mValidStartTime == 0) {
			ToastUtils.show(R.string.select_coupon_valid_date);
			return;
		}

		List<PromoteCouponConfigAddGoodsVo> goodsList = MappingUtils.mappingList(mValidGoodsList, PromoteCouponConfigAddGoodsVo.class);
		// Category and goods scopes need at least one picked entry; the ALL scope passes with an
		// empty list.
		if (CheckUtils.isEmpty(mValidGoodsList)) {
			if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.CATEGORY.getId())) {
				ToastUtils.show(R.string.select_category);
				return;
			} else if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.GOODS.getId())) {
				ToastUtils.show(R.string.select_goods);
				return;
			}
		}

		// Falls back to the home-show scene so that the request never carries an empty scene type.
		if (CheckUtils.isEmpty(mUseSceneType)) {
			mUseSceneType = CouponUseSceneEnum.HOME_SHOW.getId();
		}

		PromoteCouponConfigAddVo vo = new PromoteCouponConfigAddVo();
		// With no coupon loaded the add request is sent, including coupon type and issue count;
		// otherwise the update request is sent with the coupon's id and without those two fields,
		// which are locked in edit mode.
		if (mData == null) {
			vo.storeId = StoreCache.getStoreId();
			vo.couponName = couponName;
			vo.secondName = secondName;
			vo.couponDesc = couponDesc;
			vo.couponType = mCouponType;
			vo.validGoodsType = mValidGoodsType;
			vo.timeCustomSettingFlag = mValidTimeType;
			vo.startTime = mValidStartTime == 0 ? null : TimeUtils.getDateTime(mValidStartTime);
			vo.endTime = mValidEndTime == 0 ? null : TimeUtils.getDateTime(mValidEndTime);
			// Weekdays and goods are sent as JSON strings, and date-times and times of day as
			// formatted text, converted from the millisecond fields.
			vo.week = JsonUtils.to(mValidWeekList);
			vo.dayBeginTime = mValidDayStartTime == 0 ? null : TimeUtils.getTime(mValidDayStartTime);
			vo.dayEndTime = mValidDayEndTime == 0 ? null : TimeUtils.getTime(mValidDayEndTime);
			vo.createNumber = createNumber;
			vo.activeStartTime = mActiveStartTime == 0 ? null : TimeUtils.getDateTime(mActiveStartTime);
			vo.activeEndTime = mActiveEndTime == 0 ? null : TimeUtils.getDateTime(mActiveEndTime);
			vo.amount = amount;
			vo.miniConsume = miniConsume;
			vo.maxDiscountAmount = maxDiscountAmount;
			vo.useNumberLimit = mUseNumberLimit;
			vo.goodsList = JsonUtils.to(goodsList);
			vo.useSceneType = mUseSceneType;
			vo.useSceneAmountRule = useSceneAmountRule;
			startAdd(vo);
		} else {
			vo.id = mData.id;
			vo.storeId = StoreCache.getStoreId();
			vo.couponName = couponName;
			vo.secondName = secondName;
			vo.couponDesc = couponDesc;
			vo.validGoodsType = mValidGoodsType;
			vo.timeCustomSettingFlag = mValidTimeType;
			vo.startTime = mValidStartTime == 0 ? null : TimeUtils.getDateTime(mValidStartTime);
			vo.endTime = mValidStartTime == 0 ? null : TimeUtils.getDateTime(mValidEndTime);
			vo.week = JsonUtils.to(mValidWeekList);
			vo.dayBeginTime = mValidDayStartTime == 0 ? null : TimeUtils.getTime(mValidDayStartTime);
			vo.dayEndTime = mValidDayEndTime == 0 ? null : TimeUtils.getTime(mValidDayEndTime);
			vo.activeStartTime = mActiveStartTime == 0 ? null : TimeUtils.getDateTime(mActiveStartTime);
			vo.activeEndTime = mActiveEndTime == 0 ? null : TimeUtils.getDateTime(mActiveEndTime);
			vo.amount = amount;
			vo.miniConsume = miniConsume;
			vo.maxDiscountAmount = maxDiscountAmount;
			vo.useNumberLimit = mUseNumberLimit;
			vo.goodsList = JsonUtils.to(goodsList);
			vo.useSceneType = mUseSceneType;
			vo.useSceneAmountRule = useSceneAmountRule;
			startUpdate(vo);
		}
	}

	/**
	 * Shows a loading indicator until the call returns. A failed result or an error shows its
	 * message and leaves the dialog open for another try. On success it closes the dialog and
	 * calls the listener with null, so the caller knows to refresh.
	 */
	private void startUpdate(PromoteCouponConfigAddVo vo) {
		mActivity.showLoading(false);
		Api.updatePromoteCouponConfig(vo, new OnApiCallback<Result>() {
			@Override
			public void onSuccess(Result res) {
				mActivity.dismissLoading();
				if (ResultHelper.isFailed(res)) {
					ToastUtils.show(res.message);
				} else {
					dismiss();
					ToastUtils.show(R.string.operate_success);

					if (mSettingListener != null) {
						mSettingListener.onSetting(null);
					}
				}
			}

			@Override
			public void onFailed(MException e) {
				mActivity.dismissLoading();
				ToastUtils.show(e.getMessage());
			}
		});
	}

	/**
	 * Follows the same flow as startUpdate, but calls the add endpoint for a new coupon.
	 */
	private void startAdd(PromoteCouponConfigAddVo vo) {
		mActivity.showLoading(false);
		Api.addPromoteCouponConfig(vo, new OnApiCallback<Result>() {
			@Override
			public void onSuccess(Result res) {
				mActivity.dismissLoading();
				if (ResultHelper.isFailed(res)) {
					ToastUtils.show(res.message);
				} else {
					dismiss();
					ToastUtils.show(R.string.operate_success);

					if (mSettingListener != null) {
						mSettingListener.onSetting(null);
					}
				}
			}

			@Override
			public void onFailed(MException e) {
				mActivity.dismissLoading();
				ToastUtils.show(e.getMessage());
			}
		});
	}

	/**
	 * Opens the category picker or the goods picker, depending on the scope; the ALL scope opens
	 * nothing, because its text view is hidden.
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
	 * For a goods coupon the picker shows quantity controls and keeps multi-unit items, because
	 * each picked goods item carries a count. For other coupon types it hides quantities and
	 * ignores multi-unit items.
	 */
	private void showSelectMenuDialog() {
		final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
		dialog.setIgnoreMultiUnit(mCouponType != CouponTypeEnum.GOODS.getId());
		dialog.setShowQuantityOperateView(mCouponType == CouponTypeEnum.GOODS.getId());
		dialog.setData(parseToMenuList(mValidGoodsList));
		dialog.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The selection replaces the whole list and is not merged with earlier picks.
				mValidGoodsList = parseToPromoteCouponGoodsItemList(dialog.getSelectMenuList());
				updateValidGoodsText();
			}
		}).show();
	}

	/**
	 * Converts stored goods into menu items so the picker can preselect them; a missing or zero
	 * count becomes 1, e.g. null gives 1 and 3 gives 3.
	 */
	private List<MenuVo> parseToMenuList(List<PromoteCouponGoodsVo> goodsList) {
		if (CheckUtils.isEmpty(goodsList)) {
			return null;
		}
		List<MenuVo> result = Lists.newArrayList();
		for (PromoteCouponGoodsVo item : goodsList) {
			MenuVo menu = new MenuVo();
			menu.MenuID = item.goodsId;
			menu.MenuName = item.goodsName;
			menu.menuUnitPriceCode = item.menuUnitPriceCode;
			menu.MenuUnit = item.menuUnitName;

			menu.Amount = item.goodsNumber == null || item.goodsNumber == 0 ? 1 : item.goodsNumber;
			result.add(menu);
		}
		return result;
	}

	/**
	 * Converts the picker's menu items back into coupon goods, taking the unit name from CommUtils
	 * and the count from the item's Amount.
	 */
	private List<PromoteCouponGoodsVo> parseToPromoteCouponGoodsItemList(List<MenuVo> menuList) {
		if (CheckUtils.isEmpty(menuList)) {
			return null;
		}
		List<PromoteCouponGoodsVo> result = Lists.newArrayList();
		for (MenuVo menu : menuList) {
			PromoteCouponGoodsVo item = new PromoteCouponGoodsVo();
			item.goodsId = menu.MenuID;
			item.goodsName = menu.MenuName;
			item.menuUnitPriceCode = menu.menuUnitPriceCode;
			item.menuUnitName = CommUtils.getMenuUnitName2(menu);
			item.goodsNumber = menu.Amount;
			result.add(item);
		}
		return result;
	}

	/**
	 * Categories are stored in the same goods list, with the category id as goodsId and its name
	 * as goodsName; unit and count fields stay unset.
	 */
	private List<PromoteCouponGoodsVo> parseToPromoteCouponGoodsListByCategory(List<MenuSecondCategoryVo> categoryList) {
		if (CheckUtils.isEmpty(categoryList)) {
			return null;
		}
		List<PromoteCouponGoodsVo> result = Lists.newArrayList();
		for (MenuSecondCategoryVo category : categoryList) {
			PromoteCouponGoodsVo item = new PromoteCouponGoodsVo();
			item.goodsId = category.MenuTypeID;
			item.goodsName = category.MenuTypeName;
			result.add(item);
		}
		return result;
	}

	/**
	 * Preselects the stored categories and replaces the list with the new choice once the picker
	 * reports back.
	 */
	private void showSelectMenuCategoryDialog() {
		MenuCategorySelectDialog dialog = new MenuCategorySelectDialog(mActivity);
		dialog.setTitle(R.string.select_category);
		dialog.setData(parseToCategoryList(mValidGoodsList));
		dialog.setOnSettingListener(new OnSettingListener<List<MenuSecondCategoryVo>>() {
			@Override
			public void onSetting(List<MenuSecondCategoryVo> data) {
				mValidGoodsList = parseToPromoteCouponGoodsListByCategory(data);
				updateValidGoodsText();
			}
		});
		dialog.show();
	}

	/**
	 * The reverse of parseToPromoteCouponGoodsListByCategory: it rebuilds category items from the
	 * goodsId and goodsName of each stored entry.
	 */
	private List<MenuSecondCategoryVo> parseToCategoryList(List<PromoteCouponGoodsVo> goodsList) {
		if (CheckUtils.isEmpty(goodsList)) {
			return null;
		}
		List<MenuSecondCategoryVo> result = Lists.newArrayList();
		for (PromoteCouponGoodsVo goods : goodsList) {
			MenuSecondCategoryVo item = new MenuSecondCategoryVo();
			item.MenuTypeID = goods.goodsId;
			item.MenuTypeName = goods.goodsName;
			result.add(item);
		}
		return result;
	}

	/**
	 * Items are added in the enum's declaration order, and the clicked position is then stored as
	 * the type id.
	 */
	private void showSelectValidGoodsTypeDialog() {
		final List<ListDialog.Item> list = Lists.newArrayList();
		for (PromoteValidGoodsTypeEnum type : PromoteValidGoodsTypeEnum.values()) {
			list.add(new ListDialog.Item(type.getName()));
		}
		ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_valid_goods_type);
		dialog.setData(list);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list position is used as the goods type id
				if (mValidGoodsType != position) {
					// Switching the scope discards the entries picked under the old scope, because
					// goods and categories share this list.
					mValidGoodsList = null;
				}
				mValidGoodsType = position;
				updateValidGoodsText();
			}
		}).show();
	}

	/**
	 * ALL hides the picked-goods text but keeps its space in the layout. Category and goods scopes
	 * show the picked names and a hint, so an empty list still prompts the user to pick.
	 */
	protected void updateValidGoodsText() {
		if (mValidGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
			mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.ALL.getName());
			mValidGoodsText.setText("");
			mValidGoodsText.setVisibility(View.INVISIBLE);
		} else if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
			mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.CATEGORY.getName());
			mValidGoodsText.setVisibility(View.VISIBLE);
			mValidGoodsText.setText(CommUtils.getValidGoodsText(mValidGoodsList));
			mValidGoodsText.setHint(R.string.select_category);
		} else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
			mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.GOODS.getName());
			mValidGoodsText.setVisibility(View.VISIBLE);
			mValidGoodsText.setText(CommUtils.getValidGoodsText(mValidGoodsList));
			mValidGoodsText.setHint(R.string.select_goods);
		}
	}
}
