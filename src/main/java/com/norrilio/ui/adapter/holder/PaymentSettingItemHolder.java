package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.PaymentSettingListAdapter;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.view.draglistview.DragItemAdapter;
import com.norrilio.util.ViewUtils;

/**
 * Holds one draggable payment setting row: a title, a hint and an on/off switch. The constructor
 * wires the switch once to a listener that reads mData and mChangeListener when a change happens,
 * not when the listener is made. The binding code can therefore set or replace both fields after
 * construction, and each change is reported for the item the row holds at that moment.
 */
public class PaymentSettingItemHolder extends DragItemAdapter.ViewHolder {

    @ViewId(R.id.mTitleText)
    public TextView mTitleText;
    @ViewId(R.id.mHintText)
    public TextView mHintText;
    @ViewId(R.id.mSwitch)
    public Switch mSwitch;

    /**
     * Item the row currently shows; whoever binds the row must set it, or switch changes are not
     * reported.
     */
    public SubjectVo mData;
    /**
     * Receiver of switch changes; set from outside, and null means changes are ignored.
     */
    public PaymentSettingListAdapter.OnCheckedChangeListener mChangeListener;

    public PaymentSettingItemHolder(View view) {
        super(view, R.id.mContainerLayout, false);
        // setupSwitchView uses mSwitch, so this call relies on the super constructor having
        // already set the annotated views.
        setupSwitchView();
    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener checkedChangeListener = new ViewUtils.OnMCheckedChangeListener() {

            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If the switch changes before both fields are assigned, the change is dropped
                // instead of being reported with no item or no receiver.
                if (mChangeListener != null && mData != null) {
                    mChangeListener.OnCheckedChange(mData, buttonView, isChecked);
                }
            }
        };
        mSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }
}
