/*
 * Lists the boosters, each with a code, image path, display name, description, coin price and the
 * level at which it unlocks. OnlineGamePreferencesHelper uses the code as the preference key for
 * the booster's count and init flag. It compares unlockedLevel with the player's progress to
 * decide availability and to grant starting stock.
 */
package com.elnevex.match3.core.enums;

public enum BoosterType {
	//道具编码、道具图片、道具名称、道具描述、道具金币价格、解锁关卡
	addMoves("addMoves", "game/boosterAddMoves","Plus Moves","Gives you 5 extra moves.",300, 4),
	addTimes("addTimes", "game/boosterAddTimes","Plus Time","Gives you 10 extra Seconds",300, 4),
	removeOne("removeOne", "game/boosterRemoveOne","Super Hammer","Remove single element.",300, 7),
	horizontal("horizontal", "game/boosterHorizontal","Super Rocket","Remove all element on one line.",400, 10),
	bomb("bomb", "game/boosterBomb","Super Bomb","Remove elements in 3x3 square.",600, 13),
	refresh("refresh", "game/boosterRefresh","Super Refresh","Refresh elements.",200, 16);

	String code;
	String image;
	String name;
	String desc;
	int price;
	int unlockedLevel;

	BoosterType(String code,String image, String name, String desc,int price, int unlockedLevel) {
		this.code = code;
		this.image = image;
		this.name = name;
		this.desc = desc;
		this.price = price;
		this.unlockedLevel = unlockedLevel;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getUnlockedLevel() {
		return unlockedLevel;
	}

	/**
	 * Each enum constant exists once per program, so these setters change what every user of that
	 * constant sees until the process ends.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setUnlockedLevel(int unlockedLevel) {
		this.unlockedLevel = unlockedLevel;
	}
	

}
