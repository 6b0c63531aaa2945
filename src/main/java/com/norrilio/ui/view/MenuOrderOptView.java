/*
 * Drives an edit panel for a list of BillItemVo entries: a strip of rows shows the entries, and
 * one entry is current, with its price, discount and quantity shown in three selectable fields.
 * Numbers typed on an embedded NumericKeyboardView are written both into the selected field's text
 * and into the matching field of the current item. setData picks the starting entry, and a row
 * click makes another entry current. Close, delete and OK clicks are forwarded to listeners set
 * from outside, which can read the edited entry through getCurrentItem.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.MenuOrderOptSpecListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuOrderOptView extends BaseHolder {
    @ViewId(R.id.mMORightView)
    private View mMORightView;
    @ViewId(R.id.mMOContainer)
    private View mMOContainer;
    @ViewId(R.id.mMOTitleText)
    private TextView mMOTitleText;
    @ViewId(R.id.mMOCloseButton)
    private View mMOCloseButton;
    @ViewId(R.id.mMOSpecLayout)
    private LinearLayout mMOSpecLayout;
    @ViewId(R.id.mMOPriceLayout)
    private View mMOPriceLayout;
    @ViewId(R.id.mMOPriceText)
    private TextView mMOPriceText;
    @ViewId(R.id.mMODiscountLayout)
    private View mMODiscountLayout;
    @ViewId(R.id.mMODiscountText)
    private TextView mMODiscountText;
    @ViewId(R.id.mMOQuantityLayout)
    private View mMOQuantityLayout;
    @ViewId(R.id.mMOQuantityText)
    private TextView mMOQuantityText;
    @ViewId(R.id.mMONumericKeyboardLayout)
    private LinearLayout mMONumericKeyboardLayout;
    @ViewId(R.id.mMODeleteButton)
    private View mMODeleteButton;
    @ViewId(R.id.mMODeleteLine)
    private View mMODeleteLine;
    @ViewId(R.id.mMOOkButton)
    private View mMOOkButton;
    private MenuOrderOptSpecListAdapter mAdapter;
    private NumericKeyboardView mNumericKeyboardView;
    private View.OnClickListener mDeleteListener;
    private View.OnClickListener mOkListener;
    private View.OnClickListener mCloseListener;
    private List<BillItemVo> mData;
    /**
     * Entry the keyboard edits; it stays null until setData gets a non-empty list, and keyboard
     * input is ignored while it is null.
     */
    private BillItemVo mCurrentItem;

    public MenuOrderOptView(View view) {
        super(view);

        // Clicks on these seven views arrive in onViewClick below.
        setViewClick(mMORightView, mMOCloseButton, mMOPriceLayout, mMODiscountLayout, mMOQuantityLayout, mMODeleteButton, mMOOkButton);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNumericKeyboardView = new NumericKeyboardView(mMONumericKeyboardLayout, R.layout.view_numeric_keyboard2, params);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View v, String text) {
                if (mCurrentItem == null) {
                    return;
                }

                // Only the selected field receives the text; when none of the three is selected,
                // the input is ignored.
                if (mMOPriceLayout.isSelected()) {
                    mMOPriceText.setText(text);
                    mCurrentItem.discountPrice = UnitUtils.decimal2(ParseUtils.parseDouble(text));
                } else if (mMODiscountLayout.isSelected()) {
                    mMODiscountText.setText(text + "%");
                    // The keyboard text is a percentage: typing 85 shows "85%" and stores 85 / 100
                    // = 0.85, passed through UnitUtils.decimal2, as DiscountRate.
                    mCurrentItem.DiscountRate = UnitUtils.decimal2(ParseUtils.parseDouble(text) / 100D);
                } else if (mMOQuantityLayout.isSelected()) {
                    mMOQuantityText.setText(text);
                    mCurrentItem.AmountOrder = UnitUtils.decimal2(ParseUtils.parseDouble(text));
                }
            }
        });

        mAdapter = new MenuOrderOptSpecListAdapter(mContext, new ArrayList<BillItemVo>());
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int action) {
                // Reads the clicked entry before notifyAdapter rebuilds the rows from mData, then
                // makes it current; the title text keeps the name that setData set.
                BillItemVo holder = mAdapter.getItem(position);
                mAdapter.setSelectPosition(position);
                notifyAdapter(mData);
                updateView(holder);
            }
        });
    }

    public void show() {
        mMOContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mMOContainer.setVisibility(View.GONE);
    }

    public void setData(List<BillItemVo> data) {
        mData = data;
        // A null or empty list is stored, but the rows, the title and the current entry are left
        // as they were.
        if (CheckUtils.isEmpty(data)) {
            return;
        }

        // Starts at the first entry flagged isSelect, or at index 0 when none is flagged; for
        // example, flags [false, true, true] give index 1.
        int position = 0;
        for (BillItemVo holder : data) {
            if (holder.isSelect) {
                position = data.indexOf(holder);
                break;
            }
        }
        mAdapter.setSelectPosition(position);
        notifyAdapter(data);

        BillItemVo holder = data.get(position);
        mMOTitleText.setText(holder.MenuName);
        updateView(holder);
    }

    private void updateView(BillItemVo holder) {
        mCurrentItem = holder;
        // DiscountRate is stored as a fraction and shown multiplied by 100, so 0.85 displays as
        // "85%".
        mMOPriceText.setText(ParseUtils.autoDecimal(mCurrentItem.discountPrice));
        mMODiscountText.setText(ParseUtils.autoDecimal(mCurrentItem.DiscountRate * 100D) + "%");
        mMOQuantityText.setText(ParseUtils.autoDecimal(mCurrentItem.AmountOrder));
        // Each newly shown entry starts with the price field selected and an empty keyboard.
        switchView(mMOPriceLayout);

        // The delete button and its divider are shown only for entries whose isSelect flag is set.
        mMODeleteButton.setVisibility(holder.isSelect ? View.VISIBLE : View.GONE);
        mMODeleteLine.setVisibility(!holder.isSelect ? View.GONE : View.VISIBLE);
    }

    private void notifyAdapter(List<BillItemVo> data) {
        mAdapter.clear();
        mAdapter.addAll(data);

        // mMOSpecLayout is a plain LinearLayout, so each row is built by calling getView with no
        // view to reuse and is added by hand; every call rebuilds all the rows.
        mMOSpecLayout.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View v = mAdapter.getView(i, null, mMOSpecLayout);
            mMOSpecLayout.addView(v);
        }
    }

    private void switchView(View view) {
        mMOPriceLayout.setSelected(view == mMOPriceLayout);
        mMODiscountLayout.setSelected(view == mMODiscountLayout);
        mMOQuantityLayout.setSelected(view == mMOQuantityLayout);

        // Clearing the keyboard on each switch means the next digits start a new value for the
        // newly selected field instead of extending the old one.
        mNumericKeyboardView.setNumber("");
    }

    public BillItemVo getCurrentItem() {
        return mCurrentItem;
    }

    public void setDeleteListener(View.OnClickListener listener) {
        mDeleteListener = listener;
    }

    public void setOkListener(View.OnClickListener listener) {
        mOkListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        mCloseListener = listener;
    }

    @Override
    protected void onViewClick(View v) {
        // A click on mMORightView is handled the same way as the close button.
        if (v == mMOCloseButton || v == mMORightView) {
            if (mCloseListener != null) {
                mCloseListener.onClick(v);
            }
            return;
        }

        if (v == mMOPriceLayout || v == mMODiscountLayout || v == mMOQuantityLayout) {
            switchView(v);
            return;
        }

        if (v == mMODeleteButton) {
            if (mDeleteListener != null) {
                mDeleteListener.onClick(v);
            }
            return;
        }

        if (v == mMOOkButton) {
            if (mOkListener != null) {
                mOkListener.onClick(v);
            }
        }
    }
}
