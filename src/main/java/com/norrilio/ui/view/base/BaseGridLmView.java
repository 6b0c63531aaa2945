/*
 * Base for paged grid screens. The grid's load-more container calls startLoadMoreData when more
 * items are wanted, and a subclass fetches a page using mOffSet and mLimit and fills mAdapter.
 * startRefreshData sets the offset back to mDefaultOffSet, clears the adapter and loads the first
 * page again.
 */
package com.norrilio.ui.view.base;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

public abstract class BaseGridLmView extends BaseView{
    @ViewId(R.id.mGridView)
    protected GridViewWithHeaderAndFooter mGridView;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreGridViewContainer mLoadMoreContainer;
    protected ArrayAdapter mAdapter;
    protected int mDefaultOffSet = 0;
    protected int mOffSet = 0;
    protected int mLimit = 20;

    public BaseGridLmView(BaseActivity activity) {
        super(activity);
    }

    /**
     * Installs the default footer and the load-more handler before setting auto mode, so this call
     * is what wires up paging.
     */
    protected void setAutoLoadMore(boolean autoLoadMore){
        initFlmView();
        mLoadMoreContainer.setAutoLoadMore(autoLoadMore);
    }

    protected void setAdapter(ArrayAdapter adapter){
        this.mAdapter = adapter;
        mGridView.setAdapter(adapter);
    }

    public void startRefreshData(){
        reset();
        startLoadMoreData();
    }

    protected void reset(){
        mOffSet = mDefaultOffSet;
        // If no adapter has been set yet, only the offset is reset.
        if(mAdapter != null){
            mAdapter.clear();
        }
    }

    protected void resetLoadMore(){
        mLoadMoreContainer.loadMoreFinish(false,true);
    }

    /**
     * The offset moves by one, so mOffSet counts pages rather than rows: starting from 0, two
     * calls give 2, and mLimit stays 20.
     */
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

    abstract protected void startLoadMoreData();
}
