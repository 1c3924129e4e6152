/*
 * Gives sound or vibration feedback when a download completes. One MediaPlayer is kept in a static
 * field. It is created on first use from the download_complete raw resource, reused by later calls
 * and released by destroy.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.up91.pocket.R;

/** 
 *<pre>
 * 提示音
 *
 * </pre>  
 */
public class AudioNotification {
    /* Const.*/
    static final String TAG = "AudioNotification";
    
    /* Members.*/
    static MediaPlayer player = null;

    
    /* 下载完成时, 在正常铃声模式下播放提示音
     */
    static void onFinish(Context ctx, String path) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes get no sound.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            audioNotify(ctx);
        }
    }
    

    /**
     * Any exception while creating or starting drops the player reference, so the next call
     * creates a new one.
     */
    static void audioNotify(Context ctx) {
        try {
            if (player == null) {
                player = MediaPlayer.create(ctx, R.raw.download_complete);
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
        }
    }
    
    
    static void destroy(Context ctx) {
        if (player != null) {
            player.release();
            player = null;
        }
    }
    
    //震动需要 VIBRATE 权限
    static void vibrate(Context ctx) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 1000 ms.
        vibrator.vibrate(1000);
    }
}
