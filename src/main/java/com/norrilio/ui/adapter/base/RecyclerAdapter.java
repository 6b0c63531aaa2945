/*
 * Base for RecyclerView adapters that inflate one layout, mResourceId, for every view type and let
 * subclasses build holders in buildView and fill them in showView. onBindViewHolder wires
 * whole-row click and long-click listeners when they are set, then passes the item at that
 * position to showView. Child views wired through setChildClick forward clicks with their holder,
 * position and flag to OnItemChildClickListener. The list helpers edit mDataList and call
 * notifyDataSetChanged, which rebinds every visible row.
 */
package com.norrilio.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基础适配器
 *
 **/
public abstract class RecyclerAdapter<V extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 当前选中的位置，如果默认为选中，需要自身对mSelectPostion进行
    // 设置，没有默认为选中的状态则不需理会该参数
    protected int mSelectPosition = 0;
    // 是否为选择模式（如果为选择模式，则按选择模式进行绘制）
    protected boolean mIsSelectModel = false;
    // 子控件点击监听器
    protected OnItemChildClickListener mItemChildClickListener;
    // holder的id值
    protected int mResourceId;
    // 列表数据
    protected List<T> mDataList;
    // 当前Context
    protected Context mContext;

    // 点击监听器
    protected OnItemClickListener mItemClickListener;
    // 长按监听器
    protected OnItemLongClickListener mItemLongClickListener;

    public RecyclerAdapter(Context context, int resourceId, List<T> list) {
        mContext = context;
        mResourceId = resourceId;
        mDataList = list;
        // A null list is replaced by an empty one, so getItemCount and the list helpers never meet
        // null.
        if (mDataList == null) mDataList = new ArrayList<>();
    }

    /**
     * 当创造视图时调用，在此处进行VH构造，无需手动缓存convertView
     *
     * @return
     */
    abstract public V buildView(View convertView, int viewType);

    /**
     * 显示具体信息，将数据显示
     *
     * @param position
     * @param holder
     * @param value
     */
    abstract public void showView(int position, V holder, T value);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated for every viewType; viewType only reaches buildView, which
        // may choose a holder from it.
        return buildView(LayoutInflater.from(mContext).inflate(mResourceId, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are attached only if already registered at bind time; one set later takes
        // effect when the row is bound again.
        if (mItemClickListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(RecyclerAdapter.this, holder, position);
                }
            });

        if (mItemLongClickListener != null)
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mItemLongClickListener.onItemLongClick(RecyclerAdapter.this, holder, position);
                }
            });

        // The holder is cast to V without a check, so buildView must return the holder type
        // showView expects.
        showView(position, (V) holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void remove(T data) {
        // Removes only the first element equal to data; if none matches the list stays the same
        // but the redraw still happens.
        mDataList.remove(data);
        notifyDataSetChanged();
    }

    public void add(T data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void add(int position, T data) {
        // Unlike the index helpers in the list-view adapter, position is not clamped, so a value
        // outside 0 to size makes List.add throw.
        mDataList.add(position, data);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mDataList;
    }

    public int indexOf(T data) {
        return mDataList.indexOf(data);
    }

    public void addAll(Collection<T> collection) {
        mDataList.addAll(collection);
        notifyDataSetChanged();
    }

    // 点击监听器
    public interface OnItemClickListener {
        void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }

    // 长按监听器
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }

    // 子项点击监听器
    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, View view, int flag);
    }

    /**
     * 如果为单选模式，则用setSelectPosition更改选中位置
     *
     * @param selectPosition
     */
    public void setSelectPosition(int selectPosition) {
        // Returning early on an unchanged position skips a full redraw; a changed one rebinds
        // every row so subclasses can draw the new selection.
        if (this.mSelectPosition == selectPosition) return;

        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setIsSelectModel(boolean isSelectModel) {
        // No redraw is triggered here, so the new mode shows on the next bind.
        mIsSelectModel = isSelectModel;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        mItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mItemChildClickListener = listener;
    }

    protected void setChildClick(View v, RecyclerView.ViewHolder holder, int position, int flag) {
        v.setOnClickListener(new ChildClickListener(this, holder, position, flag));
    }

    private class ChildClickListener implements View.OnClickListener {
        RecyclerView.ViewHolder vh;
        private RecyclerAdapter adapter;
        private int position, flag;

        public ChildClickListener(RecyclerAdapter adapter, RecyclerView.ViewHolder vh, int position, int flag) {
            this.adapter = adapter;
            this.vh = vh;
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one registered after binding is still called.
            if (mItemChildClickListener != null)
                mItemChildClickListener.onItemChildClick(adapter, vh, position, v, flag);
        }
    }
}
