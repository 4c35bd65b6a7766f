/*
 * Opens the mall on MainActivity's third bottom tab and checks each of the four goods lists. Every
 * list must have three rows, and its first row must show the name, sell price and original price
 * from the server data. Finally, tapping the first ticket must open MainPagerActivity with the
 * merchant id.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.MainActivity;
import raldalor.zsmedia.com.raldalor.activity.MainPagerActivity;

@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void mallShowsTheFourGoodsListsAndATapOpensTheMerchant() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottom_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout discount = (LinearLayout) main.findViewById(R.id.mall_discount);
        // Only the discount list is waited on. The other three are asserted without waiting, so
        // they must be filled by the time it has three rows.
        Backend.await(() -> discount.getChildCount() == 3);

        // 每个列表的第一件：名称、售价、原价（seed 的 goods）
        int[] lists = {R.id.mall_rush_to_tempo, R.id.mall_tickets, R.id.mall_recommend, R.id.mall_discount};
        // The prices include the ￥ sign, so each view's formatted text is compared, for example
        // ￥299 sell price against ￥399 original for the first rush row.
        String[][] first = {{"千层底布鞋", "￥299", "￥399"}, {"啤酒博物馆参观券", "￥45", "￥60"},
                {"绸缎靠枕", "￥280", "￥320"}, {"指甲剪礼盒", "￥58", "￥88"}};
        for (int i = 0; i < lists.length; i++) {
            LinearLayout list = (LinearLayout) main.findViewById(lists[i]);
            assertEquals(3, list.getChildCount());
            View row = list.getChildAt(0);
            assertEquals(first[i][0], text(row, R.id.item_mall_goods_name));
            assertEquals(first[i][1], text(row, R.id.item_mall_goods_sell_price));
            assertEquals(first[i][2], text(row, R.id.item_mall_goods_price));
        }

        ((LinearLayout) main.findViewById(R.id.mall_tickets)).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainPagerActivity.class.getName(), intent.getComponent().getClassName());
        // The merchant id travels under "scenicId", the same key the detail screens use.
        assertEquals("554", intent.getStringExtra("scenicId"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
