/*
 * Collects a free-text remark and offers recently used remarks as a grid of choices. The history
 * is read as a JSON string list stored through SPUtils under KEY_BILL_SEND_REMARK when the dialog
 * is built. On OK, the entered remark is put at the front, the list is capped at ten and written
 * back. Tapping a history item copies it into the input. Callers read the text with getRemark.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuBackReasonListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.EditView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  开单发送备注
 */

public class BillSendRemarkInputDialog extends TitleDialog {

    private EditView mEditView;
    private MenuBackReasonListAdapter mAdapter;

    @ViewId(R.id.mGridView)
    private GridView mGridView;

    public BillSendRemarkInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 6.25f);
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);

        mEditView = new EditView(mTitleContentView);
        mEditView.setHint(ResUtils.getString(R.string.hint_input_book_remark));

        List<String> dataList = getRemarkList();
        mAdapter = new MenuBackReasonListAdapter(mActivity, dataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the whole input text rather than appending to it.
                String item = mAdapter.getItem(position);
                mEditView.setText(item);
            }
        });
    }

    private List<String> getRemarkList() {
        String json = SPUtils.getString(mActivity, "KEY_BILL_SEND_REMARK");
        List<String> list = (List<String>) JsonUtils.fromType(json, new TypeToken<List<String>>() {
        }.getType());
        // A null or empty result becomes a new ArrayList, giving the adapter a list that the OK
        // handler can add to.
        if (CheckUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        return list;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_bill_send_remark_input;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // The dialog is dismissed first, then the remark is handled.
            dismiss();
            doOkButtonClick();
        }
    }

    public String getRemark() {
        return mEditView.getText();
    }

    private void doOkButtonClick() {
        String remark = getRemark();
        // The caller is notified before the history is updated, and reads the text through
        // getRemark.
        if (mOkClickListener != null) {
            mOkClickListener.onClick(mBackButton);
        }
        List<String> list = mAdapter.getList();
        // Only non-empty remarks not already in the history are stored, and a repeated remark
        // keeps its old position. For example, with ten entries A to J, entering K gives K, A to J
        // (eleven), so J is removed.
        if (!CheckUtils.isEmpty(remark) && !list.contains(remark)) {
            list.add(0, remark);
            if(list.size() > 10){
                list.remove(list.size() - 1);
            }
            SPUtils.putString(mActivity, "KEY_BILL_SEND_REMARK", JsonUtils.to(list));
        }
    }
}
