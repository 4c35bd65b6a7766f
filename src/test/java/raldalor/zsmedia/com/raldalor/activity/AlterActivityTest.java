/*
 * Tests the change-password screen against the local server, with a newly registered user for each
 * test. submit fills the old password and both new-password fields with the same value and taps
 * the submit view. The tests then check the progress dialog, the toasts and whether the screen
 * closes, and log in directly to see which password the server now accepts. A login status of 1
 * means accepted and 0 refused, as the assertions use them.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class AlterActivityTest {
    private String phone;

    @BeforeClass
    public static void server() {
        // Started once per class; the network-failure test stops it and starts it again.
        Backend.start();
    }

    // 每个测试用新注册的用户（改密码不影响种子用户）
    @Before
    public void freshUser() {
        phone = Backend.newUser("old123");
    }

    /**
     * The alter_username field takes the old password here.
     */
    private AlterActivity submit(String oldPass, String newPass) {
        AlterActivity alter = Robolectric.buildActivity(AlterActivity.class).setup().get();
        ((EditText) alter.findViewById(R.id.alter_username)).setText(oldPass);
        ((EditText) alter.findViewById(R.id.alter_passwd)).setText(newPass);
        ((EditText) alter.findViewById(R.id.alter_passwd2)).setText(newPass);
        alter.findViewById(R.id.alter_to_reg_tv).performClick();
        return alter;
    }

    @Test
    public void changesPassword() {
        AlterActivity alter = submit("old123", "new456");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在修改密码，请稍后···", shadowOf(dialog).getMessage().toString());
        Backend.await(alter::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The old password being refused and the new one accepted shows the change reached the
        // server, not only the screen.
        assertEquals(0, Backend.login(phone, "old123").getIntValue("status"));
        assertEquals(1, Backend.login(phone, "new456").getIntValue("status"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        AlterActivity alter = submit("nope99", "new456");
        Backend.await(() -> "对不起，您输入的旧密码不正确！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alter.isFinishing());
        // After the refusal the old password still logs in, so nothing changed on the server.
        assertEquals(1, Backend.login(phone, "old123").getIntValue("status"));
    }

    // 网络失败：关掉进度框并提示
    @Test
    public void failedRequestClosesTheDialogAndSaysSo() {
        // With the server down every request fails; finally restarts it so the tests that follow
        // find it listening.
        Backend.stop();
        try {
            AlterActivity alter = submit("old123", "new456");
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
            assertFalse(alter.isFinishing());
        } finally {
            Backend.start();
        }
    }
}
