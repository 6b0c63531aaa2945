/*
 * Lets the user pick one SKU in two steps: the first grid lists first-level unit names parsed from
 * a MenuUnitVo list, and the second grid lists the second-level names that belong to the selected
 * first one. setData parses the list through ClothingSkuParseManager, fills both grids, selects
 * their first entries, and hides the second-level group when the first name has none. After each
 * selection change the chosen pair of names is resolved back to a MenuUnitVo to refresh the stock
 * text, which is shown only if setIsShowStock(true) was called beforehand. OK dismisses the dialog
 * and passes the resolved unit to the listener.
 */
package com.norrilio.ui.dialog.clothing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.NameListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.ClothingSkuParseManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择SKU 对话框
 */
public class ClothingSkuSelectDialog extends CustomDialog {

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mGridView1)
    private GridView mGridView1;

    @ViewId(R.id.mGridView2)
    private GridView mGridView2;

    @ViewId(R.id.mStockText)
    private TextView mStockText;

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mTextView1)
    private TextView mTextView1;

    @ViewId(R.id.mTextView2)
    private TextView mTextView2;

    private NameListAdapter mAdapter1;
    private NameListAdapter mAdapter2;

    private ClothingSkuParseManager mSkuParseManager;

    private OnSettingListener<MenuUnitVo> mSettingListener;

    private boolean mIsShowStock;

    public ClothingSkuSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        setupView();
    }

    private void setupView() {
        // The manager keeps the parsed units, and every name list and every lookup from a pair of
        // names goes through it.
        mSkuParseManager = new ClothingSkuParseManager();

        setViewClick(mOkButton);
        mAdapter1 = new NameListAdapter(mActivity, new ArrayList<NameItem>());
        mGridView1.setAdapter(mAdapter1);
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order matters: select first, rebuild the second grid for the new first-level
                // name, then refresh stock, because the stock lookup reads both current
                // selections.
                mAdapter1.setSelectPosition(position);
                updateAdapter2(mAdapter1.getItem(position));
                updateSockText();
            }
        });

        mAdapter2 = new NameListAdapter(mActivity, new ArrayList<NameItem>());
        mGridView2.setAdapter(mAdapter2);
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter2.setSelectPosition(position);
                updateSockText();
            }
        });
    }

    private void updateAdapter2(NameItem item) {
        // The first-level name is the key that chooses which second-level names are listed.
        List<String> list = mSkuParseManager.getMenuUnit2StringList(item.name);
        mAdapter2.clear();
        if (!CheckUtils.isEmpty(list)) {
            // The previous second-level index is kept if the new list is long enough and otherwise
            // falls back to 0, e.g. index 3 with a new list of 2 names becomes 0.
            int position = mAdapter2.getSelectPosition();
            mAdapter2.addAll(parseToNameItemList(list));
            if (position >= mAdapter2.getCount()) {
                position = 0;
            }
            mAdapter2.setSelectPosition(position);
        }
    }

    public void setTitle(int id) {
        mTitleText.setText(id);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_clothing_sku_select;
    }

    public void setOnSettingListener(OnSettingListener<MenuUnitVo> listener) {
        mSettingListener = listener;
    }

    public void setIsShowStock(boolean isShowStock) {
        mIsShowStock = isShowStock;
    }

    /**
     * Only the second-level names of the first first-level entry are loaded here; the others load
     * when their first-level entry is clicked.
     */
    public void setData(List<MenuUnitVo> list) {
        mSkuParseManager.parse(list);

        List<String> list1 = mSkuParseManager.getUnitList1();
        List<String> list2 = null;
        if (!CheckUtils.isEmpty(list1)) {
            mAdapter1.addAll(parseToNameItemList(list1));
            mAdapter1.setSelectPosition(0);
            list2 = mSkuParseManager.getMenuUnit2StringList(list1.get(0));
        }
        // list2 stays null when list1 is empty or when the first name has no second-level names;
        // in both cases the labels and the second grid are hidden, and updateAdapter2 never makes
        // them visible again.
        if (!CheckUtils.isEmpty(list2)) {
            mAdapter2.addAll(parseToNameItemList(list2));
            mAdapter2.setSelectPosition(0);
        } else {
            mTextView1.setVisibility(View.GONE);
            mTextView2.setVisibility(View.GONE);
            mGridView2.setVisibility(View.GONE);
        }

        // Run once so the stock text matches the default selections before any click.
        updateSockText();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mOkButton) {
            doOkButtonClick();
        }
    }

    private void updateSockText() {
        NameItem item1 = mAdapter1.getSelectItem();
        NameItem item2 = mAdapter2.getSelectItem();

        // A level with no selection is passed as a null name.
        String name1 = item1 == null ? null : item1.name;
        String name2 = item2 == null ? null : item2.name;

        MenuUnitVo vo = mSkuParseManager.getMenuUnit(name1, name2);

        String text = "";
        // Without a matched unit or with stock display off, the text is set to empty rather than
        // left as it was; stockNumber is parsed to a double for the format string.
        if (vo != null && mIsShowStock) {
            text = ResUtils.getString(R.string.stock_format, ParseUtils.parseDouble(vo.stockNumber));
        }
        mStockText.setText(text);
    }

    private void doOkButtonClick() {
        NameItem item1 = mAdapter1.getSelectItem();
        NameItem item2 = mAdapter2.getSelectItem();

        String name1 = item1 == null ? null : item1.name;
        String name2 = item2 == null ? null : item2.name;

        // vo can be null when no unit matches the pair, and it is still handed to the listener.
        MenuUnitVo vo = mSkuParseManager.getMenuUnit(name1, name2);

        // The dialog is dismissed before the callback runs.
        dismiss();

        if (mSettingListener != null) {
            mSettingListener.onSetting(vo);
        }
    }

    /**
     * Wraps each name in a NameItem, keeping the order of the list.
     */
    private List<NameItem> parseToNameItemList(List<String> list) {
        List<NameItem> ret = Lists.newArrayList();
        for (String name : list) {
            ret.add(new NameItem(name));
        }

        return ret;
    }
}
