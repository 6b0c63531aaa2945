/*
 * Base screen for a paged list that loads data through a load-more container around the list. Its
 * flow is the same as the grid version: setAutoLoadMore installs the handler, and
 * startLoadMoreData fetches the page at mOffSet. A refresh returns mOffSet to mDefaultOffSet and
 * clears the adapter before loading again.
 */
package com.norrilio.ui.activity.base;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public abstract class LmActivity extends BaseActivity{

    @ViewId(R.id.mListViewLayout)
    protected  View mListViewLayout;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreListViewContainer mLoadMoreContainer;
    @ViewId(R.id.mListView)
    protected ListView mListView;

    protected int mDefaultOffSet=0;
    /**
     * Counts pages, moving by 1 in addOffset; with mLimit 20, page 2 covers items 40 to 59. It
     * takes the default only at construction.
     */
    protected int mOffSet=mDefaultOffSet;
    protected int mLimit=20;

    protected ArrayAdapter mAdapter;

    /**
     * 是否开启自动加载更多
     * @param isAutoLoadMore 是否自动加载更多
     */
    protected void setAutoLoadMore(boolean isAutoLoadMore){
        // Also wires the load-more handler, so it must run once before the list can load further
        // pages.
        initFlmView();
        mLoadMoreContainer.setAutoLoadMore(isAutoLoadMore);
    }

    protected void setAdapter(ArrayAdapter adapter){
        mAdapter=adapter;
        mListView.setAdapter(adapter);
    }

    /**
     * 开始刷新
     */
    protected void startRefreshData(){
        reset();
        startLoadMoreData();
    }

    /**
     * 重置状态
     */
    protected void reset(){
        mOffSet=mDefaultOffSet;
        if (mAdapter!=null){
            // A null adapter is skipped, so a refresh before setAdapter still resets the counter.
            mAdapter.clear();
        }
    }

    /**
     * 开始加载更多
     */
    protected abstract void startLoadMoreData();

    protected void addOffset(){
        mOffSet++;
    }

    protected void initFlmView(){
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                startLoadMoreData();
            }
        });
    }

}
