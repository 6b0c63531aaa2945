/*
 * Shows a dialog for entering several weighed retail goods of one category at once and saving them
 * in a single request. Callers pass the category and the last used PLU and barcode numbers to
 * setData, then call show, which adds a blank row pre-filled with the next PLU and barcode. Each
 * add validates the last row and appends a fresh one; the row views are rebuilt by hand into a
 * plain LinearLayout. Saving checks every row, fills in derived fields, optionally warns about
 * prices below MenuPrice0, then posts the list in the background and passes the server's result to
 * the registered listener.
 */
package com.norrilio.ui.dialog.retail;

import android.os.AsyncTask;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.retail.RetailWeightGoodsListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.listener.OnGoodsNameEditListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.SearchGoodsView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RetailWeightGoodsSettingDialog extends TitleDialog {

    @ViewId(R.id.mDefaultEdit)
    private EditText mDefaultEdit;
    @ViewId(R.id.mListView)
    private LinearLayout mListView;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @Autowired
    private IMenuSettingController mMenuSettingController;
    /**
     * Built on the title dialog's find view; the adapter's name-edit callback feeds typed names
     * into it.
     */
    private SearchGoodsView mSearchGoodsView;

    /**
     * Rows being entered; doAdd and the back button treat the last row as the draft currently
     * being edited.
     */
    private RetailWeightGoodsListAdapter mAdapter;
    private MenuSecondCategoryVo mCategory;
    /**
     * Seeded by setData and pre-incremented by getAutoPlu, so with lastPlu 7 the first row gets 8
     * and the next 9.
     */
    private int mLastPlu;
    /**
     * Lower bound for auto barcodes; getAutoBarCode also considers the barcodes already in the
     * list.
     */
    private int mLastBarCode;

    private OnRetailWeightGoodsSettingListener mSettingListener;

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_retail_weigh_goods_setting;
    }

    public RetailWeightGoodsSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, CommUtils.getSettingLeftRate());
        // The adapter is created here, but setData must still run before show, because
        // newDefaultGoods reads mCategory.
        setupView();
    }

    private void setupView() {
        setCancelable(false);
        mOkButton.setText(R.string.save);

        setViewClick(mBackButton, mOkButton, mAddButton);

        mSearchGoodsView = new SearchGoodsView(mFindView);
        setupListView();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            // The blank default row added by show also counts, so a shown dialog asks before
            // discarding.
            if (!mAdapter.isEmpty()) {
                showConfirmDialog();
            } else {
                dismiss();
            }
        } else if (v == mOkButton) {
            doOk();
        } else if (v == mAddButton) {
            doAdd();
        }
    }

    /**
     * Each adapter flag needs both a global config switch and, where given, the category's own
     * setting; member discount needs member cards, member prices and the category flag together.
     */
    public void setData(MenuSecondCategoryVo category, int lastPlu, int lastBarCode) {
        mCategory = category;
        mLastPlu = lastPlu;
        mLastBarCode = lastBarCode;
        boolean barcodeScaleSwitch = CommonConfigCache.barcodeScaleSwitch();
        boolean enableMemberDiscount = SubjectCache.isEnableMemberCard() &&
                MemberConfigCache.enableMemberPrice() &&
                mCategory.enableMemberDiscount;
        boolean enableStock = CommonConfigCache.stockSwitch() && mCategory.enableStock;
        boolean showCostPrice = CommUtils.isShowCostPrice();
        mAdapter.setShowFlag(barcodeScaleSwitch, enableMemberDiscount, enableStock, showCostPrice);
    }

    private void showConfirmDialog() {
        SystemUtils.hideKeyboard(mActivity);
        //显示是否放弃添加
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_goods_discarded);
        dialog.setLeftButton(R.string.not_discard);
        dialog.setRightButton(R.string.ok);
        // Only the right button discards the rows by closing this dialog; the left button just
        // closes the prompt.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only the last row is checked here; PLU must lie in 1..4000 when the barcode goods switch is
     * on, and a type 1 commission must lie in 0..1. On success the row gets a fresh MenuID and a
     * new default row is appended.
     */
    private void doAdd() {
        MenuVo vo = mAdapter.getList().get(mAdapter.getCount() - 1);
        if (CheckUtils.isEmpty(vo.MenuName)) {
            ToastUtils.show(R.string.name_null);
        } else if (CommonConfigCache.barcodeGoodsSwitch() && (vo.plu <= 0 || vo.plu > 4000)) {
            ToastUtils.show(R.string.plu_error);
        } else if (vo.MenuPrice1 <= 0) {
            ToastUtils.show(R.string.price_low_0);
        } else if (vo.commissionType == 1 && (vo.commissionValue < 0 || vo.commissionValue > 1)) {
            ToastUtils.show(R.string.input_commission_rate);
        } else {
            vo.MenuID = IdUtils.newId();
            mAdapter.add(newDefaultGoods());
            mDefaultEdit.requestFocus();
            notifyAdapter();
        }
    }

    /**
     * Every call to show appends another default row, so showing twice leaves two blank rows.
     */
    @Override
    public void show() {
        super.show();
        //弹出键盘
        mDefaultEdit.requestFocus();
        SystemUtils.showKeyboard(mDefaultEdit);
        //默认菜品
        mAdapter.add(newDefaultGoods());
        notifyAdapter();
    }

    /**
     * LinearLayout does not observe the adapter, so every list change needs this full rebuild;
     * passing null inflates each row anew.
     */
    private void notifyAdapter() {
        mListView.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(i, null, mListView);
            mListView.addView(view);
        }
    }

    /**
     * Rows are checked in list order and the first failure shows its toast and stops the save.
     * Earlier rows have already been changed by then (MenuPrice3 and unit fields), and those
     * changes stay in the list.
     */
    private void doOk() {
        boolean lowCostPriceHigh = false;
        if (mAdapter.isEmpty()) {
            ToastUtils.show(R.string.goods_null);
        } else {
            boolean istBarcodeGoods = CommonConfigCache.barcodeScaleSwitch();
            List<MenuVo> list = mAdapter.getList();
            for (MenuVo vo : list) {
                if (istBarcodeGoods && (vo.plu <= 0 || vo.plu > 4000)) {
                    ToastUtils.show(R.string.plu_error);
                    return;
                } else if (CheckUtils.isEmpty(vo.MenuName)) {
                    ToastUtils.show(R.string.name_null);
                    return;
                } else if (vo.MenuPrice1 <= 0) {
                    ToastUtils.show(R.string.price_low_0);
                    return;
                } else if (CheckUtils.isEmpty(vo.barCodeList)) {
                    ToastUtils.show(R.string.barcode_null);
                    return;
                }
                String weightBarCode = CommUtils.getWeightBarCode(vo.barCodeList);
                // The weight barcode must be exactly 5 characters, for example "00018"; an empty
                // or missing one fails too.
                if (CheckUtils.isEmpty(weightBarCode) || weightBarCode.length() != 5) {
                    ToastUtils.show(R.string.weight_barcode_length_limit);
                    return;
                } else if (vo.commissionType == 1 && (vo.commissionValue < 0 || vo.commissionValue > 1)) {
                    ToastUtils.show(R.string.input_commission_rate);
                    return;
                } else if (!CheckUtils.isEmpty(vo.menuPropertyList)) {
                    for (StoreMenuProperty property : vo.menuPropertyList) {
                        if (CheckUtils.isEmpty(property.content)) {
                            ToastUtils.show(R.string.menu_property_content_null);
                            return;
                        }
                    }
                }

                // A missing MenuPrice3 copies MenuPrice1, so a row priced 12.5 with MenuPrice3 0
                // is saved with 12.5 for both.
                if (vo.MenuPrice3 <= 0) {
                    vo.MenuPrice3 = vo.MenuPrice1;
                }

                // One row below MenuPrice0 is enough to trigger the warning for the whole batch.
                if (vo.MenuPrice1 < vo.MenuPrice0) {
                    lowCostPriceHigh = true;
                }

                // Each unit inherits the row's MenuPrice0 and commission, so unit entries cannot
                // differ from their row here.
                if (!CheckUtils.isEmpty(vo.menuUnitList)) {
                    for (MenuUnitVo unitVo : vo.menuUnitList) {
                        unitVo.MenuPrice0 = vo.MenuPrice0;
                        unitVo.commissionType = vo.commissionType;
                        unitVo.commissionValue = vo.commissionValue;
                    }
                }
            }

            // With the cost price switch off, low prices are saved without any warning.
            if (CommonConfigCache.costPriceSwitch() && lowCostPriceHigh) {
                showCostPriceHighWarnDialog(list);
            } else {
                startAddRetailGoods(list);
            }
        }
    }

    private void showCostPriceHighWarnDialog(final List<MenuVo> list) {
        SystemUtils.hideKeyboard(mActivity);
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.cost_price_high_warn);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.save);
        // Saving goes ahead only from the right button; cancel leaves the list in the dialog for
        // editing.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddRetailGoods(list);
            }
        });
        dialog.show();
    }

    /**
     * Each call consumes one PLU through getAutoPlu. The barcode is computed from the list before
     * this row is added, so it exceeds every barcode already present.
     */
    private MenuVo newDefaultGoods() {
        MenuVo vo = new MenuVo();
        vo.MenuTypeID = mCategory.MenuTypeID;
        vo.MenuTypeName = mCategory.MenuTypeName;
        vo.MenuID = IdUtils.newId();
        vo.MenuName = "";
        vo.MenuUnit = "kg";
        vo.goodsType = "weight";
        vo.menuUnitType = 1;
        vo.plu = getAutoPlu();
        vo.barCodeList = Lists.newArrayList(getAutoBarCode());
        return vo;
    }

    private void setupListView() {
        mAdapter = new RetailWeightGoodsListAdapter(mActivity, new ArrayList<MenuVo>());
        mAdapter.mGoodsNameEditListener = new OnGoodsNameEditListener() {
            @Override
            public void afterTextChanged(MenuVo vo, EditText editText, Editable s) {
                mSearchGoodsView.setData(editText, false);
                mSearchGoodsView.doAfterTextChanged(editText, s.toString());
            }
        };
    }

    /**
     * Takes the largest of mLastBarCode and each row's parsed weight barcode, then adds one; with
     * mLastBarCode 15 and rows holding 16 and 17 the new code comes from 18, formatted by
     * parseAutoBarCode.
     */
    private StoreMenuBarCode getAutoBarCode() {
        int lastBarCode = mLastBarCode;
        for (MenuVo vo : mAdapter.getList()) {
            if (CheckUtils.isEmpty(vo.barCodeList)) {
                continue;
            }
            lastBarCode = Math.max(lastBarCode, ParseUtils.parseInt(CommUtils.getWeightBarCode(vo.barCodeList)));
        }
        StoreMenuBarCode barCodeVo = new StoreMenuBarCode();
        barCodeVo.barCode = CommUtils.parseAutoBarCode(lastBarCode + 1);
        return barCodeVo;
    }

    /**
     * Pre-increment means the stored value is always the last PLU handed out.
     */
    public int getAutoPlu() {
        return ++mLastPlu;
    }

    /**
     * The request carries the category id, the edited list and the logged-in user id; an
     * MException becomes a failed ResultData instead of escaping the background thread.
     */
    private void startAddRetailGoods(final List<MenuVo> list) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<List<MenuVo>>>() {
            @Override
            protected ResultData<List<MenuVo>> doInBackground(Void... voids) {
                try {
                    RetailGoodsAddVo vo = new RetailGoodsAddVo();
                    vo.MenuTypeID = mCategory.MenuTypeID;
                    vo.menuList = list;
                    vo.userId = LoginManager.getInstance().getUserID();
                    return ResultHelper.successResultData(mMenuSettingController.addRetailGoodsList(vo));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<MenuVo>> result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                } else {
                    dismiss();

                    if (mSettingListener != null) {
                        mSettingListener.onSetting(result.data);
                    }
                }
            }
        }.execute();
    }

    public void setOnRetailWeightGoodsSettingListener(OnRetailWeightGoodsSettingListener listener) {
        mSettingListener = listener;
    }

    /**
     * Receives the list returned by addRetailGoodsList after a successful save.
     */
    public interface OnRetailWeightGoodsSettingListener {
        void onSetting(List<MenuVo> list);
    }
}
