/*
 * Holds the views of one goods row when stocking in from a third-party ticket, and writes price
 * edits back into the bound ThirdpartTicketGoods. The constructor registers the sale price and
 * member price fields with the base class text watching. setData then points the holder at a goods
 * object. From then on, each change to either field is parsed to a double and stored on that
 * object. Edits made before setData has been called are ignored.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.entity.ThirdpartTicketGoods;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.ParseUtils;

/**
 * Article Holder for Inbound Additions
 */

public class ThirdpartTicketStockInItemHolder extends BaseHolder {
    @ViewId(R.id.mIndexText) public TextView mIndexText;
    @ViewId(R.id.mBarcodeText) public TextView mBarcodeText;
    @ViewId(R.id.mArticleNumberText) public TextView mArticleNumberText;
    @ViewId(R.id.mMenuNameText) public TextView mMenuNameText;
    @ViewId(R.id.mCostPriceText) public TextView mCostPriceText;
    @ViewId(R.id.mCostSubtotalText) public TextView mCostSubtotalText;
    @ViewId(R.id.mNewImageView) public ImageView mNewImageView;
    @ViewId(R.id.mMenuNumberText) public TextView mMenuNumberText;
    @ViewId(R.id.mMenuUnitText) public TextView mMenuUnitText;
    @ViewId(R.id.mFirstCategoryText) public TextView mFirstCategoryText;
    @ViewId(R.id.mSecondCategoryText) public TextView mSecondCategoryText;
    @ViewId(R.id.mSalePriceEdit) public EditText mSalePriceEdit;
    @ViewId(R.id.mMemberPriceEdit) public EditText mMemberPriceEdit;
    @ViewId(R.id.mImageView) public ImageView mImageView;
    /**
     * Goods object that the price edits write into. Each setData call replaces it, so a reused
     * holder updates only the row it currently shows.
     */
    private ThirdpartTicketGoods mData;

    public ThirdpartTicketStockInItemHolder(View itemView) {
        super(itemView);
        setTextWatcher(mSalePriceEdit);
        setTextWatcher(mMemberPriceEdit);
    }

    public void setData(ThirdpartTicketGoods data) {
        mData = data;
    }

    @Override
    protected void doAfterTextChanged(EditText editText, String value) {
        // Edits that arrive before any goods object is bound are dropped instead of dereferencing
        // null.
        if (mData == null) {
            return;
        }

        // Compares by reference to tell which of the two watched fields changed. Text from any
        // other EditText is ignored.
        if (editText == mSalePriceEdit) {
            mData.salePrice = ParseUtils.parseDouble(value);
        }
        else if (editText == mMemberPriceEdit) {
            mData.memberPrice = ParseUtils.parseDouble(value);
        }
    }

}
