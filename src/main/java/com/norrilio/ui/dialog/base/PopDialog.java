/*
 * A drop-down menu drawn as an overlay view inside the activity's content frame rather than in its
 * own window. The constructor inflates the menu layout, binds an empty PopMenuAdapter to the list
 * and wires the click handlers; items then come in through addItem, addData or setData.
 * showAsDropDown places the content panel just below the anchor, attaches the root view, and after
 * the first layout pass moves the panel so it stays on screen. dismiss detaches the root view
 * again. A tap on an enabled row logs the click with BuriedPointManager, closes the menu and then
 * calls the caller's listener.
 */
package com.norrilio.ui.dialog.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PopDialog
{
    private BaseActivity mContext;
    private ViewGroup mRootContainer;
    private View mRootView;
    private View mContentLayout;
    private ListView mListView;

    private PopMenuAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;

    public PopDialog(BaseActivity context)
    {
        this(context, false);
    }

    public PopDialog(BaseActivity context, boolean isSmall)
    {
        mContext = context;
        // android.R.id.content is the activity's content frame, so the popup is drawn above the
        // activity's layout but inside the same window.
        mRootContainer = context.findViewById(android.R.id.content);
        mRootView = onCreateView(context);
        mContentLayout = mRootView.findViewById(R.id.mContentLayout);
        mListView = mRootView.findViewById(R.id.mListView);
        // isSmall only picks the compact row layout. The adapter starts with its own empty list.
        mAdapter = new PopMenuAdapter(mContext, new ArrayList<>(), isSmall);
        mListView.setAdapter(mAdapter);

        // item click
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Item item = getItem(position);
                // A disabled row is ignored completely: it is not logged, the menu is not
                // dismissed and the listener is not called.
                if (!item.isEnable)
                {
                    return;
                }
                Item itemObj = mAdapter.getItem(position);
                BuriedPointManager.getInstance().viewClick(PopDialog.this, view, itemObj.name);
                // The menu is already detached by the time the caller's listener runs.
                dismiss();
                if (mListener != null)
                {
                    mListener.onItemClick(parent, view, position, id);
                }
            }
        });

        // The root view is the full-size overlay, so a tap that lands on it outside the list
        // closes the menu.
        mRootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    /**
     * Subclasses may return another layout, but it must contain the ids mContentLayout and
     * mListView, because the constructor looks both up without null checks.
     */
    protected View onCreateView(Context context)
    {
        return View.inflate(context, R.layout.pop_menu_view, null);
    }

    /**
     * Replaces all rows. Unlike addData, this does not call resetListViewSize, so a long list set
     * here keeps its original height.
     */
    public void setData(List<Item> list)
    {
        mAdapter.clear();
        mAdapter.addAll(list);
    }

    public int size()
    {
        return mAdapter.getCount();
    }

    public void addItem(String name)
    {
        addItem(0, name, true);
    }

    public void addItem(int id, String name)
    {
        addItem(id, name, true);
    }

    public void addItem(int id, String name, boolean isEnable)
    {
        mAdapter.add(new Item(id, name, isEnable));
    }

    public void addItem(int id, int resId, boolean isEnable)
    {
        addItem(id, mContext.getString(resId), isEnable);
    }

    /**
     * Each new item's id is its index in the given list (0, 1, 2…), whatever rows the adapter
     * already holds. An input that CheckUtils reports as empty changes nothing, not even the list
     * height.
     */
    public void addData(List<String> text)
    {
        if (CheckUtils.isEmpty(text))
        {
            return;
        }
        for (int i = 0; i < text.size(); i++)
        {
            addItem(i, text.get(i));
        }
        resetListViewSize();
    }

    public void addData(String[] text)
    {
        if (CheckUtils.isEmpty(text))
        {
            return;
        }
        for (int i = 0; i < text.length; i++)
        {
            addItem(i, text[i]);
        }
        resetListViewSize();
    }

    /**
     * Once the adapter holds more than 12 rows, the list height is capped at 70% of
     * DeviceUtils.screenH. For example, screenH 2000 gives 1400 px. A list of 12 or fewer rows
     * keeps its height, and the cap is never undone if rows are removed later.
     */
    private void resetListViewSize()
    {
        if (mAdapter == null)
        {
            return;
        }
        if (mAdapter.getCount() > 12)
        {
            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            layoutParams.height = (int)(DeviceUtils.screenH * 0.7);
        }
    }

    public Item getItem(int position)
    {
        return mAdapter.getItem(position);
    }

    public void addItem(int id, int resId)
    {
        addItem(id, mContext.getString(resId));
    }

    /**
     * Uses window coordinates. An anchor at (100, 300) that is 50 px tall puts the panel at (100,
     * 350).
     */
    public void showAsDropDown(View anchor)
    {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        float x = location[0];
        float y = location[1] + anchor.getHeight(); //下面
        mContentLayout.setX(x);
        mContentLayout.setY(y);

        // The root view must not already be attached: addView throws IllegalStateException for a
        // view that already has a parent, so show the menu only after dismiss.
        mRootContainer.addView(mRootView);

        // The panel's size is unknown until it has been laid out, so the screen-edge checks wait
        // for the first global layout.
        mContentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // The listener removes itself first so the adjustment runs only once, not
                        // on every later layout.
                        mContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int contentHeight = mContentLayout.getHeight();
                        int contentWidth = mContentLayout.getWidth();
                        // If the panel would run past the bottom of the screen, it flips above the
                        // anchor. With y 350, a 1800 px panel and screenH 2000, it moves to 300 -
                        // 1800 = -1500, and the next check clamps that to 0.
                        if (y + contentHeight >= DeviceUtils.screenH) //超过屏幕下面显示
                        {
                            mContentLayout.setY(location[1] - contentHeight);
                        }
                        if (mContentLayout.getY() < 0) //超过屏幕上
                        {
                            mContentLayout.setY(0);
                        }
                        if (x + contentWidth >= DeviceUtils.screenW) //超过屏幕右
                        {
                            // The expression reduces to x + anchorWidth - contentWidth, which
                            // lines up the panel's right edge with the anchor's right edge. With x
                            // 900, an anchor 100 wide, a panel 300 wide and screenW 1080, the
                            // panel moves to 700.
                            mContentLayout.setX(DeviceUtils.screenW - (DeviceUtils.screenW - x - anchor.getWidth() + contentWidth));
                        }
                    }
                });
    }

    public void remove(int position)
    {
        mAdapter.remove(position);
    }

    public void dismiss()
    {
        mRootContainer.removeView(mRootView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public void setOnItemChildClickListener(ArrayAdapter.OnChildClickListener listener)
    {
        mAdapter.setOnChildClickListener(listener);
    }

    public static class PopMenuAdapter extends ArrayAdapter<PopMenuHolder, Item>
    {
        public PopMenuAdapter(Context context, List<Item> itemList, boolean isSmall)
        {
            super(context, isSmall ? R.layout.pop_menu_item_small : R.layout.pop_menu_item, itemList);
        }

        @Override
        public PopMenuHolder buildHolder(View itemView)
        {
            return new PopMenuHolder(itemView);
        }

        @Override
        public void showView(int position, PopMenuHolder viewHolder, Item item)
        {
            // Disabled rows get gray text. Enabled rows use the accent color when isStress is set
            // and black otherwise.
            viewHolder.itemView.setEnabled(item.isEnable);
            viewHolder.mNameText.setEnabled(item.isEnable);
            viewHolder.mNameText.setText(item.name);

            if (item.isEnable)
            {
                viewHolder.mNameText.setTextColor(getContext().getResources()
                        .getColor(item.isStress ? R.color.colorAccent : R.color.txt_black));
            }
            else
            {
                viewHolder.mNameText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
            }
            viewHolder.mImageView.setVisibility(item.showImage ? View.VISIBLE : View.GONE);
            // The image is registered as a child click with this position and the value 0. It
            // reaches the listener given to setOnItemChildClickListener, not the row click
            // handler.
            setChildClick(viewHolder.mImageView, position, 0);
        }
    }

    public static class PopMenuHolder extends BaseHolder
    {
        @ViewId(R.id.mImageView)
        public ImageView mImageView;

        @ViewId(R.id.mNameText)
        public TextView mNameText;

        public PopMenuHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * isEnable defaults to true and showImage and isStress to false, so a constructor that does
     * not set a flag leaves it at that default.
     */
    public static class Item
    {
        public int id;
        public String name;
        public String hint;
        public boolean isEnable = true;
        public boolean showImage;
        public boolean isStress;

        public Item(int id, String name, String hint)
        {
            this.id = id;
            this.name = name;
            this.hint = hint;
        }

        public Item(int id, String name, boolean isEnable)
        {
            this.id = id;
            this.name = name;
            this.isEnable = isEnable;
        }

        /**
         * id stays 0 for items built this way.
         */
        public Item(String name, boolean showImage, boolean isStress)
        {
            this.name = name;
            this.showImage = showImage;
            this.isStress = isStress;
        }

        public Item(int id, String name)
        {
            this(id, name, true);
        }

        @Override
        public String toString()
        {
            // Only id, name and isEnable are printed; hint, showImage and isStress are left out.
            return "Item{" + "id=" + id + ", name='" + name + '\'' + ", isEnable=" + isEnable + '}';
        }
    }
}
