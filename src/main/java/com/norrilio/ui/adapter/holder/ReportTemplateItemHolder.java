/*
 * Builds one report row at bind time from a template: for each ReportTemplateTab it inflates a
 * child cell, sizes it to the tab's width and height and writes the value stored under the tab's
 * key. Values are formatted or masked per tab, and cells are added in tab-list order, so the
 * columns follow that order.
 */
package com.norrilio.ui.adapter.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.entity.ReportTemplateTab;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;
import java.util.Map;

public class ReportTemplateItemHolder extends BaseHolder {

    @ViewId(R.id.mLinearLayout)
    public LinearLayout mLinearLayout;

    public ReportTemplateItemHolder(View view) {
        super(view);
    }

    /**
     * dataMap must not be null, as it is read for every tab.
     */
    public void createTextViewList(List<ReportTemplateTab> tabList, Map<String, Object> dataMap) {
        // A null or empty tab list returns at once, before the old cells are removed.
        if (CheckUtils.isEmpty(tabList)) {
            return;
        }

        mLinearLayout.removeAllViews();
        for(ReportTemplateTab tab : tabList) {
            Object info = dataMap.get(tab.key);
            // A missing key or null value shows "-"; any other value shows its string form.
            String showName = "-";
            if (info != null) {
                showName = info + "";
            }

            // Doubles replace that string form with ParseUtils.parseDouble of the value.
            if (info != null && info instanceof Double) {
                double value = ((Double) info).doubleValue();
                showName = ParseUtils.parseDouble(value) + "";
            }

            // A tab naming a permission the logged-in user lacks shows "**" whatever its value; a
            // tab with no permission is never masked.
            if (!CheckUtils.isEmpty(tab.permission) && !LoginManager.getInstance().hasPrivilege(tab.permission)) {
                showName = "**";
            }

            // Inflated with no parent, so the sizing comes only from the params built below.
            View itemView = View.inflate(mContext, R.layout.list_item_report_template_child, null);
            TextView textView = (TextView) itemView.findViewById(R.id.mTextView);
            // The same params size the TextView and are passed again when the item view is added,
            // so both take the tab's width and height, centred.
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewParams.width = tab.width;
            viewParams.height = tab.height;
            viewParams.gravity = Gravity.CENTER;

            textView.setLayoutParams(viewParams);
            textView.setText(showName);
            mLinearLayout.addView(itemView, viewParams);
        }
    }
}
