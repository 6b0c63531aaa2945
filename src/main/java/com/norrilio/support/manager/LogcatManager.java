/*
 * Writes the device's logcat output into a set of log files capped by size and count, and can zip
 * and email them. init reads the existing files whose names start with the prefix into mFileList,
 * sorted by name, and creates one if there are none. It then starts a single loop thread, built
 * with a 30*60*1000 ms period. On each pass the thread asks getWriteLogPath for the file to write,
 * rotating files when all are full. It restarts logcat only when that file changes. startReport
 * zips these files together with other logs and sends them by email.
 */
package com.norrilio.support.manager;

import android.content.Context;

import com.google.common.collect.Lists;
import com.norrilio.MyApp;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Result;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EmailUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ZipUtils;
import com.norrilio.util.thread.LoopThread;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogcatManager {
    private static final LogcatManager mInstance = new LogcatManager();
    /**
     * 30*1024*1024 = 31,457,280 bytes; a file at or above this size is no longer chosen for
     * writing.
     */
    private static final long LOG_MAX_SIZE = 30 * 1024 * 1024;
    private static final String LOG_PREFIX = "cashier";
    private static final String LOG_DIR = "Log";
    private static final int LOG_MAX_FILE_COUNT = 3;
    private LogcatThread2 mLogcatThread2;
    /**
     * Absolute paths of the log files, in name order after initLogPath and then in creation order.
     * Index 0 is the file deleted when rotating.
     */
    private List<String> mFileList = Lists.newArrayList();
    private String mLogDir;

    private LogcatManager() {
    }

    public static LogcatManager getInstance() {
        return mInstance;
    }

    /**
     * Calling init again re-reads the directory, but the existing thread is kept, so only one
     * thread is ever started.
     */
    public void init(Context context) {
        initLogPath(context);

        if (mLogcatThread2 != null) {
            return;
        }
        mLogcatThread2 = new LogcatThread2();
        mLogcatThread2.start();
    }

    private void initLogPath(Context context) {
        // The external files directory string is joined directly to "Log"; no separator is added
        // here.
        mLogDir = SdUtils.getExternalFilesDir(context) + LOG_DIR;
        List<File> fileList = FileUtils.getChildFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith(LOG_PREFIX);
            }
        }, mLogDir, false);
        LogUtils.d("file:" + fileList);

        mFileList.clear();
        if (!CheckUtils.isEmpty(fileList)) {
            // Sorting by name puts the name-first file at index 0, which getWriteLogPath deletes
            // first.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    return file.getName().compareTo(file2.getName());
                }
            });
            for (File file : fileList) {
                LogUtils.d("file:" + file + " last modify:" + TimeUtils.getDateTime(file.lastModified()));
                mFileList.add(file.getAbsolutePath());
            }
        }
        // With no matching file, a new one named with the current time is created, so mFileList is
        // non-empty when this method returns.
        if (CheckUtils.isEmpty(mFileList)) {
            String path = getLogPath();
            FileUtils.createFile(path, false);
            mFileList.add(path);
        }
    }

    public List<File> getLogPathList() {
        List<File> list = new ArrayList<>();
        for (String path : mFileList) {
            list.add(new File(path));
        }
        return list;
    }

    private String getLogPath() {
        return String.format("%s/%s-%s.txt", mLogDir, LOG_PREFIX, TimeUtils.nowDateTime2());
    }

    /**
     * Returns the first file under the cap. Example: with files of 31, 31 and 2 MiB, the third is
     * returned. If all three are at or above the cap, the loop ends with index 2; the first file
     * is deleted, and a new timestamped file is created and appended, leaving three.
     */
    private String getWriteLogPath() {
        int index = 0;
        for (int i = 0; i < mFileList.size(); i++) {
            String filePath = mFileList.get(i);
            if (FileUtils.getFileSize(filePath) < LOG_MAX_SIZE) {
                return filePath;
            }
            index = i;
        }
        // With an empty list the loop never runs, and 0 >= -1 holds, so a new file is created here
        // as well.
        if (index >= mFileList.size() - 1) {
            if (mFileList.size() >= LOG_MAX_FILE_COUNT) {
                String filePath = mFileList.get(0);
                FileUtils.deleteFile(filePath);
                mFileList.remove(filePath);
            }
            String filePath = getLogPath();
            FileUtils.createFile(filePath, false);
            mFileList.add(filePath);
            return filePath;
        }
        if (CheckUtils.isEmpty(mFileList)) {
            return null;
        }
        return mFileList.get(0);
    }

    /**
     * An empty email falls back to the default address. Zip errors are only printed, so the email
     * is still sent with the zip path as its attachment.
     */
    public Result startReport(String email) {
        int storeId = StoreCache.getStoreId();
        String storeName = StoreCache.getStoreName();

        if (CheckUtils.isEmpty(email)) {
            email = "log-report@mail.example";
        }

        String title = String.format("示例-%s(%s)-收银台日志", storeName, storeId);
        List<File> files = new ArrayList<>();
        // anr日志
        files.add(new File("/data/anr/traces.txt"));
        // Adds the ANR traces file, this manager's log files and LogUtils' own log files, all into
        // one zip.
        files.addAll(getInstance().getLogPathList());
        files.addAll(LogUtils.getLogFileList());

        String zipFile = SdUtils.getExternalFilesDir(MyApp.getInstance()) + "log.zip";
        FileUtils.createFile(zipFile, true);
        try {
            ZipUtils.zipFiles(files, new File(zipFile));
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> attachmentFilePathList = new ArrayList<>();
        attachmentFilePathList.add(zipFile);
        return EmailUtils.sendEmail(email, title, "收银台日志", attachmentFilePathList);
    }

    /**
     * 日志收集线程：每30分钟检测1次
     */
    private class LogcatThread2 extends LoopThread {
        /**
         * The running logcat -f process; it is replaced whenever the target file changes.
         */
        private Process mProcess;
        /**
         * The path logcat is currently writing to; a match means no restart is needed.
         */
        private String mLastLogPath;

        public LogcatThread2() {
            super(30 * 60 * 1000L);
        }

        @Override
        public void loopRun() throws Exception {
            String logPath = getWriteLogPath();
            if (CheckUtils.isEmpty(logPath)) {
                return;
            }

            startWriteToFile(logPath);
        }

        private void startWriteToFile(String logPath) {
            // Runs on every pass, but logcat is restarted only when getWriteLogPath picks a
            // different file, as after rotation.
            if (CheckUtils.isEquals(mLastLogPath, logPath)) {
                return;
            }
            mLastLogPath = logPath;
            // Clearing the buffer first keeps lines already written to the previous file from
            // being dumped again into the new one.
            logcatClear();
            logcatToFile(logPath);
        }

        private void logcatToFile(String logPath) {
            // The old writer is destroyed before starting another, so only one logcat writes at a
            // time.
            if (mProcess != null) {
                mProcess.destroy();
            }
            try {
                String cmd = String.format("logcat -f %s -v time", logPath);
                mProcess = Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void logcatClear() {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("logcat -c"); // 清理缓冲区
                if (process == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (process != null) {
                        process.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
