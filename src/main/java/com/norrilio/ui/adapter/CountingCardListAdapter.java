/*
 * Binds issued counting cards to table rows with alternating backgrounds. Each row shows creation
 * time, card number and name, total and remaining use, validity date, member and store. The total
 * column depends on the card's useType and is worked out in getTotalCountText. Two children are
 * clickable: the menu button and the remaining-count text.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CountingCardItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CountingCardListAdapter extends ArrayAdapter<CountingCardItemHolder, CountingCard> {

    public CountingCardListAdapter(Context context, List<CountingCard> datas) {
        super(context, R.layout.list_item_counting_card, datas);
    }

    @Override
    public CountingCardItemHolder buildHolder(View convertView) {
        return new CountingCardItemHolder(convertView);
    }

    @Override
    public void showView(int position, CountingCardItemHolder holder, CountingCard item) {
        holder.setCrossBg(position);

        holder.mTimeText.setText(TimeUtils.getNoYearSec(item.createTime));
        holder.mCardIdText.setText(item.cardNo);
        holder.mCardNameText.setText(item.cardName);
        holder.mTotalCountText.setText(getTotalCountText(item));
        holder.mRemainingCountText.setText(CommUtils.getRemainingCountText(item));
        holder.mValidityPeriodText.setText(TimeUtils.getDateString(item.expireDate));
        // An empty member name shows a dash, so the column is never blank.
        holder.mMemberText.setText(CheckUtils.isEmpty(item.memberName) ? "-" : item.memberName);
        holder.mStoreNameText.setText(item.storeName);

        // Index 0 is the menu button and index 1 is the remaining-count text, both registered with
        // the row position.
        setChildClick(holder.mMenuButton, position, 0);
        setChildClick(holder.mRemainingCountText, position, 1);
    }

    /**
     * useType 3 shows the unlimited-times label, and useType 5 shows getTotalMoney in money
     * format. Every other type shows totalTimes; for example, useType 1 with totalTimes 10 reads
     * 10.
     */
    private String getTotalCountText(CountingCard item) {
        String totalText;
        if (item.useType == 3) {
            totalText = ResUtils.getString(R.string.unlimited_times);
        } else if (item.useType == 5) {
            totalText = ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(item.getTotalMoney()));
        } else {
            totalText = String.valueOf(item.totalTimes);
        }
        return totalText;
    }

}
