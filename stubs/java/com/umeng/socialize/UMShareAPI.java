/*
 * Stand-in for the UMeng social sign-in SDK (com.umeng.socialize), which can't be had here.
 * Only what LoginActivity uses.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sign-in entry point. Instead of asking a platform, it reads the accounts from the settings file
 * stubs/third_party.json (directory from the system property "stubs.dir", default "stubs"):
 * a platform's entry there is handed to onComplete as its user data; without one the sign-in is
 * cancelled. The answer is always posted to the main looper.
 */
public class UMShareAPI {

    private static final String TAG = "UMShareAPI";

    private UMShareAPI() {
    }

    /**
     * The stand-in holds no state, so each call may hand out a new instance.
     */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 没有真正的授权页面，不需要处理
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> account = platform == null ? null : readAccount(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    listener.onComplete(platform, 0, account);
                } else {
                    listener.onCancel(platform, 0);
                }
            }
        });
    }

    // 平台在设置文件中的条目；没有（文件缺失、条目缺失或为 null）时返回 null
    private static Map<String, String> readAccount(SHARE_MEDIA platform) {
        File file = new File(System.getProperty("stubs.dir", "stubs"), "third_party.json");
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject settings = new JSONObject(readText(file));
            JSONObject entry = settings.optJSONObject(platform.name());
            if (entry == null) {
                return null;
            }
            Map<String, String> data = new HashMap<String, String>();
            Iterator<String> keys = entry.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, entry.isNull(key) ? null : String.valueOf(entry.get(key)));
            }
            return data;
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + file + ": " + e);
            return null;
        }
    }

    private static String readText(File file) throws java.io.IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
