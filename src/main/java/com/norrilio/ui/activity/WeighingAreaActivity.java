/*
 * Runs a weighing screen for fresh goods. A scale view streams readings into updateWeightView,
 * which stores the latest weight and stability. Once per placement on matching devices, that
 * method photographs the tray, crops the photo and asks PaddleManager for labels, which
 * mMenuQueryController turns into candidate menus. Goods can also be browsed through two
 * horizontal category bars above a paged grid: startQueryData fills the bars, notifyMenuView shows
 * a second category from its cached menuList or loads it, and startLoadMoreData adds pages and
 * writes them back into that category object.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.simplewebcam.CameraPreview;
import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.listener.OnStableReadWeightListener;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ListRsp;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.paddle.PaddleManager;
import com.norrilio.ui.activity.base.GridLmActivity;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.FreshWeightGoodsPrintDialog;
import com.norrilio.ui.dialog.GoodsCategorySortDialog;
import com.norrilio.ui.dialog.MenuAiPictureSelectDialog;
import com.norrilio.ui.dialog.MenuSearchDialog;
import com.norrilio.ui.dialog.base.ToastCenterDialog;
import com.norrilio.ui.entity.GoodsCategorySortItem;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.MenuAiPictureUploadManager;
import com.norrilio.ui.view.GoodsSearchView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.WeighingStableView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WeighingAreaActivity extends GridLmActivity {
    @ViewId(R.id.mCameraPreview)
    private CameraPreview mCameraPreview;
    @ViewId(R.id.mCameraImage)
    private ImageView mCameraImage;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;
    @ViewId(R.id.mGridView)
    private GridView mGridView;

    /**
     * Used only by the long-press sort flow to save a new local order of first categories.
     */
    @Autowired
    protected IMenuFirstCategorySettingController mMenuFirstCategorySettingController;
    @Autowired
    protected IMenuSecondCategorySettingController mMenuSecondCategorySettingController;

    /**
     * Built over the window's decor view in setupNoDataView and toggled after every grid refill or
     * page load.
     */
    private NoDataView mNoDataView;
    /**
     * Opened in setupWeightScale and closed in onDestroy; its listener is the only source of
     * mWeight and mIsStable.
     */
    private WeighingStableView mWeighingStableView;
    /**
     * Non-null only while a print dialog is open, so updateWeightView can keep pushing live weight
     * into it; its dismiss listener sets it back to null.
     */
    private FreshWeightGoodsPrintDialog mPrintDialog;

    private MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;

    private MenuSecondCategoryListAdapter mMenuSecondCategoryAdapter;

    private MenuListAdapter mMenuListAdapter;
    /**
     * The second category whose menus the grid shows; startLoadMoreData reads it and drops any
     * page result that arrives after it has changed.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;

    /**
     * Set when recognition starts and cleared only when a reading of zero or below arrives, so one
     * placement of goods triggers at most one recognition.
     */
    private boolean mIsStartRecognition;
    /**
     * Cropped photo from the last recognition. The background task writes it and the UI thread
     * reads it to show the preview and to upload it with a chosen menu.
     */
    private Bitmap mTempBitmap;
    private boolean mIsStable;
    /**
     * Last reading from the scale. Values of zero or below count as no goods placed, and weight
     * goods are refused then.
     */
    private double mWeight;
    private MenuAiPictureSelectDialog mMenuAiPictureSelectDialog;
    private GoodsSearchView mGoodsSearchView;

    /**
     * The order matters: setupView creates the adapters that the asynchronous startQueryData
     * result fills, and the scale is opened last, once every view its readings touch exists.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weighing_area);

        setupView();
        startQueryData();
        setupWeightScale();

        // On devices where isPES1150 is false the preview is hidden; updateWeightView checks the
        // same test, so recognition never takes a photo from the hidden preview.
        if (!SystemUtils.isPES1150()) {
            mCameraPreview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeighingStableView.close();
    }

    private void setupWeightScale() {
        mWeighingStableView = new WeighingStableView(mActivity.getWindow().getDecorView());
        mWeighingStableView.open();
        mWeighingStableView.setOnStableReadWeightListener(new OnStableReadWeightListener() {
            @Override
            public void onStableReadWeight(double weight, boolean isStable) {
                updateWeightView(weight, isStable);
            }
        });
    }

    /**
     * Used for weight goods only: a reading of exactly 0 also counts as nothing on the tray.
     */
    private boolean isNotPlacedGoods() {
        return mWeight <= 0;
    }

    /**
     * Called for each scale reading. Example trace: 0 clears the flag; 0.35 unstable only stores
     * the value; 0.35 stable starts recognition; 0.36 stable is skipped because the flag is set; a
     * later 0 clears it again for the next item.
     */
    private void updateWeightView(double weight, boolean isStable) {
        if (weight <= 0) {
            mIsStartRecognition = false;
        }

        mWeight = weight;
        mIsStable = isStable;

        // Forwarding comes before the recognition check, so an open print dialog always gets the
        // newest value, even on readings that start nothing.
        if (mPrintDialog != null) {
            mPrintDialog.setWeight(weight, isStable);
        }

        if (isStable && weight > 0 && !mIsStartRecognition && SystemUtils.isPES1150() &&
                !SystemUtils.isPES1450_23100901()) {
            mIsStartRecognition = true;
            startPictureRecognition();
        }
    }

    /**
     * The photo, crop, label recognition and menu query run in the background. The UI thread then
     * shows the crop and, only for a successful non-empty menu list, opens the pick dialog.
     */
    private void startPictureRecognition() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ListRsp<MenuVo>>() {
            @Override
            public ListRsp<MenuVo> doInBackground() {
                ListRsp<MenuVo> listRsp = new ListRsp<>();
                // Starts as success; each failure branch overwrites code with -1 or the exception
                // code, so onPostExecute can stop through ResultHelper.isFailed.
                listRsp.code = 1;
                Bitmap bitmap = mCameraPreview.takePhoto();
                if (bitmap == null) {
                    // Cleared so a failed photo leaves no older crop to be previewed or uploaded
                    // with the next chosen good.
                    mTempBitmap = null;
                    listRsp.code = -1;
                    listRsp.message = "bitmap is empty";
                    return listRsp;
                }

                //裁剪
                LogUtils.d("bitmap: w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
                // The crop keeps the middle part of the frame. For a 640x480 photo: x =
                // round(640/4) = 160, y = round(640/6.1) = 105, width = round(640/1.8) = 356,
                // height = round(480/1.8) = 267, so the region spans columns 160 to 515 and rows
                // 105 to 371.
                int x = Math.round(bitmap.getWidth() / 4.0f);
                int y = Math.round(bitmap.getWidth() / 6.1f);
                int width = Math.round(bitmap.getWidth() / 1.8f);
                int height = Math.round(bitmap.getHeight() / 1.8f);
                mTempBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);

                // Runs synchronously on the background thread; an empty or null label list ends
                // the task as a failure with no menu query.
                List<String> labels = PaddleManager.getInstance().startPictureRecognitionSync(mTempBitmap);
                if (CheckUtils.isEmpty(labels)) {
                    listRsp.code = -1;
                    listRsp.message = "name list is empty";
                    return listRsp;
                }
                try {
                    // An MException becomes the response's code and message instead of reaching
                    // the caller, so onPostExecute sees an ordinary failure.
                    List<MenuVo> menuList = mMenuQueryController.queryMenuVoByLabelIndexList(labels);
                    listRsp.data = menuList;
                } catch (MException e) {
                    e.printStackTrace();
                    listRsp.code = e.getCode();
                    listRsp.message = e.getMessage();
                }

                return listRsp;
            }

            @Override
            public void onPostExecute(ListRsp<MenuVo> result) {
                // The crop is shown even when recognition or the query failed, as long as cropping
                // itself succeeded.
                if (mTempBitmap != null) {
                    mCameraImage.setImageBitmap(mTempBitmap);
                }

                LogUtils.d("-----ocr result:" + result);
                if (ResultHelper.isFailed(result)) {
                    return;
                }

                if (CheckUtils.isEmpty(result.data)) {
                    return;
                }

                List<MenuVo> list = result.data;
                showMenuAiPictureSelectDialog(list);
            }
        });
    }

    /**
     * A dialog already on screen is reused and only gets new data, so repeated recognitions
     * refresh one dialog instead of stacking new ones.
     */
    private void showMenuAiPictureSelectDialog(List<MenuVo> list) {
        if (mMenuAiPictureSelectDialog == null || !mMenuAiPictureSelectDialog.isShow()) {
            mMenuAiPictureSelectDialog = new MenuAiPictureSelectDialog(mActivity);
        }

        mMenuAiPictureSelectDialog.setData(list);
        // The listener reads from the list passed in this call, which is the same list just given
        // to setData, so positions match.
        mMenuAiPictureSelectDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuAiPictureSelectDialog.dismiss();
                MenuVo menuVo = list.get(position);
                // Goes straight to the print dialog without doBeforeMenuGridViewItemClick, so
                // picks from this dialog upload no photo.
                doMenuGridViewItemClick(menuVo);
            }
        });
        mMenuAiPictureSelectDialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field makes the next recognition build a fresh dialog, since a
                // dismissed one fails the isShow check anyway.
                mMenuAiPictureSelectDialog = null;
            }
        });
        mMenuAiPictureSelectDialog.show();
    }

    private void setupView() {
        setViewClick(mBackButton, mSearchButton);
        setupNoDataView(getWindow().getDecorView());

        // The three setup calls only create adapters and listeners; the data arrives later through
        // startQueryData.
        setupFirstCategoryLayout();//一级分类
        setupSecondCategoryLayout();//二级分类
        setupMenuGridView();//菜单

        setupGoodsSearchView(getWindow().getDecorView());
    }

    private void setupGoodsSearchView(View rootView) {
        // The click listener passed here does nothing; choosing a result is handled only by the
        // item click listener below.
        mGoodsSearchView = new GoodsSearchView(mActivity, rootView, mMenuQueryController, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true);
        mGoodsSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = mGoodsSearchView.getItem(position);
                // Same two steps as a grid tap: upload the current crop labelled with this menu,
                // then open the print dialog.
                doBeforeMenuGridViewItemClick(menuVo);
                doMenuGridViewItemClick(menuVo);
            }
        });
        mGoodsSearchView.setKeyBottomLayoutClickable(false);
    }

    /**
     * Picks from this dialog open the print dialog directly and skip the photo upload step that
     * grid and search view taps run.
     */
    private void showSearchMenuDialog() {
        MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setIsWeightMenu(true);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(dialog.getItem(position));
            }
        });
        dialog.show();
    }

    /**
     * Only the back and search buttons were registered through setViewClick in setupView, so no
     * other view arrives here.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
            return;
        }
        if (v == mSearchButton) {
            doSearchClick();
        }
    }

    private void doSearchClick() {
        mGoodsSearchView.show();
    }

    private void setupNoDataView(View parent) {
        mNoDataView = new NoDataView(parent);
        mNoDataView.setTopText(0);
        mNoDataView.setText(R.string.order_empty);
    }

    //一级分类
    private void setupFirstCategoryLayout() {
        // Starts with an empty list; notifyMenuFirstCategoryAdapter later replaces its contents
        // after each query.
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, new ArrayList<MenuFirstCategoryVo>());
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doMenuFirstCategoryItemClick(position);
            }
        });
        mMenuFirstCategoryAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doMenuFirstCategoryItemLongClick(position);
                // Returning true consumes the long press so it is not also handled as a normal
                // click.
                return true;
            }
        });
    }

    //二级分类
    @SuppressWarnings("unchecked")
    protected void setupSecondCategoryLayout() {
        // Raw ArrayList, hence the unchecked suppression on this method.
        mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList());
        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doMenuSecondCategoryItemClick(position);
            }
        });
        mMenuSecondCategoryAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerAdapter a, RecyclerView.ViewHolder viewHolder, int position) {
                doMenuSecondCategoryItemLongClick(position);
                return true;
            }
        });
    }

    /**
     * A long press on the entry with ID "-100", the ID that newDefaultAllFirstCategory gives the
     * synthetic all entry, is ignored; any other entry opens a sort dialog for the whole bar.
     */
    protected void doMenuFirstCategoryItemLongClick(int position) {
        MenuFirstCategoryVo menuFirstCategory = mMenuFirstCategoryAdapter.getItem(position);
        if (CheckUtils.isEquals(menuFirstCategory.DepartTypeID, "-100")) {
            return;
        }

        showMenuFirstCategorySortDialog();
    }

    private void showMenuFirstCategorySortDialog() {
        // The list is a filtered copy, so items left out here are absent from the dialog and from
        // the order sent back.
        List<MenuFirstCategoryVo> firstCategoryList = getMenuFirstCategoryList();
        if (CheckUtils.isEmpty(firstCategoryList)) {
            ToastUtils.show(R.string.exception_goods_first_category_null);
            return;
        }

        final List<GoodsCategorySortItem> items = Lists.newArrayList();
        for (MenuFirstCategoryVo categoryVo : firstCategoryList) {
            items.add(new GoodsCategorySortItem(categoryVo.DepartTypeID, categoryVo.DepartTypeName, categoryVo.sort));
        }

        GoodsCategorySortDialog dialog = new GoodsCategorySortDialog(mActivity);
        dialog.setTitle(R.string.sort);
        dialog.setIsLocalSort(true);
        dialog.setData(items);
        dialog.show();
        // The listener is set after show; the dialog stays open until startMenuFirstCategorySort
        // succeeds, so a failed save can be tried again.
        dialog.setOnSettingListener(new OnSettingListener<List<GoodsCategorySortItem>>() {
            @Override
            public void onSetting(List<GoodsCategorySortItem> items) {
                startMenuFirstCategorySort(dialog, items);
            }
        });
    }

    /**
     * Returns null when the adapter is empty, and otherwise a new list without entries whose
     * DepartTypeID is "0" or "-100". Copying first keeps removeAll from changing the adapter's own
     * list.
     */
    private List<MenuFirstCategoryVo> getMenuFirstCategoryList() {
        List<MenuFirstCategoryVo> originList = mMenuFirstCategoryAdapter.getList();
        if (CheckUtils.isEmpty(originList)) {
            return null;
        }

        List<MenuFirstCategoryVo> list = Lists.newArrayList(originList);

        //筛除全部
        List<MenuFirstCategoryVo> removeList = Lists.newArrayList();
        for (MenuFirstCategoryVo item : list) {
            if (CheckUtils.isOrEquals(item.DepartTypeID, new String[]{
                    "0",
                    "-100"
            })) {
                removeList.add(item);
            }
        }
        list.removeAll(removeList);

        return list;
    }

    /**
     * Loading is shown here but hidden in two places: on failure in this callback, and on success
     * by startQueryData's onPostExecute after the reload.
     */
    private void startMenuFirstCategorySort(final GoodsCategorySortDialog dialog, final List<GoodsCategorySortItem> items) {
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // Each sort item is mapped into a SortItemVo before the controller writes the
                    // new local order.
                    List<SortItemVo> vos = MappingUtils.mappingList(items, SortItemVo.class);
                    mMenuFirstCategorySettingController.sortLocalMenuFirstCategory(vos);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(result.message);
                    return;
                }

                dialog.dismiss();
                // Reloading rebuilds both bars from the query, so the new order shows and the
                // selection goes back to position 0.
                startQueryData();
            }
        });
    }

    /**
     * Long-pressing the "-100" all entry is ignored, as in the first bar; any other entry sorts
     * the siblings under its own DepartTypeID.
     */
    protected void doMenuSecondCategoryItemLongClick(int position) {
        MenuSecondCategoryVo secondCategory = mMenuSecondCategoryAdapter.getItem(position);
        if (CheckUtils.isEquals(secondCategory.MenuTypeID, "-100")) {
            return;
        }

        showMenuSecondCategorySortDialog(secondCategory);
    }

    private void showMenuSecondCategorySortDialog(MenuSecondCategoryVo secondCategory) {
        List<MenuSecondCategoryVo> secondCategoryList = getMenuSecondCategoryList(secondCategory.DepartTypeID);
        // Unlike the first bar, an empty list returns silently with no toast.
        if (CheckUtils.isEmpty(secondCategoryList)) {
            return;
        }

        final List<GoodsCategorySortItem> items = Lists.newArrayList();
        for (MenuSecondCategoryVo categoryVo : secondCategoryList) {
            items.add(new GoodsCategorySortItem(categoryVo.MenuTypeID, categoryVo.MenuTypeName, categoryVo.sort));
        }

        GoodsCategorySortDialog dialog = new GoodsCategorySortDialog(mActivity);
        dialog.setTitle(R.string.sort);
        dialog.setIsLocalSort(true);
        dialog.setData(items);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<GoodsCategorySortItem>>() {
            @Override
            public void onSetting(List<GoodsCategorySortItem> items) {
                startMenuSecondCategorySort(dialog, items);
            }
        });
    }

    /**
     * Same flow as startMenuFirstCategorySort, but the order is saved through the second-category
     * controller.
     */
    private void startMenuSecondCategorySort(final GoodsCategorySortDialog dialog, final List<GoodsCategorySortItem> items) {
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    List<SortItemVo> vos = MappingUtils.mappingList(items, SortItemVo.class);
                    mMenuSecondCategorySettingController.sortLocalMenuSecondCategory(vos);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(result.message);
                    return;
                }

                dialog.dismiss();
                startQueryData();
            }
        });
    }

    /**
     * Scans every first category and copies the secondCategoryList of the one whose DepartTypeID
     * matches; if several match, the last one wins. It returns null when the adapter is empty or
     * nothing matches.
     */
    private List<MenuSecondCategoryVo> getMenuSecondCategoryList(String firstCategoryId) {
        if (CheckUtils.isEmpty(mMenuFirstCategoryAdapter.getList())) {
            return null;
        }

        List<MenuSecondCategoryVo> originList = null;
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryAdapter.getList()) {
            if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)) {
                continue;
            }

            if (CheckUtils.isEquals(firstCategoryVo.DepartTypeID, firstCategoryId)) {
                originList = Lists.newArrayList(firstCategoryVo.secondCategoryList);
            }
        }
        if (CheckUtils.isEmpty(originList)) {
            return null;
        }

        //筛除全部
        List<MenuSecondCategoryVo> removeList = Lists.newArrayList();
        // Entries with MenuTypeID "0" or "-100" are removed from the copy only; the cached list
        // inside the first category keeps them.
        for (MenuSecondCategoryVo item : originList) {
            if (CheckUtils.isOrEquals(item.MenuTypeID, new String[]{
                    "0",
                    "-100"
            })) {
                removeList.add(item);
            }
        }
        originList.removeAll(removeList);

        return originList;
    }

    //菜单
    protected void setupMenuGridView() {
        // Column count comes from CommUtils.getFreshGoodsNumber; paging is switched on here, and
        // the base class drives startLoadMoreData through setAutoLoadMore.
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mMenuListAdapter.setIsFreshArea(true);
        mGridView.setNumColumns(CommUtils.getFreshGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = mMenuListAdapter.getItem(position);

                doBeforeMenuGridViewItemClick(menuVo);
                doMenuGridViewItemClick(menuVo);
            }
        });
    }

    /**
     * Uploads only when the last reading was stable and a crop exists, pairing the photo with the
     * MenuID the user chose for it.
     */
    private void doBeforeMenuGridViewItemClick(MenuVo menuVo) {
        if (mIsStable && mTempBitmap != null) {
            MenuAiPictureUploadManager.getInstance().pushUploadImage(menuVo.MenuID, mTempBitmap);
        }
    }

    /**
     * Weight goods need a positive reading; goods with any other goodsType open the print dialog
     * even with an empty tray.
     */
    private void doMenuGridViewItemClick(MenuVo menuVo) {
        LogUtils.d("menu:" + menuVo);

        if (CheckUtils.isEquals(menuVo.goodsType, "weight")
                && isNotPlacedGoods()) {
            ToastCenterDialog.make(mActivity).showMedium(R.string.goods_not_placed_hint);
            return;
        }

        // A new dialog is built for every pick; it is stored so updateWeightView can stream weight
        // into it until its dismiss listener clears the field.
        mPrintDialog = new FreshWeightGoodsPrintDialog(mActivity);
        mPrintDialog.setData(menuVo);
        mPrintDialog.setWeight(mWeight, mIsStable);
        mPrintDialog.show();
        mPrintDialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrintDialog = null;
            }
        });
    }

    /**
     * Selection is marked before notifyMenuView, which may show cached menus at once or start a
     * fresh load.
     */
    private void doMenuSecondCategoryItemClick(int position) {
        MenuSecondCategoryVo secondCategory = mMenuSecondCategoryAdapter.getItem(position);
        LogUtils.d("secondCategory:" + secondCategory);

        mMenuSecondCategoryAdapter.setSelectPosition(position);
        notifyMenuView(secondCategory);
    }

    private void doMenuFirstCategoryItemClick(int position) {
        MenuFirstCategoryVo firstCategory = mMenuFirstCategoryAdapter.getItem(position);
        mMenuFirstCategoryAdapter.setSelectPosition(position);

        // Resetting the second selection to 0 matches notifyMenuSecondCategory, which shows the
        // first second category of the new bar.
        mMenuSecondCategoryAdapter.setSelectPosition(0);
        notifyMenuSecondCategory(firstCategory);
    }

    private void notifyMenuSecondCategory(MenuFirstCategoryVo firstCategory) {
        // The grid is cleared first, so a first category with no second categories leaves it empty
        // and shows no menus from the previous one.
        mMenuListAdapter.clear();

        if (!CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
            notifyMenuView(firstCategory.secondCategoryList.get(0));
        }
        notifyMenuSecondCategoryAdapter(firstCategory.secondCategoryList);
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> secondCategoryList) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(secondCategoryList)) {
            mMenuSecondCategoryAdapter.addAll(secondCategoryList);
        }
    }

    /**
     * Makes this category current, so every later page load and stale-result check compares
     * against it.
     */
    private void notifyMenuView(MenuSecondCategoryVo secondCategory) {
        mMenuSecondCategory = secondCategory;

        // Stock is shown only when the category enables it and the common stock switch is on.
        mMenuListAdapter.setShowStock(secondCategory.enableStock
                && CommonConfigCache.stockSwitch());
        mMenuListAdapter.setIsFreshArea(true);

        // not loaded yet: reset the cache and load from the start
        if (secondCategory.loadState == 0) {
            secondCategory.menuList = Lists.newArrayList();
            secondCategory.loadOffset = 0;

            startRefreshData();
            return;
        }

        notifyMenuAdapter(secondCategory);
    }

    /**
     * Rebuilds the grid from the category's cached menuList without querying.
     */
    @SuppressWarnings("unchecked")
    protected void notifyMenuAdapter(MenuSecondCategoryVo secondCategory) {
        // 2: everything has been loaded
        if (secondCategory.loadState != 2) {
            // Any state other than 2 turns load-more back on, so scrolling can fetch the next page
            // after the cached ones.
            resetLoadMore();
        }

        // Jumps to the top so the new category is shown from its first item.
        mGridView.smoothScrollToPositionFromTop(0, 0, 0);

        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(secondCategory.menuList)) {
            mMenuListAdapter.addAll(secondCategory.menuList);
        }

        showMenuNoDataView(mMenuListAdapter.isEmpty());
    }

    private void showMenuNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
    }

    /**
     * The arguments match those in startLoadMoreData, where the first is whether the page was
     * empty and the second is whether more pages exist: here, not empty and more to load.
     */
    @Override
    protected void resetLoadMore() {
        mLoadMoreContainer.loadMoreFinish(false, true);
    }

    /**
     * Clears both lower lists and shows the first second category of the first entry before the
     * first bar is refilled; an empty list leaves all three views cleared.
     */
    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> firstCategoryList) {
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();
        mMenuFirstCategoryAdapter.setSelectPosition(0);

        if (!CheckUtils.isEmpty(firstCategoryList)) {
            MenuFirstCategoryVo firstCategory = firstCategoryList.get(0);
            mMenuSecondCategoryAdapter.setSelectPosition(0);

            if (!CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
                notifyMenuView(firstCategory.secondCategoryList.get(0));
            }
            notifyMenuSecondCategoryAdapter(firstCategory.secondCategoryList);
        }

        notifyMenuFirstCategoryAdapter(firstCategoryList);
    }

    /**
     * Rebuilds the first bar; a null or empty list leaves it empty.
     */
    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> firstCategoryList) {
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(firstCategoryList)) {
            mMenuFirstCategoryAdapter.addAll(firstCategoryList);
        }
    }

    /**
     * Changes the list in place, so it must be mutable. Example: [A(B1,B2)] becomes [All(All),
     * A(AllA,B1,B2)], where each added all entry has MenuTypeID "-100".
     */
    protected void addDefaultAllFirstCategory(List<MenuFirstCategoryVo> list) {
        /******************** 二级菜单添加全部 ********************/
        for (MenuFirstCategoryVo firstCategoryVo : list) {
            // Created here so the all entry can be put at index 0 even for a first category that
            // arrived without second categories.
            if (firstCategoryVo.secondCategoryList == null) {
                firstCategoryVo.secondCategoryList = Lists.newArrayList();
            }

            MenuSecondCategoryVo secondCategoryVo = newDefaultAllSecondCategory(firstCategoryVo);
            firstCategoryVo.secondCategoryList.add(0, secondCategoryVo);
        }

        /******************** 一级菜单添加全部 ********************/
        MenuFirstCategoryVo firstCategoryVo = newDefaultAllFirstCategory();
        // The synthetic first category gets exactly one second category, its own all entry, which
        // carries DepartTypeID "-100".
        MenuSecondCategoryVo secondCategoryVo = newDefaultAllSecondCategory(firstCategoryVo);
        firstCategoryVo.secondCategoryList.add(secondCategoryVo);
        list.add(0, firstCategoryVo);
    }

    private MenuFirstCategoryVo newDefaultAllFirstCategory() {
        MenuFirstCategoryVo allFirstCategory = new MenuFirstCategoryVo();
        allFirstCategory.DepartTypeID = "-100";
        allFirstCategory.DepartTypeName = ResUtils.getString(R.string.all);
        allFirstCategory.secondCategoryList = Lists.newArrayList();
        return allFirstCategory;
    }

    /**
     * Copies the parent's DepartTypeID so a page load for this entry queries with the parent's ID
     * and "-100" as MenuTypeID.
     */
    private MenuSecondCategoryVo newDefaultAllSecondCategory(MenuFirstCategoryVo firstCategoryVo) {
        MenuSecondCategoryVo secondCategoryVo = new MenuSecondCategoryVo();
        secondCategoryVo.DepartTypeID = firstCategoryVo.DepartTypeID;
        secondCategoryVo.DepartTypeName = firstCategoryVo.DepartTypeName;
        secondCategoryVo.MenuTypeID = "-100";
        secondCategoryVo.MenuTypeName = ResUtils.getString(R.string.all);
        // Stock display is allowed for all entries; notifyMenuView still requires the common stock
        // switch as well.
        secondCategoryVo.enableStock = true;
        secondCategoryVo.menuList = Lists.newArrayList();
        return secondCategoryVo;
    }

    /**
     * When StoreCache.isSxPayFrom is true the first bar is swapped for the title text; the second
     * bar is visible in both cases.
     */
    protected void showFirstCategoryRecyclerView() {
        if (StoreCache.isSxPayFrom()) {
            mFirstCategoryRecyclerView.setVisibility(View.GONE);
            mTitleText.setVisibility(View.VISIBLE);
        } else {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
        }

        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    /**************** 请求数据 ***************************/
    protected void startQueryData() {
        // A failed query returns null, which onPostExecute turns into an empty list so the bars
        // are cleared rather than left as they were.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    return mMenuQueryController.queryFreshMenuFirstAndSecondCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> result) {
                // Also ends the loading shown by the two sort flows, whose success path finishes
                // here.
                mActivity.dismissLoading();
                LogUtils.d("result:" + result);

                if (result == null) {
                    result = Lists.newArrayList();
                }

                // Visibility is set before the bars are filled, so an empty result still shows the
                // bars cleared.
                showFirstCategoryRecyclerView();
                notifyMenuFirstCategory(result);
            }
        });
    }

    /**
     * Page loads for the current second category. Example: with mLimit 20 and loadOffset 2 the
     * query asks for rows 40 to 59; a full page of 20 means more may follow, and a shorter or
     * empty page marks the category as fully loaded.
     */
    @Override
    protected void startLoadMoreData() {
        // With no category chosen yet, the load is finished as non-empty with more pages, so the
        // load-more state is not set to ended.
        if (mMenuSecondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }

        // The category and its IDs, offset and limit are captured now, so the query uses the
        // values that were current when the load started.
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        final String DepartTypeID = secondCategory.DepartTypeID;
        final String MenuTypeID = secondCategory.MenuTypeID;
        final int offset = secondCategory.loadOffset * mLimit;
        final int limit = mLimit;

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                try {
                    return mMenuQueryController.queryWeightMenuVoListByMenuTypeID(DepartTypeID, MenuTypeID, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                LogUtils.d("result:" + result);
                // Drops a page that arrives after the user switched category, so it cannot be
                // appended to another category's grid or cache.
                if (secondCategory != mMenuSecondCategory) {
                    return;
                }

                boolean hasMore = !CheckUtils.isEmpty(result) && result.size() == limit;
                // State 2 makes notifyMenuAdapter keep load-more off when this category is shown
                // again from cache.
                if (!hasMore && secondCategory.loadState != 2) {
                    secondCategory.loadState = 2;
                }

                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), hasMore);
                addOffset();
                showMenuNoDataView(mMenuListAdapter.isEmpty());

                //处理缓存
                secondCategory.menuList = Lists.newArrayList(mAdapter.getList());
                secondCategory.loadOffset = secondCategory.loadOffset + 1;
            }
        });
    }
}
