/*
 * Binds a row with a name and an inner ListView of unit entries; the inner adapter is attached
 * once, and notifyAdapter swaps its contents.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.SupplierBillDetailUnitListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.SupplierBillDetailUnitBean;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class SupplierBillDetailItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mListView)
    public ListView mListView;

    private SupplierBillDetailUnitListAdapter mAdapter;

    public SupplierBillDetailItemHolder(View root) {
        super(root);
        // mListView must already be filled by super(root), or setAdapter would throw; this holder
        // builds its adapter with mActivity, not mContext.
        mAdapter = new SupplierBillDetailUnitListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
    }

    /**
     * Null or an empty list leaves the inner adapter empty.
     */
    public void notifyAdapter(List<SupplierBillDetailUnitBean> list){
        mAdapter.clear();
        if(CheckUtils.isEmpty(list)){
            return;
        }
        mAdapter.addAll(list);
    }
}
