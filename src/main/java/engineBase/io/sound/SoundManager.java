/*
 * Central audio controller reached through getInstance: one Sound object plays background music
 * and a SoundPool plays short effects, both loaded from the assets music/ folder through the
 * static activity, which must be set before any play call. Effects are loaded once per file name
 * and cached with their pool sound ID and last stream ID, which the stop methods use. Volumes are
 * kept on a 0-100 scale and converted to 0.0-1.0 for the players.
 */
package engineBase.io.sound;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import engineBase.debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundManager{
    public static Activity activity;
    /**
     * Created lazily on the first getInstance call.
     */
    public static SoundManager instance;
    public int backMusiVolume=100;
    public HashMap<String, SoundEffect> soundEffectBuffers=new HashMap<String, SoundEffect>();
    public int effectVolume=100;
    public Sound backMusicSound;
    public SoundPool soundPool;
    public static final int MAX_STREAM=20;
    public SoundManager(){
        // Up to MAX_STREAM effect streams can play at once on the music audio stream.
        soundPool=new SoundPool(MAX_STREAM, AudioManager.STREAM_MUSIC, 100);
    }

    public static void setActivity(Activity activity) {
        SoundManager.activity = activity;
    }
    /**
     * 获取音效的音量，0-100
     */
    public int getEffectSoundVolume(){
        return effectVolume;
    }
    /**
     * 获取背景音乐的播放状态
     * @return 正在播放时返回0，否则返回-1
     */
    public int getSoundState(){
        // The argument passed to isUnderConditionOf does not affect its result; only the player's
        // playing state counts.
        if(backMusicSound != null && backMusicSound.isUnderConditionOf(0)){
            return 0;
        }
        return -1;
    }
    /**
     * 获取背景音乐的音量
     */
    public int getVolume(){
        return backMusiVolume;
    }
    /**
     * 获取单实例
     */
    public static SoundManager getInstance(){
        if(instance == null){
            instance=new SoundManager();
        }
        return instance;
    }
    /**
     * 暂停播放背景音乐
     */
    public void pauseBackMusic(){
        if(backMusicSound != null){
            backMusicSound.pause();
        }
    }
    /**
     * 播放背景音乐
     * @param fileName music目录下的音乐文件名
     */
    public void playBackMusic(String fileName, int loop){
        if(backMusicSound == null){
            backMusicSound=new Sound();
        }
        backMusicSound.stop();
        // init builds and prepares a new player on every call, so replaying the same file restarts
        // it from the beginning.
        backMusicSound.init(fileName);
        // The stored volume is applied to each new player, since init creates a fresh MediaPlayer.
        backMusicSound.setVolume(backMusiVolume);
        backMusicSound.start(loop);
    }

    /**
     * 播放音效
     * @param fileName music目录下的音效文件名
     * @param loop 传给SoundPool的循环次数
     */
    public void playEffectSound(String fileName, int loop){
        if(fileName == null){
            return;
        }
        // 获取一个音效ID
        SoundEffect sound=null;
        if(!soundEffectBuffers.containsKey(fileName)){
            AssetFileDescriptor afd = null;
            try {
                String MUSIC_DIR="music/";
                String soundurl = MUSIC_DIR+fileName;
                afd = activity.getAssets().openFd(soundurl);
                // SoundPool.load returns 0 when it cannot queue the sample.
                int soundID=soundPool.load(afd, 1);
                if(soundID == 0){
                    Debug.println("加载音效失败：" + fileName);
                    return;
                }
                sound=new SoundEffect();
                sound.setSoundID(soundID);
                // 缓存加载信息
                soundEffectBuffers.put(fileName, sound);
                // 加载是异步的，加载完成后再播放
                final int pendingID=soundID;
                final String pendingName=fileName;
                final int pendingLoop=loop;
                // The first request for a file only starts loading and returns. When this sample
                // finishes loading with status 0 (success), the listener calls playEffectSound
                // again, which finds the cached entry and plays it with the same loop value.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
                    public void onLoadComplete(SoundPool pool, int sampleId, int status){
                        if(sampleId == pendingID && status == 0){
                            playEffectSound(pendingName, pendingLoop);
                        }
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            sound=(SoundEffect)soundEffectBuffers.get(fileName);
        }
        if(sound == null){
            return;
        }
        // Loop follows SoundPool: 0 plays once, -1 repeats until stopped, and n repeats n more
        // times. The returned stream ID is 0 if the sound could not be played.
        int streamID=soundPool.play(sound.getSoundID(), 1, 1, 1, loop, 1.0f);
        // 其他音效若记录着同一个流ID，则清除其记录
        Iterator it=soundEffectBuffers.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry entry=(Map.Entry)it.next();
            SoundEffect sfx=(SoundEffect)entry.getValue();
            if(sfx != null && sfx.getStreamID() == streamID){
                sfx.setStreamID(-1);
                break;
            }
        }
        sound.setStreamID(streamID);
        // Example: effectVolume 80 gives 0.8 on both channels. Changing effectVolume later only
        // affects streams started afterwards.
        soundPool.setVolume(streamID, effectVolume / 100f, effectVolume / 100f);
    }
    /**
     * 恢复播放背景音乐
     */
    public void resumeBackMusic(){
        if(backMusicSound != null){
            backMusicSound.recover();
        }
    }
    /**
     * 设置音效的音量，0-100
     */
    public void setEffectSoundVolume(int volume){
        effectVolume=volume;
    }
    /**
     * 设置背景音乐的音量
     * @param vol 0-100
     */
    public void setVolume(int vol){
        backMusiVolume=vol;
        if(backMusicSound != null){
            backMusicSound.setVolume(vol);
        }
    }
    /**
     * 停止播放背景音乐
     */
    public void stopBackMusic(){
        if(backMusicSound != null){
            backMusicSound.stop();
        }
    }
    /**
     * 停止音效
     * @param fileName
     */
    public void stopEffectSound(String fileName){
        if(soundEffectBuffers.containsKey(fileName)){
            SoundEffect sound=(SoundEffect)soundEffectBuffers.get(fileName);
            if(sound != null){
                // Only the most recent stream of this file is stopped, since each effect keeps one
                // stream ID.
                soundPool.stop(sound.getStreamID());
            }
        }
    }
    /**
     * 停止所有的音乐音效
     */
    public void stopSound(){
        stopBackMusic();
        Iterator it=soundEffectBuffers.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry entry=(Map.Entry)it.next();
            SoundEffect sfx=(SoundEffect)entry.getValue();
            // -1 marks effects never played, or whose stream ID was taken over by another effect.
            if(sfx != null && sfx.getStreamID() != -1){
                soundPool.stop(sfx.getStreamID());
            }
        }
    }
}
