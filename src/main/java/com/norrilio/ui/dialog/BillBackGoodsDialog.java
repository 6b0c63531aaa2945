/*
 * Shows a finished bill in a side popup so staff can return some or all of its items and pick a
 * refund payment method. setData must run first: it fills the header, works out each item's
 * returnable quantity and loads the list, and every quantity change in the list recomputes the
 * return total. On confirm, a bill where every ordered item is returned in full is voided through
 * a reverse checkout; otherwise the selected items are sent as a back-goods checkout. Both
 * requests run on an AsyncTask, and on success the dialog closes and passes the same bill to
 * mSettingListener.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BillBackGoodsListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.ListDialog.Item;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 整单退菜、部分退菜
 */
@Deprecated
public class BillBackGoodsDialog extends BaseSettingDialog<BillVo>
{
	@Autowired
	private IBillQueryController mBillQueryController;
	@Autowired
	private ICheckoutController  mCheckoutController;
	
	@ViewId(R.id.mTableCodeLayout)
	private View			mTableCodeLayout;
	@ViewId(R.id.mTableIndexText)
	private TextView		mTableIndexText;
	@ViewId(R.id.mTableNameText)
	private TextView		mTableNameText;
	
	@ViewId(R.id.mSeatsNumLayout)
	private View			mSeatsNumLayout;
	@ViewId(R.id.mSeatsNumText)
	private TextView		mSeatsNumText;
	
	@ViewId(R.id.mBillIDText)
	private TextView		mBillIDText;
	@ViewId(R.id.mCheckoutTimeText)
	private TextView		mCheckoutTimeText;
	@ViewId(R.id.mUserNameText)
	private TextView		mUserNameText;
	
	@ViewId(R.id.mBillSubtotalText)
	private TextView		mBillSubtotalText;
	
	@ViewId(R.id.mBackReasonEdit)
	private EditText		mBackReasonEdit;
	
	@ViewId(R.id.mGoodsListView)
	private ListView		mGoodsListView;
	/**
	 * Holds the bill items whose selectNumber fields are edited in place; getList is read both for
	 * the totals and as the item list sent on confirm.
	 */
	private BillBackGoodsListAdapter mAdapter;

	@ViewId(R.id.mBackAmountText)
	private TextView mBackAmountText;
	@ViewId(R.id.mBackPaymentText)
	private TextView mBackPaymentText;
	
	@ViewId(R.id.mConfirmButton)
	private View	mConfirmButton;
	
	/**
	 * Return total rounded to two decimals, recomputed by updateBackAmountText and sent as
	 * backAmount.
	 */
	private double		mBackAmount;
	/**
	 * Refund method chosen by the user; it stays null until one is picked, and confirmation is
	 * refused while it is null.
	 */
	private MSubjectEnum mSubject;

	/**
	 * Created once when the dialog is built and sent as the BillID of the back-goods request,
	 * while the original bill's id goes in srcBillID.
	 */
	private String mBillID;

	public BillBackGoodsDialog(BaseActivity activity)
	{
		super(activity, HDialog.ShowType.RIGHT_POP, 2F);
		setupView();
	}
	
	private void setupView()
	{
		mBillID = IdUtils.newId();
		// The inherited OK button is hidden; confirmation goes through mConfirmButton instead.
		mOkButton.setVisibility(View.GONE);
		
		setViewClick(mBackButton, mConfirmButton, mBackPaymentText);

		mAdapter = new BillBackGoodsListAdapter(mActivity, new ArrayList<BillItemVo>());
		mGoodsListView.setAdapter(mAdapter);
		// Any quantity change in a row recomputes the return total shown below the list.
		mAdapter.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
			
			@Override
			public void onQuantityOperate(View v, double quantity, boolean state) {
				updateBackAmountText();
			}
		});
	}

	/**
	 * 更新退菜金额
	 */
	private void updateBackAmountText()
	{
		List<BillItemVo> tempList = mAdapter.getList();
		double sum = 0F;
		double subtotalPrice = 0F;
		for (BillItemVo vo : tempList)
		{
			subtotalPrice += vo.totalGoodsConsume;
			if (vo.AmountOrder != 0){
				// Each item adds its per-unit price times the chosen quantity, rounded to two
				// decimals: consume 30.00 with 3 ordered and 2 selected gives 20.00. Items with
				// nothing ordered are skipped to avoid dividing by zero but still count toward the
				// subtotal.
				sum += UnitUtils.decimal2(vo.totalGoodsConsume / vo.AmountOrder * vo.selectNumber);  
			}
		}
		mBackAmount = UnitUtils.decimal2(sum);
		// The subtotal shown is the sum of item consumption and replaces the SumToPay value
		// written in setData.
		mBillSubtotalText.setText(ParseUtils.decimal2(subtotalPrice));
		mBackAmountText.setText(ParseUtils.decimal2(sum));
	}
	
	@Override
	protected void onViewClick(View v)
	{	
		if (v == mBackButton)
		{
			dismiss();
		}
		else if (v == mBackPaymentText)
		{
			doBackPaymentTextClick();
		}
		else if (v == mConfirmButton)
		{
			doConfirmButtonClick();
		}
	}
	
	/**
	 * 点击退款方式
	 */
	private void doBackPaymentTextClick()
	{
		// Fixed refund methods offered for every bill; member card is added only in the case
		// below.
		final List<Item> itemList = Lists.newArrayList();
		itemList.add(new Item(MSubjectEnum.CASH.getName()).setData(MSubjectEnum.CASH));
		itemList.add(new Item(MSubjectEnum.CREDIT_CARD.getName()).setData(MSubjectEnum.CREDIT_CARD));
		itemList.add(new Item(MSubjectEnum.CASH_COUPONS.getName()).setData(MSubjectEnum.CASH_COUPONS));
		itemList.add(new Item(MSubjectEnum.WECHAT_PAY_MARK.getName()).setData(MSubjectEnum.WECHAT_PAY_MARK));
		itemList.add(new Item(MSubjectEnum.ALIPAY_MARK.getName()).setData(MSubjectEnum.ALIPAY_MARK));
		itemList.add(new Item(MSubjectEnum.UNION_PAY_MARK.getName()).setData(MSubjectEnum.UNION_PAY_MARK));

		// 只有会员卡支付且非混合支付时才有会员卡
		if (isOnlyMemberCardPayment())
		{
			itemList.add(new Item(MSubjectEnum.MEMBER_CARD.getName()).setData(MSubjectEnum.MEMBER_CARD));
		}

		// 弹出选择支付方式列表
		ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_back_payment);
		dialog.setData(itemList);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes straight into itemList because the same list was handed to
				// the list dialog.
				MSubjectEnum subject = (MSubjectEnum) itemList.get(position).data;
				// 选择退款方式
				selectPaymentTabView(subject);
			}
		}).show();
	}

	/**
	 * 选择退款方式
	 */
	private void selectPaymentTabView(MSubjectEnum subject)
	{
		mSubject = subject;
		mBackPaymentText.setText(subject.getName());
	}
	
	// 是否只是会员卡支付
	private boolean isOnlyMemberCardPayment()
	{
		// True when the bill has a member-card payment and CommUtils does not class the bill as a
		// mixed payment; reads mData, so setData must have run first.
		return CommUtils.getBillPayment(MSubjectEnum.MEMBER_CARD, mData.billPaymentList) != null && !CommUtils.isMixPayment(mData);
	}
	
	@Override
	public void setData(BillVo vo)
	{
		super.setData(vo);
		// Table and seat rows only appear for table-service stores.
		mTableCodeLayout.setVisibility(StoreCache.isTableBusinessType() ? View.VISIBLE : View.GONE);
		mSeatsNumLayout.setVisibility(StoreCache.isTableBusinessType() ? View.VISIBLE : View.GONE);
		mTableNameText.setText(vo.TableFullName);
		mSeatsNumText.setText(ResUtils.getString(R.string.people_count_format, vo.PeopleCount));
		mBillIDText.setText(vo.BillID);
		mCheckoutTimeText.setText(TimeUtils.getNoYearSec(vo.CheckOutTime));
		mUserNameText.setText(vo.CheckOutPerson);
		
		mBillSubtotalText.setText(ParseUtils.decimal2(vo.SumToPay));
		
		if (!CheckUtils.isEmpty(vo.billItemList))
		{
			// Returnable quantities are set before the items reach the adapter, so the first total
			// already reflects them.
			updateBillItemSelectNumber(vo.billItemList);
			mAdapter.addAll(vo.billItemList);
		}
		updateBackAmountText();
		
		if (isOnlyMemberCardPayment())
		{
			// With member card as the only payment, the refund method is locked: the click
			// listener and drop-down icon are removed and member card is preselected.
			mBackPaymentText.setOnClickListener(null);
			mBackPaymentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			selectPaymentTabView(MSubjectEnum.MEMBER_CARD);
		}
	}
	
	/**
	 * 可退数量 = 点菜 - 退菜 - 赠菜
	 */
	private void updateBillItemSelectNumber(List<BillItemVo> list)
	{
		if (CheckUtils.isEmpty(list))
		{
			return;
		}
		
		for (BillItemVo vo : list)
		{
			// Example: 5 ordered, 1 already returned and 1 given free leaves 3, rounded to three
			// decimals.
			vo.selectNumber = UnitUtils.decimal3(vo.AmountOrder - vo.amountBack - vo.amountChange);
		}
	}
	
	/**
	 * 点击确认按钮
	 */
	private void doConfirmButtonClick()
	{
		final String reason = mBackReasonEdit.getText().toString();
		final List<BillItemVo> billItemVoList = mAdapter.getList();
		// A refund method is required even for the full-void path, which does not send it.
		if (mSubject == null)
		{
			ToastUtils.show(R.string.select_back_payment);
			return;
		}
		
		// When everything is returned, the bill is voided as a whole instead of posting an
		// item-level return.
		if (isFullOrderBackGoods(billItemVoList))
		{
			ConfirmDialog dialog = new ConfirmDialog(mActivity);
			dialog.setTitleHtml(R.string.bill_back_hint);
			dialog.setLeftButton(R.string.cancel);
			dialog.setRightButton(R.string.confirm_back_goods);
			dialog.setOnRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					startCancelCheckout(mData);
				}
			});
			dialog.show();
		}
		else
		{
			ConfirmDialog dialog = new ConfirmDialog(mActivity);
			dialog.setTitle(R.string.ok_back_goods);
			dialog.setLeftButton(R.string.cancel);
			dialog.setRightButton(R.string.ok);
			dialog.setOnRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// mBackAmount and mSubject are read when the user confirms, while the item
					// list is the adapter's live list captured when the confirm button was
					// pressed.
					startBackGoodsCheckout(mBackAmount, reason, billItemVoList, mSubject.getId());
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * 是否点菜的全部退掉
	 */
	private boolean isFullOrderBackGoods(List<BillItemVo> list)
	{
		if (CheckUtils.isEmpty(list))
		{
			// An empty item list counts as a full return, so confirming it voids the bill.
			return true;
		}
		
		for (BillItemVo vo : list)
		{
			// Any item with an earlier return, or with a selected quantity different from the
			// ordered amount, makes this a partial return.
			if (vo.amountBack != 0 || vo.selectNumber != vo.AmountOrder)
			{
				return false;
			}
		}
		
		return true;
	}
	
	// 退菜
	private void startBackGoodsCheckout(final double backAmount, final String reason, final List<BillItemVo> billItemVoList, final String subjectId)
	{
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>()
		{
			@Override
			protected Result doInBackground(Void... params)
			{
				try
				{
					BackGoodsCheckoutVo vo = new BackGoodsCheckoutVo();
					vo.BillID = mBillID;
					vo.srcBillID = mData.BillID;
					vo.billItemVoList = billItemVoList;
					vo.backAmount = backAmount;
					vo.backReason = reason;
					vo.UserID = LoginManager.getInstance().getUserID();
					// Ticket printing follows the stored setting and defaults to on when it was
					// never set.
					vo.isPrint = SPUtils.getBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", true);
					vo.devId = DeviceUtils.devId;
					// Failures arrive as MException and are turned into a failed Result for the UI
					// thread.
					mCheckoutController.backGoodsCheckout(vo);
					return ResultHelper.success();
				} 
				catch (MException e)
				{
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}
			
			@Override
			protected void onPostExecute(Result result)
			{
				mActivity.dismissLoading();
				
				// On failure the dialog stays open with its edits, so the user can try again.
				if (ResultHelper.isFailed(result))
				{
					ToastUtils.show(result.message);
				}
				else
				{
					ToastUtils.show(R.string.back_goods_success);
					dismiss();
					if (mSettingListener != null)
					{
						mSettingListener.onSetting(mData);
					}
				}
			}
		}.execute();
	}
	
	// 作废
	private void startCancelCheckout(final BillVo bill)
	{
		mActivity.showLoading();
		new AsyncTask<Void, Void, Result>()
		{
			@Override
			protected Result doInBackground(Void... params)
			{
				// The void reason is the fixed cancel-checkout string, not the text typed in
				// mBackReasonEdit.
				String reason = ResUtils.getString(R.string.cancel_checkout);
				try
				{
					ReverseCheckoutVo vo = new ReverseCheckoutVo();
					vo.BillID = bill.BillID;
					vo.MainBillID = bill.MainBillID;
					vo.UserID = LoginManager.getInstance().getUserID();
					vo.reason = reason;
					
					// Bills without a MainBillID are reversed alone; bills with one go through the
					// merged-bill reverse.
					if (CheckUtils.isEmpty(bill.MainBillID))
					{
						mCheckoutController.reverseCheckout(vo);
					}
					else
					{
						mCheckoutController.reverseMergeCheckout(vo);
					}
					return ResultHelper.success();
				}
				catch (MException e)
				{
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}
			
			@Override
			protected void onPostExecute(Result result)
			{
				mActivity.dismissLoading();
				
				// A PRINT_ERROR result is shown as success and closes the dialog, the same as a
				// clean success.
				boolean printError = result.code == MExceptionEnum.PRINT_ERROR.getCode();
				if (ResultHelper.isSuccess(result) || printError)
				{
					ToastUtils.show(R.string.operate_success);
					dismiss();
					if (mSettingListener != null)
					{
						mSettingListener.onSetting(mData);
					}
				}
				else
				{
					ToastUtils.show(result.message);
				}
			}
		}.execute();
	}
	
	@Override
	protected int getContentViewRes()
	{
		return R.layout.dialog_bill_back_goods;
	}
}
