/*
 * Edits the list of StoreMenuProperty entries attached to a MenuVo, held in a
 * MenuPropertySettingListAdapter shown in a ListView. While the list is empty only the add button
 * is shown; adding an entry swaps the button for the list. Each row can delete its entry, add
 * another, or open a popup for picking the entry's title from GoodsTagModelTitleCache, where
 * titles can also be added or deleted. After each add or delete, the menu's menuPropertyList is
 * replaced with a fresh copy of the adapter's list, so setMenu must be called first for the menu
 * to receive those changes.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.GoodsTagModelTitleCache;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuPropertySettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuPropertyView extends BaseHolder {
    @ViewId(R.id.mPropertyLine)
    private View mPropertyLine;
    @ViewId(R.id.mPropertyListView)
    private ListView mPropertyListView;
    @ViewId(R.id.mAddPropertyButton)
    private View mAddPropertyButton;
    private MenuPropertySettingListAdapter mPropertyAdapter;
    private BaseActivity mActivity;
    private MenuVo mMenu;
    /**
     * Row layout id, passed on to the adapter.
     */
    private int mResId;

    public MenuPropertyView(BaseActivity activity, View view, int resId) {
        super(view);
        mActivity = activity;
        mResId = resId;
        setViewClick(mAddPropertyButton);
        setupPropertyListView();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mAddPropertyButton) {
            doAddPropertyButtonClick();
        }
    }

    public void setMenu(MenuVo menu) {
        mMenu = menu;
    }

    public void setEnable(boolean enable) {
        mAddPropertyButton.setEnabled(enable);
        mPropertyAdapter.setEnable(enable);
    }

    private void doAddPropertyButtonClick() {
        showPropertyView(true);
        addDefaultMenuProperty();
    }

    private void setupPropertyListView() {
        mPropertyAdapter = new MenuPropertySettingListAdapter(mActivity, mResId, new ArrayList<StoreMenuProperty>());
        mPropertyListView.setAdapter(mPropertyAdapter);
        mPropertyAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int action) {
                // Row actions: 0 deletes the row at position, 1 appends a default entry, and 2
                // opens the title picker anchored on the clicked view.
                if (action == 0) {
                    doMenuPropertyItemDeleteClick(position);
                } else if (action == 1) {
                    addDefaultMenuProperty();
                } else if (action == 2) {
                    showItemTitleSelectDialog(view, position);
                }
            }
        });
    }

    private void doMenuPropertyItemDeleteClick(int position) {
        mPropertyAdapter.remove(position);
        // Removing the last entry hides the list and brings the add button back.
        if (mPropertyAdapter.isEmpty()) {
            showPropertyView(false);
        }

        if (mMenu != null) {
            // Lists.newArrayList copies the adapter's list into a new ArrayList, but the
            // StoreMenuProperty objects are shared, so later title or content edits on them still
            // show up in the menu.
            mMenu.menuPropertyList = Lists.newArrayList(mPropertyAdapter.getList());
        }
    }

    private void showPropertyView(boolean show) {
        mPropertyListView.setVisibility(show ? View.VISIBLE : View.GONE);
        mPropertyLine.setVisibility(show ? View.VISIBLE : View.GONE);
        mAddPropertyButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void showItemTitleSelectDialog(View parent, int position) {
        final StoreMenuProperty item = mPropertyAdapter.getItem(position);
        final List<String> titleList = GoodsTagModelTitleCache.getList();
        List<PopDialog.Item> list = Lists.newArrayList();
        // Cached titles come first, and the add-title entry is appended after them; the click
        // handler below finds it by checking size() - 1.
        for (String title : titleList) {
            list.add(new PopDialog.Item(title, true, false));
        }
        list.add(new PopDialog.Item(ResUtils.getString(R.string.add_title), false, true));

        final PopDialog popDialog = new PopDialog(mActivity);
        popDialog.setData(list);
        popDialog.showAsDropDown(parent);
        popDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the add-title entry and opens the input dialog; any other
                // position copies that entry's name into the property's title.
                if (position == popDialog.size() - 1) {
                    // 新增标题
                    showItemAddTitleDialog(item);
                } else {
                    PopDialog.Item dialogItem = popDialog.getItem(position);
                    item.title = dialogItem.name;
                    mPropertyAdapter.notifyDataSetChanged();
                }
            }
        });

        popDialog.setOnItemChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int action) {
                // Deletes the title at this position from both the cache and the popup, and closes
                // the popup once titleList, the reference fetched when the popup opened, is empty.
                GoodsTagModelTitleCache.deleteTitle(position);
                popDialog.remove(position);
                if (CheckUtils.isEmpty(titleList)) {
                    popDialog.dismiss();
                }
            }
        });
    }

    private void showItemAddTitleDialog(final StoreMenuProperty item) {
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.input_title);
        dialog.setEditTextHint(R.string.input_title);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialog.getEditTextString();
                // Blank input is ignored; otherwise the title is saved to the cache and set on the
                // property at once.
                if (CheckUtils.isEmpty(text)) {
                    return;
                }

                GoodsTagModelTitleCache.saveTitle(text);
                item.title = text;
                mPropertyAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void addDefaultMenuProperty() {
        StoreMenuProperty property = new StoreMenuProperty();
        // Needs at least one cached title, since the first one becomes the default title and
        // get(0) on an empty list throws IndexOutOfBoundsException.
        property.title = GoodsTagModelTitleCache.getList().get(0);
        mPropertyAdapter.add(property);
        if (mMenu != null) {
            mMenu.menuPropertyList = Lists.newArrayList(mPropertyAdapter.getList());
        }
    }

    /**
     * Shows a toast and returns false as soon as any entry has empty content; returns true when
     * every entry has content, which includes the case of no entries at all.
     */
    public boolean checkMenuPropertyEmpty() {
        List<StoreMenuProperty> list = mPropertyAdapter.getList();
        for (StoreMenuProperty property : list) {
            if (CheckUtils.isEmpty(property.content)) {
                ToastUtils.show(R.string.menu_property_content_null);
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces the rows with data, where null or empty gives no rows, and shows the list only if
     * rows remain; mMenu is not updated here.
     */
    public void notifyMenuPropertyAdapter(List<StoreMenuProperty> data) {
        mPropertyAdapter.clear();
        if (!CheckUtils.isEmpty(data)) {
            mPropertyAdapter.addAll(data);
        }
        showPropertyView(!mPropertyAdapter.isEmpty());
    }

    public List<StoreMenuProperty> getList() {
        return mPropertyAdapter.getList();
    }

    /**
     * Empties the rows and shows the add button again; the menu's menuPropertyList is left as it
     * was.
     */
    public void reset() {
        mPropertyAdapter.clear();
        showPropertyView(false);
    }
}
