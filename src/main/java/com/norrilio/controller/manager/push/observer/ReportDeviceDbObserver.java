/*
 * Handles the "report_device_db" push by zipping the app's norrilio.db database file and emailing
 * the archive. The push content is used as the recipient address. update only hands the work to
 * XUtils.task(), and startReport then reads the store cache, builds the zip under the external
 * files directory and sends it through EmailUtils.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.MyApp;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EmailUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报数据库
 *
 */
public class ReportDeviceDbObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public ReportDeviceDbObserver() {
        super("report_device_db");
    }

    @Override
    public void update(final MessagePush push) {
        // The zip and email steps are queued through XUtils.task() rather than run inside update.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // The push content is passed on as the recipient address.
                startReport(push.content);
            }
        });
    }

    /**
     * 开始上报
     */
    private void startReport(String email) {
        int storeId = StoreCache.getStoreId();
        String storeName = StoreCache.getStoreName();
        // A null or empty address falls back to the fixed report mailbox, so a report is always
        // sent somewhere.
        if (CheckUtils.isEmpty(email)) {
            email = "report@mail.example";
        }
        String mailSubject = String.format("示例-%s(%s)-收银台数据库", storeName, storeId);
        String content = "收银台数据库";
        String packageName = MyApp.getInstance().getPackageName();
        List<File> dataFileList = new ArrayList<>();
        // The database path is built from the running package name, for example
        // /data/data/<package>/databases/norrilio.db.
        dataFileList.add(new File(String.format("/data/data/%s/databases/%s", packageName, "norrilio.db")));
        String zipFilePath = SdUtils.getExternalFilesDir(MyApp.getInstance()) + "db.zip";
        FileUtils.createFile(zipFilePath, true);
        try {
            ZipUtils.zipFiles(dataFileList, new File(zipFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> fileList = new ArrayList<>();
        fileList.add(zipFilePath);
        EmailUtils.sendEmail(email, mailSubject, content, fileList);
    }

}
