/*
 * Tests the order detail screen against the backend, using helpers from MyOrderListActivityTest to
 * create a user with orders, list that user's orders and read view text. Each test opens the
 * screen with an order id and waits until the order number is shown. It then checks the fields,
 * the hand-off to the Alipay screen and cancellation. It also covers a cancel that the server
 * refuses and a request that fails while the backend is stopped.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static raldalor.zsmedia.com.raldalor.activity.MyOrderListActivityTest.newUserWithOrders;
import static raldalor.zsmedia.com.raldalor.activity.MyOrderListActivityTest.orders;
import static raldalor.zsmedia.com.raldalor.activity.MyOrderListActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.alipay.PayAliActivity;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.modles.OrderList_Modle;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Builds the screen through setup() with only an "id" extra. The detail loads after this
     * returns, so callers must wait before reading fields.
     */
    private static OrderDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Waits on the order number field because it is filled only after the detail reply has been
     * handled. Matching it against the listed order's number also proves that the right order was
     * loaded.
     */
    private static OrderDetailActivity openLoaded(OrderList_Modle.ResultBean.ListBean order) {
        OrderDetailActivity detail = open(order.getIdStr());
        View root = detail.getWindow().getDecorView();
        Backend.await(() -> order.getOrderNo().equals(text(root, R.id.order_payhao)));
        return detail;
    }

    @Test
    public void detailShowsTheOrderPaysAndCancels() {
        // newUserWithOrders(1) returns the new user's phone number, which is checked later in the
        // tel field. orders("") then lists that user's orders, and there is exactly one here.
        String phone = newUserWithOrders(1);
        OrderList_Modle.ResultBean.ListBean order = orders("").get(0);
        OrderDetailActivity detail = openLoaded(order);
        View root = detail.getWindow().getDecorView();
        assertEquals("待支付", text(root, R.id.order_type));
        assertEquals("故宫博物院", text(root, R.id.order_title));
        assertEquals("58.90", text(root, R.id.order_price));
        assertEquals(order.getAddTime(), text(root, R.id.order_time));
        assertEquals("姓名：王小明", text(root, R.id.order_name));
        assertEquals("手机号：" + phone, text(root, R.id.order_tel));

        // Clicking pay only starts PayAliActivity. The extras carry the order number as title, the
        // item name as miaoshu and the price string unchanged.
        detail.findViewById(R.id.order_zhifubao).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayAliActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getOrderNo(), pay.getStringExtra("title"));
        assertEquals("故宫博物院", pay.getStringExtra("miaoshu"));
        assertEquals("58.90", pay.getStringExtra("price"));

        detail.findViewById(R.id.order_quxiao).performClick();
        Backend.await(() -> "已取消".equals(text(root, R.id.order_type)));
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        // Besides the label, the order list from the server must now report status "4". This shows
        // the cancel reached the server and did not only change the screen.
        assertEquals("4", orders("").get(0).getStatus());
        // 已取消的订单不再能取消或支付
        assertEquals(View.GONE, detail.findViewById(R.id.order_quxiao).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.order_zhifubao).getVisibility());
    }

    @Test
    public void refusedCancelKeepsTheOrderAwaitingPayment() {
        newUserWithOrders(1);
        OrderList_Modle.ResultBean.ListBean order = orders("").get(0);
        OrderDetailActivity detail = openLoaded(order);
        // the order is cancelled meanwhile elsewhere, so the server refuses this screen's cancel
        Object[][] first = new Object[1][];
        new UserService().MyOrderCancel(MyApplication.getInstance().getToken(), order.getIdStr(), (id, o) -> first[0] = o);
        Backend.await(() -> first[0] != null);

        // the screen logs each reply it handles under "UID"
        int replies = ShadowLog.getLogsForTag("UID").size();
        detail.findViewById(R.id.order_quxiao).performClick();
        // A refused cancel changes no view, so a growing number of "UID" log entries is the only
        // sign that the reply was handled.
        Backend.await(() -> ShadowLog.getLogsForTag("UID").size() > replies);
        assertEquals("待支付", text(detail.getWindow().getDecorView(), R.id.order_type));
        assertEquals("订单取消失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestSaysSo() {
        // With the backend stopped, the detail request cannot connect. It must produce the error
        // toast and leave the order number empty. finally restarts the backend so later tests in
        // the class still have it.
        Backend.stop();
        try {
            OrderDetailActivity detail = open("1");
            Backend.await(() -> "请求失败，请重新进入。。".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", text(detail.getWindow().getDecorView(), R.id.order_payhao));
        } finally {
            Backend.start();
        }
    }
}
