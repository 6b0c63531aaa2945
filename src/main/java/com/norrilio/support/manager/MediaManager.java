/*
 * Plays the app's sounds in two ways. The scan sound goes through a SoundPool loaded in init.
 * Order, refund, cancel and alert tunes go through the CMIDIPlayer instance. init must run before
 * play or playDi, because those use the audio manager, pool and sound map that init fills.
 */
package com.norrilio.support.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.util.CMIDIPlayer;
import com.norrilio.util.CommUtils;

import java.util.Map;

public class MediaManager {
    private static final MediaManager mInstance = new MediaManager();

    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    /**
     * Maps a raw resource id to the sample id returned by SoundPool.load; only ids loaded in init
     * can be played.
     */
    private Map<Integer, Integer> mSoundMap = Maps.newHashMap();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // maxStreams is 1, so starting a sound while another is playing makes the pool stop one of
        // them.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads samples asynchronously, so a play call made right after init may produce
        // no sound.
        mSoundMap.put(R.raw.qrcode_completed, mSoundPool.load(context, R.raw.qrcode_completed, 1));

    }

    public void playDi() {
        play(R.raw.qrcode_completed);
    }

    /**
     * Volume is the music stream's current level over its maximum; for example, 9 of 15 gives 0.6
     * on both channels. The sound plays at priority 1, with no loop and at normal rate.
     */
    public void play(int soundId) {
        float current = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float max = (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumn = current / max;
        int id = mSoundMap.get(soundId);
        mSoundPool.play(id, volumn, volumn, 1, 0, 1);
    }


    public void playNewQrDishesOrder() {
        // When the quick hang-bill switch is on, no new-order tune plays. Otherwise the tune
        // depends on the result of isQrDishesBusinessType.
        if (CommonConfigCache.quickHangBillSwitch()) {
            return;
        }
        if (CommUtils.isQrDishesBusinessType()) {
            CMIDIPlayer.getInstance().playMusic(R.raw.qr_new_order, 1);
        } else {
            CMIDIPlayer.getInstance().playMusic(R.raw.mall_new_order, 1);
        }
    }

    public void playMeituanTakeoutOrder() {
        CMIDIPlayer.getInstance().playMusic(R.raw.mt_new_order, 1);
    }

    public void playMeituanTakeoutOrderRefund() {
        CMIDIPlayer.getInstance().playMusic(R.raw.mt_refund_order, 1);
    }

    public void playMeituanTakeoutOrderCancel() {
        CMIDIPlayer.getInstance().playMusic(R.raw.mt_cancel_order, 1);
    }

    public void playEleTakeoutOrder() {
        CMIDIPlayer.getInstance().playMusic(R.raw.ele_new_order, 1);
    }

    public void playEleBaiTakeoutOrder() {
        CMIDIPlayer.getInstance().playMusic(R.raw.eb_order_new, 1);
    }

    public void playEleTakeoutOrderRefund() {
        CMIDIPlayer.getInstance().playMusic(R.raw.ele_refund_order, 1);
    }

    public void playEleTakeoutOrderCancel() {
        CMIDIPlayer.getInstance().playMusic(R.raw.ele_cancel_order, 1);
    }

    public void playEleBaiTakeoutOrderCancel() {
        CMIDIPlayer.getInstance().playMusic(R.raw.eb_order_refund, 1);
    }

    /**
     * These alerts pass 3 instead of 1 as the second argument to playMusic.
     */
    public void playPrintDiscount() {
        CMIDIPlayer.getInstance().playMusic(R.raw.print_diconnect, 3);
    }

    public void playBlink() {
        CMIDIPlayer.getInstance().playMusic(R.raw.oi_blink, 3);
    }

    public void playTakeoutCloudDisconnect() {
        CMIDIPlayer.getInstance().playMusic(R.raw.takeout_cloud_disconnect, 3);
    }

    public void stopPlay() {
        CMIDIPlayer.getInstance().stopMusic();
    }

    private boolean isPlay() {
        return CMIDIPlayer.getInstance().isPlaying();
    }
}
