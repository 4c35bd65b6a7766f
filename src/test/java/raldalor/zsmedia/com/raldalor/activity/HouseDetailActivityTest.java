/*
 * Opens HouseDetailActivity for house 501 against Backend and checks the detail fields filled from
 * the reply. It then taps the picture and the phone number through the tap, text and assertOpens
 * helpers shared from SpecialtyDetailActivityTest.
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

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class HouseDetailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void showsTheHouseAndItsPictureAndPhoneAnswerTaps() {
        // The house id goes in the "scenicId" extra, the key the activity reads on start.
        Intent start = new Intent().putExtra("scenicId", "501");
        HouseDetailActivity activity = Robolectric.buildActivity(HouseDetailActivity.class, start).setup().get();
        // The title is the sign that the reply has been shown; the other fields are read only once
        // it matches.
        Backend.await(() -> text(activity, R.id.scenic_detail_title).equals("京西山水家园"));
        assertEquals("\u697c\u76d8\u5730\u5740\uff1a北京市海淀区西山路12号", text(activity, R.id.scenic_detail_address_tv_house));
        assertEquals("\u7535\u8bdd:010-88886666", text(activity, R.id.scenic_detail_tel_house));
        assertEquals("低密度山景住宅，容积率1.2。", text(activity, R.id.scenic_detail_shopping_intro_tv_house));
        assertEquals("\u4e3b\u529b\u6237\u578b\uff1a三居 120㎡ / 四居 160㎡", text(activity, R.id.scenic_detail_jianjie_tv_house));
        assertEquals("\u5e73\u5747\u4ef7\u683c\uff1a\uffe565000\u5143", text(activity, R.id.scenic_detail_price_house));
        assertEquals("\u5f00\u76d8\u65f6\u95f4\uff1a2027-03-01", text(activity, R.id.scenic_detail_time_tv_house));

        // The picture tap must open PhotoActivity for the same id, 501.
        assertOpens(PhotoActivity.class, "501", tap(activity, R.id.scenic_detail_img_house));
        Intent call = tap(activity, R.id.scenic_detail_tel_house);
        // The phone tap yields an ACTION_CALL intent whose tel: URI is built from the number on
        // screen.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-88886666", call.getDataString());
    }
}
