/*
 * Binds credit account search results with alternating row backgrounds. Each row shows the account
 * name, AccountID, credit limit, available limit and balance, with money formatted to two
 * decimals.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CheckoutOnAccountSearchItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 功 能：赊账搜索适配器
 *
 */
public class CheckoutOnAccountSearchListAdapter extends ArrayAdapter<CheckoutOnAccountSearchItemHolder, StoreAccount> {

    public CheckoutOnAccountSearchListAdapter(Context context, List<StoreAccount> listData) {
        super(context, R.layout.list_item_checkout_on_account_search, listData);
    }

    @Override
    public CheckoutOnAccountSearchItemHolder buildHolder(View view) {
        return new CheckoutOnAccountSearchItemHolder(view);
    }

    @Override
    public void showView(final int position, final CheckoutOnAccountSearchItemHolder holder, final StoreAccount item) {
        holder.setCrossBg(position);

        holder.mNameText.setText(item.AccountName);
        // The AccountID value is what fills the mobile text view.
        holder.mMobileText.setText(item.AccountID);
        holder.mCreditLimitText.setText(ParseUtils.decimal2(item.CreditLimit));
        // The balance view shows getAvailableLimit(), while the raw Balance field goes to the
        // amount view.
        holder.mBalanceText.setText(ParseUtils.decimal2(item.getAvailableLimit()));
        holder.mAmountText.setText(ParseUtils.decimal2(item.Balance));
    }
}
