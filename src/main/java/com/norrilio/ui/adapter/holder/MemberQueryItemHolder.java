/*
 * Holds the views of one member query result: a member picture, name, level label, credits, growth
 * value, mobile and balance. The picture is an ImageView and the rest are text views, all bound by
 * @ViewId. The class keeps no state, so callers fill every view.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MemberQueryItemHolder extends BaseHolder {
   @ViewId(R.id.mMemberPictureImage)
   public ImageView mMemberPictureImage;    //会员照片
   @ViewId(R.id.mMemberName)
   public TextView mMemberName;   //name
   @ViewId(R.id.mMemberLabel)
   public TextView mMemberLabel;   //level
   @ViewId(R.id.mMyCredits)
   public TextView mMyCredits;
   @ViewId(R.id.mMyGrowthValue)
   public TextView mMyGrowthValue;
   @ViewId(R.id.mMobile)
   public TextView mMobile;
   @ViewId(R.id.mBalance)
   public TextView mBalance;   //余额


    public MemberQueryItemHolder(View convertView) {
        super(convertView);
    }
}
