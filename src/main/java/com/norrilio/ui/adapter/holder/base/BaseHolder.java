/*
 * Base RecyclerView holder that stores the item view's Context and, when that Context is a
 * BaseActivity, the activity as well. As its last constructor step it passes the item view to
 * ViewIdAspect through a prebuilt join point. Subclasses get visibility helpers and optional
 * selection on a view with id mContainerLayout. They also get one shared click listener that
 * records a BuriedPointManager event before calling the onViewClick hook, and EditText watchers
 * that send the final text to doAfterTextChanged.
 */
package com.norrilio.ui.adapter.holder.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.ViewIdAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    /**
     * Null when the item view was inflated with a non-BaseActivity context, so subclass code that
     * calls mActivity methods needs an activity context.
     */
    protected BaseActivity mActivity;

    private static JoinPoint.StaticPart setContentViewJoinPoint = null;

    public BaseHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mActivity = mContext instanceof BaseActivity ? (BaseActivity) mContext : null;
        // Null when the layout has no view with that id, and then setSelected does nothing.
        mContainerLayout = itemView.findViewById(R.id.mContainerLayout);

        // Runs last, after the fields above are set; subclass constructors run their own code only
        // after this returns, so they use their @ViewId fields only after this hand-off.
        setContentView(itemView);
    }

    protected void setContentView(View view) {
        // The holder is passed as both this and target, and the item view is the only argument;
        // the static part comes from the static initializer, which has run before any constructor
        // can.
        JoinPoint joinPoint = Factory.makeJP(setContentViewJoinPoint, this, this, view);
        ViewIdAspect.aspectOf().afterSetContentView(joinPoint);
    }

    /**
     * Unchecked cast: the type the caller assigns to decides T, and a mismatched view type fails
     * with ClassCastException at the call site.
     */
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    public void visible() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void invisible() {
        itemView.setVisibility(View.INVISIBLE);
    }

    public void gone() {
        itemView.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        itemView.setVisibility(visibility);
    }

    // 设置选中状态。如果要使用，就定义R.id.mContainerLayout
    protected View mContainerLayout;

    public void setSelected(boolean selected) {
        if (mContainerLayout != null) {
            mContainerLayout.setSelected(selected);
        }
    }

    protected View.OnClickListener mViewClickListener;

    /**
     * One listener is created lazily and reused across calls, so every view registered here, in
     * any call, goes through printViewClick and then onViewClick in that order.
     */
    protected void setViewClick(View... clickViews) {
        if (CheckUtils.isEmpty(clickViews)) {
            return;
        }
        if (mViewClickListener == null) {
            mViewClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printViewClick(v);
                    onViewClick(v);
                }
            };
        }
        for (View view : clickViews) {
            view.setOnClickListener(mViewClickListener);
        }
    }

    protected void printViewClick(View clickView) {
        BuriedPointManager.getInstance().viewClick(this, clickView);
    }

    protected void onViewClick(View clickView) {
    }

    // 交叉背景色。奇数行背景=white; 偶数行背景=gray
    public void setCrossBg(int position) {
        // Position 3 gives 3 % 2 == 1, so white; position 0 or 4 gives gray; a negative odd
        // position gives -1 and also gets gray.
        int bgResId = position % 2 == 1 ? R.drawable.bg_list_item_white : R.drawable.bg_list_item_gray;
        itemView.setBackgroundResource(bgResId);
    }

    /**
     * The watcher attaches itself in its constructor, so no reference is kept; calling this twice
     * on one EditText adds two watchers and doAfterTextChanged runs twice per edit.
     */
    protected void setTextWatcher(EditText watchEditText){
        new MyTextWatcher(watchEditText);
    }

    protected class MyTextWatcher implements TextWatcher {

        private EditText mEditText;

        public MyTextWatcher(EditText editText) {
            this.mEditText = editText;
            this.mEditText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the after-change callback forwards, and it passes the watched EditText so one
            // subclass override can tell several fields apart.
            doAfterTextChanged(mEditText, s.toString());
        }
    }

    protected void doAfterTextChanged(EditText text, String value) {
    }

    /**
     * Builds the static join point part that setContentView needs; the static block below runs it
     * once when the class loads.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseHolder.java", BaseHolder.class);
        setContentViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "setContentView", BaseHolder.class.getName(), "android.view.View", "view", "", "void"), 39);
    }

    static {
        initJoinPoints();
    }
}
