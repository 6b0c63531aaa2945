// Stand-in for the Telpo device SDK's NFC reader com.common.apiutil.nfc.NfcUtil (not served by any
// registry). Written from this project's caller (support/thirdpart/TelpoManager). The card field
// is played by a test: putCard(type, number) lays a card on the reader, removeCard() takes it off;
// selectCard() answers the card lying there, or null.
package com.common.apiutil.nfc;

import android.content.Context;

public class NfcUtil {

    private static NfcUtil sInstance;
    private static volatile SelectCardReturn sCard;

    private final Context mContext;
    private volatile boolean mOpen;

    private NfcUtil(Context context) {
        mContext = context;
    }

    public static synchronized NfcUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NfcUtil(context);
        }
        return sInstance;
    }

    public void initSerial() {
        mOpen = true;
    }

    public void destroySerial() {
        mOpen = false;
    }

    /**
     * The card on the reader, or null when there is none.
     */
    public SelectCardReturn selectCard() throws Exception {
        if (!mOpen) {
            throw new IllegalStateException("reader not open");
        }
        return sCard;
    }

    /**
     * Upper-case hex, two digits per byte.
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Card side: a card of this type and number now lies on the reader.
     */
    public static void putCard(CardTypeEnum type, byte[] number) {
        sCard = new SelectCardReturn(type, number.clone());
    }

    /**
     * Card side: the card is taken off the reader.
     */
    public static void removeCard() {
        sCard = null;
    }
}
