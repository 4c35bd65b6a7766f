/*
 * Process-wide holder created before any activity. onCreate records itself as the static instance,
 * caches screen height and density, then initialises Fresco, Universal Image Loader and the HTTP
 * client in that order. Token and user are plain instance fields read and written through this
 * singleton.
 */
package raldalor.zsmedia.com.raldalor.application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import raldalor.zsmedia.com.raldalor.beans.User;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;

/**
 * 全局 Application：保存登录的 token 和用户，启动时初始化图片库和网络客户端。
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    // 屏幕高度（px）和屏幕密度
    public static int mHeight;
    public static float mDensity;

    private String token;
    // setUser 和 getUser_2 共用这一个字段
    private User user;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Height in pixels from the display metrics, captured once here at start.
        mHeight = metrics.heightPixels;
        mDensity = metrics.density;

        // Fresco（SimpleDraweeView），用 Java 内存块和 Java 转码，不依赖 native 库
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        // Universal Image Loader（LoadingActivity 等）
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // loopj 客户端的 cookie
        HttpUtil.initClient(this);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Held only in memory on this object, so it does not outlive the process.
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns whatever setUser stored last; null before any call.
     */
    public User getUser_2() {
        return user;
    }
}
