/*
 * Hands each goods color list, add, rename and delete call to the injected IGoodsColorService and
 * returns its result unchanged, so validation and storage happen there.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IGoodsColorController;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IGoodsColorService;

import java.util.List;

public class GoodsColorControllerImpl implements IGoodsColorController {

    @Autowired
    private IGoodsColorService mGoodsColorService;

    @Override
    public List<GoodsColorVo> queryGoodsColorList() throws MException {
        return mGoodsColorService.queryGoodsColorList();
    }

    @Override
    public GoodsColorVo addGoodsColor(String colorName) throws MException {
        return mGoodsColorService.addGoodsColor(colorName);
    }

    /**
     * The color is addressed by colorId alone, and colorName is passed through without checks.
     */
    @Override
    public void updateGoodsColor(long colorId, String colorName) throws MException {
        mGoodsColorService.updateGoodsColor(colorId, colorName);
    }

    @Override
    public void deleteGoodsColor(long colorId) throws MException {
        mGoodsColorService.deleteGoodsColor(colorId);
    }
}
