/*
 * Base RecyclerView adapter for DragListView: subclasses build holders, bind rows and give each
 * position a stable id, while this class inflates mLayoutId for every row and owns the data list.
 * DragListView installs a DragStartCallback through setDragStartCallback; onBindViewHolder hands
 * it to each holder, and a holder's handle calls it to start an ItemTouchHelper drag. moveItem is
 * driven by the touch helper's onMove and keeps the list in the shown order.
 */
package com.norrilio.ui.view.draglistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.ui.adapter.holder.base.BaseHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of DragListView. Rows are built from one layout, and a dragged row is moved in the
 * list itself, so getList() always holds the order shown.
 */
public abstract class DragItemAdapter<VH extends DragItemAdapter.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDataList;
    private DragStartCallback mDragStartCallback;

    public DragItemAdapter(Context context, int layoutId, List<T> list) {
        mContext = context;
        mLayoutId = layoutId;
        // The list is kept by reference, so addAll, clear and moveItem change the caller's list
        // too.
        mDataList = list;
        // With stable ids getItemId delegates to getUniqueItemId, and RecyclerView expects each id
        // to belong to one item and to stay with it when the item moves.
        setHasStableIds(true);
    }

    public abstract VH buildView(View itemView, int viewType);

    public abstract void showView(int position, VH holder, T item);

    /**
     * A stable id for the row at position, used to follow rows while they move.
     */
    public abstract long getUniqueItemId(int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same layout; viewType only reaches buildView.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return buildView(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Set at every bind so a recycled holder carries the current callback; a holder bound
        // while it is null starts no drag.
        holder.mDragStartCallback = mDragStartCallback;
        showView(position, holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return getUniqueItemId(position);
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public List<T> getList() {
        return mDataList;
    }

    public void addAll(Collection<T> items) {
        mDataList.addAll(items);
        // Full refresh, since the inserted range is not tracked.
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Moves a row one step at a time, so every row between the two positions shifts by one.
     */
    void moveItem(int fromPosition, int toPosition) {
        // Example, 1 to 3 on [A, B, C, D]: swap(1, 2) gives [A, C, B, D], swap(2, 3) gives [A, C,
        // D, B], so B lands at 3 and C and D shift up one, as notifyItemMoved describes.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    void setDragStartCallback(DragStartCallback callback) {
        mDragStartCallback = callback;
    }

    interface DragStartCallback {
        void startDrag(ViewHolder holder);
    }

    /**
     * Row of a DragListView. The row is dragged by its handle view: after a long press on it, or
     * as soon as it is touched when dragOnLongPress is false.
     */
    public static class ViewHolder extends BaseHolder {

        public View mGrabView;
        DragStartCallback mDragStartCallback;

        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            mGrabView = itemView.findViewById(handleResId);
            // If the layout has no view with handleResId, the whole row acts as the handle.
            if (mGrabView == null) {
                mGrabView = itemView;
            }
            if (dragOnLongPress) {
                mGrabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        startDrag();
                        return true;
                    }
                });
            } else {
                mGrabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The drag starts on the first touch; consuming ACTION_DOWN keeps the
                        // handle's own click handling from running, and later events fall through.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            startDrag();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        private void startDrag() {
            if (mDragStartCallback != null) {
                mDragStartCallback.startDrag(this);
            }
        }
    }
}
