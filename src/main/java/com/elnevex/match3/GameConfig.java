/*
 * Holds process-wide settings as public static fields: the app name, screenshot file names and
 * extensions, level count, frame rate and event name strings. All fields are mutable. scaleX and
 * scaleY start at 1 and are overwritten by MainGame.updateScale at startup.
 */
package com.elnevex.match3;

public class GameConfig {
	public static String appName="ChickenSplash";

	/**
	 * After updateScale only one of the two can drop below 1; the other is set to exactly 1.
	 */
	public static float scaleX=1,scaleY=1;
	
	public static String orgScreenShotName="orgScreenShot";
	public static String screenShotName="screenShot";
	public static String pngExtension=".png";
	public static String jpgExtension=".jpg";
	public static int thumbnailSize=80;
	public static int levelCount=300;
	
	/**
	 * MainGame.render caps each frame's delta at 1/frameRate, so at 60 a long frame still advances
	 * time by at most about 0.0167 s.
	 */
	public static float frameRate=60;

	//event names
	public static String eventClickConnect="click_connect";
	public static String eventClickRecommendReminder="click_recommend_reminder";
	public static String eventClickRecommendImage="click_recommend_image";
	public static String eventClickRateImage="click_rate_image";
	public static String eventClickLeaderboard="click_leaderboard";
	public static String eventClickShop="click_shop";
	public static String eventClickMessage="click_message";
	public static String eventClickChat="click_chat";
	public static String eventGotoChat="goto_chat";
	public static String eventClickAd="click_ad";
	public static String eventClickAdSuccess="click_ad_succ";
	public static String eventClickRate="click_rate";
	public static String eventClickShare="click_share";
	public static String eventClickShareSuccess="click_share_succ";

}
