/*
 * Groups what describes one price or weight tag model: type and name, width and height as floats
 * beside a size string, the two model configs, fixed content, a Bitmap or resource ID, and a
 * Label.
 */
package com.norrilio.controller.entity;

import android.graphics.Bitmap;

import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.support.labelTemplate.Label;

import java.util.List;

public class PriceModelConfigVo {
    public String modelType;
    public String name;
    public float w;
    public float h;
    public String size;
    public long id;
    public StoreWeightTagModelConfig weightConfig;
    public List<TagModelFixContent> fixContentList;
    public StorePriceTagModelConfig config;
    public Bitmap bitmap;
    public int bitmapResId;
    public Label label;
    /**
     * gap defaults to 2 when not set.
     */
    public int gap = 2;
}
