/*
 * Shows a read-only list of one menu item's stock units in a centered dialog. setData sets the
 * title to the menu name, builds the unit list, stores it on the passed MenuVo and resizes the
 * list to fit. The cost price and stock amount columns show only when CommUtils.isShowCostPrice()
 * is true. Both buttons only close the dialog.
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
import com.norrilio.ui.adapter.clothing.ClothingStockInventoryDetailListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.base.MListView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.MappingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：货品套数盘点记录
 */
public class ClothingStockInventoryDetailDialog extends CustomDialog {
    @ViewId(R.id.mTitleText) private TextView mTitleText;
    @ViewId(R.id.mCloseButton) private View mCloseButton;
    @ViewId(R.id.mListView) private MListView mListView;

    @ViewId(R.id.mCostPriceIndex) private View mCostPriceIndex;
    @ViewId(R.id.mStockAmountIndex) private View mStockAmountIndex;

    @ViewId(R.id.mOkButton) private View mOkButton;

    private ClothingStockInventoryDetailListAdapter mAdapter;

    private MenuVo mData;

    public ClothingStockInventoryDetailDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.65f);
        setupView();
    }

    private void setupView() {
        setViewClick(mOkButton, mCloseButton);

        // Starts empty; rows arrive through setData.
        mAdapter = new ClothingStockInventoryDetailListAdapter(mActivity, new ArrayList<MenuUnitVo>());
        mListView.setAdapter(mAdapter);

        mCostPriceIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
        mStockAmountIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            dismiss();
        }
    }

    public void setData(MenuVo data) {
        mData = data;

        mTitleText.setText(data.MenuName);
        // The computed list is written back onto the caller's MenuVo as totalStockMenuUnitList.
        mData.totalStockMenuUnitList = getFinalMenuUnitList(data);
        mAdapter.addAll(mData.totalStockMenuUnitList);

        resetListViewSize();
    }

    private List<MenuUnitVo> getFinalMenuUnitList(MenuVo menuVo) {
        // An existing stockMenuUnitList is returned as is, without resetting costPrice or number.
        if (!CheckUtils.isEmpty(menuVo.stockMenuUnitList)) {
            return menuVo.stockMenuUnitList;
        }

        // Otherwise the menu's units are mapped to MenuUnitVo. If there are none, a single unit is
        // built from the menu itself, with price code "0" and stock taken from saleLimitNumber.
        List<MenuUnitVo> menuUnitList = MappingUtils.mappingList(menuVo.menuUnitList, MenuUnitVo.class);
        if (CheckUtils.isEmpty(menuUnitList)) {
            MenuUnitVo dto = MappingUtils.mapping(menuVo, MenuUnitVo.class);
            dto.MenuID = menuVo.MenuID;
            dto.menuUnitPriceCode = "0";
            dto.stockNumber = menuVo.saleLimitNumber;
            dto.costPrice = menuVo.getMenuPrice0();
            dto.number = dto.stockNumber;
            menuUnitList = Lists.newArrayList(dto);
        }

        // Each unit's costPrice becomes its getMenuPrice0() and its number becomes its
        // stockNumber. This also overwrites the values just set on the fallback unit.
        for (MenuUnitVo dto : menuUnitList) {
            dto.costPrice = dto.getMenuPrice0();
            dto.number = dto.stockNumber;
        }

        return menuUnitList;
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
        // With a screen height of 1930 px the cap is 1000 px. With a 100 px item height, 10 or
        // more rows fix the height at 1000 px, while 9 rows let the list size to its content.
        int maxValidHeight = (int) (DeviceUtils.screenH / 1.93f);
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
        return R.layout.dialog_clothing_goods_stock_detail;
    }
}
