/*
 * Plays one audio file from the assets music/ folder with an Android MediaPlayer and counts down
 * finite repeats itself. init releases any previous player and prepares a new one synchronously,
 * so start, setVolume and setLoopCount belong after init; before the first init mPlayer is null. A
 * loop count of zero or less uses the player's own looping, while a positive count is handled by
 * the completion listener restarting playback.
 */
package engineBase.io.sound;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/** 背景音乐播放 */
public class Sound{
    /**
     * 播放midi格式
     */
    public static final int MID=0x00;
    /**
     * 播放wav、pcm等二进制文件
     */
    public static final int WAV=0x01;
    /**
     * mpeg格式
     */
    public static final int MPEG=0x02;
    /**
     * mp3格式
     */
    public static final int MP3=0x03;
    /**
     * Remaining plays: the completion listener decrements positive values, and zero or less means
     * endless looping.
     */
    public int loopCount ;
    public static Activity activity;
    public MediaPlayer mPlayer;
    public static void setActivity(Activity activity) {
        Sound.activity = activity;
    }
    public void destroy(){
        if (mPlayer!=null)
        mPlayer.release();
        }
    public Sound(){
    }
    public void init(String soundName ){
        stop();
        // The old player is released before being replaced, so its native resources are freed.
        destroy();
        mPlayer = new MediaPlayer();
        try {
            // 从assets的music目录读取指定的音频文件
                String MUSIC_DIR="music/";
                String soundurl = MUSIC_DIR+soundName;
                mPlayer.reset();
                AssetFileDescriptor afd = activity.getAssets().openFd(soundurl);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare blocks until the file is ready, so start can be called right after init.
                mPlayer.prepare(); //预加载音频
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-applies the count left from the previous file to the new player.
        setLoopCount(loopCount);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Example: a count of 3 plays three times, since the first two completions leave 2
                // and 1 and restart, and the third completion stops.
                if(loopCount>1){
                    loopCount--;
                    mPlayer.start();
                } else {
                    stop();
                }
            }

        });
    }


    public boolean isUnderConditionOf(int a){
        return mPlayer.isPlaying();
    }
    public void pause(){
        if (mPlayer!=null)
        mPlayer.pause();
        }
    public void recover(){
        }
    /**
     * 设置循环播放次数
     * @param count 小于等于0时一直循环
     */
    public void setLoopCount(int count){
        loopCount=count;
        mPlayer.setLooping(count <= 0);
    }
    public void setVolume(int vol){
        // Maps 0-100 onto MediaPlayer's 0.0-1.0 scale, e.g. 50 gives 0.5 on both channels.
        float a = 1.0f*vol/100;
        mPlayer.setVolume(a,a);
    }
    public void start(int loop){
        if (mPlayer!=null) {
            setLoopCount(loop);
            mPlayer.start();
        }
    }
    public void start(){
        if (mPlayer!=null) {
            // Zero selects endless looping.
            setLoopCount(0);
            mPlayer.start();
        }
    }
    public void stop(){
        if (mPlayer!=null) {
            mPlayer.stop();
        }
    }
    public void init(int type, String filename, int loop) {
        try {
            init(filename);
            setLoopCount(loop);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
