/*
 * Binds payment subjects into rows built from list_item_payment_setting. Each row has a title, an
 * enable switch and a hint line. The switch is hidden for the cash subject. The hint text can end
 * with a colored, clickable "stress" segment whose click goes to the base class's child-click
 * handling as child 0. Each bind hands the row's record and the checked-change listener to the
 * holder.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PaymentSettingItemHolder;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * <p>描述：结算方式设置列表适配器</p>
 */
public class PaymentSettingListAdapter extends ArrayAdapter<PaymentSettingItemHolder, SubjectVo> {

    /**
     * A callback type carrying the subject, the switch and its new checked state. The adapter only
     * hands it to holders and never calls it itself.
     */
    public interface OnCheckedChangeListener {
        void OnCheckedChange(SubjectVo billItem, CompoundButton button, boolean ischeck);
    }

    /**
     * This may be null. It is copied into each holder only when that row is bound, so rows bound
     * before setOnCheckedChangeListener keep the old value until they are bound again.
     */
    private OnCheckedChangeListener mListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mListener = listener;
    }

    public PaymentSettingListAdapter(Context context, List<SubjectVo> objects) {
        super(context, R.layout.list_item_payment_setting, objects);
    }

    @Override
    public PaymentSettingItemHolder buildHolder(View itemView) {
        return new PaymentSettingItemHolder(itemView);
    }

    @Override
    public void showView(int position, PaymentSettingItemHolder holder, SubjectVo data) {
        // The holder receives the record and the listener again on every bind, so a reused holder
        // always refers to the subject it currently shows.
        holder.mData = data;
        holder.mChangeListener = mListener;

        holder.mTitleText.setText(data.SubjectName);
        // isEnable goes through BooleanEnum.toBoolean before ViewUtils sets the switch.
        ViewUtils.setSwitchChecked(holder.mSwitch, BooleanEnum.toBoolean(data.isEnable));
        //现金不能关闭
        holder.mSwitch.setVisibility(CheckUtils.isEquals(data.SubjectID, MSubjectEnum.CASH.getId()) ? View.GONE : View.VISIBLE);

        // Visibility depends only on hint. When hint is empty the line is hidden even if stress
        // holds text.
        holder.mHintText.setVisibility(CheckUtils.isEmpty(data.hint) ? View.GONE : View.VISIBLE);
        // Clicks on the stress segment go to a ChildClickListener built with this row's position
        // and child id 0. The link color is colorPrimary.
        setTextClick(holder.mHintText, data.hint, data.stress, getContext().getResources().getColor(R.color.colorPrimary), new ChildClickListener(position, 0));
    }

    /**
     * 点击标题文字
     *
     * @param openingTimeHint   提示文字
     * @param clickTextColor    可点击文字的颜色
     * @param listener          可点击文字的点击事件
     */
    private void setTextClick(TextView view, String openingTimeHint, String clickText, int clickTextColor, final View.OnClickListener listener) {
        LogUtils.d("clickText:" + clickText);
        // Without stress text the view shows only the hint, with no span and no movement method.
        if (!CheckUtils.isEmpty(clickText)) {
            SpannableString spannableString = new SpannableString(clickText);
            // The span passes clicks on to the given listener when it is not null. It draws in the
            // given color with the usual link underline turned off.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(null != listener) {
                        listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(clickTextColor);
                    ds.setUnderlineText(false);
                }
            };
            // The span covers the whole stress text, from 0 to its length.
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), 0);
            // The hint is set first and the clickable part appended after it, so the stress
            // segment always follows the hint text.
            view.setText(openingTimeHint);
            view.append(spannableString);
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan.
            // The span would then be drawn but never clicked.
            view.setMovementMethod(LinkMovementMethod.getInstance());//这一行必须要
        } else {
            view.setText(openingTimeHint);
        }
    }
}
