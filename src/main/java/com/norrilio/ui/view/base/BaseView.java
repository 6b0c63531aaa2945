/*
 * Base for reusable screen parts hosted in a BaseActivity. The constructor stores the activity and
 * then runs setContentView, which passes a join point for this object to ViewIdAspect so that
 * @ViewId fields are bound; view lookups go through the activity's view tree. setViewClick shares
 * one listener that logs each click to BuriedPointManager and then calls onViewClick, which
 * subclasses override.
 */
package com.norrilio.ui.view.base;

import android.view.View;

import com.norrilio.aop.ViewIdAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 每个可单独复用的模块为相应的View，如头部，弹层关联View
 * Activity或Fragment里有多个View
 */

public class BaseView {
    private static final JoinPoint.StaticPart SET_CONTENT_VIEW_POINT;

    static {
        Factory factory = new Factory("BaseView.java", BaseView.class);
        SET_CONTENT_VIEW_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "setContentView", "com.norrilio.ui.view.base.BaseView", "", "", "", "void"),
                23);
    }

    protected BaseActivity mActivity;

    /**
     * setContentView runs inside this constructor, before any subclass field initializers, so a
     * subclass field that has an initializer is assigned again after it.
     */
    public BaseView(BaseActivity activity){
        this.mActivity = activity;
        setContentView();
    }

    protected void setContentView(){
        // 由ViewIdAspect注入@ViewId标注的控件
        JoinPoint point = Factory.makeJP(SET_CONTENT_VIEW_POINT, this, this);
        ViewIdAspect.aspectOf().afterSetContentView(point);
    }

    /**
     * Searches the whole activity content, not a subtree; if ids repeat, the activity's lookup
     * decides which view is returned.
     */
    public <T extends View> T findViewById(int resId) {
        return mActivity.findViewById(resId);
    }

    protected View.OnClickListener mViewClickListener;

    protected void setViewClick(View... views) {
        // Null or empty input returns before any listener is created.
        if (CheckUtils.isEmpty(views)) {
            return;
        }
        // The listener is created once and reused, so repeated calls attach further views to the
        // same handler.
        if (mViewClickListener == null) {
            mViewClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    printViewClick(view);
                    onViewClick(view);
                }
            };
        }
        for (View view : views) {
            view.setOnClickListener(mViewClickListener);
        }
    }

    private void printViewClick(View view) {
        BuriedPointManager.getInstance().viewClick(this, view);
    }

    /**
     * Empty by default, so clicks on registered views are only logged unless a subclass overrides
     * this.
     */
    protected void onViewClick(View view) {

    }
}
