/*
 * Robolectric tests of the hotel list screen: the activity is built, the HotelScreenFragment's
 * view is taken as a ListView, and its header RadioGroup of brand buttons is driven by clicks.
 * Each check hands Backend.await a condition on the brand-button count and the row count, then
 * reads titles or the "scenicId" extra of the started detail activity. Backend is started once for
 * the class; tests that stop it or take over its port restart it in a finally block, so later
 * tests find it running.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelListActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelListActivityTest;

@RunWith(RobolectricTestRunner.class)
public class HotelScreenFragmentTest {
    private HotelListActivity activity;
    private ListView list;
    private RadioGroup brands;

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Overload of open(int): builds the screen, then waits until the header holds one extra button
     * plus brandButtons brands and the list shows the given row count.
     */
    private void open(int brandButtons, int rows) {
        activity = Robolectric.buildActivity(HotelListActivity.class).setup().get();
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HotelScreenFragment) {
                list = (ListView) fragment.getView();
            }
        }
        brands = (RadioGroup) list.findViewById(R.id.radioGroup1);
        // Child 0 of the group is the extra button, not a brand; clicking it later brings back the
        // 10-row first page.
        Backend.await(() -> brands.getChildCount() == 1 + brandButtons && rows() == rows);
    }

    /** Rows under the header. */
    private int rows() {
        // With no adapter yet this yields -1, so a wait for any real count keeps failing; a count
        // of 11 gives 10 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1;
    }

    private String title(int row) {
        // Adapter position is row + 1, skipping the header at position 0.
        return ((TextView) list.getAdapter().getView(row + 1, null, list)
                .findViewById(R.id.item_hotel_screen_title)).getText().toString();
    }

    private String open(int row) {
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
        // Fails with a NullPointerException rather than an assertion if the click started no
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("scenicId");
    }

    @Test
    public void brandsFiltersAndPagesReloadTheList() {
        open(4, 10);
        assertEquals("如家", ((TextView) brands.getChildAt(1)).getText().toString());
        assertEquals("全季", ((TextView) brands.getChildAt(4)).getText().toString());

        // Scrolling to the end fetches the next page, taking 10 rows to 14.
        HotelListActivityTest.scrollToEnd(list);
        Backend.await(() -> rows() == 14);
        assertEquals("白塔寺客栈", title(13));
        assertEquals("214", open(13));

        brands.getChildAt(1).performClick();
        Backend.await(() -> rows() == 2);
        assertEquals("如家酒店(北京王府井店)", title(0));
        assertEquals("205", open(1));

        brands.getChildAt(3).performClick();
        Backend.await(() -> rows() == 1);
        assertEquals("203", open(0));

        brands.getChildAt(4).performClick();
        Backend.await(() -> rows() == 1);
        assertEquals("204", open(0));
        brands.getChildAt(0).performClick();
        Backend.await(() -> rows() == 10);

        brands.getChildAt(2).performClick();
        Backend.await(() -> rows() == 2);
        // The radioButton_mianfei filter narrows brand 2's two rows to one.
        list.findViewById(R.id.radioButton_mianfei).performClick();
        Backend.await(() -> rows() == 1);
        assertEquals("汉庭酒店(北京前门店)", title(0));
    }

    @Test
    public void filterWithNoResultShowsToastAndEmptiesList() {
        open(4, 10);
        brands.getChildAt(3).performClick();
        Backend.await(() -> rows() == 1);
        // Brand 3 plus radioButton_shoufei yields nothing, so the toast appears and the list drops
        // to 0 rows.
        list.findViewById(R.id.radioButton_shoufei).performClick();
        Backend.await(() -> "暂无相关数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows());
    }

    @Test
    public void fewerThanThreeBrandsStillWork() throws Exception {
        // Copy-on-write because the server thread adds queries while the test thread reads them.
        List<String> asked = new CopyOnWriteArrayList<>();
        Backend.stop();
        HttpServer two = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        two.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // Requests whose query contains "searchCategory" get the two-brand list; all others
            // get a one-hotel page.
            boolean brandList = exchange.getRequestURI().getQuery().contains("searchCategory");
            byte[] body = (brandList ? "{\"status\":0,\"result\":{\"brand\":[{\"id\":\"11\",\"title\":\"如家\"},{\"id\":\"12\",\"title\":\"汉庭\"}]}}"
                    : "{\"status\":0,\"result\":{\"list\":[{\"id\":\"201\",\"title\":\"如家酒店\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        two.start();
        try {
            open(2, 1);
            // Child 2 is the second brand, id 12, so the search must ask for brand=12, page 1.
            brands.getChildAt(2).performClick();
            Backend.await(() -> asked.contains("action=search&type=100&brand=12&page=1"));
        } finally {
            two.stop(0);
            Backend.start();
        }
    }

    @Test
    public void failedPageIsShownAndAskedAgain() {
        open(4, 10);
        Backend.stop();
        try {
            HotelListActivityTest.scrollToEnd(list);
            // With the backend stopped, the page request fails and only the network-error toast
            // shows.
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.start();
        }
        // After restart, scrolling again still reaches 14 rows, so the failed page was requested
        // again.
        HotelListActivityTest.scrollToEnd(list);
        Backend.await(() -> rows() == 14);
    }

    @Test
    public void viewMadeAgainShowsBrandsAndRows() {
        open(4, 10);
        HotelListActivityTest.scrollToEnd(list);
        Backend.await(() -> rows() == 14);
        android.support.v4.app.Fragment screen = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HotelScreenFragment) {
                screen = fragment;
            }
        }
        // commitNow runs the detach and attach at once, so the fragment makes a new view.
        activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        list = (ListView) screen.getView();
        brands = (RadioGroup) list.findViewById(R.id.radioGroup1);
        // The new view shows the brands again but only the 10-row first page, not the 14 loaded
        // before.
        Backend.await(() -> brands.getChildCount() == 5 && rows() == 10);
        brands.getChildAt(1).performClick();
        Backend.await(() -> rows() == 2);
    }
}
