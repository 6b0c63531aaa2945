/*
 * Lists bills waiting for online payment, one row per bill. Each row shows the creation time
 * without the year, the bill ID, an amount, the creator and the online payment state. The state
 * text is colored by state. Three buttons are registered as child clicks 0, 1 and 2 for check,
 * pay-code checkout and delete. The amount prefers the sum paid by a QR payment entry and falls
 * back to the bill's amount to pay.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.WaitingPayBillItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class WaitingPayBillListAdapter extends ArrayAdapter<WaitingPayBillItemHolder, BillVo>{

	public WaitingPayBillListAdapter(Context context,
			List<BillVo> mDatas) {
		super(context, R.layout.list_item_waiting_pay_bill, mDatas);
	}

	@Override
	public WaitingPayBillItemHolder buildHolder(View view) {
		return new WaitingPayBillItemHolder(view);
	}

	@Override
	public void showView(int position, WaitingPayBillItemHolder holder, BillVo data) {
		
		holder.setCrossBg(position);
		
		holder.mTimeText.setText(TimeUtils.getNoYear(data.CreateTime));
		
		holder.mBillIDText.setText(data.OriginalID);
		
		holder.mAmountText.setText(getAmountText(data));
		
		holder.mUserText.setText(data.CreatePerson);
		
		holder.mOnlinePayStateText.setText(OnlinePayWaitingRechargeStateEnum.getNameById(data.onlinePayState));
		
		// Timeout is gray, failed is red and any other state is black. Every branch sets a color,
		// so a reused row never keeps the previous bill's color.
		if(data.onlinePayState == OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId()) {
			holder.mOnlinePayStateText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
		} else if(data.onlinePayState == OnlinePayWaitingRechargeStateEnum.FAILED.getId()) {
			holder.mOnlinePayStateText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
		} else {
			holder.mOnlinePayStateText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
		}
		
		setChildClick(holder.mCheckButton, position, 0);
		setChildClick(holder.mPayCodeCheckoutButton, position, 1);
		setChildClick(holder.mDeleteButton, position, 2);
	}
	
	/**
	 * The QR_PAY entry is tried first, then YUN_POS_QRCODE_PAY. An empty payment list, or a list
	 * with neither entry, falls back to SumToPay. For example, a bill whose only QR entry is the
	 * YUN_POS one shows that entry's SumPaid, formatted by decimal2.
	 */
	private String getAmountText(BillVo data) {
		if(!CheckUtils.isEmpty(data.billPaymentList)) {
			BillPaymentVo billPaymentVo = CommUtils.getBillPayment(MSubjectEnum.QR_PAY, data.billPaymentList);
			if(billPaymentVo != null) {
				return ParseUtils.decimal2(billPaymentVo.SumPaid);
			}else {
				billPaymentVo = CommUtils.getBillPayment(MSubjectEnum.YUN_POS_QRCODE_PAY, data.billPaymentList);
				if(billPaymentVo != null) {
					return ParseUtils.decimal2(billPaymentVo.SumPaid);
				}
			}
		}
		return ParseUtils.decimal2(data.SumToPay);
	}

}
