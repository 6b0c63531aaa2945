/*
 * Lets the user edit per-unit stock counts of one menu item in a centered dialog. setData titles
 * the dialog with the formatted inventory string, builds the unit list, stores it back on the
 * MenuVo and feeds the adapter. OK writes the adapter's list into both totalStockMenuUnitList and
 * stockMenuUnitList of that same MenuVo, closes the dialog and calls mOkClickListener, so the
 * caller reads results from the object it passed in. A scan-auto-add toggle is kept through
 * SPUtils under "STOCK_SCAN_AUTO_ADD" and defaults to selected.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.clothing.ClothingStockInventoryInputListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.base.MListView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：货品套数盘点输入
 */
public class ClothingStockInventoryInputDialog extends CustomDialog {
    @ViewId(R.id.mTitleText) private TextView mTitleText;
    @ViewId(R.id.mCloseButton) private View mCloseButton;
    @ViewId(R.id.mListView) private MListView mListView;

    @ViewId(R.id.mOkButton) private View mOkButton;

    @ViewId(R.id.mScanAutoAddText) private TextView mScanAutoAddText;

    private ClothingStockInventoryInputListAdapter mAdapter;

    /**
     * The caller's MenuVo, changed by both setData and OK; setData must run before OK is clicked,
     * since doOkButtonClick writes into it.
     */
    private MenuVo mData;

    public ClothingStockInventoryInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.65f);
        setupView();
    }

    private void setupView() {
        setViewClick(mOkButton, mCloseButton, mScanAutoAddText);

        mAdapter = new ClothingStockInventoryInputListAdapter(mActivity, new ArrayList<MenuUnitVo>());
        mListView.setAdapter(mAdapter);

        // 恢复扫描自动增加的选中状态
        ViewUtils.setSelected(mScanAutoAddText, SPUtils.getBoolean(mActivity, "STOCK_SCAN_AUTO_ADD", true));
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mScanAutoAddText) {
            doScanAutoAddClick();
        }
    }

    /**
     * 处理扫描自动增加按钮的点击
     */
    private void doScanAutoAddClick() {
        // Flips the current state, so selected becomes unselected, then stores the new value for
        // setupView to restore next time.
        boolean select = !mScanAutoAddText.isSelected();
        ViewUtils.setSelected(mScanAutoAddText, select);

        // 保存状态
        SPUtils.putBoolean(mActivity, "STOCK_SCAN_AUTO_ADD", select);
    }

    public void setData(MenuVo data) {
        mData = data;

        mTitleText.setText(ResUtils.getString(R.string.title_inventory_format, data.MenuName));
        mData.totalStockMenuUnitList = getFinalMenuUnitList(data);
        mAdapter.addAll(mData.totalStockMenuUnitList);

        resetListViewSize();
    }

    private List<MenuUnitVo> getFinalMenuUnitList(MenuVo menuVo) {
        // Reusing totalStockMenuUnitList means reopening the dialog for the same MenuVo shows the
        // counts entered last time, since OK stores the edited list there.
        if (!CheckUtils.isEmpty(menuVo.totalStockMenuUnitList)) {
            return menuVo.totalStockMenuUnitList;
        }

        List<MenuUnitVo> menuUnitList = MappingUtils.mappingList(menuVo.menuUnitList, MenuUnitVo.class);
        // menuUnitType 4 also forces the single unit built from the menu itself, even when
        // menuUnitList has entries.
        if (CheckUtils.isEmpty(menuUnitList) || menuVo.menuUnitType == 4) {
            MenuUnitVo dto = MappingUtils.mapping(menuVo, MenuUnitVo.class);
            dto.MenuID = menuVo.MenuID;
            dto.menuUnitPriceCode = "0";
            dto.stockNumber = menuVo.saleLimitNumber;
            dto.costPrice = menuVo.getMenuPrice0();
            dto.number = dto.stockNumber;
            menuUnitList = Lists.newArrayList(dto);
        }

        // Sets each unit's costPrice from getMenuPrice0() and starts its editable number at
        // stockNumber, including the fallback unit built above.
        for (MenuUnitVo dto : menuUnitList) {
            dto.costPrice = dto.getMenuPrice0();
            dto.number = dto.stockNumber;
        }

        return menuUnitList;
    }

    private void doOkButtonClick() {
        List<MenuUnitVo> dataList = mAdapter.getList();
        mData.totalStockMenuUnitList = dataList;

        startOkButtonClick(dataList);
    }

    private void startOkButtonClick(List<MenuUnitVo> dataList) {

        // Both fields now refer to the same list that the adapter returned.
        mData.stockMenuUnitList = dataList;
        dismiss();

        if (mOkClickListener != null) {
            mOkClickListener.onClick(mOkButton);
        }
    }

    /**
     * 重新设置列表高度，以适应内容
     */
    private void resetListViewSize() {
        if (mAdapter == null) {
            return;
        }

        // 有效范围内，列表的最大高度
        int itemHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.list_item_h);
        int maxValidHeight = (int) (DeviceUtils.screenH / 1.93f);
        // The list keeps its content height until the rows reach about screenH / 1.93, and is then
        // fixed at that height.
        if (itemHeight * mAdapter.getCount() >= maxValidHeight) {
            // 如果大于或者等于,就固定高度
            mListView.setAutoHeight(false);
            mListView.getLayoutParams().height = maxValidHeight;
        } else {
            mListView.setAutoHeight(true);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_clothing_stock_inventory_input;
    }
}
