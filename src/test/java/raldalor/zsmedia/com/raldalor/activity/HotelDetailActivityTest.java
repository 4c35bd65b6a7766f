/*
 * Tests the hotel detail screen against the local server, and for network failure the recreation
 * detail screen as well; its static helpers are also used by other detail tests. open builds a
 * detail screen for an id and waits until the title is filled. click taps a view and returns the
 * Intent of the activity it started, optionally checking its class. assertDetailEntries and
 * assertOneTicket check the entries and the ticket row that detail screens share.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
public class HotelDetailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * A non-empty title means the detail reply has been handled; a failed request leaves it empty,
     * and await then fails after 15 seconds.
     */
    static <T extends Activity> T open(Class<T> type, String id) {
        Intent intent = new Intent().putExtra("scenicId", id);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.await(() -> text(activity, R.id.scenic_detail_title).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the recorded start off the queue, so each click sees only its
     * own Intent; a null expected class skips the class check, as for the phone call, whose Intent
     * has no component.
     */
    static Intent click(Activity activity, int id, Class<?> expected) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (expected != null) {
            assertEquals(expected.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /** The hotel's texts, its rooms and the phone, photo, description and map entries. */
    static void assertDetailEntries(Activity activity, String id, String tel, double latitude) {
        Intent call = click(activity, R.id.scenic_detail_tel, null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel, call.getDataString());
        // The image, the photo list and the information entry all pass the detail's id as
        // productId.
        assertEquals(id, click(activity, R.id.scenic_detail_img, PhotoActivity.class).getStringExtra("productId"));
        assertEquals(id, click(activity, R.id.liner_photo_list, PhotoActivity.class).getStringExtra("productId"));
        assertEquals(id, click(activity, R.id.information_linear, ProductInformatioin.class).getStringExtra("productId"));
        Intent map = click(activity, R.id.liner_map, LocationSourceActivity.class);
        assertEquals(latitude, map.getDoubleExtra("latitude", 0), 1e-9);
        // The map must be labelled with the title shown on the screen.
        assertEquals(text(activity, R.id.scenic_detail_title), map.getStringExtra("mapName"));
    }

    /** A detail that is its own ticket shows one row for it; the row's pay button orders the product. */
    static void assertOneTicket(Activity activity, String title, String sellPrice, String id) {
        ListView tickets = (ListView) activity.findViewById(R.id.scenic_detail_ticket_type_lv);
        assertEquals(1, tickets.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its texts and pay button can be
        // checked without laying out the ListView.
        View row = tickets.getAdapter().getView(0, null, tickets);
        assertEquals(title, ((TextView) row.findViewById(R.id.ticket_title)).getText().toString());
        assertEquals("折扣价:¥" + sellPrice, ((TextView) row.findViewById(R.id.ticket_sellprice)).getText().toString());
        row.findViewById(R.id.ticket_pay).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScenicOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(id, order.getStringExtra("productId"));
    }

    @Test
    public void hotelDetailShowsHotelRoomsAndEntries() {
        HotelDetailActivity hotel = open(HotelDetailActivity.class, "201");
        assertEquals("如家酒店(北京王府井店)", text(hotel, R.id.scenic_detail_title));
        assertEquals("地址:北京市东城区王府井大街88号", text(hotel, R.id.scenic_detail_address_tv));
        assertEquals("电话:010-65120088", text(hotel, R.id.scenic_detail_tel));
        assertEquals("步行五分钟可达王府井步行街。", text(hotel, R.id.scenic_detail_shopping_intro_tv));
        ListView rooms = (ListView) hotel.findViewById(R.id.scenic_detail_ticket_type_lv);
        // Hotel 201 has two rooms; index 1 is the second one.
        assertEquals(2, rooms.getAdapter().getCount());
        assertEquals("商务大床房", ((TextView) rooms.getAdapter().getView(1, null, rooms)
                .findViewById(R.id.ticket_title)).getText().toString());
        assertDetailEntries(hotel, "201", "010-65120088", 39.9139);

        // Hotel 207 has no rooms: it toasts and never sets an adapter, so the list's adapter stays
        // null.
        HotelDetailActivity noRooms = open(HotelDetailActivity.class, "207");
        assertEquals("暂无房间信息", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) noRooms.findViewById(R.id.scenic_detail_ticket_type_lv)).getAdapter());
    }

    @Test
    public void roomPayButtonOrdersThatRoom() {
        HotelDetailActivity hotel = open(HotelDetailActivity.class, "201");
        ListView rooms = (ListView) hotel.findViewById(R.id.scenic_detail_ticket_type_lv);
        // Paying on row 1 orders that room: productId is the room id 20102 and pid the hotel id
        // 201.
        rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.ticket_pay).performClick();
        Intent order = shadowOf(hotel).getNextStartedActivity();
        assertEquals(ScenicOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("20102", order.getStringExtra("productId"));
        assertEquals("201", order.getStringExtra("pid"));

        // The order screen is opened with the seed user logged in, since login stores the token
        // and the user in MyApplication.
        Backend.login("13800000000", "123456");
        ScenicOrderActivity screen = Robolectric.buildActivity(ScenicOrderActivity.class, order).setup().get();
        // The ticket name fills in only once the order screen's product reply arrives.
        Backend.await(() -> text(screen, R.id.Scenic_order_ticket).length() > 0);
        assertEquals("商务大床房", text(screen, R.id.Scenic_order_ticket));
        assertEquals("如家酒店(北京王府井店)", text(screen, R.id.Scenic_order_title));
    }

    @Test
    public void failedRequestShowsNetworkToast() {
        Backend.stop();
        try {
            // The same checks run for both screens, which use the same view ids.
            for (Class<? extends Activity> type : new Class[]{HotelDetailActivity.class, RecreationDetailActivity.class}) {
                // Reset so the await cannot be satisfied by the toast from the previous pass.
                ShadowToast.reset();
                Activity detail = Robolectric.buildActivity(type, new Intent().putExtra("scenicId", "201")).setup().get();
                Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
                // 详情没到，地图入口只提示没有信息
                detail.findViewById(R.id.liner_map).performClick();
                assertEquals("暂无相关信息。", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            Backend.start();
        }
    }
}
