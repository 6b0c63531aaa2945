/*
 * Right-side pop-up grid where goods are reordered by dragging and the new order is reported on
 * OK. The constructor runs the AutowiredAspect join point first, then setupView prepares the
 * buttons, an empty adapter and the rearrange callback. setData appends items and redraws the
 * grid. Each drag moves the same item within the adapter's list, keeping data order equal to
 * screen order. OK stamps each item's sort field with its position and passes the list to the
 * setting listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsCategorySortGridAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.GoodsCategorySortItem;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.ui.view.draggable.DraggableGridView;
import com.norrilio.ui.view.draggable.OnRearrangeListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 商品排序
 */
public class GoodsSortDialog extends BaseSettingDialog<List<GoodsCategorySortItem>> {

    /**
     * A static join-point part shared by every instance for building the constructor join point.
     */
    private static JoinPoint.StaticPart sConstructorPart = null;

    @ViewId(R.id.mGridView)
    private DraggableGridView mGridView;
    @ViewId(R.id.mSortHintText)
    private MTextView mSortHintText;

    private boolean mIsLocalSort;
    private GoodsCategorySortGridAdapter mAdapter;

    static {
        initJoinPoints();
    }

    /**
     * Creates, through the AspectJ Factory, the constructor-execution signature for the public
     * BaseActivity constructor.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsSortDialog.java", GoodsSortDialog.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.GoodsSortDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 38);
    }

    public GoodsSortDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        // let AutowiredAspect prepare this instance before the views are used
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // setupView runs after the aspect call because it dereferences the grid and the button
        // views.
        setupView();
    }

    protected void setupView() {
        setViewClick(mBackButton, mOkButton);

        // The adapter starts empty, so a drag before setData has nothing to move.
        mAdapter = new GoodsCategorySortGridAdapter(mActivity, new ArrayList<>());
        mGridView.setColCount(4);
        mGridView.setChildHeight(mActivity.getResources().getDimensionPixelSize(R.dimen.list_item_h2));
        mGridView.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // newIndex counts positions after the removal: moving index 3 to 0 in [A,B,C,D]
                // gives [A,B,C] and then [D,A,B,C].
                GoodsCategorySortItem removeItem = mAdapter.getList().remove(oldIndex);
                mAdapter.add(newIndex, removeItem);
            }
        });
    }

    public void setIsLocalSort(boolean isLocalSort) {
        mIsLocalSort = isLocalSort;
        // Selects between the local-sort hint and the general hint, rendered as HTML.
        mSortHintText.setTextHtml(isLocalSort ? R.string.category_local_sort_hint : R.string.category_sort_hint);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        }
    }

    private void doOkButtonClick() {
        List<GoodsCategorySortItem> list = mAdapter.getList();
        // The sort value equals the zero-based position, e.g. the third item after dragging gets
        // 2. Items are updated in place, and the dialog stays open.
        for (int i = 0; i < list.size(); i++) {
            GoodsCategorySortItem item = list.get(i);
            item.sort = i;
        }

        if (mSettingListener != null) {
            mSettingListener.onSetting(list);
        }
    }

    @Override
    public void setData(List<GoodsCategorySortItem> categoryList) {
        // An empty list as judged by CheckUtils returns early, leaving the current grid untouched.
        if (CheckUtils.isEmpty(categoryList)) {
            return;
        }

        // This adds to the existing list, so items from earlier calls remain ahead of the new
        // ones.
        mAdapter.addAll(categoryList);

        // 刷新视图
        notifyAdapter(mAdapter);
    }

    private void notifyAdapter(GoodsCategorySortGridAdapter adapter) {
        // Clears and recreates all children in adapter order, so grid positions line up with list
        // indices for the rearrange callback.
        mGridView.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, mGridView);
            mGridView.addView(item);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_sort;
    }


}
