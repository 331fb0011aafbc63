/*
 * Three plain constants with no fields; how each one looks is decided where it is read.
 */
package com.elnevex.match3.core.enums;

/**
 * 关卡状态. unlock is drawn as locked.
 */
public enum LevelState {
	unlock, current, hasPass
}
