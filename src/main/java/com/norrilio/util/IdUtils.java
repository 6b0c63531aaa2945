package com.norrilio.util;

import java.util.UUID;

/**
 * <p><b>功能：</b>
 * 主键生成工具类
 */
public class IdUtils {

    /**
     * 生成新的主键：32位小写十六进制(去掉横线的UUID)
     */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
