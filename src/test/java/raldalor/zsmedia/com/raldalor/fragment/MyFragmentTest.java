/*
 * Covers the "my" area on MainActivity's fourth bottom tab. After logging in through LoginActivity
 * and returning, it shows the user's name, balance, points and avatar, and its entries open their
 * screens. Logging out clears the view, the user and token held by MyApplication and the saved
 * auto-login preferences, and the server then rejects the old token. A logout with the server
 * stopped closes the progress dialog and leaves the user logged in. logIn fills the login form
 * with the seeded account, and defaultAvatar tells the placeholder image from a loaded one.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.AboutActivity;
import raldalor.zsmedia.com.raldalor.activity.AlterActivity;
import raldalor.zsmedia.com.raldalor.activity.LoginActivity;
import raldalor.zsmedia.com.raldalor.activity.MainActivity;
import raldalor.zsmedia.com.raldalor.activity.MyOrderListActivity;
import raldalor.zsmedia.com.raldalor.activity.VipInfoActivity;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Takes the controller rather than a built activity, so a caller can still drive the lifecycle
     * afterwards, as the first test does.
     */
    private static MainActivity myTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottom_indicator)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The intent is either the one MainActivity sent or null when no main screen exists yet. The
     * condition holds once the login screen has finished, which follows a successful reply.
     */
    private static void logIn(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_passwd)).setText("123456");
        login.findViewById(R.id.user_login_btn).performClick();
        Backend.await(login::isFinishing);
    }

    private static boolean defaultAvatar(ImageView img) {
        // True only while the image view still shows the drawable created from the placeholder
        // resource. A loaded avatar was not created from it, so the result is false.
        return shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.touxiang_03;
    }

    // 未登录时去登录，回到“我的”后显示昵称、余额、积分和头像；各入口打开对应界面
    @Test
    public void showsUserAfterLoginAndOpensEntries() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = myTab(controller);
        main.findViewById(R.id.go_application_btn).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        logIn(toLogin);
        // The full pause, stop, restart, start, resume cycle brings MainActivity back to the front
        // the way it would after returning from LoginActivity, now with a logged-in user.
        controller.pause().stop().restart().start().resume();

        // The seeded account's name, balance and points are expected as formatted strings, for
        // example "88.50" rather than 88.5.
        assertEquals("旅行者小明", text(main, R.id.my_name));
        assertEquals("88.50", text(main, R.id.my_yue));
        assertEquals("120", text(main, R.id.my_jifen));
        assertEquals(View.VISIBLE, main.findViewById(R.id.exit_application_btn).getVisibility());
        ImageView avatar = (ImageView) main.findViewById(R.id.my_img);
        // Picasso 分批交付结果（延迟 200ms 的消息），所以让模拟时钟前进
        Backend.await(() -> {
            // The clock moves forward inside the condition, so each check advances it again until
            // the drawable is a loaded one and not the placeholder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return avatar.getDrawable() != null && !defaultAvatar(avatar);
        });

        int[] entries = {R.id.to_my_wallet, R.id.to_my_order, R.id.to_my_transport, R.id.to_about_railway_club};
        Class<?>[] screens = {VipInfoActivity.class, MyOrderListActivity.class, AlterActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Entries and screens are matched by index, so the two arrays must stay in the same
            // order.
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // 注销：服务器上 token 失效，界面、用户和保存的登录信息都清空
    @Test
    public void logOutSignsOutAndClears() {
        logIn(null);
        // The token is kept before logout so it can be sent to the server afterwards.
        String token = MyApplication.getInstance().getToken();
        MainActivity main = myTab(Robolectric.buildActivity(MainActivity.class));
        assertEquals("旅行者小明", text(main, R.id.my_name));

        main.findViewById(R.id.exit_application_btn).performClick();
        Backend.await(() -> "用户已注销".equals(ShadowToast.getTextOfLatestToast()));
        // After logout the name is empty, balance and points read "0", the avatar is back to the
        // placeholder and the login button shows again.
        assertEquals("", text(main, R.id.my_name));
        assertEquals("0", text(main, R.id.my_yue));
        assertEquals("0", text(main, R.id.my_jifen));
        assertTrue(defaultAvatar((ImageView) main.findViewById(R.id.my_img)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.go_application_btn).getVisibility());
        assertNull(MyApplication.getInstance().getUser_2());
        assertNull(MyApplication.getInstance().getToken());
        // The whole auto-login file is checked, so any key left in it fails the test.
        assertTrue(main.getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getAll().isEmpty());

        Object[] reply = new Object[1];
        // Calls UserInfoAlter directly with the old token and captures the first reply object
        // through a one-element array. The expected status -1 is the server's answer for a token
        // that no longer counts.
        new UserService().UserInfoAlter("x", token, 1, (id, objects) -> reply[0] = objects[0]);
        Backend.await(() -> reply[0] != null);
        assertEquals(-1, JSONObject.parseObject((String) reply[0]).getIntValue("status"));
    }

    // 注销时网络不通：“正在注销”提示框关掉，仍是登录状态
    @Test
    public void logOutWithoutNetworkClosesTheDialog() {
        logIn(null);
        MainActivity main = myTab(Robolectric.buildActivity(MainActivity.class));
        Backend.stop();
        try {
            main.findViewById(R.id.exit_application_btn).performClick();
            // The dialog is taken right after the click, while the request is still pending. It
            // must be showing then and close after the failure, and the exit button still shown
            // means the user stays logged in.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            Backend.await(() -> !dialog.isShowing());
            assertEquals(View.VISIBLE, main.findViewById(R.id.exit_application_btn).getVisibility());
        } finally {
            // @BeforeClass does not run again, so the server is restarted here even if an
            // assertion failed.
            Backend.start();
        }
    }
}
