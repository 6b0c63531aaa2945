/*
 * Sets up a cloud speech synthesis SDK and speaks text through one shared synthesizer. init must
 * run first: it registers the SDK with the app id, creates the synthesizer with fixed speed and
 * volume, and picks a voice from the store locale. Until then every speech call returns silently.
 * All speech overloads lead into one that starts speaking and passes on the SDK's completion
 * callback; the counted overload uses that callback to repeat the text.
 */
package com.norrilio.support.thirdpart;

import android.content.Context;
import android.os.Bundle;

import com.norrilio.ui.manager.StoreLocaleManager;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 科大讯飞MSC
 */
public class MscManager {

    private static final MscManager mInstance = new MscManager();

    private static final String APP_ID = "YOUR_APP_ID";

    private SpeechSynthesizer mSynthesizer;
    private Context mContext;

    public static MscManager getInstance() {
        return mInstance;
    }

    private MscManager() {

    }

    public void init(Context context) {
        mContext = context;

        Setting.setShowLog(false);
        SpeechUtility.createUtility(context, "appid=" + APP_ID);

        StringBuffer param = new StringBuffer();
        param.append("appid=" + APP_ID);
        param.append(",");
        param.append("engine_mode=msc");
        SpeechUtility.createUtility(context, param.toString());
        initSpeechSynthesizer();
    }

    /**
     * 初始化语音合成
     */
    private void initSpeechSynthesizer() {
        // 创建SpeechSynthesizer对象
        mSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, null);
        // Null when creation fails; speech calls then do nothing.
        if (mSynthesizer == null) {
            return;
        }
        // 设置合成语速
        mSynthesizer.setParameter("speed", "80");
        // 设置合成音量
        mSynthesizer.setParameter("volume", "100");
        mSynthesizer.setParameter("engine_type", "cloud");
        updateVoiceName();
    }

    /**
     * Can be called again after the locale changes, and the chosen voice applies to later
     * startSpeaking calls.
     */
    public void updateVoiceName() {
        if (mSynthesizer == null) {
            return;
        }
        String voiceName;
        if (StoreLocaleManager.getInstance().isOverseasLocale2()) {
            voiceName = "catherine";
        } else {
            voiceName = "xiaoqi";
        }
        mSynthesizer.setParameter("voice_name", voiceName);
    }

    public synchronized void speech(String text) {
        speech(text, null);
    }

    /**
     * Repeats by chaining: each completion starts the next round with number minus 1. So 3 speaks
     * the text three times, and 0 or 1 speaks it once.
     */
    public synchronized void speech(final String text, final int number) {
        speech(text, new OnSynthesizeListener() {
            @Override
            public void onCompleted() {
                if (number > 1) {
                    speech(text, number - 1);
                }
            }
        });
    }

    public synchronized void speech(final String text, final OnSynthesizeListener listener) {
        // Returns without calling the listener, so a counted repeat stops here when no synthesizer
        // exists.
        if (mSynthesizer == null) {
            return;
        }
        mSynthesizer.startSpeaking(text, new SynthesizerListener() {
            //会话结束回调
            public void onCompleted(SpeechError error) {
                // The listener runs whatever the error argument holds, so a failed session also
                // counts as completed and the repeat goes on.
                if (listener != null) {
                    listener.onCompleted();
                }
            }

            //缓冲进度回调
            public void onBufferProgress(int percent, int beginPos, int endPos,
                                         String info) {
            }

            //开始播放
            public void onSpeakBegin() {
            }

            //暂停播放
            public void onSpeakPaused() {
            }

            //播放进度回调
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }

            //恢复播放
            public void onSpeakResumed() {
            }

            //会话事件回调
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            }
        });
    }

    public interface OnSynthesizeListener {

        void onCompleted();
    }
}
