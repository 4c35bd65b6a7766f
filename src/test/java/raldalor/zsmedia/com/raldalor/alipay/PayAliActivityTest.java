/*
 * Gives PayAliActivity an order through intent extras and checks that subject, title and price
 * appear in its text views. It then presses pay twice: first with PayClient.answerPaid left false,
 * expecting "payment failed" in the result view and a toast, then with the flag set, expecting
 * "payment succeeded". No Backend is started, so the outcome depends only on that flag.
 */
package raldalor.zsmedia.com.raldalor.alipay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.standin.PayClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class PayAliActivityTest {

    private static String text(PayAliActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndTellsThePaymentDidNotGoThrough() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAliActivity.class)
                .putExtra("title", "202612200001").putExtra("miaoshu", "故宫博物院").putExtra("price", "117.80");
        PayAliActivity pay = Robolectric.buildActivity(PayAliActivity.class, intent).setup().get();
        assertEquals("202612200001", text(pay, R.id.product_subject));
        assertEquals("故宫博物院", text(pay, R.id.product_title));
        assertEquals("117.80", text(pay, R.id.product_price));

        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("支付失败", text(pay, R.id.pay_result));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // answerPaid is static and shared by every test in the JVM. The finally block puts it back
        // to false even when the assertion fails, so later tests do not start with a paid answer.
        PayClient.answerPaid = true;
        try {
            pay.findViewById(R.id.pay_btn).performClick();
            assertEquals("支付成功", text(pay, R.id.pay_result));
        } finally {
            PayClient.answerPaid = false;
        }
    }
}
