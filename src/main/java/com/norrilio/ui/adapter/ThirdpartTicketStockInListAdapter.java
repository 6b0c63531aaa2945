/*
 * Binds goods lines from a third-party ticket into editable stock-in rows with index, codes,
 * image, name, colour and size, quantity, cost figures, editable sale and member prices, and
 * category pickers. Editability is reset per row, then locked by existing-goods,
 * existing-price-code and stock-in-success rules applied in that order. The public
 * mIsStockInSuccess flag, once set by the caller, freezes every row on its next bind.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.ThirdpartTicketGoods;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ThirdpartTicketStockInItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class ThirdpartTicketStockInListAdapter extends ArrayAdapter<ThirdpartTicketStockInItemHolder, ThirdpartTicketGoods>
{
    /**
     * When true, showView disables both category pickers and both price edits on every row, after
     * the per-item rules have run.
     */
    public boolean mIsStockInSuccess = false;


    public ThirdpartTicketStockInListAdapter(Context context, List<ThirdpartTicketGoods> goodsList)
    {
        super(context, R.layout.list_item_thirdpart_ticket_stock_in, goodsList);
    }


    @Override
    public ThirdpartTicketStockInItemHolder buildHolder(View view)
    {
        return new ThirdpartTicketStockInItemHolder(view);
    }


    @Override
    public void showView(int position, ThirdpartTicketStockInItemHolder holder, ThirdpartTicketGoods item)
    {
        holder.setCrossBg(position);
        holder.setData(item);

        // The row index is shown one-based, so position 0 shows "1".
        holder.mIndexText.setText(String.valueOf(position + 1));

        // Missing article numbers and barcodes show as "-".
        holder.mArticleNumberText.setText(ParseUtils.parseDefault(item.code, "-"));
        holder.mBarcodeText.setText(ParseUtils.parseDefault(item.barcode, "-"));

        XUtils.show(holder.mImageView, item.imgUrl);
        holder.mMenuNameText.setText(item.name);

        holder.mMenuUnitText.setText(item.color + " " + item.size);
        holder.mMenuNumberText.setText("x" + item.num);

        holder.mCostPriceText.setText(ParseUtils.parseDouble2(item.price));
        holder.mCostSubtotalText.setText(ParseUtils.parseDouble2(item.totalSmall));

        // A null or zero sale or member price leaves the edit box empty instead of showing 0.00.
        holder.mSalePriceEdit
                .setText(item.salePrice != null && item.salePrice != 0 ? ParseUtils.parseDouble2(item.salePrice) : "");
        holder.mMemberPriceEdit
                .setText(item.memberPrice != null && item.memberPrice != 0 ? ParseUtils.parseDouble2(item.memberPrice) : "");


        holder.mFirstCategoryText.setText(CheckUtils.isEmpty(item.departTypeName) ? "" : item.departTypeName);
        holder.mSecondCategoryText.setText(CheckUtils.isEmpty(item.menuTypeName) ? "" : item.menuTypeName);
        // The new-item badge shows only when the goods have no menuUnitPriceCode.
        holder.mNewImageView.setVisibility(CheckUtils.isEmpty(item.menuUnitPriceCode) ? View.VISIBLE : View.GONE);

        // Enabled state is reset to true first because rows are recycled, so a row once disabled
        // for one item would otherwise stay locked for the next.
        holder.mFirstCategoryText.setEnabled(true);
        holder.mSecondCategoryText.setEnabled(true);
        if (!CheckUtils.isEmpty(item.menuId))//已存在商品: 分类不可修改
        {
            holder.mFirstCategoryText.setEnabled(false);
            holder.mSecondCategoryText.setEnabled(false);
        }


        holder.mSalePriceEdit.setEnabled(true);
        holder.mMemberPriceEdit.setEnabled(true);
        if (!CheckUtils.isEmpty(item.menuUnitPriceCode))// 已有单位价格编码: 价格不可编辑
        {
            holder.mSalePriceEdit.setEnabled(false);
            holder.mMemberPriceEdit.setEnabled(false);
        }

        // Codes 0 and 1 let the click handling tell the first-category picker from the second. The
        // listeners are attached even when the pickers are disabled.
        setChildClick(holder.mFirstCategoryText, position, 0);
        setChildClick(holder.mSecondCategoryText, position, 1);

        // Applied last, so a successful stock-in locks all four fields regardless of what the
        // per-item checks above decided.
        if (mIsStockInSuccess)
        {
            holder.mFirstCategoryText.setEnabled(false);
            holder.mSecondCategoryText.setEnabled(false);

            holder.mSalePriceEdit.setEnabled(false);
            holder.mMemberPriceEdit.setEnabled(false);
        }
    }
}
