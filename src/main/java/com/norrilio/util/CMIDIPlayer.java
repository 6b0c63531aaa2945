/*
 * A single shared player that plays a raw audio resource a set number of times or forever, with
 * audio focus held while it plays. init must run first so the audio manager is set for volume
 * checks and focus. playMusic stops any current sound, builds a prepared player for the resource
 * and starts it; the completion listener counts plays against loopNumber and restarts or stops,
 * and stopMusic releases the player and gives focus back.
 */
package com.norrilio.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.norrilio.MyApp;

import java.io.IOException;

public class CMIDIPlayer {
    private AudioManager mAudioManager;
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final CMIDIPlayer mInstance = new CMIDIPlayer();
    private MediaPlayer mediaPlayer;
    /**
     * loopNumber is the requested play count (0 for endless) and currentNumber counts finished
     * plays.
     */
    private int loopNumber, currentNumber;

    private CMIDIPlayer(){}

    /**
     * Uses mAudioManager without a null check, so init must have run first.
     */
    public void checkAndSetMusicVolume() {
        int maxVolume = mAudioManager.getStreamMaxVolume(STREAM_TYPE);
        int curVolume = mAudioManager.getStreamVolume(STREAM_TYPE);
        if (!SystemUtils.isPES1550()) {
            // Example: a maximum of 15 becomes round(10.5) = 11 on devices other than isPES1550.
            maxVolume = Math.round(maxVolume * 0.7f);
        }

        // Volume is only raised to the target, never lowered.
        if (curVolume < maxVolume) {
            mAudioManager.setStreamVolume(STREAM_TYPE, maxVolume, 0);
        }
    }

    public static CMIDIPlayer getInstance(){
        return mInstance;
    }

    public void init(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The audio mode is switched to in-call for the whole app while this player is in use.
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        checkAndSetMusicVolume();
    }

    /**
     * Stores the player in the field as well as returning it; a missing descriptor stops playback
     * and returns null.
     */
    private MediaPlayer newMediaPlayer(int resId){
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor aFD = null;
        try{
            // 设置需要播放的资源
            aFD = MyApp.getInstance().getResources().openRawResourceFd(resId);
            if(aFD == null){
                stopMusic();
                return null;
            }
            mediaPlayer.setDataSource(aFD.getFileDescriptor(), aFD.getStartOffset(), aFD.getLength());
            // 准备播放
            mediaPlayer.setAudioStreamType(STREAM_TYPE);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // The descriptor is closed in every case, since the player no longer needs it open
            // once setDataSource has returned.
            if(aFD != null) {
                try {
                    aFD.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaPlayer;
    }
    private MediaPlayer newMediaPlayer2(int resId){
        mediaPlayer = MediaPlayer.create(MyApp.getInstance(), resId);
        mediaPlayer.setAudioStreamType(STREAM_TYPE);
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * 开始播放声音
     * @param loopNumber 循环次数，0表示无限循环，负数表示不播放
     */
    public void playMusic(int musicResId, int loopNumber){
        // A negative count returns before stopMusic, so any sound already playing keeps going.
        if(loopNumber < 0){
            return;
        }
        stopMusic();
        mediaPlayer = newMediaPlayer(musicResId);//选择资源
        if (mediaPlayer != null) {
            this.loopNumber = loopNumber;
            this.currentNumber = 0;
            // With looping on, the player repeats by itself, and the completion listener returns
            // at once for a count of 0.
            if(loopNumber == 0){//无限循环
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnCompletionListener(musicCompletionListener);
            }else{//循环播放指定次数
                mediaPlayer.setOnCompletionListener(musicCompletionListener);
            }

            if (mAudioManager != null) {
                // Transient focus is requested with no focus listener; stopMusic abandons it the
                // same way.
                mAudioManager.requestAudioFocus(null, STREAM_TYPE, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            mediaPlayer.start();
        }
    }

    /**
     * 播放完成回调
     */
    private MediaPlayer.OnCompletionListener musicCompletionListener = new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer player) {
            if(loopNumber == 0){//一直播放
                return;
            }
            try {
                //播放完成一次
                currentNumber++;
                // Example: a count of 3 restarts after the first and second completions
                // (currentNumber 1 and 2) and stops after the third, giving three plays.
                if(loopNumber > currentNumber){
                    //重新播放
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }else{//停止
                    stopMusic();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void stopMusic() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                // The player is released and nulled, so a later playMusic always builds a new one.
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            if (this.mAudioManager != null) {
                this.mAudioManager.abandonAudioFocus(null);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying () {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

}
