/*
 * Formats log lines with a running index and timestamp and masks RtxCom.MK in them. Once a log
 * directory is set, each line is sent to logcat and queued for a background writer. LogThread
 * appends queued lines to one daily file in that directory and exits after 20 seconds without a
 * new showTmsg call; the next call starts a fresh thread. setLogPath must be called first, because
 * without a path showTmsg only advances the index, and it also trims the directory to the 60
 * newest files.
 */
package com.eldalix.andusbcom;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.eldalix.compos.Log;
import com.eldalix.compos.RtxCom;
import com.eldalix.compos.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsbLogger implements Log.LogExt{
	/**
	 * Advances on every call, including calls made while no log path is set.
	 */
	private static int LOG_INDEX;
	private static File logPath;
	private static ArrayList<String> logs = new ArrayList<>();
	private static boolean stop;
	private static LogThread logThread;
	private static long lastLogTime;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 

	private static String format = "pbslog %4s, %s, %s";
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat logsdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	/**
	 * An RtxCom.MK longer than 10 trimmed characters is replaced by its length only, e.g. a
	 * 32-character value becomes Hex(len:32); replaceAll treats MK as a regular expression.
	 */
	public static void	showTmsg(String msg) {
		// 替换敏感信息
		if (RtxCom.MK != null && RtxCom.MK.trim().length() > 10 && msg != null && msg.contains(RtxCom.MK))
			msg = msg.replaceAll(RtxCom.MK, "Hex" + String.format("(len:%s)", RtxCom.MK.length()));
		// 输出日志
		msg = String.format(format, LOG_INDEX++, logsdf.format(new Date()),
				msg);
		// Read by LogThread to decide when to exit.
		lastLogTime = System.currentTimeMillis();
		if(logPath != null) {
			android.util.Log.v("usbLog", msg);
			synchronized (logs) { logs.add(msg); }
			// A writer starts only when none is running; if the directory cannot be created or is
			// a file, the queue is cleared instead of growing.
			if(logThread == null) {
				if(!logPath.exists())
					logPath.mkdirs();
				if(!logPath.exists() || logPath.isFile()) {
					synchronized (logs) { logs.clear(); }
				} else {
					logThread = new LogThread();
					logThread.start();
				}
			}
		}
	}
	
	private static class LogThread extends Thread{
		@Override
		public void run() {
			// Exits once 20 seconds pass with no new message; lines still queued then wait for the
			// next thread.
			while(System.currentTimeMillis() - lastLogTime < 20000) {
				//内容输出到USB文件
				String time = sdf.format(new Date());
				// The name carries the yyyy-MM-dd date, so each day's lines go to one file.
				File usblog = new File(logPath, String.format("usblog_%s_and.%s", time, "txt"));
				if(!usblog.exists())
					try {
						usblog.createNewFile();
					} catch (IOException e1) {
					}
				if(usblog.exists()) {
					try {
						// On an empty queue remove(0) throws; the catch skips the write and the
						// check below sleeps one second.
						String log; synchronized (logs) { log = logs.remove(0); }
						FileOutputStream fos = new FileOutputStream(usblog,true);
						// Each line is written after a newline, reopening the file in append mode
						// for every line.
						fos.write("\n".getBytes());
						fos.write(log.getBytes());
						try {
							fos.close();
						} catch (IOException e) {
						}
					} catch (Exception e) {
					}
				}
				if(logs.size() == 0)
					Utils.sleep(1000);
			}
			// Cleared so the next showTmsg can start a new writer.
			logThread = null;
		}
	}

	@Override
	public void logMsg(String log) {
		showTmsg(log);
	}
	
	public static void setLogPath(File logPath2) {
		logPath = logPath2;
		File[] logFiles = logPath.listFiles();
		if(logFiles != null && logFiles.length > 0) {
			try {
				List<File> list = Arrays.asList(logFiles);
				
				Collections.sort(list, new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						return Long.compare(o1.lastModified(), o2.lastModified());
					}
				});
				
				// Sorted oldest first, so all but the 60 newest entries are deleted; e.g. 75 files
				// lose the 15 oldest.
				for(int x = 0; x < list.size() - 60; x++) {
					try {
						list.get(x).delete();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 输出 Intent 的 action 与 extras
	 * @param intent
	 */
	public static void logIntent(String tag, Intent intent) {
		// Extras are copied one key at a time, so a value that fails to read is skipped and the
		// rest are still logged.
		if(intent != null) {
			try {
				String action = intent.getAction();
				Map<String, Object> extras = new HashMap<>();
				if(intent.getExtras() != null) {
					for(String key : intent.getExtras().keySet()) {
						try {
							extras.put(key, intent.getExtras().get(key));
						} catch (Exception e) {
						}
					}
				}
				// action
				showTmsg(MessageFormat.format("{0} action: {1} extras: {2}"
						, tag
						, action, extras.toString()));
			} catch (Exception e) {
			}
		}
	}
}
