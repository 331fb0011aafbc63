/*
 * Declares a single yes-or-no check keyed by package name.
 */
package com.lorrolix.common.listener;

/**
 * Tells whether an app is installed.
 */
public interface InstallChecker {
	boolean isInstalled(String packageName);
}
