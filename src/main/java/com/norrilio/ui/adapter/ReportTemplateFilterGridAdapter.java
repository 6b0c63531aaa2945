/*
 * Binds report filter options, each a map, to a grid of name cells and highlights the cell whose
 * index was given to setSelect. Each name comes from the "pName" entry of its map.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.NameHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;
import java.util.Map;

/**
 * 报表中心 - 自定义 - 筛选
 */
public class ReportTemplateFilterGridAdapter extends
        ArrayAdapter<NameHolder, Map<String, Object>> {
    /**
     * Index of the highlighted cell; -1 matches no position, so nothing is highlighted until
     * setSelect is called.
     */
    private int select = -1;

    public ReportTemplateFilterGridAdapter(Context context,
                                           List<Map<String, Object>> data) {
        super(context, R.layout.list_item_fiter, data);
    }

    @Override
    public NameHolder buildHolder(View convertView) {
        return new NameHolder(convertView);
    }

    @Override
    public void showView(int position, NameHolder h, Map<String, Object> bo) {
        String text = ParseUtils.parseString(bo.get("pName"));
        h.mNameText.setText(text);
        // Both branches set the state because a reused cell may still carry the selection of its
        // previous position.
        if (position == select)
            h.mNameText.setSelected(true);
        else
            h.mNameText.setSelected(false);

    }

    /**
     * Only stores the index; cells show the change when they are next bound.
     */
    public void setSelect(int value) {
        select = value;
    }

}
