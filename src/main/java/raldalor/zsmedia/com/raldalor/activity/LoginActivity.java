/*
 * Signs a user in either with a typed username and password or through the WEIXIN, SINA or QQ
 * OAuth platforms. For a password login, onClick checks the fields and calls UserService.UserLogin
 * with this activity as the listener. OnRequestComplete then parses the JSON reply; on status "1"
 * it caches the token and User in MyApplication, saves the credentials and token to the
 * "autoLogin" preferences, and closes the screen. For a third-party login, onClick records the
 * platform and starts doOauthVerify, and onActivityResult asks the SDK for that platform's
 * profile. umAuthListener turns the profile into an id, nickname and avatar and passes them to
 * UserThirdRegister.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.User;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.EditTextClear;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener, Handler.Callback, OnRequestCompleteListener {
    private EditText userNameEt;
    private EditText passEt;
    private ImageView login_back_img;
    private static final int REQUEST_CODE_BIND = 6;
    private String Open_Type = "";
    private String Open_Id = "";

    private static Boolean WEIBO = false;

    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;


    private Tencent mTencent;
    private UMShareAPI mShareAPI = null;
    private String APP_ID = "YOUR_QQ_APP_ID";
    private String Scope = "get_user_info";
    /**
     * Profile values that umAuthListener fills before calling UserThirdRegister; each
     * authorization overwrites them.
     */
    private String uId;
    private String nickName;
    private String Icon;
    private UMShareAPI umShareAPI;
    /**
     * Set by the last third-party button click and null until one is pressed; onActivityResult
     * reads it to fetch that platform's profile.
     */
    private SHARE_MEDIA platform = null;
    /**
     * Trimmed credentials captured when the login button passes validation; OnRequestComplete
     * writes them to the autoLogin preferences after a successful reply.
     */
    private String userName;
    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before init so the click handlers and onActivityResult always have an SDK
        // instance to call.
        mShareAPI = UMShareAPI.get(this);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // init looks up views in the inflated layout, so it has to run after setContentView.
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化控件
     */
    private void init() {
        TextView toregister = (TextView) findViewById(R.id.login_to_reg_tv);
        TextView forgetPass = (TextView) findViewById(R.id.forget_pass_text);
        TextView qqImg = (TextView) findViewById(R.id.login_qq_img);
        TextView wxImg = (TextView) findViewById(R.id.login_wx_img);
        TextView wbImg = (TextView) findViewById(R.id.login_wb_img);
        ImageView tbImg = (ImageView) findViewById(R.id.login_tb_img);
        Button loginBtn = (Button) findViewById(R.id.user_login_btn);
        login_back_img = (ImageView) findViewById(R.id.login_back_img);
        login_back_img.setOnClickListener(this);
        userNameEt = (EditText) findViewById(R.id.login_username);
        passEt = (EditText) findViewById(R.id.login_passwd);

        //添加清除文本话框的图标
        EditTextClear.setEditTextClear(this, R.id.login_username, R.id.iv_clear_username);
        EditTextClear.setEditTextClear(this, R.id.login_passwd, R.id.iv_clear_pass);

        // Every button except forgetPass is routed to the single onClick switch below.
        loginBtn.setOnClickListener(this);
        toregister.setOnClickListener(this);
        qqImg.setOnClickListener(this);
        wxImg.setOnClickListener(this);
        wbImg.setOnClickListener(this);
        tbImg.setOnClickListener(this);
        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Tag", "点击了忘记密码");
            }
        });

    }

    /**
     * Used by both doOauthVerify and getPlatformInfo, so both calls report here. onComplete maps
     * each platform's own key names onto uId, nickName and Icon, then registers through
     * UserService with this activity as the listener. The reply therefore arrives in
     * OnRequestComplete. Null data, or a platform other than the three handled, leads to no
     * request.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 只记录返回的字段名，不记录 access_token 等内容
            Log.e("UID", (data == null ? "null" : data.keySet().toString()) + "----data");
            if (data != null) {
                // WEIXIN data is used only for its access_token and openid; the profile itself is
                // fetched from the userinfo endpoint.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    String accessToken = data.get("access_token");
                    String openId = data.get("openid");

                    // Both values are concatenated into the query string as they are, without URL
                    // encoding.
                    String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                    // A new Volley queue is created for every WEIXIN authorization.
                    RequestQueue mQueue = Volley.newRequestQueue(LoginActivity.this);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            //处理响应成功的情况
                            //在此处拿到jsonObject的数据就OK了
                            try {
                                // Volley delivers onResponse on the main thread. If any of the
                                // three keys is missing, getString throws JSONException, which is
                                // caught, so no registration is made.
                                uId = jsonObject.getString("openid");
                                nickName = jsonObject.getString("nickname");
                                Icon = jsonObject.getString("headimgurl");
                                UserService userService = new UserService();
                                userService.UserThirdRegister(uId, nickName, Icon, LoginActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
                    mQueue.add(jsonObjectRequest);
                } else if (platform == SHARE_MEDIA.SINA) {
                    // SINA reports its values under uid, userName and USER_ICON.
                    uId = data.get("uid");
                    nickName = data.get("userName");
                    Icon = data.get("USER_ICON");
                    Log.e("UID", "这里是新浪第三方----" + uId + "----" + nickName + "----" + Icon);
                    UserService userService = new UserService();
                    userService.UserThirdRegister(uId, nickName, Icon, LoginActivity.this);

                } else if (platform == SHARE_MEDIA.QQ) {

                    // QQ reports its values under openid, screen_name and profile_image_url.
                    uId = data.get("openid");
                    nickName = data.get("screen_name");
                    Icon = data.get("profile_image_url");
                    Log.e("UID", "这里是QQ第三方----" + uId + "----" + nickName + "----" + Icon);
                    UserService userService = new UserService();
                    userService.UserThirdRegister(uId, nickName, Icon, LoginActivity.this);
                }

            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the SDK finish the OAuth flow and call umAuthListener. This
        // runs for every request code, and the profile request that follows uses whatever platform
        // was last clicked.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener);
        Log.e("UID", platform + "---------");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back_img://返回按钮
                finish();
                break;
            case R.id.login_to_reg_tv://跳转到注册
                Intent intent = new Intent(LoginActivity.this, Register1Activity.class);
                startActivity(intent);
                break;
            case R.id.user_login_btn://登录事件
                DnwToast toast = new DnwToast(this);
                // A value that is empty after trimming shows a toast and sends no request.
                if (userNameEt.getText().toString().trim() == null || userNameEt.getText().toString().trim().equals("")) {
                    toast.createToasts("请输入用户名", getLayoutInflater());
                } else if (passEt.getText().toString().trim() == null || passEt.getText().toString().trim().equals("")) {
                    toast.createToasts("请输入密码", getLayoutInflater());
                } else {
                    // Kept so that OnRequestComplete can save them if the login succeeds.
                    userName = userNameEt.getText().toString().trim();
                    password = passEt.getText().toString().trim();
                    UserService userService = new UserService();
                    // Passing this as the listener makes the reply come back through
                    // OnRequestComplete.
                    userService.UserLogin(userNameEt.getText().toString().trim(), passEt.getText().toString().trim(), this);
                }
                break;
            case R.id.login_qq_img:
                // The platform is set before starting OAuth so that onActivityResult can request
                // the profile for the same platform.
                platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
                break;
            case R.id.login_wx_img:
                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
                break;
            case R.id.login_wb_img:
                platform = SHARE_MEDIA.SINA;
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
                break;
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message unconsumed.
        return false;
    }

    /**
     * 登陆回调
     *
     * @param id  请求type
     * @param obj 请求返回数据
     */
    @Override
    public void OnRequestComplete(RequestID id, Object... obj) {
        // Handles replies from both UserLogin and UserThirdRegister, since both receive this
        // activity and id is never checked. Both replies follow the same parsing path.
        DnwToast toast = new DnwToast(this);
        // obj must hold at least one element; its first element is compared against the
        // HttpUtil.ERROR and TIMEOUT values.
        if (obj[0].equals(HttpUtil.ERROR) || obj[0].equals(HttpUtil.TIMEOUT)) {
            Toast.makeText(this, "网络连接有问题", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("UID", "这边是返回的数据" + obj.toString());
            // All elements are concatenated only so their total length can be logged.
            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < obj.length; i++) {
                sBuffer.append(obj[i].toString());
            }
            // 返回内容含 token，只记录长度
            Log.e("UID", "返回数据长度：" + sBuffer.length());
            // obj[0] must be the response body as a String, and the cast and parse happen before
            // the try block.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject((String) obj[0]);

            try {
                //取数据错误和数据没取到都在此处判断
                if (jsonObject.getString("status").equals("1")) {
                    //缓存用户的token
                    MyApplication.getInstance().setToken(jsonObject.getString("token"));
                    Gson gson = new Gson();
                    // The TypeToken supplies the target type so Gson can build a User from the
                    // "info" string.
                    Type type = new TypeToken<User>() {
                    }.getType();
                    //定义GSON对象，直接将数据强转为对象
                    User user = gson.fromJson(jsonObject.getString("info"), type);
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                    //实现自动登录功能
                    SharedPreferences sharedPreferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("userName", userName);
                    editor.putString("password", password);
                    editor.putString("token", jsonObject.getString("token"));
                    // commit writes synchronously, so the values are on disk before finish runs.
                    editor.commit();
                    //缓存用户信息
                    MyApplication.getInstance().setUser(user);
                    //结束此Activity
                    finish();
                } else {
                    // Any status other than "1" shows this message.
                    toast.createToasts("帐号或密码错误.", getLayoutInflater());
                }
            } catch (Exception e) {
                // Parsing or field errors end here; the activity stays open and shows nothing.
                e.printStackTrace();
            }
        }
    }


}
