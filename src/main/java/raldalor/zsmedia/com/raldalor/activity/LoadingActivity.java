/*
 * Splash screen that decides where the app starts. onCreate shows the loading image and reads the
 * saved userName and password from the private "autoLogin" preferences. If either is missing,
 * skipActivity waits two seconds on a background thread and then opens NavigationActivity.
 * Otherwise it calls UserService.UserLogin, and OnRequestComplete stores the token and User in
 * MyApplication on status "1" before opening MainActivity. Every path navigates through the shared
 * intent field, whose target class is set in onCreate and may be replaced along the way.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.User;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.GetImgeLoadOption;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

 public class LoadingActivity extends Activity implements OnRequestCompleteListener {
    /**
     * A single intent shared by all paths. onCreate points it at MainActivity, and skipActivity
     * may switch it to NavigationActivity; whichever class was set last is the one started.
     */
    private Intent intent = new Intent();
    private String userName;
    private String password;
    private String token;
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        imageView=(ImageView)findViewById(R.id.loading_img);
        ImageLoader.getInstance().displayImage("drawable://2130903104",imageView, GetImgeLoadOption.getLoadingOptions());
        SharedPreferences preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
        // The null defaults mean that a missing preference key is treated as "no saved login".
        userName = preferences.getString("userName", null);
        password = preferences.getString("password", null);
        Log.e("token",userName+token+"--");
        ((MyApplication) getApplication()).setToken(token);
        intent.setClass(LoadingActivity.this,MainActivity.class);
        skipActivity();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    //跳过闪屏页，自动登陆
    private void skipActivity() {
        // Both the user name and the password must be present to attempt auto-login; if either is
        // null, the user goes to the navigation screen.
        if (userName == null || password == null) {            //没有保存的登录信息
            intent.setClass(LoadingActivity.this, NavigationActivity.class);
            //延时跳转
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sleeps 2000 ms so the splash stays visible, then starts the next screen
                        // and finishes this one from the worker thread. If the sleep is
                        // interrupted, neither call is made.
                        Thread.sleep(2000);
                        Log.e("thread","\u8fd9\u8fb9\u6267\u884c\u4e86\u51e0\u6b21");
                        startActivity(intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else {
            //有保存的登录信息，自动登录
            new UserService().UserLogin(userName, password, this);
        }
    }
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // Timeout and server error both keep MainActivity as the destination, so the app opens
        // without storing a token or User.
        if (HttpUtil.TIMEOUT.equals(object[0])) {
            //网络状态异常
            intent.setClass(LoadingActivity.this, MainActivity.class);
        } else if (HttpUtil.ERROR.equals(object[0])) {
            //服务器出错
            intent.setClass(LoadingActivity.this, MainActivity.class);
        } else {
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject((String) object[0]);
            try {
                // On status "1", the token is stored first; then the "info" member is mapped onto
                // User with Gson through a TypeToken. Any exception here is printed and navigation
                // still goes ahead.
                if (obj.getString("status").equals("1")) {
                    MyApplication.getInstance().setToken(obj.getString("token"));
                    Gson g = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    User user = g.fromJson(obj.getString("info"), type);
                    MyApplication.getInstance().setUser(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every branch above and starts the intent at once, without the two-second
        // delay used when no credentials are saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
