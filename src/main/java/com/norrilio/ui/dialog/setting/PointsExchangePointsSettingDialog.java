/*
 * Edits a points-exchange product: with no data it adds a new one, and once setData has supplied
 * an existing product it edits that one. mData is the only thing that tells the two modes apart;
 * doBackButtonClick, doOkButtonClick and the save methods all branch on whether it is null. Saving
 * validates the four inputs, builds a fresh PointsExchangeGoods and sends it through Api with the
 * store id from StoreCache. On a server-confirmed result the saved object is passed to
 * mSettingListener, and the dialog either closes or clears its fields for another entry.
 */
package com.norrilio.ui.dialog.setting;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

/**
 * 积分兑换设置对话框
 */
public class PointsExchangePointsSettingDialog extends BaseSettingDialog<PointsExchangeGoods> {

    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;
    @ViewId(R.id.mPointsEdit)
    private EditText mPointsEdit;
    @ViewId(R.id.mNumberEdit)
    private EditText mNumberEdit;
    @ViewId(R.id.mStockEdit)
    private EditText mStockEdit;

    /**
     * Only visible in add mode, because setData hides it; it saves and then keeps the dialog open
     * for the next product.
     */
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    public PointsExchangePointsSettingDialog(BaseActivity activity) {
        // setupView runs after super so the inherited buttons it registers already exist.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getTableLeftRate());
        setupView();
    }

    private void setupView() {
        // Back and outside touches cannot close the dialog, so closing always goes through
        // doBackButtonClick and its unsaved-input checks.
        setCancelable(false);
        setViewClick(mBackButton, mOkButton, mAddButton);
    }

    @Override
    protected void onViewClick(View v) {
        // The back button may close the dialog, OK saves and closes, and the add button saves and
        // stays open.
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick(false);
        } else if (v == mAddButton) {
            doOkButtonClick(true);
        }
    }

    /**
     * 返回按钮点击
     */
    private void doBackButtonClick() {
        // Edit mode asks before discarding only if a field differs from mData; add mode asks if
        // any field holds text.
        if (mData != null) {
            // 判断是否修改了数据
            boolean isUpdate = isUpdate();
            if (isUpdate) {
                // 弹出提示框，是否保存后返回
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_edit);
                dialog.setLeftButton(R.string.need_no);
                dialog.setRightButton(R.string.save);
                // Left ("no") closes without saving; right ("save") runs the normal save, which
                // closes only after the server confirms.
                dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }).show();
                dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doOkButtonClick(false);
                    }
                }).show();
            } else {
                dismiss();
            }
        } else {
            // 判断是否有添加数据
            boolean isAdd = isAdd();
            if (isAdd) {
                // 提示，是否退出
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_add);
                dialog.setLeftButton(R.string.cancel);
                dialog.setRightButton(R.string.ok);
                // Only the confirm button gets a listener here, so the cancel button just leaves
                // this dialog open.
                dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }).show();
            } else {
                dismiss();
            }
        }
    }

    /**
     * 判断是否填写了数据
     */
    private boolean isAdd() {
        String name = mNameEdit.getText().toString();
        String points = mPointsEdit.getText().toString();
        String number = mNumberEdit.getText().toString();
        String stock = mStockEdit.getText().toString();
        // Any one non-empty field counts as entered input; whitespace handling depends on
        // CheckUtils.isEmpty.
        if (!CheckUtils.isEmpty(name)) return true;
        if (!CheckUtils.isEmpty(points)) return true;
        if (!CheckUtils.isEmpty(number)) return true;
        if (!CheckUtils.isEmpty(stock)) return true;
        return false;
    }

    /**
     * 判断是否更新了数据
     */
    private boolean isUpdate() {
        String name = mNameEdit.getText().toString();
        int exchangePointsConfig = ParseUtils.parseInt(mPointsEdit.getText().toString());
        int stock = ParseUtils.parseInt(mStockEdit.getText().toString());
        int exchangeNumConfig = ParseUtils.parseInt(mNumberEdit.getText().toString());
        // A cleared name is not a change, because saving it is rejected anyway. For example, stock
        // changed from 10 to 12 returns true at the stock check.
        if (!CheckUtils.isEmpty(name) && !CheckUtils.isEquals(mData.name, name)) return true;
        if (mData.exchangePointsConfig != exchangePointsConfig) return true;
        if (mData.stock != stock) return true;
        if (mData.exchangeNumConfig != exchangeNumConfig) return true;
        return false;
    }

    @Override
    public void show() {
        super.show();
        // The keyboard opens straight onto the name field so typing can begin at once.
        mNameEdit.requestFocus();
        SystemUtils.showKeyboard(mNameEdit);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_points_exchange_goods;
    }

    @Override
    public void setData(PointsExchangeGoods value) {
        // Setting data switches the dialog into edit mode, since mData is no longer null, and
        // copies the three numbers into the fields as plain text.
        super.setData(value);
        mNameEdit.setText(value.name);
        mPointsEdit.setText(String.valueOf(value.exchangePointsConfig));
        mNumberEdit.setText(String.valueOf(value.exchangeNumConfig));
        mStockEdit.setText(String.valueOf(value.stock));
        mAddButton.setVisibility(View.GONE);
    }

    /**
     * 点击了确定按钮
     *
     * @param isAddContinue 是否为添加并继续
     */
    private void doOkButtonClick(boolean isAddContinue) {
        // Checks run in order (name, points, stock), and the first one that fails shows its toast
        // and stops the save.
        String name = mNameEdit.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        int exchangePointsConfig = ParseUtils.parseInt(mPointsEdit.getText().toString());
        if (exchangePointsConfig <= 0) {
            ToastUtils.show(R.string.points_low_0);
            return;
        }

        int stock = ParseUtils.parseInt(mStockEdit.getText().toString());
        if (stock <= 0) {
            ToastUtils.show(R.string.hint_goods_stock);
            return;
        }

        int exchangeNumConfig = ParseUtils.parseInt(mNumberEdit.getText().toString());
        // A per-exchange count that is not positive, such as 0 or -3, becomes 1 rather than being
        // rejected.
        if (exchangeNumConfig <= 0) {
            exchangeNumConfig = 1;
        }

        if (mData == null) {
            // 添加积分兑换产品
            startAddPointsExchangeGoods(name, exchangePointsConfig, exchangeNumConfig, stock, isAddContinue);
        } else {
            // 编辑积分兑换产品
            startEditPointsExchangeGoods(name, exchangePointsConfig, exchangeNumConfig, stock);
        }
    }

    /**
     * 添加一个积分兑换产品数据
     *
     * @param name                 产品名
     * @param exchangePointsConfig 兑换积分数量
     * @param exchangeNumConfig    单次兑换数量
     * @param stock                库存
     * @param isAddContinue        是否为添加并继续
     */
    private void startAddPointsExchangeGoods(String name, int exchangePointsConfig, int exchangeNumConfig, int stock,
                                             final boolean isAddContinue) {
        final PointsExchangeGoods goods = new PointsExchangeGoods();
        goods.name = name;
        goods.exchangePointsConfig = exchangePointsConfig;
        goods.exchangeNumConfig = exchangeNumConfig;
        goods.stock = stock;
        // Every path through the callback below dismisses this loading indicator before anything
        // else.
        mActivity.showLoading(false);
        Api.addPointsExchangeGoods(StoreCache.getStoreId(), goods, new OnApiCallback<LongRsp>() {
            @Override
            public void onSuccess(LongRsp rsp) {
                mActivity.dismissLoading();
                // A reply can reach onSuccess and still carry a server-side failure, so its
                // message is shown and nothing is saved locally.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                // The new id comes from the response and is set before the listener sees the
                // object.
                goods.id = rsp.data;
                ToastUtils.show(R.string.add_success);

                if (mSettingListener != null) {
                    mSettingListener.onSetting(goods);
                }
                // Add-and-continue clears the fields but leaves mData null, so the next OK adds
                // another product.
                if (isAddContinue) {
                    mNameEdit.setText("");
                    mPointsEdit.setText("");
                    mNumberEdit.setText("");
                    mStockEdit.setText("");
                    mNameEdit.requestFocus();
                } else {
                    dismiss();
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 编辑一个积分兑换产品数据
     *
     * @param name                 产品名
     * @param exchangePointsConfig 兑换积分数量
     * @param exchangeNumConfig    单次兑换数量
     * @param stock                库存
     */
    private void startEditPointsExchangeGoods(String name, int exchangePointsConfig, int exchangeNumConfig, int stock) {
        // Edits send a new object carrying mData's id rather than changing mData directly, so
        // mData keeps its old values if the request fails.
        final PointsExchangeGoods goods = new PointsExchangeGoods();
        goods.id = mData.id;
        goods.name = name;
        goods.exchangePointsConfig = exchangePointsConfig;
        goods.exchangeNumConfig = exchangeNumConfig;
        goods.stock = stock;

        mActivity.showLoading(false);
        Api.editPointsExchangeGoods(StoreCache.getStoreId(), goods, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.update_success);
                dismiss();
                // Only after a confirmed update is mData replaced by the mapping of the sent
                // values onto it; the listener then gets that updated object.
                mData = MappingUtils.mappingObject(goods, mData);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }
}
