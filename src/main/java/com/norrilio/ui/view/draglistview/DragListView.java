/*
 * Wraps a RecyclerView in a FrameLayout and attaches an ItemTouchHelper whose DragCallback allows
 * dragging but never swiping, and only starts drags when a row's handle asks through the adapter's
 * callback. As the dragged row passes others, onMove reorders the adapter's list;
 * onSelectedChanged records where the drag began and clearView reports start and end to the
 * listener. onChildDraw can stop the row at the top edge and reports its position while the finger
 * is down. An adapter must be set before any drag, because onMove calls mAdapter.
 */
package com.norrilio.ui.view.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * List whose rows can be dragged to a new position. Built on a RecyclerView with an
 * ItemTouchHelper; the adapter's list follows every move.
 */
public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);

        void onItemDragging(int itemPosition, float x, float y);
    }

    private RecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private DragItemAdapter mAdapter;
    private DragListListener mDragListListener;
    private boolean mCanDragHorizontally = true;
    private boolean mCanNotDragAboveTopItem;
    /**
     * -1 when no drag is under way; set in onSelectedChanged and reset in clearView.
     */
    private int mDragStartPosition = -1;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        // Touches are not split across children, so a second finger cannot start a separate touch
        // stream on another row.
        mRecyclerView.setMotionEventSplittingEnabled(false);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mItemTouchHelper = new ItemTouchHelper(new DragCallback());
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        mAdapter = adapter;
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mRecyclerView.setAdapter(adapter);
        // Links each row's handle to the touch helper, since long-press dragging is turned off in
        // the callback.
        adapter.setDragStartCallback(new DragItemAdapter.DragStartCallback() {
            @Override
            public void startDrag(DragItemAdapter.ViewHolder holder) {
                mItemTouchHelper.startDrag(holder);
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    /**
     * Keeps the dragged row from being pulled higher than the top of the list.
     */
    public void setCanNotDragAboveTopItem(boolean canNotDragAboveTopItem) {
        mCanNotDragAboveTopItem = canNotDragAboveTopItem;
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Vertical moves are always allowed; swipe flags are 0 so rows can never be swiped
            // away.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (mCanDragHorizontally) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags are started by the rows' handles.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // ItemTouchHelper calls this each time the row crosses another, so the list moves one
            // step at a time and source positions stay in step with it; returning true confirms
            // the move.
            mAdapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                // Read before any moves, so it is the position the row was picked up from.
                mDragStartPosition = viewHolder.getAdapterPosition();
                if (mDragListListener != null) {
                    mDragListListener.onItemDragStarted(mDragStartPosition);
                }
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (mDragStartPosition != -1 && mDragListListener != null) {
                // By now the adapter position is the final one; e.g. a row dragged from 2 to 5
                // reports (2, 5), and a row dropped where it started reports equal positions.
                mDragListListener.onItemDragEnded(mDragStartPosition, viewHolder.getAdapterPosition());
            }
            mDragStartPosition = -1;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Example: row top 40 and dY -60 would draw it at -20, so dY becomes -40 and the row
            // stops at the RecyclerView's top edge.
            if (mCanNotDragAboveTopItem && viewHolder.itemView.getTop() + dY < 0) {
                dY = -viewHolder.itemView.getTop();
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            // Only reported while the finger is down, not during the settle animation; x and y are
            // the row's translated position inside the RecyclerView.
            if (isCurrentlyActive && mDragListListener != null) {
                mDragListListener.onItemDragging(viewHolder.getAdapterPosition(),
                        viewHolder.itemView.getX(), viewHolder.itemView.getY());
            }
        }
    }
}
