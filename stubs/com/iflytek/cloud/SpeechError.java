// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechError (not served by any registry): the
// parameter of SynthesizerListener.onCompleted, used by support/thirdpart/MscManager.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
