/*
 * Holds a player's account and progress fields as plain getters and setters on top of BaseEntity,
 * which supplies the objectId. Identity rests only on that objectId: equals and hashCode ignore
 * every other field. Two copies of one user with different scores or coins are therefore equal and
 * hash alike. A null counter can stand for "not sent" in a partial update, which is why the
 * counters are Integer and not int.
 */
package com.lorrolix.common.socialize;

/**
 * A player: the social account it signed in with and its progress. Two users are equal when their objectIds are.
 * Counters are boxed so that a partial update leaves out what is null.
 */
public class UserInfo extends BaseEntity {
	private String channalUserId;
	private String channalCode;
	private String username;
	private String firstName;
	private String lastName;
	private String displayName;
	private Integer gender;
	private Integer passLevel;
	private Integer score;
	private Integer coin;
	private String headPicUrl;
	private String headPicFileName;
	private String deviceToken;
	private String boosterInfo;

	public String getChannalUserId() {
		return channalUserId;
	}

	public void setChannalUserId(String channalUserId) {
		this.channalUserId = channalUserId;
	}

	public String getChannalCode() {
		return channalCode;
	}

	public void setChannalCode(String channalCode) {
		this.channalCode = channalCode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getPassLevel() {
		return passLevel;
	}

	public void setPassLevel(Integer passLevel) {
		this.passLevel = passLevel;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public String getHeadPicFileName() {
		return headPicFileName;
	}

	public void setHeadPicFileName(String headPicFileName) {
		this.headPicFileName = headPicFileName;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getBoosterInfo() {
		return boosterInfo;
	}

	public void setBoosterInfo(String boosterInfo) {
		this.boosterInfo = boosterInfo;
	}

	@Override
	public boolean equals(Object o) {
		// The comparison is against o's objectId, so equals returns false whenever this user's
		// objectId is null, even when o is this object.
		return o instanceof UserInfo && getObjectId() != null && getObjectId().equals(((UserInfo) o).getObjectId());
	}

	@Override
	public int hashCode() {
		// This agrees with equals: users with the same objectId hash alike, and a null objectId
		// hashes to 0.
		return getObjectId() == null ? 0 : getObjectId().hashCode();
	}

	@Override
	public String toString() {
		// Only the identity and progress fields are printed. Names other than displayName, the
		// picture fields, deviceToken and boosterInfo are left out.
		return "UserInfo [objectId=" + getObjectId() + ", channalUserId=" + channalUserId + ", displayName=" + displayName
				+ ", passLevel=" + passLevel + ", score=" + score + ", coin=" + coin + "]";
	}
}
