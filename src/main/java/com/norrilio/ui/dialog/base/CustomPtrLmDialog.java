/*
 * A base for dialogs that wrap a ListView in a pull-to-refresh frame and a load-more container
 * from the Cube library. setAutoLoadMore wires both views: a pull-down calls startRefreshData,
 * which resets the paging state and then calls the subclass's startLoadMoreData, and a scroll to
 * the bottom calls startLoadMoreData directly. Subclasses set the adapter, advance mOffSet with
 * addOffset after each page, and call refreshComplete when a load finishes so the header can
 * close.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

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
 * 封装下拉刷新与上拉加载的ListView Dialog（Cube开源框架）
 */
public abstract class CustomPtrLmDialog extends CustomDialog {

    /**
     * The four views below are bound by the ViewId annotation; mPtrFrame is null-checked before
     * use, but the other three are used without checks.
     */
    @ViewId(R.id.mListViewLayout)
    protected View mListViewLayout;
    @ViewId(R.id.mPtrFrame)
    protected PtrClassicFrameLayout mPtrFrame;
    @ViewId(R.id.mListView)
    protected ListView mListView;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreListViewContainer mLoadMoreContainer;

    /**
     * Held so reset can clear the loaded rows before a refresh reloads from the first page; it
     * stays null until setAdapter is called.
     */
    protected ArrayAdapter mAdapter;

    protected int mDefaultOffSet;//默认offset值
    protected int mOffSet;//分页起始序号
    protected int mLimit;//加载多少条

    /**
     * Paging starts at offset 0 with 20 rows per load; subclasses may change mDefaultOffSet or
     * mLimit after this constructor runs.
     */
    public CustomPtrLmDialog(BaseActivity activity, ShowType type, float rate) {
        super(activity, type, rate);
        mDefaultOffSet = 0;
        mOffSet = 0;
        mLimit = 20;
    }

    /**
     * 子类在initContentView方法中调用，activity中的ptrFrame也需进行此操作
     */
    protected void startFirstLoading() {
        // Dialogs whose layout has no refresh frame skip the automatic first load.
        if (mPtrFrame == null) {
            return;
        }
        // The refresh is posted to run 150 ms later rather than at once, so it starts after the
        // current call returns; autoRefresh then reaches onRefreshBegin and the first page loads.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * 设置是否自动加载更多
     *
     * @param isAutoLoadMore
     */
    protected void setAutoLoadMore(boolean isAutoLoadMore) {
        // This is the setup entry point for both handlers, so it must run before
        // startFirstLoading, otherwise the refresh has no handler.
        initPtrFlmView();
        initLoadMoreView();
        mLoadMoreContainer.setAutoLoadMore(isAutoLoadMore);
    }

    /**
     * 字类请在initContentView方法中，或者activity初始化完成后设置adapter
     *
     * @param adapter
     */
    protected void setAdapter(ArrayAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    /**
     * 下拉刷新
     */
    protected void startRefreshData() {
        // A refresh is a load that starts again from the default offset with an empty adapter.
        reset();
        startLoadMoreData();
    }

    protected void reset() {
        mOffSet = mDefaultOffSet;
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * The offset moves by one per call, not by mLimit; with mDefaultOffSet 0, three loaded pages
     * leave mOffSet at 3.
     */
    protected void addOffset() {
        mOffSet += 1;
    }

    /**
     * 上拉加载
     */
    protected abstract void startLoadMoreData();

    protected void initPtrFlmView() {
        if (mPtrFrame == null) {
            return;
        }

        MaterialHeader header = new MaterialHeader(mActivity);
        header.setColorSchemeColors(new int[]{mActivity.getResources().getColor(R.color.colorAccent)});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The padding of 15 dp above and 10 dp below is converted to pixels for the current screen
        // density.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // The header stays visible for at least 500 ms even if the load returns sooner.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setPullToRefresh(false);//下拉x距离后才触发刷新
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // The list itself, rather than the content view passed in, decides whether a pull
                // is allowed, so a refresh can only start when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                startRefreshData();
            }
        });

        mPtrFrame.addPtrUIHandler(new PtrUIRefreshCompleteHandler() {
            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });
    }

    private void initLoadMoreView() {
        // Unlike the refresh frame, this container is not null-checked, so a layout without it
        // throws here.
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                startLoadMoreData();
            }
        });
    }

    /**
     * 子类请在加载完成后调用
     */
    protected void refreshComplete() {
        // The frame is null-checked again, so subclasses may call this even when their layout has
        // no refresh frame.
        if (mPtrFrame == null) {
            return;
        }
        mPtrFrame.refreshComplete();
    }
}
