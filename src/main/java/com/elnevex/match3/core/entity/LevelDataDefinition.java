/*
 * Carries one level's layout and rules, filled by Gson from the level readers' JSON by field name:
 * a grid of string cells, integers keyed by string, the pass condition, a list of strings and the
 * star scores.
 */
package com.elnevex.match3.core.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LevelDataDefinition implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the class shape stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private Map<String, Integer> elementChance;

	/**
	 * Rows of cell strings; the getter returns this array itself, so edits through it change the
	 * definition.
	 */
	private String[][] elementData;

	private PassCondition passCondition;
	
	private List<String> fecensList;
	
	private int[] starScores;
	

	public Map<String, Integer> getElementChance() {
		return elementChance;
	}

	public String[][] getElementData() {
		return elementData;
	}

	public List<String> getFecensList() {
		return fecensList;
	}

	public PassCondition getPassCondition() {
		return passCondition;
	}

	public int[] getStarScores() {
		return starScores;
	}

	public void setElementChance(Map<String, Integer> elementChance) {
		this.elementChance = elementChance;
	}

	public void setElementData(String[][] elementData) {
		this.elementData = elementData;
	}

	public void setFecensList(List<String> fecensList) {
		this.fecensList = fecensList;
	}

	public void setPassCondition(PassCondition passCondition) {
		this.passCondition = passCondition;
	}

	public void setStarScores(int[] starScores) {
		this.starScores = starScores;
	}

	@Override
	public String toString() {
		return "LevelData [starScores=" + Arrays.toString(starScores) + ", elementChance=" + elementChance + ", elementData=" + Arrays.toString(elementData)
				+ ", passCondition=" + passCondition + ", fecensList=" + fecensList + "]";
	}

}
