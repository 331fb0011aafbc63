package com.lorrolix.common.loader.data;

/** What UILoader hands the AssetManager once a UI file's templates are registered. */
public class UIData {
}
