/*
 * Edits one unit-and-price entry of a weighed menu item, keeping a MenuUnitVo in step with two
 * text fields and a grid of preset unit names. setupView binds an entry and fills the fields.
 * After that, typing in either field or tapping a unit in the grid writes straight into the same
 * object, which getData returns. setCanOperateGoods can lock the unit controls and make the price
 * field depend on the MENU_SALES chain privilege. The flag it sets also makes grid taps do
 * nothing.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.MenuUnitCache;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.NameSmallListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

public class WeightMenuSkuSettingItemHolder extends BaseHolder {
    @ViewId(R.id.mButtonLine) private View mButtonLine;
    @ViewId(R.id.mButtonLayout) private View mButtonLayout;
    @ViewId(R.id.mUnitGridView) private GridView mUnitGridView;
    /**
     * Adapter over the unit names that MenuUnitCache returns. The list is read once, when the
     * holder is built.
     */
    private NameSmallListAdapter mNameListAdapter;
    @ViewId(R.id.mPriceIndex) private TextView mPriceIndex;

    @ViewId(R.id.mUnitIndex) public MTextView mUnitIndex;
    @ViewId(R.id.mUnitEdit) public EditText mUnitEdit;
    @ViewId(R.id.mPriceEdit) public EditText mPriceEdit;

    private MenuUnitVo mData;
    @ViewId(R.id.mMinusButton) public View mMinusButton;
    @ViewId(R.id.mPlusButton) public View mPlusButton;
    @ViewId(R.id.mRootLayout) public View mRootLayout;
    /**
     * Starts true, so the holder works normally until setCanOperateGoods(false) is called. The
     * grid listener reads it on every tap.
     */
    public boolean mCanOperateGoods = true;

    public WeightMenuSkuSettingItemHolder(View itemView) {
        super(itemView);
        // The watchers and the grid setup rely on the ViewId fields, and on mActivity, already
        // being set once super returns.
        setTextWatcher(mUnitEdit);
        setTextWatcher(mPriceEdit);
        setupUnitGridView();

    }

    /**
     * Replaces the bound entry with a new empty MenuUnitVo, which detaches the holder from the
     * object it edited before, and then clears both fields.
     */
    public void reset() {
        mData = new MenuUnitVo();
        mUnitEdit.setText("");
        mPriceEdit.setText("");
    }

    /**
     * Shows or hides the button row and its divider line together. setupView always passes false.
     */
    public void showButtView(boolean isShowButtView) {
        mButtonLine.setVisibility(isShowButtView ? View.VISIBLE : View.GONE);
        mButtonLayout.setVisibility(isShowButtView ? View.VISIBLE : View.GONE);
    }

    /**
     * Tapping a grid cell copies that unit name into the unit field and then into mData.MenuUnit,
     * unless editing is locked.
     */
    private void setupUnitGridView() {
        mNameListAdapter = new NameSmallListAdapter(mActivity, MenuUnitCache.getNameItemList());
        mUnitGridView.setAdapter(mNameListAdapter);
        mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mCanOperateGoods) {
                    return;
                }
                mUnitEdit.setText(mNameListAdapter.getItem(position).name);
                // The unit is read back from the field rather than from the grid item, so mData
                // matches what is displayed. An entry must already be bound through setupView,
                // setData or reset before the grid is tapped.
                mData.MenuUnit = mUnitEdit.getText().toString();
            }
        });
    }

    /**
     * Binds menuUnitVo first so that field writes land in it. A null or empty unit, or a zero
     * price, is shown as an empty field; for example, MenuPrice1 of 0.0 leaves the price field
     * blank.
     */
    public void setupView(MenuUnitVo menuUnitVo) {
        setData(menuUnitVo);
        mUnitEdit.setText(CheckUtils.isEmpty(menuUnitVo.MenuUnit) ? "" : menuUnitVo.MenuUnit);
        mUnitEdit.setHint(ResUtils.getString(R.string.input_unit));
        mUnitIndex.setText(ResUtils.getString(R.string.unit));
        mPriceEdit.setText(menuUnitVo.MenuPrice1 == 0 ? "" : ParseUtils.parseDouble(menuUnitVo.MenuPrice1));
        showButtView(false);
    }

    /**
     * menuUnitVo must not be null. Binds without touching the views and gives the entry an empty
     * barcode list when it has none, so the list is not null after binding.
     */
    public void setData(MenuUnitVo menuUnitVo) {
        mData = menuUnitVo;
        if (mData.menuBarCodeList == null) {
            mData.menuBarCodeList = Lists.newArrayList();
        }
    }

    /**
     * Passing true only sets the flag; controls disabled by an earlier false call are not enabled
     * again here. Locking disables the unit label, the unit field and the minus and plus buttons.
     * The price label and price field stay enabled only when the MENU_SALES privilege is held.
     */
    public void setCanOperateGoods(boolean canOperateGoods) {
        mCanOperateGoods = canOperateGoods;
        if (canOperateGoods) {
            return;
        }
        mUnitIndex.setEnabled(false);
        mUnitEdit.setEnabled(false);

        mPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));
        mPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));

        mMinusButton.setEnabled(false);
        mPlusButton.setEnabled(false);
    }

    public MenuUnitVo getData() {
        return mData;
    }

    @Override
    protected void doAfterTextChanged(EditText editText, String value) {
        // Edits made before any entry is bound are ignored.
        if (mData == null) {
            return;
        }

        if (editText == mUnitEdit) {
            // The unit is trimmed, so "  kg " is stored as "kg". The price is parsed to a double.
            mData.MenuUnit = value.trim();
        } else if (editText == mPriceEdit) {
            mData.MenuPrice1 = ParseUtils.parseDouble(value);
        }
    }
}
