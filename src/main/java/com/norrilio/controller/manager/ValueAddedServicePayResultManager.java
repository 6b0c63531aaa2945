/*
 * Handles the results of value-added service payments. save keeps only successful records,
 * persists them, requests an upload and may open the result screen. It then posts a
 * ValueAddedServicePayResultEvent and checks whether a standard-store service was bought. start,
 * run through XUtils.task(), reopens the result screen when the service reports unread results.
 * mIsShowActivity is shared between save, start and setIsShowActivity and decides whether save
 * opens the screen.
 */
package com.norrilio.controller.manager;

import android.content.Intent;

import com.google.common.collect.Lists;
import com.norrilio.MyApp;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.model.service.IValueAddedServiceService;
import com.norrilio.support.eventBus.StandardStoreServiceToggleEvent;
import com.norrilio.support.eventBus.ValueAddedServicePayResultEvent;
import com.norrilio.ui.activity.ValueAddedServicePayResultActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.XUtils;

import java.util.List;

/**
 * description: 增值服务支付结果处理
 */
public class ValueAddedServicePayResultManager {

    private static final ValueAddedServicePayResultManager mInstance = new ValueAddedServicePayResultManager();

    public static ValueAddedServicePayResultManager getInstance() {
        return mInstance;
    }

    @Autowired
    private IValueAddedServiceService mValueAddedServiceService;
    @Autowired
    private IDataDownloadService mDataDownloadService;

    /**
     * Starts true. It can be switched off with setIsShowActivity, and start sets it back to true
     * whenever unread results exist.
     */
    private boolean mIsShowActivity;

    private ValueAddedServicePayResultManager() {
        mIsShowActivity = true;
    }

    /**
     * An empty or null input returns early. A non-empty list with no successful records still
     * saves an empty list, notifies the upload and posts the event.
     */
    public void save(List<SystemValueAddedServiceRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        List<SystemValueAddedServiceRecord> successList = parseToSuccessList(list);
        mDataDownloadService.saveValueAddedServicePayResult(successList);
        UploadObservable.getInstance().notifyUpload("KEY_VALUE_ADDED_SERVICE_PAY_RESULT_RECEIVE");
        if (mIsShowActivity) {
            startValueAddedServicePayResultActivity();
        }
        EventBusUtils.post(new ValueAddedServicePayResultEvent(successList));
        // Runs last, after the event for the successful records has been posted.
        checkStandardStoreService(successList);
    }

    private void checkStandardStoreService(List<SystemValueAddedServiceRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        SystemValueAddedServiceRecord record = CommUtils.getItem(list, "serviceProductCode",
                ValueAddedServiceProductEnum.STANDARD_STORE.getCode());
        if (record != null) {
            // Only a standard-store record with a validity period of -1 switches the store. The
            // store type is set to 1 and saved before StoreCache is cleared and the toggle event
            // is posted.
            if (record.serviceValidityPeriod == -1) {
                Store store = StoreCache.getStore();
                store.storeServiceType = 1;
                mDataDownloadService.saveStore(store);

                StoreCache.clear();
                EventBusUtils.post(new StandardStoreServiceToggleEvent());
            }
        }
    }

    private List<SystemValueAddedServiceRecord> parseToSuccessList(List<SystemValueAddedServiceRecord> list) {
        List<SystemValueAddedServiceRecord> resultList = Lists.newArrayList();

        for (SystemValueAddedServiceRecord record : list) {
            // A state of 1 marks a successful payment; records with any other state are dropped.
            if (record.state == 1) {
                resultList.add(record);
            }
        }

        return resultList;
    }

    public void start() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                if (!hasUnReadValueAddedServicePayResult()) {
                    return;
                }
                mIsShowActivity = true;
                startValueAddedServicePayResultActivity();
            }
        });
    }

    /**
     * A failing query is printed and treated as "no unread results", so no screen is opened.
     */
    private boolean hasUnReadValueAddedServicePayResult() {
        try {
            return mValueAddedServiceService.hasUnReadPayResult();
        } catch (MException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void startValueAddedServicePayResultActivity() {
        Intent intent = new Intent(MyApp.getInstance(), ValueAddedServicePayResultActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }

    public void setIsShowActivity(boolean isShowActivity) {
        this.mIsShowActivity = isShowActivity;
    }
}
