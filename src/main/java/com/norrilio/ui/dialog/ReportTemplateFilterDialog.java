/*
 * Right-side pop-up that fetches a report template's filter definitions from the server on every
 * show and builds one row per filter. setData must run before show, because startQueryData sends
 * the stored id. Each row writes the user's choice back into its ReportTemplateFilter as
 * paramValue and paramName. The OK button hands control to the OK listener, which reads those
 * values through getFilterList. Date rows also read the collectType filter's current value from
 * the same list to choose the picker mode.
 */
package com.norrilio.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ReportTemplateFilter;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.ReportTemplateFilterGridAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报表筛选参数弹窗
 *
 */
public class ReportTemplateFilterDialog extends TitleDialog {

    @ViewId(R.id.mContentLinearLayout)
    private LinearLayout mContentLinearLayout;

    /**
     * Template id sent with the filter query; it stays 0 until setData is called.
     */
    private long mId;

    /**
     * Filter definitions from the last successful query. It stays null until a response with data
     * arrives, and the row widgets change its items in place.
     */
    private List<ReportTemplateFilter> mFilterList;

    /**
     * 构造函数
     *
     * @param activity Activity
     */
    public ReportTemplateFilterDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 6);

        setupView();
    }

    /**
     * 初始化界面
     *
     */
    private void setupView() {
        setViewClick(mBackButton, mOkButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        }
        else if (v == mOkButton) {
            // Closes first and then notifies. The chosen values are stored on the list items
            // rather than read from the views.
            dismiss();

            if (mOkClickListener != null) {
                mOkClickListener.onClick(v);
            }
        }
    }

    public void setData(long id) {
        mId = id;
    }

    public List<ReportTemplateFilter> getFilterList() {
        // Returns the live list, so callers see every value the rows have written. It is null
        // before the first successful query.
        return mFilterList;
    }

    @Override
    public void show() {
        // Each show queries again, and a successful response replaces mFilterList, which drops the
        // selections made before.
        super.show();

        startQueryData();
    }

    private void startQueryData() {
        Api.getReportTemplateFilter(StoreCache.getStoreId(), mId, new OnApiCallback<ResultData<List<ReportTemplateFilter>>>() {
            @Override
            public void onSuccess(ResultData<List<ReportTemplateFilter>> result) {
                // A failed result only shows the server message. A successful result with null
                // data keeps the rows from any earlier query.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                if (result.data == null) {
                    return;
                }

                createFilterView(result.data);
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 创建筛选项
     *
     * @param filterList 筛选分类
     */
    private void createFilterView(List<ReportTemplateFilter> filterList) {
        mFilterList = filterList;
        // Clears the previous rows so that repeated shows do not stack duplicate rows.
        mContentLinearLayout.removeAllViews();

        // An item matching none of the listed widget types gets no row but still stays in
        // mFilterList.
        for (final ReportTemplateFilter item : filterList) {
            if ("input".equals(item.widget)) {
                createInputView(item);
                continue;
            }

            if ("radioList".equals(item.widget)) {
                createListSelectView(item);
                continue;
            }

            if ("radioGrid".equals(item.widget)) {
                createGridSelectView(item);
                continue;
            }

            if (CheckUtils.isOrEquals(item.widget, new String[]{"date", "time", "dateTime"})) {
                createDateSelectView(item);
            }
        }
    }

    /**
     * 创建文本输入界面
     *
     * @param item 筛选项
     */
    private void createInputView(final ReportTemplateFilter item) {
        View view = View.inflate(mActivity, R.layout.view_report_template_filter_input, null);
        TextView titleText = view.findViewById(R.id.mTitleText);
        EditText editText = view.findViewById(R.id.mEditText);

        titleText.setText(item.title);
        mContentLinearLayout.addView(view);

        // Every text change updates the filter directly, so OK needs no separate collection step.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Free text has no separate label, so the typed text is both the value and the
                // display name; clearing the field stores an empty string.
                item.paramValue = value;
                item.paramName = value;
            }
        });
    }

    /**
     * 创建列表弹窗选择
     *
     * @param item 筛选项
     */
    private void createListSelectView(final ReportTemplateFilter item) {
        View view = View.inflate(mActivity, R.layout.view_report_template_filter_select, null);
        TextView titleText = view.findViewById(R.id.mTitleText);
        final TextView mSelectText = view.findViewById(R.id.mSelectText);

        titleText.setText(item.title);
        mContentLinearLayout.addView(view);

        mSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are rebuilt on every tap from item.value. Each map supplies pName as
                // the label and is itself the row's data.
                final List<ListDialog.Item> itemList = new ArrayList<>();
                for (Map<String, Object> m : item.value) {
                    String pName = ParseUtils.parseString(m.get("pName"));
                    itemList.add(new ListDialog.Item(pName).setData(m));
                }

                ListDialog listDialog = new ListDialog(mActivity);
                listDialog.setTitle(R.string.please_select);
                listDialog.setData(itemList);
                listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The unchecked cast holds because every row's data was set to one of the
                        // option maps above.
                        Map<String, Object> m = (Map<String, Object>) itemList.get(position).data;
                        String name = ParseUtils.parseString(m.get("pName"));
                        Object value = m.get("pValue");
                        mSelectText.setText(name);

                        // pValue is stored as the raw object, while pName is the text shown in the
                        // row.
                        item.paramValue = value;
                        item.paramName = name;
                    }
                }).show();
            }
        });
    }

    /**
     * 创建网格列表选择
     *
     * @param item 筛选项
     */
    private void createGridSelectView(final ReportTemplateFilter item) {
        View view = View.inflate(mActivity, R.layout.view_report_template_filter_grid, null);
        TextView titleText = view.findViewById(R.id.mTitleText);
        GridView gridView = view.findViewById(R.id.mGridView);

        titleText.setText(item.title);

        // The grid adapter uses the same option maps. A tap marks its position in the adapter,
        // refreshes the grid and writes that option into the filter.
        final ReportTemplateFilterGridAdapter gridAdapter = new ReportTemplateFilterGridAdapter(mActivity, item.value);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> m = gridAdapter.getItem(position);
                gridAdapter.setSelect(position);
                gridAdapter.notifyDataSetChanged();

                item.paramValue = m.get("pValue");
                item.paramName = ParseUtils.parseString(m.get("pName"));
            }
        });

        mContentLinearLayout.addView(view);
    }

    /**
     * 创建日期时间选择
     *
     * @param item 筛选项
     */
    private void createDateSelectView(final ReportTemplateFilter item) {
        View view = View.inflate(mActivity, R.layout.view_report_template_filter_select, null);
        TextView titleText = view.findViewById(R.id.mTitleText);
        final TextView mSelectText = view.findViewById(R.id.mSelectText);

        titleText.setText(item.title);
        mContentLinearLayout.addView(view);

        mSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Base picker mode from the widget type: 1 for date, 2 for time, 3 for dateTime.
                int type;
                if (CheckUtils.isEquals(item.widget, "date")) {
                    type = 1;
                }
                else if (CheckUtils.isEquals(item.widget, "time")) {
                    type = 2;
                }
                else {
                    type = 3;
                }

                // A filter whose key is collectType overrides the mode: year gives -1 and month
                // gives 0. It is read from mFilterList at tap time, so the current collectType
                // choice counts. Example: a date row with collectType set to month ends with type
                // 0, and the result is formatted as YEAR_MONTH.
                ReportTemplateFilter collectTypeItem = CommUtils.getItem(mFilterList, "key", "collectType");
                if (collectTypeItem != null) {
                    if ("year".equals(collectTypeItem.paramValue)) {
                        type = -1;
                    }

                    if ("month".equals(collectTypeItem.paramValue)) {
                        type = 0;
                    }
                }

                // Copied into a final local because the anonymous confirm listener below captures
                // it.
                final int finalType = type;
                final DateTimeDialog dateTimeDialog = new DateTimeDialog(mActivity);
                dateTimeDialog.showMode(type);
                dateTimeDialog.setTitle(R.string.title_select_date);
                // The picker opens at the current time on every tap, not at the value chosen
                // before.
                dateTimeDialog.setTime(TimeUtils.nowLong(), 0L);
                dateTimeDialog.setLeftButton(R.string.cancel);
                dateTimeDialog.setRightButton(R.string.ok);
                dateTimeDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long time = dateTimeDialog.getTime();
                        String date;

                        // Formats the picked time with the same mode that configured the picker,
                        // so the stored string matches what the picker offered.
                        if (finalType == -1) {
                            date = TimeUtils.get(time, TimeUtils.SimpleDateFormatEnum.YEAR);
                        } else if (finalType == 0) {
                            date = TimeUtils.get(time, TimeUtils.SimpleDateFormatEnum.YEAR_MONTH);
                        } else if (finalType == 1) {
                            date = TimeUtils.get(time, TimeUtils.SimpleDateFormatEnum.DATE);
                        } else if (finalType == 2) {
                            date = TimeUtils.get(time, TimeUtils.SimpleDateFormatEnum.TIME);
                        } else {
                            date = TimeUtils.get(time, TimeUtils.SimpleDateFormatEnum.DATE_TIME);
                        }

                        mSelectText.setText(date);
                        // The formatted string is both the parameter value and its label.
                        item.paramValue = date;
                        item.paramName = date;
                    }
                }).show();
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_report_template_filter;
    }
}
