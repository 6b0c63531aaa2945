/*
 * Decides whether the operation-information indicator should blink, and shows it blinking or
 * still. The server's last-update time is cached in shared preferences. initLastUpdateTime fills
 * it only when it is empty, and updateLastUpdateTime overwrites it. The first isBlink reports true
 * when the server time is later than the cached one. The second isBlink compares the sum of three
 * server message counts with the last stored sum, then stores the new sum. Every server call is
 * asynchronous and reports through a listener.
 */
package com.norrilio.controller.manager;

import android.widget.ImageView;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnBooleanListener;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessageCountData;
import com.norrilio.model.http.entity.MessageCountRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.XUtils;

public class OperationInformationManager {
    private static final String OI_KEY_LAST_UPDATE_TIME = "OI_KEY_LAST_UPDATE_TIME";
    private static final String OI_KEY_LAST_MESSAGE_COUNT = "OI_KEY_LAST_MESSAGE_COUNT";
    private static final String BLINK_PATH = "assets://drawable/ic_blink.gif";

    private static final OperationInformationManager mInstance;

    static {
        mInstance = new OperationInformationManager();
    }

    private OperationInformationManager() {
    }

    public static OperationInformationManager getInstance() {
        return mInstance;
    }

    /**
     * blink or static
     *
     * @param v
     * @param isBlink
     */
    public void blinkView(ImageView v, boolean isBlink) {
        // Shows the GIF from assets when blinking, or the static ic_blink mipmap otherwise.
        if (isBlink) {
            XUtils.showGif(v, BLINK_PATH);
        } else {
            v.setImageResource(R.mipmap.ic_blink);
        }
    }

    /**
     * init the local last update time
     */
    public void initLastUpdateTime() {
        // Fetches only when no time is cached yet. A failed call or null data leaves the cache
        // empty, so a later call tries again.
        String lastTime = SPUtils.getString(MyApp.getInstance(), OI_KEY_LAST_UPDATE_TIME);
        if (!CheckUtils.isEmpty(lastTime)) {
            return;
        }

        Api.getOperationInformationLastUpdateTime(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp stringRsp) {
                if (ResultHelper.isSuccess(stringRsp) && stringRsp.data != null) {
                    SPUtils.putString(MyApp.getInstance(), OI_KEY_LAST_UPDATE_TIME, stringRsp.data);
                }
            }

            @Override
            public void onFailed(MException e) {

            }
        });
    }

    /**
     * update local last opera info time
     */
    public void updateLastUpdateTime() {
        // Always overwrites the cache with the server's current time. After this, the first
        // isBlink stays silent until the server time moves past it.
        Api.getOperationInformationLastUpdateTime(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp stringRsp) {
                if (ResultHelper.isSuccess(stringRsp) && stringRsp.data != null) {
                    SPUtils.putString(MyApp.getInstance(), OI_KEY_LAST_UPDATE_TIME, stringRsp.data);
                }
            }

            @Override
            public void onFailed(MException e) {

            }
        });
    }

    /**
     * check serviceTime and localTime
     */
    public void isBlink(final OnBooleanListener listener) {
        if (listener == null) {
            return;
        }

        //check blink
        Api.getOperationInformationLastUpdateTime(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp stringRsp) {
                // On a failed response or a network failure the listener is never called, so
                // callers must not wait for an answer.
                if (!ResultHelper.isSuccess(stringRsp)) {
                    return;
                }

                //server has no update time
                if (CheckUtils.isEmpty(stringRsp.data)) {
                    listener.onBoolean(false);
                    return;
                }

                String localTime = SPUtils.getString(MyApp.getInstance(), OI_KEY_LAST_UPDATE_TIME);
                // With no cached time, any server time counts as newer.
                if (CheckUtils.isEmpty(localTime)) {
                    listener.onBoolean(true);
                    return;
                }

                long local = TimeUtils.get(localTime);
                long service = TimeUtils.get(stringRsp.data);
                // Only a later server time calls the listener. Example: local 1000 and server 2000
                // gives true. An equal or earlier server time produces no callback at all.
                if (local < service) {
                    listener.onBoolean(true);
                }
            }

            @Override
            public void onFailed(MException e) {

            }
        });
    }

    public void isBlink(final OnMessageBlinkListener listener) {
        if (listener == null) {
            return;
        }

        Api.getOperationInformationMessageCount(StoreCache.getStoreId(), new OnApiCallback<MessageCountRsp>() {
            @Override
            public void onSuccess(MessageCountRsp data) {
                // Unlike the other isBlink, every path here calls the listener. Errors report
                // false with an empty MessageCountData.
                if (!ResultHelper.isSuccess(data)) {
                    listener.onMessageBlink(false, new MessageCountData());
                    return;
                }

                if (data.data == null) {
                    listener.onMessageBlink(false, new MessageCountData());
                    return;
                }

                // Example: 2 stock alerts + 1 birthday + 0 system messages = 3. A stored count of
                // 3 gives false; a stored count of 2 gives true. 3 is then stored, so the same
                // data reports false next time.
                int serviceCount = data.data.stockAlertNumber + data.data.memberBirthdayNumber + data.data.systemMessageNumber;
                int localCount = SPUtils.getInt(null, OI_KEY_LAST_MESSAGE_COUNT, 0);
                listener.onMessageBlink(serviceCount != localCount, data.data);
                SPUtils.putInt(null, OI_KEY_LAST_MESSAGE_COUNT, serviceCount);
            }

            @Override
            public void onFailed(MException e) {
                listener.onMessageBlink(false, new MessageCountData());
            }
        });
    }

    /**
     * Receives whether the count changed since the last check, together with the server's counts
     * (or an empty MessageCountData on error).
     */
    public interface OnMessageBlinkListener {
        void onMessageBlink(boolean isBlink, MessageCountData countData);
    }
}
