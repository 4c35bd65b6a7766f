/*
 * Drives the first registration screen against the backend. A new screen is built for each test,
 * and helpers fill the four fields, request a code, and press next while waiting for a given
 * toast. Tests cover a full registration using the code from ClubConstants, cross-checked against
 * the log file named by the "stub.log" property. They also cover each field check in turn, and
 * that a code counts only for the number it was sent to.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;

@RunWith(RobolectricTestRunner.class)
public class Register1ActivityTest {
    /**
     * Rebuilt by open() before each test, so every test starts with empty fields and no started
     * activity.
     */
    private Register1Activity register;

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Before
    public void open() {
        register = Robolectric.buildActivity(Register1Activity.class).setup().get();
    }

    private void fill(String phone, String code, String password, String repassword) {
        ((EditText) register.findViewById(R.id.register_phone_edt)).setText(phone);
        ((EditText) register.findViewById(R.id.register_authcode_edt)).setText(code);
        ((EditText) register.findViewById(R.id.register_password_edt)).setText(password);
        ((EditText) register.findViewById(R.id.register_repassword_edt)).setText(repassword);
    }

    private void sendCode(String phone) {
        ((EditText) register.findViewById(R.id.register_phone_edt)).setText(phone);
        register.findViewById(R.id.register_getauth_txv).performClick();
        // Waiting for the success toast means ClubConstants.randomCode now holds the code that was
        // just requested.
        Backend.await(() -> "验证码已成功发送至您的手机".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks next and waits until the latest toast equals expectedToast. Each check is therefore
     * known by its toast alone.
     */
    private static void next(Register1Activity register, String expectedToast) {
        register.findViewById(R.id.register1_next_txv).performClick();
        Backend.await(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersWithTheTextedCodeAndOpensLogin() throws Exception {
        // A random 11-digit number beginning with 139, with the rest zero-padded to eight digits,
        // so repeated runs are unlikely to reuse an account.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        sendCode(phone);
        String code = ClubConstants.randomCode;
        // The file named by the "stub.log" system property must record this phone together with
        // this code. That proves the code was requested for this number.
        String log = new String(Files.readAllBytes(new File(System.getProperty("stub.log")).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log, log.contains("SMS mobile=" + phone + " code=" + code));

        fill(phone, code, "pw1234", "pw1234");
        next(register, "注册成功");
        Intent started = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(register.isFinishing());
        // Logging in with the new password must return status 1, whereas an unregistered number
        // gets 0 in the last test.
        assertEquals(1, Backend.login(phone, "pw1234").getIntValue("status"));
    }

    @Test
    public void fieldChecks() {
        // With the phone field empty, the code button fails its check right away.
        register.findViewById(R.id.register_getauth_txv).performClick();
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());

        // Each fill breaks only one field, so each toast identifies one check. A password of a
        // single space counts as empty, and a number beginning with 129 is rejected.
        fill("", "1234", "pw1234", "pw1234");
        next(register, "手机号码不能为空");
        fill("13912345678", "", "pw1234", "pw1234");
        next(register, "验证码不能为空");
        fill("13912345678", "1234", " ", "pw1234");
        next(register, "密码不能为空");
        fill("13912345678", "1234", "pw1234", "pw12345");
        next(register, "两次密码不一致");
        fill("12912345678", "1234", "pw1234", "pw1234");
        next(register, "请输入正确的手机号");

        sendCode("13800000000");
        // The "x" prefix makes the code wrong while the number is right. The correct code then
        // reaches the server, which reports that the member already exists.
        fill("13800000000", "x" + ClubConstants.randomCode, "pw1234", "pw1234");
        next(register, "验证码输入有误");
        fill("13800000000", ClubConstants.randomCode, "pw1234", "pw1234");
        next(register, "注册失败,该会员名已经存在!");
        // No failure may finish the screen or start another activity.
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    // 验证码只对收到它的号码有效：发码后改填别的号码不能注册
    @Test
    public void codeCountsOnlyForTheNumberItWasSentTo() {
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        sendCode("13800000000");
        fill(phone, ClubConstants.randomCode, "pw1234", "pw1234");
        next(register, "验证码输入有误");
        // Status 0 means the wrong code created no account for this number.
        assertEquals(0, Backend.login(phone, "pw1234").getIntValue("status"));
    }
}
