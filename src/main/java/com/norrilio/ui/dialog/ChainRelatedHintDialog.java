/*
 * Centred hint dialog with two toggle options, both selected at start. The caller reads the two
 * options through isSyncGoodsSelected and isRepeatGoodsSelected when the inherited OK listener
 * fires. The sync option also sets the repeat option to its own new state, while the repeat option
 * toggles on its own.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.ViewUtils;

/***
 * 描述: 连锁关联提示对话框
 */

public class ChainRelatedHintDialog extends CustomDialog {

    @ViewId(R.id.mSyncGoodsText) private View mSyncGoodsText;
    @ViewId(R.id.mRepeatGoodsText) private View mRepeatGoodsText;
    @ViewId(R.id.mOkButton) private View mOkButton;

    public ChainRelatedHintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5F);
        setupView();
    }

    private void setupView() {
        setViewClick(mSyncGoodsText, mRepeatGoodsText, mOkButton);

        ViewUtils.setSelected(mSyncGoodsText, true);
        ViewUtils.setSelected(mRepeatGoodsText, true);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mSyncGoodsText) {
            // For example, with both on, tapping sync turns both off; repeat can then be turned
            // back on alone while sync stays off.
            boolean selected = !mSyncGoodsText.isSelected();
            ViewUtils.setSelected(mSyncGoodsText, selected);
            ViewUtils.setSelected(mRepeatGoodsText, selected);
        } else if (view == mRepeatGoodsText) {
            boolean selected = !mRepeatGoodsText.isSelected();
            ViewUtils.setSelected(mRepeatGoodsText, selected);
        } else if (view == mOkButton) {
            doOkClick();
        }
    }

    public boolean isSyncGoodsSelected() {
        return mSyncGoodsText.isSelected();
    }

    public boolean isRepeatGoodsSelected() {
        return mRepeatGoodsText.isSelected();
    }

    /**
     * The dialog is not dismissed here; closing it is left to the listener, which is inherited
     * from CustomDialog.
     */
    private void doOkClick() {
        if (mOkClickListener != null) {
            mOkClickListener.onClick(mOkButton);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_chain_related_hint;
    }
}
