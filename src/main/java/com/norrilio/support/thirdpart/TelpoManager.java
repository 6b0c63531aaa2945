/*
 * Wraps a vendor SDK's barcode decode reader and NFC card reader behind one eager singleton, and
 * only on devices whose model is "D2M". init must run first: it creates both reader objects, and
 * every open and close method returns without effect while they are null. Scanned bytes arrive on
 * an SDK callback, are decoded as GB2312, have carriage returns stripped, and go to the newest
 * decode listener. NFC cards are polled by a background loop thread, and the decimal card id goes
 * to the newest NFC listener once per card presence. Each listener list keeps its newest entry at
 * index 0, and only that entry is ever notified.
 */
package com.norrilio.support.thirdpart;

import android.content.Context;
import android.os.Build;

import com.common.apiutil.decode.DecodeReader;
import com.common.apiutil.nfc.CardTypeEnum;
import com.common.apiutil.nfc.NfcUtil;
import com.common.apiutil.nfc.SelectCardReturn;
import com.common.apiutil.util.SDKUtil;
import com.common.callback.IDecodeReaderListener;
import com.norrilio.support.manager.MediaManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TelpoManager {

    private static final TelpoManager mInstance = new TelpoManager();

    private DecodeReader mDecodeReader;
    private boolean mIsDecodeReaderOpen = false;
    /**
     * Only index 0 is notified, so this acts as a stack where the latest registrant takes over and
     * earlier ones resume when it is removed.
     */
    private List<OnDecodeListener> mOnDecodeListenerList = new ArrayList<>();

    private NfcUtil mNfcUtil;
    private NfcReadThread mNfcReadThread;
    /**
     * Set by openNfc and cleared by closeNfc; the polling thread reads it on every pass to decide
     * whether to touch the card reader at all.
     */
    private boolean mIsNfcOpen = false;
    private List<OnDecodeListener> mNfcOnDecodeListenerList = new ArrayList<>();

    private TelpoManager() {
    }

    public static TelpoManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // On any other model the method returns before creating anything, leaving mDecodeReader
        // and mNfcUtil null, so every later open and close is a no-op.
        if (!Build.MODEL.equals("D2M")) {
            return;
        }

        SDKUtil.getInstance(context).initSDK();

        mDecodeReader = new DecodeReader(context);

        mNfcUtil = NfcUtil.getInstance(context);
    }

    public void openDecodeReader() {
        if (mDecodeReader == null) {
            return;
        }

        if (mIsDecodeReaderOpen) {
            return;
        }

        // Only a return of 0 sets the open flag and installs the callback, so a failed open leaves
        // the flag false and a later call can retry.
        int ret = mDecodeReader.open(115200);
        LogUtils.d("openDecodeReader ret = " + ret);
        if (ret == 0) {
            mIsDecodeReaderOpen = true;

            mDecodeReader.setDecodeReaderListener(new IDecodeReaderListener() {
                @Override
                public void onRecvData(byte[] bytes) {
                    try {
                        // Any decoding or listener exception is swallowed, so a bad frame is
                        // dropped silently instead of reaching the SDK thread.
                        String content = new String(bytes, "GB2312");
                        content = content.replace("\r", "");
                        if (!CheckUtils.isEmpty(mOnDecodeListenerList)) {
                            mOnDecodeListenerList.get(0).onDecode(content);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void closeDecodeReader() {
        if (mDecodeReader == null) {
            return;
        }

        // Clearing the flag lets openDecodeReader open the reader again; the registered listeners
        // stay in place.
        mDecodeReader.close();
        mIsDecodeReaderOpen = false;
    }

    public void openNfc() {
        if (mNfcUtil == null) {
            return;
        }

        if (mIsNfcOpen) {
            return;
        }

        // The flag is set without checking initSerial's outcome, so a repeat call returns early
        // even if the port did not initialise.
        mNfcUtil.initSerial();

        mIsNfcOpen = true;

        // The thread is created and started only once and is never stopped; closeNfc only clears
        // mIsNfcOpen, after which the loop idles.
        if (mNfcReadThread == null) {
            mNfcReadThread = new NfcReadThread();
            mNfcReadThread.start();
        }
    }

    public void closeNfc() {
        if (mNfcUtil == null) {
            return;
        }

        mNfcUtil.destroySerial();
        mIsNfcOpen = false;
    }

    public void addOnDecodeListener(OnDecodeListener onDecodeListener) {
        if (onDecodeListener == null) {
            return;
        }

        // Removing before inserting moves a re-added listener to the front without duplicating it.
        // Example: add A, then add B gives [B, A] and B receives; removing B lets A receive again.
        mOnDecodeListenerList.remove(onDecodeListener);
        mOnDecodeListenerList.add(0, onDecodeListener);
    }

    public void removeOnDecodeListener(OnDecodeListener onDecodeListener) {
        if (onDecodeListener == null) {
            return;
        }

        mOnDecodeListenerList.remove(onDecodeListener);
    }

    public void addNfcOnDecodeListener(OnDecodeListener onDecodeListener) {
        if (onDecodeListener == null) {
            return;
        }

        mNfcOnDecodeListenerList.remove(onDecodeListener);
        mNfcOnDecodeListenerList.add(0, onDecodeListener);
    }

    public void removeNfcOnDecodeListener(OnDecodeListener onDecodeListener) {
        if (onDecodeListener == null) {
            return;
        }

        mNfcOnDecodeListenerList.remove(onDecodeListener);
    }

    /**
     * LoopThread calls loopRun repeatedly, with 300 handed to its constructor; state in
     * mIsReadFinish carries over between passes.
     */
    private class NfcReadThread extends LoopThread {

        /**
         * Becomes true once the card on the reader has been reported, and false once no card is
         * selected, so a card held in place is reported only once.
         */
        private boolean mIsReadFinish = false;

        public NfcReadThread() {
            super(300);
        }

        @Override
        public void loopRun() throws Exception {
            if (!mIsNfcOpen) {
                return;
            }

            SelectCardReturn selectCardReturn = null;
            try {
                // A selectCard exception is treated the same as no card present, which also
                // re-arms reporting.
                selectCardReturn = mNfcUtil.selectCard();
            } catch (Exception e) {
            }

            if (selectCardReturn == null) {
                mIsReadFinish = false;
                return;
            }

            CardTypeEnum cardTypeEnum = selectCardReturn.getCardType();
            byte[] cardCode = selectCardReturn.getCardNum();

            if (cardTypeEnum == CardTypeEnum.TYPE_A) {
                // For TYPE_A cards the last three bytes are dropped before hex conversion; for
                // example, a 7-byte buffer keeps its first 4 bytes.
                cardCode = Arrays.copyOfRange(cardCode, 0, cardCode.length - 3);
            }

            String cardId16 = NfcUtil.toHexString(cardCode);
            String cardId10 = ParseUtils.hexCardIdTo10(cardId16);

            LogUtils.d("---read 16string:" + cardId16 + "     10string:" + cardId10);

            // The flag is set even when no listener exists, so a listener added while a card is
            // held is not told about it until the card is removed and presented again.
            if (!mIsReadFinish && !CheckUtils.isEmpty(mNfcOnDecodeListenerList)) {
                mNfcOnDecodeListenerList.get(0).onDecode(cardId10);

                MediaManager.getInstance().playDi();
            }

            mIsReadFinish = true;
        }
    }

    public interface OnDecodeListener {
        void onDecode(String code);
    }
}
