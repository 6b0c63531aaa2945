package com.norrilio.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <p><b>功能：</b>
 * http 参数工具类
 */
public class HttpUtils {

    private static final String UTF_8 = "UTF-8";

    /**
     * 拼接参数：key1=value1&key2=value2，值不编码；null 值拼为空
     */
    public static String joinParas(Map<String, String> paras) {
        return joinParas(paras, false);
    }

    /**
     * 在地址后拼接参数，值不编码
     */
    public static String newUrl(String url, Map<String, String> paras) {
        return appendParas(url, joinParas(paras, false));
    }

    /**
     * 在地址后拼接参数，值按 UTF-8 做 URL 编码
     */
    public static String newUrlEncode(String url, Map<String, String> paras) {
        return appendParas(url, joinParas(paras, true));
    }

    /**
     * URL 编码(UTF-8)，失败时返回原文
     */
    public static String encodeUTF8(String content) {
        if (content == null) {
            return null;
        }
        try {
            return URLEncoder.encode(content, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * URL 解码(UTF-8)，失败时返回原文
     */
    public static String decodeUTF8(String content) {
        if (content == null) {
            return null;
        }
        try {
            return URLDecoder.decode(content, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }

    private static String joinParas(Map<String, String> paras, boolean isEncode) {
        if (paras == null || paras.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : paras.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey()).append("=").append(isEncode ? encodeUTF8(value) : value);
        }
        return sb.toString();
    }

    private static String appendParas(String url, String paras) {
        if (CheckUtils.isEmpty(paras)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + paras;
    }
}
