package com.lorrolix.socialize;

/**
 * Values about this device that the start class hands in.
 */
public class DeviceConstants {
	/** The push service's token of this device; null where there is none. */
	public static String deviceToken;
}
