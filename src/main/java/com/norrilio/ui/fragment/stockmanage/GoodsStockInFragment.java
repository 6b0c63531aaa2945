/*
 * A list screen of stock-in bills (stockInventoryInOut is 1) that loads pages from the server,
 * using the id of the last bill loaded as a cursor. Four filter fields are set by the filter
 * dialog, shown in a hint bar and sent with every page query; closing the hint clears them and
 * reloads. A background task fills the user list that the filter dialog offers. The add button
 * runs only through LoginPrivilegeAspect via AddButtonClickClosure, and both launched activities
 * register a listener that removes itself on the first result and refreshes only on success.
 */
package com.norrilio.ui.fragment.stockmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsStockBill;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.http.entity.GoodsStockBillDetailListRsp;
import com.norrilio.model.http.entity.GoodsStockBillListRsp;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.GoodsStockOutInActivity;
import com.norrilio.ui.activity.ThirdpartTicketStockInActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsStockBillListAdapter;
import com.norrilio.ui.dialog.GoodsStockBillDetailDialog;
import com.norrilio.ui.dialog.GoodsStockBillFilterDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 正数库存流水 
 */
public class GoodsStockInFragment extends BaseLmFragment {

	/**
	 * Both launched activities use this code, and each result listener checks it before
	 * refreshing.
	 */
	private static final int REQUEST_CODE = 1002;

	/** Cached @LoginPrivilege annotation of doAddButtonClick. */
	private static Annotation addButtonClickPrivilege;
	/**
	 * Built once in initJoinPoints: the constructor uses the first and doAddButtonClick the second
	 * to make a join point for each call.
	 */
	private static JoinPoint.StaticPart constructorJoinPoint = null;
	private static JoinPoint.StaticPart addButtonClickJoinPoint = null;
	
	/**
	 * setupView and onViewClick read these view fields directly, so they must be bound before
	 * setupView runs.
	 */
	@ViewId(R.id.mAddButton)
	private View mAddButton;
	
	@ViewId(R.id.mFilterButton)
	private View mFilterButton;
	
	@ViewId(R.id.mPrintButton)
	private View mPrintButton;
	
	@ViewId(R.id.mTitleText)
	private TextView mTitleText;
	
	/**
	 * Injected when the constructor hands its join point to AutowiredAspect; startQueryData calls
	 * it on a background thread.
	 */
	@Autowired
	private IUserController mUserController;
	
	@ViewId(R.id.mTicketStockInButton)
	private View mTicketStockInButton;
	
	@ViewId(R.id.mStockAmountIndex)
	private View mStockAmountIndex;
	
	protected TipsView mTipsView;
	
	/**
	 * Set to 1 in setupView and passed to the adapter, both dialogs, the add activity and every
	 * page query.
	 */
	private int stockInventoryInOut;
	/**
	 * Filter values, where null means no restriction; the dialog sets them, setupView and
	 * resetFilterHintView clear them.
	 */
	private String mType;
	private String mStartDayNumber;
	private String mEndDayNumber;
	private String mArchivePerson;
	
	/** 筛选条件-选择用户的信息*/
	private List <UserVo> userVoList;
	
	private GoodsStockBillListAdapter mAdapter;
	private NoDataView mNoDataView;
	protected FilterHintView mFilterHintView;
	
	private int mNumber;
	/**
	 * Paging cursor: the id of the last bill appended; reset sets it back to 0.
	 */
	private long mLastId;

	static {
		// Must run before any instance is created, because the constructor reads
		// constructorJoinPoint.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("GoodsStockInFragment.java", GoodsStockInFragment.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.ui.fragment.stockmanage.GoodsStockInFragment", "", "", ""),
				86);
		addButtonClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "doAddButtonClick",
				"com.norrilio.ui.fragment.stockmanage.GoodsStockInFragment", "", "", "", "void"), 210);
	}

	public GoodsStockInFragment() {
		// Lets the aspect inject the @Autowired fields
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
		// Created once and later only cleared and refilled, so the filter dialog and the query
		// task share this instance.
		userVoList = Lists.newArrayList();
	}
	
	@Override
	public void setupView(View view) {
		BDStatManager.getInstance().event(BaiduEventEnum.STOCK_IN_PAGE_ENTER);
		// Set before the adapter is built below, since the adapter receives the value when it is
		// constructed.
		stockInventoryInOut = 1;
		
		// A rebuilt view starts with no filters.
		mType = null;
		mStartDayNumber = null;
		mEndDayNumber = null;
		mArchivePerson = null;
		mDefaultOffSet = 1;
		
		mNoDataView = new NoDataView(view);
		
		// Clicks on these four views arrive in onViewClick, which tells them apart by identity.
		setViewClick(mFilterButton, mAddButton, mPrintButton, mTicketStockInButton);
		
		mTipsView = new TipsView(view);
		mTipsView.show(false);
		
		// Starts empty; startLoadMoreData appends each page.
		mAdapter = new GoodsStockBillListAdapter(mActivity, new ArrayList<GoodsStockBill>(), stockInventoryInOut);
		
		setAutoLoadMore(true);
		setAdapter(mAdapter);
		
		
		// A tap fetches the bill's detail lines from the server before any dialog opens.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BDStatManager.getInstance().event(BaiduEventEnum.STOCK_IN_CLICK_BILL_DETAIL);
				GoodsStockBill obj = mAdapter.getItem(position);
				startQueryGoodsStockBillDetail(obj);
			}
		});
		
		// The stock amount column is visible only when cost prices may be shown.
		int showCostPriceIndex = CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE;
		mStockAmountIndex.setVisibility(showCostPriceIndex);
		
		setupFilterHintView(view);
		
		// The ticket stock-in button appears only for clothing-type stores.
		int ticketSotckIn = StoreCache.isClothingBusinessType() ? View.VISIBLE : View.GONE;
		mTicketStockInButton.setVisibility(ticketSotckIn);
	}

	private void setupFilterHintView(View view) {
		mFilterHintView = new FilterHintView(view);
		// Closing the hint drops every filter and reloads the list unfiltered.
		mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetFilterHintView();
				showLoading(false);
				startRefreshData();
			}
		});
	}
	
	private void resetFilterHintView() {
		mType = null;
		mStartDayNumber = null;
		mEndDayNumber = null;
		mArchivePerson = null;
		mFilterHintView.show(false);
	}

	private void updateFilterHintView() {
		mFilterHintView.show(true);
		
		final String all = ResUtils.getString(R.string.all);
		// An empty type shows the localized "all" text; otherwise the enum name for the type id.
		String queryTypeName = CheckUtils.isEmpty(mType) ? all : StockBatchRecordTypeEnum.getNameById(mType);
		
		
		// Each value is given "-" as its fallback, so a start date with no end date or person
		// shows as: all, start, -, -.
		String hintText = ResUtils.getString(R.string.filter_stock_in_fmt, 
				ParseUtils.parseDefault(queryTypeName, "-"),
				ParseUtils.parseDefault(mStartDayNumber, "-"),
				ParseUtils.parseDefault(mEndDayNumber, "-"),
				ParseUtils.parseDefault(mArchivePerson, "-"));
		
		mFilterHintView.setHtmlText(hintText);
	}
	
	@Override
	protected void onViewClick(View view) {
		// Views are compared by reference against the bound fields.
		if(view == mFilterButton) {
			BDStatManager.getInstance().event(BaiduEventEnum.STOCK_IN_CLICK_FILTER);
			showFilterDialog();
		}
		else if(view == mAddButton) {
			BDStatManager.getInstance().event(BaiduEventEnum.STOCK_IN_CLICK_ADD);
			doAddButtonClick();
		}
		else if(view == mPrintButton) {
			// the print button has no action here
		}
		else if(view == mTicketStockInButton) {
			doTicketStockInButtonClick();
		}
		
	}
	
	private void doTicketStockInButtonClick() {
		// The listener is registered right after launching; it unregisters on the first result of
		// any kind and refreshes only for REQUEST_CODE with RESULT_OK.
		startActivityForResult(ThirdpartTicketStockInActivity.class, REQUEST_CODE);
		
		mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				mActivity.setOnActivityResultListener(null);
				if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
					startRefreshData();
				}
			}
		});
	}

	/**
	 * Runs doAddButtonClickBody through the login privilege check.
	 */
	@LoginPrivilege(UserPrivilege2Enum.SETTING_STOCK_IN)
	private void doAddButtonClick() {
		// The body does not run directly: the fragment and a join point go into an
		// AddButtonClickClosure, and aroundCheckLoginPrivilege receives it together with this
		// method's @LoginPrivilege annotation and decides whether doAddButtonClickBody runs.
		try {
			JoinPoint point = Factory.makeJP(addButtonClickJoinPoint, this, this);
			LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
			Object[] closureState = {this, point};
			ProceedingJoinPoint proceedingPoint = new AddButtonClickClosure(closureState).linkClosureAndJoinPoint(69648);
			// The first click reads the annotation by reflection and caches it in the static
			// field; later clicks reuse it.
			Annotation annotation = addButtonClickPrivilege;
			if (annotation == null) {
				annotation = GoodsStockInFragment.class.getDeclaredMethod("doAddButtonClick")
						.getAnnotation(LoginPrivilege.class);
				addButtonClickPrivilege = annotation;
			}
			aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
		} catch (Throwable throwable) {
			// Any throwable, checked or not, leaves unchanged; sneakyThrow always throws, so the
			// throw statement here is never reached.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Reached only when the privilege aspect proceeds; opens the add activity with
	 * stockInventoryInOut under KEY_STOCK_INVENTORY_IN_OUT, then waits for its result.
	 */
	static final void doAddButtonClickBody(GoodsStockInFragment fragment, JoinPoint point) {
		fragment.startActivityForResult(GoodsStockOutInActivity.class, REQUEST_CODE, "KEY_STOCK_INVENTORY_IN_OUT", Integer.valueOf(fragment.stockInventoryInOut));
		fragment.setupActivityResultListener();
	}

	protected void setupActivityResultListener() {
		// Same one-shot pattern as the ticket listener, except that it shows the loading indicator
		// before refreshing.
		mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				mActivity.setOnActivityResultListener(null);
				if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
					showLoading(false);
					startRefreshData();
				}
			}
		});
	}

	private void showNoDataView(boolean show) {
		// Hides the list while the empty view is shown, and the reverse.
		mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		mNoDataView.show(show);
	}

	private void showFilterDialog() {
		// The list may still be empty if startQueryData has not finished yet.
		GoodsStockBillFilterDialog dialog = new GoodsStockBillFilterDialog(mActivity, userVoList, stockInventoryInOut);
		dialog.show();
		dialog.setOnFilterListener(new GoodsStockBillFilterDialog.OnFilterListener() {
			
			@Override
			public void OnFilter(String type, long startDate, long endDate, String archivePerson) {
				mType = type;
				// A date of 0 means none was chosen and is stored as null; any other value is
				// formatted with TimeUtils.getDate2.
				mStartDayNumber = startDate ==0 ? null:TimeUtils.getDate2(startDate);
				mEndDayNumber = endDate == 0 ?null:  TimeUtils.getDate2(endDate);
				mArchivePerson = archivePerson;
				updateFilterHintView();
				showLoading(false);
				startRefreshData();
			}
		});
	}
	
	@Override
	protected void reset() {
		super.reset();
		// Clears the cursor so the next page query starts from the beginning.
		mLastId = 0;
	}

	@Override
	public void onSetupViewFinish() {
		super.onSetupViewFinish();
		showLoading(false);
		// The user list for the filter loads in the background while the first bill page is
		// requested.
		startQueryData();
		startRefreshData();
	}
	
	private void showGoodsStockBillDetailDialog(GoodsStockBill obj, final List<GoodsStockBillDetail> data) {
		GoodsStockBillDetailDialog dialog = new GoodsStockBillDetailDialog(mActivity, stockInventoryInOut);
		dialog.setTitle(R.string.goods_stock_in_detial);
		dialog.setData(obj, data);
		dialog.show();
	}
	

	private void startQueryGoodsStockBillDetail(final GoodsStockBill goodsStockBill) {
		showLoading(false);
		Api.getGoodsStockBillDetailList(StoreCache.getStoreId(), goodsStockBill.billID, new OnApiCallback<GoodsStockBillDetailListRsp>() {

			@Override
			public void onSuccess(GoodsStockBillDetailListRsp obj) {
				dismissLoading();
				// A failed response shows the server message and opens no dialog.
				if(!ResultHelper.isSuccess(obj)) {
					ToastUtils.show(obj.message);
					return;
				}
				showGoodsStockBillDetailDialog(goodsStockBill, obj.data);
			}

			@Override
			public void onFailed(MException exception) {
				dismissLoading();
				ToastUtils.show(exception.getMessage());
			}
		});
		
	}
	
	private void startQueryData() {
		AsyncTask<Void, Void, ResultData<List<UserVo>>> queryTask = new AsyncTask<Void, Void, ResultData<List<UserVo>>>(){

			@Override
			protected ResultData<List<UserVo>> doInBackground(Void... params) {
				try {
					// Runs off the main thread; an MException becomes a failed ResultData rather
					// than escaping the task.
					List<UserVo> list = mUserController.queryUserList();
					return ResultHelper.successResultData(list);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
				
			}

			@Override
			protected void onPostExecute(ResultData<List<UserVo>> obj) {
				if(!ResultHelper.isSuccess(obj)) {
					ToastUtils.show(obj.message);
					return;
				}
				// The list is cleared even before the empty check; when users exist, an "all"
				// entry with only UserName set goes first, so three users give four entries.
				userVoList.clear();
				if(!CheckUtils.isEmpty(obj.data)) {
					UserVo userVo = new UserVo();
					userVo.UserName = ResUtils.getString(R.string.all);
					userVoList.add(userVo);
					userVoList.addAll(obj.data);
				}
				
			}
		};
		
		queryTask.execute();
	}
	
	@Override
	protected void startLoadMoreData() {
		// Sends the cursor, page size and current filters; every successful page that has rows
		// moves the cursor forward.
		Api.getGoodsStockBillList(StoreCache.getStoreId(), mLastId, mLimit, stockInventoryInOut, mType, mStartDayNumber, mEndDayNumber, mArchivePerson, new OnApiCallback<GoodsStockBillListRsp>() {

			@Override
			public void onSuccess(GoodsStockBillListRsp obj) {
				dismissLoading();
				// On failure the second argument is true, while on success it is true only when
				// the page had rows.
				if(ResultHelper.isFailed(obj)) {
					ToastUtils.show(obj.message);
					mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
					return;
				}
				if(!CheckUtils.isEmpty(obj.data)) {
					// For a page with ids 50 down to 41, mLastId becomes 41 and the next request
					// starts after it.
					mLastId = obj.data.get(obj.data.size() - 1).id;	
					mAdapter.addAll(obj.data);
				}
				
				boolean refreshEnable = !CheckUtils.isEmpty(obj.data);
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), refreshEnable);
				
				// The empty view appears only when nothing at all has been loaded, not when a
				// later page comes back empty.
				showNoDataView(mAdapter.isEmpty());
			}

			@Override
			public void onFailed(MException exception) {
				dismissLoading();
				ToastUtils.show(exception.getMessage());
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
			}
		});
		
		
	}

	@Override
	public int getContentViewRes() {
		return R.layout.fragment_goods_stock_in;
	}

	/** Rethrows any throwable without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so a checked exception passes through without
		// callers declaring it.
		throw (T) thrown;
	}

}
