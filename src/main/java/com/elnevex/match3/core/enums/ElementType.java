/*
 * Maps each board element to a string code, an image path and two flags: whether it is checked for
 * three-in-a-row and whether it can set one off. ele1 to ele6 have both flags. The blank, goal,
 * pack, barrier, ice, static grower and bad kinds have neither.
 */
package com.elnevex.match3.core.enums;

public enum ElementType {
	// 元素编码、图片、可对三连、可激活（移动）三连
    ele1("A", "elements/eleA", true, true),
    ele2("B", "elements/eleB", true, true),
    ele3("C", "elements/eleC", true, true),
    ele4("D", "elements/eleD", true, true),
    ele5("E", "elements/eleE", true, true),
    ele6("F", "elements/eleF", true, true),
    // 特殊元素
    blank("#", "elements/eleBlank", false, false), // 空白的
    goal("G", "elements/eleGoal", false, false),
	pack("P", "elements/elePack", false, false),
	barrier("S", "elements/eleBarrier", false, false), // 阻挡物
	ice("I", "elements/eleIce", false, false),
	ice2("I2", "elements/eleIce2", false, false),
	// 组合元素
	combine("M", "elements/eleCombine", true, false),
	/**
	 * Like combine above, this and combineReslut are counted when lines are checked but cannot
	 * start a match themselves.
	 */
	combine2("N", "elements/eleCombine2", true, false),
	combineReslut("K", "elements/eleCombine3", true, false),
	// 生长器（静态）
	staticGrower("H", "elements/eleStaticGrower", false, false),
	staticGrower2("H2", "elements/eleStaticGrower2", false, false),
	staticGrowerResult("H3", "elements/eleStaticGrower3", false, false),
	// 生长器（动态）
	dynamicGrower("J", "elements/eleDynamicGrower", false, true),
	/**
	 * Like dynamicGrower above, the dynamic growers are the reverse of the combine kinds: they can
	 * trigger matches but are never counted in one.
	 */
	dynamicGrower2("J2", "elements/eleDynamicGrower2", false, true),
	dynamicGrower3("J3", "elements/eleDynamicGrower3", false, true),
	/**
	 * Has both flags, so it behaves like a plain element in matching.
	 */
	dynamicGrowerResult("R", "elements/eleDynamicGrowerResult", true, true),
	// 其他的元素
	bad("Q", "elements/eleBad", false, false),
    ;
	private String code;
	private String imageName;
	//是否可以对3连消除
	private boolean checkMatch;
	//是否可以产生3连消除
	private boolean active;

	ElementType(String code, String imageName, boolean checkMatch,boolean active) {
		this.code = code;
		this.imageName = imageName;
		this.checkMatch = checkMatch;
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public String getImageName() {
		return imageName;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isCheckMatch() {
		return checkMatch;
	}

	/**
	 * The setters change the single shared constant, so a changed flag affects every board that
	 * uses this element type.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCheckMatch(boolean checkMatch) {
		this.checkMatch = checkMatch;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

    
}
