/*
 * Opens SpecialtyDetailActivity for product 401 and checks the shown prices, dates and texts,
 * including the struck-through original price. It also checks the intents started by the photo,
 * information, phone and buy entries. Shared helpers read a TextView's text, click a view and
 * return the intent it started, and compare an intent's target class and productId extra. A second
 * test stops the server and shows that the buy entry still orders product 401.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;

@RunWith(RobolectricTestRunner.class)
public class SpecialtyDetailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the Intent it started. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing. getNextStartedActivity also consumes the
        // intent, so each tap is checked against its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, String productId, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(productId, intent.getStringExtra("productId"));
    }

    @Test
    public void showsTheSpecialtyAndItsEntries() {
        Intent start = new Intent().putExtra("scenicId", "401");
        SpecialtyDetailActivity activity = Robolectric.buildActivity(SpecialtyDetailActivity.class, start).setup().get();
        // The title text marks the detail reply as applied.
        Backend.await(() -> text(activity, R.id.scenic_detail_title).equals("北京烤鸭礼盒"));
        assertEquals("携票价格：￥138元", text(activity, R.id.scenic_detail_price));
        assertEquals("原价：￥168元", text(activity, R.id.scenic_detail_yuanprice));
        TextView original = (TextView) activity.findViewById(R.id.scenic_detail_yuanprice);
        // Tests only the strike-through bit of the paint flags; other flags may be set too.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("折扣价：￥148元", text(activity, R.id.scenic_detail_zhekouprice));
        assertEquals("上架时间：2026-11-02", text(activity, R.id.scenic_detail_address_tv));
        assertEquals("电话:010-67011379", text(activity, R.id.scenic_detail_tel));
        assertEquals("下单后两日内发货，真空包装。", text(activity, R.id.scenic_detail_shopping_intro_tv));
        assertEquals("果木挂炉烤制，附荷叶饼与甜面酱。", text(activity, R.id.scenic_detail_jianjie_tv));

        assertOpens(PhotoActivity.class, "401", tap(activity, R.id.liner_photo_list));
        assertOpens(ProductInformatioin.class, "401", tap(activity, R.id.information_linear));
        Intent call = tap(activity, R.id.scenic_detail_tel);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-67011379", call.getDataString());
        // The buy entry targets ScenicOrderActivity with productId 401.
        assertOpens(ScenicOrderActivity.class, "401", tap(activity, R.id.scenic_detail_buy));
    }

    // 详情没到也能点购买，下单页拿到打开时的商品号
    @Test
    public void buyWithoutTheDetailOrdersThisProduct() {
        Backend.stop();
        try {
            SpecialtyDetailActivity activity = Robolectric.buildActivity(SpecialtyDetailActivity.class,
                    new Intent().putExtra("scenicId", "401")).setup().get();
            // The failure toast shows that the detail request has failed before the buy tap.
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
            // The order screen still receives 401, the id the activity was started with.
            assertOpens(ScenicOrderActivity.class, "401", tap(activity, R.id.scenic_detail_buy));
        } finally {
            Backend.start();
        }
    }
}
