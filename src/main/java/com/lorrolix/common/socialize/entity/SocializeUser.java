package com.lorrolix.common.socialize.entity;

import com.lorrolix.common.socialize.UserInfo;

/**
 * The backend's user row.
 */
public class SocializeUser extends UserInfo {
}
