/*
 * Shows one report template as a table: a header row of tabs whose widths come from server-given
 * weights, then rows loaded page by page with offset and limit. For the title to appear,
 * setTemplateMenu must be called before the view is built, and nothing is loaded until it is
 * called. updateFilterView copies the non-empty values chosen in ReportTemplateFilterDialog into
 * mFilterParamMap, which startLoadMoreData sends as JSON; the close button clears them. reset
 * drops mTabList, so the header is rebuilt from the next response that carries tabs.
 */
package com.norrilio.ui.fragment.finance;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ReportTemplateContent;
import com.norrilio.model.http.entity.ReportTemplateFilter;
import com.norrilio.model.http.entity.ReportTemplateMenu;
import com.norrilio.model.http.entity.ReportTemplateTab;
import com.norrilio.ui.adapter.ReportTemplateListAdapter;
import com.norrilio.ui.dialog.ReportTemplateFilterDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 报表板块 报表界面
 */
public class MainFinanceReportTemplateFragment extends BaseLmFragment {
    /**
     * Each weight unit gets one sixth of mRoomWidth. When there are no more than this many tabs,
     * they are stretched by weight to fill the whole room instead.
     */
    private static final int DEFAULT_TAB_RATE = 6;
    // 构造函数的切点，供 AutowiredAspect 使用
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("MainFinanceReportTemplateFragment.java",
                MainFinanceReportTemplateFragment.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.finance.MainFinanceReportTemplateFragment", "",
                        "", ""), 65);
    }

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    @ViewId(R.id.mFilterCloseButton)
    private View mFilterCloseButton;
    @ViewId(R.id.mFilterLayout)
    private View mFilterLayout;
    @ViewId(R.id.mFilterText)
    private TextView mFilterText;
    @ViewId(R.id.mTabLinearLayout)
    private LinearLayout mTabLinearLayout;

    private NoDataView mNoDataView;
    private ReportTemplateListAdapter mListAdapter;
    private List<ReportTemplateTab> mTabList;
    private ReportTemplateMenu mTemplateMenu;
    private int mRoomWidth;
    private Map<String, Object> mFilterParamMap;

    /**
     * Runs the aspect hook for this constructor. It then starts with a zero room width and an
     * empty filter map, so the filter methods never see a null map.
     */
    public MainFinanceReportTemplateFragment() {
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mRoomWidth = 0;
        mFilterParamMap = new HashMap<>();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_report_template;
    }

    @Override
    public void setupView(final View contentView) {
        // Sets the inherited starting offset to 1 before the list is attached.
        mDefaultOffSet = 1;
        setViewClick(mFilterButton, mFilterCloseButton);
        mNoDataView = new NoDataView(contentView);

        mListAdapter = new ReportTemplateListAdapter(mActivity, new ArrayList<>());
        setAutoLoadMore(true);
        setAdapter(mListAdapter);

        // Estimates the usable width until layout has run: the screen width minus the left share
        // set in tenths. For example, 1920 px with a setting of 3 gives round(1920 × 0.7) = 1344.
        mRoomWidth = Math.round(DeviceUtils.screenW * (1 - CommUtils.getSettingLeftRate() / 10f));
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass and replaces the estimate
                // with the content view's measured width, so tabs built after that use the real
                // width.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mRoomWidth = contentView.getWidth();
            }
        });

        // The title is set only if setTemplateMenu was called before the view was set up.
        if (null != mTemplateMenu) {
            mTitleText.setText(mTemplateMenu.title);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mFilterButton) {
            doFilterClick();
        } else if (v == mFilterCloseButton) {
            doFilterCloseClick();
        }
    }

    private void doFilterCloseClick() {
        // Clearing the map before refreshing means the next request is sent with no filter
        // parameters at all.
        mFilterParamMap.clear();
        showFilterView(false);
        startRefreshData();
    }

    private void doFilterClick() {
        final ReportTemplateFilterDialog dialog = new ReportTemplateFilterDialog(mActivity);
        dialog.setTitle(R.string.filter);
        if (null != mTemplateMenu) {
            dialog.setData(mTemplateMenu.id);
        }
        dialog.show();
        // On OK, the dialog's current filters replace the previous ones, and startRefreshData then
        // reloads the list.
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ReportTemplateFilter> filterList = dialog.getFilterList();
                updateFilterView(filterList);
                startRefreshData();
            }
        });
    }

    private void updateFilterView(List<ReportTemplateFilter> filterList) {
        // The previous parameters are always dropped first. A null or empty list, as passed from
        // onSetupViewFinish, therefore leaves no filter and hides the bar.
        mFilterParamMap.clear();
        if (CheckUtils.isEmpty(filterList)) {
            showFilterView(false);
            return;
        }

        String result = "";
        for (ReportTemplateFilter filter : filterList) {
            // Filters with no value are left out of both the request map and the summary text.
            if (CheckUtils.isEmpty(filter.paramValue)) {
                continue;
            }
            mFilterParamMap.put(filter.key, filter.paramValue);
            // The request map stores key to paramValue, while the text shows the readable
            // paramName. For example, a filter titled Type with name Cash adds "Type：Cash；" to the
            // summary.
            result = result + String.format("%s：%s；", filter.title, ParseUtils.parseString(filter.paramName));
        }

        // If every filter was skipped, the summary stays empty and the bar is hidden; otherwise
        // the filter_fmt string is put in front of the joined pairs.
        if (CheckUtils.isEmpty(result)) {
            showFilterView(false);
        } else {
            showFilterView(true);
            result = ResUtils.getString(R.string.filter_fmt) + result;
            mFilterText.setText(result);
        }
    }

    private void showFilterView(final boolean isShow) {
        mFilterLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTemplateMenu(ReportTemplateMenu templateMenu) {
        mTemplateMenu = templateMenu;
    }

    private void showNoDataView(boolean isShow) {
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();

        updateFilterView(null);
        startRefreshData();
    }

    @Override
    protected void reset() {
        super.reset();
        // Clearing mTabList lets checkAndAddTab build the header again from the next response; the
        // rows are cleared along with it.
        mTabList = null;
        mListAdapter.clear();
    }

    @Override
    protected void startLoadMoreData() {
        // With no template there is no id to request, so nothing is sent and no callback runs.
        if (null == mTemplateMenu) {
            return;
        }

        String filterParams = null;
        // An empty map is sent as null rather than as an empty JSON object.
        if (!CheckUtils.isEmpty(mFilterParamMap)) {
            filterParams = JsonUtils.to(mFilterParamMap);
        }
        Api.getReportTemplateContent(StoreCache.getStoreId(), mTemplateMenu.id, filterParams, mOffSet, mLimit,
                new OnApiCallback<ResultData<ReportTemplateContent>>() {
                    @Override
                    public void onSuccess(ResultData<ReportTemplateContent> res) {
                        if (ResultHelper.isFailed(res)) {
                            ToastUtils.show(res.message);
                            mLoadMoreContainer.loadMoreFinish(true, true);
                            return;
                        }

                        // The tabs are handled before the rows are added, so the adapter already
                        // has each column's size when the new rows arrive.
                        checkAndAddTab(res.data.tab);
                        // The offset advances for every successful response, even one with no
                        // rows.
                        addOffset();

                        if (!CheckUtils.isEmpty(res.data.content)) {
                            mListAdapter.addAll(res.data.content);
                        }

                        final boolean isEmptyData = CheckUtils.isEmpty(res.data.content);
                        // A full page means more may follow. With mLimit 20, a page of 20 rows
                        // keeps loading enabled, while 13 rows or none ends it.
                        final boolean hasMore = !isEmptyData && (res.data.content.size() == mLimit);
                        mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(res.data.content), hasMore);

                        showNoDataView(mListAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(true, true);
                    }
                });
    }

    private void checkAndAddTab(List<ReportTemplateTab> tabList) {
        // The header is built only once per refresh: once mTabList is set, later pages are
        // ignored. An empty tab list leaves mTabList unset, so a later page can still supply one.
        if ((null != mTabList) || CheckUtils.isEmpty(tabList)) {
            return;
        }

        mTabList = tabList;
        // Worked example: with mRoomWidth 1200, w1 is 200. Three tabs weighted 1, 2 and 1 (total
        // 4) fill the room at 300, 600 and 300 px. Eight tabs of weight 1 exceed the rate and keep
        // 200 px each, 1600 px in all, which is wider than the room.
        final int w1 = mRoomWidth / DEFAULT_TAB_RATE;
        final int h = mActivity.getResources().getDimensionPixelSize(R.dimen.list_tab_h);
        final int size = mTabList.size();

        float total = 0;
        for (ReportTemplateTab tab : mTabList) {
            total += tab.weight;
        }

        // Old header views are removed first so that a rebuilt header does not stack on top of a
        // previous one.
        mTabLinearLayout.removeAllViews();
        for (ReportTemplateTab tab : mTabList) {
            // 默认使用初始宽度
            int w = Math.round(w1 * tab.weight);
            if (size <= DEFAULT_TAB_RATE) {
                // 如果TAB个数不超过默认个数，则按权重占比重新计算宽度
                w = Math.round(mRoomWidth * (tab.weight / total));
            }

            View mLayout = View.inflate(mActivity, R.layout.list_item_report_template_child, null);
            TextView mTextView = (TextView) mLayout.findViewById(R.id.mTextView);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p1.width = w;
            p1.height = h;
            p1.gravity = Gravity.CENTER;
            mTextView.setLayoutParams(p1);
            mTextView.setText(tab.title);
            mTabLinearLayout.addView(mLayout, p1);

            // The computed size is written back into each tab, and the adapter receives the same
            // list just below, so it gets every column's width and height.
            tab.width = w;
            tab.height = h;
        }

        mListAdapter.setTabList(mTabList);
    }

}
