/*
 * Enumerates magic effects, each with a one-letter code, a name and a flag. The flag marks the
 * first six as positive and the last four as negative.
 */
package com.elnevex.match3.core.enums;

public enum MagicType {
	// 正面效果
	horizontal("h", "horizontal",true),
	vertical("v", "vertical",true),
	cross("c", "cross",true),
	grid("g", "grid",true),
	same("s", "same",true),
	addTime("t", "addTime", true),
	// 负面效果
	frozen("f","frozen",false),
	movableBind("b","movableBind",false),
	unmovableBind("n","unmovableBind",false),
	badCover("o","badCover",false),
	;
	String code;
	String name;
	boolean positive;
	MagicType(String code,String name,boolean positive){
		this.code = code;
		this.name = name;
		this.positive = positive;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public boolean isPositive() {
		return positive;
	}
	/**
	 * The setters alter the shared constant for every user of it.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPositive(boolean positive) {
		this.positive = positive;
	}
}
