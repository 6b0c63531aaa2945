// Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener (not served by any registry): the
// parameter type of SpeechSynthesizer.createSynthesizer, called by support/thirdpart/MscManager.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
