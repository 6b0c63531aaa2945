/*
 * CustomLmDialog follows the same paging model as CustomGridLmDialog but over a ListView. The
 * load-more container's handler calls the abstract startLoadMoreData. The subclass reads mOffSet
 * and mLimit to request a page and calls addOffset to advance. startRefreshData goes back to
 * mDefaultOffSet and clears the adapter before loading again.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <br>description：自定义 ListView LoadMore 自定义对话框
 */
public abstract class CustomLmDialog extends CustomDialog {

    private static JoinPoint.StaticPart sConstructorJoinPoint = null;

    @ViewId(R.id.mListViewLayout)
    protected View mListViewLayout;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreListViewContainer mLoadMoreContainer;
    @ViewId(R.id.mListView)
    protected ListView mListView;
    protected ArrayAdapter mAdapter;
    /**
     * Counts pages: reset sets it to mDefaultOffSet (0) and each addOffset adds one, so the third
     * request after a refresh sees 2.
     */
    protected int mOffSet;
    protected int mDefaultOffSet;
    /**
     * Page size of 20, set in the constructor and left for subclasses to use.
     */
    protected int mLimit;

    static {
        initJoinPoints();
    }

    /**
     * 初始化构造方法的切点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CustomLmDialog.java", CustomLmDialog.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.CustomLmDialog",
                "com.norrilio.ui.activity.base.BaseActivity:com.norrilio.ui.dialog.base.HDialog$ShowType:float",
                "activity:showType:rate", ""), 27);
    }

    public CustomLmDialog(BaseActivity activity, HDialog.ShowType showType, float widthRate) {
        super(activity, showType, widthRate);
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this,
                new Object[]{activity, showType, Conversions.floatObject(widthRate)});
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Assigned after super(...) returns, that is, after CustomDialog has already run
        // setContentView.
        mDefaultOffSet = 0;
        mOffSet = 0;
        mLimit = 20;
    }

    /**
     * 设置自动加载
     */
    protected void setAutoLoadMore(boolean autoLoad) {
        // initFlmView runs on every call, replacing the handler and applying the default header
        // again before auto-loading is toggled.
        initFlmView();
        mLoadMoreContainer.setAutoLoadMore(autoLoad);
    }

    protected void setAdapter(ArrayAdapter adapter) {
        mAdapter = adapter;
        // The adapter is also kept in mAdapter so that reset can clear it; without this call,
        // reset leaves the list contents alone.
        mListView.setAdapter(adapter);
    }

    /**
     * 重新请求
     */
    protected void startRefreshData() {
        // The order matters: loading before reset would request from the old offset and append to
        // the old items.
        reset();
        startLoadMoreData();
    }

    /**
     * 开始加载更多
     */
    protected abstract void startLoadMoreData();

    /**
     * 重置
     */
    protected void reset() {
        // Only the offset and the adapter contents change; the load-more container's state is left
        // as it was.
        mOffSet = mDefaultOffSet;
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * 翻页
     */
    protected void addOffset() {
        mOffSet++;
    }

    /**
     * 初始化加载更多
     */
    protected void initFlmView() {
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Runs on the container's request, so startLoadMoreData must tolerate repeated
                // calls while a page is still loading.
                startLoadMoreData();
            }
        });
    }


}
