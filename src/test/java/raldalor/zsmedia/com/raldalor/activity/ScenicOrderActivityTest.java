/*
 * Books tickets through ScenicOrderActivity for ticket 10101 of scenic 101 as a logged-in user,
 * then follows the order to the payment screen and into the server's stored order list. The screen
 * fills the title, ticket, contact fields and a date Spinner from replies. The count buttons
 * change the quantity and the total, and the submit button creates the order before starting
 * PayAliActivity. The stored order is then fetched over plain HTTP with the login token, and its
 * order number and amount are matched.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.alipay.PayAliActivity;

@RunWith(RobolectricTestRunner.class)
public class ScenicOrderActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void booksTicketsAtTheExactPriceAndOpensPayment() throws Exception {
        // The token is kept for the order list request at the end.
        String token = Backend.login("13800000000", "123456").getString("token");
        // the extras the detail screen sends for scenic 101's ticket 10101 (sell price 58.9)
        ScenicOrderActivity order = Robolectric.buildActivity(ScenicOrderActivity.class,
                new Intent().putExtra("productId", "10101").putExtra("pid", "101")).setup().get();
        Spinner dates = (Spinner) order.findViewById(R.id.scenic_order_sp);
        // Both the price and the date adapter come from replies, so both must be present before
        // any field is read.
        Backend.await(() -> "58.9".equals(text(order, R.id.scenic_order_price)) && dates.getAdapter() != null);
        assertEquals("故宫博物院", text(order, R.id.Scenic_order_title));
        assertEquals("成人票", text(order, R.id.Scenic_order_ticket));
        // The contact name and phone are filled from the logged-in account.
        assertEquals("王小明", text(order, R.id.Scenic_order_edName));
        assertEquals("13800000000", text(order, R.id.Scenic_order_edTel));
        assertEquals(4, dates.getAdapter().getCount());
        assertEquals("2026-12-20", dates.getSelectedItem());

        // "-" stops at one ticket; three tickets cost 3 x 58.9
        order.findViewById(R.id.Scenic_order_del).performClick();
        assertEquals("1", text(order, R.id.Scenic_order_cut));
        assertEquals("58.9", text(order, R.id.scenic_order_allprice));
        order.findViewById(R.id.Scenic_order_add).performClick();
        order.findViewById(R.id.Scenic_order_add).performClick();
        assertEquals("3", text(order, R.id.Scenic_order_cut));
        // Two plus taps give 3 tickets, and 3 × 58.9 = 176.7, shown with one decimal.
        assertEquals("176.7", text(order, R.id.scenic_order_allprice));

        order.findViewById(R.id.Scenic_order_btn).performClick();
        Intent[] pay = new Intent[1];
        // Payment starts only after the order request is answered, so the wait stores the started
        // intent and tests it in one step.
        Backend.await(() -> (pay[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(PayAliActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("成人票", pay[0].getStringExtra("miaoshu"));
        assertEquals("176.7", pay[0].getStringExtra("price"));

        // The newest order is at index 0 of the first page of the list.
        JSONObject stored = JSONObject.parseObject(get("http://www.railapp.example/zggtslapp/orders.ashx?action=list&type=&page=1&token=" + token))
                .getJSONObject("result").getJSONArray("list").getJSONObject(0);
        // The title extra sent to payment is the order number the server stored.
        assertEquals(pay[0].getStringExtra("title"), stored.getString("orderNo"));
        // The server stores the same amount with two decimals, as 176.70.
        assertEquals("176.70", stored.getString("orderAmount"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body would make next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
