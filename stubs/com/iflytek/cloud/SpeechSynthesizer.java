// Stand-in for iFlytek MSC's speech synthesizer com.iflytek.cloud.SpeechSynthesizer (not served by
// any registry). Written from this project's caller (support/thirdpart/MscManager). No voice can be
// made here: the synthesizer records what it was told to say, one entry per startSpeaking in
// `spoken` ("voice_name: text"), and reports the utterance begun and completed.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechSynthesizer {

    public static final List<String> spoken = new CopyOnWriteArrayList<String>();

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<String, String>();

    private SpeechSynthesizer(Context context) {
        mContext = context;
    }

    /**
     * Null until SpeechUtility.createUtility has run, as with the SDK.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            // onInit(0) comes before return; the SDK calls it back later.
            listener.onInit(0);
        }
        return synthesizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    /**
     * 0 when the text was taken.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        String voice;
        synchronized (this) {
            voice = mParams.get("voice_name");
        }
        spoken.add(voice + ": " + text);
        // No sound is made and the callbacks run at once on this thread, where the SDK reports as
        // it plays.
        if (listener != null) {
            listener.onSpeakBegin();
            listener.onSpeakProgress(100, 0, text == null ? 0 : text.length());
            listener.onCompleted(null);
        }
        return 0;
    }
}
