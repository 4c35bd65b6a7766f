/*
 * Opens MainPagerActivity for merchant 552 against Backend. Once the title shows, it checks the
 * name, address, phone and intro, then the intents started by the phone, photo and description
 * entries. It ends with HotelDetailActivityTest's single-ticket check.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;

@RunWith(RobolectricTestRunner.class)
public class MainPagerActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void showsTheMerchantAndOpensItsPhotosAndDescription() {
        // The id goes in as "scenicId", but the photo and description intents below carry it as
        // "productId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class).putExtra("scenicId", "552");
        MainPagerActivity pager = Robolectric.buildActivity(MainPagerActivity.class, intent).setup().get();
        TextView title = (TextView) pager.findViewById(R.id.scenic_detail_title);
        // An empty title means the reply has not yet been shown; the other fields are read only
        // after it has text.
        Backend.await(() -> title.getText().length() > 0);

        assertEquals("瑞蚨祥绸布", title.getText().toString());
        assertEquals("地址:北京市西城区大栅栏街5号", text(pager, R.id.scenic_detail_address_tv));
        assertEquals("电话:010-63035313", text(pager, R.id.scenic_detail_tel));
        assertEquals("百年绸布店，旗袍定制。", text(pager, R.id.scenic_detail_shopping_intro_tv));

        pager.findViewById(R.id.scenic_detail_tel).performClick();
        // The phone tap's intent carries a tel: URI built from the number shown.
        assertEquals("tel:010-63035313", shadowOf(pager).getNextStartedActivity().getDataString());

        // 图片和介绍两个入口
        pager.findViewById(R.id.liner_photo_list).performClick();
        Intent photos = shadowOf(pager).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("552", photos.getStringExtra("productId"));
        pager.findViewById(R.id.information_linear).performClick();
        Intent information = shadowOf(pager).getNextStartedActivity();
        assertEquals(ProductInformatioin.class.getName(), information.getComponent().getClassName());
        assertEquals("552", information.getStringExtra("productId"));
        // The remaining arguments are the values that HotelDetailActivityTest's check expects for
        // this merchant.
        HotelDetailActivityTest.assertOneTicket(pager, "瑞蚨祥绸布", "620", "552");
    }

    private static String text(MainPagerActivity pager, int id) {
        return ((TextView) pager.findViewById(id)).getText().toString();
    }
}
