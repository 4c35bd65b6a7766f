/*
 * Logs in once through LoginActivity so the login is saved, then clears the in-memory user and
 * token. It then checks that LoadingActivity logs in again from the saved data and goes on to
 * MainActivity.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.application.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    // 登录界面保存的登录信息，下次启动时自动登录并直接进入主界面
    @Test
    public void savedLoginLogsInAgainAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_passwd)).setText("123456");
        login.findViewById(R.id.user_login_btn).performClick();
        // The login has completed once LoginActivity starts finishing.
        Backend.await(login::isFinishing);
        // Clearing the user and token leaves only the saved login to explain the new user and
        // token asserted below.
        MyApplication.getInstance().setUser(null);
        MyApplication.getInstance().setToken(null);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent, since getNextStartedActivity
        // removes it from the queue once read.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The nickname and token come back only through LoadingActivity's own login.
        assertEquals("旅行者小明", MyApplication.getInstance().getUser_2().getNick_name());
        assertNotNull(MyApplication.getInstance().getToken());
    }
}
