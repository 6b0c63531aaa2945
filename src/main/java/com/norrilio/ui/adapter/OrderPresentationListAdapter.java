/*
 * Shows the dishes of an order in rows built from list_item_presentation_order. Each row has a
 * picture, name, count, taste text, discounted price, struck-through original price and subtotal.
 * showGoodsImage picks between a placeholder and a remote picture. getBillItemTasteText joins the
 * taste texts of set-meal sub-items, or returns the item's own taste text when it has no
 * sub-items.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.OrderPresentationItemHolder;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * <p>描述：添加菜品展示列表适配器</p>
 */
public class OrderPresentationListAdapter extends ArrayAdapter<OrderPresentationItemHolder, BillItemVo> {

    public OrderPresentationListAdapter(Context context, List<BillItemVo> objects) {
        super(context, R.layout.list_item_presentation_order, objects);
    }

    @Override
    public OrderPresentationItemHolder buildHolder(View itemView) {
        return new OrderPresentationItemHolder(itemView);
    }

    @Override
    public void showView(int position, OrderPresentationItemHolder holder, BillItemVo billItem) {

        // The picture is set on every bind, so a reused holder never keeps another dish's image.
        showGoodsImage(holder, billItem);
        //菜品名称
        holder.mNameText.setText(billItem.MenuName);
        //数量
        holder.mCountText.setText(String.format("x%s", ParseUtils.parseDouble(billItem.AmountOrder)));
        //显示的是口味和附加项
        holder.mRemarkText.setText(getBillItemTasteText(billItem));
        //单价
        holder.mPriceText.setText(CommUtils.getBillItemDiscountPriceText(billItem));
        //原价
        holder.mSrcPriceText.setText(ParseUtils.decimal2(billItem.MenuPrice));
        // setFlags replaces all the paint's flags with strike-through and anti-alias, so the
        // original price is drawn crossed out.
        holder.mSrcPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The original price is hidden only when all three discount-related fields are zero. Any
        // non-zero discount, mantissa reduction or promotion discount shows it next to the
        // discounted price.
        if (billItem.SumForDiscount == 0 && billItem.reduceMantissa == 0 && billItem.promoteActiveDiscount == 0) {
            holder.mSrcPriceText.setVisibility(View.GONE);
        } else {
            holder.mSrcPriceText.setVisibility(View.VISIBLE);
        }
        //小计金额
        holder.mAmountText.setText(ResUtils.getString(R.string.subtotal_format, ParseUtils.decimal2(billItem.totalGoodsConsume)));
    }

    /**
     * 菜品提交时候菜品名称展示口味拼接的内容
     * 套餐点单时候的第一级口味做法展示
     *
     * @param billItem 订单的菜品
     * @return 口味做法
     */
    private String getBillItemTasteText(BillItemVo billItem) {
        // A non-empty setItemList marks a set meal, whose text is built from its sub-items instead
        // of the item itself.
        if (!CheckUtils.isEmpty(billItem.setItemList)) {
            String allName = "";
            // Sub-items whose taste text is empty are skipped, so they add no extra separators.
            for (BillItemVo billItemSec : billItem.setItemList) {
                String Other = CommUtils.getMenuTasteText2(billItemSec);
                if (!CheckUtils.isEmpty(Other)) {
                    allName += Other + "、";//各菜品间以顿号分隔
                }
            }
            // Sub-item texts "A" and "B" build "A、B、". Cutting the last character leaves "A、B". If
            // no sub-item has taste text, the result is "".
            return CheckUtils.isEmpty(allName) ? "" : allName.substring(0, allName.length() - 1);// 最后一个不展示顿号,截取字符串
        } else {
            return CommUtils.getMenuTasteText2(billItem);
        }
    }

    /**
     * 显示商品图片
     */
    private void showGoodsImage(OrderPresentationItemHolder holder, BillItemVo billItem) {
        // An empty small-picture URL falls back to the local empty-shopping image. Otherwise
        // ImageManager loads the URL into the image view.
        if (CheckUtils.isEmpty(billItem.picSmallUrl)) {
            holder.mGoodsImage.setImageResource(R.mipmap.ic_shopping_empty);
        } else {
            ImageManager.getInstance().showMenuImage2(holder.mGoodsImage, billItem.picSmallUrl);
        }
    }
}
