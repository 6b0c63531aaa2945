/*
 * Shows a right-side search dialog that queries menu stock for the current store, and optionally a
 * branch store, and appends each returned page to a list. Pressing search or editing the text sets
 * the query in startSearch, which skips a repeat of the query already running and otherwise hands
 * off to the base class's refresh. startLoadMoreData sends one request at a time, cancelling any
 * earlier one, and fills the adapter on success. mLastSearchText is the shared guard: the search
 * button clears it to force a re-query, and a successful response clears it so the same text can
 * be searched again.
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
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockData;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsStockQueryListAdapter;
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
import java.util.List;

public class MenuStockSearchDialog extends CustomLmDialog{

    private TitleEditSearchView mTitleEditSearchView;

    @ViewId(R.id.mSearchContentLayout)
    private View mSearchContentLayout;

    @ViewId(R.id.mSearchHintLayout)
    private View mSearchHintLayout;

    @ViewId(R.id.mSearchHintText)
    private TextView mSearchHintText;

    private String mSearchText;

    private String mLastSearchText;

    private Request mRequest;

    private NoDataView mNoDataView;

    private Integer mBranchStoreId;

    public MenuStockSearchDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView(){
        // Paging for this search starts at offset 1; startLoadMoreData sends mOffSet and then
        // advances it with addOffset.
        mDefaultOffSet = 1;

        mNoDataView = new NoDataView(mFindView);

        setupSearchView();
        setupListView();

        // Clothing stores get their own hint text in place of the layout's default.
        if (StoreCache.isClothingBusinessType()){
            mSearchHintText.setText(R.string.clothing_search_stock_hint);
        }
    }

    private void setupSearchView() {

        mTitleEditSearchView = new TitleEditSearchView(mFindView);

        mTitleEditSearchView.setHintText(R.string.search_menu_stock_hint);

        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();;
            }
        });

        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchText = mTitleEditSearchView.getText();
                if(CheckUtils.isEmpty(searchText)){
                    return;
                }

                // Clearing the guard makes an explicit search run even when the text matches the
                // query already running.
                mLastSearchText = null;

                startSearch(searchText, true);
            }
        });

        mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
            @Override
            public void onAfterTextChanged(String editText, int len) {
                if (CheckUtils.isEmpty(editText)){
                    return;
                }

                // Typing searches without the loading overlay; repeated identical text is dropped
                // by the guard in startSearch.
                startSearch(editText, false);
            }
        });
    }

    private void showSearchContentView(boolean isShow) {
        mSearchContentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSearchHintLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void setupListView() {
        mAdapter = new GoodsStockQueryListAdapter(mActivity, new ArrayList<>());

        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }


    /**
     * show() opens the keyboard, so it is hidden again right after. The loading overlay shown here
     * is dismissed in the request callbacks.
     */
    public void showSearch(String searchText, boolean isLoading) {
        show();

        SystemUtils.hideKeyboard(mActivity);

        if (isLoading){
            mActivity.showLoading();
        }

        mTitleEditSearchView.setText(searchText);
    }

    @SuppressWarnings("Duplicates")
    private void startSearch(String searchText, boolean isLoading){
        mSearchText = searchText;

        if (isLoading){
            mActivity.showLoading();
        }

        // Any overlay shown above is dismissed before returning, so a skipped search never leaves
        // it on screen.
        if (CheckUtils.isEquals(mSearchText, mLastSearchText)) {
            LogUtils.d("search return, same text:" + mSearchText);
            mActivity.dismissLoading();
            return;
        }

        this.mLastSearchText = mSearchText;

        startRefreshData();
    }

    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }


    public void setBranchStoreId(Integer branchStoreId) {
        mBranchStoreId = branchStoreId;
    }

    @Override
    public void show() {
        super.show();
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }

    @Override
    protected void startLoadMoreData() {
        // Only the latest request may append to the adapter; cancelling the earlier one keeps
        // pages from an older query out of the list.
        if(mRequest != null) {
            mRequest.cancel();
        }

        // mBranchStoreId stays null until setBranchStoreId is called.
        mRequest = Api.searchMenuStock(StoreCache.getStoreId(), mBranchStoreId, mSearchText, mOffSet, mLimit, new OnApiCallback<ResultData<List<MenuStockData>>>() {
            @Override
            public void onSuccess(ResultData<List<MenuStockData>> result) {
                mActivity.dismissLoading();

                // A non-success result shows the server message and keeps the current rows.
                if(!ResultHelper.isSuccess(result)){
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                if(!CheckUtils.isEmpty(result.data)){
                    mAdapter.addAll(result.data);
                }

                addOffset();

                // The list counts as empty only if nothing has been loaded so far; more pages are
                // expected only if this page returned rows.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());

                // Reset so that retyping the same text runs a fresh search. onFailed leaves the
                // guard set, so only the search button reruns a failed query.
                mLastSearchText = null;

                showSearchContentView(true);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_goods_stock_search;
    }
}
