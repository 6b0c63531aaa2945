/*
 * Summarises a stock count before confirming it. setData walks the counted menus and tallies menus
 * and SKU units that have stock entries, then sorts each unit into profit, loss or unchanged by
 * comparing stockNumber with number. The not-counted figures are the totals in MenuStockCount
 * minus the counted ones. setData fills seven HTML labels and builds a default remark from the
 * same seven numbers. OK dismisses and calls the OK listener, and getRemark combines the user's
 * note with that default remark.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuStockCount;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class StockInventoryConfirmDialog extends CustomDialog {
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mMenuHasText)
    private MTextView mMenuHasText;
    @ViewId(R.id.mMenuNotText)
    private MTextView mMenuNotText;
    @ViewId(R.id.mSkuHasText)
    private MTextView mSkuHasText;
    @ViewId(R.id.mSkuNotText)
    private MTextView mSkuNotText;
    @ViewId(R.id.mProfitText)
    private MTextView mProfitText;
    @ViewId(R.id.mLossText)
    private MTextView mLossText;
    @ViewId(R.id.mSameList)
    private MTextView mSameList;
    @ViewId(R.id.mRemarkEdit)
    private EditText mRemarkEdit;
    @ViewId(R.id.mOkButton)
    private View mOkButton;
    /**
     * Built in setData, so getRemark depends on setData having run first.
     */
    private String mDefaultRemark;

    public StockInventoryConfirmDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_stock_inventory_confrim;
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mOkButton) {
            dismiss();
            if (mOkClickListener != null) {
                mOkClickListener.onClick(view);
            }
        }
    }

    public String getRemark() {
        String remark = mRemarkEdit.getText().toString();
        // An empty note returns the default remark alone. A note "damaged" returns "damaged "
        // followed by the default remark.
        return CheckUtils.isEmpty(remark) ? mDefaultRemark : remark + " " + mDefaultRemark;
    }

    /**
     * Both list and menuStockCount are dereferenced without checks, so neither may be null.
     */
    public void setData(List<MenuVo> list, MenuStockCount menuStockCount) {
        int menuHasCount = 0;
        int skuHasCount = 0;
        int profitCount = 0;
        int lossCount = 0;
        int sameCount = 0;
        for (MenuVo vo : list) {
            // Menus with no stock units count toward neither counted figure, so the subtraction
            // below places them in the not-counted totals.
            if (CheckUtils.isEmpty(vo.stockMenuUnitList)) {
                continue;
            }
            ++menuHasCount;
            for (MenuUnitVo menuUnitVo : vo.stockMenuUnitList) {
                ++skuHasCount;
                // A unit whose stockNumber is below the counted number is a profit. For example,
                // stockNumber 5 and number 8 add one to profitCount, and 8 against 5 adds one to
                // lossCount.
                if (menuUnitVo.stockNumber < menuUnitVo.number) {
                    ++profitCount;
                } else if (menuUnitVo.stockNumber > menuUnitVo.number) {
                    ++lossCount;
                } else {
                    ++sameCount;
                }
            }
        }
        // There is no clamp. For example, menuCount 10 with 3 counted menus gives 7, and more
        // counted menus than menuCount would give a negative value.
        int menuNotCount = menuStockCount.menuCount - menuHasCount;
        int skuNotCount = menuStockCount.skuCount - skuHasCount;
        mMenuHasText.setTextHtml(ResUtils.getString(R.string.inventory_confirm_menu_has_format, menuHasCount));
        mMenuNotText.setTextHtml(ResUtils.getString(R.string.inventory_confirm_menu_not_format, menuNotCount));
        mSkuHasText.setTextHtml(ResUtils.getString(R.string.inventory_confirm_sku_has_format, skuHasCount));
        mSkuNotText.setTextHtml(ResUtils.getString(R.string.inventory_confirm_sku_not_format, skuNotCount));
        mProfitText.setTextHtml(ResUtils.getString(R.string.inventory_confirm_profit_format, profitCount));
        mLossText.setTextHtml(ResUtils.getString(R.string.inventory_confirm_loss_format, lossCount));
        mSameList.setTextHtml(ResUtils.getString(R.string.inventory_confirm_same_format, sameCount));
        // The seven counts are passed in a fixed order that the format string's placeholders must
        // match.
        mDefaultRemark = ResUtils.getString(R.string.inventory_confirm_remark_format,
                menuHasCount, menuNotCount, skuHasCount, skuNotCount, profitCount, lossCount, sameCount);
    }
}
