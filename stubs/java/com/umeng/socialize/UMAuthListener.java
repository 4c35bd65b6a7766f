/*
 * Stand-in for the UMeng social sign-in SDK (com.umeng.socialize), which can't be had here.
 * Only what LoginActivity uses.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of a sign-in request, delivered on the main thread.
 */
public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
