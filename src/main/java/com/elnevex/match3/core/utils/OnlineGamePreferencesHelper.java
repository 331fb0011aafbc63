/*
 * Persists local player progress in two libGDX preference stores: one for profile, coins, lives,
 * booster counts and flags, the other for level records under the level number. Level records take
 * the form "score|stars" or "score|stars|objectId". Lives are capped at 10 and come back at one
 * per 15 minutes from the stored loss time, applied when initOrRefreshLives is called. Progress is
 * read from which level keys exist, and booster unlocking depends on it. So unlockBoosters must
 * run before the new level's record is saved.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.socialize.LevelDataInfo;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.utils.PreferenceUtil;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.enums.BoosterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OnlineGamePreferencesHelper {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static OnlineGamePreferencesHelper instance;

	/**
	 * Both stores are opened when the instance is built, so getInstance must not be called before
	 * Gdx.app exists.
	 */
	private Preferences gameSettingPrefs = Gdx.app.getPreferences(GameConstants.preferencePrefix + "_gameSettingOnline");
	private Preferences gameDataPrefs = Gdx.app.getPreferences(GameConstants.preferencePrefix + "_gameDataOnline");

	private OnlineGamePreferencesHelper() {

	}

	public static synchronized OnlineGamePreferencesHelper getInstance() {
		if (instance == null) {
			instance = new OnlineGamePreferencesHelper();
		}
		return instance;
	}

	private String emptyIfNull(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	private int zeroIfNull(Integer i) {
		if (i != null) {
			return i;
		}
		return 0;
	}

	/**
	 * For level 3 with score 1200, 2 stars and no object id, key "3" gets "1200|2". Score and
	 * stars are unboxed, so both must be set. The flush flag lets batch saves write once at the
	 * end.
	 */
	private void saveLevelDataRecord(LevelDataInfo ld, boolean flush) {
		int level = ld.getLevel();
		String rec = ld.getScore().intValue() + "|" + ld.getStarNum().intValue();
		if (ld.getObjectId() != null) {
			rec += "|" + ld.getObjectId();
		}
		PreferenceUtil.putString(this.gameDataPrefs, String.valueOf(level), rec, flush);
	}

	/**
	 * Merges the stored user into the incoming one before saving: pass level and score keep the
	 * stored value when the incoming one is null or not greater. The cast sits before the try, so
	 * a UserInfo that is not a SocializeUser fails there. Errors inside the try are logged and the
	 * partly merged user is returned.
	 */
	private UserInfo filterUser(UserInfo user) {
		Gdx.app.log("lorrolix-common", "filter() - user=" + user);
		SocializeUser socializeUser = (SocializeUser) user;
		try {
			UserInfo currUser = this.getCurrUser();
			boolean userDirty = true;
			if (currUser != null) {
				// 过滤处理当前用户，留下继承性数据
				if (currUser.getPassLevel() != null) {
					if (socializeUser.getPassLevel() == null || socializeUser.getPassLevel().intValue() <= currUser.getPassLevel().intValue()) {
						socializeUser.setPassLevel(currUser.getPassLevel());
					}
				}
				if (currUser.getScore() != null) {
					if (socializeUser.getScore() == null || socializeUser.getScore().intValue() <= currUser.getScore().intValue()) {
						socializeUser.setScore(currUser.getScore());
					}
				}
				// When a stored picture name exists and the incoming one is blank or differs, it
				// is copied in and userDirty stays true. That flag then replaces the name with
				// getChannalUserId below; otherwise the name is left as received.
				if (currUser.getHeadPicFileName() != null && (socializeUser.getHeadPicFileName() == null || "".equals(socializeUser.getHeadPicFileName().trim())
						|| !socializeUser.getHeadPicFileName().equals(currUser.getHeadPicFileName()))) {
					socializeUser.setHeadPicFileName(currUser.getHeadPicFileName());
				} else {
					userDirty = false;
				}
			}
			if (userDirty) {
				socializeUser.setHeadPicFileName(socializeUser.getChannalUserId());
				Gdx.app.log("lorrolix-common", "filter() - OK,user=" + socializeUser);
			}
		} catch (Exception e) {
			Gdx.app.error("lorrolix-common", "filter() - error,e=" + e.getMessage(), e);
		}
		return socializeUser;
	}

	// 保存当前用户，以便安全退出时，再进来
	public void saveCurrUser(UserInfo userInfo) {
		Gdx.app.log("lorrolix-common", "saveCurrUser() - user=" + userInfo);
		userInfo = filterUser(userInfo);
		// Null strings are stored as empty and null numbers as 0, so getCurrUser reads these back
		// instead of its null defaults.
		PreferenceUtil.putString(this.gameSettingPrefs, "objectId", emptyIfNull(userInfo.getObjectId()));
		PreferenceUtil.putString(this.gameSettingPrefs, "channalUserId", emptyIfNull(userInfo.getChannalUserId()));
		PreferenceUtil.putString(this.gameSettingPrefs, "channalCode", emptyIfNull(userInfo.getChannalCode()));
		PreferenceUtil.putString(this.gameSettingPrefs, "username", emptyIfNull(userInfo.getUsername()));
		PreferenceUtil.putString(this.gameSettingPrefs, "firstName", emptyIfNull(userInfo.getFirstName()));
		PreferenceUtil.putString(this.gameSettingPrefs, "lastName", emptyIfNull(userInfo.getLastName()));
		PreferenceUtil.putString(this.gameSettingPrefs, "displayName", emptyIfNull(userInfo.getDisplayName()));
		PreferenceUtil.putInteger(this.gameSettingPrefs, "gender", zeroIfNull(userInfo.getGender()));
		PreferenceUtil.putInteger(this.gameSettingPrefs, "passLevel", zeroIfNull(userInfo.getPassLevel()));
		PreferenceUtil.putInteger(this.gameSettingPrefs, "score", zeroIfNull(userInfo.getScore()));
		// Shares the "myCoins" key with getCoins and setCoins, so saving a user overwrites the
		// local coin balance.
		PreferenceUtil.putInteger(this.gameSettingPrefs, "myCoins", zeroIfNull(userInfo.getCoin()));
		PreferenceUtil.putString(this.gameSettingPrefs, "headPicUrl", emptyIfNull(userInfo.getHeadPicUrl()));
		PreferenceUtil.putString(this.gameSettingPrefs, "headPicFileName", emptyIfNull(userInfo.getHeadPicFileName()));
		PreferenceUtil.putString(this.gameSettingPrefs, "deviceToken", emptyIfNull(userInfo.getDeviceToken()));
		PreferenceUtil.putString(this.gameSettingPrefs, "boosterInfo", emptyIfNull(userInfo.getBoosterInfo()));
		// A single flush after all the puts writes the profile out together.
		gameSettingPrefs.flush();
	}

	// 清除当前用户，退出登录
	public void clearCurrUser() {
		// Only the object id is removed; the other profile fields stay stored, and getCurrUser
		// still returns them.
		gameSettingPrefs.remove("objectId");
		gameSettingPrefs.flush();
	}

	/**
	 * 获取某一关的分数
	 * @param level
	 * @return
	 */
	public int getLevelScore(int level) {
		// Gives 0 for a level with no record.
		int score = 0;
		LevelData ld = this.getLevelData(level);
		if (ld != null) {
			score = ld.getScore();
		}
		return score;
	}

	public int getBoosterCount(BoosterType boosterType) {
		// Stored under the booster's code, defaulting to 0 when never set.
		return PreferenceUtil.getInteger(gameSettingPrefs, boosterType.getCode(), 0);
	}

	/**
	 * 保存上一次掉血的时间
	 * @param lastLostLifeTime
	 */
	public void saveLastLostLifeTime(long lastLostLifeTime) {
		PreferenceUtil.putLong(gameSettingPrefs, "lastLostLifeTime", lastLostLifeTime, true);
	}

	/**
	 * 保存关卡数据
	 * @param levelData
	 */
	public void saveLevelData(LevelDataInfo levelData) {
		
		this.saveLevelDataRecord(levelData, true);
		
	}

	public void setBoosterCount(BoosterType boosterType, int count) {
		PreferenceUtil.putInteger(gameSettingPrefs, boosterType.getCode(), count, true);
	}

	public void setBoosterInit(BoosterType boosterType, Boolean init) {
		PreferenceUtil.putBoolean(gameSettingPrefs, "init_" + boosterType.getCode(), init, true);
	}

	public void saveLevelDataList(List<LevelDataInfo> levelDataList) {
		for (LevelDataInfo ld : levelDataList) {
			this.saveLevelDataRecord(ld, false);
		}
		gameDataPrefs.flush();
	}

	public LevelData getLevelData(int level) {
		LevelData ld = null;
		// The key is the level number as a string, matching saveLevelDataRecord.
		String rec = PreferenceUtil.getString(gameDataPrefs, level + "", null);
		if (rec == null || "".equals(rec)) {
			return ld;
		}

		String[] ss = rec.split("\\|");
		if (ss == null) {
			return ld;
		}
		ld = new LevelData();
		// Two fields mean no object id and three include it; any other count returns a LevelData
		// with no fields set. A non-numeric score or star count makes Integer.parseInt throw.
		if (ss.length == 2) {
			ld.setScore(Integer.parseInt(ss[0]));
			ld.setStarNum(Integer.parseInt(ss[1]));
			ld.setLevel(level);
		} else if (ss.length == 3) {
			ld.setScore(Integer.parseInt(ss[0]));
			ld.setStarNum(Integer.parseInt(ss[1]));
			ld.setObjectId(ss[2]);
			ld.setLevel(level);
		}
		return ld;
	}

	public void clearLevelData() {
		// Removes every level record, which takes getMaxPassLevel and getProgressStats back to 0.
		this.gameDataPrefs.clear();
		gameDataPrefs.flush();
	}

	public boolean isBoosterInit(BoosterType boosterType) {
		return PreferenceUtil.getBoolean(gameSettingPrefs, "init_" + boosterType.getCode(), false);
	}

	/**
	 * 获取我的生命数
	 * @return
	 */
	public int getLives() {
		return PreferenceUtil.getInteger(gameSettingPrefs, "myLives", 0);
	}

	/**
	 * 设置我的生命数
	 */
	public void setLives(int lives) {
		PreferenceUtil.putInteger(gameSettingPrefs, "myLives", lives, true);
	}

	/**
	 * 道具是否已经解锁
	 * @param boosterType
	 * @return
	 */
	public boolean isBoosterUnlocked(BoosterType boosterType) {
		// A booster counts as unlocked on the level after the highest one passed: with 12 passed,
		// bomb (level 13) is unlocked.
		return getMaxPassLevel() + 1 >= boosterType.getUnlockedLevel();
	}

	/**
	 * 获取我的拥有金币数
	 * @return
	 */
	public int getCoins() {
		return PreferenceUtil.getInteger(gameSettingPrefs, "myCoins", 0);
	}

	/**
	 * 设置我的拥有金币数
	 */
	public void setCoins(int coins) {
		PreferenceUtil.putInteger(gameSettingPrefs, "myCoins", coins, true);
	}

	/**
	 * 初始化或恢复生命
	 */
	public void initOrRefreshLives() {
		boolean liveInited = PreferenceUtil.getBoolean(gameSettingPrefs, "initLives", false);
		if (!liveInited) {
			//第一次
			PreferenceUtil.putBoolean(gameSettingPrefs, "initLives", true, false);
			// First run gives the full 10 lives; the initLives flag above is written without
			// flushing, and this call's flush writes it too.
			setLives(10);
		} else {
			//恢复生命
			long lastLostLifeTime = getLastLostLifeTime();
			// Counts whole 15-minute periods since the last loss, so 40 minutes gives 2. With no
			// stored time the base is 0, and the large count is capped at 10 by addLives.
			int addedLives = (int) ((System.currentTimeMillis() - lastLostLifeTime) / (15 * 60 * 1000));
			//计算恢复的生命数
			int oldLives = getLives();
			// At full lives, or before a whole period passes, nothing is granted. When lives are
			// granted the timer restarts from now, dropping the remainder (10 minutes in the
			// example).
			if (addedLives > 0 && oldLives < 10) {
				//重置掉血时间并恢复生命
				saveLastLostLifeTime(System.currentTimeMillis());
				addLives(addedLives);
			}
		}

	}

	/**
	 * 增加/减少金币,count可以为正/负值
	 */
	public void addCoins(int count) {
		int oldCoins = getCoins();
		// No bounds are applied, so a negative count can take the balance below zero.
		setCoins(oldCoins + count);
	}

	/**
	 * 最大通过关卡序号，第1关的序号为1
	 * @return
	 */
	public int getMaxPassLevel() {
		int maxPassLevel = 0;
		// Counts contiguous records from level 1 up to GameConfig.levelCount and stops at the
		// first gap: records for 1, 2 and 4 give 2.
		for (int i = 1; i <= GameConfig.levelCount; i++) {
			String rec = PreferenceUtil.getString(gameDataPrefs, i + "", null);
			if (rec == null || "".equals(rec)) {
				break;
			}
			maxPassLevel = i;
		}
		return maxPassLevel;
	}

	/**
	 * 增加生命,count可以为正或负值
	 */
	public void addLives(int count) {
		int oldLives = getLives();
		int newLives = oldLives + count;
		// Only the upper cap of 10 is applied; a negative count is not floored here.
		if (newLives > 10) {
			newLives = 10;
		}
		setLives(newLives);
	}

	public void consumeLives(int count) {
		int oldLives = getLives();
		// The loss time is stamped only when leaving full lives, so regeneration counts from the
		// first life lost.
		if (oldLives == 10) {
			//丢第一颗生命，则更新丢失生命的时间
			saveLastLostLifeTime(System.currentTimeMillis());
		}
		int newLives = oldLives - count;
		// Floors at zero, so consuming 3 of 2 lives leaves 0.
		if (newLives < 0) {
			newLives = 0;
		}
		setLives(newLives);
	}

	/**
	 * 统计分数，和最大关的等级，返回值为一个数组，第一个为最大关卡号，第二个为分数总和
	 * @return
	 */
	public int[] getProgressStats() {
		int[] progressStats = new int[2];
		int currentMaxLevel = 0;
		int currentTotalScore = 0;
		List<LevelDataInfo> levelDataList = this.getLevelDataList();
		for (LevelDataInfo ld : levelDataList) {
			// Unlike getMaxPassLevel, this takes the highest level key present and ignores gaps:
			// records for 1, 2 and 4 give 4, with all three scores summed.
			if (ld.getLevel() > currentMaxLevel) {
				currentMaxLevel = ld.getLevel();
			}
			currentTotalScore = currentTotalScore + ld.getScore();
		}
		progressStats[0] = currentMaxLevel;
		progressStats[1] = currentTotalScore;

		return progressStats;
	}

	public List<LevelDataInfo> getLevelDataList() {
		List<LevelDataInfo> levelDataList = new ArrayList<LevelDataInfo>();
		Map<String, ?> levelDataRecMap = gameDataPrefs.get();
		// Walks every key in the level store, so each key must be a level number for
		// Integer.parseInt.
		for (String key : levelDataRecMap.keySet()) {
			String rec = PreferenceUtil.getString(gameDataPrefs, key, null);
			if (rec == null || "".equals(rec)) {
				continue;
			}
			String[] ss = rec.split("\\|");
			if (ss == null) {
				continue;
			}
			LevelData ld = new LevelData();
			if (ss.length == 2) {
				ld.setScore(Integer.parseInt(ss[0]));
				ld.setStarNum(Integer.parseInt(ss[1]));
				ld.setLevel(Integer.parseInt(key));

			} else if (ss.length == 3) {
				ld.setScore(Integer.parseInt(ss[0]));
				ld.setStarNum(Integer.parseInt(ss[1]));
				ld.setLevel(Integer.parseInt(key));
				ld.setObjectId(ss[2]);
			}
			levelDataList.add(ld);

		}
		//排序
		Collections.sort(levelDataList, new Comparator<LevelDataInfo>() {
			@Override
			public int compare(LevelDataInfo o1, LevelDataInfo o2) {
				return o1.getLevel() - o2.getLevel();
			}
		});
		return levelDataList;
	}

	/**
	 * 根据关卡序号，依据关卡序号来解锁道具(<=最高等级，解锁道具无效)
	 */
	public void unlockBoosters(int level) {
		int maxPassLevel = getMaxPassLevel();
		// Only a level above current progress can unlock anything. Once that level's record is
		// saved with no gap below it, getMaxPassLevel reaches it and this check fails.
		if (level > maxPassLevel) {//当前关卡，达到 道具 解锁条件
			for (BoosterType t : BoosterType.values()) {
				int unlockedLevel = t.getUnlockedLevel();
				// Each booster whose unlock level equals this level gets 2 extra uses, once; the
				// init flag blocks a second grant. With progress at 9, unlockBoosters(10) adds 2
				// to horizontal.
				if (!isBoosterInit(t) && level == unlockedLevel) {
					setBoosterInit(t, true);
					setBoosterCount(t, getBoosterCount(t) + 2);
				}
			}
		}
	}

	public UserInfo getCurrUser() {
		// Returns a new object each call; string fields never saved come back null and numbers as
		// 0.
		SocializeUser user = new SocializeUser();
		user.setObjectId(PreferenceUtil.getString(gameSettingPrefs, "objectId", null));
		user.setChannalUserId(PreferenceUtil.getString(gameSettingPrefs, "channalUserId", null));
		user.setChannalCode(PreferenceUtil.getString(gameSettingPrefs, "channalCode", null));
		user.setUsername(PreferenceUtil.getString(gameSettingPrefs, "username", null));
		user.setFirstName(PreferenceUtil.getString(gameSettingPrefs, "firstName", null));
		user.setLastName(PreferenceUtil.getString(gameSettingPrefs, "lastName", null));
		user.setDisplayName(PreferenceUtil.getString(gameSettingPrefs, "displayName", null));
		user.setGender(PreferenceUtil.getInteger(gameSettingPrefs, "gender", 0));

		user.setPassLevel(PreferenceUtil.getInteger(gameSettingPrefs, "passLevel", 0));
		user.setScore(PreferenceUtil.getInteger(gameSettingPrefs, "score", 0));
		user.setCoin(PreferenceUtil.getInteger(gameSettingPrefs, "myCoins", 0));

		user.setHeadPicUrl(PreferenceUtil.getString(gameSettingPrefs, "headPicUrl", null));
		user.setHeadPicFileName(PreferenceUtil.getString(gameSettingPrefs, "headPicFileName", null));
		user.setDeviceToken(PreferenceUtil.getString(gameSettingPrefs, "deviceToken", null));
		user.setBoosterInfo(PreferenceUtil.getString(gameSettingPrefs, "boosterInfo", null));
		return user;
	}

	/**
	 * 获取上一次丢失生命的时间
	 */
	public long getLastLostLifeTime() {
		// A result of 0 means no loss time was ever recorded.
		return PreferenceUtil.getLong(gameSettingPrefs, "lastLostLifeTime", 0L);
	}

	//动作类型
	public enum ActionType {
		/**
		 * Each action's code equals its constant name.
		 */
		LOGIN("LOGIN"), //登录
		GET_RANK("GET_RANK"), //获取排名
		GET_SCORE("GET_SCORE"), //获取积分值
		GET_FRIENDS("GET_FRIENDS"), //获取好友
		;
		private String code;

		ActionType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

}
