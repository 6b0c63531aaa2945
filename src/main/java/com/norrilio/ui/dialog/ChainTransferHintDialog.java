/*
 * Lists repeated barcode entries with a count line for a chain transfer, using a
 * ChainTransferHintListAdapter that starts with an empty list. setData replaces the adapter's
 * contents and the count. Cancel dismisses the dialog, while OK forwards to the inherited OK
 * listener without dismissing.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.entity.MenuBarcodeRepeatData;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.ChainTransferHintListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 描述: 连锁转移重复商品详细
 */

public class ChainTransferHintDialog extends CustomDialog {

    @ViewId(R.id.mListView) private ListView mListView;
    @ViewId(R.id.mBarcodeCountText) private TextView mBarcodeCountText;
    @ViewId(R.id.mOkButton) private View mOkButton;
    @ViewId(R.id.mCancelButton) private View mCancelButton;

    private ChainTransferHintListAdapter mAdapter;

    public ChainTransferHintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCancelButton, mOkButton);

        // The adapter is created with an empty list at construction, so setData can be called at
        // any time after the dialog exists.
        mAdapter = new ChainTransferHintListAdapter(mActivity, new ArrayList<MenuBarcodeRepeatData>());
        mListView.setAdapter(mAdapter);
    }

    public void setData(List<MenuBarcodeRepeatData> datas) {
        // A null or empty list leaves the previous count and rows untouched; for example, three
        // rows from an earlier call stay on screen.
        if (CheckUtils.isEmpty(datas)) {
            return;
        }

        mBarcodeCountText.setText(ResUtils.getString(R.string.barcode_repeat_count_format, datas.size()));

        // Clearing before addAll makes repeated calls replace the rows instead of appending to
        // them.
        mAdapter.clear();
        mAdapter.addAll(datas);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCancelButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkClick();
        }
    }

    private void doOkClick() {
        if (mOkClickListener != null) {
            mOkClickListener.onClick(mOkButton);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_chain_transfer_hint;
    }
}
