/*
 * Stand-in for the UMeng social sign-in SDK (com.umeng.socialize), which can't be had here.
 * Only what WBShareActivity uses.
 */
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Base of the app's Weibo callback activity; it does nothing here.
 */
public class WBShareCallBackActivity extends Activity {
}
