/*
 * Plays looping background music and one-shot sounds loaded through AssetLoader, gated by sound
 * and music switches that are read from preferences when the class loads and saved by the enable
 * and disable methods. One music track is tracked at a time by file name, volume and pause flag;
 * playMusic restarts it only when one of these differs, and stopMusic and pauseMusic act on the
 * tracked file.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.lorrolix.common.GameConstants;

/**
 * 音频播放管理器
 */
public class AudioManager {
	private static Preferences pref = null;
	/**
	 * Read from preferences in the static block, defaulting to true when no value is stored.
	 */
	public static boolean soundEnabled = true ;
    public static boolean musicEnabled = true ;
	
	private static String currMusicFileName = null;
	private static float currMusicVolume = 1.0f;
	private static boolean currMusicPause = false;

	static {
		loadSettings();
	}
	
	/**
	 * 停止播放音乐
	 */
	public static void stopMusic(){
		if(currMusicFileName!=null){
			stopTrack(currMusicFileName);
		}
	}
	
	/**
	 * 暂停音乐
	 */
	public static void pauseMusic(){
		if (currMusicFileName!=null) {
			pauseTrack(currMusicFileName);
		}
	}
	
	/**
	 * 播放音乐
	 * @param fileName
	 */
	public static void playMusic(String fileName){
		playMusic(fileName, 1.0f);
	}

	/**
	 * 播放音乐
	 * @param fileName
	 * @param volume
	 */
	public static void playMusic(String fileName,float volume){
		// When music is disabled the call returns without stopping a track that is already
		// playing.
		if (!musicEnabled) return;
		// Playing the same file at the same volume again does nothing; a new file, a new volume or
		// a paused track stops the current one and starts the requested file from the beginning.
		if ((currMusicFileName == null || !currMusicFileName.equals(fileName))||volume!=currMusicVolume||currMusicPause) {
			stopMusic();
			Music music = AssetLoader.getInstance().load(fileName, Music.class);
			if(music!=null){
				music.setVolume(volume);
				music.setLooping(true);
				music.play();
				// State is updated only when the asset loaded, so a failed load leaves nothing
				// tracked after the stop above.
				currMusicFileName = fileName;
				currMusicVolume = volume;
				currMusicPause = false;
			}			
		}
	}
	
	/**
	 * 播放音效
	 * @param fileName
	 */
	public static void playSound(String fileName){
		playSound(fileName,1f);
	}
	
	/**
	 * 播放音效
	 * @param fileName
	 * @param volume
	 */
	public static void playSound(String fileName,float volume){
		if(!soundEnabled){
			return;
		}
		Sound sound = AssetLoader.getInstance().load(fileName, Sound.class);
		if(sound!=null){
			sound.play(volume);
		}
	}

    private static void loadSettings(){
        // Settings live in a preferences store named from the game's prefix plus "_gameSetting".
        pref = Gdx.app.getPreferences(GameConstants.preferencePrefix+"_gameSetting");
        soundEnabled = PreferenceUtil.getBoolean(pref,GameConstants.SOUND_KEY,true);
        musicEnabled = PreferenceUtil.getBoolean(pref,GameConstants.MUSIC_KEY,true);
    }

    public static void enableSound(){
        PreferenceUtil.putBoolean(pref,GameConstants.SOUND_KEY,true,true);
        soundEnabled = true;
    }

    public static void disableSound(){
        PreferenceUtil.putBoolean(pref,GameConstants.SOUND_KEY,false,true);
        soundEnabled = false;
    }

    public static void enableMusic(){
        PreferenceUtil.putBoolean(pref,GameConstants.MUSIC_KEY,true,true);
        musicEnabled = true;
    }

    /**
     * Saves the switch at once; a track already playing keeps playing until stopped.
     */
    public static void disableMusic(){
        PreferenceUtil.putBoolean(pref,GameConstants.MUSIC_KEY,false,true);
        musicEnabled = false;
    }

	private static void stopTrack(String fileName){
		Music music = AssetLoader.getInstance().load(fileName, Music.class);
		if(music!=null){
			music.stop();
			// Tracking is reset only when the asset could be loaded.
			currMusicFileName = null;
			currMusicVolume = 1.0f;
			currMusicPause = false;
		}
	}
	
	private static void pauseTrack(String fileName){
		Music music = AssetLoader.getInstance().load(fileName, Music.class);
		if(music!=null){
			music.pause();
			currMusicPause = true;
		}
	}
}
