/*
 * Presents a picker for label print templates from three sources, chosen by the three model text
 * views: built-in local templates selected by label type, and system or store templates loaded
 * through the label template controller on a background task. Each source fills mConfigVoList with
 * every template, and fills the horizontal title list with one tab per paper size plus an "all"
 * tab at position 0. notifyGridView then filters mConfigVoList into the grid for the chosen tab.
 * Tapping a grid item reports it to the setting listener, and long-pressing an item while the
 * store source is active opens edit and delete actions. The refresh button downloads both server
 * lists and then requeries whichever server source is active.
 */
package com.norrilio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.PriceTagModelConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.WeightTagModelConfigCache;
import com.norrilio.constant.res.LabelLocalTemplateEnum;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.controller.entity.GoodsTagModelVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.StoreLabelTemplatePageListDownloadTask;
import com.norrilio.controller.manager.data.download.SystemLabelTemplatePageListDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LabelPrintTemplate;
import com.norrilio.support.labelTemplate.Label;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.support.labelTemplate.Page;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.ui.activity.LabelModelEditActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PriceModelSelectGridAdapter;
import com.norrilio.ui.adapter.PriceModelSelectListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriceModelSelectDialog extends BaseSettingDialog<PriceModelConfigVo> {

    /**
     * Injected by annotation and used only inside background tasks, to fetch or delete server
     * templates.
     */
    @Autowired
    private ILabelTemplateController mLabelTemplateController;

    /**
     * Holds every template of the active source, unfiltered; the grid shows the subset that
     * matches the selected tab. Local loading replaces this list object, while the server loads
     * clear and refill it in place.
     */
    private List<PriceModelConfigVo> mConfigVoList;
    /**
     * Tabs built by updateByLabelPrintTemplate on the background thread; onPostExecute copies them
     * into mTitleAdapter, so this list carries the tabs from the worker to the main thread.
     */
    private List<GoodsTagModelVo> mTitleList;

    @ViewId(R.id.mRightLayout)
    private View mRightLayout;
    @ViewId(R.id.mLocalModelText)
    private View mLocalModelText;
    @ViewId(R.id.mSystemModelText)
    private View mSystemModelText;
    @ViewId(R.id.mStoreModelText)
    private View mStoreModelText;
    @ViewId(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;
    @ViewId(R.id.mGridView)
    private GridView mGridView;

    private NoDataView mNoDataView;

    /**
     * Label type that decides which local template set is loaded and that is passed to the system
     * template query.
     */
    private String mLabelType;
    private PriceModelSelectListAdapter mTitleAdapter;
    private PriceModelSelectGridAdapter mGridAdapter;

    public PriceModelSelectDialog(BaseActivity activity) {
        // Uses the label type derived from the current business type.
        this(activity, LabelTypeEnum.getLabelTypeByBusinessType());
    }

    public PriceModelSelectDialog(BaseActivity activity, String labelType) {
        super(activity, HDialog.ShowType.NONE, 0);
        mConfigVoList = Lists.newArrayList();
        mTitleList = Lists.newArrayList();
        // mLabelType must be set before setupView, because setupView ends by loading local
        // templates, and that load branches on it.
        mLabelType = labelType;
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_price_model_select;
    }

    private void setupView() {
        // Built from mFindView; it is shown or hidden by notifyGridView and after deletions,
        // depending on whether the grid is empty.
        mNoDataView = new NoDataView(mFindView);
        setRight1Button(R.string.add_label_template);
        setRightButton(R.string.refresh);
        // Routes these clicks to onViewClick.
        setViewClick(mBackButton, mOkButton, mRight1Button, mLocalModelText, mSystemModelText, mStoreModelText);
        // The local source is marked selected before the first load, so a later refresh through
        // startQueryWithLastSelectTab finds neither server tab active.
        switchModelText(mLocalModelText);

        mTitleAdapter = new PriceModelSelectListAdapter(mActivity, new ArrayList<GoodsTagModelVo>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mTitleAdapter);
        // Selecting a tab refilters the grid from mConfigVoList without reloading any data.
        mTitleAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
                notifyGridView(position);
            }
        });

        mGridAdapter = new PriceModelSelectGridAdapter(mActivity, new ArrayList<PriceModelConfigVo>());
        mGridView.setAdapter(mGridAdapter);
        // Records a statistics event, then reports the chosen template to mSettingListener; the
        // dialog stays open here.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PriceModelConfigVo vo = mGridAdapter.getItem(position);
                String modelType = vo.modelType;
                BDStatManager.getInstance().eventSelectLabelTemplateClick(modelType);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only store templates can be edited or deleted. Returning true consumes the long
                // press; on the other sources false leaves the event unconsumed.
                if (mStoreModelText.isSelected()) {
                    final PriceModelConfigVo vo = mGridAdapter.getItem(position);
                    showStoreLabelOperateDialog(vo);
                    return true;
                }
                return false;
            }
        });

        // Local templates are the first view and load synchronously, with no loading indicator.
        startQueryLocalModelData();

        // When StoreCache.isSxPayFrom() is true, the right layout is hidden.
        if (StoreCache.isSxPayFrom()) {
            mRightLayout.setVisibility(View.GONE);
        }
    }

    private void showStoreLabelOperateDialog(final PriceModelConfigVo vo) {
        // The item order defines the positions checked below: 0 edits and 1 deletes.
        final List<ListDialog.Item> items = new ArrayList<>();
        items.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
        items.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_operate);

        dialog.setData(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    doEditStoreLabelPrintTemplate(vo);
                } else if (position == 1) {
                    doDeleteStoreLabelPrintTemplate(vo);
                }
            }
        }).show();
    }

    private void doEditStoreLabelPrintTemplate(PriceModelConfigVo vo) {
        // Copies matching fields of the grid item into a LabelPrintTemplate; the parsed Label goes
        // as a separate extra because it is held on vo.label.
        LabelPrintTemplate template = MappingUtils.mapping(vo, LabelPrintTemplate.class);
        Label label = vo.label;
        // Request code 1010 is also used by the add button. The listener below reloads the store
        // tab when the editor returns RESULT_OK with that code.
        mActivity.startActivityForResult(LabelModelEditActivity.class, 1010, "TAG_TEMPLATE", template, "KEY_LABEL", label);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
                    startQueryStoreModelData();
                }
            }
        });
    }

    /**
     * Deletion starts only after the user presses the right (delete) button; cancel just closes
     * the dialog.
     */
    private void doDeleteStoreLabelPrintTemplate(final PriceModelConfigVo vo) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_label_template);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteStoreLabelPrintTemplate(vo);
            }
        }).show();
    }

    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
    }

    /**
     * Exactly one of the three source texts ends up selected. The long-press handler and
     * startQueryWithLastSelectTab read this selection to tell which source is active.
     */
    private void switchModelText(View view) {
        mLocalModelText.setSelected(view == mLocalModelText);
        mSystemModelText.setSelected(view == mSystemModelText);
        mStoreModelText.setSelected(view == mStoreModelText);
    }

    /**
     * Filtering is skipped when there are no tabs, for example when a server query returned
     * nothing; the caller has already cleared the grid, so the no-data view then shows.
     */
    private void notifyGridView(int titlePositon) {
        if (mTitleAdapter.getItemCount() > 0) {
            GoodsTagModelVo vo = mTitleAdapter.getItem(titlePositon);
            mTitleAdapter.setSelectPosition(titlePositon);
            // getModelList returns an empty mConfigVoList as it is, so the emptiness check below
            // guards the addAll.
            List<PriceModelConfigVo> list = getModelList(vo, mConfigVoList);
            // The grid is cleared before adding, so switching tabs replaces the items instead of
            // appending to them.
            mGridAdapter.clear();
            if (!CheckUtils.isEmpty(list)) {
                mGridAdapter.addAll(list);
            }
        }

        showNoDataView(mGridAdapter.isEmpty());
    }

    /**
     * Returns null for a null or empty list, and startQueryLocalModelData replaces that null with
     * an empty list. Each cached config is matched to its enum by modelType. The enum supplies the
     * name, paper size and preview resource, and the config itself is kept on vo.config.
     */
    private List<PriceModelConfigVo> parseToPriceModelConfigVoList(List<StorePriceTagModelConfig> list) {
        if (CheckUtils.isEmpty(list)) {
            return null;
        }

        List<PriceModelConfigVo> result = Lists.newArrayList();
        for (StorePriceTagModelConfig config : list) {
            LabelPriceTagModelEnum e = LabelPriceTagModelEnum.get(config.modelType);
            PriceModelConfigVo vo = new PriceModelConfigVo();
            vo.modelType = e.getType();
            vo.name = e.getName();
            // size joins width and height with an asterisk for display, while w and h keep the
            // numeric values that getModelList compares against the tabs.
            vo.size = String.format("%s*%s", e.getPagerWidth(), e.getPagerHeight());
            vo.w = e.getPagerWidth();
            vo.h = e.getPagerHeight();
            vo.bitmapResId = e.getTemplateResId();
            vo.config = config;
            result.add(vo);
        }
        return result;
    }

    /**
     * Same mapping as the price tag version, but against the weight tag enum, and the cached
     * config is kept on vo.weightConfig.
     */
    private List<PriceModelConfigVo> parseToPriceModelConfigVoListByWeight(List<StoreWeightTagModelConfig> list) {
        if (CheckUtils.isEmpty(list)) {
            return null;
        }

        List<PriceModelConfigVo> result = Lists.newArrayList();
        for (StoreWeightTagModelConfig config : list) {
            LabelWeightTagModelEnum e = LabelWeightTagModelEnum.get(config.modelType);
            PriceModelConfigVo vo = new PriceModelConfigVo();
            vo.modelType = e.getType();
            vo.name = e.getName();
            vo.size = String.format("%s*%s", e.getPagerWidth(), e.getPagerHeight());
            vo.w = e.getPagerWidth();
            vo.h = e.getPagerHeight();
            vo.bitmapResId = e.getTemplateResId();
            vo.weightConfig = config;
            result.add(vo);
        }
        return result;
    }

    /**
     * Builds items straight from the local template enum for the label type. Unlike the other two
     * mappers it never returns null, and its items carry no cached config.
     */
    private List<PriceModelConfigVo> parseToPriceModelConfigVoListByLabelType(String labelType) {
        List<PriceModelConfigVo> result = Lists.newArrayList();
        List<LabelLocalTemplateEnum> enumList = LabelLocalTemplateEnum.getByTypeAndLabelType(labelType);
        for (LabelLocalTemplateEnum e : enumList) {
            PriceModelConfigVo vo = new PriceModelConfigVo();
            vo.modelType = e.getType();
            vo.name = e.getName();
            vo.size = String.format("%s*%s", e.getPagerWidth(), e.getPagerHeight());
            vo.w = e.getPagerWidth();
            vo.h = e.getPagerHeight();
            vo.bitmapResId = e.getTemplateResId();
            result.add(vo);
        }
        return result;
    }

    // Model type "0" is the "all" tab; other tabs keep only templates of the matching paper size
    private List<PriceModelConfigVo> getModelList(GoodsTagModelVo vo, List<PriceModelConfigVo> list) {
        if (CheckUtils.isEmpty(list)) {
            return list;
        }

        List<PriceModelConfigVo> result = Lists.newArrayList();
        for (PriceModelConfigVo config : list) {
            // Tabs hold rounded sizes, so a template of 40.4 by 29.6 rounds to 40 by 30 and
            // matches a 40 by 30 tab.
            if (CheckUtils.isEquals(vo.modelType, "0")
                    || (vo.paperWidth == Math.round(config.w) && vo.paperHeight == Math.round(config.h))) {
                result.add(config);
            }
        }
        return result;
    }

    @Override
    protected void onViewClick(View v) {
        // Back closes the dialog. Each source text first updates the selection and then loads its
        // data, because the later refreshes and the long-press handler read that selection.
        if (v == mBackButton) {
            this.dismiss();
        } else if (v == mLocalModelText) {
            switchModelText(mLocalModelText);
            startQueryLocalModelData();
        } else if (v == mSystemModelText) {
            switchModelText(mSystemModelText);
            startQuerySystemModelData();
        } else if (v == mStoreModelText) {
            switchModelText(mStoreModelText);
            startQueryStoreModelData();
        } else if (v == mOkButton) {
            // mOkButton starts a server refresh of both the system and the store templates.
            startRefreshServerData();
        } else if (v == mRight1Button) {
            doRight1ButtonClick();
        }
    }

    private void doRight1ButtonClick() {
        // Opens the template editor with no template or label extras, under request code 1010.
        mActivity.startActivityForResult(LabelModelEditActivity.class, 1010);
    }

    private void startRefreshServerData() {
        // The loading indicator is dismissed in both the success and the failure callback.
        mActivity.showLoading(false);
        List<AbsDownloadTask> downloadTask = Lists.newArrayList();
        // The system and store template lists are downloaded together in a single manager call.
        downloadTask.add(new SystemLabelTemplatePageListDownloadTask(null, true));
        downloadTask.add(new StoreLabelTemplatePageListDownloadTask(null, true));

        DataDownloadTaskManager.getInstance().startDataDownload(downloadTask, new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                mActivity.dismissLoading();
                // Requeries the active server source so the tabs and grid reflect the downloaded
                // data.
                startQueryWithLastSelectTab();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> list, MException e) {
                mActivity.dismissLoading();
                // On failure the current tabs and grid are left as they are, and the exception
                // message is shown.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Only the server sources are reloaded; when the local tab is selected, nothing is requeried.
     */
    private void startQueryWithLastSelectTab() {
        if (mSystemModelText.isSelected()) {
            startQuerySystemModelData();
        } else if (mStoreModelText.isSelected()) {
            startQueryStoreModelData();
        }
    }

    /**
     * Converts server templates into grid items and size tabs and writes them into mTitleList and
     * mConfigVoList. A null or empty list returns early, leaving both lists as the caller cleared
     * them.
     */
    private void updateByLabelPrintTemplate(List<LabelPrintTemplate> list, String modelTypePrefix) {
        if (CheckUtils.isEmpty(list)) {
            return;
        }

        long start = TimeUtils.nowLong();
        Map<String, GoodsTagModelVo> titleList = Maps.newHashMap();
        List<PriceModelConfigVo> voList = Lists.newArrayList();

        for (LabelPrintTemplate template : list) {
            // The prefix keeps store and system model types apart; for example, a store template
            // with id 12 gets "store12".
            template.modelType = modelTypePrefix + template.id;
            Label label = JsonUtils.from(template.labelJson, Label.class);

            // If the JSON parses to null, or the label has no page, it falls back to an empty
            // Label with a 40 by 30 page, so w and h below are always set.
            if (label == null) {
                label = new Label();
            }

            if (label.page == null) {
                label.page = new Page();
                label.page.w = 40.0f;
                label.page.h = 30.0f;
            }

            // Tabs are keyed by the size string. The first template of each size sets that tab's
            // rounded paper width and height, and later templates of the same size add no new tab.
            if (titleList.get(template.size) == null) {
                GoodsTagModelVo vo = new GoodsTagModelVo();
                vo.modelType = template.modelType;
                vo.paperWidth = Math.round(label.page.w);
                vo.paperHeight = Math.round(label.page.h);
                vo.modelName = template.size;
                titleList.put(template.size, vo);
            }

            PriceModelConfigVo vo = new PriceModelConfigVo();
            vo.id = template.id;
            vo.modelType = template.modelType;
            vo.name = template.name;
            vo.size = template.size;
            vo.w = label.page.w;
            vo.h = label.page.h;
            // The grid preview is decoded from the label's base64 preview image instead of a
            // resource id.
            vo.bitmap = ImageUtils.base64ToBitmap(label.preview);
            vo.label = label;
            voList.add(vo);

            LogUtils.d("------updateByLabelPrintTemplate start2:" + (TimeUtils.nowLong() - start));
        }

        LogUtils.d("------updateByLabelPrintTemplate start3:" + (TimeUtils.nowLong() - start));
        // HashMap values have no defined order, so only the "all" tab at index 0 has a fixed
        // position.
        List<GoodsTagModelVo> titleTempList = Lists.newArrayList(titleList.values());
        GoodsTagModelVo vo = new GoodsTagModelVo();
        vo.modelType = "0";
        vo.modelName = ResUtils.getString(R.string.all);
        titleTempList.add(0, vo);

        // Both shared lists are replaced only after the loop has built every tab and item.
        mTitleList.clear();
        mTitleList.addAll(titleTempList);

        mConfigVoList.clear();
        mConfigVoList.addAll(voList);
        LogUtils.d("------updateByLabelPrintTemplate start4:" + (TimeUtils.nowLong() - start));
    }

    private void startQueryStoreModelData() {
        // Clears the shared lists and both adapters first, so the previous source's items
        // disappear while the query runs.
        mTitleList.clear();
        mConfigVoList.clear();
        mTitleAdapter.clear();
        mGridAdapter.clear();

        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // Runs off the main thread; an MException becomes a failed Result instead of
                    // propagating.
                    List<LabelPrintTemplate> list = mLabelTemplateController.getStoreLabelPrintTemplateList();
                    updateByLabelPrintTemplate(list, "store");
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // After a failure the lists are still empty from the start of the query, so no
                // tabs are added and notifyGridView shows the no-data view.
                mActivity.dismissLoading();
                mTitleAdapter.clear();
                mTitleAdapter.addAll(mTitleList);
                // Position 0 is the "all" tab whenever any template was loaded, so every template
                // of the source is shown first.
                notifyGridView(0);
            }
        });
    }

    /**
     * Like the store query, this clears mTitleList and mConfigVoList before loading.
     */
    private void startQuerySystemModelData() {
        mTitleList.clear();
        mConfigVoList.clear();
        mTitleAdapter.clear();
        mGridAdapter.clear();

        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // Unlike the store query, this one is filtered by mLabelType and tags its
                    // items with the "system" prefix.
                    List<LabelPrintTemplate> list = mLabelTemplateController.getSystemLabelPrintTemplateList(mLabelType);
                    updateByLabelPrintTemplate(list, "system");
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                mTitleAdapter.clear();
                mTitleAdapter.addAll(mTitleList);
                notifyGridView(0);
            }
        });
    }

    /**
     * Loads built-in templates synchronously. The weight type uses the weight tag enum and cache,
     * the part and takeout types use the local template enum for that type, and any other type
     * falls back to the price tag enum and cache.
     */
    private void startQueryLocalModelData() {
        List<GoodsTagModelVo> list;
        if (CheckUtils.isEquals(mLabelType, LabelTypeEnum.WEIGHT.getId())) {
            list = LabelWeightTagModelEnum.getGoodsTagModelList();
            mConfigVoList = parseToPriceModelConfigVoListByWeight(WeightTagModelConfigCache.getList());
        } else if (CheckUtils.isOrEquals(mLabelType, new String[]{LabelTypeEnum.PART.getId(), LabelTypeEnum.TAKEOUT.getId()})) {
            list = LabelLocalTemplateEnum.getGoodsTagModelList(mLabelType);
            mConfigVoList = parseToPriceModelConfigVoListByLabelType(mLabelType);
        } else {
            list = LabelPriceTagModelEnum.getGoodsTagModelList();
            mConfigVoList = parseToPriceModelConfigVoList(PriceTagModelConfigCache.getList());
        }
        // The price and weight mappers return null for an empty cache, so the field is replaced
        // with an empty list that notifyGridView and deletions can work on.
        if (mConfigVoList == null) {
            mConfigVoList = Lists.newArrayList();
        }

        GoodsTagModelVo vo = new GoodsTagModelVo();
        vo.modelType = "0";
        vo.modelName = ResUtils.getString(R.string.all);
        // The "all" tab is inserted at index 0 of the list the enum returned, so notifyGridView(0)
        // shows every local template.
        list.add(0, vo);

        mTitleAdapter.clear();
        mTitleAdapter.addAll(list);
        notifyGridView(0);
    }

    /**
     * Deletes by vo.id on a background task. This is reached only from the confirmation dialog
     * that the store source's long press opens.
     */
    private void startDeleteStoreLabelPrintTemplate(final PriceModelConfigVo vo) {
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mLabelTemplateController.deleteStoreLabelPrintTemplate(vo.id);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On success the item is removed from the grid and mConfigVoList. The tabs are not
                // reloaded.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // Removal depends on the same vo instance being in both the grid adapter and
                    // mConfigVoList, which holds because the grid items are taken from that list.
                    mGridAdapter.remove(vo);
                    mConfigVoList.remove(vo);
                    showNoDataView(mGridAdapter.isEmpty());
                }
            }
        });
    }
}
