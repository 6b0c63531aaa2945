/*
 * Produces lowercase hex MD5 digests of a string or a file, sharing one byte-to-hex conversion.
 * Errors are printed and turned into "" for strings and null for files, and the file stream is
 * closed in every case once it has been opened.
 */
package com.norrilio.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * <p><b>功能：</b>
 * 加密工具类
 */
public class EncryptUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * md5 摘要，UTF-8 编码，返回32位小写十六进制；null 返回空字符串
     */
    public static String md5(String content) {
        if (content == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(content.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 文件的 md5，读取失败返回 null
     */
    public static String md5File(String filePath) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(filePath);
            // The file is read in 8 KB chunks, so its size does not change memory use.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes the sign bits Java adds when shifting a negative byte: 0xA7 gives a
            // high nibble of 0xA and a low nibble of 7, written as "a7". MD5's 16 bytes give 32
            // characters.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
