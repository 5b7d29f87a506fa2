/*
 * Controls background music and effect sounds through BaseRes, keeps the music state as bit flags
 * in soundState, and runs a two-stage volume fade that swaps tracks. startFade records the
 * fade-out target, the track to play next and the fade-in target. updateSound must then be called
 * repeatedly; it steps the fade-in first and the fade-out second. When the fade-out reaches its
 * target, the pending track is started and the fade-in phase takes over from that volume.
 */
package app.ui;

import app.GameFlow;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BaseRes;

public class SoundManager2 {
	public static byte soundState;
    public static byte defaultSoundState;
	public static byte FLAG_SOUND_ON=8;
	public static byte FLAG_EFFECT=1;
    public static byte FLAG_MUSIC=2;
    public static byte FLAG_STOP=4;
    public static byte FLAG_DEFAULT=16;
    public static String currentMusic;
    public static byte currentMusicSlot = -1;
	public static boolean fadeActive;
    public static boolean fadeInActive;
	public static long fadeStartTime;
	public static long fadeStartVolume;
	public static int fadeTargetVolume = -1;
	public static int fadeDuration = -1;
	public static int fadeInTarget = -1;
	public static int fadeInDuration = -1;
	public static String pendingMusic;
	public static byte pendingMusicSlot = -1;
	public static void applySound(int channel, int action,String musicName, int slot){
    	// Pause (0) and resume (2) pass even when sound is disabled. This lets resume clear
    	// FLAG_STOP, which would otherwise keep isSoundDisabled true and block starting any music.
    	if (isSoundDisabled() && action!=2 && action!=0){
			return;
		}
		if (channel==0) {
			if (action==1) {
				BaseRes.stopAllSound();
				BaseRes.playSound(musicName, slot);
				soundState = FLAG_SOUND_ON;
				currentMusic = musicName;
				currentMusicSlot = (byte)slot;
			}else if(action==0){
				BaseRes.pauseSound();
				soundState = FLAG_STOP;
			}else if (action==2) {
				// Action 2 replays the music stored by the last action 1; with none stored it only
				// resets the state to FLAG_SOUND_ON.
				if (currentMusic!=null && !currentMusic.equals("")) {
					BaseRes.stopAllSound();
					BaseRes.playSound(currentMusic, currentMusicSlot);
				}
				soundState = FLAG_SOUND_ON;
			}
		}else {
			if (action==1) {
				BaseRes.playEffectSound(musicName);
			}else if(action==0){
				BaseRes.stopEffectSound(musicName);
			}
		}
	}
	public static void updateFadeOut() {
		if (!fadeActive) return;
		int vol = getVolume(0);
		int target = fadeTargetVolume;
		if (target >= vol) {
			setVolume(0,target);
			fadeActive = false;
			fadeInActive = true;
			fadeStartVolume = fadeTargetVolume;
			fadeTargetVolume = -1;
			fadeDuration = -1;
			fadeStartTime = GameFlow.currentTimeMs();
			applySound(0,1,pendingMusic,pendingMusicSlot);
			pendingMusic = null;

		}else {
			// 线性渐变
			if(fadeDuration > 0)
				target = (int)(fadeStartVolume + (target-fadeStartVolume)*(GameFlow.currentTimeMs()-fadeStartTime)/fadeDuration + 1);
		  setVolume(0,target);
		}
	}

	public static void updateSound(){
	  updateFadeIn();
	  updateFadeOut();
	}
	public static String getCurrentMusic(){
    	return currentMusic;
	}
	public static byte getSoundState(){
		return soundState;
	}
	public static boolean isBgmEnabled(){
		return soundState==FLAG_SOUND_ON;
	}
	public static boolean isSoundDisabled(){
		// Sound counts as disabled on the j2me platform, when setting 2 is 1, or while the
		// FLAG_STOP bit is set.
		return GameConfig.getOs().equals("j2me") || ScriptManager.getSetting(2)==1 || (soundState&FLAG_STOP)==FLAG_STOP;
	}
	//随机播放地图音乐
	public static void playRandomMapMusic(){
		if (isSoundDisabled()) return;
		String mapMusicName = BaseMath.getRandam(2)==1? "map1.mp3":"map2.mp3";
		if (currentMusic!=null && currentMusic.equals(mapMusicName)){
			applySound(0,1,currentMusic,0);
		}else{
			// A different map track is faded in: the volume drops to 0 over 2000 ms, the track
			// starts, and then the volume climbs back to the level read now over another 2000 ms.
			startFade(mapMusicName,0,0,2000,-1,2000);
		}
	}
	public static void updateFadeIn(){
		if (!fadeInActive) return;
		int vol = getVolume(0);
		int target = fadeInTarget;
		if (target <= vol) {
			setVolume(0,target);
			fadeInActive = false;
			fadeStartVolume = -1;
			fadeInDuration = -1;
			fadeStartTime = -1;
		}else {
			// 线性渐变
			if(fadeInDuration > 0)
				target = (int)(fadeStartVolume + (target-fadeStartVolume)*(GameFlow.currentTimeMs()-fadeStartTime)/fadeInDuration + 1);
			setVolume(0,target);
		}
	}
	public static void resumeMusic(){
		applySound(0,2,null,-1);
	}
	public static void toggleSound(){
		if(BaseRes.getSoundState()==-1){
			// When BaseRes reports -1 and the effect bit is set, the state becomes music only.
			// When it reports anything else, a set FLAG_SOUND_ON bit is replaced by FLAG_EFFECT.
			if((soundState&FLAG_EFFECT)==FLAG_EFFECT){
				soundState = FLAG_MUSIC;
			}else if((soundState&FLAG_STOP)!=FLAG_STOP){
			}
		}else{
			if((soundState&FLAG_SOUND_ON)==FLAG_SOUND_ON){
				soundState = FLAG_EFFECT;
			}
		}
		if ((soundState&FLAG_MUSIC)==FLAG_MUSIC && currentMusic!=null && currentMusic.startsWith("map")){
			String mapMusicName = BaseMath.getRandam(2)==1? "map1.mp3":"map2.mp3";
			applySound(0,1,mapMusicName,0);
		}
		updateSound();
	}
    public static void restoreSoundState(int SoundStatePre){
		applySound(0,0,null,-1);
		// The pause above sets FLAG_STOP; passing FLAG_DEFAULT replaces that with FLAG_DEFAULT,
		// which leaves the stop bit clear.
		if(SoundStatePre==SoundManager2.FLAG_DEFAULT){
			soundState = SoundManager2.FLAG_DEFAULT;
		}
	}
	public static void setVolume(int channel,int value){
		if (value>100){
			value = 100;
		}else if (value<0){
			value = 0;
		}
		if (channel==0){
			BaseRes.setVolume(value);
		}else {
			BaseRes.setEffectSoundVolume(value);
		}
	}
	public static int getVolume(int channel){
		if (channel==0) return BaseRes.getVolume();
		return BaseRes.getEffectSoundVolume();
	}
	/**
	 * start and startTime are the fade-out volume and duration in ms, target and endTime are the
	 * fade-in volume and duration, and flag becomes the slot of the pending track. A target of -1
	 * fades back to the current volume.
	 */
	public static void startFade(String name, int flag, int start, int startTime, int target, int endTime){
		if (SoundManager2.isSoundDisabled()) return;
		 if (target==-1){
			 target = getVolume(0);
		 }
		pendingMusic = name;
		fadeTargetVolume = start;
		fadeDuration = startTime;
		fadeInTarget = target;
		fadeInDuration = endTime;
		fadeActive = true;
		fadeStartVolume = getVolume(0);
		fadeStartTime = GameFlow.currentTimeMs();
		pendingMusicSlot = (byte)flag;
	}
	public static void resetSound(){
		soundState = defaultSoundState;
		BaseRes.stopAllSound();
	}
 }
