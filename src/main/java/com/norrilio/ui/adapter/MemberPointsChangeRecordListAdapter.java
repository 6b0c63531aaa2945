/*
 * Binds member points change records into rows: time, store name, type, signed change and points
 * after the change. getPointsText adds the sign, and getTypeText returns the stored type string.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMemberPointsChangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberPointsChangeRecordItemHolder;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MemberPointsChangeRecordListAdapter extends ArrayAdapter<MemberPointsChangeRecordItemHolder, StoreMemberPointsChangeRecord> {

    public MemberPointsChangeRecordListAdapter(Context context, List<StoreMemberPointsChangeRecord> obj) {
        super(context, R.layout.list_item_member_points_change_record, obj);
    }


    @Override
    public MemberPointsChangeRecordItemHolder buildHolder(View view) {
        return new MemberPointsChangeRecordItemHolder(view);
    }

    @Override
    public void showView(int position, MemberPointsChangeRecordItemHolder holder, StoreMemberPointsChangeRecord item) {
        holder.setCrossBg(position);

        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(item.createTime));
        holder.mStoreNameText.setText(item.storeName);
        holder.mTypeText.setText(getTypeText(item));
        holder.mPointsText.setText(getPointsText(item));
        holder.mLastPointsText.setText(String.valueOf(item.changeAfterPoints));
        holder.mRemarkText.setText(item.remark);
    }

    private String getPointsText(StoreMemberPointsChangeRecord item) {
        // Only positive changes get an explicit "+". Negatives keep the "-" from String.valueOf,
        // and zero shows "0" with no sign. For example, 20 gives "+20" and -5 gives "-5".
        if(item.changePoints > 0) {
            return "+" + item.changePoints;
        } else {
            return String.valueOf(item.changePoints);
        }
    }

    private String getTypeText(StoreMemberPointsChangeRecord item) {
        // item.type is returned unchanged, with no lookup or translation.
        return item.type;
    }
}
