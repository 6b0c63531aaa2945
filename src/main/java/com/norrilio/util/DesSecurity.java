/*
 * Holds a DES key and a CBC IV, built once from two strings, and creates a fresh Cipher for each
 * call, so one instance serves repeated encrypt and decrypt calls. Ciphertext goes out and comes
 * in as Base64.
 */
package com.norrilio.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * <p><b>功能：</b>
 * DES 加解密：DES/CBC/PKCS5Padding，密钥和向量各取字符串的 UTF-8 字节(8字节)，密文以 Base64(不换行)传输
 */
public class DesSecurity {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    private SecretKey mKey;
    private IvParameterSpec mIv;

    public DesSecurity(String key, String iv) throws Exception {
        // DESKeySpec uses the first 8 bytes and throws when there are fewer, so the key string
        // must encode to at least 8 UTF-8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(Charset.forName("UTF-8")));
        mKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        // For CBC the IV must be exactly 8 bytes, or cipher.init throws.
        mIv = new IvParameterSpec(iv.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 加密并转为 Base64 字符串
     */
    public String encrypt64(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /**
     * Base64 字符串解码后解密
     */
    public byte[] decrypt64(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
        // When decoding, Base64.DEFAULT also accepts line breaks, so both wrapped and unwrapped
        // input decode; a wrong key or IV, or damaged text, makes doFinal throw, usually with a
        // padding error.
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }
}
