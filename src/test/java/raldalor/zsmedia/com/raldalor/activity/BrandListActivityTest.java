/*
 * Tests the brand list screen, whose house and brand tabs each hold a paged UltimateRecyclerView
 * fed by the local server; the list, row, text, refresh and banner helpers come from
 * SpecialtyListActivityTest. houses waits until both tabs have their first page, the starting
 * point of every test. The tests cover paging up to the total count and the no-more toast, opening
 * details, the banner, pull-to-refresh, leaving while requests are pending and recreating the
 * house fragment's view.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.list;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.refresh;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.row;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.tapBanner;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.text;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.BrandSortFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HouseSortFragment;

@RunWith(RobolectricTestRunner.class)
public class BrandListActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** Scrolls the list to its end, which is where it asks for more. */
    static void scrollToEnd(UltimateRecyclerView list) {
        // A huge offset reaches the last row whatever the row height, which is what makes the list
        // ask for its next page.
        list.mRecyclerView.scrollBy(0, 100000);
    }

    /** Both tabs loaded; the house tab shows 10 of its 12 houses. */
    static UltimateRecyclerView houses(BrandListActivity activity) {
        // Both lists use the same view id inside different fragments, so list has to pick them by
        // fragment class.
        UltimateRecyclerView houses = list(activity, HouseSortFragment.class, R.id.scen_sort_recycleview_house);
        UltimateRecyclerView brands = list(activity, BrandSortFragment.class, R.id.scen_sort_recycleview_house);
        // Ten houses is the first page of twelve, and four brands is the whole brand set.
        Backend.await(() -> houses.getAdapter().getItemCount() == 10 && brands.getAdapter().getItemCount() == 4);
        return houses;
    }

    @Test
    public void houseTabPagesUntilTotalCountAndOpensHouse() {
        BrandListActivity activity = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        UltimateRecyclerView houses = houses(activity);
        // Tapping the first row opens the house detail with that row's id as scenicId.
        View first = row(houses, 0);
        assertEquals("京西山水家园", text(first, R.id.adapter_scene_sort_title_tv_house));
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("scenicId"));

        // The first scroll loads rows 11 and 12; the second finds the total reached, so it only
        // toasts and the count stays at 12.
        scrollToEnd(houses);
        Backend.await(() -> houses.getAdapter().getItemCount() == 12);
        scrollToEnd(houses);
        assertEquals("无更多房产商家信息", ShadowToast.getTextOfLatestToast());
        assertEquals(12, houses.getAdapter().getItemCount());

        // the banner holds the adverts of the last reply (101 scenic, 201 hotel, 301 recreation)
        assertEquals(ScenicDetailActivity.class.getName(),
                tapBanner(activity, R.id.scenlist_advert_hot_techan, "101").getComponent().getClassName());
    }

    @Test
    public void brandTabOpensBrandAndSaysNoMoreAtTotalCount() {
        BrandListActivity activity = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        houses(activity);
        UltimateRecyclerView brands = list(activity, BrandSortFragment.class, R.id.scen_sort_recycleview_house);
        View first = row(brands, 0);
        assertEquals("内联升布鞋", text(first, R.id.adapter_scene_sort_title_tv_brand));
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandSortDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("551", detail.getStringExtra("scenicId"));

        // All four brands arrived with the first page, so the first scroll already hits the total
        // count.
        scrollToEnd(brands);
        assertEquals("无更多品牌商家信息", ShadowToast.getTextOfLatestToast());
        assertEquals(4, brands.getAdapter().getItemCount());
    }

    @Test
    public void houseRefreshReplacesTheRows() throws Exception {
        BrandListActivity activity = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        UltimateRecyclerView houses = houses(activity);
        scrollToEnd(houses);
        Backend.await(() -> houses.getAdapter().getItemCount() == 12);
        // Refresh reloads page one and replaces the rows: awaiting a count other than 12 and then
        // asserting 10 also rules out an appended page, which would give more than 12.
        refresh(houses);
        Backend.await(() -> houses.getAdapter().getItemCount() != 12);
        assertEquals(10, houses.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheRepliesDoesNotCrash() throws Exception {
        ActivityController<BrandListActivity> left = Robolectric.buildActivity(BrandListActivity.class).setup();
        // Both tabs are refreshed so requests are pending, and the activity is destroyed before
        // they are answered. The houses call on a new activity idles the looper, which delivers
        // the late replies to the dead screen and also checks that a fresh screen still loads.
        refresh(houses(left.get()));
        refresh(list(left.get(), BrandSortFragment.class, R.id.scen_sort_recycleview_house));
        left.pause().stop().destroy();
        houses(Robolectric.buildActivity(BrandListActivity.class).setup().get());
    }

    @Test
    public void houseViewMadeAgainStartsAtPageOne() {
        BrandListActivity activity = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        UltimateRecyclerView houses = houses(activity);
        scrollToEnd(houses);
        Backend.await(() -> houses.getAdapter().getItemCount() == 12);
        // Detach and attach destroy and recreate the fragment's view while the fragment instance
        // stays; commitNow applies each step at once.
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment f : manager.getFragments()) {
            if (f instanceof HouseSortFragment) {
                manager.beginTransaction().detach(f).commitNow();
                manager.beginTransaction().attach(f).commitNow();
            }
        }
        UltimateRecyclerView again = list(activity, HouseSortFragment.class, R.id.scen_sort_recycleview_house);
        Backend.await(() -> again.getAdapter().getItemCount() > 0);
        // The recreated view shows the first ten rows, not the twelve loaded before, so paging
        // starts again at page one.
        assertEquals(10, again.getAdapter().getItemCount());
    }
}
