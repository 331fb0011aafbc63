/*
 * Static rules for ending a level: coin reward, star rating, and whether the current play state
 * has passed, failed or should continue. judgeLevel picks the limit type that applies and calls
 * isTargetMet, which requires every configured target to be reached. The reward depends on whether
 * the level already has a saved record.
 */
package com.elnevex.match3.core.utils;

import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.JudgeResult;

import java.util.Map;

public class PassJudge {

    /**
     * Gives 20 when a record already exists for passLevel and 100 otherwise. Call it before the
     * clear is saved, or a first clear also gets 20.
     */
    public static int getRewardAmount(int passLevel, int type) {
        if (GameDataManager.getInstance().getLevelData(passLevel) != null) {
            return 20;
        } else {
            return 100;
        }
    }

    /**
     * Reads thresholds at indexes 1 and 2 only, so the array needs at least three elements. With
     * limits {0, 1000, 3000}: 999 gives 1 star, 2500 gives 2 and 3000 gives 3.
     */
    public static int getStarRating(int score, int[] scoreLimits) {
        int starCount = 2;

        if (score >= scoreLimits[2]) {
            starCount = 3;
        } else if (score < scoreLimits[1]) {
            starCount = 1;
        }

        return starCount;
    }

    public static JudgeResult judgeLevel(PassCondition passCondition, CurrState gameState) {
        JudgeResult judgeResult = JudgeResult.goOn;

        // A time limit takes precedence over a move limit. Meeting the target with time left gives
        // gift, and with moves left gives reward. Running out gives success or fail. With neither
        // limit set, the result stays goOn.
        if (passCondition.getTimeLimitSeconds() > 0) {
            if (gameState.getLeftTimeSeconds() > 0) {
                judgeResult = isTargetMet(passCondition, gameState)
                        ? JudgeResult.gift
                        : JudgeResult.goOn;
            } else {
                judgeResult = isTargetMet(passCondition, gameState)
                        ? JudgeResult.success
                        : JudgeResult.fail;
            }
        } else if (passCondition.getMoveLimitCount() > 0) {
            if (gameState.getLeftMoveCount() > 0) {
                judgeResult = isTargetMet(passCondition, gameState)
                        ? JudgeResult.reward
                        : JudgeResult.goOn;
            } else {
                judgeResult = isTargetMet(passCondition, gameState)
                        ? JudgeResult.success
                        : JudgeResult.fail;
            }
        }

        return judgeResult;
    }

    private static boolean hasCollectedTargets(Map<String, Integer> levelCollectMap, Map<String, Integer> curCollectMap) {
        boolean result = true;
        for (String key : levelCollectMap.keySet()) {
            Integer levelCollect = levelCollectMap.get(key);
            Integer curCollect = curCollectMap.get(key);
            // A target element missing from the current map counts as not collected.
            if (curCollect == null || curCollect < levelCollect) {
                result = false;
                break;
            }
        }
        return result;
    }

    private static boolean isTargetMet(PassCondition passCondition, CurrState gameState) {
        // Each target is skipped when it is not positive or, for the collect map, null, so a
        // condition with no targets is always met.
        return (passCondition.getTargetScore() <= 0 || gameState.getCurrScore() >= passCondition.getTargetScore()) &&
                (passCondition.getFreeBindingCount() <= 0 || gameState.getHasFreeBindingCount() >= passCondition.getFreeBindingCount()) &&
                (passCondition.getFreeVineCount() <= 0 || gameState.getHasFreeVineCount() >= passCondition.getFreeVineCount()) &&
                (passCondition.getCollectElementMap() == null || hasCollectedTargets(passCondition.getCollectElementMap(), gameState.getCollectElementMap()));
    }
}
