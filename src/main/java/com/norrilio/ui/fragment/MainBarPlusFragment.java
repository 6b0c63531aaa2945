/*
 * Variant of MainBarFragment whose category layout follows CommonConfigCache.twoCategorySwitch().
 * When the switch is off, it hides the first category level before base setup, gives the second
 * level an empty BarPlusMenuCategoryListAdapter, and shows the second-level list where the base
 * shows the first. When the switch is on, each override defers to MainBarFragment.
 */
package com.norrilio.ui.fragment;

import android.view.View;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 加号下单界面
 */
public class MainBarPlusFragment extends MainBarFragment {

    /**
     * Static description of this class's constructor, built once in the static block before any
     * instance exists.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("MainBarPlusFragment.java", MainBarPlusFragment.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.MainBarPlusFragment",
                        "", "", ""), 19);
    }

    public MainBarPlusFragment() {

        // Runs after the implicit super constructor, handing the new instance to AutowiredAspect.
        JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint,
                this, this);
        AutowiredAspect aspect = AutowiredAspect.aspectOf();
        aspect.beforeConstructor(joinPoint);
    }

    @Override
    public void setupView(View parent) {
        // Checked before super.setupView so the first level is already hidden when the base setup
        // runs.
        if (!CommonConfigCache.twoCategorySwitch()) {
            // 把第一层分类隐藏掉
            hideFistCategoryView();
        }

        super.setupView(parent);
    }

    @Override
    protected RecyclerAdapter getMenuSecondCategoryAdapter() {
        if (!CommonConfigCache.twoCategorySwitch()) {
            return new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<>());
        }

        return super.getMenuSecondCategoryAdapter();
    }

    @Override
    protected void showFirstCategoryRecyclerView() {
        if (!CommonConfigCache.twoCategorySwitch()) {
            mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            super.showFirstCategoryRecyclerView();
        }
    }
}
