/*
 * Lists counting card configurations, one selectable row per config, with the card name and a
 * price formatted to two decimals. An id of zero turns the row into an add entry. For a branch
 * store of a chain, each real config also shows a label telling whether it belongs to this store
 * or to the chain.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CountingCardConfigItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class CountingCardConfigListAdapter extends ArrayAdapter<CountingCardConfigItemHolder, CountingCardConfig>{

	public CountingCardConfigListAdapter(Context context, List<CountingCardConfig> datas) {
		super(context, R.layout.list_item_counting_card_config, datas);
	}

	@Override
	public CountingCardConfigItemHolder buildHolder(View convertView) {
		return new CountingCardConfigItemHolder(convertView);
	}

	@Override
	public void showView(int position, CountingCardConfigItemHolder holder, CountingCardConfig item) {
		// An id of 0 selects the add view; the chain label further down also requires a positive
		// id.
		holder.showAddView(item.id == 0);
		
		holder.setSelected(position == mSelectPosition);
		// The row and both texts all take the selected state, so their selected styling stays in
		// step.
		holder.mNameText.setSelected(position == mSelectPosition);
		holder.mPriceText.setSelected(position == mSelectPosition);
		
		holder.mNameText.setText(item.cardName);
		holder.mPriceText.setText(ResUtils.getString(R.string.price_format, ParseUtils.decimal2(item.totalAmount)));
		
		// Reset to GONE first because views are recycled; otherwise a label from an earlier chain
		// row would persist.
		holder.mChainText.setVisibility(View.GONE);
		if (item.id > 0 && StoreCache.isChainBranchStore()) { //连锁分店才有本店，连锁原点
			holder.mChainText.setVisibility(View.VISIBLE);
			// A storeId equal to the current store id picks the current-store label; any other
			// store id shows the chain label.
			holder.mChainText.setText(item.storeId == StoreCache.getStoreId() ? R.string.current_store : R.string.chain);
		}
	}

}
