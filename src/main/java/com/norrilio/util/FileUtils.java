package com.norrilio.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>功能：</b>
 * 文件工具类
 */
public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 创建文件(连同上级目录)
     *
     * @param filePath 文件路径
     * @param isDelete true 先删除已有的文件再新建，false 已存在则保留
     * @return 文件，创建失败时仍返回该路径的 File
     */
    public static File createFile(String filePath, boolean isDelete) {
        File file = new File(filePath);
        try {
            if (file.exists() && isDelete) {
                file.delete();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建目录
     *
     * @param dirPath  目录路径
     * @param isDelete true 先删除已有的目录(连同内容)再新建
     */
    public static File createDir(String dirPath, boolean isDelete) {
        File dir = new File(dirPath);
        if (dir.exists() && isDelete) {
            delete(dir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isFileExist(String filePath) {
        return !CheckUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * 删除文件或目录(连同内容)
     */
    public static boolean deleteFile(String filePath) {
        if (CheckUtils.isEmpty(filePath)) {
            return false;
        }
        return delete(new File(filePath));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 文件大小(字节)，不存在为 0
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        return file.exists() ? file.length() : 0;
    }

    /**
     * 路径或网址中的文件名：最后一个 / 之后、? 之前的部分
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        int queryIndex = name.indexOf('?');
        if (queryIndex != -1) {
            name = name.substring(0, queryIndex);
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index == -1 ? name : name.substring(index + 1);
    }

    /**
     * 目录下符合过滤条件的文件
     *
     * @param isRecursive 是否包含子目录中的文件
     */
    public static List<File> getChildFiles(FileFilter filter, String dirPath, boolean isRecursive) {
        List<File> list = new ArrayList<>();
        if (CheckUtils.isEmpty(dirPath)) {
            return list;
        }
        addChildFiles(list, filter, new File(dirPath), isRecursive);
        return list;
    }

    private static void addChildFiles(List<File> list, FileFilter filter, File dir, boolean isRecursive) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (filter == null || filter.accept(child)) {
                list.add(child);
            }
            if (isRecursive && child.isDirectory()) {
                addChildFiles(list, filter, child, true);
            }
        }
    }

    /**
     * 写文件(UTF-8)
     *
     * @param isAppend true 追加，false 覆盖
     */
    public static boolean writeFile(String filePath, String content, boolean isAppend) {
        OutputStream os = null;
        try {
            createFile(filePath, false);
            os = new FileOutputStream(filePath, isAppend);
            os.write(content.getBytes(UTF_8));
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(os);
        }
    }

    /**
     * 读文件(UTF-8)，各行以 \n 结尾；文件不存在或读取失败返回 null
     */
    public static StringBuilder readFile(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * 文件全部字节，读取失败返回 null
     */
    public static byte[] file2Bytes(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return readBytes(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * 读 assets 下的文本文件(UTF-8)，读取失败返回 null
     */
    public static String readAssets(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            return new String(readBytes(is), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * 按行读 assets 下的文本文件(UTF-8)，读取失败返回空列表
     */
    public static List<String> readAssetsToList(Context context, String fileName) {
        List<String> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return list;
    }

    private static byte[] readBytes(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
