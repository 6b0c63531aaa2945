/*
 * Shows payment subjects as grid cells with an icon and a name, in one of two selection modes. In
 * multi-select mode each item's own isSelect flag decides the highlight; otherwise only the cell
 * at the base adapter's mSelectPosition is highlighted.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberRechargePaymentItemHolder;
import com.norrilio.ui.entity.SubjectVo;

import java.util.List;

public class MemberRechargePaymentGridAdapter extends ArrayAdapter<MemberRechargePaymentItemHolder, SubjectVo> {

    /**
     * Defaults to false, which means single-select by position.
     */
    private boolean mIsMultiSelect;

    public MemberRechargePaymentGridAdapter(Context context, List<SubjectVo> dataList) {
        super(context, R.layout.list_item_recharge_payment, dataList);
    }

    public void setIsMultiSelect(boolean isMultiSelect) {
        this.mIsMultiSelect = isMultiSelect;
    }

    @Override
    public MemberRechargePaymentItemHolder buildHolder(View convertView) {
        return new MemberRechargePaymentItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberRechargePaymentItemHolder holder, SubjectVo item) {
        // In multi-select mode mSelectPosition is ignored; in single-select mode item.isSelect is
        // ignored.
        if (mIsMultiSelect) {
            holder.setSelected(item.isSelect);
        } else {
            holder.setSelected(position == mSelectPosition);
        }

        // An iconResId of 0 or below falls back to the custom-subject icon.
        holder.mImageView.setImageResource(item.iconResId > 0 ? item.iconResId : R.mipmap.ic_subject_custom);
        holder.mTextView.setText(item.SubjectName);
    }
}
