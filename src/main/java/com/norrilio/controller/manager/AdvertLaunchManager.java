/*
 * Builds the list of images the advert screen shows, joining the store's own screen advert images
 * with system adverts stored in the local database, and counts how often system adverts are
 * played. getAdvertLaunchConfigList filters the stored system adverts by date range, time of day,
 * weekday and screen size. It remembers which adverts passed and starts a check thread, created
 * with 60000 ms, that repeats the filter and asks the presentation layer to refresh the ad view
 * whenever the passing set changes. Play counts are kept as one database row per day and launch
 * record. A second loop thread, created with 7200000 ms, uploads these rows and deletes each one
 * the server accepts.
 */
package com.norrilio.controller.manager;

import android.util.DisplayMetrics;

import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.advertlaunch.AdvertLaunchConfig;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.ISystemAdvertPlayRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePosScreenAdvertImage;
import com.norrilio.model.dao.entity.SystemAdvertConfig;
import com.norrilio.model.dao.entity.SystemAdvertPlayRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.AdvertConfigData;
import com.norrilio.model.http.entity.AdvertScreenConfig;
import com.norrilio.model.http.entity.UploadAdvertConfigPlayParam;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.ArrayList;
import java.util.List;

public class AdvertLaunchManager {

    private static final AdvertLaunchManager mInstance;
    static {
        mInstance = new AdvertLaunchManager();
    }

    /**
     * Injected through the Autowired annotation; nothing in this class assigns it, so every use
     * depends on that injection having run.
     */
    @Autowired
    private ISystemAdvertPlayRecordDao mSystemAdvertPlayRecordDao;
    /**
     * Cache of all stored system adverts, filled by getSystemAdvertConfigList and dropped by
     * clear.
     */
    private List<SystemAdvertConfig> mSystemAdvertConfigList;
    /**
     * Adverts that passed the filter in the last getAdvertLaunchConfigList call, in filter order.
     * CheckThread compares a fresh pass against this list, which is created once and then only
     * cleared and refilled.
     */
    private List<SystemAdvertConfig> mLastSystemAdvertConfigList;
    /**
     * Each thread field is set at most once, so a non-null value blocks a second thread from being
     * started.
     */
    private CheckThread mCheckThread;
    private UploadPlayRecordThread mUploadPlayRecordThread;

    private AdvertLaunchManager() {
        mLastSystemAdvertConfigList = new ArrayList<>();
    }


    public static AdvertLaunchManager getInstance() {
        return mInstance;
    }

    private void startCheckThread() {
        // Because the thread is started only when this field is null, repeated
        // getAdvertLaunchConfigList calls share one check thread.
        if (mCheckThread != null) return;
        mCheckThread = new CheckThread();
        mCheckThread.start();
    }

    public void startUploadPlayRecord() {
        if (mUploadPlayRecordThread != null) return;
        mUploadPlayRecordThread = new UploadPlayRecordThread();
        mUploadPlayRecordThread.start();
    }

    /**
     * Counts one play of a system advert for today. Only entries with a positive launchRecordId
     * are counted. In this class only the first media entry of each system advert gets one; store
     * image entries never set it. The database work runs on the XUtils task runner, not on the
     * caller's thread.
     */
    public void uploadPlay(final AdvertLaunchConfig advertLaunchConfig) {
        if (advertLaunchConfig == null) return;
        if (advertLaunchConfig.launchRecordId <= 0) return;
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // Rows are looked up by the start of today plus the launch record id, so each
                // advert keeps one row per day and its count grows.
                String nowDate = TimeUtils.nowDateStart();
                long launchRecordId = advertLaunchConfig.launchRecordId;
                try {
                    SystemAdvertPlayRecord systemAdvertPlayRecord = mSystemAdvertPlayRecordDao.getSystemAdvertPlayRecordByPlayDate(nowDate, launchRecordId);
                    if (systemAdvertPlayRecord == null) {
                        systemAdvertPlayRecord = new SystemAdvertPlayRecord();
                        systemAdvertPlayRecord.recordCode = IdUtils.newId();
                        systemAdvertPlayRecord.playDate = nowDate;
                        systemAdvertPlayRecord.launchRecordId = advertLaunchConfig.launchRecordId;
                        systemAdvertPlayRecord.advertId = advertLaunchConfig.advertId;
                        systemAdvertPlayRecord.advertName = advertLaunchConfig.advertName;
                        // A new row starts at 1; an existing row is raised by 1 in the database.
                        systemAdvertPlayRecord.playCount = 1;
                        systemAdvertPlayRecord.createTime = TimeUtils.nowDateTime();
                        DbUtils.insert(systemAdvertPlayRecord);
                    } else {
                        mSystemAdvertPlayRecordDao.addSystemAdvertPlayRecordPlayCount(systemAdvertPlayRecord.recordCode, 1);
                    }
                } catch (Exception e) {
                    // Any failure is printed and swallowed, so that play is not counted.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces every stored system advert with the given list. The delete runs first, so a null or
     * empty list leaves no adverts stored. Screen configs are serialized to JSON, while mediaList
     * is stored unchanged in mediaListJson and is later parsed as a JSON string list. save does
     * not touch mSystemAdvertConfigList, so the cached list keeps the old rows until clear is
     * called.
     */
    public void save(List<AdvertConfigData> list) throws MException {
        // 先删除所有的广告
        DbUtils.delete(SystemAdvertConfig.class);
        if (CheckUtils.isEmpty(list)) return;
        List<SystemAdvertConfig> slist = new ArrayList<>();
        for (AdvertConfigData advertConfigData : list) {
            SystemAdvertConfig systemAdvertConfig = MappingUtils.mapping(advertConfigData, SystemAdvertConfig.class);
            systemAdvertConfig.screenConfigListJson = JsonUtils.to(advertConfigData.screenConfigList);
            systemAdvertConfig.mediaListJson = advertConfigData.mediaList;
            slist.add(systemAdvertConfig);
        }
        DbUtils.insertBatch(slist);
    }

    /**
     * Store images come first, each using the store's screen advert interval, and they are added
     * only when the value-added service has not timed out and the screen advert switch is on.
     * System adverts that pass the filter are added after them.
     */
    public List<AdvertLaunchConfig> getAdvertLaunchConfigList() {
        List<AdvertLaunchConfig> list = new ArrayList<>();

        if (!StoreValueAddedServiceCache.hasScreenAdvertTimeout() && CommonConfigCache.screenAdvertSwitch()) {
            List<StorePosScreenAdvertImage> imageList = AdImageManager.getInstance().getList();
            if (!CheckUtils.isEmpty(imageList)) {
                int intervalTime = Math.round(CommonConfigCache.getStoreCommonConfig().screenAdvertInterval / 1000L);
                for (StorePosScreenAdvertImage image : imageList) {
                    AdvertLaunchConfig config = new AdvertLaunchConfig();
                    config.imageUrl = image.imageUrl;
                    config.intervalTime = intervalTime;
                    list.add(config);
                }
            }
        }

        // The list is emptied here and refilled by the filter call below, so afterwards it holds
        // exactly the adverts returned by this call.
        mLastSystemAdvertConfigList.clear();
        List<SystemAdvertConfig> systemAdvertConfigList = getSystemAdvertConfigList();
        LogUtils.d("systemAdvertConfigList:" + systemAdvertConfigList);
        List<AdvertLaunchConfig> advertLaunchConfigList = getAdvertLaunchConfigList(systemAdvertConfigList, mLastSystemAdvertConfigList);
        if (!CheckUtils.isEmpty(systemAdvertConfigList)) {
            list.addAll(advertLaunchConfigList);
        }
        // The check thread is started only after mLastSystemAdvertConfigList has been refilled, so
        // its first comparison has a baseline.
        startCheckThread();
        return list;
    }

    /**
     * Turns each passing system advert into one entry per media URL, and adds the advert itself to
     * lastSystemAdvertConfigList when that list is non-null. An advert is skipped when its media
     * list is empty, when now is outside startTime..endTime, when the time of day is outside
     * dayBeginTime..dayEndTime, or when its week field fails the contains check for today's
     * weekday number. The comparisons are inclusive, so an advert whose endTime equals now still
     * passes.
     */
    private List<AdvertLaunchConfig> getAdvertLaunchConfigList(List<SystemAdvertConfig> systemAdvertConfigList, List<SystemAdvertConfig> lastSystemAdvertConfigList) {
        List<AdvertLaunchConfig> list = new ArrayList<>();
        if (CheckUtils.isEmpty(systemAdvertConfigList)) return list;
        long nowLong = TimeUtils.nowLong();
        long nowTimeLong = TimeUtils.nowTimeLong();
        int nowWeek = TimeUtils.nowWeek();
        int currentScreenWidth = 0, currentScreenHeight = 0;
        // Without display metrics the screen size stays 0x0. A screen config then matches only if
        // its width and height are both within allowGap of zero.
        DisplayMetrics displayMetrics = PresentationManager.getInstance().getDisplayMetrics();
        if (displayMetrics != null) {
            currentScreenWidth = displayMetrics.widthPixels;
            currentScreenHeight = displayMetrics.heightPixels;
        }
        List<String> mediaList;
        List<AdvertScreenConfig> screenConfigList;
        for (SystemAdvertConfig systemAdvertConfig : systemAdvertConfigList) {
            long startTime = TimeUtils.get(systemAdvertConfig.startTime);
            long endTime = TimeUtils.get(systemAdvertConfig.endTime);
            long dayBeginLong = TimeUtils.getTimeLong(systemAdvertConfig.dayBeginTime);
            long dayEndLong = TimeUtils.getTimeLong(systemAdvertConfig.dayEndTime);
            mediaList = JsonUtils.fromType(systemAdvertConfig.mediaListJson, new TypeToken<List<String>>(){}.getType());
            if (CheckUtils.isEmpty(mediaList)) continue;
            if (startTime > nowLong) continue;
            if (endTime < nowLong) continue;
            if (dayBeginLong > nowTimeLong) continue;
            if (dayEndLong < nowTimeLong) continue;
            if (!CheckUtils.contains(systemAdvertConfig.week, String.valueOf(nowWeek))) continue;
            // the advert is only shown when one of its screen configs fits the current screen
            screenConfigList = JsonUtils.fromType(systemAdvertConfig.screenConfigListJson, new TypeToken<List<AdvertScreenConfig>>(){}.getType());
            // An advert with no screen configs is not filtered by size. Example: on a 1920x1080
            // screen, a config of 1920x1080 with allowGap 0 matches, while a config 1910 wide
            // matches only if its allowGap is at least 10.
            if (!CheckUtils.isEmpty(screenConfigList)) {
                boolean match = false;
                for (AdvertScreenConfig c : screenConfigList) {
                    if (Math.abs(c.width - currentScreenWidth) <= c.allowGap && Math.abs(c.height - currentScreenHeight) <= c.allowGap) {
                        match = true;
                        break;
                    }
                }
                if (!match) continue;
            }
            AdvertLaunchConfig advertLaunchConfig;
            for (int i = 0; i < mediaList.size(); i++) {
                String media = mediaList.get(i);
                advertLaunchConfig = new AdvertLaunchConfig();
                advertLaunchConfig.imageUrl = media;
                advertLaunchConfig.intervalTime = systemAdvertConfig.intervalTime;
                // Only system-advert entries set type; store image entries leave it unset.
                advertLaunchConfig.type = BooleanEnum.TRUE.getValue();
                // Only the first media entry carries the launch record id, advert id and name.
                // uploadPlay counts a play only when it is given that entry and ignores the
                // others.
                if (i == 0) {
                    advertLaunchConfig.launchRecordId = systemAdvertConfig.launchRecordId;
                    advertLaunchConfig.advertId = systemAdvertConfig.id;
                    advertLaunchConfig.advertName = systemAdvertConfig.name;
                }
                list.add(advertLaunchConfig);
            }
            if (lastSystemAdvertConfigList != null) {
                lastSystemAdvertConfigList.add(systemAdvertConfig);
            }
        }
        return list;
    }

    /**
     * Drops the cached adverts so the next lookup reads the database again. It also empties the
     * last-passing set, so the next check counts as a change if any advert passes.
     */
    public void clear() {
        mSystemAdvertConfigList = null;
        mLastSystemAdvertConfigList.clear();
    }


    /**
     * Returns the cache only when it is non-empty, so with no stored adverts every call queries
     * the database again. If the query fails, the exception is printed and the earlier null or
     * empty value is returned.
     */
    private List<SystemAdvertConfig> getSystemAdvertConfigList() {
        if (!CheckUtils.isEmpty(mSystemAdvertConfigList)) {
            return mSystemAdvertConfigList;
        }
        try {
            mSystemAdvertConfigList = DbUtils.queryList(SystemAdvertConfig.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        return mSystemAdvertConfigList;
    }

    /**
     * Each run uploads the stored play records page by page, 20 at a time, and deletes each record
     * whose upload the server reports as successful.
     */
    private class UploadPlayRecordThread extends LoopThread {
        public UploadPlayRecordThread() {
            super(7200000L);
        }

        @Override
        public void loopRun() throws Exception {
            int page = 1;
            int size = 20;
            List<SystemAdvertPlayRecord> list;
            Result result;
            while(true) {
                list = mSystemAdvertPlayRecordDao.getList(page, size);
                LogUtils.d("list:" + list);
                // The run ends at the first empty page.
                if (CheckUtils.isEmpty(list))
                    break;

                for (SystemAdvertPlayRecord systemAdvertPlayRecord : list) {
                    result = startUploadAdvertPlayRecord(systemAdvertPlayRecord);
                    if (ResultHelper.isSuccess(result)) {
                        mSystemAdvertPlayRecordDao.delete(systemAdvertPlayRecord.recordCode);
                    }
                    // Waits one second after every record, whether or not its upload succeeded.
                    SystemUtils.sleep(1000);
                }

                page ++;
            }
        }

        /**
         * Builds the request from the record plus the store id, store name and device serial. The
         * call is synchronous, so it blocks this loop thread, and any MException it throws leaves
         * loopRun.
         */
        private Result startUploadAdvertPlayRecord(SystemAdvertPlayRecord systemAdvertPlayRecord) throws MException {
            UploadAdvertConfigPlayParam param = new UploadAdvertConfigPlayParam();
            param.storeId = StoreCache.getStoreId();
            param.storeName = StoreCache.getStoreName();
            param.recordId = systemAdvertPlayRecord.launchRecordId;
            param.advertId = systemAdvertPlayRecord.advertId;
            param.advertName = systemAdvertPlayRecord.advertName;
            param.deviceSn = DeviceUtils.deviceSn;
            param.playDate = systemAdvertPlayRecord.playDate;
            param.playCount = systemAdvertPlayRecord.playCount;
            return Api.uploadAdvertConfigPlaySync(param);
        }
    }

    /**
     * Each run filters the stored adverts again at the current time and compares the result with
     * mLastSystemAdvertConfigList.
     */
    private class CheckThread extends LoopThread {

        public CheckThread() {
            super(60000L);
        }

        @Override
        public void loopRun() throws Exception {
            List<SystemAdvertConfig> list = getSystemAdvertConfigList();
            // With no stored adverts nothing is compared, so this thread never requests a refresh
            // in that state.
            if (CheckUtils.isEmpty(list)) {
                return;
            }
            List<SystemAdvertConfig> lastSystemAdvertConfigList = new ArrayList<>();
            // The entries returned here are discarded; only the list of passing adverts is used.
            getAdvertLaunchConfigList(list, lastSystemAdvertConfigList);
            boolean canSetValue = true;
            // A change is any difference in emptiness, size or launchRecordId at the same
            // position. For example, [A(1), B(2)] against [A(1)] differs by size, and [A(1), B(2)]
            // against [A(1), C(3)] differs at index 1.
            if (!CheckUtils.isEmpty(mLastSystemAdvertConfigList) && CheckUtils.isEmpty(lastSystemAdvertConfigList)) {
                canSetValue = false;
            } else if (CheckUtils.isEmpty(mLastSystemAdvertConfigList) && !CheckUtils.isEmpty(lastSystemAdvertConfigList)) {
                canSetValue = false;
            } else if (mLastSystemAdvertConfigList.size() != lastSystemAdvertConfigList.size()) {
                canSetValue = false;
            } else {
                SystemAdvertConfig systemAdvertConfig1, systemAdvertConfig2;
                for (int i = 0; i < mLastSystemAdvertConfigList.size(); i ++) {
                    systemAdvertConfig1 = mLastSystemAdvertConfigList.get(i);
                    systemAdvertConfig2 = lastSystemAdvertConfigList.get(i);
                    if (systemAdvertConfig1 == null && systemAdvertConfig2 != null || systemAdvertConfig1 != null && systemAdvertConfig2 == null) {
                        canSetValue = false;
                        break;
                    }
                    if (systemAdvertConfig1.launchRecordId != systemAdvertConfig2.launchRecordId) {
                        canSetValue = false;
                        break;
                    }
                }
            }
            // the set of active adverts has changed, so the ad view is refreshed
            if (!canSetValue) {
                LogUtils.d("lastSystemAdvertConfigList:" + lastSystemAdvertConfigList);
                LogUtils.d("lastSystemAdvertConfigList src:" + mLastSystemAdvertConfigList);
                // The refresh is posted through the XUtils task helper instead of being run on
                // this loop thread. mLastSystemAdvertConfigList is not updated here; only
                // getAdvertLaunchConfigList or clear change it, so the same difference is reported
                // on every run until one of them runs.
                XUtils.task().post(new Runnable() {
                    @Override
                    public void run() {
                        PresentationManager.getInstance().showAdImageView(false);
                    }
                });
            }
        }
    }

}
