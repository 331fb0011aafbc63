package com.lorrolix.common.socialize;

/**
 * A level result as the local store keeps it.
 */
public interface LevelRecord extends LevelDataInfo {
}
