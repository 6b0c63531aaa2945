/*
 * Handles a row tap in a CheckoutOnAccountSearchDialog. It dismisses the dialog, reads the
 * StoreAccount at the tapped position from that same dialog and passes it to the activity's
 * updateOnAccountView.
 */
package com.norrilio.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.ui.dialog.CheckoutOnAccountSearchDialog;

class CheckoutOnAccountItemClickListener implements AdapterView.OnItemClickListener {
    private final CheckoutActivity activity;
    private final CheckoutOnAccountSearchDialog dialog;

    CheckoutOnAccountItemClickListener(CheckoutActivity activity, CheckoutOnAccountSearchDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The account is read from the dialog by position, so the dialog's item order must match
        // its list rows.
        StoreAccount account = dialog.getItem(position);
        activity.updateOnAccountView(account);
    }
}
