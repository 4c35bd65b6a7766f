/*
 * Exercises ScenicListActivity and its two tabs, a recommend list and a sorted list, each an
 * UltimateRecyclerView fed asynchronously by the local Backend. Tests reach rows through the inner
 * RecyclerView. They trigger paging by scrolling to the last item, and trigger refresh by calling
 * the pull-to-refresh listener the fragment set, taken from SwipeRefreshLayout by reflection.
 * ClubConstants.CityId is static state shared by every test; a test sets it to pick a city, and it
 * is reset to empty after each test. The late-reply test removes every fragment, then waits for a
 * later request's reply so that the earlier replies land on removed fragments.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductSearch;
import raldalor.zsmedia.com.raldalor.fragment.scenic.RecommendFragment;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

@RunWith(RobolectricTestRunner.class)
public class ScenicListActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @After
    public void allCities() {
        // CityId is static and outlives the activity, so a value left behind would change which
        // city the next test's requests ask for.
        ClubConstants.CityId = "";
    }

    @Test
    public void bannerTabsPagingRefreshAndOpenings() throws Exception {
        ScenicListActivity screen = Robolectric.buildActivity(ScenicListActivity.class).setup().get();
        UltimateRecyclerView rec = (UltimateRecyclerView) screen.findViewById(R.id.scen_recommend_recycleview);
        // 10 rows make up the first page.
        Backend.await(() -> rows(rec) == 10);
        assertEquals("故宫博物院", title(rec, 0, R.id.adapter_scene_rec_title_tv));

        // the advert banner: one page per advert, a tap on a scenic one opens that spot
        ViewPager banner = (ViewPager) ((ViewGroup) screen.findViewById(R.id.scenlist_advert)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // Clicks the first banner page, whose advert is a scenic one for spot 101.
        banner.getChildAt(0).performClick();
        assertOpened(screen, ScenicDetailActivity.class, "101");

        // the end of the list loads page 2, a refresh starts again at page 1
        scrollToEnd(rec);
        Backend.await(() -> rows(rec) == 12);
        refresh(rec);
        // Going back to 10 shows that refresh dropped the paged rows and reloaded page 1.
        Backend.await(() -> rows(rec) == 10);

        // The view holder must be bound; after the refresh, row 1 is laid out and sends scenicId
        // 102.
        rec.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpened(screen, ScenicDetailActivity.class, "102");

        // the sorted tab: season (attr 1), then popular (attr 3)
        ((ViewPager) screen.findViewById(R.id.sceniclist_viewpager)).setCurrentItem(1);
        // Switching pages brings up the sorted tab's view, and idling lets that finish before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        UltimateRecyclerView sort = (UltimateRecyclerView) screen.findViewById(R.id.scen_sort_recycleview);
        Backend.await(() -> rows(sort) == 4);
        assertEquals("故宫博物院", title(sort, 0, R.id.adapter_scene_sort_title_tv));
        screen.findViewById(R.id.radio_bt_scene_popular).performClick();
        // Both replies have 4 rows, so waiting on the first title as well as the count tells the
        // popular reply apart from the old season rows.
        Backend.await(() -> rows(sort) == 4 && "颐和园".equals(title(sort, 0, R.id.adapter_scene_sort_title_tv)));
        sort.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpened(screen, ScenicDetailActivity.class, "106");

        screen.findViewById(R.id.scenic_search_txv).performClick();
        // The search screen gets no scenicId extra, so null is expected.
        assertOpened(screen, ProductSearch.class, null);
    }

    @Test
    public void emptySortTabLeavesTheListEmpty() throws Exception {
        // Set before building so that the activity's first requests already use city 4.
        ClubConstants.CityId = "4"; // one scenic spot there, in the season tab only
        ScenicListActivity screen = Robolectric.buildActivity(ScenicListActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.sceniclist_viewpager)).setCurrentItem(1);
        UltimateRecyclerView sort = (UltimateRecyclerView) screen.findViewById(R.id.scen_sort_recycleview);
        Backend.await(() -> rows(sort) == 1);
        assertEquals("象鼻山", title(sort, 0, R.id.adapter_scene_sort_title_tv));

        // the recommend tab has nothing in that city: the season rows must go
        screen.findViewById(R.id.radio_bt_scene_recommend).performClick();
        // The wait is for 0 rather than -1: the adapter stays set but empty, so the season row has
        // been removed rather than the list left unset.
        Backend.await(() -> rows(sort) == 0);
        screen.findViewById(R.id.radio_bt_scene_season).performClick();
        Backend.await(() -> rows(sort) == 1);
    }

    // 推荐页的视图销毁后重建（离开再回来）：重新显示第一页
    @Test
    public void recreatedRecommendViewShowsTheListAgain() {
        ScenicListActivity screen = Robolectric.buildActivity(ScenicListActivity.class).setup().get();
        Backend.await(() -> rows((UltimateRecyclerView) screen.findViewById(R.id.scen_recommend_recycleview)) == 10);
        FragmentManager manager = screen.getSupportFragmentManager();
        for (Fragment tab : manager.getFragments()) {
            if (tab instanceof RecommendFragment) {
                // Detach and attach rebuild the fragment's view, and commitNow applies each step
                // at once.
                manager.beginTransaction().detach(tab).commitNow();
                manager.beginTransaction().attach(tab).commitNow();
                // Taken from the fragment's new view, because the view found before the detach was
                // destroyed.
                UltimateRecyclerView rec = (UltimateRecyclerView) tab.getView().findViewById(R.id.scen_recommend_recycleview);
                Backend.await(() -> rows(rec) == 10);
            }
        }
    }

    // 回复（成功或网络失败）在页面离开后才到：不致崩溃
    @Test
    public void repliesAfterLeavingAreDropped() throws Exception {
        try {
            for (int round = 0; round < 2; round++) {
                ScenicListActivity screen = Robolectric.buildActivity(ScenicListActivity.class).setup().get();
                // Round 0 lets the replies succeed and round 1 stops the server so they fail; in
                // both rounds they must arrive after the fragments are gone.
                if (round == 1) {
                    Backend.stop();
                }
                // Both refreshes send requests whose replies are still pending when the fragments
                // are removed.
                refresh((UltimateRecyclerView) screen.findViewById(R.id.scen_recommend_recycleview));
                refresh((UltimateRecyclerView) screen.findViewById(R.id.scen_sort_recycleview));
                FragmentTransaction leave = screen.getSupportFragmentManager().beginTransaction();
                for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
                    leave.remove(tab);
                }
                leave.commitNow();
                // sent after the screen's own requests, so answered after them
                long[] end = {0};
                // end stays 0 until this request is answered. The callback then sets a deadline
                // 500 ms later, which gives the earlier replies time to be delivered.
                new SceneService().GetSceneList("1", "", "0", (id, o) -> end[0] = System.currentTimeMillis() + 500);
                Backend.await(() -> end[0] > 0 && System.currentTimeMillis() > end[0]);
            }
        } finally {
            Backend.start();
        }
    }

    private static int rows(UltimateRecyclerView view) {
        RecyclerView.Adapter adapter = view.mRecyclerView.getAdapter();
        // -1 marks a list that has no adapter yet, kept apart from an adapter holding 0 rows.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static String title(UltimateRecyclerView view, int position, int id) {
        RecyclerView.ViewHolder holder = view.mRecyclerView.findViewHolderForAdapterPosition(position);
        // Gives null when the position has no bound holder, such as a row not yet laid out, so
        // awaits can keep retrying.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static void scrollToEnd(UltimateRecyclerView view) {
        // Needs an adapter. Scrolling to the last item and then idling lets the list's load-more
        // handling run.
        view.mRecyclerView.scrollToPosition(view.mRecyclerView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pull-to-refresh listener the fragment registered on the view. */
    private static void refresh(UltimateRecyclerView view) throws Exception {
        // mListener is the private SwipeRefreshLayout field that holds the registered
        // OnRefreshListener; calling onRefresh directly skips the gesture and the animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.mSwipeRefreshLayout)).onRefresh();
    }

    private static void assertOpened(android.app.Activity from, Class<?> screen, String scenicId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(scenicId, next.getStringExtra("scenicId"));
    }
}
