/*
 * Lets the user pick a font size for three parts of a takeout ticket: the remark, the menu and the
 * address. Each text view shows the size currently held in the cached store config. Tapping one
 * opens a list dialog, and the chosen key is written into the config and saved through the config
 * controller. The labels are then redrawn from the cache. The back button closes the dialog and
 * the OK button is hidden.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.IConfigController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.ResUtils;

import java.util.List;

public class TakeoutTicketSettingDialog extends TitleDialog {

    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;
    @Autowired
    private IConfigController mConfigController;
    @ViewId(R.id.mMenuText)
    private TextView mMenuText;
    @ViewId(R.id.mAddressText)
    private TextView mAddressText;


    public TakeoutTicketSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);

        setupView();
    }

    private void setupView() {
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton);
        // One listener serves all three text views, and doChangeFontClick tells them apart by
        // comparing the clicked view with each field.
        View.OnClickListener onChangeFontClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChangeFontClick(v);
            }
        };
        mRemarkText.setOnClickListener(onChangeFontClick);
        mMenuText.setOnClickListener(onChangeFontClick);
        mAddressText.setOnClickListener(onChangeFontClick);
        // Called here so the labels show the stored sizes as soon as the dialog is built.
        updateView();
    }

    private void updateView() {
        StoreCommonConfig storeCommonConfig = CommonConfigCache.getStoreCommonConfig();
        mRemarkText.setText(getFontText(storeCommonConfig.takeoutRemarkFont));
        mMenuText.setText(getFontText(storeCommonConfig.takeoutMenuFont));
        mAddressText.setText(getFontText(storeCommonConfig.takeoutAddressFont));
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        }
    }

    /**
     * changeView is captured so the item listener knows which config field to set.
     */
    private void doChangeFontClick(final View changeView) {
        // font keys: 2 = large, 3 = medium, 1 = small
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.font_large)).setKey(2));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.font_medium)).setKey(3));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.font_small)).setKey(1));
        ListDialog listDialog = new ListDialog(mActivity);
        listDialog.setData(itemList);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key is read by position from itemList, so the display order (large, medium,
                // small) does not have to follow the key values.
                ListDialog.Item item = itemList.get(position);
                StoreCommonConfig storeCommonConfig = CommonConfigCache.getStoreCommonConfig();
                if (changeView == mRemarkText) {
                    storeCommonConfig.takeoutRemarkFont = item.key;
                } else if (changeView == mMenuText) {
                    storeCommonConfig.takeoutMenuFont = item.key;
                } else if (changeView == mAddressText) {
                    storeCommonConfig.takeoutAddressFont = item.key;
                }
                // Saving runs on the calling thread. A failed save only prints the stack trace,
                // and the field set above is not reverted before updateView reads the cache again.
                startSaveCommonConfig(storeCommonConfig);
                updateView();
            }
        }).show();
    }

    private void startSaveCommonConfig(final StoreCommonConfig storeCommonConfig) {
        try {
            mConfigController.saveCommonConfig(storeCommonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a key to its label: null, 0 or anything below gives an empty string, 2 gives large and
     * 3 gives medium. Any other positive value, such as 1 or 5, falls through to small.
     */
    private String getFontText(Integer fontType) {
        if (fontType == null || fontType <= 0) {
            return "";
        }

        if (fontType == 2) {
            return ResUtils.getString(R.string.font_large);
        } else if (fontType == 3) {
            return ResUtils.getString(R.string.font_medium);
        }
        return ResUtils.getString(R.string.font_small);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_takeout_ticket_setting;
    }
}
