/*
 * Starts AMap location updates. For each location delivered, it keeps that location as the latest
 * one, saves the country name, and uploads the coordinates and address details for the current
 * store. start does nothing once an upload has succeeded; until then, each call registers another
 * listener with AMapLocationManager.
 */
package com.norrilio.controller.manager;

import com.amap.api.location.AMapLocation;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LocationData;
import com.norrilio.support.thirdpart.AMapLocationManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SPUtils;

public class LocationUploadManager {

    private static final LocationUploadManager mInstance = new LocationUploadManager();

    public static LocationUploadManager getInstance() {
        return mInstance;
    }

    /**
     * Set only after the server reports success. A failed or unsuccessful upload leaves it false,
     * so a later start call tries again.
     */
    private boolean mIsUpload;
    private AMapLocation mLocation;

    private LocationUploadManager() {
    }

    /**
     * Stays null until the first location callback arrives.
     */
    public AMapLocation getLocation() {
        return mLocation;
    }

    public void start() {
        if (mIsUpload) {
            return;
        }
        AMapLocationManager.getInstance().startLocation(new AMapLocationManager.OnAMapLocationListener() {
            @Override
            public void onAMapLocation(AMapLocation aMapLocation) {
                mLocation = aMapLocation;

                LogUtils.d("aMapLocation:" + aMapLocation);

                // Copies the latitude, longitude and each address field the SDK reports. The
                // upload is sent with the store id from StoreCache.
                LocationData data = new LocationData();
                data.lat = aMapLocation.getLatitude();
                data.lng = aMapLocation.getLongitude();
                data.province = aMapLocation.getProvince();
                data.city = aMapLocation.getCity();
                data.citycode = aMapLocation.getCityCode();
                data.district = aMapLocation.getDistrict();
                data.adcode = aMapLocation.getAdCode();
                data.street = aMapLocation.getStreet();
                data.streetNumber = aMapLocation.getStreetNum();
                data.address = aMapLocation.getAddress();
                data.country = aMapLocation.getCountry();
                data.road = aMapLocation.getRoad();
                data.poiName = aMapLocation.getPoiName();
                data.aoiName = aMapLocation.getAoiName();

                // An empty country leaves the previously stored country name in place.
                if (!CheckUtils.isEmpty(aMapLocation.getCountry())) {
                    SPUtils.putString(null, "KEY_COUNTRY_NAME", aMapLocation.getCountry());
                }

                // 上传位置到server
                Api.uploadLocation(StoreCache.getStoreId(), data, new OnApiCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        if (ResultHelper.isSuccess(result)) {
                            mIsUpload = true;
                        }
                    }

                    @Override
                    public void onFailed(MException e) {

                    }
                });

            }
        });
    }
}
