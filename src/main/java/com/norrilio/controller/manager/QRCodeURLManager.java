/*
 * Provides the mall ("m") and coupon ("c") QR-code URLs for the current store, fetched through
 * Api.getQRCodeURL. Each URL is kept in memory after the first non-empty result and also saved
 * locally under its own key. Failures never reach the caller: onFailed is turned into onSuccess
 * carrying the saved URL, or the built-in default when nothing was saved. Both methods follow the
 * same flow and differ only in type code, key and default.
 */
package com.norrilio.controller.manager;

import com.norrilio.MyApp;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.entity.StringRsp;

import static com.norrilio.util.CheckUtils.isEmpty;
import static com.norrilio.util.SPUtils.getString;
import static com.norrilio.util.SPUtils.putString;

public class QRCodeURLManager {
    private static final String DEFAULT_MALL_URL = "https://shop.example/view_shop.htm"
            + "?shop_id=1000";
    private static final String DEFAULT_COUPON_URL = "https://coupon.example/c?id=1000";
    private static final QRCodeURLManager mInstance = new QRCodeURLManager();

    private String mMallQRCodeURL;
    private String mCouponQRCodeURL;

    private QRCodeURLManager() {
    }

    public static QRCodeURLManager getInstance() {
        return mInstance;
    }

    public void getMallQRCodeURL(final OnApiCallback<StringRsp> callback) {
        // The in-memory shortcut applies only when a callback is given; a null callback still
        // triggers the request, which refreshes the cache.
        if (!isEmpty(mMallQRCodeURL) && callback != null) {
            StringRsp rsp = new StringRsp();
            rsp.data = mMallQRCodeURL;
            callback.onSuccess(rsp);
            return;
        }
        // The request is scoped to the store id currently held by StoreCache.
        int sSId = StoreCache.getStoreId();
        Api.getQRCodeURL(sSId, "m", new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp response) {
                // An empty server answer falls back to the last saved URL; if that is empty too,
                // the caller receives empty data.
                if (isEmpty(response.data)) {
                    response.data = getString(MyApp.getInstance(), "URL_QR_CODE_MALL");
                }
                // Only a non-empty URL is cached and saved, so an empty result never erases a
                // previous one.
                if (!isEmpty(response.data)) {
                    mMallQRCodeURL = response.data;
                    putString(MyApp.getInstance(), "URL_QR_CODE_MALL", response.data);
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }

            }

            @Override
            public void onFailed(MException e) {
                // The error is swallowed: the caller gets a successful response with the saved
                // URL, or DEFAULT_MALL_URL, and the in-memory cache stays unset so the next call
                // tries the server again.
                if (callback != null) {
                    String url = getString(MyApp.getInstance(), "URL_QR_CODE_MALL");
                    if (isEmpty(url)) {
                        url = DEFAULT_MALL_URL;
                    }
                    StringRsp rsp = new StringRsp();
                    rsp.data = url;
                    callback.onSuccess(rsp);
                }
            }
        });
    }

    public void getCouponQRCodeURL(final OnApiCallback<StringRsp> callback) {
        // Same flow as the mall URL, using key URL_QR_CODE_COUPON, type code "c" and
        // DEFAULT_COUPON_URL.
        if (!isEmpty(mCouponQRCodeURL) && callback != null) {
            StringRsp rsp = new StringRsp();
            rsp.data = mCouponQRCodeURL;
            callback.onSuccess(rsp);
            return;
        }
        int sSId = StoreCache.getStoreId();
        Api.getQRCodeURL(sSId, "c", new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp response) {
                if (isEmpty(response.data)) {
                    response.data = getString(MyApp.getInstance(), "URL_QR_CODE_COUPON");
                }
                if (!isEmpty(response.data)) {
                    mCouponQRCodeURL = response.data;
                    putString(MyApp.getInstance(), "URL_QR_CODE_COUPON", response.data);
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(MException e) {
                if (callback != null) {
                    String url = getString(MyApp.getInstance(), "URL_QR_CODE_COUPON");
                    if (isEmpty(url)) {
                        url = DEFAULT_COUPON_URL;
                    }
                    StringRsp rsp = new StringRsp();
                    rsp.data = url;
                    callback.onSuccess(rsp);
                }
            }
        });
    }
}
