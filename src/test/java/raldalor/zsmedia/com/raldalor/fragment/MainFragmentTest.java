/*
 * Checks MainActivity's home tab against the Backend server. Banner adverts open a detail screen
 * chosen by their channel, and news rows show their titles and open the news detail by id. The six
 * category entries open their list screens, four of which take their title from the entry text,
 * and upDateCity changes the city shown. A second test stops the server to check the
 * network-failure toast, then starts it again in finally.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.BrandListActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelListActivity;
import raldalor.zsmedia.com.raldalor.activity.MainActivity;
import raldalor.zsmedia.com.raldalor.activity.NewsDatailActivity;
import raldalor.zsmedia.com.raldalor.activity.PrivilegelListActivity;
import raldalor.zsmedia.com.raldalor.activity.RecreationDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.RelaxationListActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicListActivity;
import raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivity;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void homeShowsAdvertsAndNewsAndEachEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout news = (LinearLayout) main.findViewById(R.id.main_news);
        // Three news rows mean the main page reply has been applied, so the banner and the entries
        // are read only after this point.
        Backend.await(() -> news.getChildCount() == 3);

        // 广告：首页的 4 条（101、105 景点，201 酒店，301 休闲），按 channelId 打开详情
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.main_advert)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 0, 2 and 3 are clicked, so the scenic, hotel and recreation channels each get one
        // check.
        assertOpens(main, page(main, pager, 0), ScenicDetailActivity.class, "scenicId", "101");
        assertOpens(main, page(main, pager, 2), HotelDetailActivity.class, "scenicId", "201");
        assertOpens(main, page(main, pager, 3), RecreationDetailActivity.class, "scenicId", "301");

        // 新闻
        String[] titles = {"故宫冬季开放时间调整", "西湖音乐喷泉恢复演出", "漓江游船新增下午班次"};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) news.getChildAt(i).findViewById(R.id.item_main_news_title);
            assertEquals(titles[i], title.getText().toString());
        }
        // The middle news row opens NewsDatailActivity with its id under "id", not "scenicId".
        assertOpens(main, news.getChildAt(1), NewsDatailActivity.class, "id", "802");

        // 六个分类入口
        int[] entries = {R.id.main_scenic, R.id.main_hotel, R.id.main_relaxation, R.id.main_specialty,
                R.id.main_brand, R.id.main_privilege};
        Class<?>[] screens = {ScenicListActivity.class, HotelListActivity.class, RelaxationListActivity.class,
                SpecialtyListActivity.class, BrandListActivity.class, PrivilegelListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // A null key makes assertOpens check only the target screen, because these entries are
            // not checked for an id.
            assertOpens(main, main.findViewById(entries[i]), screens[i], null, null);
        }
        // 酒店、特产、品牌、特惠两套共用的列表布局，以入口的文字为标题
        for (int i : new int[]{1, 3, 4, 5}) {
            TextView entry = (TextView) main.findViewById(entries[i]);
            entry.performClick();
            // asSubclass narrows the Class<?> so buildActivity accepts it. The activity is built
            // from the intent the click sent, so whatever the entry put into it reaches the list
            // screen.
            Activity list = Robolectric.buildActivity(screens[i].asSubclass(Activity.class),
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(entry.getText().toString(),
                    ((TextView) list.findViewById(R.id.list_title)).getText().toString());
        }

        // 城市
        MainFragment home = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Only the displayed name is checked afterwards. The second argument has no visible effect
        // here.
        home.upDateCity("杭州", "2");
        assertEquals("杭州", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
    }

    @Test
    public void failedMainPageShowsNetworkToast() {
        // With the server stopped the main page request fails, and the expected toast reads
        // "request failed, check your network connection". @BeforeClass does not run again, so the
        // finally block restarts the server for the other test.
        Backend.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.start();
        }
    }

    // 把 banner 翻到 position，返回那一页的视图
    private static View page(Activity activity, ViewPager pager, int position) {
        // Passing false jumps without animation, so the pager's scroll offset is final at once.
        pager.setCurrentItem(position, false);
        View root = activity.getWindow().getDecorView();
        // ViewPager gives its pages positions only after measure and layout, so the whole window
        // is measured and laid out at a fixed 1080×1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The current page is the child whose left edge equals the scroll offset. If the pager
            // is 1080 wide, position 2 gives scrollX 2160, and the child at left 2160 is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test with the requested position when no child lines up with the scroll
        // offset.
        throw new AssertionError("no page " + position);
    }

    /**
     * Clicks the view and takes the intent it started. A null key skips the extra check, so only
     * the target class is compared.
     */
    private static void assertOpens(Activity activity, View view, Class<?> screen, String key, String value) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, intent.getStringExtra(key));
        }
    }
}
