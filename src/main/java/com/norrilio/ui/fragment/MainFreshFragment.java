/*
 * Shows the bar menu with a weighing scale and, on some devices, a camera that suggests menu items
 * from a photo. Scale readings come from WeighingStableView into updateWeightView, which keeps the
 * latest weight and stability and forwards the weight to any open weight-input dialog. The first
 * stable reading of a load can start a background recognition: a frame is taken and cropped,
 * turned into labels by PaddleManager, and the labels are looked up as menus. Those menus are
 * offered in a selection dialog. The cropped frame is kept and, while the scale is stable,
 * uploaded with whichever menu the user then picks. Weighed goods are ordered directly at the
 * scale weight when stable, or through an input dialog otherwise.
 */
package com.norrilio.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.camera.simplewebcam.CameraPreview;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.listener.OnStableReadWeightListener;
import com.norrilio.controller.manager.WeightUnitTransformManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ListRsp;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.support.thirdpart.paddle.PaddleManager;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.FreshWeightGoodsInputDialog;
import com.norrilio.ui.dialog.MenuAiPictureSelectDialog;
import com.norrilio.ui.manager.MenuAiPictureUploadManager;
import com.norrilio.ui.view.WeighingStableView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFreshFragment extends MainBarFragment {

    /**
     * Latch that lets only one recognition start per load on the scale; cleared when the reading
     * drops to zero or below.
     */
    private boolean mIsStartRecognition;
    private double mWeight;
    private boolean mIsStable;
    private FreshWeightGoodsInputDialog mInputDialog;
    private MenuAiPictureSelectDialog mMenuAiPictureSelectDialog;
    private WeighingStableView mWeighingStableView;
    /**
     * Last cropped camera frame, written by the background recognition task and uploaded with the
     * chosen menu.
     */
    private Bitmap mTempBitmap;
    @ViewId(R.id.mCameraPreview)
    private CameraPreview mCameraPreview;

    @Override
    protected RecyclerAdapter getMenuSecondCategoryAdapter() {
        if (StoreCache.isSxPayFrom()) {
            return new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<>());
        }
        return super.getMenuSecondCategoryAdapter();
    }

    @Override
    protected void showFirstCategoryRecyclerView() {
        if (StoreCache.isSxPayFrom()) {
            mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            super.showFirstCategoryRecyclerView();
        }
    }

    @Override
    public void setupView(View view) {
        // The first-category view is hidden before super.setupView runs, so the base setup already
        // sees it hidden.
        if (StoreCache.isSxPayFrom()) {
            hideFistCategoryView();
        }
        super.setupView(view);
        setupWeightScale(view);

        // The camera preview is only kept visible on PES1150 devices, the same check that gates
        // recognition.
        if (!SystemUtils.isPES1150()) {
            mCameraPreview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doBeforeMenuGridViewItemClick(MenuVo menuVo) {
        // The stored frame is uploaded only while the scale is stable; with no frame yet, nothing
        // is uploaded.
        if (mIsStable && mTempBitmap != null) {
            MenuAiPictureUploadManager.getInstance().pushUploadImage(menuVo.MenuID, mTempBitmap);
        }
    }

    private void setupWeightScale(View view) {
        mWeighingStableView = new WeighingStableView(view);
        mWeighingStableView.open();
        // Every reading, stable or not, goes through updateWeightView.
        mWeighingStableView.setOnStableReadWeightListener(new OnStableReadWeightListener() {
            @Override
            public void onStableReadWeight(double weight, boolean isStable) {
                updateWeightView(weight, isStable);
            }
        });
    }

    private void updateWeightView(double weight, boolean isStable) {
        // Zero or negative weight means the load was removed, so the next stable load may start a
        // new recognition.
        if (weight <= 0) {
            mIsStartRecognition = false;
        }
        mWeight = weight;
        mIsStable = isStable;
        if (mInputDialog != null) {
            // Keeps an open weight-input dialog in step with the live scale value.
            mInputDialog.updateConsume(weight, true);
        }
        // Recognition needs a stable reading, no recognition already started for this load, a
        // PES1150 device, and a device other than PES1450_23100901.
        if (!isStable || mIsStartRecognition || !SystemUtils.isPES1150() || SystemUtils.isPES1450_23100901()) {
            return;
        }
        mIsStartRecognition = true;
        startPictureRecognition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the scale view that setupWeightScale opened.
        mWeighingStableView.close();
    }

    @Override
    protected void showFreshWeightGoodsInputDialog(MenuVo menuVo) {
        BillItemVo item = BillBuilder.buildBillItemVo(menuVo, null, mBillID, 1.0);
        // The raw scale weight is converted into the menu's own unit before it is used as the
        // order amount.
        item.AmountOrder = WeightUnitTransformManager.getInstance().transform(menuVo.MenuUnit, mWeight);
        item.menuUnitList = menuVo.menuUnitList;
        // Stable scale plus goodsType "weight" with a menuUnitType other than 4 orders immediately
        // at the converted weight; every other case goes through the input dialog.
        if (mIsStable && CheckUtils.isEquals(menuVo.goodsType, "weight") && menuVo.menuUnitType != 4) {
            orderMenu(item);
            return;
        }
        mInputDialog = new FreshWeightGoodsInputDialog(mActivity);
        mInputDialog.setMenuUnitList(menuVo.menuUnitList);
        mInputDialog.setData(item);
        mInputDialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's weight, which may have been refreshed from the scale, replaces the
                // amount; zero or less is rejected and the dialog stays open.
                double weight = mInputDialog.getWeight();
                if (weight <= 0) {
                    ToastUtils.show(R.string.weight_low_0);
                    return;
                }
                item.AmountOrder = weight;
                orderMenu(item);

                mInputDialog.dismiss();
                // Clearing the field stops updateWeightView from pushing readings into a dismissed
                // dialog.
                mInputDialog = null;
            }
        }).show();
    }

    /**
     * Edits the amount of an item that is already on the bill and recalculates totals instead of
     * ordering it again.
     */
    @Override
    protected void showFreshWeightGoodsInputDialog(BillItemVo item) {
        mInputDialog = new FreshWeightGoodsInputDialog(mActivity);
        mInputDialog.setMenuUnitList(item.menuUnitList);
        mInputDialog.setData(item);
        mInputDialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double weight = mInputDialog.getWeight();
                if (weight <= 0) {
                    ToastUtils.show(R.string.weight_low_0);
                    return;
                }
                item.AmountOrder = weight;
                updateTotalConsume();

                mInputDialog.dismiss();
                mInputDialog = null;
            }
        }).show();
    }

    private void showMenuAiPictureSelectDialog(List<MenuVo> list) {
        // A dialog still on screen is reused and only gets new data; otherwise a fresh one is
        // created.
        if (mMenuAiPictureSelectDialog == null || !mMenuAiPictureSelectDialog.isShow()) {
            mMenuAiPictureSelectDialog = new MenuAiPictureSelectDialog(mActivity);
        }
        mMenuAiPictureSelectDialog.setData(list);
        mMenuAiPictureSelectDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuAiPictureSelectDialog.dismiss();
                MenuVo vo = list.get(position);
                doMenuGridViewItemClick(vo);
            }
        });
        mMenuAiPictureSelectDialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the reference on dismiss makes the next result create a new dialog.
                mMenuAiPictureSelectDialog = null;
            }
        });
        mMenuAiPictureSelectDialog.show();
    }

    private void startPictureRecognition() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ListRsp<MenuVo>>() {
            @Override
            public ListRsp<MenuVo> doInBackground() {
                ListRsp<MenuVo> rsp = new ListRsp<>();
                // Code 1 marks success; each failure path below overwrites it.
                rsp.code = 1;

                Bitmap src = mCameraPreview.takePhoto();
                if (src == null) {
                    rsp.code = -1;
                    rsp.message = "bitmap is empty";
                    return rsp;
                }

                LogUtils.d("bitmap: w:" + src.getWidth() + " h:" + src.getHeight());
                // Crop box worked from the frame size, with y also derived from the width: for
                // 640x480, x=160, y=round(104.9)=105, width=round(355.6)=356,
                // height=round(266.7)=267.
                int x = Math.round(src.getWidth() / 4f);
                int y = Math.round(src.getWidth() / 6.1f);
                int width = Math.round(src.getWidth() / 1.8f);
                int height = Math.round(src.getHeight() / 1.8f);
                mTempBitmap = Bitmap.createBitmap(src, x, y, width, height);
                // Recognition runs synchronously here because doInBackground is already off the UI
                // thread.
                List<String> list = PaddleManager.getInstance().startPictureRecognitionSync(mTempBitmap);
                if (CheckUtils.isEmpty(list)) {
                    rsp.code = -1;
                    rsp.message = "name list is empty";
                    return rsp;
                }

                try {
                    // Maps the recognised labels to menus; a query failure is reported through the
                    // response code and message rather than thrown.
                    rsp.data = mMenuQueryController.queryMenuVoByLabelIndexList(list);
                } catch (MException e) {
                    e.printStackTrace();
                    rsp.code = e.getCode();
                    rsp.message = e.getMessage();
                }
                return rsp;
            }

            @Override
            public void onPostExecute(ListRsp<MenuVo> rsp) {
                LogUtils.d("-----ocr result:" + rsp);
                // A failed or empty result ends silently, so no dialog is shown.
                if (ResultHelper.isFailed(rsp)) {
                    return;
                }
                if (CheckUtils.isEmpty(rsp.data)) {
                    return;
                }
                showMenuAiPictureSelectDialog(rsp.data);
            }
        });
    }
}
