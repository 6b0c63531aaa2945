/*
 * Adds pull-to-refresh and load-more paging on a ListView to BaseFragment. initPtrFlmView, reached
 * through setAutoLoadMore, installs a material refresh header and sets both handlers: a released
 * pull calls startRefreshData, which resets the offset and adapter and then calls the subclass's
 * startLoadMoreData, while scrolling to the footer calls startLoadMoreData alone to append the
 * next page. startFirstLoading triggers the same refresh path in code after a short delay. The
 * header stays in its refreshing state until the subclass calls refreshComplete. mListView,
 * mLoadMoreContainer and mPtrFrame are read here but never assigned, so they must be set before
 * these methods run.
 */
package com.norrilio.ui.fragment.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.base.ArrayAdapter;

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

/**
 * base
 */
public abstract class BasePtrLmFragment extends BaseFragment {

    @ViewId(R.id.mListView)
    protected ListView mListView;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreListViewContainer mLoadMoreContainer;
    @ViewId(R.id.mPtrFrame)
    protected PtrClassicFrameLayout mPtrFrame;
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
        mDefaultOffSet = 0;
        mOffSet = 0;
        // addOffset adds one per call, so with these defaults the first page is offset 0 with up
        // to 20 rows.
        mLimit = 20;
    }

    /**
     * 开始第一次刷新时，延迟0.15秒
     */
    protected void startFirstLoading() {
        // The 150 ms delay is posted on the frame's message queue, so the refresh starts only
        // after pending layout work; initPtrFlmView must have run first, or no handler receives
        // it.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh goes through the PtrHandler below, so the first load uses the same
                // reset-and-load path as a manual pull.
                mPtrFrame.autoRefresh(true);
            }
        }, 150L);
    }

    /**
     * @param isAuto 是否自动加载
     */
    protected void setAutoLoadMore(boolean isAuto) {
        // Both pull-to-refresh and load-more are configured here, so skipping this call leaves
        // neither gesture wired.
        initPtrFlmView();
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
    protected void startRefreshData() {
        reset();
        startLoadMoreData();
    }

    protected abstract void startLoadMoreData();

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
     * 初始化下拉刷新与加载更多View
     */
    protected void initPtrFlmView() {
        MaterialHeader header = new MaterialHeader(getContext());
        // The spinner uses a single color, the app's accent.
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.colorAccent)});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Top and bottom padding are given in dp and converted to pixels for the current screen
        // density.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(header);
        // The header is added as a UI handler so it can animate from the frame's pull and refresh
        // events.
        mPtrFrame.addPtrUIHandler(header);
        // The refresh state is held for at least 500 ms, so a fast load does not make the header
        // flicker.
        mPtrFrame.setLoadingMinTime(500);
        //false:禁止下拉，只能松开开始刷新
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when mListView itself can be pulled down, that is,
                // when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh clears the adapter and restarts from mDefaultOffSet before loading.
                startRefreshData();
            }
        });
        mPtrFrame.addPtrUIHandler(new PtrUIRefreshCompleteHandler() {
            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }
        });

        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Footer-triggered loads skip reset, so they continue from the current mOffSet.
                startLoadMoreData();
            }
        });
    }

    /**
     * 结束下拉刷新
     */
    protected void refreshComplete() {
        mPtrFrame.refreshComplete();
    }

}
