/*
 * Tests the deals screen, whose five tabs each fill a list of deals from the backend, and the
 * sort-list fragments that each tab embeds. Helpers open the screen and wait for every tab's first
 * page: ten rows for scenic and three for the others. Other helpers drag a list to its end to
 * request the next page and count Volley network dispatcher threads. answer() swaps the backend
 * for a local HttpServer on port 80 whose handler each test scripts. Every test that calls
 * answer() must call close() in finally so that later tests find the backend running again.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.refresh;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.tab;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.text;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.adapter.scene.SceneSortAdapter;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Food;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_HotSpring;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Hotel;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Scenic;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Specialty;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;

@RunWith(RobolectricTestRunner.class)
public class PrivilegelListActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Treats a list with no adapter yet as empty, so await conditions can be polled before the
     * first reply arrives.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A finger drags the list up to its end, rests and lifts. */
    static void dragToEnd(ListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The drag starts one pixel above the bottom edge so that the down event lands inside the
        // list.
        float y = list.getHeight() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty moves of 100 px each carry the finger 4000 px up within 400 ms, well past the end
        // of a short list. The up event comes at the same point 1.6 s after the last move, which
        // gives the resting finger.
        for (int i = 1; i <= 40; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 4000, 0));
    }

    @Test
    public void dealTabsFillFromServerPageAtTheEndAndBannerRoutesByChannel() {
        PrivilegelListActivity activity = Robolectric.buildActivity(PrivilegelListActivity.class).setup().get();
        Class<?>[] tabs = {PrivilegeFragment_Hotel.class, PrivilegeFragment_HotSpring.class,
                PrivilegeFragment_Food.class, PrivilegeFragment_Specialty.class};
        // The scenic tab's first page has 10 rows, and every other tab's has 3. All pages must be
        // in before the drag, or a late first-page reply could be confused with page 2.
        ListView scenic = (ListView) tab(activity, PrivilegeFragment_Scenic.class).findViewById(R.id.hotelHot_ListView);
        Backend.await(() -> rows(scenic) == 10);
        for (Class<?> deals : tabs) {
            ListView list = (ListView) tab(activity, deals).findViewById(R.id.hotelHot_ListView);
            Backend.await(() -> rows(list) == 3);
        }
        // Idling the main looper runs pending layout and posted work, so the list has child views
        // before getChildAt(0) reads one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("故宫博物院", text(scenic.getChildAt(0), R.id.item_hotel_hot_title));

        dragToEnd(scenic);
        // Dragging to the end requests page 2, which adds exactly one row here, giving 11.
        Backend.await(() -> rows(scenic) == 11);

        // the last reply (scenic deals) set the banner: 101 and 105 scenic, 301 recreation
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.scenlist_advert_hot1)).getChildAt(0);
        pages.setCurrentItem(1);
        Map<String, String> routes = new HashMap<>();
        // Each page click must start an activity whose scenicId matches the image that page shows.
        // The map records which activity class each id opens. Repeated pages for one id collapse
        // into one entry, and comparing whole maps checks that exactly the three ids appear.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            page.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            String id = intent.getStringExtra("scenicId");
            assertTrue(((SimpleDraweeView) page).getController().toString().contains("/img/ad_" + id + ".png"));
            routes.put(id, intent.getComponent().getClassName());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("101", ScenicDetailActivity.class.getName());
        expected.put("105", ScenicDetailActivity.class.getName());
        expected.put("301", RecreationDetailActivity.class.getName());
        assertEquals(expected, routes);
    }

    /**
     * DEALS lists the five tab fragments that open() waits for. SORTS lists each tab's nested
     * sort-list fragment, which the sort tests host on their own.
     */
    static final Class<?>[] DEALS = {PrivilegeFragment_Scenic.class, PrivilegeFragment_Hotel.class,
            PrivilegeFragment_HotSpring.class, PrivilegeFragment_Food.class, PrivilegeFragment_Specialty.class};
    static final Class<?>[] SORTS = {PrivilegeFragment_Food.ScenicSortListFragment.class, PrivilegeFragment_Scenic.ScenicSortListFragment.class,
            PrivilegeFragment_Hotel.ScenicSortListFragment.class, PrivilegeFragment_HotSpring.ScenicSortListFragment.class,
            PrivilegeFragment_Specialty.ScenicSortListFragment.class};

    static ListView deals(FragmentActivity activity, Class<?> type) {
        return (ListView) tab(activity, type).findViewById(R.id.hotelHot_ListView);
    }

    /** Opens the deals screen and waits for every tab's first page. */
    static ActivityController<PrivilegelListActivity> open() {
        ActivityController<PrivilegelListActivity> screen = Robolectric.buildActivity(PrivilegelListActivity.class).setup();
        for (Class<?> type : DEALS) {
            ListView list = deals(screen.get(), type);
            // Uses the same first-page sizes as above: 10 for scenic and 3 for the other tabs.
            Backend.await(() -> rows(list) == (type == PrivilegeFragment_Scenic.class ? 10 : 3));
        }
        return screen;
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances. A Volley RequestQueue runs
     * four of them by default, so the count tracks how many queues are running.
     */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Stops the stand-in and answers on its port with handler instead, until close(). */
    static HttpServer answer(HttpHandler handler) throws IOException {
        Backend.stop();
        // Port 80 on loopback is free only because Backend.stop() ran first. Requests from the app
        // then reach handler instead of the backend.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", handler);
        // A cached pool lets one handler sleep or block on a latch without holding up other
        // requests. The delayed and latch-waiting handlers below rely on this.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static void close(HttpServer server) {
        server.stop(0);
        Backend.start();
    }

    /**
     * Sleeps delay ms, then sends status 200 with the exact body length and "Connection: close",
     * so each request uses a fresh connection. An interrupt is rethrown as IOException, the only
     * checked exception a handler may throw.
     */
    static void reply(HttpExchange exchange, long delay, String json) throws IOException {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Loading a further page must not start new dispatcher threads, so each tab reuses one queue.
     * After destroy, the count must drop by four per tab: five tabs, twenty threads.
     */
    @Test
    public void dealTabsKeepOneRequestQueueEachAndStopItOnClose() {
        ActivityController<PrivilegelListActivity> screen = open();
        long before = dispatchers();
        ListView scenic = deals(screen.get(), PrivilegeFragment_Scenic.class);
        dragToEnd(scenic);
        Backend.await(() -> rows(scenic) == 11);
        assertEquals(before, dispatchers());
        screen.pause().stop().destroy();
        Backend.await(() -> dispatchers() == before - 4 * DEALS.length);
    }

    @Test
    public void errorReplyShowsTheServerToast() throws Exception {
        // Every request gets the JSON {"status":1}, so each of the five tabs must show the
        // server-error toast once.
        HttpServer server = answer(exchange -> reply(exchange, 0, "{\"status\":1}"));
        try {
            Robolectric.buildActivity(PrivilegelListActivity.class).setup();
            Backend.await(() -> ShadowToast.shownToastCount() == DEALS.length);
            assertEquals("请求失败，服务器有误", ShadowToast.getTextOfLatestToast());
        } finally {
            close(server);
        }
    }

    @Test
    public void failedNextPageShowsTheNetworkToastAndIsAskedForAgain() throws Exception {
        PrivilegelListActivity activity = open().get();
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = answer(exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.close(); // the connection drops without a reply
        });
        try {
            // After round n exactly 5n toasts must have been shown, so every tab's failed page is
            // requested again in round two, not skipped.
            for (int round = 1; round <= 2; round++) {
                for (Class<?> type : DEALS) {
                    dragToEnd(deals(activity, type));
                }
                // Copied into a local because the lambda below can capture only effectively final
                // values.
                int toasts = round * DEALS.length;
                Backend.await(() -> ShadowToast.shownToastCount() == toasts);
            }
            assertEquals("请求失败，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
            // Any sale request seen while the server drops connections must still ask for page 2,
            // so a failed page does not advance the page counter.
            for (String query : asked) {
                assertTrue(query, !query.contains("action=sale") || query.contains("&page=2&"));
            }
        } finally {
            close(server);
        }
    }

    @Test
    public void repliesAfterTheScreenClosedAreDropped() throws Exception {
        // The latch holds every handler until the screen is destroyed, so all five replies arrive
        // after close. The main looper is then idled 25 times at 20 ms intervals so that late
        // callbacks run. The test passes only if handling them throws nothing.
        CountDownLatch closed = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        AtomicInteger answered = new AtomicInteger();
        HttpServer server = answer(exchange -> {
            asked.incrementAndGet();
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            reply(exchange, 0, "{\"status\":0,\"result\":{\"list\":[{\"productId\":\"101\"}],\"advert\":[]}}");
            answered.incrementAndGet();
        });
        try {
            ActivityController<PrivilegelListActivity> screen = Robolectric.buildActivity(PrivilegelListActivity.class).setup();
            Backend.await(() -> asked.get() == DEALS.length);
            screen.pause().stop().destroy();
            closed.countDown();
            Backend.await(() -> answered.get() == DEALS.length);
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            close(server);
        }
    }

    /**
     * Hosts one sort fragment in a bare FragmentActivity. commitNow makes its views exist on
     * return, so it loads without the deals screen. type must have a public no-argument
     * constructor for newInstance().
     */
    static FragmentActivity host(Class<?> type) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) type.newInstance()).commitNow();
        return activity;
    }

    /**
     * Each sort fragment sets a SceneSortAdapter on this recycler view. The tests read rows and
     * data through it.
     */
    static SceneSortAdapter sorted(FragmentActivity activity) {
        return (SceneSortAdapter) ((UltimateRecyclerView) activity.findViewById(R.id.scen_sort_recycleview)).getAdapter();
    }

    @Test
    public void sortedListsRefreshInPlaceAndAnEmptySortEmptiesThem() throws Exception {
        ClubConstants.CityId = "4"; // one scenic spot there, in the season sort only
        try {
            for (Class<?> type : SORTS) {
                FragmentActivity activity = host(type);
                SceneSortAdapter rows = sorted(activity);
                // With CityId "4", the default season sort has one row.
                Backend.await(() -> rows.getItemCount() == 1);
                // The counter lives in an array so the observer can change it. onChanged counts
                // whole-data-set notifications, which shows that the refresh was handled.
                int[] changes = {0};
                rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        changes[0]++;
                    }
                });
                refresh((UltimateRecyclerView) activity.findViewById(R.id.scen_sort_recycleview));
                // a load-more reply still on its way may land first; the refresh's own reply ends at one row
                Backend.await(() -> changes[0] > 0 && rows.getItemCount() == 1);
                // The recommend sort has no spot in this city, so switching to it must empty the
                // list rather than keep the old row.
                activity.findViewById(R.id.radio_bt_scene_recommend).performClick();
                Backend.await(() -> rows.getItemCount() == 0);
            }
        } finally {
            // Reset in finally so that later tests do not inherit the city.
            ClubConstants.CityId = "";
        }
    }

    @Test
    public void aReplyForTheSortLeftBehindIsDropped() throws Exception {
        // each row's id is the sort and the page; the season sort's page 2 answers after 0.3 s,
        // the popular sort's page 1 after 0.8 s
        HttpServer server = answer(exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Builds the id from attr, then page. For example, "page=2&...attr=1" gives "12", and
            // "page=1&...attr=3" gives "31". The sleep picked below depends on that id.
            String id = query.replaceAll(".*page=(\\d+).*attr=(\\d+).*", "$2$1");
            reply(exchange, id.equals("12") ? 300 : id.equals("31") ? 800 : 0,
                    "{\"status\":0,\"result\":{\"list\":[{\"productId\":\"" + id + "\",\"imgUrl\":\"\"}]}}");
        });
        try {
            for (Class<?> type : SORTS) {
                FragmentActivity activity = host(type);
                SceneSortAdapter rows = sorted(activity);
                Backend.await(() -> rows.getItemCount() == 1);
                // Reads UltimateRecyclerView's private onLoadMoreListener by reflection so that
                // page 2 can be requested directly, without scrolling.
                Field loadMore = UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
                loadMore.setAccessible(true);
                ((UltimateRecyclerView.OnLoadMoreListener) loadMore.get(activity.findViewById(R.id.scen_sort_recycleview))).loadMore(1, 0);
                // The sort is switched while the page-2 reply is still delayed. The wait ends once
                // the popular sort's "31" row is last, and then only that row may remain.
                activity.findViewById(R.id.radio_bt_scene_popular).performClick();
                Backend.await(() -> rows.getItemCount() > 0 && "31".equals(rows.getDatas().get(rows.getItemCount() - 1).getProductId()));
                assertEquals(type.getName(), 1, rows.getItemCount());
            }
        } finally {
            close(server);
        }
    }
}
