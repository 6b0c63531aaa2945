/*
 * Lets the user pick an area, a table and, optionally, a bill from a TableWheel in a right-side
 * dialog, and shows the current pick as one line of text. setData fills the wheel and preselects
 * the first area and its first table. After that, each wheel callback replaces the three selection
 * fields and redraws the text. Back and OK dismiss the dialog and then call the inherited cancel
 * or OK listener, and callers read the pick through the getters. The text setters return this so
 * they can be chained.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.TableWheel;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.List;

public class TableOperateDialog extends TitleDialog {

    @ViewId(R.id.mOperateText)
    private TextView mOperateText;
    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;

    @ViewId(R.id.mTableContainer)
    private ViewGroup mTableContainer;
    private TableWheel mTableWheel;

    @ViewId(R.id.mTableText)
    private TextView mTableText;
    @ViewId(R.id.mSubTableIndexText)
    private View mSubTableIndexText;
    @ViewId(R.id.mOperateIndexText)
    private TextView mOperateIndexText;
    @ViewId(R.id.mEmptyText)
    private TextView mEmptyText;

    /**
     * Set by setData; it decides whether the sub-table index label is shown and whether the bill's
     * sub-table number is appended to the text.
     */
    private boolean mIsShowTableBillView;
    private TableAreaVo mTableAreaItem;
    private TableVo mTableItem;
    /**
     * setData does not assign this; only the wheel callback does, so it may be null after setData.
     */
    private TableBillVo mTableBill;


    public TableOperateDialog(BaseActivity activity) {
        // Right-side pop-up with a fixed size rate rather than the rate from CommUtils.
        super(activity, HDialog.ShowType.RIGHT_POP, 6.25F);
        initView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_table_operate;
    }

    @Override
    protected void onViewClick(View v) {
        // The superclass handler runs first. Then every click dismisses the dialog before the
        // matching listener is called, and a null listener is skipped.
        super.onViewClick(v);

        dismiss();
        if (v == mBackButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
        } else if (v == mOkButton) {
            if (mOkClickListener != null) {
                mOkClickListener.onClick(v);
            }
        }
    }

    public TableOperateDialog setTableText(int resId) {
        mTableText.setText(resId);
        return this;
    }

    public TableOperateDialog setTableText(String text) {
        mTableText.setText(text);
        return this;
    }

    public TableOperateDialog setOperateIndexText(String text) {
        mOperateIndexText.setText(text);
        return this;
    }

    public TableOperateDialog setOperateIndexText(int resId) {
        mOperateIndexText.setText(resId);
        return this;
    }

    /**
     * Both remark setters also make the remark view visible; no method hides it again.
     */
    public TableOperateDialog setRemarkText(String text) {
        mRemarkText.setText(text);
        mRemarkText.setVisibility(View.VISIBLE);
        return this;
    }

    public TableOperateDialog setRemarkText(int resId) {
        mRemarkText.setText(resId);
        mRemarkText.setVisibility(View.VISIBLE);
        return this;
    }

    public TableAreaVo getTableAreaItem() {
        return mTableAreaItem;
    }

    public TableVo getTableItem() {
        return mTableItem;
    }

    public TableBillVo getTableBill() {
        return mTableBill;
    }

    /**
     * A non-empty list selects its first area and that area's first table, then redraws the text;
     * the bill is left as it was. An empty list only shows the empty text and keeps any earlier
     * selection. Nothing here hides the empty text again.
     */
    public TableOperateDialog setData(List<TableAreaVo> tableList, boolean isShowTableBillView) {
        mIsShowTableBillView = isShowTableBillView;
        mSubTableIndexText.setVisibility(isShowTableBillView ? View.VISIBLE : View.GONE);

        mTableWheel.setData(tableList, isShowTableBillView);
        if (!CheckUtils.isEmpty(tableList)) {
            mTableAreaItem = tableList.get(0);
            if (!CheckUtils.isEmpty(mTableAreaItem.tableList)) {
                mTableItem = mTableAreaItem.tableList.get(0);
            }
            updateOperateView();
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
        }
        return this;
    }


    private void initView() {
        setViewClick(mBackButton, mOkButton);

        mTableWheel = new TableWheel(mActivity, mTableContainer);
        mTableWheel.setOnTableOperateListener(new TableWheel.OnTableOperateListener() {
            @Override
            public void onTableOperate(TableAreaVo tableArea, TableVo table, TableBillVo tableBill) {
                mTableAreaItem = tableArea;
                mTableItem = table;
                mTableBill = tableBill;
                updateOperateView();
            }
        });
    }

    /**
     * Builds the area name, a space, the table name and the parsed sub-table number. For area
     * "Hall", table "A1" and no bill shown, this gives "Hall A1". A null area still leaves a
     * leading space.
     */
    private void updateOperateView() {
        String text = "";
        text += (mTableAreaItem != null ? mTableAreaItem.TableAreaName : "") + " ";
        text += mTableItem != null ? mTableItem.TableName : "";
        String subTableID = "";
        if (mIsShowTableBillView && mTableBill != null) {
            subTableID = CommUtils.parseTakeTableNo(mTableBill.SubTableID);
        }
        text += subTableID;
        mOperateText.setText(text);
    }

}
