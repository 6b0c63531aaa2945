package com.norrilio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * <p><b>功能：</b>
 * 应用包工具类：是否安装、安装 apk
 */
public class PackageUtils {

    /**
     * 应用是否已安装
     */
    public static boolean isApkInstall(Context context, String packageName) {
        if (context == null || CheckUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 调起系统安装界面安装 apk
     */
    public static boolean installNormal(Context context, String filePath) {
        File file = new File(filePath);
        if (context == null || !file.isFile() || file.length() <= 0) {
            LogUtils.e("installNormal file not exist:" + filePath);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 静默安装(pm install -r)，需要系统权限；执行失败返回 false
     */
    public static boolean install(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.isFile() || file.length() <= 0) {
            LogUtils.e("install file not exist:" + filePath);
            return false;
        }
        Process process = null;
        try {
            process = new ProcessBuilder("pm", "install", "-r", file.getAbsolutePath())
                    .redirectErrorStream(true).start();
            String output = new String(readAll(process), "UTF-8");
            int exitCode = process.waitFor();
            LogUtils.d("install exitCode:" + exitCode + " output:" + output);
            return exitCode == 0 && output.contains("Success");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static byte[] readAll(Process process) throws Exception {
        java.io.InputStream is = process.getInputStream();
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }
}
