/*
 * Binds StoreAccount items into list rows. showView writes the name, ID, credit limit, available
 * limit and balance, with money formatted by ParseUtils.decimal2, and registers three child
 * clicks.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainOnAccountItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MainOnAccountListAdapter extends ArrayAdapter<MainOnAccountItemHolder, StoreAccount> {

    public MainOnAccountListAdapter(Context context, List<StoreAccount> objects) {
        super(context, R.layout.list_item_main_on_account, objects);
    }

    @Override
    public MainOnAccountItemHolder buildHolder(View view) {
        return new MainOnAccountItemHolder(view);
    }

    @Override
    public void showView(int position, MainOnAccountItemHolder holder, StoreAccount item) {

        holder.setCrossBg(position);

        holder.mNameText.setText(item.AccountName);
        // The mobile text view is filled from AccountID, not from a phone field.
        holder.mMobileText.setText(item.AccountID);
        holder.mCreditLimitText.setText(ParseUtils.decimal2(item.CreditLimit));
        holder.mAvailableAmountText.setText(ParseUtils.decimal2(item.getAvailableLimit()));
        holder.mOnAccountAmountText.setText(ParseUtils.decimal2(item.Balance));
        // An empty remark is shown as "-" so the cell is never blank.
        holder.mRemarkText.setText(CheckUtils.isEmpty(item.Remark) ? "-" : item.Remark);

        // Indices 0, 1 and 2 identify the balance text, the repayment button and the repayment
        // record text for the click handler.
        setChildClick(holder.mOnAccountAmountText, position, 0);
        setChildClick(holder.mRepaymentButton, position, 1);
        setChildClick(holder.mRepaymentRecordText, position, 2);
    }
}
