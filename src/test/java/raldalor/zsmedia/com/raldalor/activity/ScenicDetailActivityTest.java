/*
 * Opens ScenicDetailActivity for scenic id 101 against the local Backend and checks the shown
 * fields, the ticket list and the intent each tapped entry starts. The open helper waits for the
 * title and idles the main looper before returning, so the ticket rows exist as child views. Login
 * comes from Backend.login. The logged-out test shows that a booking tap leads to LoginActivity
 * first, and to the order screen after login and a pause/resume cycle. With the server stopped,
 * the screen shows the failure toast, has no ticket adapter and starts nothing from the map entry.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;

@RunWith(RobolectricTestRunner.class)
public class ScenicDetailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void showsTheSpotAndOpensItsScreens() {
        // Logging in before opening makes a ticket's pay button go straight to the order screen
        // instead of LoginActivity.
        Backend.login("13800000000", "123456");
        ScenicDetailActivity detail = open().get();
        assertEquals("地址:北京市东城区景山前街4号", text(detail, R.id.scenic_detail_address_tv));
        assertEquals("明清两代的皇家宫殿，现存规模最大的木结构古建筑群。", text(detail, R.id.scenic_detail_shopping_intro_tv));
        ListView tickets = (ListView) detail.findViewById(R.id.scenic_detail_ticket_type_lv);
        assertEquals(2, tickets.getAdapter().getCount());
        // getChildAt needs rows that are laid out, which open() ensures by idling the main looper.
        assertEquals("成人票", ((TextView) tickets.getChildAt(0).findViewById(R.id.ticket_title)).getText().toString());
        assertEquals("折扣价:¥58.9", ((TextView) tickets.getChildAt(0).findViewById(R.id.ticket_sellprice)).getText().toString());

        detail.findViewById(R.id.scenic_detail_tel).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-85007421", call.getDataString());

        // Both the main image and the photo list row lead to PhotoActivity with the same
        // productId.
        for (int entry : new int[]{R.id.scenic_detail_img, R.id.liner_photo_list}) {
            detail.findViewById(entry).performClick();
            assertOpened(detail, PhotoActivity.class, "productId", "101");
        }
        detail.findViewById(R.id.information_linear).performClick();
        assertOpened(detail, ProductInformatioin.class, "productId", "101");

        tickets.getChildAt(0).findViewById(R.id.ticket_pay).performClick();
        // productId carries the ticket id 10101, while pid carries the scenic id 101.
        Intent order = assertOpened(detail, ScenicOrderActivity.class, "productId", "10101");
        assertEquals("101", order.getStringExtra("pid"));
    }

    @Test
    public void mapEntryShowsThePlace() {
        ScenicDetailActivity detail = open().get();
        detail.findViewById(R.id.liner_map).performClick();
        // The map entry passes the spot's name under mapName.
        Intent map = assertOpened(detail, LocationSourceActivity.class, "mapName", "故宫博物院");

        // Built from the intent the detail screen actually started, so the map screen is checked
        // with the extras it really receives.
        LocationSourceActivity place = Robolectric.buildActivity(LocationSourceActivity.class, map).setup().get();
        assertEquals("故宫博物院", text(place, R.id.location_name));
        assertEquals("39.9163", text(place, R.id.location_latitude));
        assertEquals("116.3972", text(place, R.id.location_longitude));
        place.findViewById(R.id.location_back).performClick();
        // The back button finishes the map screen.
        assertTrue(place.isFinishing());
    }

    @Test
    public void bookingLoggedOutAsksForLoginFirst() {
        ActivityController<ScenicDetailActivity> controller = open();
        ScenicDetailActivity detail = controller.get();
        ListView tickets = (ListView) detail.findViewById(R.id.scenic_detail_ticket_type_lv);
        tickets.getChildAt(1).findViewById(R.id.ticket_pay).performClick();
        // The login intent has no productId extra, so getStringExtra gives null.
        assertOpened(detail, LoginActivity.class, "productId", null);

        // back from logging in, the same button books
        Backend.login("13800000000", "123456");
        // Pausing and resuming runs the activity's resume step after login, before the second tap.
        controller.pause().resume();
        tickets.getChildAt(1).findViewById(R.id.ticket_pay).performClick();
        // The second ticket row carries the id 10102.
        assertOpened(detail, ScenicOrderActivity.class, "productId", "10102");
    }

    @Test
    public void failedRequestTellsTheUser() {
        Backend.stop();
        try {
            ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class,
                    new Intent().putExtra("scenicId", "101")).setup().get();
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
            // The failed detail request leaves the ticket list without an adapter.
            assertEquals(null, ((ListView) detail.findViewById(R.id.scenic_detail_ticket_type_lv)).getAdapter());
            detail.findViewById(R.id.liner_map).performClick();
            // With no detail loaded, the map tap only shows a toast.
            assertEquals("暂无相关信息。", ShadowToast.getTextOfLatestToast());
            // Null proves that the map tap started no activity.
            assertEquals(null, shadowOf(detail).getNextStartedActivity());
        } finally {
            Backend.start();
        }
    }

    private static ActivityController<ScenicDetailActivity> open() {
        ActivityController<ScenicDetailActivity> controller = Robolectric.buildActivity(ScenicDetailActivity.class,
                new Intent().putExtra("scenicId", "101")).setup();
        // Waiting for the title proves that the detail reply was applied.
        Backend.await(() -> "故宫博物院".equals(text(controller.get(), R.id.scenic_detail_title)));
        // Runs pending main-thread work so the ticket ListView lays out its rows before tests call
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent assertOpened(Activity from, Class<?> screen, String key, String value) {
        // Consumes the next recorded intent, so two calls in a row check two different starts. If
        // a click started nothing, next is null and the component check throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(key));
        return next;
    }
}
