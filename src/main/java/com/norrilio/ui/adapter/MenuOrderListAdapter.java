/*
 * Binds ordered bill items into rows of the current order list. showView marks the selected row
 * and opens its operate area, numbers names in reverse order, and fills taste, quantity,
 * discounted and struck-through original prices and the subtotal. For counting-card items it shows
 * usage text instead, and it passes each item's setItemList to the row's nested set adapter. Child
 * clicks use ids 0 for the discount button, 1 for taste and 2 for the whole row. Quantity changes
 * and set-item clicks go to the listeners registered through the setters, with the row position
 * captured at bind time.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuOrderItemHolder;
import com.norrilio.ui.listener.OnSetBillItemChildClickListener;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuOrderListAdapter extends ArrayAdapter<MenuOrderItemHolder, BillItemVo> {

    /**
     * When false, the discount button is hidden on every row; it starts true.
     */
    private boolean mShowDiscountButton = true;

    private QuantityOperateView.OnQuantityPositionListener mQuantityPositionListener;
    private OnSetBillItemChildClickListener mSetBillItemChildClickListener;

    public MenuOrderListAdapter(Context context, List<BillItemVo> data) {
        super(context, R.layout.list_item_menu_order, data);
    }

    @Override
    public MenuOrderItemHolder buildHolder(View view) {
        return new MenuOrderItemHolder(view);
    }

    public void showDiscountButton(boolean showButton) {
        mShowDiscountButton = showButton;
    }

    @Override
    public void showView(final int position, final MenuOrderItemHolder viewHolder, final BillItemVo item) {
        // mSelectPosition is held by the base adapter; only the row at that position is
        // highlighted and shows its operate controls.
        viewHolder.setSelected(mSelectPosition == position);
        viewHolder.mOperateLayout.setVisibility(mSelectPosition == position ? View.VISIBLE : View.GONE);
        setNameText(viewHolder.mNameText, item, position);

        // 口味折扣
        viewHolder.mTasteText.setText(CommUtils.getMenuTasteText2(item));
        viewHolder.mAmountText.setText("x" + ParseUtils.parseDouble(item.AmountOrder));
        viewHolder.mDiscountPriceText.setText(CommUtils.getBillItemDiscountPriceText(item));
        viewHolder.mSrcPriceText.setText(ParseUtils.decimal2(item.MenuPrice));
        // setFlags replaces every paint flag, so anti-aliasing is set again alongside the
        // strike-through.
        viewHolder.mSrcPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The original price shows only when a discount sum, mantissa reduction or promotion
        // discount is nonzero.
        viewHolder.mSrcPriceText.setVisibility((item.SumForDiscount == 0 && item.reduceMantissa == 0 && item.promoteActiveDiscount == 0) ? View.GONE : View.VISIBLE);

        // 小计
        viewHolder.mConsumeText.setText(ResUtils.getString(R.string.subtotal_format, ParseUtils.decimal2(item.totalGoodsConsume)));
        // The subtotal shows only when quantity differs from 1: x2 shows it, x1 hides it.
        viewHolder.mConsumeText.setVisibility(item.AmountOrder != 1 ? View.VISIBLE : View.GONE);

        // 计次卡小计
        if (CheckUtils.isEquals(item.goodsType, "countingCard")) {
            // Counting-card items swap the price and subtotal for the usage text and pass false to
            // the nested set adapter, while other items pass true.
            viewHolder.mDiscountPriceText.setVisibility(View.GONE);
            viewHolder.mConsumeText.setVisibility(View.GONE);
            viewHolder.mCountingCardConsumeText.setVisibility(View.VISIBLE);
            viewHolder.mCountingCardConsumeText.setText(getCountingCardConsumeText(item));
            viewHolder.notifyMenuOrderSetListAdapter(item.setItemList, false);
        } else {
            viewHolder.mDiscountPriceText.setVisibility(View.VISIBLE);
            viewHolder.mCountingCardConsumeText.setVisibility(View.GONE);
            viewHolder.notifyMenuOrderSetListAdapter(item.setItemList, true);
        }

        // 按钮操作
        viewHolder.mQuantityOperateView.setQuantity(item.AmountOrder);
        // The taste button is hidden when MenuSetType is 1.
        viewHolder.mTasteButton.setVisibility(item.MenuSetType != 1 ? View.VISIBLE : View.GONE);
        // 设置折扣
        setChildClick(viewHolder.mGoodsMenuButton, position, 0);
        // 口味
        setChildClick(viewHolder.mTasteButton, position, 1);
        // 点击条目
        setChildClick(viewHolder.itemView, position, 2);
        // The listener is replaced on every bind so the captured position matches the row now
        // shown; the amount label is updated before the outer listener is told.
        viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isChangeValue) {
                viewHolder.mAmountText.setText("x" + ParseUtils.parseDouble(quantity));
                if (mQuantityPositionListener != null) {
                    mQuantityPositionListener.OnOrderQuantityPosition(view, quantity, position, isChangeValue);
                }
            }
        });
        // Set-item clicks report the outer row position, the child position and the child item
        // from the nested adapter.
        viewHolder.mMenuOrderSetListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int childPosition, int childId) {
                if (mSetBillItemChildClickListener != null) {
                    mSetBillItemChildClickListener.onSetBillItemChildClick(position, childPosition, viewHolder.mMenuOrderSetListAdapter.getItem(childPosition));
                }
            }
        });
        // 更新促销信息
        updateDiscountView(viewHolder, item);
    }

    /**
     * Type 3 appends the unlimited name. Type 5 treats countingCardUseCount as cents, so 1250 is
     * passed as 12.5 to money_format. Other types append the raw use count.
     */
    private String getCountingCardConsumeText(BillItemVo item) {
        String consumeText = ResUtils.getString(R.string.current_consumption_index);
        if (item.countingCardType == 3) {// 无限使用
            consumeText += CountingCardTypeEnum.UNLIMITED.getName();
        } else if (item.countingCardType == 5) {// 储值金消次卡
            consumeText += ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(item.countingCardUseCount / 100d));
        } else {
            consumeText += ResUtils.getString(R.string.count_format, item.countingCardUseCount);
        }
        return consumeText;
    }

    /**
     * Promotion types 3, 4 and 5 hide both the quantity control and the discount button. Otherwise
     * quantity is shown, and the discount button only when enabled and the item is not a counting
     * card.
     */
    private void updateDiscountView(MenuOrderItemHolder viewHolder, BillItemVo item) {
        if (item.promoteDiscountType == 3) {// 折扣促销
            viewHolder.mQuantityOperateView.setVisibility(View.GONE);
            viewHolder.mGoodsMenuButton.setVisibility(View.GONE);
        } else if (item.promoteDiscountType == 4) {// 立减
            viewHolder.mQuantityOperateView.setVisibility(View.GONE);
            viewHolder.mGoodsMenuButton.setVisibility(View.GONE);
        } else if (item.promoteDiscountType == 5) {// 买赠
            viewHolder.mQuantityOperateView.setVisibility(View.GONE);
            viewHolder.mGoodsMenuButton.setVisibility(View.GONE);
        } else {
            viewHolder.mQuantityOperateView.setVisibility(View.VISIBLE);
            viewHolder.mGoodsMenuButton.setVisibility(mShowDiscountButton && !isCountingCard(item) ? View.VISIBLE : View.GONE);
        }
    }

    private void setNameText(TextView nameText, BillItemVo item, int position) {
        // Numbers count down from the top: with 3 rows, position 0 gets 3 and position 2 gets 1.
        int indexNumber = getCount() - position;
        nameText.setText(indexNumber + "." + item.MenuName);
        // The counting-card icon wins over promotion icons, and the last branch clears the
        // drawable left by a recycled row.
        if (!CheckUtils.isEmpty(item.countingCardId)) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_counting_card, 0);
        } else if (item.promoteDiscountType == 3) {// 折扣促销
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_promote_discount, 0);
        } else if (item.promoteDiscountType == 4) {// 立减
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_promote_discount, 0);
        } else if (item.promoteDiscountType == 5) {// 买赠
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_promote_gift, 0);
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    private boolean isCountingCard(BillItemVo item) {
        return !CheckUtils.isEmpty(item.countingCardId);
    }

    /**
     * Keeps the listener in this class without calling the base setter; the quantity callback in
     * showView reads it.
     */
    @Override
    public void setOnQuantityPositionListener(QuantityOperateView.OnQuantityPositionListener listener) {
        this.mQuantityPositionListener = listener;
    }

    public void setOnSetBillItemChildClickListener(OnSetBillItemChildClickListener listener) {
        this.mSetBillItemChildClickListener = listener;
    }

}
