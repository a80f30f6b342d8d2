/*
 * Process-wide setup: records the screen as landscape (width is the long side, height the short
 * side) against a 960×540 reference the activities scale from. It builds one shared SoundPool with
 * three clips preloaded under keys 1 to 3, played through the static playSound.
 */
package com.renberio.camtechfpv;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;

public class MyApplication extends Application {

    public static int width;
    /**
     * Reference design width; h below is the reference height.
     */
    public static int w = 960;
    public static int height;
    public static int h = 540;

    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // max and min make the values landscape whatever the orientation at launch.
        width = Math.max(dm.widthPixels, dm.heightPixels);
        height = Math.min(dm.widthPixels, dm.heightPixels);
        Log.e("width height","width "+width +" height "+height);
        initSound();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void initSound() {
        // API 21 and above use the builder, older versions the legacy constructor; both allow four
        // streams at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(4);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        }else{
            mSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 5);
        }
        // SoundPool loads clips asynchronously, so a play before loading finishes may be silent.
        soundID.put(1, mSoundPool.load(this, R.raw.takephoto, 1));
        soundID.put(2, mSoundPool.load(this, R.raw.button, 1));
        soundID.put(3, mSoundPool.load(this, R.raw.btn_middle, 1));
    }

    /**
     * keySound must be 1, 2 or 3; any other key makes get return null, and unboxing it throws
     * NullPointerException. loop 0 plays once and -1 repeats forever.
     */
    public static int playSound(int keySound, int loop) {
        return mSoundPool.play(soundID.get(keySound), 1, 1, 0, loop, 1);
    }

}
