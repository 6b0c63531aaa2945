/*
 * Backs one group row in the commission user selection list: a title and a grid of users fed by
 * its own CommissionUserSelectListAdapter. Tapping a grid cell toggles the user's isSelect flag,
 * and a child click inside a cell toggles specifySwitch. Both handlers keep the rule that
 * specifySwitch is only true while isSelect is true, then redraw the grid. notifyAdapter replaces
 * the grid's contents with a new user list.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.CommissionUserSelectListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class CommissionUserSelectGroupItemHolder extends BaseHolder {

    @ViewId(R.id.mTitleText)
    public TextView mTitleText;
    @ViewId(R.id.mGridView)
    public GridView mGridView;

    /**
     * Field initializers run after super(itemView) returns, so this adapter gets the mContext the
     * base class has set by then, and it exists before the constructor body hands it to the grid.
     */
    private CommissionUserSelectListAdapter mAdapter = new CommissionUserSelectListAdapter(mContext, new ArrayList<>());

    public CommissionUserSelectGroupItemHolder(View itemView) {
        super(itemView);

        // The grid is used right after super(itemView), so the @ViewId views must already be bound
        // when the base constructor returns.
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserVo vo = mAdapter.getItem(position);
                if (vo == null) return;
                // Deselecting also clears specifySwitch: a user at isSelect=true,
                // specifySwitch=true becomes false, false.
                vo.isSelect = !vo.isSelect;
                if (!vo.isSelect) {
                    vo.specifySwitch = false;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                // The tapped user's index arrives as groupPosition; childPosition is not read.
                UserVo vo = mAdapter.getItem(groupPosition);
                if (vo == null) return;
                vo.specifySwitch = !vo.specifySwitch;
                // Turning specifySwitch on forces isSelect to true, so a specified user stays
                // selected.
                if (vo.specifySwitch) {
                    vo.isSelect = true;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void notifyAdapter(List<UserVo> data) {
        // A null or empty list leaves the grid adapter with no items.
        mAdapter.clear();
        if (!CheckUtils.isEmpty(data)) {
            mAdapter.addAll(data);
        }
    }
}
