/*
 * Provides a base for fragments that places each subclass's content layout inside a shared frame
 * with a loading overlay, and routes back, click and page-view events. onCreateView inflates the
 * frame, wires the overlay, inflates the subclass layout from getContentViewRes, hands it to
 * setupView, attaches it, then calls onSetupViewFinish. The host activity is cast to BaseActivity
 * in onCreate and is then used for navigation, finishing and back handling. Page statistics start
 * in onResume and end in onPause, keyed by the runtime class name, while clicks registered through
 * setViewClick are reported to BuriedPointManager before reaching onViewClick.
 */
package com.norrilio.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norrilio.R;
import com.norrilio.support.thirdpart.umeng.UmengAgent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.io.Serializable;

/**
 * base
 */
public abstract class BaseFragment extends Fragment implements BaseActivity.OnBackPressedListener {

    /**
     * Assigned in onCreate; the navigation, finish and back methods dereference it, so calling
     * them before onCreate throws NullPointerException.
     */
    public BaseActivity mActivity;
    /**
     * The subclass content view; findViewById searches only inside it, and it stays null until
     * onCreateView runs.
     */
    private View mContentViewContainer;
    private ViewGroup mBaseContentLayout;
    /**
     * Created on the first setViewClick call and then shared by every view passed to later calls.
     */
    protected View.OnClickListener mViewClickListener;
    /**
     * Null when the content layout has no view with id mBackButton; in that case no back click
     * handler is installed.
     */
    protected View mBackButton;
    /**
     * 是否进行页面统计.
     */
    protected boolean mIsPageStat;
    /**
     * Overlay shown by showLoading and hidden by dismissLoading; a tap on it hides it only while
     * mIsLoadingCancelable is true.
     */
    private View mBaseLoadingLayout;
    private TextView mBaseLoadingText;
    private boolean mIsLoadingCancelable;

    {
        // Defaults are a tap-dismissible overlay and page statistics on; a subclass initializer or
        // constructor runs after this block, so it can clear mIsPageStat before onResume.
        mIsLoadingCancelable = true;
        mIsPageStat = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }

    private void setContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is attached only later by the addView call in
        // onCreateView.
        mContentViewContainer = inflater.inflate(getContentViewRes(), container, false);
        mBackButton = mContentViewContainer.findViewById(R.id.mBackButton);
        setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame must contain mBaseContentLayout and mBaseLoadingLayout, since both are
        // dereferenced below without null checks.
        View rootView = inflater.inflate(R.layout.fragment_base, container, false);
        mBaseContentLayout = (ViewGroup) rootView.findViewById(R.id.mBaseContentLayout);
        setupBaseLoadingView(rootView);
        setContentView(inflater, container);
        // setupView runs before the content is added to the frame, so work that needs the attached
        // hierarchy belongs in onSetupViewFinish.
        setupView(mContentViewContainer);
        mBaseContentLayout.addView(mContentViewContainer);
        onSetupViewFinish();
        return rootView;
    }

    /**
     * 当前Fragment视图渲染完成后调用，如果要做在渲染完成后的动作，务必在当前函数中进行处理
     */
    public void onSetupViewFinish() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsPageStat) {
            // The runtime subclass name is used, so each concrete fragment is reported as its own
            // page, and onPause closes it with the same name.
            String pageName = getClass().getSimpleName();
            UmengAgent.onPageStart(pageName);
            StatService.onPageStart(getContext(), pageName);
        }
    }

    /**
     * 页面暂停时结束页面统计.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mIsPageStat) {
            String pageName = getClass().getSimpleName();
            UmengAgent.onPageEnd(pageName);
            StatService.onPageEnd(getContext(), pageName);
        }
    }

    /**
     * 初始化加载页面
     *
     * @param rootView
     */
    private void setupBaseLoadingView(View rootView) {
        mBaseLoadingLayout = rootView.findViewById(R.id.mBaseLoadingLayout);
        mBaseLoadingText = (TextView) rootView.findViewById(R.id.progressText);
        // A tap hides the overlay unless the latest showLoading call made it non-cancelable.
        mBaseLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsLoadingCancelable) {
                    return;
                }
                dismissLoading();
            }
        });
    }

    /**
     * 初始化返回按钮
     */
    private void setupBackButton() {
        if (this.mBackButton == null) {
            return;
        }
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * @return Fragment 内容View的layout布局资源
     */
    public abstract int getContentViewRes();

    /**
     * @param view ContentView
     */
    public abstract void setupView(View view);

    /**
     * Unchecked cast to the caller's expected type, so a wrong T fails with ClassCastException at
     * the call site; calls before onCreateView throw NullPointerException.
     */
    public <T extends View> T findViewById(int viewId) {
        return (T) mContentViewContainer.findViewById(viewId);
    }

    /**
     * 获取所属Activity .
     *
     * @return
     */
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public void onBackPressed() {
        mActivity.superOnBackPressed();
    }

    /**
     * 设置单击监听(this.onViewClick)
     *
     * @param views
     */
    protected void setViewClick(View... views) {
        // Returns early when CheckUtils reports the array empty, so no listener is created.
        if (CheckUtils.isEmpty(views)) return;
        if (mViewClickListener == null) {
            mViewClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click is reported first and only then passed to onViewClick, so
                    // subclass handlers never skip the report.
                    printClickView(v);
                    onViewClick(v);
                }
            };
        }
        for (View view : views) {
            view.setOnClickListener(mViewClickListener);
        }
    }

    /**
     * 页面跳转
     *
     * @param ac
     */
    public void startActivity(Class<?> ac) {
        Intent intent = new Intent(getActivity(), ac);
        mActivity.startActivity(intent);
    }

    /**
     * 页面跳转
     *
     * @param ac
     * @param values
     */
    public void startActivity(Class<?> ac, Serializable... values) {
        Intent intent = new Intent(getActivity(), ac);
        // Extras are read as key/value pairs: the even element's toString is the key and the next
        // element is the value. Example: (Detail.class, "id", 7, "name", "x") adds id=7 and
        // name=x; with three values the count is odd, so no extras are added but the activity
        // still starts.
        if (!CheckUtils.isEmpty(values) && values.length % 2 == 0) {
            for (int i = 0; i < values.length; i += 2) {
                intent.putExtra(values[i].toString(), values[i + 1]);
            }
        }

        mActivity.startActivity(intent);
    }

    /**
     * 页面跳转
     *
     * @param ac
     * @param values
     */
    public void startActivityForResult(Class<?> ac, int requestCode, Serializable... values) {
        Intent intent = new Intent(getActivity(), ac);
        if (!CheckUtils.isEmpty(values) && values.length % 2 == 0) {
            for (int i = 0; i < values.length; i += 2) {
                intent.putExtra(values[i].toString(), values[i + 1]);
            }
        }
        // Started through the host activity, so the result arrives in the activity's
        // onActivityResult, not this fragment's.
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * finish Activity
     */
    public void finish() {
        mActivity.finish();
    }

    public void finish(int resultCode) {
        mActivity.finish(resultCode);
    }

    /**
     * single view click.
     *
     * @param v
     */
    protected void onViewClick(View v) {

    }

    /**
     * show loading
     */
    public void showLoading() {
        showLoading(R.string.loading);
    }

    /**
     * show loading
     *
     * @param loadingCancelable 是允许取消加载过程 .
     */
    public void showLoading(boolean loadingCancelable) {
        showLoading(R.string.loading, loadingCancelable);
    }

    /**
     * show loading
     *
     * @param text
     */
    public void showLoading(String text) {
        showLoading(text, true);
    }

    /**
     * show loading
     *
     * @param text
     * @param loadingCancelable 是否可以取消加载动画
     */
    public void showLoading(String text, boolean loadingCancelable) {
        // The flag is stored per call; the overloads without a flag pass true, so their overlay
        // can be tapped away.
        mIsLoadingCancelable = loadingCancelable;
        // Needs onCreateView to have run, since the overlay views are null before that.
        mBaseLoadingLayout.setVisibility(View.VISIBLE);
        mBaseLoadingText.setText(text);
    }

    /**
     * show loading
     *
     * @param resId
     */
    public void showLoading(int resId) {
        showLoading(ResUtils.getString(resId));
    }

    /**
     * show loading
     *
     * @param resId
     * @param loadingCancelable 是否可以取消加载动画
     */
    public void showLoading(int resId, boolean loadingCancelable) {
        showLoading(ResUtils.getString(resId), loadingCancelable);
    }

    /**
     * hide loading
     */
    public void dismissLoading() {
        // Only hides the overlay; mIsLoadingCancelable keeps its last value until the next
        // showLoading.
        mBaseLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 打印点击事件 .
     *
     * @param v
     */
    protected void printClickView(View v) {
        BuriedPointManager.getInstance().viewClick(this, v);
    }

    /**
     * 打印点击事件 .
     *
     * @param v
     */
    protected void printClickItemView(View v) {
        // Same report as printClickView, tagged itemClick; printLongClickItemView uses the
        // itemLongClick tag.
        BuriedPointManager.getInstance().viewClick(this, v, "itemClick");
    }

    /**
     * 打印点击事件 .
     *
     * @param v
     */
    protected void printLongClickItemView(View v) {
        BuriedPointManager.getInstance().viewClick(this, v, "itemLongClick");
    }

    /**
     * 列表点击事件 .
     */
    public class OnMyItemClickListener implements AdapterView.OnItemClickListener {
        protected OnMyItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subclass overrides that skip super.onItemClick lose this item report.
            printClickItemView(view);
        }
    }

    /**
     * 列表长点击事件 .
     */
    public class onMyItemLongClickListener implements AdapterView.OnItemLongClickListener {
        protected onMyItemLongClickListener() {
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            printLongClickItemView(view);
            // Returning false leaves the long press unconsumed, so the AdapterView may still
            // handle it further.
            return false;
        }
    }

}
