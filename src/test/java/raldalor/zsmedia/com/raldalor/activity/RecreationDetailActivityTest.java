/*
 * Opens the recreation detail screen for item "304" through HotelDetailActivityTest's open helper,
 * which the detail-screen tests share. It checks the text views bound from the backend reply. The
 * shared assertion helpers then check the screen's remaining entries and its ticket, using the
 * item's id, phone, a number and its name, price and id.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class RecreationDetailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void recreationDetailShowsItemAndEntries() {
        RecreationDetailActivity item = HotelDetailActivityTest.open(RecreationDetailActivity.class, "304");
        // The address and phone views are expected to show the "地址:" and "电话:" prefixes together
        // with the values.
        assertEquals("欢乐谷", HotelDetailActivityTest.text(item, R.id.scenic_detail_title));
        assertEquals("地址:北京市朝阳区东四环小武基北路", HotelDetailActivityTest.text(item, R.id.scenic_detail_address_tv));
        assertEquals("电话:010-67389898", HotelDetailActivityTest.text(item, R.id.scenic_detail_tel));
        assertEquals("大型主题游乐园。", HotelDetailActivityTest.text(item, R.id.scenic_detail_shopping_intro_tv));
        HotelDetailActivityTest.assertDetailEntries(item, "304", "010-67389898", 39.8670);
        HotelDetailActivityTest.assertOneTicket(item, "欢乐谷", "259", "304");
    }
}
