package com.bririlin.jintian.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.bririlin.jintian.driver.R;

/**
 * 提示音：R.raw.beep 載入為聲音 1
 */
public class UtilSound {

    /**
     * Static, so one pool serves the whole process.
     */
    private static SoundPool soundPool;

    /** Created and loaded once per process; later calls keep the same pool. */
    public static void initSoundPool(Context context) {
        if (soundPool == null) {
            // Up to five beeps can play at once. Sonification attributes mark it as a UI sound.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            // The first sound loaded into a pool gets id 1.
            soundPool.load(context.getApplicationContext(), R.raw.beep, 1);
        }
    }

    /**
     * Loading is asynchronous, so a play() before the beep has loaded makes no sound. Nothing
     * plays before initSoundPool.
     */
    public static void play(int soundId) {
        if (soundPool != null) {
            // Left and right volume 1, priority 0, loop 0 (play once), rate 1 (normal speed).
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
