/*
 * Tests LoginActivity against Backend: form login with field checks, wrong-password and network
 * failures, and the saved "autoLogin" preferences. It also covers QQ, Sina and WeChat sign-in,
 * where only a token is saved. Each case clicks a view and then polls with Backend.await for
 * MyApplication's user or for a toast. The user is the shared signal between the app and the test,
 * so sign-in helpers clear it first.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.User;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    private static LoginActivity typed(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(userName);
        ((EditText) login.findViewById(R.id.login_passwd)).setText(password);
        return login;
    }

    private static SharedPreferences saved(Context context) {
        // The preferences file where LoginActivity keeps userName, password and token.
        return context.getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
    }

    private static User user() {
        // Null until a login succeeds, which makes it the condition the tests wait on.
        return MyApplication.getInstance().getUser_2();
    }

    @Test
    public void loginStoresTokenUserAndSavedLogin() {
        LoginActivity login = typed("13800000000", "123456");
        login.findViewById(R.id.user_login_btn).performClick();
        Backend.await(() -> user() != null);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("旅行者小明", user().getNick_name());
        String token = MyApplication.getInstance().getToken();
        SharedPreferences prefs = saved(login);
        assertEquals("13800000000", prefs.getString("userName", null));
        assertEquals("123456", prefs.getString("password", null));
        // The saved token must equal the one held in MyApplication.
        assertEquals(token, prefs.getString("token", null));
        assertNotNull(token);
        assertTrue(login.isFinishing());
    }

    // 先发过一次 JSON 请求（asyncPost），登录的表单请求仍按表单发送
    @Test
    public void loginAfterJsonPostStillSendsForm() {
        String[] reply = new String[1];
        // A JSON POST is sent and completed first, so the form login that follows runs after it.
        HttpUtil.asyncPost("main.ashx?action=mainPage", "{}", response -> reply[0] = response, false);
        Backend.await(() -> reply[0] != null);
        typed("13800000000", "123456").findViewById(R.id.user_login_btn).performClick();
        Backend.await(() -> user() != null);
        assertEquals("13800000000", user().getUser_name());
    }

    @Test
    public void fieldChecksAndWrongPassword() {
        // An empty user name is rejected before any request, so the toast is there at once, with
        // no await.
        LoginActivity login = typed("", "123456");
        login.findViewById(R.id.user_login_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_passwd)).setText(" ");
        login.findViewById(R.id.user_login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_passwd)).setText("654321");
        login.findViewById(R.id.user_login_btn).performClick();
        // A wrong password gets a reply with no user: user() stays null and the activity stays
        // open.
        Backend.await(() -> "帐号或密码错误.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user());
        assertFalse(login.isFinishing());
    }

    @Test
    public void failedRequestShowsNetworkToast() {
        // The server is restarted in finally so later tests are unaffected when an assertion
        // fails.
        Backend.stop();
        try {
            LoginActivity login = typed("13800000000", "123456");
            login.findViewById(R.id.user_login_btn).performClick();
            Backend.await(() -> "网络连接有问题".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(user());
            assertFalse(login.isFinishing());
        } finally {
            Backend.start();
        }
    }

    // 点第三方入口登录：第三方登录没有用户名和密码，只存下 token
    private static void signIn(int entry) {
        // Clearing the user first makes the await wait for this sign-in, not an earlier one.
        MyApplication.getInstance().setUser(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(entry).performClick();
        Backend.await(() -> user() != null);
        // The token is saved for third-party sign-in, but userName is not.
        assertEquals(MyApplication.getInstance().getToken(), saved(login).getString("token", null));
        assertNull(saved(login).getString("userName", null));
        assertTrue(login.isFinishing());
    }

    // QQ 和新浪：登录 SDK 直接给出账号，再由 thirdPartyLogin 登录
    @Test
    public void qqAndSinaLogIn() {
        signIn(R.id.login_qq_img);
        // The user name is the platform prefix and account id that the SDK gave.
        assertEquals("tp_qq-openid-0001", user().getUser_name());
        assertEquals("QQ旅友", user().getNick_name());
        signIn(R.id.login_wb_img);
        assertEquals("tp_sina-uid-0001", user().getUser_name());
        assertEquals("微博旅友", user().getNick_name());
    }

    // 微信：先用 access_token/openid 经 Volley 取用户信息，再登录
    @Test
    public void weChatLogsInThroughUserInfo() {
        signIn(R.id.login_wx_img);
        assertEquals("tp_wx-openid-0001", user().getUser_name());
        assertEquals("微信旅友", user().getNick_name());
    }

    // 返回、注册、登录按钮不再发起上一次所选平台的登录
    @Test
    public void signInStartsOnlyFromPlatformEntries() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_img).performClick();
        Backend.await(() -> user() != null);

        // With the user cleared after one QQ sign-in, the other buttons are clicked. If any of
        // them started the QQ sign-in again, a user would reappear within the 1.5 s idle.
        MyApplication.getInstance().setUser(null);
        login.findViewById(R.id.login_to_reg_tv).performClick();
        login.findViewById(R.id.user_login_btn).performClick();
        login.findViewById(R.id.login_back_img).performClick();
        idleFor(1500);
        assertNull(user());
    }

    // 等一段时间，期间处理主线程消息（给不该来的回复留出时间）
    private static void idleFor(long millis) throws InterruptedException {
        // Idles the main looper every 20 ms until the time is up, so replies posted from network
        // threads run during the wait; a single sleep would leave them queued.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
