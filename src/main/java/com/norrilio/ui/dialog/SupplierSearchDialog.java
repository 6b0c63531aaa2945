/*
 * Searches the current store's suppliers by text in a right-side pop-in dialog and shows paged
 * results in a list, or a no-data view when the list is empty. Typing searches without a loading
 * dialog and skips a search when the text equals the last one searched. The search button searches
 * non-empty text again and shows loading. Pages are fetched in startLoadMoreData, which cancels
 * the previous request before issuing a new one. mSearchText holds the current query and
 * mLastSearchText the last one a search was started for.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PurchaseSupplierListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SupplierSearchDialog extends CustomLmDialog
{
	private TitleEditSearchView mTitleEditSearchView;
	private NoDataView mNoDataView;

	private Request mRequest;
	private String mSearchText;
    /**
     * Reset to null when the box is cleared, so retyping the same text searches again.
     */
    private String mLastSearchText;

	public SupplierSearchDialog(BaseActivity activity)
	{
        super(activity, HDialog.ShowType.RIGHT_POP, 0.0F);
		setupView();
	}

	private void setupView()
	{
		mDefaultOffSet = 1;

		mNoDataView = new NoDataView(mFindView);

		setupSearchView();
		setupListView();
	}

	private void setupSearchView()
	{
		mTitleEditSearchView = new TitleEditSearchView(mFindView);
		mTitleEditSearchView.setHintText(R.string.supplier_search_hint);
		mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSearchText = mTitleEditSearchView.getText();
				// Empty text from the search button clears the list without cancelling a request
				// or resetting mLastSearchText.
				if(CheckUtils.isEmpty(mSearchText))
				{
					mAdapter.clear();
					return;
				}
				startSearch(mSearchText, true);
			}
		});
		mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener()
		{
			@Override
			public void onAfterTextChanged(String inputText, int count)
			{
				mSearchText = inputText;
                if(CheckUtils.isEmpty(mSearchText))
                {
                    // Clearing the box cancels any pending request before the list is cleared.
                    if(mRequest != null)
                    {
                        mRequest.cancel();
                    }
                    mLastSearchText = null;
                    mAdapter.clear();
                    return;
                }
				startSearch(mSearchText, false);
			}
		});

	}

	private void setupListView()
	{
		mAdapter = new PurchaseSupplierListAdapter(mActivity, new ArrayList<StoreStockSupplier>());
		setAutoLoadMore(true);
		setAdapter(mAdapter);
	}

	/**
	 * 开始搜索,重置操作
	 *
	 * @param showLoading 是否显示加载框
	 */
	private void startSearch(String text, boolean showLoading)
	{
		mSearchText = text;

        // Only typed input is deduplicated. If an edit leaves "ab" after "ab" was already
        // searched, no search starts, while the button passes showLoading true and searches again.
        if(!showLoading && CheckUtils.isEquals(mSearchText, mLastSearchText))
        {
            LogUtils.d("search return, same text:" + mSearchText);
            return;
        }

        mLastSearchText = mSearchText;

        // Empty text clears the list and shows the no-data view instead of searching.
        if(CheckUtils.isEmpty(mLastSearchText))
		{
			mAdapter.clear();
            showNoDataView(true);
			return;
		}

		if(showLoading)
		{
			mActivity.showLoading();
		}
		// The loading dialog shown above is dismissed in both callbacks of startLoadMoreData.
		startRefreshData();
	}

	/**
	 * 显示或隐藏无数据View
	 */
	private void showNoDataView(boolean isShow)
	{
		mNoDataView.show(isShow);
		// The list layout and the no-data view are never visible together.
		mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	public ListView getListView()
	{
		return mListView;
	}
    public ArrayAdapter getAdapter()
    {
        return mAdapter;
    }

    @Override
    public void show()
    {
        super.show();
        // Runs after super.show(), so each showing focuses the search box and opens the keyboard.
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }

    //loadMore
    @Override
    protected void startLoadMoreData()
    {
        // mRequest holds one request; an earlier one is cancelled before the new one replaces it.
        if(mRequest != null)
        {
            mRequest.cancel();
        }
        // Uses the query current at request time, paged by the base class's mOffSet and mLimit.
        String text = mSearchText;
        mRequest = Api.getSupplierList(StoreCache.getStoreId(), text, mOffSet, mLimit, new OnApiCallback<ResultData<List<StoreStockSupplier>>>()
        {
            @Override
            public void onSuccess(ResultData<List<StoreStockSupplier>> result)
            {
                mActivity.dismissLoading();
                // A failed result shows its message and returns without calling loadMoreFinish or
                // updating the no-data view.
                if(ResultHelper.isFailed(result))
                {
                    ToastUtils.show(result.message);
                    return;
                }
                if(!CheckUtils.isEmpty(result.data))
                {
                    mAdapter.addAll(result.data);
                }
                //非空且size不等于limit
                boolean notFullPage = !CheckUtils.isEmpty(result.data) && result.data.size() != mLimit;
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), notFullPage);

                // The no-data view appears whenever the adapter is still empty after appending.
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e)
            {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                // On failure the second flag is passed as true, the same value notFullPage takes
                // for a short page.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });

    }

	@Override
	protected int getContentView()
	{
		return R.layout.dialog_supplier_search;
	}
}
