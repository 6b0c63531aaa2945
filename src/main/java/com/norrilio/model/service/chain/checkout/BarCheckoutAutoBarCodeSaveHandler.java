/*
 * When the auto bar code setting is on, keeps the largest integer bar code seen at checkout in the
 * key-value store under "autoBarCode".
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IKeyValueDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.ParseUtils;

public class BarCheckoutAutoBarCodeSaveHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IKeyValueDao mKeyValueDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (!CommonConfigCache.isAutoBarCodeType()) {
            return param;
        }
        int barCodeInt = ParseUtils.parseInt(param.barCode);
        int localBarCode = mKeyValueDao.getInt("autoBarCode").intValue();
        // Equal or smaller codes leave the stored value alone, so it only grows, e.g. stored 15
        // and code 12 keeps 15.
        if (barCodeInt > localBarCode) {
            mKeyValueDao.put("autoBarCode", Integer.valueOf(barCodeInt));
        }
        return param;
    }
}
