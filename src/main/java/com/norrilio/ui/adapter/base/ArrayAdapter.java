/*
 * Extends the platform list adapter with a holder pattern: getView inflates mResourceId, has
 * buildHolder make a holder, then passes position, holder and item to showView. Normally holders
 * ride on recycled rows in the view tag; in single mode, set by setSingleMode, one holder per
 * position is cached in mViewArray and reused. Child views wired by setChildClick report clicks to
 * BuriedPointManager and then to the OnChildClickListener with their position and flag.
 */
package com.norrilio.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.ui.view.QuantityOperateView;

import java.util.Collection;
import java.util.List;

/**
 * 基础适配器
 *
 **/
public abstract class ArrayAdapter<V, T> extends android.widget.ArrayAdapter<T> {
    // 子控件点击监听器
    protected OnChildClickListener mChildClickListener;

    // 数量加减控件的位置通知接口
    protected QuantityOperateView.OnQuantityPositionListener mQuantityPositionListener;

    // 当前选中的位置，如果是单选模型，则选中该位置
    // 如果默认为选中，需要自身对mSelectPostion进行
    // 设置，没有默认为选中的状态则不需理会该参数
    protected int mSelectPosition = 0;
    // 是否为选择模式（如果为选择模式，则按选择模式进行绘制）
    protected boolean mIsSelectModel;

    // 缓存着所有控件（只有在singleMode模式下才有用）
    private SparseArray<V> mViewArray;
    // 单模式则每个位置的控件只被创造一次，之后缓存起来
    private boolean mIsSingleMode;
    // holder的id值
    protected int mResourceId;
    // 列表数据
    protected List<T> mDataList;

    /**
     * Set only when the constructor's context is a BaseActivity; otherwise it stays null, so
     * subclasses must check it before use.
     */
    protected BaseActivity mActivity;

    public ArrayAdapter(Context context, int resourceId, List<T> list) {
        super(context, resourceId, list);
        mResourceId = resourceId;
        mDataList = list;

        if (context instanceof BaseActivity)
            mActivity = (BaseActivity) context;
    }

    /**
     * 设置每个位置只会创建一次控件，之后会将该控件进行缓存
     *
     * @param isSingle
     */
    protected void setSingleMode(boolean isSingle) {
        // The cache is created once and kept even if single mode is later turned off, in which
        // case getView just ignores it.
        if (isSingle && mViewArray == null) {
            mViewArray = new SparseArray<>();
        }

        this.mIsSingleMode = isSingle;
    }

    /**
     * 当创造视图时调用，在此处进行VH构造，无需手动缓存convertView
     *
     * @return
     */
    abstract public V buildHolder(View convertView);

    /**
     * 显示具体信息，将数据显示
     *
     * @param position
     * @param holder
     * @param value
     */
    abstract public void showView(int position, V holder, T value);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder = null;
        // In single mode the cache key is the position, so position 3 always gets the holder built
        // the first time position 3 was shown, whatever convertView the list offers.
        if (mIsSingleMode) {
            holder = mViewArray.get(position);
            if (holder == null) {  // 如果为空，则新建holder
                convertView = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
                holder = buildHolder(convertView);
                mViewArray.put(position, holder);
            }

            // 单例模式convertView都一样的
            if (holder instanceof RecyclerView.ViewHolder)
                convertView = ((RecyclerView.ViewHolder) holder).itemView;
        } else {
            // A null convertView means there is no row to recycle, so a row and holder are made
            // and the holder is stored in the tag; a recycled row gives its holder back through
            // getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
                holder = buildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (V) convertView.getTag();
            }
        }

        // The count check keeps showView from asking getItem for a position past the end of the
        // data.
        if (holder != null && position < getCount())
            showView(position, holder, getItem(position));

        return convertView;
    }

    // 一般用于item内包含二级子控件，用于构造可响应的OnClickListener
    protected void setChildClick(View v, int position, int flag) {
        // A new listener per call captures this position and flag, so rebinding a row replaces the
        // old values.
        v.setOnClickListener(new ChildClickListener(position, flag));
    }

    public class ChildClickListener implements View.OnClickListener {
        private int position, flag;

        public ChildClickListener(int position, int flag) {
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // The click is reported to BuriedPointManager before the listener check, so it is
            // recorded even when no OnChildClickListener is set.
            printClickView(v);

            if (mChildClickListener != null)
                mChildClickListener.onChildClick(v, position, flag);
        }
    }

    // 子项点击监听器
    public interface OnChildClickListener {
        void onChildClick(View view, int position, int flag);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mChildClickListener = listener;
    }

    public void setOnQuantityPositionListener(QuantityOperateView.OnQuantityPositionListener listener) {
        mQuantityPositionListener = listener;
    }

    public OnChildClickListener getOnChildClickListener() {
        return mChildClickListener;
    }

    /**
     * 如果为单选模式，则用setSelectPosition更改选中位置
     *
     * @param selectPosition
     */
    public void setSelectPosition(int selectPosition) {
        // Returning early on an unchanged position skips a needless full redraw.
        if (this.mSelectPosition == selectPosition) return;

        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setIsSelectModel(boolean isSelectModel) {
        mIsSelectModel = isSelectModel;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * 获得选中项的物体
     *
     * @return
     */
    public T getSelectItem() {
        // Yields null for a negative position such as -1, or when the list is too short, e.g. an
        // empty list with the default 0.
        if (mSelectPosition >= 0 && mSelectPosition < getCount())
            return getItem(mSelectPosition);
        return null;
    }

    public int indexOf(T item) {
        return mDataList.indexOf(item);
    }

    public void add(int index, T item) {
        // A negative index is moved to 0, so add(-5, x) puts x first; an index past the size is
        // not clamped and List.add throws.
        mDataList.add(index < 0 ? 0 : index, item);
        notifyDataSetChanged();
    }

    public void addAll(int index, Collection<T> items) {
        mDataList.addAll(index < 0 ? 0 : index, items);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        mDataList.remove(index);
        notifyDataSetChanged();
    }

    public void removeAll(Collection<T> collection) {
        mDataList.removeAll(collection);
        notifyDataSetChanged();
    }

    // 获得数据所有集合
    public List<T> getList() {
        return mDataList;
    }

    private void printClickView(View v) {
        BuriedPointManager.getInstance().viewClick(this, v);
    }
}
