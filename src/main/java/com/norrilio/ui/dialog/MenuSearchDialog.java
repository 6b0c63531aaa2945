/*
 * Searches dishes by name in a grid that loads more pages as the user scrolls. Both text changes
 * and the search button go through startSearch. It drops a repeat of the last text, bumps a
 * generation counter and asks the base class to refresh, which leads to startLoadMoreData for each
 * page. Each page query runs as a serial background task through the menu query controller. It
 * covers either weight dishes or all dishes with or without set meals. Its result is appended only
 * if no newer search started in the meantime.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.dialog.base.CustomGridLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

/**
 * 菜品搜索
 */
public class MenuSearchDialog extends CustomGridLmDialog{
	
	private TitleEditSearchView mTitleEditSearchView;
	@Autowired
	private IMenuQueryController mMenuQueryController;
	private MenuListAdapter mMenuListAdapter;
	private String mSearchText;
	/**
	 * Goes up by one for each search that actually starts; a page task keeps the value it saw so
	 * that late results of an older search can be told apart.
	 */
	private int mSearchGeneration;
	/**
	 * Holds the text of the search in flight and is set back to null after each page arrives, so
	 * only a repeat while a search is still loading is skipped.
	 */
	private String mLastSearchText;
	private boolean mIsWeightMenu;
	private NoDataView mNoDataView;
	
	//是否包含套餐
	private boolean mIsIncludeSet;
	
	public MenuSearchDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		// Set meals are included unless setIsIncludeSet(false) is called.
		mIsIncludeSet = true;
		setupView();
	}
	
	private void setupView(){
		mNoDataView = new NoDataView(mFindView);
		setupSearchView();
		setupListView();
	}
	
	public void setIsWeightMenu(boolean isWeightMenu) {
		this.mIsWeightMenu = isWeightMenu;
	}
	
	public void setIsIncludeSet(boolean isIncludeSet){
		mIsIncludeSet = isIncludeSet;
	}
	
	private void setupSearchView(){
		mTitleEditSearchView = new TitleEditSearchView(mFindView);
		mTitleEditSearchView.setHintText(ResTemplate.hint_search_menu_name.resId());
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
				
				// The button path shows the loading indicator; typing searches without it.
				startSearch(name, true);
			}
		});
		
		//启动异步搜索
		mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
			
			@Override
			public void onAfterTextChanged(String text, int length) {
				// Empty text is passed on too; its page query returns null, so clearing the box
				// ends with the no-data view.
				startSearch(text, false);
			}
		});
	}
	
	private void setupListView(){
		mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
		mMenuListAdapter.setIsShowAll(true);
		mMenuListAdapter.setShowStock(CommonConfigCache.stockSwitch());
		mGridView.setNumColumns(CommUtils.getGoodsNumber());
		this.setAutoLoadMore(true);
		setAdapter(mMenuListAdapter);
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
			return ;
		}
		
		mLastSearchText = mSearchText;
		mMenuListAdapter.setSearchText(text);
		mSearchGeneration++;
		startRefreshData();
	}
	
	private void showNoDataView(boolean isShow){
		mNoDataView.show(isShow);
		mLoadMoreContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * 弹出搜索框
	 */
	public void show(){
		super.show();
		mTitleEditSearchView.mEditSearchEditText.requestFocus();
		SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
	}
	
	/**
	 * Positions past the adapter's count return null instead of reaching the adapter.
	 */
	public MenuVo getItem(int positon){
		if (positon >= mMenuListAdapter.getCount()) {
			return null;
		}
		
		return mMenuListAdapter.getItem(positon);
	} 
	
	public MenuListAdapter getAdapter(){
		return mMenuListAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mGridView.setOnItemClickListener(onItemClickListener);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
		mGridView.setOnItemLongClickListener(listener);
	}
	
	public void resetData(){
		mTitleEditSearchView.mEditSearchEditText.setText("");
		mTitleEditSearchView.mEditSearchEditText.requestFocus();
		SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
		mMenuListAdapter.clear();
	}

	@Override
	protected void startLoadMoreData() {
		// mOffSet counts the pages already loaded, so the item offset is that count times the page
		// size; for example, after two pages with limit 20 the next query starts at item 40.
		final int offset = mOffSet * mLimit;
		final int limit = mLimit;
		// The search text, paging values and generation are captured on the UI thread, so the
		// background query uses the values from the moment it was started.
		final String searchText = mSearchText;
		final int generation = mSearchGeneration;
		
		AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
			
			@Override
			public List<MenuVo> doInBackground() {
				if(CheckUtils.isEmpty(searchText)){
					return null;
				}
				
				try {
					if(mIsWeightMenu){
						return mMenuQueryController.queryWeightMenuVoListBySearchText(searchText, offset, limit);
					}
					
					return mMenuQueryController.queryMenuVoListBySearchText(searchText, mIsIncludeSet, offset, limit);
				} catch (MException e) {
					e.printStackTrace();
					// A query error is treated like an empty page.
					return null;
				}
			}
			
			@Override
			public void onPostExecute(List<MenuVo> result) {
				// Results of a search that a newer one has replaced are dropped.
				if (generation != mSearchGeneration) {
					return;
				}
				mActivity.dismissLoading();
				if(!CheckUtils.isEmpty(result)){
					mAdapter.addAll(result);
				}
				
				addOffset();
				
				// A page shorter than mLimit, or an empty one, marks the end; a full page, such as
				// 20 rows with limit 20, keeps load-more enabled for one more request.
				final boolean isReachEnd = CheckUtils.isEmpty(result) || result.size() != mLimit;
				final boolean isEmpty = CheckUtils.isEmpty(result);
				mLoadMoreContainer.loadMoreFinish(isEmpty, !isReachEnd);
				
				// The no-data view depends on the whole adapter, not only on this page.
				showNoDataView(mAdapter.isEmpty());
				mLastSearchText = null;
			}
		});
	}
	
	@Override
	protected int getContentView() {
		return R.layout.dialog_menu_search;
	}
}
