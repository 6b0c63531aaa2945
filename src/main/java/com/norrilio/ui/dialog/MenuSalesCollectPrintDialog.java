/*
 * Lets the user pick a day and prints that day's dish sales summary. The constructor sets the date
 * picker to the current time. Picker changes write into the shared Calendar, which the print
 * button then reads. Printing runs two background steps in order. First every page of the summary
 * is fetched and merged. Then, only if rows came back, the merged data is mapped into a print
 * object and passed to the print controller. The activity's loading indicator is shown before the
 * fetch and dismissed on every path that ends the flow.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IPrintController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuSalesCollect;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuSalesCollectListRsp;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.Calendar;

public class MenuSalesCollectPrintDialog extends CustomDialog{

	@ViewId(R.id.mDateText)
	private TextView mDateText;
	@ViewId(R.id.mCloseButton)
	private View mCloseButton;
	@ViewId(R.id.mDatePicker)
	private DatePicker mDatePicker;
	@ViewId(R.id.mPrintLayout)
	private View mPrintLayout;
	
	@ViewId(R.id.mLoadingLayout)
	private View mLoadingLayout;
	
	@ViewId(R.id.mPrintButton)
	private View mPrintButton;
	
	@Autowired
	private IPrintController mPrintController;
	
	/**
	 * Holds the chosen day; its time of day stays the one set by the last setTime call, because
	 * picker changes only set year, month and day.
	 */
	private Calendar mCalendar;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	public MenuSalesCollectPrintDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.CENTER_FADE, 3.0f);
		setupView();
	}
	
	private void setupView(){
		mCalendar = Calendar.getInstance();
		setViewClick(mCloseButton, mPrintButton);
		setTime(TimeUtils.nowLong());
		updateDateText();
	}
	
	private void updateDateText(){
		String fullDate = TimeUtils.getDate(mCalendar.getTimeInMillis());
		mDateText.setText(fullDate);
	}
	
	private void setTime(long millis) {
		mCalendar.clear();
		mCalendar.setTimeInMillis(millis);
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

		// 初始化当前日期
		mDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view,
					int year, int monthOfYear, int dayOfMonth) {
				
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				// set(year, month, day) leaves the hours, minutes and seconds untouched, so the
				// calendar keeps the time of day captured when the dialog was built.
				mCalendar.set(mYear, mMonth, mDay);

				updateDateText();
			}
		});
	}
	
	@Override
	protected void onViewClick(View v) {
		if (v == mCloseButton) {
			dismiss();
		} else if (v == mPrintButton) {
			doPrintButtonClick();
		}
	}
	
	private void doPrintButtonClick(){
		long queryTimeMillis = mCalendar.getTimeInMillis();
		// Because that earlier time of day is kept, picking today passes this check, while picking
		// tomorrow gives a value past now and only shows the hint.
		if(queryTimeMillis > TimeUtils.nowLong()){
			ToastUtils.show(R.string.query_time_more_than_current_hint);
			return ;
		}
		
		 mActivity.showLoading(false);
		final String date = TimeUtils.getDate2(queryTimeMillis);
		// The day is sent to the API as an int parsed from the getDate2 string, not as
		// milliseconds.
		final int queryTime = ParseUtils.parseInt(date);

		new AsyncTask<Void, Void, MenuSalesCollectListRsp>() {
			@Override
			protected MenuSalesCollectListRsp doInBackground(Void... params) {

				// Pages are 1-based and 50 rows long; for example 120 rows come back as pages of
				// 50, 50 and 20, page 4 is empty, and the loop returns all 120 merged in salesDesc
				// order.
				int pageIndex = 1;
				int pageSize = 50;
				// totalRsp starts as a success response with an empty list, so an empty first page
				// still reports success, which onPostExecute turns into the no-sales hint.
				MenuSalesCollectListRsp totalRsp = new MenuSalesCollectListRsp();
				totalRsp.code = 1;
				totalRsp.message = ResUtils.getString(R.string.success);
				totalRsp.data = new MenuSalesCollectListRsp.Data();
				totalRsp.data.collectList = Lists.newArrayList();

				MenuSalesCollectListRsp rsp;
				MenuSalesCollectListRsp.Data result;
				// A failed result, an MException or an empty page ends the loop.
				while (true) {
					try {
						rsp = Api.queryMenuSalesCollectListSync(StoreCache.getStoreId(), true, queryTime, "salesDesc", pageIndex, pageSize);
					} catch (MException e) {
						e.printStackTrace();
						Result error = ResultHelper.result(e);
						MenuSalesCollectListRsp failedRsp = new MenuSalesCollectListRsp();
						failedRsp.code = error.code;
						failedRsp.message = error.message;
						return failedRsp;
					}
					
					// A failure on any page discards the rows already gathered and returns that
					// page's response.
					if(ResultHelper.isFailed(rsp)){
						//return failed result
						return rsp;
					}
					
					result = rsp.data;
					
					if(result == null || CheckUtils.isEmpty(result.collectList)){
						//return success result
						return totalRsp;
					}
					
					// The totals are copied, rounded through decimal2, from the latest non-empty
					// page rather than added up across pages.
					totalRsp.data.totalProfit = UnitUtils.decimal2(result.totalProfit);
					totalRsp.data.totalSalesNum = UnitUtils.decimal2(result.totalSalesNum);
					totalRsp.data.totalSalesAmount = UnitUtils.decimal2(result.totalSalesAmount);
					totalRsp.data.collectList.addAll(result.collectList);
					
					pageIndex ++ ;
				}
			}

			protected void onPostExecute(final MenuSalesCollectListRsp rsp) {
				// When rows came back, the loading indicator stays up; the task in startPrint
				// dismisses it when printing ends.
				if (ResultHelper.isFailed(rsp)) {
					mActivity.dismissLoading();
					ToastUtils.show(rsp.message);
				}else if (rsp.data != null
						&& !CheckUtils.isEmpty(rsp.data.collectList)) {
					startPrint(rsp);
				} else {
					mActivity.dismissLoading();
					ToastUtils.show(R.string.this_day_not_menu_sales);
				}
			};

		}.execute();

	}
	
	private void startPrint(final MenuSalesCollectListRsp result){
		// The close button is hidden while printing. A failed print restores the print layout and
		// this button.
		mPrintLayout.setVisibility(View.INVISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mCloseButton.setVisibility(View.GONE);
		
		// printDate is formatted on the UI thread from the chosen day before the print task
		// starts.
		final String printDate = TimeUtils.getDate(mCalendar.getTimeInMillis());
		new AsyncTask<Void, Void, Result>(){

			@Override
			protected Result doInBackground(Void... params) {
				PrintMenuSalesCollectVo printMenuSalesCollectVo = MappingUtils.mapping(result.data, PrintMenuSalesCollectVo.class);
				printMenuSalesCollectVo.printDate = printDate;
				printMenuSalesCollectVo.userName = LoginManager.getInstance().getUserName();
				// Profit is printed only when the cost price switch is on and the logged-in user
				// also has the cost price privilege.
				boolean isShowProfit = CommonConfigCache.costPriceSwitch() && LoginManager.getInstance().hasLookCostPricePrivilege();
				printMenuSalesCollectVo.isShowProfit = isShowProfit;
				printMenuSalesCollectVo.collectList = MappingUtils.mappingList(result.data.collectList, StoreMenuSalesCollect.class);
				
				try {
					// An MException from the print controller becomes a failed Result, so the
					// dialog stays open and the user can print again.
					mPrintController.printMenuSalesCollect(printMenuSalesCollectVo);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}
			
			@Override
			protected void onPostExecute(Result result) {
				mActivity.dismissLoading();
				
				if(ResultHelper.isFailed(result)){
					ToastUtils.show(result.message);

					mPrintLayout.setVisibility(View.VISIBLE);
					mLoadingLayout.setVisibility(View.GONE);
					mCloseButton.setVisibility(View.VISIBLE);
				}else{
					ToastUtils.show(R.string.print_success);
					// Only a successful print closes the dialog.
					dismiss();
				}
			}
			
		}.execute();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.dialog_menu_sales_collect_print;
	}

}
