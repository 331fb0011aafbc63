/*
 * Plain constants with no fields or methods; every meaning lives in the code that returns and
 * reads them.
 */
package com.elnevex.match3.core.enums;

/**
 * 关卡判定结果. gift: target met while time remains; reward: target met while moves remain.
 */
public enum JudgeResult {
	goOn, success, fail, reward, gift
}
