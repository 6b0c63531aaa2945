/*
 * Shows a right-side pop-up grid of category items that the user reorders by dragging, then
 * reports the new order. The constructor passes itself to AutowiredAspect as a
 * constructor-execution join point, and only then calls setupView, which wires the buttons,
 * creates an empty adapter and hooks the grid's rearrange callback. setData fills the adapter and
 * rebuilds the grid children. Each drag moves the matching item inside the adapter's list, so the
 * list order follows the screen order. On OK, each item's list index is written into its sort
 * field and that list goes to the setting listener.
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
 * 商品分类排序
 */
public class GoodsCategorySortDialog extends BaseSettingDialog<List<GoodsCategorySortItem>> {

    /**
     * Describes this class's constructor execution. It is built once in the static block and
     * reused by every constructor call to make its join point.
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
     * Builds the AspectJ static join-point part for the public constructor that takes a single
     * BaseActivity named activity.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsCategorySortDialog.java", GoodsCategorySortDialog.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.GoodsCategorySortDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 38);
    }

    public GoodsCategorySortDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        // let AutowiredAspect prepare this instance before the views are used
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // setupView comes last because it uses mGridView, mBackButton and mOkButton, which have to
        // be ready by then.
        setupView();
    }

    protected void setupView() {
        setViewClick(mBackButton, mOkButton);

        // The adapter starts with an empty list; setData appends to it later.
        mAdapter = new GoodsCategorySortGridAdapter(mActivity, new ArrayList<>());
        mGridView.setColCount(4);
        mGridView.setChildHeight(mActivity.getResources().getDimensionPixelSize(R.dimen.list_item_h2));
        mGridView.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // The item is removed first, so newIndex applies to the shortened list; e.g.
                // [A,B,C,D] with oldIndex 0 and newIndex 2 becomes [B,C,D] and then [B,C,A,D].
                GoodsCategorySortItem removeItem = mAdapter.getList().remove(oldIndex);
                mAdapter.add(newIndex, removeItem);
            }
        });
    }

    public void setIsLocalSort(boolean isLocalSort) {
        mIsLocalSort = isLocalSort;
        // Chooses which hint string mSortHintText shows as HTML.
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
        // Numbers items from zero in their current order. For example, after dragging [A,B,C] into
        // [C,A,B], C gets 0, A gets 1 and B gets 2; the items in the adapter's list are changed in
        // place.
        for (int i = 0; i < list.size(); i++) {
            GoodsCategorySortItem item = list.get(i);
            item.sort = i;
        }

        // The dialog is not dismissed here; without a listener the new sort values stay only in
        // the items.
        if (mSettingListener != null) {
            mSettingListener.onSetting(list);
        }
    }

    @Override
    public void setData(List<GoodsCategorySortItem> categoryList) {
        // When CheckUtils reports the list empty, the grid is left as it was.
        if (CheckUtils.isEmpty(categoryList)) {
            return;
        }

        // This appends rather than replaces, so a second call adds its items after the ones
        // already shown.
        mAdapter.addAll(categoryList);

        // 刷新视图
        notifyAdapter(mAdapter);
    }

    private void notifyAdapter(GoodsCategorySortGridAdapter adapter) {
        // Every grid child is rebuilt from the adapter in index order, so child i matches list
        // item i, which the rearrange callback relies on. Views are made fresh each time because
        // no convert view is passed.
        mGridView.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, mGridView);
            mGridView.addView(item);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_category_sort;
    }


}
