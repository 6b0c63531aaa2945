/*
 * Lists menu entries whose barcode repeats, one text line per entry. Each line shows the name, the
 * unit when present, and the barcode in parentheses.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MenuBarcodeRepeatData;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ChainTransferHintItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class ChainTransferHintListAdapter extends ArrayAdapter<ChainTransferHintItemHolder, MenuBarcodeRepeatData> {

    public ChainTransferHintListAdapter(Context context, List<MenuBarcodeRepeatData> data) {
        super(context, R.layout.list_item_chain_transfer_hint, data);
    }

    @Override
    public ChainTransferHintItemHolder buildHolder(View view) {
        return new ChainTransferHintItemHolder(view);
    }

    @Override
    public void showView(int position, ChainTransferHintItemHolder viewHolder, MenuBarcodeRepeatData model) {
        // The unit segment is only added when it is non-empty. For example, name "Tea", unit "cup"
        // and barcode "123" give "Tea-cup (123)", while an empty unit gives "Tea (123)".
        if(!CheckUtils.isEmpty(model.branchMenuUnit)) {
            viewHolder.mTextView.setText(String.format("%s-%s (%s)", model.branchMenuName, model.branchMenuUnit, model.branchMenuBarcode));
        }else{
            viewHolder.mTextView.setText(String.format("%s (%s)", model.branchMenuName, model.branchMenuBarcode));
        }
    }
}
