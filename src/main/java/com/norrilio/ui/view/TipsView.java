/*
 * Switches a tip bubble between an expanded state, where the tip layout is visible and the button
 * hidden, and a collapsed state where only the button shows. A click on the button expands it and
 * a click on the minimize image collapses it. show hides or shows the layout alone, without
 * touching the button.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 提示气泡视图
 */
public class TipsView extends BaseHolder{

    /**
     * 展开时的提示容器
     */
    @ViewId(R.id.mTipsLayout)
    public View mTipsLayout;
    /**
     *  提示内容
     */
    @ViewId(R.id.mTipsText)
    public TextView mTipsText;
    /**
     * 关闭当前展开图标
     */
    @ViewId(R.id.mTipsMinimizeImage)
    public View mTipsMinimizeImage;
    /**
     * 收起时显示的按钮
     */
    @ViewId(R.id.mTipsButton)
    public View mTipsButton;


    public TipsView(View rootView) {
        super(rootView);

        setViewClick(mTipsButton, mTipsMinimizeImage);
    }

    @Override
    protected void onViewClick(View view) {

        // Clicked views are compared by identity, so only these two fields are handled and any
        // other view is ignored.
        if (view == mTipsButton) {

            expand(true);
        } else if (view == mTipsMinimizeImage) {

            expand(false);
        }
    }


    /**
     * 显示切换
     * @param isShow
     */
    public void show(boolean isShow) {

        mTipsLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 设置内容
     * @param resourceId
     */
    public void setText(int resourceId) {

        mTipsText.setText(resourceId);
    }

    /**
     * 设置内容
     * @param text
     */
    public void setText(String text) {

        mTipsText.setText(text);
    }
    
    /**
     * 展开或收起提示
     * @param isExpand
     */
    private void expand(boolean isExpand) {
    	// Collapsing uses INVISIBLE, so the layout keeps its space, whereas show(false) uses GONE
    	// and frees it.
    	mTipsLayout.setVisibility(isExpand ? View.VISIBLE : View.INVISIBLE);
        mTipsButton.setVisibility(isExpand ? View.GONE : View.VISIBLE);
    }
}
