/*
 * Lists chosen menu items. Each row has a quantity stepper or, when the stepper is turned off, a
 * delete button reported as child click 0. A stepper change writes the new quantity into
 * item.Amount and then notifies the OnQuantityPositionListener. A tap on the quantity text instead
 * opens a numeric keypad dialog, whose OK does the same. Either way, the listener is told only
 * after the quantity is stored on the item.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuSelectItemHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MenuSelectListAdapter extends ArrayAdapter<MenuSelectItemHolder, MenuVo> {

    /**
     * Receives each quantity change with its row position. When it is null, changes are only
     * stored on the items.
     */
    private QuantityOperateView.OnQuantityPositionListener mListener;
    private boolean mIsShowQuantityOperateView;

    public void setShowQuantityOperateView(boolean isShowQuantityOperateView) {
        mIsShowQuantityOperateView = isShowQuantityOperateView;
    }

    public MenuSelectListAdapter(Context context, List<MenuVo> data) {
        super(context, R.layout.list_item_menu_select, data);
        // The stepper is on by default; turning it off shows the delete button in its place.
        mIsShowQuantityOperateView = true;
    }

    @Override
    public MenuSelectItemHolder buildHolder(View view) {
        return new MenuSelectItemHolder(view);
    }

    @Override
    public void showView(final int position, final MenuSelectItemHolder viewHolder, final MenuVo item) {
        viewHolder.mNameText.setText(CommUtils.getMenuNameText(item));

        viewHolder.mQuantityOperateView.setVisibility(mIsShowQuantityOperateView ? View.VISIBLE : View.GONE);
        // The stepper is set from item.Amount on every bind, so a recycled row shows this item's
        // quantity, not the previous one's.
        viewHolder.mQuantityOperateView.setQuantity(item.Amount);
        // The listener captures this bind's position, holder and item as finals, so each bind
        // installs one tied to the current row.
        viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double orderQuantity, boolean isTextClick) {
                // isTextClick means the number itself was tapped. The edit then goes through the
                // dialog, and nothing is stored until OK.
                if (isTextClick) {
                    showChangeMenuQuantityDialog(item, viewHolder, v, orderQuantity, position, isTextClick);
                } else {
                    item.Amount = orderQuantity;
                    if (mListener != null) {
                        mListener.OnOrderQuantityPosition(v, orderQuantity, position, isTextClick);
                    }
                }
            }
        });

        // The delete button is visible exactly when the stepper is not.
        viewHolder.mDeleteButton.setVisibility(mIsShowQuantityOperateView ? View.GONE : View.VISIBLE);
        setChildClick(viewHolder.mDeleteButton, position, 0);
    }

    // 修改商品数量
    private void showChangeMenuQuantityDialog(final MenuVo item,
                                              final MenuSelectItemHolder viewHolder,
                                              final View v,
                                              final double orderQuantity,
                                              final int position,
                                              final boolean isTextClick) {
        // The dialog is built on the inherited mActivity, since a dialog needs an activity window
        // to appear in.
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        // Prefills the dialog with the current quantity. enableDot allows fractional entries such
        // as 1.5.
        dialog.setNumber(ParseUtils.parseDouble(orderQuantity));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On OK, the typed text is parsed, pushed to the stepper and stored in
                // item.Amount. It is then reported with isTextClick still true, and the view
                // passed on is the clicked OK button, not the stepper.
                double number = ParseUtils.parseDouble(dialog.getNumber());
                viewHolder.mQuantityOperateView.setQuantity(number);
                item.Amount = number;
                if (mListener != null) {
                    mListener.OnOrderQuantityPosition(view, number, position, isTextClick);
                }
            }
        }).show();
    }

    /**
     * Keeps the listener in this adapter, where both the stepper path and the dialog path read it.
     */
    @Override
    public void setOnQuantityPositionListener(QuantityOperateView.OnQuantityPositionListener listener) {
        mListener = listener;
    }
}
