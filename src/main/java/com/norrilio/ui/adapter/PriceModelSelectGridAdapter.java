/*
 * Binds price-label templates into grid cells built from list_item_price_model_select. Each cell
 * shows the template's name, its size and a preview image.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PriceModelSelectItemHolder;

import java.util.List;

/**
 * <p>描述：价签模板选择列表适配器</p>
 */
public class PriceModelSelectGridAdapter extends ArrayAdapter<PriceModelSelectItemHolder, PriceModelConfigVo> {

    public PriceModelSelectGridAdapter(Context context, List<PriceModelConfigVo> objects) {
        super(context, R.layout.list_item_price_model_select, objects);
    }

    @Override
    public PriceModelSelectItemHolder buildHolder(View itemView) {
        return new PriceModelSelectItemHolder(itemView);
    }

    @Override
    public void showView(int position, PriceModelSelectItemHolder holder, PriceModelConfigVo priceModelConfig) {
        holder.mNameText.setText(priceModelConfig.name);
        holder.mSizeText.setText(priceModelConfig.size);
        // A positive resource id takes precedence over a bitmap. If there is neither, this call
        // leaves the image view as it was.
        if (priceModelConfig.bitmapResId > 0) {
            holder.mImageView.setImageResource(priceModelConfig.bitmapResId);
        } else if (priceModelConfig.bitmap != null) {
            holder.mImageView.setImageBitmap(priceModelConfig.bitmap);
        }
    }
}
