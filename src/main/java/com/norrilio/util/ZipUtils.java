package com.norrilio.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p><b>功能：</b>
 * 压缩工具类
 */
public class ZipUtils {

    /**
     * 把文件压缩进一个 zip：不存在或不可读的文件跳过，同名文件只保留第一个
     *
     * @param files   要压缩的文件
     * @param zipFile 生成的 zip 文件(覆盖)
     */
    public static void zipFiles(Collection<File> files, File zipFile) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            Set<String> names = new HashSet<>();
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile() || !file.canRead() || !names.add(file.getName())) {
                    continue;
                }
                InputStream is = new BufferedInputStream(new FileInputStream(file));
                try {
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                } finally {
                    is.close();
                }
            }
        } finally {
            zos.close();
        }
    }
}
