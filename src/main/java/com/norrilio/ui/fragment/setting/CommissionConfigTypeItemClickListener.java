/*
 * Handles a pick in the commission-type list dialog: it stores the chosen type in the fragment's
 * shared common config and label, shows or hides three layouts to match, then asks the fragment to
 * save.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.util.ParseUtils;

import java.util.List;

class CommissionConfigTypeItemClickListener implements AdapterView.OnItemClickListener {
        final MainSettingCommonFragment fragment;
        final List itemList;

        CommissionConfigTypeItemClickListener(MainSettingCommonFragment fragment, List itemList) {
            this.fragment = fragment;
            this.itemList = itemList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each item's data must be a CommissionConfigTypeEnum value, or the cast throws.
            CommissionConfigTypeEnum t = (CommissionConfigTypeEnum) ((ListDialog.Item) itemList.get(position)).data;
            fragment.mCommissionConfigTypeText.setText(t.getName());
            fragment.mCommonConfig.commissionConfigType = t.getId();

            // All three layouts show only for BY_POSITION; the third test is inverted with its
            // branches swapped, which gives the same result.
            fragment.mCommissionMenuConfigLayout.setVisibility(CommissionConfigTypeEnum.BY_POSITION.getId() == ParseUtils.parseInt(fragment.mCommonConfig.commissionConfigType) ? View.VISIBLE : View.GONE);
            fragment.mCommissionRechargeConfigLayout.setVisibility(CommissionConfigTypeEnum.BY_POSITION.getId() == ParseUtils.parseInt(fragment.mCommonConfig.commissionConfigType) ? View.VISIBLE : View.GONE);
            fragment.mCommissionDefaultUserLayout.setVisibility(CommissionConfigTypeEnum.BY_POSITION.getId() != ParseUtils.parseInt(fragment.mCommonConfig.commissionConfigType) ? View.GONE : View.VISIBLE);

            // Saves after every pick, even when the current type is picked again.
            fragment.startSaveCommonConfig(fragment.mCommonConfig);
        }
    }
