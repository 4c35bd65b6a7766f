/*
 * Drives RelaxationListActivity under Robolectric against the local Backend and checks its three
 * category tabs: hot spring, recreation and the YangSheng tab. Each test builds the activity,
 * finds each tab's ListView through HotelListActivityTest helpers and waits with Backend.await
 * until three rows arrive before acting. Network failure comes from Backend.stop, always inside
 * try/finally so that Backend.start runs again and later tests see a live server. Paging state is
 * read from each fragment's private Page field by reflection, and a change in the advert banner's
 * adapter shows that a reply has been applied.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotSpringFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.RecreationFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.YangShengFragment;

@RunWith(RobolectricTestRunner.class)
public class RelaxationListActivityTest {

    /**
     * Runs once for the class. Tests that stop the server restart it in their finally blocks, so
     * each test begins with the server running.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void threeTabsFillByCategoryAndOpenItems() {
        RelaxationListActivity activity = Robolectric.buildActivity(RelaxationListActivity.class).setup().get();
        ListView[] tabs = {HotelListActivityTest.list(activity, HotSpringFragment.class),
                HotelListActivityTest.list(activity, RecreationFragment.class),
                HotelListActivityTest.list(activity, YangShengFragment.class)};
        // Each pair holds the first row's title and the scenicId that row's click must send, in
        // the same order as tabs; tab 1 expects the recreation row with scenicId 304.
        String[][] expected = {{"九华山庄温泉", "301"}, {"欢乐谷", "304"}, {"同仁堂中医养生馆", "307"}};
        for (int tab = 0; tab < 3; tab++) {
            ListView list = tabs[tab];
            // Rows arrive asynchronously, so reading the title before three rows exist would see
            // an empty list.
            Backend.await(() -> HotelListActivityTest.count(list) == 3);
            assertEquals(expected[tab][0], HotelListActivityTest.title(list, 0));
            // A real item click goes through the list's OnItemClickListener, using row 0, position
            // 0 and id 0.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // getNextStartedActivity consumes the recorded intent, so each tab's click is checked
            // against its own intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RecreationDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(expected[tab][1], next.getStringExtra("scenicId"));
        }
        ConvenientBanner<?> banner = (ConvenientBanner<?>) activity.findViewById(R.id.scenlist_advert_hot1);
        // The banner's first child is its ViewPager, which holds three pages, one per advert.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    /** Hot spring and recreation tabs, each loaded with its 3 rows. */
    static Fragment[] loaded(RelaxationListActivity activity) {
        // Slot 0 holds the hot spring fragment and slot 1 the recreation one, whatever order the
        // FragmentManager lists them in. YangSheng fragments are skipped, and a tab that is not
        // attached leaves its slot null.
        Fragment[] tabs = new Fragment[2];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotSpringFragment || f instanceof RecreationFragment) {
                tabs[f instanceof HotSpringFragment ? 0 : 1] = f;
                ListView list = HotelListActivityTest.list(activity, f.getClass());
                // Returning only after each kept tab shows three rows means callers start from
                // settled first pages.
                Backend.await(() -> HotelListActivityTest.count(list) == 3);
            }
        }
        return tabs;
    }

    @Test
    public void failedNextPageSaysSoAndKeepsThePage() {
        RelaxationListActivity activity = Robolectric.buildActivity(RelaxationListActivity.class).setup().get();
        Fragment[] tabs = loaded(activity);
        Backend.stop();
        try {
            for (Fragment tab : tabs) {
                // Counting before the scroll lets the wait below match exactly this tab's failure
                // toast, not an earlier tab's.
                int shown = ShadowToast.shownToastCount();
                HotelListActivityTest.scrollToEnd(HotelListActivityTest.list(activity, tab.getClass()));
                Backend.await(() -> ShadowToast.shownToastCount() == shown + 1);
                assertEquals("请求失败，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
                // The failed second page must leave Page at 1, the page already shown.
                assertEquals(1, (int) ReflectionHelpers.getField(tab, "Page"));
            }
        } finally {
            Backend.start();
        }
    }

    @Test
    public void viewMadeAgainShowsTheRowsAgain() {
        RelaxationListActivity activity = Robolectric.buildActivity(RelaxationListActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment tab : loaded(activity)) {
            // Detach then attach destroys and recreates the fragment's view but keeps the
            // fragment. commitNow runs each step at once, so the lookup below sees the new view.
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            // Looked up again because the old ListView belonged to the destroyed view.
            ListView list = HotelListActivityTest.list(activity, tab.getClass());
            Backend.await(() -> HotelListActivityTest.count(list) == 3);
        }
    }

    @Test
    public void leavingBeforeTheRepliesDoesNotCrash() {
        ActivityController<RelaxationListActivity> left = Robolectric.buildActivity(RelaxationListActivity.class).setup();
        for (Fragment tab : loaded(left.get())) {
            // Starts next-page requests on both tabs, which are still in flight when the activity
            // is torn down.
            HotelListActivityTest.scrollToEnd(HotelListActivityTest.list(left.get(), tab.getClass()));
        }
        left.pause().stop().destroy();
        // Loading a fresh activity keeps the test alive until the first activity's late replies
        // have reached its destroyed tabs.
        loaded(Robolectric.buildActivity(RelaxationListActivity.class).setup().get());
    }

    private static long dispatchers() {
        // Counts live Volley NetworkDispatcher threads. A started RequestQueue runs such threads,
        // so a rise after paging would mean a new queue had been created.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    // 养生页翻页：回复里的广告交给界面，请求队列不另建；网络不通时页码退回
    @Test
    public void yangShengPagingHandsAdvertsKeepsItsQueueAndRetriesAFailedPage() throws Exception {
        RelaxationListActivity activity = Robolectric.buildActivity(RelaxationListActivity.class).setup().get();
        ListView[] tabs = {HotelListActivityTest.list(activity, HotSpringFragment.class),
                HotelListActivityTest.list(activity, RecreationFragment.class),
                HotelListActivityTest.list(activity, YangShengFragment.class)};
        for (ListView tab : tabs) {
            Backend.await(() -> HotelListActivityTest.count(tab) == 3);
        }
        // Index 2 is the YangSheng tab in the array above.
        ListView list = tabs[2];
        ViewPager banner = (ViewPager) ((ConvenientBanner<?>) activity.findViewById(R.id.scenlist_advert_hot1)).getChildAt(0);
        // A successful page reply replaces the banner adapter, so a changed adapter reference
        // marks page 2 as handled.
        PagerAdapter before = banner.getAdapter();
        long threads = dispatchers();
        HotelListActivityTest.scrollToEnd(list);
        Backend.await(() -> banner.getAdapter() != before);
        // Compared with the count taken before paging: no extra dispatcher threads may appear.
        assertTrue(dispatchers() <= threads);

        Backend.stop();
        try {
            // With the server down this asks for page 3, and the wait ends on the failure toast.
            HotelListActivityTest.scrollToEnd(list);
            Backend.await(() -> "请求失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.start();
        }
        Field page = YangShengFragment.class.getDeclaredField("Page");
        page.setAccessible(true);
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof YangShengFragment) {
                // Page 1 loaded at start and page 2 came with the first scroll, so the failed
                // request for page 3 must leave Page at 2.
                assertEquals(2, page.getInt(tab));
            }
        }
    }
}
