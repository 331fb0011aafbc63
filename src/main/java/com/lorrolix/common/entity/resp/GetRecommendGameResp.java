/*
 * Only results is held, with no setter or constructor, so it is filled by a reflection-based
 * reader or stays null.
 */
package com.lorrolix.common.entity.resp;

import com.lorrolix.common.entity.RecommendGame;

import java.util.List;

/**
 * The backend's answer to a RecommendGame query.
 */
public class GetRecommendGameResp {
	private List<RecommendGame> results;

	public List<RecommendGame> getResults() {
		return results;
	}

	@Override
	public String toString() {
		return "GetRecommendGameResp [results=" + results + "]";
	}
}
