/*
 * Finds writable storage volumes by scanning /proc/mounts and reports their sizes through StatFs.
 * getDSInfos is the base: it keeps read-write mounts whose path contains "/data", "sd", "udisk" or
 * "usb", then adds the primary external storage directory when it is mounted and not already
 * covered. The other queries filter that list by path substring or pick its largest entry, and
 * each one re-reads the mount table. DSInfo carries the path, filesystem type, and total and free
 * bytes, with -1 when StatFs rejects the path. The remaining helpers return Environment and
 * Context directories as strings ending in the file separator.
 */
package com.norrilio.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SdUtils {
    private static final String SDCARD = "sd";
    private static final String UDISK = "udisk";
    private static final String USB = "usb";
    private static final String DATA = "/data";
    private static final String RW = "rw";

    public static boolean hasSdcard() {

        List<DSInfo> list = getDSInfos();
        for (DSInfo dsInfo : list) {
            // This match is case-sensitive, unlike the lowercased filter in getDSInfos. A kept
            // path "/mnt/SDCARD" passes that filter but is not counted here.
            if (dsInfo.path.indexOf(SDCARD) != -1) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasUdisk() {
        List<DSInfo> list = getDSInfos();
        for (DSInfo dsInfo : list) {
            // Also case-sensitive, whereas getUdiskDSInfos lowercases the path first.
            if (dsInfo.path.indexOf(UDISK) != -1 || dsInfo.path.indexOf(USB) != -1) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasExternalStore() {
        return hasSdcard() || hasUdisk();
    }

    public static List<DSInfo> getDSInfos() {
        List<DSInfo> list = new ArrayList<>();

        {
            File file = new File("/proc/mounts");
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));

                String str;
                while ((str = br.readLine()) != null) {

                    // Each mounts line is space-separated as device, mount point, type, options
                    // and two numbers; the code assumes at least four fields. A shorter line
                    // throws ArrayIndexOutOfBoundsException, which is not an IOException and so
                    // reaches the caller.
                    String[] split = str.split(" ");

                    String path = split[1];
                    String format = split[2];
                    String option = split[3];

                    // For a line "tmpfs /mnt/usb1 vfat rw,relatime 0 0", the path contains "usb"
                    // and the options contain "rw", so it is kept with format "vfat". A read-only
                    // "ro" mount is skipped. Both tests are substring checks.
                    if ((path.toLowerCase().indexOf(DATA) != -1
                            || path.toLowerCase().indexOf(SDCARD) != -1
                            || path.toLowerCase().indexOf(UDISK) != -1
                            || path.toLowerCase().indexOf(USB) != -1)
                            && option.toLowerCase().indexOf(RW) != -1) {
                        DSInfo dsInfo = new DSInfo();
                        dsInfo.path = path;
                        dsInfo.format = format;
                        // StatFs is queried once per kept mount; a rejected path records -1.
                        dsInfo.maxSize = getMaxSizeMemory(path);
                        dsInfo.availSize = getAvailSizeMemory(path);

                        list.add(dsInfo);
                    }
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        {
            // The primary external storage is added only when no kept path contains its path as a
            // substring. Its format stays empty because it does not come from the mount table.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                boolean has = false;
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!CheckUtils.isEmpty(list)) {
                    for (DSInfo dsInfo : list) {
                        if (dsInfo.path.indexOf(path) != -1) {
                            has = true;
                            break;
                        }
                    }
                }

                if (!has) {
                    DSInfo dsInfo = new DSInfo();
                    dsInfo.path = path;
                    dsInfo.format = "";
                    dsInfo.maxSize = getMaxSizeMemory(path);
                    dsInfo.availSize = getAvailSizeMemory(path);

                    list.add(dsInfo);
                }
            }
        }

        return list;
    }

    public static DSInfo getDefaultSdcard() {
        // Independent of /proc/mounts; returns null when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            DSInfo dsInfo = new DSInfo();
            dsInfo.path = path;
            dsInfo.format = "";
            dsInfo.maxSize = getMaxSizeMemory(path);
            dsInfo.availSize = getAvailSizeMemory(path);
            return dsInfo;
        }

        return null;
    }

    public static List<DSInfo> getSdcardDSInfos() {

        List<DSInfo> list = new ArrayList<>();

        List<DSInfo> dsInfoList = getDSInfos();
        for (DSInfo dsInfo : dsInfoList) {
            // The same case-sensitive "sd" test as hasSdcard, applied to the full list.
            if (dsInfo.path.indexOf(SDCARD) != -1) {
                list.add(dsInfo);
            }
        }

        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Appends the primary storage only when the base list is non-empty and no entry's
                // path contains it.
                if (!CheckUtils.isEmpty(dsInfoList)) {
                    boolean has = false;
                    for (DSInfo dsInfo : dsInfoList) {
                        if (dsInfo.path.indexOf(path) != -1) {
                            has = true;
                            break;
                        }
                    }

                    if (!has) {
                        DSInfo dsInfo = new DSInfo();
                        dsInfo.path = path;
                        dsInfo.format = "";
                        dsInfo.maxSize = getMaxSizeMemory(path);
                        dsInfo.availSize = getAvailSizeMemory(path);

                        list.add(dsInfo);
                    }
                }
            }
        }

        return list;
    }

    public static List<DSInfo> getUdiskDSInfos() {
        List<DSInfo> list = new ArrayList<>();

        List<DSInfo> dsInfoList = getDSInfos();
        // Logs the unfiltered list before selecting the udisk and usb entries.
        LogUtils.d("dsInfos:"+dsInfoList);
        for (DSInfo dsInfo : dsInfoList) {
            if (dsInfo.path.toLowerCase().indexOf(UDISK) != -1 || dsInfo.path.toLowerCase().indexOf(USB) != -1) {
                list.add(dsInfo);
            }
        }

        return list;
    }

    public static List<DSInfo> getExternalDSInfos() {

        List<DSInfo> list = new ArrayList<>();

        // An entry whose path contains both "sd" and "usb", such as "/mnt/usb_sda1", appears
        // twice.
        list.addAll(getSdcardDSInfos());
        list.addAll(getUdiskDSInfos());

        return list;
    }


    public static DSInfo getDataDSInfo() {
        List<DSInfo> list = getDSInfos();
        for (DSInfo dsInfo : list) {
            // Returns the first entry, in mount-table order, whose path contains "/data".
            if (dsInfo.path.indexOf(DATA) != -1) {
                return dsInfo;
            }
        }
        return null;
    }

    public static DSInfo getExternalMaxSizeDSInfo() {
        List<DSInfo> list = getExternalDSInfos();

        // The strict < keeps the earlier entry on a tie, and an entry with -1 loses to any
        // readable volume. Given sizes 8, 16 and 16, the first 16 is returned.
        if (list != null && list.size() > 0) {
            DSInfo dsInfo = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                DSInfo otherInfo = list.get(i);
                if (dsInfo.maxSize < otherInfo.maxSize) {
                    dsInfo = otherInfo;
                }
            }

            return dsInfo;
        }
        return null;
    }

    public static DSInfo getExternalMaxAvailSizeDSInfo() {
        List<DSInfo> list = getExternalDSInfos();

        if (list != null && list.size() > 0) {
            DSInfo dsInfo = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                DSInfo otherInfo = list.get(i);
                if (dsInfo.availSize < otherInfo.availSize) {
                    dsInfo = otherInfo;
                }
            }

            return dsInfo;
        }
        return null;
    }

    public static long getMaxSizeMemory(String path) {
        try {
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSize();
            long blockCount = fs.getBlockCount();
            // Both factors are long, so 4096-byte blocks times 1,000,000 blocks gives
            // 4,096,000,000 without int overflow.
            return blockSize * blockCount;
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    public static long getAvailSizeMemory(String path) {
        try {
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSize();
            long availBlocks = fs.getAvailableBlocks();
            // Uses available blocks, which can be fewer than free blocks, so this can be smaller
            // than the raw free space.
            return blockSize * availBlocks;
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    public static class DSInfo {
        public String path;
        public String format;
        public long maxSize;
        public long availSize;

        @Override
        public String toString() {
            return "DSInfo [path=" + path + ", format=" + format + ", maxSize=" + maxSize + ", availSize=" + availSize + "]";
        }
    }


    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getExternalFilesDir(Context context) {
        // Returns the external cache directory, not the files directory; if that is null, the
        // string becomes "null" plus the separator.
        return context.getExternalCacheDir() + File.separator;
    }

    public static String getDownloadFilesDir(Context context) {
        // Context.getExternalFilesDir returns null when shared storage is unavailable, giving
        // "null" plus the separator.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
    }

    public static long getSDCardFreeSize() {
        if (isSDCardEnable()) {
            // StatFs is not guarded here, so a rejected path throws IllegalArgumentException to
            // the caller.
            StatFs stat = new StatFs(getSDCardPath());
            // keep 4 blocks in reserve
            long availableBlocks = stat.getAvailableBlocks() - 4;
            // With fewer than four available blocks the result is negative: 2 blocks of 4096 bytes
            // give -8192.
            return stat.getBlockSize() * availableBlocks;
        } else {
            return 0;
        }
    }

    public static long getFreeBytes(String filePath) {
        String path;

        // Only a path that starts with the SD card path plus separator is measured on that volume.
        // Any other path, including a relative one, is measured on the data directory.
        if (filePath.startsWith(getSDCardPath()))
            path = getSDCardPath();
        else
            path = Environment.getDataDirectory().getAbsolutePath();

        StatFs stat = new StatFs(path);
        long availableBlocks = stat.getAvailableBlocks() - 4;
        return stat.getBlockSize() * availableBlocks;
    }

    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath() + File.separator;
    }

    public static String getAppFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getAppCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
