/*
 * Pops up a centered dialog where the user picks one table from a TableWheel that shows no bills.
 * setData fills the wheel and preselects the first area's first table. After that, each wheel
 * callback replaces the selection, and getTable returns the selected table.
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
import com.norrilio.ui.dialog.base.BaseDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.TableWheel;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class TableSelectDialog extends BaseDialog<TableSelectDialog> {

    @ViewId(R.id.mTableContainer)
    private ViewGroup mTableContainer;
    private TableWheel mTableWheel;
    @ViewId(R.id.mEmptyText)
    private TextView mEmptyText;

    private TableAreaVo mTableArea;
    private TableVo mTable;


    public TableSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.0F);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_table_select;
    }

    @Override
    protected TableSelectDialog getReturnObject() {
        return this;
    }

    @Override
    protected void initContentView(View contentView) {
        // The wheel is built here because this is where the layout's container becomes available.
        mTableWheel = new TableWheel(mContext, mTableContainer);
        mTableWheel.setOnTableOperateListener(new TableWheel.OnTableOperateListener() {
            @Override
            public void onTableOperate(TableAreaVo tableArea, TableVo table, TableBillVo tableBill) {
                mTableArea = tableArea;

                mTable = table;
                // Copies the area name onto the selected TableVo, so the table returned by
                // getTable carries it. This writes to the object held by the wheel's data, and
                // throws if the callback passes a null table or area.
                mTable.TableAreaName = mTableArea.TableAreaName;
            }
        });
    }

    /**
     * The preselected table does not get TableAreaName copied; only wheel callbacks do that. An
     * empty list shows the empty text and keeps any earlier selection.
     */
    public TableSelectDialog setData(List<TableAreaVo> tableList) {
        mTableWheel.setData(tableList, false);
        if (!CheckUtils.isEmpty(tableList)) {
            mTableArea = tableList.get(0);
            if (!CheckUtils.isEmpty(mTableArea.tableList)) {
                mTable = mTableArea.tableList.get(0);
            }
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Null until setData finds a table or the wheel reports one.
     */
    public TableVo getTable() {
        return mTable;
    }

}
