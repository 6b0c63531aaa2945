/*
 * Passes size category and size operations through to the injected IGoodsSizeService without
 * adding checks or state, returning the service's value objects and letting its MException
 * propagate.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IGoodsSizeController;
import com.norrilio.controller.entity.GoodsSizeCategoryVo;
import com.norrilio.controller.entity.GoodsSizeVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IGoodsSizeService;

import java.util.List;

public class GoodsSizeControllerImpl implements IGoodsSizeController {

    @Autowired
    private IGoodsSizeService mGoodsSizeService;

    public GoodsSizeControllerImpl(){

    }

    @Override
    public List<GoodsSizeCategoryVo> getGoodsSizeCategoryList() throws MException {
        return  mGoodsSizeService.getGoodsSizeCategoryList();
    }

    @Override
    public GoodsSizeCategoryVo addGoodsSizeCategory(String categoryName) throws MException {
        return  mGoodsSizeService.addGoodsSizeCategory(categoryName);
    }

    @Override
    public void updateGoodsSizeCategory(long id, String categoryName) throws MException {
        mGoodsSizeService.updateGoodsSizeCategory(id, categoryName);
    }

    @Override
    public void deleteGoodsSizeCategory(long id) throws MException {
        mGoodsSizeService.deleteGoodsSizeCategory(id);
    }

    /**
     * A new size is created under the category given by categoryId, and the returned GoodsSizeVo
     * comes straight from the service.
     */
    @Override
    public GoodsSizeVo addGoodsSize(long categoryId, String sizeName) throws MException {
        return mGoodsSizeService.addGoodsSize(categoryId, sizeName);
    }

    /**
     * Renaming a size takes both the category id and the size id, while deleting a size takes only
     * its id.
     */
    @Override
    public void updateGoodsSize(long categoryId, long sizeId, String newSizeName) throws MException {
        mGoodsSizeService.updateGoodsSize(categoryId, sizeId, newSizeName);
    }

    @Override
    public void deleteGoodsSize(long id) throws MException {
        mGoodsSizeService.deleteGoodsSize(id);
    }
}
