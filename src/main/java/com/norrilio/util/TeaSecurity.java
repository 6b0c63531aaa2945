/*
 * Encrypts and decrypts byte arrays and strings with a 32-round TEA block cipher that works on
 * 8-byte blocks with a four-int key. encryptByTea pads the input with zero bytes to a multiple of
 * 8 and puts one byte in front holding the pad count. It then runs each block through encrypt.
 * decryptByTea reverses this: it runs decrypt on each block after that header, cuts the pad off
 * and builds a UTF-8 string. The String overloads add Base64 on top, and byteToInt and intToByte
 * convert bytes and ints little-endian so both directions lay out blocks the same way.
 */
package com.norrilio.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * TEA对称性加密算法
 */
public class TeaSecurity {

    /**
     * 将一组数据用key加密
     * @param content 待加密数据
     * @param offset 加密起始位置
     * @param key 密钥
     * @param loop 加密次数
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] content, int offset, int[] key, int loop) {
        // Reads every int from offset to the end of content, but only the first two, the 8-byte
        // block at offset, are encrypted. The bytes from offset to the end must be a multiple of 4
        // and at least 8; the callers' block loops keep this.
        int[] temp = byteToInt(content, offset);
        int a = temp[0];
        int b = temp[1];
        int sum = 0;
        int k0 = key[0], k1 = key[1], k2 = key[2], k3 = key[3], counter;
        // Round constant added to sum on every round; decrypt starts from 32 times it and
        // subtracts it back down.
        int delta = 0x9e3779b9;
        // Each round raises sum first, then mixes b into a with k0 and k1, then mixes the new a
        // into b with k2 and k3. The >>> keeps shifts unsigned, so words with the top bit set mix
        // like unsigned values.
        for (counter = 0; counter < loop; counter++) {
            sum += delta;
            a += ((b << 4) + k0) ^ (b + sum) ^ ((b >>> 5) + k1);
            b += ((a << 4) + k2) ^ (a + sum) ^ ((a >>> 5) + k3);
        }
        temp[0] = a;
        temp[1] = b;
        // The returned array holds the encrypted block in its first 8 bytes; callers copy only
        // those 8.
        return intToByte(temp, 0);
    }

    /**
     * 将一组数据用key解密
     * @param content 待解密数据
     * @param offset 解密起始位置
     * @param key 密钥
     * @param loop 未使用，固定解密32轮
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] content, int offset, int[] key, int loop) {
        int[] temp = byteToInt(content, offset);
        int a = temp[0];
        int b = temp[1];
        int k0 = key[0], k1 = key[1], k2 = key[2], k3 = key[3], counter;
        int delta = 0x9e3779b9;
        // After 32 encrypt rounds sum equals 32 times delta, which is delta << 5 wrapped to 32
        // bits, so decryption starts there. The loop argument is ignored, so only data encrypted
        // with loop 32 comes back correctly.
        int sum = delta << 5;

        for (counter = 0; counter < 32; counter++) {
            // Undoes a round in reverse order: b first, using the sum it was built with, then a,
            // and only then is sum lowered.
            b -= ((a << 4) + k2) ^ (a + sum) ^ ((a >>> 5) + k3);
            a -= ((b << 4) + k0) ^ (b + sum) ^ ((b >>> 5) + k1);
            sum -= delta;
        }
        temp[0] = a;
        temp[1] = b;

        return intToByte(temp, 0);
    }

    /**
     * Packs four bytes into each int, lowest byte first, so bytes 01 02 03 04 give 0x04030201. The
     * result is sized from the whole array, so slots beyond what is read from offset stay zero.
     */
    private static int[] byteToInt(byte[] content, int offset) {
        int[] result = new int[content.length >> 2];
        int i, j;
        for (i = 0, j = offset; j < content.length; i++, j += 4) {
            result[i] = transform(content[j + 0])
                    | (transform(content[j + 1]) << 8) |
                    (transform(content[j + 2]) << 16) |
                    (transform(content[j + 3]) << 24);
        }
        return result;
    }

    /**
     * Inverse of byteToInt: writes each int back as four bytes, lowest first, so a block survives
     * the round trip unchanged.
     */
    private static byte[] intToByte(int[] contents, int offset) {
        byte[] result = new byte[contents.length << 2];
        int i, j;
        for (i = 0, j = offset; j < result.length; i++, j += 4) {
            result[j + 0] = (byte) ((contents[i]) & 0xFF);
            result[j + 1] = (byte) ((contents[i] >> 8) & 0xFF);
            result[j + 2] = (byte) ((contents[i] >> 16) & 0xFF);
            result[j + 3] = (byte) ((contents[i] >> 24) & 0xFF);
        }
        return result;
    }

    /**
     * 解密数据
     * @param content 待解密数据
     * @param key 密钥
     * @return 已解密的数据
     */
    public static String decryptByTea(byte[] content, int[] key) {
        // Valid input is the header byte plus whole 8-byte blocks, so its length leaves remainder
        // 1 mod 8: 17 bytes pass, while 16 return null.
        if ((content.length % 8) != 1) {
            return null;
        }
        // Header byte written by encryptByTea: how many zero pad bytes end the last block, from 1
        // to 8.
        byte blank = content[0];
        byte[] result = new byte[content.length - 1];
        // Block offsets run 1, 9, 17 and so on, skipping the header; each decrypted block lands
        // one byte earlier in result.
        for (int blockOffset = 1; blockOffset < content.length; blockOffset += 8) {
            System.arraycopy(decrypt(content, blockOffset, key, 32), 0, result, blockOffset - 1, 8);
        }
        try {
            // Drops the pad: 9 input bytes with header 3 decrypt to 8 bytes, of which the first 5
            // become text.
            return new String(result, 0, result.length - blank, "UTF-8");
        } catch (UnsupportedEncodingException e) {  // 不支持UTF-8编码
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加密数据
     * @param content 待加密数据
     * @param key 密钥
     * @return 已加密的数据
     */
    public static byte[] encryptByTea(byte[] content, int[] key) {
        // Always 1 to 8, never 0. 5 bytes get 3 pad bytes and one block, while 8 bytes get 8 pad
        // bytes and a second block of zeros, so the count always fits the header.
        int blank = 8 - (content.length % 8);  // 空白字节数
        // Content plus pad, always a multiple of 8; the pad bytes are zero.
        byte[] toEncrypt = new byte[content.length + blank - 1 + 1]; //待加密数据
        for (int i = 0; i < toEncrypt.length; i++) {
            toEncrypt[i] = 0;
        }
        System.arraycopy(content, 0, toEncrypt, 0, content.length);
        // One extra byte in front for the pad count.
        byte[] result = new byte[toEncrypt.length + 1];  // 加密后得到的数据
        result[0] = (byte) blank;  //在数据开头记录空白字节数
        // Each 8-byte block is encrypted on its own with 32 rounds and written one byte after its
        // source offset.
        for (int blockOffset = 0; blockOffset < toEncrypt.length; blockOffset += 8) {
            System.arraycopy(encrypt(toEncrypt, blockOffset, key, 32), 0, result, blockOffset + 1, 8);
        }
        return result;
    }

    /**
     * 解密Base64编码的数据
     * @param content 已加密的数据
     * @param key 密钥
     * @return 已解密的数据
     */
    public static String decryptByTea(String content, int[] key) {
        // Decodes with the same DEFAULT flags that the String encryptByTea uses to encode.
        byte[] result = Base64.decode(content, Base64.DEFAULT);
        return decryptByTea(result, key);
    }

    /**
     * 加密数据并进行Base64编码
     * @param content 待加密数据
     * @param key 密钥
     * @return 已加密的数据
     */
    public static String encryptByTea(String content, int[] key) {
        // Empty text gives an empty string rather than a one-block cipher text.
        if (CheckUtils.isEmpty(content)) {
            return "";
        }
        byte[] result = encryptByTea(content.getBytes(), key);
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    private static int transform(byte b) {   // 0xff -> 255, 0x88 -> 136
        return b < 0 ? b + 256 : b;
    }
}
