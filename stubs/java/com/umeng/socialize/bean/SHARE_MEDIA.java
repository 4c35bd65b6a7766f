/*
 * Stand-in for the UMeng social sign-in SDK (com.umeng.socialize), which can't be had here.
 * Only what LoginActivity uses.
 */
package com.umeng.socialize.bean;

/**
 * Sign-in platforms.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
