/*
 * Computes an MD5 check code over a parameter map and wraps DES encryption and decryption, with
 * base64 text, through DesSecurity using the fixed DES_KEY and DES_IV. createCheckCode joins the
 * keys in sorted order, so the same map always gives the same code. encodeDesMap adds that code to
 * the map and then packs the whole map into one encrypted "d" entry, which ProxyUtils later
 * unpacks with decodeDesJson. Every encrypt or decrypt failure returns the input unchanged rather
 * than throwing.
 */
package com.norrilio.model.servlet;

import com.norrilio.util.CheckUtils;
import com.norrilio.util.DesSecurity;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.HttpUtils;
import com.norrilio.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BaseUtils {

    public final static String DES_KEY="CHANGEME";//密钥
    public final static String DES_IV="demin!@3";//向量
    /**
     * Appended to the joined parameter string before hashing, so the check code depends on this
     * value as well as on the parameters.
     */
    public static String KEY = "SALT_PLACEHOLDER";

    /**
     * Returns "" for an empty map; otherwise the MD5 of the sorted "key=value" pairs followed by
     * KEY.
     */
    public static String createCheckCode(Map<String, String> paras) {
        if (CheckUtils.isEmpty(paras)) {
            return "";
        }
        // The TreeSet sorts keys in natural String order, so {b=2, a=1} becomes "a=1&b=2&"
        // whatever order the map iterates in.
        Set<String> set = new TreeSet<>();
        set.addAll(paras.keySet());
        Iterator<String> it = set.iterator();
        String params = "";
        while (it.hasNext()) {
            String key = it.next();
            String value = paras.get(key);
            // A null value is concatenated as the text "null".
            params += key + "=" + value + "&";
        }
        // Drops the trailing '&' left by the loop, so "a=1&b=2&" becomes "a=1&b=2" before KEY is
        // appended.
        params = params.substring(0, params.length() - 1);
        params += KEY;
        String MD5 = EncryptUtils.md5(params);
        return MD5;
    }

    /**
     * With isDesEncrypt false, or if encryption throws, the original json is returned, so callers
     * may receive plaintext either way.
     */
    public static String encodeDes(String json, boolean isDesEncrypt){
        if(!isDesEncrypt){
            return json;
        }
        try {
            //des加密
            DesSecurity des =new DesSecurity(DES_KEY,DES_IV);
            String enStr = des.encrypt64(json.getBytes("UTF-8"));
            return enStr;
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }
    /**
     * Changes the caller's map by adding "checkCode" when it is absent. On success it returns a
     * new map holding only "d", the encrypted joined parameters. On failure it returns the
     * original map, checkCode included.
     */
    public static Map<String, String> encodeDesMap(Map<String, String> map, boolean isDesEncrypt){
        if(!isDesEncrypt){
            return map;
        }
        String checkCode = map.get("checkCode");
        if (CheckUtils.isEmpty(checkCode)) {
            checkCode = BaseUtils.createCheckCode(map);
            map.put("checkCode", checkCode);
        }
        try {
            Map<String, String> resultMap = new HashMap<>();
            //des加密
            DesSecurity des =new DesSecurity(DES_KEY,DES_IV);
            String srcParams = HttpUtils.joinParas(map);
            LogUtils.d("srcParams:"+srcParams);
            String enStr = des.encrypt64(srcParams.getBytes("UTF-8"));
            resultMap.put("d", enStr);
            return resultMap;
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }
    /**
     * Empty input, a false flag or a decryption failure all return json as given.
     */
    public static String decodeDesJson(String json, boolean isDesDecode){
        if(CheckUtils.isEmpty(json)){
            return json;
        }
        if(!isDesDecode){
            return json;
        }
        try {
            //des解密
            DesSecurity des =new DesSecurity(DES_KEY,DES_IV);
            String deStr = new String(des.decrypt64(json), "utf-8");
            return deStr;
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }

}
