/*
 * Records device activity events (first initialisation, device login, store create and store
 * login) as rows in a local database table. A background LoopThread, built with a one-minute
 * interval, uploads these rows one by one and deletes each row after it uploads successfully. A
 * JSON file under the SD card path holds the device init info, and its uploadState moves from
 * default to uploading to uploaded. This state makes sure the one-time DEVICE_INIT event is queued
 * only once. init creates the info file if it is missing and starts the upload thread.
 */
package com.norrilio.controller.manager;

import android.content.Context;

import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.HardwareDeviceActiveTypeEnum;
import com.norrilio.controller.entity.HardwareDeviceInitInfo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.HardwareDeviceActiveRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

/**
 * 硬件设备上传（入网，登录门店等信息需上传）
 *
 */
public class HardwareDeviceUploadManager {
    private static HardwareDeviceUploadManager mInstance = new HardwareDeviceUploadManager();

    private HardwareDeviceUploadManager() {
        mInitInfoPath = SdUtils.getSDCardPath() + BASE_INIT_INFO_PATH;
    }

    public static HardwareDeviceUploadManager getInstance() {
        return mInstance;
    }

    private static final String BASE_INIT_INFO_PATH = "norrilio/initInfo.json";
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_UPLOADED = 2;
    private boolean mIsDeviceLogin;
    private String mInitInfoPath;
    private HardwareDeviceInitInfo mInitInfo;
    private UploadThread mUploadThread;

    public void init(Context context) {
        setupInitInfo();
        startUploadThread();
    }

    // region uploadThread 上传线程

    private class UploadThread extends LoopThread {

        public UploadThread() {
            super(1000L * 60L);
        }

        @Override
        public void loopRun() throws Exception {
            // Rows are read fresh from the table on every pass, so events inserted between passes
            // are picked up on the next one.
            List<HardwareDeviceActiveRecord> initInfoList = DbUtils.queryList(HardwareDeviceActiveRecord.class);
            LogUtils.d("UploadThread initInfoList:" + initInfoList);
            if (CheckUtils.isEmpty(initInfoList)) return;
            for (HardwareDeviceActiveRecord initInfo : initInfoList) {
                // The pass stops at the first failed upload, leaving that row and all later rows
                // in the table for a later pass.
                if (ResultHelper.isFailed(Api.uploadActiveRecord(initInfo))) return;
                // Once a DEVICE_INIT row is accepted, the init info is marked uploaded.
                // deviceLogin checks only for the default state, so it never queues another init
                // row.
                if (CheckUtils.isEquals(initInfo.activeType, HardwareDeviceActiveTypeEnum.DEVICE_INIT.getId())) {
                    HardwareDeviceInitInfo hardwareDeviceInitInfo = getInitInfo();
                    if (hardwareDeviceInitInfo != null && hardwareDeviceInitInfo.uploadState != STATE_UPLOADED) {
                        hardwareDeviceInitInfo.uploadState = STATE_UPLOADED;
                        saveInitInfo(hardwareDeviceInitInfo);
                    }
                }
                // deviceCode is the fresh id given to each record in createRecord, so it
                // identifies exactly this row.
                DbUtils.deleteById(HardwareDeviceActiveRecord.class, initInfo.deviceCode);
                // Waits one second between uploads.
                SystemUtils.sleep(1000);
            }

        }
    }

    private void startUploadThread() {
        if (mUploadThread != null) {
            return;
        }
        mUploadThread = new UploadThread();
        mUploadThread.start();
    }

    // endregion

    // region initInfo

    private void setupInitInfo() {
        // Runs only when no init info exists yet, so factoryTime keeps the time of the first init.
        if (getInitInfo() != null) {
            return;
        }
        HardwareDeviceInitInfo initInfo = new HardwareDeviceInitInfo();
        initInfo.deviceSn = DeviceUtils.deviceSn;
        initInfo.deviceModel = DeviceUtils.phoneModel;
        initInfo.factoryTime = TimeUtils.nowDateTime();
        saveInitInfo(initInfo);
    }

    private void saveInitInfo(HardwareDeviceInitInfo initInfo) {
        if (initInfo == null) {
            return;
        }
        // The cache is updated before the write, and write failures are swallowed. After a failed
        // write, memory and file can therefore differ until the next restart.
        mInitInfo = initInfo;
        try {
            String content = JsonUtils.to(initInfo);
            FileUtils.createFile(mInitInfoPath, true);
            FileUtils.writeFile(mInitInfoPath, content, false);
        } catch (Exception e) {
        }
    }

    public HardwareDeviceInitInfo getInitInfo() {
        // Loads lazily from the file. If the file is absent, mInitInfo stays null and each later
        // call reads the file again.
        if (mInitInfo == null) {
            mInitInfo = getLocalInitInfo();
        }
        return mInitInfo;
    }

    private HardwareDeviceInitInfo getLocalInitInfo() {
        try {
            StringBuilder content = FileUtils.readFile(mInitInfoPath);
            if (content == null || CheckUtils.isEmpty(content.toString())) {
                return null;
            }
            return JsonUtils.from(content.toString(), HardwareDeviceInitInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // endregion

    // region event

    public void deviceLogin() {
        // Only the first call per process queues anything; later calls return at once.
        if (mIsDeviceLogin) {
            return;
        }
        mIsDeviceLogin = true;
        HardwareDeviceInitInfo initInfo = getInitInfo();
        if (initInfo != null) {
            // On the first login after setup, a DEVICE_INIT row is inserted before the
            // DEVICE_LOGIN row, and the state moves to uploading so it isn't queued again.
            if (initInfo.uploadState == STATE_DEFAULT) {
                HardwareDeviceActiveRecord record = createRecord(HardwareDeviceActiveTypeEnum.DEVICE_INIT);
                insertRecord(record);
                initInfo.uploadState = STATE_UPLOADING;
                saveInitInfo(initInfo);
            }
        }
        HardwareDeviceActiveRecord record = createRecord(HardwareDeviceActiveTypeEnum.DEVICE_LOGIN);
        insertRecord(record);
    }

    public void storeCreate(Integer storeId) {
        HardwareDeviceActiveRecord record = createRecord(HardwareDeviceActiveTypeEnum.STORE_CREATE);
        // createRecord fills activeStoreId from StoreCache; this line replaces it with the store
        // passed in.
        record.activeStoreId = storeId;
        insertRecord(record);
    }

    public void storeLogin(Integer storeId) {
        HardwareDeviceActiveRecord record = createRecord(HardwareDeviceActiveTypeEnum.STORE_LOGIN);
        record.activeStoreId = storeId;
        insertRecord(record);
    }

    private HardwareDeviceActiveRecord createRecord(HardwareDeviceActiveTypeEnum type) {
        HardwareDeviceInitInfo initInfo = getInitInfo();
        HardwareDeviceActiveRecord record = new HardwareDeviceActiveRecord();
        record.deviceCode = IdUtils.newId();
        record.deviceSn = DeviceUtils.deviceSn;
        record.deviceModel = DeviceUtils.phoneModel;
        record.activeType = type.getId();
        record.activeName = type.getDesc();
        // factoryTime is left null when no init info could be loaded.
        record.factoryTime = initInfo != null ? initInfo.factoryTime : null;
        record.activeTime = TimeUtils.nowDateTime();
        record.activeStoreId = StoreCache.getStoreId();
        return record;
    }

    private void insertRecord(HardwareDeviceActiveRecord record) {
        try {
            // A failed insert is only printed, and that event is never uploaded.
            DbUtils.insert(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

}
