/*
 * Adds paged load-more loading on a grid with header and footer support to BaseFragment. The
 * subclass implements startLoadMoreData to fetch one page using mOffSet and mLimit and can call
 * addOffset after each page, while startRefreshData rewinds the offset, empties the adapter and
 * loads again. setAutoLoadMore wires the container and needs mGridView and mLoadMoreContainer
 * already set, since this class reads them but never assigns them.
 */
package com.norrilio.ui.fragment.base;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

/**
 * base
 */
public abstract class BaseGridLmFragment extends BaseFragment {

    @ViewId(R.id.mGridView)
    protected GridViewWithHeaderAndFooter mGridView;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreGridViewContainer mLoadMoreContainer;
    protected ArrayAdapter mAdapter;
    /**
     * 页面偏移值
     */
    protected int mDefaultOffSet;
    /**
     * 当前偏移值
     */
    protected int mOffSet;
    /**
     * 页面获取数量
     */
    protected int mLimit;

    {
        // addOffset adds one per call, so mOffSet moves as a page index unless the subclass
        // changes it otherwise; the default page size is 20.
        mDefaultOffSet = 0;
        mOffSet = 0;
        mLimit = 20;
    }

    /**
     * @param isAuto 是否自动加载
     */
    protected void setAutoLoadMore(boolean isAuto) {
        initFlmView();
        mLoadMoreContainer.setAutoLoadMore(isAuto);
    }

    /**
     * @param adapter
     */
    protected void setAdapter(ArrayAdapter adapter) {
        this.mAdapter = adapter;
        mGridView.setAdapter(adapter);
    }

    /**
     * 开始刷新
     */
    protected void startRefreshData() {
        // Reset runs first so the load starts from mDefaultOffSet on an empty adapter instead of
        // appending to old rows.
        reset();
        startLoadMoreData();
    }

    protected abstract void startLoadMoreData();

    /**
     * 重置加载更多状态
     */
    protected void resetLoadMore() {
        // Arguments are emptyResult false and hasMore true, which lets the container trigger
        // further loads.
        mLoadMoreContainer.loadMoreFinish(false, true);
    }

    /**
     * 重置
     */
    protected void reset() {
        mOffSet = mDefaultOffSet;
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * 自增
     */
    protected void addOffset() {
        ++mOffSet;
    }

    /**
     * 初始化加载更多View
     */
    protected void initFlmView() {
        // Scroll-triggered loads call startLoadMoreData without reset, so they append the next
        // page.
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                startLoadMoreData();
            }
        });
    }

}
