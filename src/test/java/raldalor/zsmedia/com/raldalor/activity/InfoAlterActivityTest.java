/*
 * Changes the nickname, sex and address, each time opening InfoAlterActivity from VipInfoActivity
 * as a user would, then submitting and waiting for it to finish. The stored values are then
 * checked twice: once through a fresh login reply, and once on MainActivity's fourth bottom tab.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class InfoAlterActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Clicks the row in a fresh VipInfoActivity, checks that the intent targets InfoAlterActivity
     * with the expected "id" extra, then builds InfoAlterActivity from that same intent so it gets
     * the extras VipInfoActivity set.
     */
    private static InfoAlterActivity open(int row, String id) {
        VipInfoActivity vip = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        vip.findViewById(row).performClick();
        Intent intent = shadowOf(vip).getNextStartedActivity();
        assertEquals(InfoAlterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        return Robolectric.buildActivity(InfoAlterActivity.class, intent).setup().get();
    }

    /**
     * Submission counts as done when the activity starts finishing; the toast is read only after
     * that.
     */
    private static void submitted(InfoAlterActivity alter, int go) {
        alter.findViewById(go).performClick();
        Backend.await(alter::isFinishing);
        assertEquals("修改成功.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nickSexAndAddressReachServerAndMyTab() {
        // Backend.newUser returns the phone number that the later login uses.
        String phone = Backend.newUser("pw1234");

        InfoAlterActivity nick = open(R.id.info_xm, "1");
        ((EditText) nick.findViewById(R.id.info_username)).setText("新昵称");
        submitted(nick, R.id.info_xm_go);

        // 组里的第三个按钮
        InfoAlterActivity sex = open(R.id.info_xb, "2");
        RadioGroup group = (RadioGroup) sex.findViewById(R.id.info_xb_rg);
        // Index 2 of the RadioGroup's children is clicked; the server value it must give is
        // checked after login.
        group.getChildAt(2).performClick();
        submitted(sex, R.id.info_xb_go);

        InfoAlterActivity address = open(R.id.info_dz, "3");
        ((EditText) address.findViewById(R.id.info_dz_edt)).setText("杭州西湖");
        submitted(address, R.id.info_dz_go);

        // A new login reads back what the server stored, so the check does not depend on any value
        // cached in the app.
        JSONObject info = Backend.login(phone, "pw1234").getJSONObject("info");
        assertEquals("新昵称", info.getString("nick_name"));
        assertEquals("\u5973", info.getString("sex"));
        assertEquals("杭州西湖", info.getString("address"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottom_indicator)).getChildAt(3).performClick();
        // Clicking the fourth indicator switches tabs, and idling the main looper lets the tab's
        // view show the name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新昵称", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
    }
}
