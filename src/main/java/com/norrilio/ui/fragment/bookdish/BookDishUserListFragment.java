/*
 * Shows a paged list of book-dish users for the cached store, loading pages on demand through the
 * base list fragment. setupView builds the adapter, then onSetupViewFinish shows a loading
 * indicator and starts the first refresh. Each page request in startLoadMoreData appends rows,
 * advances the shared offset and tells the load-more container whether to keep going. An empty
 * view replaces the list whenever the adapter holds no rows.
 */
package com.norrilio.ui.fragment.bookdish;

import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.BookDishUserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.adapter.BookOrderUserListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BookDishUserListFragment extends BaseLmFragment {

    private NoDataView mNoDataView;
    private BookOrderUserListAdapter mBookDishListAdapter;

    public BookDishUserListFragment() {
        super();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_book_dish_user_list;
    }

    @Override
    public void setupView(View rootView) {
        // Offset counting starts at 1 here. It is set before setAdapter and the first refresh, so
        // the first request uses it.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(rootView);
        mBookDishListAdapter = new BookOrderUserListAdapter(mActivity, new ArrayList<BookDishUserVo>());

        setAutoLoadMore(true);
        setAdapter(mBookDishListAdapter);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The indicator shown here is dismissed in both callbacks of startLoadMoreData.
        showLoading(false);
        startRefreshData();
    }

    private void showNoDataView(boolean show){
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        int storeId = StoreCache.getStoreId();
        // The second argument is passed as null. The offset and limit come from the base class.
        Api.bookDishUserList(storeId, null, mOffSet, mLimit, new OnApiCallback<ResultData<List<BookDishUserVo>>>() {

            @Override
            public void onSuccess(ResultData<List<BookDishUserVo>> result) {
                dismissLoading();
                if(ResultHelper.isFailed(result)){
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // The offset advances only after a successful response, so a failed page is
                // requested again with the same offset.
                addOffset();
                if(!CheckUtils.isEmpty(result.data)){
                    mAdapter.addAll(result.data);
                }
                // A full page means more may follow. With mLimit 20, a page of 20 rows keeps
                // loading on, while a page of 7 rows or an empty list stops it.
                boolean hasMoreData = (!CheckUtils.isEmpty(result.data) && (result.data.size() == mLimit));
                mLoadMoreContainer.loadMoreFinish(!hasMoreData, hasMoreData);
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // A failure keeps more-loading enabled so the user can retry.
                mLoadMoreContainer.loadMoreFinish(false, true);
            }
        });
    }
}
