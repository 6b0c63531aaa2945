/*
 * Base screen that combines pull-to-refresh on a frame with load-more at the bottom of a list,
 * both feeding one abstract startLoadMoreData. A pull, or the delayed auto refresh, runs
 * startRefreshData, which resets the page counter and clears the adapter before loading. Scrolling
 * to the bottom loads the next page with the same shared mOffSet. Subclasses call initPtrFlmView,
 * through setAutoLoadMore, before any refresh, and call refreshComplete and addOffset when a fetch
 * returns.
 */
package com.norrilio.ui.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;
import in.srain.cube.views.ptr.PtrUIRefreshCompleteHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public abstract class PtrLmActivity extends BaseActivity{

    @ViewId(R.id.mPtrFrame)
    protected PtrClassicFrameLayout mPtrFrame;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreListViewContainer mLoadMoreContainer;
    @ViewId(R.id.mListView)
    protected ListView mListView;

    protected int mDefaultOffSet=0;
    /**
     * Page index shared by refresh and load-more; after two pages it is 2, and a pull sets it back
     * to mDefaultOffSet.
     */
    protected int mOffSet=mDefaultOffSet;
    protected int mLimit=20;

    /**
     * Unlike the sibling bases, this is the framework ArrayAdapter, so reset uses the framework's
     * clear.
     */
    protected ArrayAdapter mAdapter;
    /**
     * 第一次加载数据
     */
    protected void startFirstLoading(){
        //加载资料
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the header animation and, through the handler set in initPtrFlmView,
                // onRefreshBegin, so setAutoLoadMore must have run before the 150 ms delay ends.
                mPtrFrame.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * 是否开启自动加载更多
     * @param isAutoLoadMore 是否自动加载更多
     */
    protected void setAutoLoadMore(boolean isAutoLoadMore){
        initPtrFlmView();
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

    /**
     * 结束刷新
     */
    protected void refreshComplete(){
        // Hides the refresh header once a fetch ends; the subclass decides when that is.
        mPtrFrame.refreshComplete();
    }

    /**
     * 初始化刷新控件
     */
    protected void initPtrFlmView(){
        MaterialHeader header = new MaterialHeader(mActivity);
        header.setColorSchemeColors(new int[] { mActivity.getResources().getColor(R.color.colorAccent)});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Keeps the header shown for at least 500 ms even when data returns sooner.
        mPtrFrame.setLoadingMinTime(500);
        // With false, the refresh starts on release past the threshold, not as soon as the
        // threshold is reached.
        mPtrFrame.setPullToRefresh(false);
        //设置刷新监听器
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mListView rather than the passed content view, so a pull begins only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull clears the adapter and reloads from the first page instead of appending.
                startRefreshData();
            }
        });
        mPtrFrame.addPtrUIHandler(new PtrUIRefreshCompleteHandler(){

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout,
                                           boolean isUnderTouch,
                                           byte status,
                                           PtrIndicator ptrIndicator) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {


            }
        });

        // The bottom loader calls the same fetch method, so both paths advance one counter.
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                startLoadMoreData();
            }
        });
    }
}
