/*
 * Shows recharge rules as selectable name buttons and highlights the one at mSelectPosition. The
 * button text depends on giveType: FIXED shows the recharge amount and a fixed gift amount, and
 * any other type treats giveNumber as a fraction and shows it as a percentage.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.MemberRechargeRuleGiveTypeEnum;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MemberRechargeRuleGridAdapter extends ArrayAdapter<NameTextHolder, StoreMemberRechargeRule> {

    public MemberRechargeRuleGridAdapter(Context context, List<StoreMemberRechargeRule> dataList) {
        super(context, R.layout.list_item_name_button, dataList);
    }

    @Override
    public NameTextHolder buildHolder(View convertView) {
        return new NameTextHolder(convertView);
    }

    @Override
    public void showView(int position, NameTextHolder holder, StoreMemberRechargeRule item) {
        // The selected state is reset on every bind, so only the current position stays
        // highlighted in reused cells.
        holder.mNameText.setSelected(position == mSelectPosition);

        // Example of the non-fixed branch: a giveNumber of 0.05 is multiplied by 100.0, formatted
        // by ParseUtils.parseDouble and followed by "%", and that text fills the rate format.
        if (item.giveType == MemberRechargeRuleGiveTypeEnum.FIXED.getId()) {
            holder.mNameText.setText(ResUtils.getString(R.string.recharge_rule_format,
                                ParseUtils.parseDouble(item.rechargeNum),
                                ParseUtils.parseDouble(item.giveNumber)));
        } else {
            holder.mNameText.setText(ResUtils.getString(R.string.recharge_rule_rate_format,
                                ParseUtils.parseDouble(item.rechargeNum),
                                ParseUtils.parseDouble(item.giveNumber * 100.0) + "%"));
        }
    }

}
