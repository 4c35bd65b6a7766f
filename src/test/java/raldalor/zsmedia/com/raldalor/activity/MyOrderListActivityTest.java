/*
 * Tests MyOrderListActivity's three tabs: all orders, awaiting payment and cancelled. Orders are
 * made through UserService for a freshly registered user, and each tab is awaited until its
 * ListView has laid out rows. The tests cover paging by a simulated scroll, cancelling with
 * reloads, and paying or viewing a row. They also cover tabs rebuilt by detach and attach, failed
 * pages that roll the page counter back, and a reply that arrives after the tabs are removed.
 * orders() reads the server's view directly to cross-check the screen.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.alipay.PayAliActivity;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.modles.OrderList_Modle;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Registers and logs in a new user, who then orders n tickets of 故宫博物院 (58.9 each) as the app does,
     * one after another: loopj's requests share one HttpContext, so a request sent while another
     * finishes may fail.
     */
    static String newUserWithOrders(int n) {
        String phone = Backend.newUser("123456");
        // An array so the callback can count finished orders; the loop waits for the count to
        // reach i before sending the next.
        int[] made = {0};
        for (int i = 1; i <= n; i++) {
            new UserService().SubmitPay(MyApplication.getInstance().getToken(), "101", "10101", "2026-12-20", "1",
                    "王小明", phone, (id, reply) -> made[0]++);
            // Copies i into an effectively final local so the lambda can read it.
            int ordered = i;
            Backend.await(() -> made[0] == ordered);
        }
        return phone;
    }

    /** The user's orders of a type ("" all, "2" cancelled) as the server has them, newest first. */
    static List<OrderList_Modle.ResultBean.ListBean> orders(String type) {
        Object[][] reply = new Object[1][];
        // The callback's array holds the raw JSON reply as its first element, which Gson parses
        // below.
        new UserService().MyOrderList(MyApplication.getInstance().getToken(), type, "1", (id, o) -> reply[0] = o);
        Backend.await(() -> reply[0] != null);
        return new Gson().fromJson((String) reply[0][0], OrderList_Modle.class).getResult().getList();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ListView loaded(MyOrderListActivity activity, int listId, int rows) {
        ListView list = (ListView) activity.findViewById(listId);
        // Waits for the right row count and at least one laid-out child, so getChildAt(0) is safe
        // to use right after.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void allOrdersPageCancelPayAndView() {
        // Eleven orders fill a 10-row first page and leave one for page two.
        newUserWithOrders(11);
        MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView all = loaded(activity, R.id.allOrder_Lv, 10);
        // Item 0 is the newest order, still unpaid, so it shows the pay and cancel buttons but not
        // 查看.
        OrderList_Modle.ResultBean.ListBean first = (OrderList_Modle.ResultBean.ListBean) all.getAdapter().getItem(0);
        View row = all.getChildAt(0);
        assertEquals(first.getOrderNo(), text(row, R.id.order_item_payhao));
        assertEquals("待支付", text(row, R.id.order_item_type));
        assertEquals("故宫博物院", text(row, R.id.order_item_title));
        assertEquals("58.90", text(row, R.id.order_item_price));
        assertEquals(View.GONE, row.findViewById(R.id.order_chakan).getVisibility());

        // The pay button opens PayAliActivity with the order number as "title", the product name
        // as "miaoshu" and the price string.
        row.findViewById(R.id.order_zhifubao).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayAliActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(first.getOrderNo(), pay.getStringExtra("title"));
        assertEquals("故宫博物院", pay.getStringExtra("miaoshu"));
        assertEquals("58.90", pay.getStringExtra("price"));

        // scrolling to the end and stopping there loads the next page
        all.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener scroll = shadowOf(all).getOnScrollListener();
        scroll.onScroll(all, all.getFirstVisiblePosition(), all.getChildCount(), all.getCount());
        scroll.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.await(() -> all.getAdapter().getCount() == 11);

        // a cancel reloads the tab; the order shows as cancelled and 查看 opens its detail
        all.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The current adapter is kept so the await can tell when the cancel has reloaded the tab
        // with a new one.
        ListAdapter before = all.getAdapter();
        all.getChildAt(0).findViewById(R.id.order_quxiao).performClick();
        Backend.await(() -> all.getAdapter() != before && all.getChildCount() > 0
                && "已取消".equals(text(all.getChildAt(0), R.id.order_item_type)));
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        // The server's newest cancelled order must be the one that was cancelled on screen.
        assertEquals(first.getIdStr(), orders("2").get(0).getIdStr());
        View cancelled = all.getChildAt(0);
        // A cancelled row hides cancel and pay; the view button is clicked next.
        assertEquals(View.GONE, cancelled.findViewById(R.id.order_quxiao).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.order_zhifubao).getVisibility());
        cancelled.findViewById(R.id.order_chakan).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), view.getComponent().getClassName());
        // 查看 passes the order's idStr, not its order number, as "id".
        assertEquals(first.getIdStr(), view.getStringExtra("id"));
    }

    @Test
    public void cancelInAwaitingTabTakesTheOrderOut() {
        newUserWithOrders(2);
        MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.orderList_viewpager)).setCurrentItem(1);
        ListView awaiting = loaded(activity, R.id.awaitPay_Lv, 2);
        // The second row is recorded because it should be the only row left after the first is
        // cancelled.
        String kept = ((OrderList_Modle.ResultBean.ListBean) awaiting.getAdapter().getItem(1)).getOrderNo();

        awaiting.getChildAt(0).findViewById(R.id.order_quxiao).performClick();
        // Cancelling from the awaiting tab drops the row there: the count goes from 2 to 1.
        Backend.await(() -> awaiting.getAdapter().getCount() == 1 && awaiting.getChildCount() == 1);
        assertEquals(kept, text(awaiting.getChildAt(0), R.id.order_item_payhao));
        assertEquals("待支付", text(awaiting.getChildAt(0), R.id.order_item_type));
    }

    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reports every row as visible from position 0, then an idle state, which triggers the
        // tab's next-page load without any layout.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // 三页各有订单：视图重建后照样显示；网络不通时翻页失败，提示并退回页码；离开后才到的回复不致崩溃
    @Test
    public void tabsSurviveRecreatedViewsFailedPagesAndLateReplies() throws Exception {
        newUserWithOrders(2);
        Object[] done = new Object[1];
        // One of the two orders is cancelled first, so the tabs hold 2, 1 and 1 rows: all,
        // awaiting and cancelled.
        new UserService().MyOrderCancel(MyApplication.getInstance().getToken(), orders("").get(0).getIdStr(), (id, o) -> done[0] = o);
        Backend.await(() -> done[0] != null);
        MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        int[] lists = {R.id.allOrder_Lv, R.id.awaitPay_Lv, R.id.cancelOrder_Lv};
        FragmentManager manager = activity.getSupportFragmentManager();
        for (int i = 0; i < 3; i++) {
            loaded(activity, lists[i], i == 0 ? 2 : 1);
        }
        // Detach then attach rebuilds each tab's view; the loop after it checks that each list
        // fills again with the same counts.
        for (Fragment tab : new ArrayList<>(manager.getFragments())) {
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
        }
        for (int i = 0; i < 3; i++) {
            loaded(activity, lists[i], i == 0 ? 2 : 1);
        }

        // Resetting the toast count makes the 3 below count only the failed page loads.
        ShadowToast.reset();
        Backend.stop();
        try {
            for (int id : lists) {
                scrollToEnd((ListView) activity.findViewById(id));
            }
            // Each tab's page-two request fails against the stopped server, giving one toast per
            // tab.
            Backend.await(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.start();
        }
        for (Fragment tab : manager.getFragments()) {
            // After a failed load each tab's "page" field, read by reflection, must be back at 1.
            Field page = tab.getClass().getDeclaredField("page");
            page.setAccessible(true);
            assertEquals(1, page.getInt(tab));
        }

        // the restarted server knows the user no more: its refusal comes after the tabs are gone
        scrollToEnd((ListView) activity.findViewById(R.id.allOrder_Lv));
        // All tabs are removed while the refused page request is still pending.
        FragmentTransaction leave = manager.beginTransaction();
        for (Fragment tab : manager.getFragments()) {
            leave.remove(tab);
        }
        leave.commitNow();
        long[] end = {0};
        // A request with an empty token marks a time; waiting until 500 ms past its reply gives
        // the earlier refusal time to arrive after the tabs are gone. The test passes if nothing
        // throws.
        new UserService().MyOrderList("", "", "1", (id, o) -> end[0] = System.currentTimeMillis() + 500);
        Backend.await(() -> end[0] > 0 && System.currentTimeMillis() > end[0]);
    }
}
