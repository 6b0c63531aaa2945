/*
 * Holds the views of one main menu tile: icon, label, a new badge, a dot indicator with text, a QR
 * code area and the outer layouts. It also adjusts the tile height for some system types that
 * SystemUtils reports. The constructor reads mLayout right after super returns, so the annotated
 * fields must already be bound by then.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.SystemUtils;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MainItemHolder extends BaseHolder {
    @ViewId(R.id.imageView)
    public ImageView imageView;
    @ViewId(R.id.textView)
    public TextView textView;
    @ViewId(R.id.mNewImage)
    public ImageView mNewImage;

    @ViewId(R.id.mMenuDotLayout)
    public View mMenuDotLayout;   //菜单栏目下手按钮
    @ViewId(R.id.mMenuDotText)
    public TextView mMenuDotText;

    @ViewId(R.id.mQrcodeLayout)
    public View mQrcodeLayout;  //菜单二维码
    @ViewId(R.id.mQrcodeImage)
    public ImageView mQrcodeImage;
    @ViewId(R.id.mQrcodeText)
    public TextView mQrcodeText;

    @ViewId(R.id.mLayout)
    public View mLayout;  //菜单栏目layout

    @ViewId(R.id.frameLayout)
    public View frameLayout;   //整个bar

    public MainItemHolder(View convertView) {
        super(convertView);
        // Only the first matching check applies, and each branch overwrites the layout height in
        // pixels with a dimension resource. When no check matches, the height from the layout file
        // is kept.
        if (SystemUtils.isLQK()) {
            mLayout.getLayoutParams().height = convertView.getResources().getDimensionPixelSize(R.dimen.lqk_main_item_h);
        } else if (SystemUtils.isM30()) {
            mLayout.getLayoutParams().height = convertView.getResources().getDimensionPixelSize(R.dimen.m30_main_item_h);
        } else if (SystemUtils.isRenreriaA63()) {
            mLayout.getLayoutParams().height = convertView.getResources().getDimensionPixelSize(R.dimen.renreria_a63_main_item_h);
        }
    }
}
