/*
 * Block cipher over a whole message of little-endian 32-bit words, keyed by at least 16 bytes read
 * as four words. TEA_Encrypt makes S_LOOPTIME + 1 passes; each pass raises sum by DELTA and
 * updates every word from its neighbours, wrapping from the last word back to the first.
 * TEA_Decrpyt starts sum at the same multiple of DELTA and walks the words backwards, subtracting
 * the same mix until sum is 0 again. ByteToInt and IntToByte do the conversions, while byte2Hex
 * and rightShift are independent helpers.
 */
package com.norrilio.util;

/**
 * TEA对称性加密算法
 */
public class TeaSecurity2 {
    /**
     * Instance fields, so the cipher methods need an instance; both directions must see the same
     * values or decryption fails.
     */
    int DELTA = 0x9e3779b9;
    int S_LOOPTIME = 5;
    int MX(int z, int y, int sum, int p, byte[] key, int e){
        return ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4)) ^ ((y ^ sum) + (z ^ key[p & 3 ^ e]));
    }

    /**
     * Reads groups of four bytes lowest first; bytes beyond the last full group are dropped, so a
     * 10-byte array gives 2 ints.
     */
    public int[] ByteToInt(byte[] bs)
    {
        int[] ints = new int[bs.length / 4];
        for (int i = 0; i < ints.length; i++)
        {
            ints[i] = (bs[i * 4 + 0] & 0x000000FF) | ((bs[i * 4 + 1] & 0x000000FF) << 8) |
                    ((bs[i * 4 + 2] & 0x000000FF) << 16) | ((bs[i * 4 + 3] & 0x000000FF) << 24);
        }
        return ints;
    }

    /**
     * Writes each int as four bytes lowest first, the inverse of ByteToInt.
     */
    public byte[] IntToByte(int[] ints)
    {
        byte[] byte_arr = new byte[ints.length * 4];
        for (int i = 0; i < ints.length; i++)
        {
            byte_arr[i * 4 + 0] = (byte)(ints[i] & 0x000000FF);
            byte_arr[i * 4 + 1] = (byte)((ints[i] >> 8) & 0x000000FF);
            byte_arr[i * 4 + 2] = (byte)((ints[i] >> 16) & 0x000000FF);
            byte_arr[i * 4 + 3] = (byte)((ints[i] >> 24) & 0x000000FF);
        }
        return byte_arr;
    }

    /**
     * 加密key为TEAKEY的数据
     * @param message 要加密的信息
     * @param teaKey 加密密钥
     * @return 加密后的数据
     */
    public byte[] TEA_Encrypt(byte[] message, byte[] teaKey) {
        int[] v = ByteToInt(message);
        int[] key = ByteToInt(teaKey);
        // z starts as the last word so the first word is mixed with its wrapped-around left
        // neighbour; an empty message throws here.
        int z = v[v.length - 1];
        int y = v[0];
        int sum = 0, e;
        // 6 passes, given S_LOOPTIME 5.
        byte n = (byte)(S_LOOPTIME + 1);

        while (n-- > 0){
            sum += DELTA;
            // e picks which key word each position uses through index (p & 3) ^ e, so word 0 uses
            // key[e] in this pass.
            e = (sum >> 2) & 3;
            int p;
            for (p = 0; p < v.length - 1; p++) {
                y = v[p + 1];
                // Each word grows by a mix of its already-updated left neighbour z and its
                // not-yet-updated right neighbour y; >>> keeps the shifts unsigned.
                z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
            }
            y = v[0];
            // The last word takes v[0] as its right neighbour; p now equals v.length - 1, so its
            // key index follows the loop's pattern.
            z = v[v.length - 1] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
        }
        return IntToByte(v);
    }

    /**
     * 解密key为TEAKEY的数据
     * @param message 要解密的信息
     * @param teaKey 解密密钥
     * @return 解密后的数据
     */
    byte[] TEA_Decrpyt(byte[] message, byte[] teaKey) {
        int[] v = ByteToInt(message);
        int[] key = ByteToInt(teaKey);
        int y = v[0];
        int z = v[v.length - 1];
        int sum, e;
        byte n = (byte) (S_LOOPTIME + 1);
        // n is promoted to int, and 6 * DELTA wraps in 32 bits. Six subtractions of DELTA bring it
        // back to exactly 0, ending the loop after the same 6 passes encryption made.
        sum = n * DELTA;
        while (sum != 0) {
            e = (sum >> 2) & 3;
            int p;
            // Walks from the last word down to index 1, with y the right neighbour already
            // restored and z the left neighbour still encrypted, undoing the encrypt steps in
            // reverse.
            for (p = v.length - 1; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= ((y ^ sum) + (z ^ key[p & 3 ^ e])) ^ ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
            }
            z = v[v.length - 1];
            // With p left at 0, word 0 uses key index e as in encryption, and its left neighbour
            // wraps to the last word.
            y = v[0] -= ((y ^ sum) + (z ^ key[p & 3 ^ e])) ^ ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
            sum -= DELTA;
        }
        return IntToByte(v);
    }

    public static String byte2Hex(byte[] bytes) {
        StringBuffer hexSb = new StringBuffer();
        String tmp = null;
        if (bytes == null) {
            return "";
        }
        for (int i = 0; i < bytes.length; i++) {
            // 0xFF & makes the byte unsigned; single digits get a leading 0, so 0x0A becomes 0A
            // after upper-casing.
            tmp = Integer.toHexString(0xFF & bytes[i]);
            if (tmp.length() < 2) {
                hexSb.append('0');
            }
            hexSb.append(tmp);
        }
        return hexSb.toString().toUpperCase();
    }

    /**
     * Positive values shift arithmetically. Zero and negative values are widened to long, negated
     * and then shifted, so rightShift(-8, 1) returns 4.
     */
    public int rightShift(int value, int num) {
        if (value>0) {
            return value>>num;
        }
        else {
            return  (int)(value * -1l >>num);
        }
    }
}
