/*
 * Declares one connectivity query, answered at once as a boolean.
 */
package com.lorrolix.common.listener;

/**
 * Tells whether the device is online.
 */
public interface NetworkService {
	boolean isNetworkAvailable();
}
