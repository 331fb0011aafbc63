/*
 * Static slots that the start class fills and the rest of the code reads: one per service, plus
 * the platform and the backend config.
 */
package com.lorrolix.common;

import com.lorrolix.common.entity.BmobParams;
import com.lorrolix.common.listener.AdService;
import com.lorrolix.common.listener.BillingService;
import com.lorrolix.common.listener.ChatService;
import com.lorrolix.common.listener.ImageService;
import com.lorrolix.common.listener.InstallChecker;
import com.lorrolix.common.listener.NetworkService;
import com.lorrolix.common.listener.ShareService;
import com.lorrolix.common.listener.StatsListener;

/**
 * The platform services, handed in by the start class. A field left null means the service is absent.
 */
public class LorroLix {
	public enum Platform {
		android, ios, desktop
	}

	/**
	 * Tells the shared code which launcher ran.
	 */
	public static Platform platform;
	public static AdService adService;
	public static StatsListener analyticsService;
	/**
	 * Neither launcher sets networkService or installChecker, so both stay null.
	 */
	public static NetworkService networkService;
	public static ImageService imageService;
	public static ShareService shareService;
	public static ChatService chatService;
	public static BillingService billingService;
	public static InstallChecker installChecker;
	/**
	 * The desktop launcher sets this only when it starts the backend.
	 */
	public static BmobParams config;
}
