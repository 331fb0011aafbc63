/*
 * Routes every progress, lives, coins, level and booster call to one of two stores. The online
 * helper is used while a social session exists and is logged in; otherwise the local store is
 * used. The mode is re-checked on each call, so a login or logout changes where the next read or
 * write goes, and data written in one mode is not read back in the other. Ad tracking and the
 * comment value always go to the local store, whatever the mode.
 */
package com.elnevex.match3.core.utils;

import com.lorrolix.common.socialize.LevelRecord;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.entity.LevelData;
import com.elnevex.match3.core.enums.BoosterType;

/**
 * Singleton class for handling game data using either online saves or local storage
 */
public class GameDataManager {
    
    /**
     * Created lazily by the synchronized getInstance, so both store singletons below are fetched
     * only when this manager is first requested.
     */
    private static GameDataManager instance;
    private OnlineGamePreferencesHelper onlinePrefs = OnlineGamePreferencesHelper.getInstance();
    private LocalDataStore localPrefs = LocalDataStore.getInstance();
    
    private GameDataManager() {}
    
    /**
     * Retrieves the singleton instance of GameDataManager
     * @return The singleton instance
     */
    public static synchronized GameDataManager getInstance() {
        if (instance == null) {
            instance = new GameDataManager();
        }
        return instance;
    }

    /**
     * Both conditions are needed: with no session instance at all, the local store is used rather
     * than failing on a null session.
     */
    private boolean isOnlineMode() {
        return SocialSession.instance != null && SocialSession.instance.isLoggedIn();
    }

    /**
     * Only one store receives the record, so a level cleared while logged out is not saved online
     * by this call.
     */
    public void saveLevel(LevelRecord gameSaveData) {
        if(isOnlineMode()) {
            onlinePrefs.saveLevelData(gameSaveData);
        } else {
            localPrefs.saveLevel(gameSaveData);
        }
    }

    /*lives*/
    public int getLives() {
        return isOnlineMode() ? onlinePrefs.getLives() : localPrefs.getLives();
    }

    public void setLives(int lives){
        if(isOnlineMode()) {
            onlinePrefs.setLives(lives);
        } else {
            localPrefs.setLives(lives);
        }
    }

    /**
     * Online mode initializes or refreshes lives through the helper. Locally, the first call seeds
     * ten lives and later calls add lives regained over time.
     */
    public void updateLives() {
        if(isOnlineMode()) {
            onlinePrefs.initOrRefreshLives();
        } else {
            localPrefs.updateLives();
        }
    }

    public void consumeLives(int lives) {
        if(isOnlineMode()) {
            onlinePrefs.consumeLives(lives);
        } else {
            localPrefs.consumeLives(lives);
        }
    }

    public void addLives(int lives) {
        if(isOnlineMode()) {
            onlinePrefs.addLives(lives);
        } else {
            localPrefs.addLives(lives);
        }
    }

    public long getLastLostLifeTime() {
        return isOnlineMode() ? onlinePrefs.getLastLostLifeTime() : localPrefs.getLastLostLifeTime();
    }

    /*coins*/

    public int getCoins() {
        return isOnlineMode() ? onlinePrefs.getCoins() : localPrefs.getCoins();
    }

    public void setCoins(int coins) {
        if(isOnlineMode()) {
            onlinePrefs.setCoins(coins);
        } else {
            localPrefs.setCoins(coins);
        }
    }

    public void addCoins(int coins) {
        if(isOnlineMode()) {
            onlinePrefs.addCoins(coins);
        } else {
            localPrefs.addCoins(coins);
        }
    }

    /*levels*/
    public LevelData getLevelData(int level) {
        return isOnlineMode() ? onlinePrefs.getLevelData(level) : localPrefs.getLevelData(level);
    }

    public int getMaxPassLevel() {
        return isOnlineMode() ? onlinePrefs.getMaxPassLevel() : localPrefs.getMaxPassLevel();
    }

    public int getLevelScore(int level) {
        return isOnlineMode() ? onlinePrefs.getLevelScore(level) : localPrefs.getLevelScore(level);
    }



    /*booster*/
    public int getBoosterCount(BoosterType type) {
        return isOnlineMode() ? onlinePrefs.getBoosterCount(type) : localPrefs.getBoosterCount(type);
    }

    public void setBoosterCount(BoosterType type, int count) {
        if(isOnlineMode()) {
            onlinePrefs.setBoosterCount(type, count);
        } else {
            localPrefs.setBoosterCount(type, count);
        }
    }

    /**
     * Returns the stores' unlock check rather than a separate initialized flag. Locally that
     * compares the highest passed level with the booster's unlock level, so it and
     * isBoosterUnlocked below always agree.
     */
    public boolean isBoosterInitialized(BoosterType type) {
        return isOnlineMode() ? onlinePrefs.isBoosterUnlocked(type) : localPrefs.isBoosterUnlocked(type);
    }

    public boolean isBoosterUnlocked(BoosterType type) {
        return isBoosterInitialized(type);
    }

    /**
     * Pass the level just cleared. The local store grants boosters only when this level is higher
     * than its saved maximum.
     */
    public void unlockBoosters(int level) {
        if(isOnlineMode()) {
            onlinePrefs.unlockBoosters(level);
        } else {
            localPrefs.unlockBoosters(level);
        }
    }

    /*ad*/

    public void recordAdWatched() {
        // Always local, even when logged in, so ad counts are stored per device.
        localPrefs.recordAdWatched();
    }

    /*other*/
    public int getComment() {
        return localPrefs.getComment();
    }

    public void setComment(int comment) {
        localPrefs.setComment(comment);
    }
}
