/*
 * Searches stock alert items by text in a list that pages through server results. The dialog opens
 * on a hint layout, and the first successful page swaps it for the result list. Text changes, the
 * search button and showSearch all lead to startSearch. It skips a repeat of the text in flight
 * and otherwise asks the base class to refresh, which calls startLoadMoreData. Each page request
 * first cancels the previous one held in mRequest, so only the latest request is tracked.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockAlertMenuListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuStockAlertQueryListAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class MenuStockAlertSearchDialog extends CustomLmDialog {

	private String mSearchText;
	private String mLastSearchText;
	private NoDataView mNoDataView;
	/**
	 * The most recent page request, kept so the next one can cancel it.
	 */
	private Request mRequest;
	private TitleEditSearchView mTitleEditSearchView;
	@ViewId(R.id.mSearchContentLayout)
	private View mSearchContentLayout;
	@ViewId(R.id.mSearchHintLayout)
	private View mSearchHintLayout;
	@ViewId(R.id.mSearchHintText)
	private TextView mSearchHintText;
	
	public MenuStockAlertSearchDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		setupView();
	}
	
	private void setupView(){
		// mOffSet is sent to the API unscaled, so paging here starts at 1 rather than at an item
		// offset.
		mDefaultOffSet = 1;
		mNoDataView = new NoDataView(mFindView);
		setupSearchView();
		setupListView();
		
		// Clothing stores get their own text in the hint layout.
		if (StoreCache.isClothingBusinessType()) {
			mSearchHintText.setText(R.string.clothing_search_stock_hint);
		}
	}
	
	private void setupSearchView(){
		mTitleEditSearchView = new TitleEditSearchView(mFindView);
		mTitleEditSearchView.setHintText(R.string.search_menu_stock_hint);
		mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String name = mTitleEditSearchView.getText();
				if(CheckUtils.isEmpty(name)){
					return;
				}
				
				// Clearing the last text lets the button rerun the same search, which typing alone
				// would skip.
				mLastSearchText = null;
				startSearch(name, true);
			}
		});
		
		//启动异步搜索
		mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
			
			@Override
			public void onAfterTextChanged(String text, int length) {
				// Emptying the box starts no request and leaves the current list as it is.
				if(CheckUtils.isEmpty(text)){
					return;
				}
				
				startSearch(text, false);
			}
		});
	}
	
	private void showSearchContentView(boolean isShow){
		mSearchContentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);;
		mSearchHintLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
	
	private void setupListView(){
		mAdapter = new MenuStockAlertQueryListAdapter(mActivity,
				new ArrayList<>());
		this.setAutoLoadMore(true);
		setAdapter(mAdapter);
	}
	
	public void showSearch(String searchContent, boolean isShowLoading) {
		show();
		SystemUtils.hideKeyboard(mActivity);
		// Loading is shown only for non-empty content, in line with the text change listener,
		// which ignores empty text.
		if (isShowLoading && !CheckUtils.isEmpty(searchContent)) {
			mActivity.showLoading();
		}
		mTitleEditSearchView.setText(searchContent);
	}
	
	/**
	 * 启动搜索
	 * 
	 * @param text
	 * @param isShowLoading
	 */
	private void startSearch(String text,boolean isShowLoading){
		mSearchText = text;
		if (isShowLoading) {
			mActivity.showLoading();
		}
		
		if(CheckUtils.isEquals(mSearchText, mLastSearchText)){
			LogUtils.d("search return, same text:" + mSearchText);
			// A skipped repeat also dismisses the loading indicator that may have been shown just
			// above.
			mActivity.dismissLoading();
			return ;
		}
		
		mLastSearchText = mSearchText;
		startRefreshData();
	}
	
	private void showNoDataView(boolean isShow){
		mNoDataView.show(isShow);
		mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * 弹出搜索框
	 */
	public void show(){
		super.show();
		mTitleEditSearchView.mEditSearchEditText.requestFocus();
		SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_menu_stock_alert_search;
	}

	@Override
	protected void startLoadMoreData() {
		if(mRequest != null){
			mRequest.cancel();
		}
		
		mRequest = Api.getMenuStockAlertStockList(StoreCache.getStoreId(), null, null, null,null,
				mSearchText, mOffSet, mLimit,
				new OnApiCallback<MenuStockAlertMenuListRsp>() {

					@Override
					public void onSuccess(MenuStockAlertMenuListRsp result) {
						mActivity.dismissLoading();

						// A non-success response keeps load-more enabled without advancing the
						// offset, so the same page can be asked for again.
						if (!ResultHelper.isSuccess(result)) {
							ToastUtils.show(result.message);
							mLoadMoreContainer.loadMoreFinish(false, true);
							return;
						}

						if(!CheckUtils.isEmpty(result.data)){
							mAdapter.addAll(result.data);
						}
						
						addOffset();
						// More pages are offered whenever this page had rows; an empty page ends
						// paging.
						mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));

						showNoDataView(mAdapter.isEmpty());
						// Resetting the last text after each page lets the same text be searched
						// again later.
						mLastSearchText = null;
						
						showSearchContentView(true);
					}

					@Override
					public void onFailed(MException e) {
						mActivity.dismissLoading();
						ToastUtils.show(e.getMessage());
						// On failure load-more stays enabled and the offset is not advanced, so
						// the next attempt asks for the same page.
						mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(),
								true);
					}
				});
	}
}
