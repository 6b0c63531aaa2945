/*
 * CustomGridLmDialog extends CustomDialog with a paged grid inside a load-more container.
 * Subclasses implement startLoadMoreData to fetch one page using mOffSet and mLimit.
 * startRefreshData resets the offset and clears the adapter before loading, addOffset advances one
 * page, and resetLoadMore closes a load cycle. setAutoLoadMore installs the container's default
 * header and a handler that calls startLoadMoreData whenever the container asks for more.
 */
package com.norrilio.ui.dialog.base;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <br>description：自定义 GridView LoadMore 自定义对话框
 */
public abstract class CustomGridLmDialog extends CustomDialog {

    private static JoinPoint.StaticPart sConstructorJoinPoint = null;

    @ViewId(R.id.mGridView)
    protected GridViewWithHeaderAndFooter mGridView;
    @ViewId(R.id.mLoadMoreContainer)
    protected LoadMoreGridViewContainer mLoadMoreContainer;

    protected ArrayAdapter mAdapter;
    /**
     * A page index, not an item count: it moves by one per addOffset call, for example 0 after
     * reset and 2 after two addOffset calls.
     */
    protected int mOffSet;
    /**
     * Value mOffSet returns to on reset; it is 0 unless a subclass changes it.
     */
    protected int mDefaultOffSet;
    /**
     * Page size, 20 by default; it is only stored here, for subclasses to read.
     */
    protected int mLimit;

    static {
        initJoinPoints();
    }

    /**
     * 初始化构造方法的切点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CustomGridLmDialog.java", CustomGridLmDialog.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.CustomGridLmDialog",
                "com.norrilio.ui.activity.base.BaseActivity:com.norrilio.ui.dialog.base.HDialog$ShowType:float",
                "activity:showType:rate", ""), 22);
    }

    public CustomGridLmDialog(BaseActivity activity, HDialog.ShowType showType, float widthRate) {
        super(activity, showType, widthRate);
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this,
                new Object[]{activity, showType, Conversions.floatObject(widthRate)});
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // These are assigned after the superclass constructor returns, so the view injection
        // during setContentView happens before the paging defaults exist.
        mDefaultOffSet = 0;
        mOffSet = 0;
        mLimit = 20;
    }

    /**
     * 设置自动加载
     */
    protected void setAutoLoadMore(boolean autoLoad) {
        // Each call installs the default header and a new handler again, and it needs the injected
        // mLoadMoreContainer to be non-null.
        initFlmView();
        mLoadMoreContainer.setAutoLoadMore(autoLoad);
    }

    protected void setAdapter(ArrayAdapter adapter) {
        mAdapter = adapter;
        // reset skips clearing when no adapter has been set, so call this before relying on
        // startRefreshData to empty the grid.
        mGridView.setAdapter(adapter);
    }

    /**
     * 重新请求
     */
    protected void startRefreshData() {
        // reset runs first so that the request made by startLoadMoreData uses mDefaultOffSet and
        // starts with an empty grid.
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
        mOffSet = mDefaultOffSet;
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * 结束加载
     */
    protected void resetLoadMore() {
        // Follows the container's loadMoreFinish(emptyResult, hasMore) order: the result was not
        // empty and more data remains, so loading can trigger again.
        mLoadMoreContainer.loadMoreFinish(false, true);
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
                // Called each time the container triggers; the subclass must call addOffset itself
                // to move on to the next page.
                startLoadMoreData();
            }
        });
    }
}
