/*
 * Handles the "report_device_log" push by collecting diagnostic files into one zip and emailing it
 * to the address carried in the push content. update queues startReport on XUtils.task().
 * startReport gathers the ANR traces file, the LogcatManager log paths and the LogUtils log files,
 * writes log.zip under the external files directory and passes its path to EmailUtils.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.MyApp;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.support.manager.LogcatManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EmailUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报日志
 *
 */
public class ReportDeviceLogObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public ReportDeviceLogObserver() {
        super("report_device_log");
    }

    @Override
    public void update(final MessagePush push) {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // The push content is used as the recipient email address.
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
        // A null or empty address is replaced by the fixed report mailbox.
        if (CheckUtils.isEmpty(email)) {
            email = "report@mail.example";
        }
        String mailSubject = String.format("样例-%s(%s)-收银台日志", storeName, storeId);
        String content = "收银台日志";
        List<File> fileList = new ArrayList<>();
        // Three sources go into one list in this order: the system ANR traces file, then the
        // logcat files, then the app's own log files.
        fileList.add(new File("/data/anr/traces.txt"));
        fileList.addAll(LogcatManager.getInstance().getLogPathList());
        fileList.addAll(LogUtils.getLogFileList());
        String zipFilePath = SdUtils.getExternalFilesDir(MyApp.getInstance()) + "log.zip";
        FileUtils.createFile(zipFilePath, true);
        try {
            ZipUtils.zipFiles(fileList, new File(zipFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> fList = new ArrayList<>();
        fList.add(zipFilePath);
        EmailUtils.sendEmail(email, mailSubject, content, fList);
    }

}
