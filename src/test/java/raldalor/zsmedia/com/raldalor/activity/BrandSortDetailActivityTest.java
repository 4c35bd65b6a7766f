/*
 * Tests the brand detail screen for id 551 against the local server: its texts once the detail
 * reply is shown, the phone, photo, product information and map entries, its single ticket row,
 * and the map entry when the detail never arrived. The helpers come from
 * SpecialtyDetailActivityTest and HotelDetailActivityTest.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyDetailActivityTest.assertOpens;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyDetailActivityTest.tap;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyDetailActivityTest.text;

import android.content.Intent;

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
public class BrandSortDetailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void showsTheBrandAndItsEntries() {
        Intent start = new Intent().putExtra("scenicId", "551");
        BrandSortDetailActivity activity = Robolectric.buildActivity(BrandSortDetailActivity.class, start).setup().get();
        // The title being filled shows the detail reply has been applied to the views.
        Backend.await(() -> text(activity, R.id.scenic_detail_title).equals("内联升布鞋"));
        assertEquals("地址:北京市西城区大栅栏街34号", text(activity, R.id.scenic_detail_address_tv));
        assertEquals("电话:010-63013041", text(activity, R.id.scenic_detail_tel));
        assertEquals("始于清咸丰三年的手工布鞋老字号。", text(activity, R.id.scenic_detail_shopping_intro_tv));

        Intent call = tap(activity, R.id.scenic_detail_tel);
        // Tapping the phone starts ACTION_CALL with a tel: URI built from the shown number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-63013041", call.getDataString());
        assertOpens(PhotoActivity.class, "551", tap(activity, R.id.liner_photo_list));
        assertOpens(ProductInformatioin.class, "551", tap(activity, R.id.information_linear));
        Intent map = tap(activity, R.id.liner_map);
        assertEquals(LocationSourceActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates from the reply must reach the map screen as doubles, compared within
        // 1e-9.
        assertEquals(39.896, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.393, map.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("内联升布鞋", map.getStringExtra("mapName"));
        // The brand is its own ticket: one row with its title and sell price, whose pay button
        // orders product 551.
        HotelDetailActivityTest.assertOneTicket(activity, "内联升布鞋", "359", "551");
    }

    // 详情没到，地图入口只提示没有信息
    @Test
    public void mapWithoutTheDetailSaysNoInformation() {
        // Stopped before the screen is built, so its detail request fails; finally starts the
        // server again.
        Backend.stop();
        try {
            BrandSortDetailActivity activity = Robolectric.buildActivity(BrandSortDetailActivity.class,
                    new Intent().putExtra("scenicId", "551")).setup().get();
            // Waiting for the failure toast first makes sure the map tap comes after the request
            // has failed.
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
            activity.findViewById(R.id.liner_map).performClick();
            assertEquals("暂无相关信息。", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.start();
        }
    }
}
