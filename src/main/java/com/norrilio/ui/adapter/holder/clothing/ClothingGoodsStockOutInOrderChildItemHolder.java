/*
 * Plain row holder exposing a name and a quantity TextView for the nested child list of a stock
 * in/out order row; it adds nothing to BaseHolder.
 */
package com.norrilio.ui.adapter.holder.clothing;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ClothingGoodsStockOutInOrderChildItemHolder extends BaseHolder {

	@ViewId(R.id.mNameText)
	public TextView mNameText;
	@ViewId(R.id.mQuantityText)
	public TextView mQuantityText;

	public ClothingGoodsStockOutInOrderChildItemHolder(View itemView) {
		super(itemView);
	}

}
