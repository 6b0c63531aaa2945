/*
 * Shows a centered grid of MenuVo picture choices whose contents are replaced through setData, and
 * hands item clicks to a listener the caller supplies; the close button only dismisses the dialog.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuAiPictureSelectListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AI图片选择对话框
 */
public class MenuAiPictureSelectDialog extends CustomDialog {

    private MenuAiPictureSelectListAdapter mAdapter;

    //=================== view start ========================
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    //=================== view end ====================


    public MenuAiPictureSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3f);
        setupView();
    }

    private void setupView() {

        setViewClick(mCloseButton);

        // Starts empty; setData fills it.
        mAdapter = new MenuAiPictureSelectListAdapter(mActivity, new ArrayList<MenuVo>());
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_ai_picture_select;
    }

    public void setData(List<MenuVo> list) {
        // Clears first so each call replaces the previous choices; a null or empty list leaves the
        // grid empty.
        mAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        }
    }

    /**
     * The listener is set on the grid itself and receives the grid position; choosing an item does
     * not dismiss this dialog.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }
}
