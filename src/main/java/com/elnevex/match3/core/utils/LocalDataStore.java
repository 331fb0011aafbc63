/*
 * Keeps offline game state in two libGDX preference files. The settings file holds lives, the last
 * life-loss time, coins, booster counts and flags, the comment value, the relogin flag and daily
 * ad counts. The data file holds one entry per cleared level, keyed by the level number, with the
 * value "score|stars" plus an optional "|objectId". Lives are capped at ten and regain one per 15
 * minutes, timed from the stored last-loss time. Booster unlocks and the highest passed level are
 * derived from which level entries exist.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.socialize.LevelRecord;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.utils.PreferenceUtil;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.enums.BoosterType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LocalDataStore {

    private static LocalDataStore instance;
    private Preferences gameSettings;
    /**
     * Every key in this file is read as a level number by getAllLevelData, so only level records
     * belong here.
     */
    private Preferences gameData;

    private LocalDataStore() {
        // Both file names share the common preference prefix, so separate apps using the library
        // keep separate files.
        gameSettings = Gdx.app.getPreferences(GameConstants.preferencePrefix +"_gameSetting");
        gameData = Gdx.app.getPreferences(GameConstants.preferencePrefix + "_gameData");
    }

    public static synchronized LocalDataStore getInstance() {
        if (instance == null) {
            instance = new LocalDataStore();
        }
        return instance;
    }

    public void setLastLostLifeTime(long time) {
        PreferenceUtil.putLong(gameSettings,"lastLostLifeTime",time, true);
    }

    public void saveLevel(LevelRecord saveData) {
        saveLevelRecord(saveData, true);
    }

    /**
     * The flush flag decides whether the write is persisted at once; saveLevel always passes true.
     */
    private void saveLevelRecord(LevelRecord saveData, boolean flush) {
        int currLevel = saveData.getLevel();
        int score = saveData.getScore();
        int starNum = saveData.getStarNum();

        // For example, score 1500 with 3 stars and no object id is stored as "1500|3"; with id
        // "abc" it becomes "1500|3|abc".
        String value = score + "" + "|" + starNum;
        if (saveData.getObjectId() != null) {
            value += "|" + saveData.getObjectId();
        }
        PreferenceUtil.putString(gameData, String.valueOf(currLevel), value, flush);
    }

    /**
     * Returns a two-element array: index 0 holds the highest level with a record, index 1 the sum
     * of all stored scores. Both are 0 when nothing is saved.
     */
    public int[] getProgressStats() {
        int[] result = {0, 0};
        int highestPassed = 0;
        int totalScore = 0;
        List<LevelRecord> allRecords = getAllLevelData();
        for (LevelRecord record : allRecords) {
            if (record.getLevel() > highestPassed) {
                highestPassed = record.getLevel();
            }
            totalScore += record.getScore();
        }
        result[0] = highestPassed;
        result[1] = totalScore;
        return result;
    }

    /**
     * Walks every key in the data file and parses each value into a LevelData. Empty values are
     * skipped, and a value with neither two nor three parts still adds a LevelData with no fields
     * set. The list is then sorted by ascending level.
     */
    public List<LevelRecord> getAllLevelData() {
        List<LevelRecord> allRecords = new ArrayList<LevelRecord>();
        Iterator<String> keyIterator = gameData.get().keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String levelData = PreferenceUtil.getString(gameData, key, null);
            if (levelData == null || "".equals(levelData)) {
                continue;
            }
            String[] data = levelData.split("\\|");
            if(data!=null){
                LevelData gameLevelData = new LevelData();
                if(data.length==2){
                    gameLevelData.setScore(Integer.parseInt(data[0]));
                    gameLevelData.setStarNum(Integer.parseInt(data[1]));
                    gameLevelData.setLevel(Integer.parseInt(key));
                }else if(data.length==3){
                    gameLevelData.setScore(Integer.parseInt(data[0]));
                    gameLevelData.setStarNum(Integer.parseInt(data[1]));
                    gameLevelData.setLevel(Integer.parseInt(key));
                    gameLevelData.setObjectId(data[2]);
                }
                allRecords.add(gameLevelData);
            }
        }
        Collections.sort(allRecords, new Comparator<LevelRecord>() {
            @Override
            public int compare(LevelRecord o1, LevelRecord o2) {
                return o1.getLevel()-o2.getLevel();
            }
        });
        return allRecords;
    }

    public void setBoosterCount(BoosterType boosterType, int count) {
        PreferenceUtil.putInteger(gameSettings, boosterType.getCode() , count, true);
    }

    public void setBoosterInitialized(BoosterType boosterType, Boolean initialized) {
        PreferenceUtil.putBoolean(gameSettings, "init_"+boosterType.getCode(), initialized, true);
    }

    public int getComment() {
        return PreferenceUtil.getInteger(gameSettings, "comment", 0);
    }

    public void setComment(int comment) {
        PreferenceUtil.putInteger(gameSettings, "comment", comment, true);
    }

    public long getLastLostLifeTime() {
        return PreferenceUtil.getLong(gameSettings, "lastLostLifeTime", 0l);
    }

    public int getLives() {
        return PreferenceUtil.getInteger(gameSettings, "myLives", 0);
    }

    public void updateLives() {
        // On the very first call, the init flag is written without flushing. The following
        // setLives flushes the same preference file, which persists both values together.
        boolean initLifes = PreferenceUtil.getBoolean(gameSettings, "initLives", false);
        if(!initLifes) {
            PreferenceUtil.putBoolean(gameSettings, "initLives", true, false);
            setLives(10);
        } else {
            long lastLostLifeTime = getLastLostLifeTime();
            int minutes = 15;
            int recoverinterval = minutes*60*1000;
            // Elapsed time is divided by 15 minutes (900000 ms). For example, 40 minutes since the
            // last loss gives 2400000 / 900000 = 2 lives.
            int addedLives = (int) ((System.currentTimeMillis() - lastLostLifeTime) / recoverinterval);
            int currentLives = getLives();
            if (addedLives > 0 && currentLives < 10) {
                // Resetting the clock to now drops the leftover part of an interval. In the
                // 40-minute example, the extra 10 minutes no longer count toward the next life.
                setLastLostLifeTime(System.currentTimeMillis());
                addLives(addedLives);
            }
        }
    }

    public void setLives(int lives){
        PreferenceUtil.putInteger(gameSettings, "myLives", lives, true);
    }

    public int getCoins() {
        return PreferenceUtil.getInteger(gameSettings, "myCoins", 0);
    }

    public boolean isBoosterUnlocked(BoosterType boosterType) {
        // Compares the next level to play with the booster's unlock level. With 4 levels passed, a
        // booster that unlocks at level 5 gives 5 >= 5 and is unlocked.
        return (getMaxPassLevel() + 1) >= boosterType.getUnlockedLevel();
    }

    public void unlockBoosters(int passLevel) {
        // Must run before the record for passLevel is saved. Once levels 1 through passLevel all
        // have records, getMaxPassLevel returns passLevel and this check fails.
        if (passLevel > getMaxPassLevel()) {
            for (BoosterType boosterType : BoosterType.values()) {
                int unlockedLevel = boosterType.getUnlockedLevel();
                // The init flag makes the grant happen once per booster. Each booster whose unlock
                // level equals the cleared level gets two more on top of its current count.
                if (!isBoosterInitialized(boosterType) && passLevel == unlockedLevel) {
                    setBoosterInitialized(boosterType, true);
                    setBoosterCount(boosterType, getBoosterCount(boosterType) + 2);
                }
            }
        }
    }

    public boolean isBoosterInitialized(BoosterType boosterType) {
        return PreferenceUtil.getBoolean(this.gameSettings, "init_" + boosterType.getCode(), false);
    }

    public int getBoosterCount(BoosterType boosterType) {
        return PreferenceUtil.getInteger(this.gameSettings, boosterType.getCode(), 0);
    }

    public void setCoins(int coins) {
        PreferenceUtil.putInteger(gameSettings,"myCoins",coins, true);
    }

    public boolean isReLogin() {
        return PreferenceUtil.getBoolean(gameSettings,"reLogin",false);
    }

    public void setReLogin() {
        PreferenceUtil.putBoolean(gameSettings,"reLogin",true, true);
    }

    public void recordAdWatched() {
        // One counter per local calendar day: a new date gives a new key starting from 0, and
        // earlier days' keys remain in the settings file.
        String todayKey = "watchAd_"+new SimpleDateFormat("yyyyMMdd").format(new Date());
        int count = PreferenceUtil.getInteger(gameSettings, todayKey, 0);
        PreferenceUtil.putInteger(gameSettings, todayKey, count+1, true);
    }

    public void addCoins(int coins) {
        setCoins(getCoins() + coins);
    }

    /**
     * Scanning stops at the first missing level, so records for 1, 2 and 4 give 2. The result
     * never exceeds GameConfig.levelCount.
     */
    public int getMaxPassLevel() {
        int maxLevel = 0;
        int levelNumber = 1;
        while (levelNumber <= GameConfig.levelCount) {
            String record = PreferenceUtil.getString(gameData, ""+levelNumber, null);
            if(record == null || "".equals(record)) {
                break;
            } else {
                maxLevel = levelNumber;
            }
            levelNumber++;
        }
        return maxLevel;
    }

    public void addLives(int lives) {
        // The total is capped at ten, so 8 lives plus 5 gives 10.
        int v = getLives()+lives;
        if(v <= 10) {
            setLives(v);
        } else {
            setLives(10);
        }
    }

    public void consumeLives(int lives) {
        int currLives = getLives();
        // The regain clock starts only when a life is lost from full. Losing more while below ten
        // keeps the earlier start time, so regeneration is not delayed.
        if(currLives == 10) {
            setLastLostLifeTime(System.currentTimeMillis());
        }
        // Never goes below zero: 2 lives minus 3 stores 0.
        if(currLives - lives >= 0) {
            setLives(currLives-lives);
        } else {
            setLives(0);
        }
    }

    public LevelData getLevelData(int level) {
        // Returns null when no record exists for the level. A value with neither two nor three
        // parts gives a LevelData with no fields set.
        String record = PreferenceUtil.getString(gameData, ""+level, null);
        if(record == null || "".equals(record)) {
            return null;
        }
        LevelData gameLevelData = null;
        String[] gameLevelDataStr = record.split("\\|");
        if(gameLevelDataStr!=null){
            gameLevelData = new LevelData();
            if(gameLevelDataStr.length == 2){
                gameLevelData.setScore(Integer.parseInt(gameLevelDataStr[0]));
                gameLevelData.setStarNum(Integer.parseInt(gameLevelDataStr[1]));
                gameLevelData.setLevel(level);
            } else if(gameLevelDataStr.length == 3){
                gameLevelData.setScore(Integer.parseInt(gameLevelDataStr[0]));
                gameLevelData.setStarNum(Integer.parseInt(gameLevelDataStr[1]));
                gameLevelData.setObjectId(gameLevelDataStr[2]);
                gameLevelData.setLevel(level);
            }
        }
        return gameLevelData;
    }

    public int getLevelScore(int level) {
        LevelData levelData = getLevelData(level);
        // Levels without a record score 0.
        return levelData!=null ? levelData.getScore() : 0;
    }
}
