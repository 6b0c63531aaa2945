/*
 * Writes log lines to Logcat with a header giving time, thread, and the calling class, method,
 * file and line. It can also append entries to rotating text files in a log directory under the
 * app's external files path. init sets the level, builds the ordered list of log files and starts
 * one background writer thread. The out2File overloads put lines on a shared queue that this
 * thread takes from and appends to a file. eFile writes on the caller's own thread instead. Until
 * init runs, nothing drains the queue and no log directory is set.
 */
package com.norrilio.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * desc：Log工具
 */
public class LogUtils {
  private static final String LOG_TAG = "Log";
  /**
   * Logcat limits how long one entry can be, so longer text is sent in slices of this many
   * characters, each slice with its own header.
   */
  private static final int LOG_MAX_LEN = 3000;
  /**
   * Filled in by getLog in the order date-time, thread, class.method(file:line).
   */
  private static final String HEADER_FORMAT = "[%s %s %s.%s(%s:%s)]: ";
  private static final String LOG_PREFIX = "log";
  private static final String LOG_DIR = "Log";
  /**
   * getCanWriteFile skips any file at or above this size.
   */
  private static final long LOG_MAX_SIZE = 20 * 1024 * 1024;//最大20M
  /**
   * Once the list holds this many files or more, the first one is deleted before a new file is
   * started.
   */
  private static final int LOG_MAX_FILE_COUNT = 3;

  /**
   * A message is dropped when this level is above the method's own level: at Log.WARN, the d calls
   * do nothing while the e calls still log.
   */
  private static int mLogLevel = Log.DEBUG;
  private static String mLogTag = LOG_TAG;
  /**
   * writeFile adds to this queue from any thread and WriteFileThread takes from it;
   * LinkedBlockingQueue supports adding and taking from different threads at once.
   */
  private static BlockingQueue<String> mWriteLogList = new LinkedBlockingQueue<>();
  private static String mLogDir;
  /**
   * Absolute paths of the log files in name order; rotation deletes whatever is at index 0.
   */
  private static List<String> mFileList = new ArrayList<>();

  private static class WriteFileThread extends Thread {
    public boolean mIsStop;

    public void run() {
      d("WriteFileThread start now...");

      // take blocks until a line is queued. The sleep branch therefore runs only when take is
      // interrupted or an empty string was queued.
      while (!mIsStop) {
        String log = popWriteLogList();
        if (!CheckUtils.isEmpty(log)) {
          writeMsgToFile(log.toString());
        } else {
          try {
            sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  private static WriteFileThread mWriteFileThread;

  /**
   * Can be called again to change the level. The path setup runs on every call, but the thread is
   * started only once.
   */
  public static void init(Context context, int logLevel) {
    mLogLevel = logLevel;
    initLogPath(context);

    if (mWriteFileThread != null) {
      return;
    }

    mWriteFileThread = new WriteFileThread();
    mWriteFileThread.start();
  }

  private static void initLogPath(Context context) {
    // The directory name is joined straight onto the SdUtils path, with no separator added between
    // them.
    mLogDir = SdUtils.getExternalFilesDir(context) + LOG_DIR;
    if (!CheckUtils.isEmpty(mLogDir)) {
      FileUtils.createDir(mLogDir, false);
    }

    // Picks up existing files whose names start with the log prefix, so files from earlier runs
    // stay part of the rotation.
    List<File> fileList = FileUtils.getChildFiles(new FileFilter() {
      public boolean accept(File file) {
        return file.getName().startsWith(LOG_PREFIX);
      }
    }, mLogDir, false);

    d("file:" + fileList);
    if (!CheckUtils.isEmpty(fileList)) {
      Collections.sort(fileList, new Comparator<File>() {
        @Override
        public int compare(File file0, File file1) {
          return file0.getName().compareTo(file1.getName());
        }
      });

      for (File file : fileList) {
        mFileList.add(file.getAbsolutePath());
      }
    }

    // When no log file exists yet, one is created now, so the list starts with one entry.
    if (CheckUtils.isEmpty(mFileList)) {
      String filePath = getLogPath();
      FileUtils.createFile(filePath, false);
      mFileList.add(filePath);
    }
  }

  private static String getLogPath() {
    // Gives a path of the form <dir>/log-<time>.txt; the prefix matches the filter used in
    // initLogPath.
    return String.format("%s/%s-%s.txt", mLogDir, LOG_PREFIX, TimeUtils.nowDateTime2());
  }

  public static void df(String logContent, Object... args) {
    if (mLogLevel > Log.DEBUG) {
      return;
    }

    // With no extra arguments Java still passes an empty array; logContent goes through
    // String.format only when arguments are given, and any % in it is then read as a format.
    if (logContent != null && args != null && args.length > 0) {
      logContent = String.format(logContent, args);
    }

    if (logContent != null) {
      // Walks the text in slices of 3000 characters. For 7000 characters, i takes the values 0,
      // 3000 and 6000, and the last slice runs from 6000 to 7000. An empty string produces no
      // Logcat line at all.
      for (int i = 0; i < logContent.length(); i += LOG_MAX_LEN) {
        int endIndex = (i + LOG_MAX_LEN) > logContent.length() ? logContent.length() : i + LOG_MAX_LEN;
        android.util.Log.d(mLogTag, getLog(logContent.substring(i, endIndex)));
      }
    } else {
      // A null text skips the loop but still logs a header followed by the word null, because
      // getLog joins it as a string.
      android.util.Log.d(mLogTag, getLog(logContent));
    }
  }

  public static void d(String logContent) {
    if (mLogLevel > Log.DEBUG) {
      return;
    }

    if (logContent != null) {
      for (int i = 0; i < logContent.length(); i += LOG_MAX_LEN) {
        int endIndex = (i + LOG_MAX_LEN) > logContent.length() ? logContent.length() : i + LOG_MAX_LEN;
        android.util.Log.d(mLogTag, getLog(logContent.substring(i, endIndex)));
      }
    } else {
      android.util.Log.d(mLogTag, getLog(logContent));
    }
  }

  /**
   * The file copy is queued once, as the whole text with a single header, however many Logcat
   * slices were sent.
   */
  public static void d(String logContent, boolean out2File) {
    if (mLogLevel > Log.DEBUG) {
      return;
    }

    if (logContent != null) {
      for (int i = 0; i < logContent.length(); i += LOG_MAX_LEN) {
        int endIndex = (i + LOG_MAX_LEN) > logContent.length() ? logContent.length() : i + LOG_MAX_LEN;
        android.util.Log.d(mLogTag, getLog(logContent.substring(i, endIndex)));
      }
    } else {
      android.util.Log.d(mLogTag, getLog(logContent));
    }

    if (out2File) {
      writeFile(getLog(logContent));
    }
  }

  /**
   * Sends the message and the throwable in one Logcat call without slicing. The file copy adds the
   * stack trace after a CRLF; that part is empty when getStackTraceString returns "".
   */
  public static void d(String logContent, boolean out2File, Throwable throwable) {
    if (mLogLevel > Log.DEBUG) {
      return;
    }

    android.util.Log.d(mLogTag, getLog(logContent), throwable);
    if (out2File) {
      writeFile(getLog(logContent) + "\r\n" + getStackTraceString(throwable));
    }
  }

  /**
   * Uses the Log.ERROR threshold, so it still logs at levels where the d methods stay silent.
   */
  public static void e(String logContent) {
    if (mLogLevel > Log.ERROR) {
      return;
    }

    if (logContent != null) {
      for (int i = 0; i < logContent.length(); i += LOG_MAX_LEN) {
        int endIndex = (i + LOG_MAX_LEN) > logContent.length() ? logContent.length() : i + LOG_MAX_LEN;
        android.util.Log.e(mLogTag, getLog(logContent.substring(i, endIndex)));
      }
    } else {
      android.util.Log.e(mLogTag, getLog(logContent));
    }
  }

  public static void e(String logContent, boolean out2File) {
    if (mLogLevel > Log.ERROR) {
      return;
    }

    if (logContent != null) {
      for (int i = 0; i < logContent.length(); i += LOG_MAX_LEN) {
        int endIndex = (i + LOG_MAX_LEN) > logContent.length() ? logContent.length() : i + LOG_MAX_LEN;
        android.util.Log.e(mLogTag, getLog(logContent.substring(i, endIndex)));
      }
    } else {
      android.util.Log.e(mLogTag, getLog(logContent));
    }

    if (out2File) {
      writeFile(getLog(logContent));
    }
  }

  public static void e(String logContent, boolean out2File, Throwable throwable) {
    if (mLogLevel > Log.ERROR) {
      return;
    }

    android.util.Log.e(mLogTag, getLog(logContent), throwable);
    if (out2File) {
      writeFile(getLog(logContent) + "\r\n" + getStackTraceString(throwable));
    }
  }

  /**
   * Unlike the out2File overloads, it writes on the caller's thread and bypasses the queue and its
   * size check.
   */
  public static void eFile(String logContent, Throwable throwable) {
    if (mLogLevel > Log.ERROR) {
      return;
    }

    android.util.Log.e(mLogTag, getLog(logContent), throwable);
    writeMsgToFile(getLog(logContent) + "\r\n" + getStackTraceString(throwable));
  }

  /**
   * Returns "" for a null throwable, and also for any throwable whose cause chain contains an
   * UnknownHostException, so a host lookup failure is logged without a stack trace.
   */
  public static String getStackTraceString(Throwable throwable) {
    if (throwable == null) {
      return "";
    }

    Throwable tr = throwable;
    while (tr != null) {
      if (tr instanceof UnknownHostException) {
        return "";
      }
      tr = tr.getCause();
    }

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  private static String getLog(String s) {
    // Index 0 is getLog itself and index 1 is the logging method that called it, so index 2 is the
    // caller's own call site. This works only because each public logging method calls getLog
    // directly.
    StackTraceElement[] stackTraceElementList = new Throwable().getStackTrace();
    if (CheckUtils.isEmpty(stackTraceElementList) || stackTraceElementList.length <= 2) {
      // If the stack is not deep enough, the text goes out with no header; s + "" turns null into
      // the text null.
      return s + "";
    }

    StackTraceElement element = stackTraceElementList[2];
    String thread = Thread.currentThread().getName();
    String dateTime = com.norrilio.util.TimeUtils.nowDateTime();
    String fileName = element.getFileName();
    String methodName = element.getMethodName();
    String className = element.getClassName();
    String lineNumber = element.getLineNumber() + "";

    return String.format(HEADER_FORMAT, dateTime, thread, className, methodName, fileName, lineNumber) + s;
  }

  private static void writeFile(String logMsg) {
    // Once more than 100 lines are waiting, new lines are silently dropped. The size check and the
    // add are separate steps, so callers on several threads can push the queue slightly past that
    // count.
    if (mWriteLogList.size() > 100) {
      return;
    }

    try {
      mWriteLogList.add(logMsg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static String popWriteLogList() {
    try {
      // Blocks the writer thread until a line arrives; an interrupt is caught and turned into a
      // null return.
      return mWriteLogList.take();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Each line is appended with a trailing CRLF to the file that getCanWriteFile picks; any failure
   * is printed and that line is lost.
   */
  private static void writeMsgToFile(String msg) {
    if (CheckUtils.isEmpty(msg)) {
      return;
    }

    try {
      String filePath = getCanWriteFile();
      if (CheckUtils.isEmpty(filePath)) {
        return;
      }

      FileUtils.createFile(filePath, false);
      FileUtils.writeFile(filePath, msg + "\r\n", true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds new File objects from the current path list, in the same order; changing the returned
   * list does not affect rotation.
   */
  public static List<File> getLogFileList() {
    List<File> logList = new ArrayList<>();
    for (String filePath : mFileList) {
      logList.add(new File(filePath));
    }

    return logList;
  }

  /**
   * Returns the first listed file still under LOG_MAX_SIZE. If every file is full, fileIndex ends
   * at the last index, the first file is deleted when three or more are listed, and a newly named
   * file is created and added. For example, with full files a, b and c, file a is deleted and d is
   * added, leaving b, c, d. With an empty list the loop never runs and 0 >= -1 holds, so a new
   * file is created.
   */
  private static String getCanWriteFile() {
    int fileIndex = 0;
    for (int i = 0; i < mFileList.size(); i++) {
      String filePath = mFileList.get(i);
      fileIndex = i;

      if (FileUtils.getFileSize(filePath) < LOG_MAX_SIZE) {
        return filePath;
      }
    }

    if (fileIndex >= (mFileList.size() - 1)) {
      if (mFileList.size() >= LOG_MAX_FILE_COUNT) {
        String delFilePath = mFileList.get(0);
        FileUtils.deleteFile(delFilePath);
        mFileList.remove(delFilePath);
      }

      String filePath = getLogPath();
      FileUtils.createFile(filePath, false);
      mFileList.add(filePath);
      return filePath;
    } else {
      if (CheckUtils.isEmpty(mFileList)) {
        return null;
      }

      return mFileList.get(0);
    }
  }
}
