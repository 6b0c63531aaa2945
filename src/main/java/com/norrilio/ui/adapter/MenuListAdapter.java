/*
 * Binds each MenuVo into a MenuItemHolder row of a goods list. showView hides the row body for a
 * placeholder entry whose MenuID is "0". For other items it fills the name with the search match
 * highlighted, a price and unit line, stock, sales, a limited-sale remaining count and status
 * badges. The setters change fields that the next showView reads, so callers set them before the
 * list is refreshed. Per-item stock visibility comes from isShowStock, which in show-all mode also
 * reads the item's category attribute JSON.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MenuSortTypeEnum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TextViewUtils;

import java.util.List;

public class MenuListAdapter extends ArrayAdapter<MenuItemHolder, MenuVo> {
    /**
     * True when the cached menu sort type is sales descending; this is evaluated once per adapter
     * instance, and setIsFreshArea may later clear it.
     */
    protected boolean mIsShowSales = CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId();
    protected String mSearchText;// 搜索内容
    /**
     * Read from StoreCache once per adapter; when true, showView skips the sold-out badge for
     * items flagged isSaleOut.
     */
    protected boolean mIsTableBusinessType = StoreCache.isTableBusinessType();// 是否餐饮类型
    protected boolean mIsShowStock;// 是否显示库存
    protected boolean mIsFreshArea;// 是否为生鲜区域

    public MenuListAdapter(Context context, List<MenuVo> data) {
        this(context, R.layout.list_item_menu, data);
    }

    public MenuListAdapter(Context context, int resource, List<MenuVo> data) {
        super(context, resource, data);
    }

    @Override
    public MenuItemHolder buildHolder(View view) {
        return new MenuItemHolder(view);
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void setShowStock(boolean isShowStock) {
        mIsShowStock = isShowStock;
    }

    /**
     * Turning fresh area on clears both the stock and sales flags; turning it off restores
     * neither, so stock stays off until setShowStock is called again.
     */
    public void setIsFreshArea(boolean isFreshArea) {
        mIsFreshArea = isFreshArea;
        // 生鲜区域
        mIsShowStock = mIsFreshArea ? false : mIsShowStock;
        mIsShowSales = mIsFreshArea ? false : mIsShowSales;
    }

    /**
     * 为 true 时按分类属性配置决定是否显示库存
     */
    protected boolean mIsShowAll;

    public void setIsShowAll(boolean showAll) {
        mIsShowAll = showAll;
    }

    @Override
    public void showView(final int position, final MenuItemHolder viewHolder, final MenuVo item) {
        // Derived once and reused by several visibility rules below; a null remainNumber means no
        // remaining count is shown.
        boolean isShowStock = isShowStock(item);
        // An item with MenuID "0" is a placeholder that shows only the add button; its content is
        // hidden and binding stops before any text is set.
        boolean isCreate = CheckUtils.isEquals(item.MenuID, "0");
        Double remainNumber = getMenuSalesLimitPlanRemainNumber(item);

        viewHolder.mGoodsContentLayout.setVisibility(isCreate ? View.INVISIBLE : View.VISIBLE);
        viewHolder.mAddButton.setVisibility(isCreate ? View.VISIBLE : View.GONE);
        // Badges are reset first because holders are recycled; the later steps re-show only what
        // applies to this item.
        viewHolder.mSelectImage.setVisibility(View.GONE);

        viewHolder.mPromoteSecondDiscountImage.setVisibility(View.GONE);
        viewHolder.mPromoteSecondReduceImage.setVisibility(View.GONE);
        viewHolder.mPromoteBuyGiftImage.setVisibility(View.GONE);
        viewHolder.mDropDownImage.setVisibility(View.GONE);
        viewHolder.mChainGoodsImage.setVisibility(View.GONE);
        if (isCreate) {
            viewHolder.mStockLayout.setVisibility(mIsShowSales ? View.GONE : View.GONE);
        } else {
            // 展示销量, 判断库存, 判断限量售卖剩余
            viewHolder.mStockLayout.setVisibility((mIsShowSales || isShowStock || remainNumber != null) ? View.VISIBLE : View.GONE);
        }
        if (isCreate) {
            return;
        }
        setNameText(viewHolder.mNameText, item);
        viewHolder.mUnitText.setTextColor(getContext().getResources().getColor(R.color.txt_gray2));

        // Business type 101 shows just MenuPrice1 through price_format and ignores units and the
        // unit list.
        if (StoreCache.getBusinessType() == 101) {
            viewHolder.mUnitText.setText(getClothingSkuText(item));
        } else {
            viewHolder.mUnitText.setText(getSkuText(item));
        }

        // Set goods never show a stock count; if the stock layout was visible only for stock, it
        // becomes INVISIBLE, keeping its space but showing nothing.
        if (CommUtils.isSetGoods(item)) {
            viewHolder.mSaleLimitNumberText.setVisibility(View.GONE);
            if (!mIsShowSales && isShowStock && remainNumber == null) {
                viewHolder.mStockLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // Stock is summed by CommUtils; below 5 it is drawn red, so 4.5 is red and 5 is gray.
            double stockNumber = CommUtils.getTotalStockNumber(item);
            viewHolder.mSaleLimitNumberText.setText(ResUtils.getString(R.string.stock_format, ParseUtils.parseDouble(stockNumber)));
            viewHolder.mSaleLimitNumberText.setVisibility(isShowStock ? View.VISIBLE : View.GONE);
            int fixTextColorId = stockNumber < 5 ? R.color.comm_red : R.color.txt_gray2;
            viewHolder.mSaleLimitNumberText.setTextColor(getContext().getResources().getColor(fixTextColorId));
        }
        viewHolder.mSalesText.setVisibility(mIsShowSales ? View.VISIBLE : View.GONE);
        viewHolder.mSalesText.setText(ResUtils.getString(R.string.sales_format, ParseUtils.parseDouble(item.sales)));

        // An off-shelf item (isDeleted 2) takes precedence over sold out, so only one badge image
        // is shown.
        if (item.isDeleted == 2) {// 下架
            viewHolder.mDropDownImage.setVisibility(View.VISIBLE);
            viewHolder.mDropDownImage.setImageResource(R.mipmap.ic_drop_down);
        } else if (item.isSaleOut == 1 && !mIsTableBusinessType) {// 售罄
            viewHolder.mDropDownImage.setVisibility(View.VISIBLE);
            viewHolder.mDropDownImage.setImageResource(R.mipmap.ic_sale_out);
        } else {
            viewHolder.mMenuStateText.setVisibility(View.GONE);
            viewHolder.mDropDownImage.setVisibility(View.GONE);
        }
        // Select mode hides the stock and sales area whatever was decided above, and the check
        // image mirrors item.isSelect.
        if (mIsSelectModel) {// 选择模式
            viewHolder.mStockLayout.setVisibility(View.GONE);
            viewHolder.mSelectImage.setVisibility(View.VISIBLE);
            viewHolder.mSelectImage.setSelected(item.isSelect);
        } else {
            viewHolder.mSelectImage.setVisibility(View.GONE);
        }

        updatePromoteDiscountView(viewHolder, item);
        // The chain badge is shown only when syncState equals "SYNC".
        viewHolder.mChainGoodsImage.setVisibility(CheckUtils.isEquals(item.syncState, "SYNC") ? View.VISIBLE : View.GONE);
        // A remaining limited-sale count replaces the sales text, even when sales display is on.
        if (remainNumber != null) {
            viewHolder.mSalesText.setVisibility(View.GONE);
            viewHolder.mRemainNumberText.setVisibility(View.VISIBLE);
            viewHolder.mRemainNumberText.setText(ResUtils.getString(R.string.can_sales_number_fmt, ParseUtils.parseDouble(remainNumber)));
        } else {
            viewHolder.mRemainNumberText.setVisibility(View.GONE);
        }

        // A remaining count of 0 forces the sold-out badge, overriding the off-shelf image or the
        // hidden badge set above.
        if (remainNumber != null && remainNumber == 0) {
            viewHolder.mDropDownImage.setVisibility(View.VISIBLE);
            viewHolder.mDropDownImage.setImageResource(R.mipmap.ic_sale_out);
        }
        // The selected highlight follows item.isSelect in both normal and select mode.
        if (item.isSelect) {
            viewHolder.mSelectedImage.setVisibility(View.VISIBLE);
            viewHolder.mSelectedBgView.setVisibility(View.VISIBLE);
            viewHolder.mSelectedBgView.setSelected(true);
        } else {
            viewHolder.mSelectedImage.setVisibility(View.GONE);
            viewHolder.mSelectedBgView.setVisibility(View.GONE);
            viewHolder.mSelectedBgView.setSelected(false);
        }
    }

    /**
     * Set goods never show promotion badges; otherwise discount type 3, discount type 4 and
     * buy-gift type 5 each toggle their own image.
     */
    private void updatePromoteDiscountView(MenuItemHolder viewHolder, MenuVo item) {
        // 商品二次优惠促销
        if (CommUtils.isSetGoods(item)) {
            viewHolder.mPromoteSecondDiscountImage.setVisibility(View.GONE);
            viewHolder.mPromoteSecondReduceImage.setVisibility(View.GONE);
            viewHolder.mPromoteBuyGiftImage.setVisibility(View.GONE);
        } else {
            viewHolder.mPromoteSecondDiscountImage.setVisibility(item.promoteSecondDiscountType == 3 ? View.VISIBLE : View.GONE);
            viewHolder.mPromoteSecondReduceImage.setVisibility(item.promoteSecondDiscountType == 4 ? View.VISIBLE : View.GONE);
            viewHolder.mPromoteBuyGiftImage.setVisibility(item.promoteBuyGiftType == 5 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置名称文本
     */
    protected void setNameText(TextView nameText, MenuVo item) {
        // With empty search text the plain name is shown. Otherwise the match is looked up in
        // ToSpell first and then in MenuName, and either index is used as a position in MenuName.
        // ToSpell is searched only when it has one letter per character of MenuName.
        if (CheckUtils.isOrEmpty(mSearchText)) {
            nameText.setText(item.MenuName);
            return;
        }

        int index = -1;
        // The equal-length check lets a ToSpell index serve as a MenuName position; for a
        // 3-character name with ToSpell "abc", searching "bc" highlights characters 1 to 3.
        if (!CheckUtils.isEmpty(item.ToSpell) && item.MenuName != null && item.ToSpell.length() == item.MenuName.length()) {
            index = item.ToSpell.indexOf(mSearchText);
        }
        if (index == -1 && !CheckUtils.isEmpty(item.MenuName)) {
            index = item.MenuName.indexOf(mSearchText);
        }
        if (index != -1) {
            int start = index;
            // End is exclusive; it never passes the name length because the matched string is
            // either MenuName or a ToSpell of the same length.
            int end = start + mSearchText.length();
            CharSequence menuNameString = TextViewUtils.buildSpannableString(item.MenuName, start, end, nameText.getContext().getResources().getColor(R.color.comm_orange));
            nameText.setText(menuNameString);
        } else {
            nameText.setText(item.MenuName);
        }
    }

    /**
     * With no unit list, MenuPrice1 and MenuUnit are used; with one unit, that unit's price and
     * name; with several, money_format2 on the first unit's price. A default unit shows only the
     * amount, and weight goods show the WeightUnitEnum display name.
     */
    protected String getSkuText(MenuVo item) {
        String skuText = null;
        if (CheckUtils.isEmpty(item.menuUnitList)) {
            double price = item.MenuPrice1;
            if (CommUtils.isDefaultMenuUnit(item.MenuUnit)) {
                skuText = ResUtils.getString(R.string.money_format, ParseUtils.decimal2(price));
            } else {
                if (CheckUtils.isOrEquals(item.goodsType, "weight")) {
                    String unitText = WeightUnitEnum.getDisplayNameById(item.MenuUnit);
                    skuText = ResUtils.getString(R.string.money_unit_format, ParseUtils.decimal2(item.MenuPrice1), unitText);
                } else {
                    skuText = ResUtils.getString(R.string.money_unit_format, ParseUtils.decimal2(price), CommUtils.getMenuUnitName2(item));
                }
            }
        } else if (item.menuUnitList.size() == 1) {
            final MenuUnitVo unitVo = item.menuUnitList.get(0);
            double price = unitVo.MenuPrice1;
            if (CommUtils.isDefaultMenuUnit(unitVo.MenuUnit)) {
                skuText = ResUtils.getString(R.string.money_format, ParseUtils.decimal2(price));
            } else {
                skuText = ResUtils.getString(R.string.money_unit_format, ParseUtils.decimal2(price), unitVo.MenuUnit);
            }
        } else {
            skuText = ResUtils.getString(R.string.money_format2, ParseUtils.decimal2(item.menuUnitList.get(0).MenuPrice1));
        }
        return skuText;
    }

    protected String getClothingSkuText(MenuVo item) {
        double price = item.MenuPrice1;
        return ResUtils.getString(R.string.price_format, ParseUtils.decimal2(price));
    }

    /**
     * In show-all mode stock shows only when the global flag is on and the parsed category config
     * exists with enableStock; a null parse result hides stock.
     */
    protected boolean isShowStock(MenuVo item) {
        if (mIsShowAll) {
            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(item.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
            return mIsShowStock && attributeConfig != null && attributeConfig.enableStock;
        }
        return mIsShowStock;
    }

    /**
     * Protected so subclasses can supply another remaining count; showView treats null as nothing
     * to display.
     */
    protected Double getMenuSalesLimitPlanRemainNumber(MenuVo item) {
        return CommUtils.getMenuSalesLimitPlanRemainNumber(item);
    }

}
