/*
 * Holds the views of one list row that shows a menu item's image, name and unit beside a name,
 * number and last-modify time, with buttons to add or clear a related link. The constructor only
 * calls the base class. Every value and every tap on these views is handled by the code that uses
 * the public fields.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuRFIDApplianceItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mImageLayout)
    public View mImageLayout;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mMenuUnitText)
    public TextView mMenuUnitText;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mNumberText)
    public TextView mNumberText;
    @ViewId(R.id.mLastModifyText)
    public TextView mLastModifyText;
    @ViewId(R.id.mModifyTimeText)
    public TextView mModifyTimeText;
    /**
     * Neither related-link button gets a listener in this class.
     */
    @ViewId(R.id.mCleanRelatedButton)
    public View mCleanRelatedButton;
    @ViewId(R.id.mAddRelatedButton)
    public View mAddRelatedButton;
    @ViewId(R.id.mMenuLayout)
    public View mMenuLayout;

    public MenuRFIDApplianceItemHolder(View itemView) {
        super(itemView);

    }

}
