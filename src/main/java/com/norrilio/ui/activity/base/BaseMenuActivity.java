/*
 * Abstract base for screens with a menu. onCreate inflates the subclass layout, pairs the views
 * from getMenuViewList with the fragments from getFragmentList by index, and wires the back button
 * if the layout has one. Clicking menu view i marks only that view as selected and puts fragment i
 * into R.id.mFragmentContainer. Both lists must therefore be in the same order, with a fragment at
 * every menu view's index.
 */
package com.norrilio.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.fragment.base.BaseFragment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 主页了选项的activity
 */
public abstract class BaseMenuActivity extends BaseActivity {

    //AspectJ 连接点静态信息
    private static final JoinPoint.StaticPart CONSTRUCTOR_STATIC_PART;

    static {
        Factory factory = new Factory("BaseMenuActivity.java", BaseMenuActivity.class);
        CONSTRUCTOR_STATIC_PART = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.base.BaseMenuActivity", "", "", ""), 17);
    }

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    //选项的fragment
    protected List<BaseFragment> mFragmentList;
    //选项的控件
    protected List<View> mMenuViewList;
    //点击监听
    protected View.OnClickListener mMenuClickListener;

    public BaseMenuActivity() {
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_STATIC_PART, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView, which looks up the views and reads both lists.
        setContentView(getMenuContentRes());

        setupView();
        setupBackView();
    }

    //创建activity主界面
    protected abstract int getMenuContentRes();

    protected abstract List<BaseFragment> getFragmentList();

    protected abstract List<View> getMenuViewList();

    private void setupView() {
        //初始化控件
        mBackButton = super.findViewById(R.id.mBackButton);
        // If the layout has no mTitleText, this field is null and setTitleText would fail.
        mTitleText = (TextView) super.findViewById(R.id.mTitleText);
        mFragmentList = getFragmentList();
        mMenuViewList = getMenuViewList();

        //设置选项点击监听
        mMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printClickView(view);
                selectMenuView(view);
            }
        };

        // The menu views are read and wired once, here, so later changes to the list get no
        // listener.
        for (View view : mMenuViewList) {
            view.setOnClickListener(mMenuClickListener);
        }
    }

    protected void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    private void setupBackView() {
        // For layouts without a back button, this step is skipped.
        if (mBackButton == null) {
            return;
        }

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 选择Menu
     *
     * @param view
     */
    protected void selectMenuView(View view) {
        if (view == null) {
            return;
        }

        //设置选择
        for (View item : mMenuViewList) {
            // Views are compared by identity, so exactly the clicked view ends up selected.
            item.setSelected(view == item);
        }

        //显示内容
        int index = mMenuViewList.indexOf(view);
        // The view must be in mMenuViewList; otherwise indexOf gives -1 and mFragmentList.get(-1)
        // throws.
        showFragment(index);
    }

    protected BaseFragment getFragment(View view) {
        int index = mMenuViewList.indexOf(view);
        return mFragmentList.get(index);
    }


    private void showFragment(int position) {
        BaseFragment fragment = mFragmentList.get(position);
        // Always takes the replace path of BaseActivity.showFragment, which removes the previous
        // fragment from the container.
        showFragment(R.id.mFragmentContainer, fragment, true);
    }

}
