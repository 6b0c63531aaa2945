/*
 * Lets the user turn bilingual ticket printing on or off and choose the language pair printed with
 * it. setupView reads the store config from CommonConfigCache into mCommonConfig and shows it
 * before setupSwitchView attaches the switch listener. The switch handler and the language dialog
 * both edit that one shared object in place, then pass the whole object to IConfigController to
 * save. The preview image and the label are rebuilt from the locale pair whenever it is loaded or
 * changed.
 */
package com.norrilio.ui.fragment.printer;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * 功能： 双语小票设置
 */

public class BilingualTicketSettingFragment extends BaseFragment {

    @ViewId(R.id.mBilingualTicketSwitch)
    private Switch mBilingualTicketSwitch;

    @ViewId(R.id.mLanguageSelectLayout)
    private View mLanguageSelectLayout;

    @ViewId(R.id.mLanguageSelectText)
    private TextView mLanguageSelectText;

    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    @Autowired
    private IConfigController mConfigController;

    /**
     * Store config shared by every handler here and edited in place. It is assigned in
     * startQueryData, so the handlers depend on it being loaded before any user input.
     */
    private StoreCommonConfig mCommonConfig;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_bilingual_ticket_setting;
    }

    @Override
    public void setupView(View rootView) {
        setViewClick(mLanguageSelectLayout);
        // The stored state is applied before setupSwitchView attaches its listener, so showing the
        // stored value never goes through the save path.
        startQueryData();
        setupSwitchView();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mLanguageSelectLayout) {
            doLanguageSelectClick();
        }
    }

    /**
     * Offers two fixed pairs, both with English second. Each item label is built with and_format,
     * the same format updateLanguageText uses for the label it shows.
     */
    private void doLanguageSelectClick() {
        List<ListDialog.Item> dialogItemList = Lists.newArrayList();
        dialogItemList.add(new ListDialog.Item(
                ResUtils.getString(R.string.and_format, LanguageTypeEnum.SIMPLIFIED_CHINESE.getName(), LanguageTypeEnum.ENGLISH.getName())
        ));
        dialogItemList.add(new ListDialog.Item(
                ResUtils.getString(R.string.and_format, LanguageTypeEnum.TRADITIONAL_CHINESE.getName(), LanguageTypeEnum.ENGLISH.getName())
        ));
        ListDialog listDialog = new ListDialog(mActivity);
        listDialog.setTitle(R.string.select_model);
        listDialog.setData(dialogItemList);
        listDialog.setOnItemClickListener((parent, view, position, id) -> {
            List<String> bilingualLocaleArray = Lists.newArrayList();
            // Position follows the order the two items were added: 0 is simplified Chinese with
            // English, and 1 is traditional Chinese with English.
            if (position == 0) {
                bilingualLocaleArray.add(LanguageTypeEnum.SIMPLIFIED_CHINESE.getId());
                bilingualLocaleArray.add(LanguageTypeEnum.ENGLISH.getId());
            } else if (position == 1) {
                bilingualLocaleArray.add(LanguageTypeEnum.TRADITIONAL_CHINESE.getId());
                bilingualLocaleArray.add(LanguageTypeEnum.ENGLISH.getId());
            }
            // The new pair replaces the stored list and the preview is refreshed before the whole
            // config is saved.
            mCommonConfig.bilingualLocaleArray = bilingualLocaleArray;
            updateLanguageText(bilingualLocaleArray);
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener listener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == mBilingualTicketSwitch) {
                    mCommonConfig.bilingualTicketSwitch = isChecked;
                    // The language row is shown only while bilingual tickets are on, so it is
                    // shown or hidden together with the switch.
                    mLanguageSelectLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    startSaveCommonConfig(mCommonConfig);
                }
            }
        };
        mBilingualTicketSwitch.setOnCheckedChangeListener(listener);
    }

    private void startQueryData() {
        mCommonConfig = CommonConfigCache.getStoreCommonConfig();
        ViewUtils.setSwitchChecked(
                mBilingualTicketSwitch,
                mCommonConfig.bilingualTicketSwitch
        );
        // Visibility follows the switch state that was just set, which is the same rule the
        // listener applies on later toggles.
        mLanguageSelectLayout.setVisibility(mBilingualTicketSwitch.isChecked() ? View.VISIBLE : View.GONE);
        updateLanguageText(mCommonConfig.bilingualLocaleArray);
    }

    /**
     * Fills in the preview image and the label from a list of two locale ids. Only element 0
     * decides which image is shown.
     */
    private void updateLanguageText(List<String> bilingualLocaleArray) {
        // Fall back to simplified Chinese + English when the stored pair is missing or malformed
        if (CheckUtils.isEmpty(bilingualLocaleArray) || bilingualLocaleArray.size() != 2) {
            bilingualLocaleArray = Lists.newArrayList();
            bilingualLocaleArray.add(LanguageTypeEnum.SIMPLIFIED_CHINESE.getId());
            bilingualLocaleArray.add(LanguageTypeEnum.ENGLISH.getId());
        }
        String localeOne = bilingualLocaleArray.get(0);
        String localeTwo = bilingualLocaleArray.get(1);
        // For example, [traditional Chinese id, English id] shows the traditional Chinese/English
        // preview. Any other first id, simplified Chinese included, shows the default image.
        if (CheckUtils.isEquals(localeOne, LanguageTypeEnum.TRADITIONAL_CHINESE.getId())) {
            mImageView.setImageResource(R.mipmap.ic_bilingual_ticket_tw_en);
        } else {
            mImageView.setImageResource(R.mipmap.ic_bilingual_ticket);
        }
        // Both names are looked up by id, so the label is the first locale's name and the second
        // locale's name joined by and_format.
        String bilingualNameString = ResUtils.getString(
                R.string.and_format,
                LanguageTypeEnum.getNameById(localeOne),
                LanguageTypeEnum.getNameById(localeTwo)
        );
        mLanguageSelectText.setText(bilingualNameString);
    }

    /**
     * A failed save only prints the stack trace. mCommonConfig and the screen keep the new values,
     * with no rollback and no message to the user.
     */
    private void startSaveCommonConfig(StoreCommonConfig commonConfig) {
        try {
            mConfigController.saveCommonConfig(commonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }
}
