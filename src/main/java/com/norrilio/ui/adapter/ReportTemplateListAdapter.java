/*
 * Binds report rows, each a map of values, and lets the holder lay them out as columns defined by
 * the tab list given to setTabList. Rows alternate their background by position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.ReportTemplateTab;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ReportTemplateItemHolder;

import java.util.List;
import java.util.Map;

/**
 * 报表中心 - 自定义 - 列表
 */
public class ReportTemplateListAdapter extends
        ArrayAdapter<ReportTemplateItemHolder, Map<String, Object>> {
    /**
     * Column definitions shared by all rows; showView passes this as it stands, so it should be
     * set before rows are bound.
     */
    private List<ReportTemplateTab> mTabList;


    public ReportTemplateListAdapter(Context context,
                                     List<Map<String, Object>> data) {
        super(context, R.layout.list_item_report_template, data);
    }

    @Override
    public ReportTemplateItemHolder buildHolder(View convertView) {
        return new ReportTemplateItemHolder(convertView);
    }

    public void setTabList(List<ReportTemplateTab> tabList) {
        mTabList = tabList;
    }

    @Override
    public void showView(int position, ReportTemplateItemHolder h, Map<String, Object> bo) {

        //背景格加底色
        h.setCrossBg(position);
        // The holder builds the row's text views from the column list and this row's map.
        h.createTextViewList(mTabList, bo);
    }

}
