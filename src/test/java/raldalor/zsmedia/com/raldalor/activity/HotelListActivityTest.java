/*
 * Robolectric tests of HotelListActivity's hot and limited tabs, run against Backend, which is
 * started once for the class. Each test builds the activity and finds a tab's ListView through the
 * fragment manager with list(). It then polls with Backend.await until the adapter holds the
 * expected rows, drives paging with scrollToEnd, and checks row clicks with assertOpens. serve
 * swaps Backend for a local HttpServer whose reply is chosen per query, so a test can script
 * failed pages, error statuses and late replies. Every path here that stops Backend restarts it in
 * a finally block, so later tests still find a server.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotelHotFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotelXianShiFragment;

@RunWith(RobolectricTestRunner.class)
public class HotelListActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before the first test; the expected counts below (10 hot rows, 3 limited rows,
        // an 11th hot row on page two) come from the data Backend serves.
        Backend.start();
    }

    @Test
    public void hotAndLimitedTabsFillPageOnAndOpenHotels() {
        // setup() carries the activity through create, start and resume, so the tab fragments
        // already have views when list() reads them.
        HotelListActivity activity = Robolectric.buildActivity(HotelListActivity.class).setup().get();
        ListView hot = list(activity, HotelHotFragment.class);
        ListView limited = list(activity, HotelXianShiFragment.class);
        // Waits for both first pages together: a full hot page of 10 rows and the 3 rows of the
        // limited tab.
        Backend.await(() -> count(hot) == 10 && count(limited) == 3);
        ConvenientBanner<?> banner = (ConvenientBanner<?>) activity.findViewById(R.id.scenlist_advert_hot1);
        // The banner's first child is its ViewPager, so its adapter count is the number of adverts
        // in the reply.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("如家酒店(北京王府井店)", title(hot, 0));
        assertEquals("锦江之星(杭州西湖店)", title(limited, 0));

        // 滚到最后一行停下：加载第二页
        scrollToEnd(hot);
        // Page two adds one row, so the count goes from 10 to 11 and position 10 is the first row
        // of the new page.
        Backend.await(() -> count(hot) == 11);
        assertEquals("白塔寺客栈", title(hot, 10));

        // Checks a second-page row on the hot tab and a first-page row on the limited tab, each
        // against the productId Backend gives that row.
        assertOpens(activity, hot, 10, "214");
        assertOpens(activity, limited, 2, "206");
    }

    @Test
    public void failedHotPageIsShownAndAskedAgain() {
        HotelListActivity activity = Robolectric.buildActivity(HotelListActivity.class).setup().get();
        ListView hot = list(activity, HotelHotFragment.class);
        // Page one is loaded before the server stops, so only the page-two request meets the dead
        // connection.
        Backend.await(() -> count(hot) == 10);
        Backend.stop();
        try {
            scrollToEnd(hot);
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally keeps later tests working even if the toast never shows and
            // await throws.
            Backend.start();
        }
        // After the failure the same scroll must ask for page two again; the list can only reach
        // 11 rows if that second request is sent.
        scrollToEnd(hot);
        Backend.await(() -> count(hot) == 11);
    }

    @Test
    public void limitedTabPagesOnAndOpensHotelsOfLaterPages() throws Throwable {
        AtomicInteger secondPages = new AtomicInteger();
        // Page 1 has 10 rows and page 2 one; the first request for page 2 fails.
        serve(query -> {
            // Reads the page number from the query, falling back to page 1 when no page parameter
            // is present.
            Matcher page = Pattern.compile("page=(\\d+)").matcher(query);
            int n = page.find() ? Integer.parseInt(page.group(1)) : 1;
            // Only the limited tab's request (attr=2) for page 2 fails, and only once:
            // getAndIncrement returns 0 on the first call alone. Returning null makes serve answer
            // 500.
            if (n == 2 && query.contains("attr=2") && secondPages.getAndIncrement() == 0) {
                return null;
            }
            StringBuilder rows = new StringBuilder();
            // Rows per page are 10 for page 1, 1 for page 2 and none after, so paging ends after
            // the second page.
            for (int i = 0; i < (n == 1 ? 10 : n == 2 ? 1 : 0); i++) {
                // productId is 300 + 10·n + i, so page 1 yields 310 to 319 and page 2 yields 320,
                // the id the last row must open.
                rows.append(i == 0 ? "" : ",").append("{\"productId\":\"").append(300 + 10 * n + i).append("\"}");
            }
            // Status 0 with empty advert and brand arrays, so only the list content differs
            // between pages.
            return "{\"status\":0,\"advert\":[],\"result\":{\"brand\":[],\"list\":[" + rows + "]}}";
        }, () -> {
            HotelListActivity activity = Robolectric.buildActivity(HotelListActivity.class).setup().get();
            ListView limited = list(activity, HotelXianShiFragment.class);
            Backend.await(() -> count(limited) == 10);
            scrollToEnd(limited);
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
            scrollToEnd(limited);
            Backend.await(() -> limited.getCount() == 11);
            // Row 10 is page two's only row, which carries productId 320.
            assertOpens(activity, limited, 10, "320");
        });
    }

    @Test
    public void errorRepliesShowTheFailureToasts() throws Throwable {
        // Every request gets status 1, whichever tab or list sent it.
        serve(query -> "{\"status\":1,\"msg\":\"error\"}", () -> {
            Robolectric.buildActivity(HotelListActivity.class).setup();
            // the hot and limited tabs' server error toast, the filter tab's empty-list toast
            Backend.await(() -> ShadowToast.shownToastCount() == 3);
            assertTrue(ShadowToast.showedToast("请求失败，服务器有误") && ShadowToast.showedToast("暂无相关数据"));
            // After the three toasts the brand list's reply may still be on its way; sleeping and
            // then idling the main looper lets it be handled inside the test.
            Thread.sleep(500); // and the brand list's reply
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void leavingBeforeTheRepliesArrive() throws Throwable {
        serve(query -> {
            java.util.concurrent.locks.LockSupport.parkNanos(500_000_000L); // replies come after the user left
            return "{\"status\":0,\"advert\":[],\"result\":{\"brand\":[{\"id\":\"11\",\"title\":\"如家\"}],\"list\":[{\"productId\":\"301\"}]}}";
        }, () -> {
            HotelListActivity activity = Robolectric.buildActivity(HotelListActivity.class).setup().get();
            // Every fragment is removed in one transaction; commitNow applies it before the
            // half-second replies can arrive.
            android.support.v4.app.FragmentTransaction remove = activity.getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                remove.remove(fragment);
            }
            remove.commitNow();
            // The test passes only if handling the replies for the removed fragments on the main
            // looper throws nothing.
            Thread.sleep(1500); // the replies reach the main looper
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void tabsMadeAgainShowTheirListsAgain() {
        HotelListActivity activity = Robolectric.buildActivity(HotelListActivity.class).setup().get();
        // list() is called inside the lambda so each poll looks up the fragment's current view,
        // not one captured earlier.
        Backend.await(() -> count(list(activity, HotelHotFragment.class)) == 10 && count(list(activity, HotelXianShiFragment.class)) == 3);
        for (Fragment fragment : new ArrayList<>(activity.getSupportFragmentManager().getFragments())) {
            // Detaching and then attaching a fragment destroys and rebuilds its view; the await
            // after the loop checks that the rebuilt ListViews are filled again.
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
        Backend.await(() -> count(list(activity, HotelHotFragment.class)) == 10 && count(list(activity, HotelXianShiFragment.class)) == 3);
    }

    /** Runs body while a stand-in on port 80 answers every call with reply(query), or 500 for null. */
    public static void serve(Function<String, String> reply, ThrowingRunnable body) throws Throwable {
        Backend.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            // The reply function gets the URI's decoded query, which is null when the request has
            // no query string.
            String text = reply.apply(exchange.getRequestURI().getQuery());
            byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            // A null reply sends status 500 with an empty body; a zero length tells HttpExchange
            // to use chunked encoding.
            exchange.sendResponseHeaders(text == null ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            body.run();
        } finally {
            // stop(0) closes the server without waiting, and Backend restarts even when the body
            // throws, so later tests always find it running.
            server.stop(0);
            Backend.start();
        }
    }

    /**
     * Both tabs use the same ListView id, so the fragment's class, not the id, picks the tab. If
     * no fragment of that type exists, an AssertionError naming the type is thrown.
     */
    public static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(R.id.hotelHot_ListView);
            }
        }
        throw new AssertionError(type.getName());
    }

    public static int count(ListView list) {
        // Gives 0 before the first reply has set an adapter, so await conditions can be polled
        // right away.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public static String title(ListView list, int position) {
        // Asks the adapter for a fresh row instead of reading an on-screen child, so off-screen
        // positions such as 10 can still be read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_hotel_hot_title)).getText().toString();
    }

    /** Scrolls to the last row and lets the scroll come to rest, as a user's scroll does. */
    public static void scrollToEnd(ListView list) {
        // Selecting the last row and idling 100 ms lets the list lay out. The assertion confirms
        // the last row is really visible before the listener is called. The listener is read by
        // reflection and called with SCROLL_STATE_IDLE, because no real fling ends the scroll
        // here.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static void assertOpens(android.app.Activity activity, ListView list, int position, String id) {
        // The clicked position is passed both as the position and as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity takes the recorded intent off the queue, so each call sees only
        // the newest start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("scenicId"));
    }
}
