/*
 * Adds paged load-more loading on a ListView to BaseFragment. The subclass implements
 * startLoadMoreData to fetch one page using mOffSet and mLimit and can advance with addOffset,
 * while startRefreshData rewinds to mDefaultOffSet, clears the adapter and loads again.
 * setAutoLoadMore wires the container's footer and handler; it needs mListView and
 * mLoadMoreContainer already set, as this class reads them without assigning them.
 */
package com.norrilio.ui.fragment.base;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

/**
 * base
 */
public abstract class BaseLmFragment extends BaseFragment {

    @ViewId(R.id.mListView)
    protected ListView mListView;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreListViewContainer mLoadMoreContainer;
    @ViewId(R.id.mListViewLayout)
    protected View mListViewLayout;
    /**
     * Public, unlike the paging fields, so code outside this hierarchy can reach the list's
     * adapter.
     */
    public ArrayAdapter mAdapter;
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
        // One addOffset call adds one, so with these defaults the first page is offset 0 with up
        // to 20 rows.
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
        mListView.setAdapter(adapter);
    }

    /**
     * 开始刷新
     */
    public void startRefreshData() {
        // Resetting first keeps refreshed data from being appended after rows already in the
        // adapter.
        reset();
        startLoadMoreData();
    }

    protected abstract void startLoadMoreData();

    /**
     * 重置
     */
    protected void reset() {
        // A null adapter is allowed, so a refresh before setAdapter only rewinds the offset.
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
        // Footer-triggered loads skip reset and continue from the current mOffSet.
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                startLoadMoreData();
            }
        });
    }

}
