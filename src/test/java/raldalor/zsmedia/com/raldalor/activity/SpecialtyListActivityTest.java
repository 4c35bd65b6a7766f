/*
 * Covers SpecialtyListActivity, which holds an advert banner and two sorted tabs, a specialty list
 * and a food list, each an UltimateRecyclerView under its own fragment. Static helpers find a
 * tab's view by fragment class, read a bound row, pull to refresh through the listener kept in
 * SwipeRefreshLayout, and tap the banner's first page. withLocation sets up the shadow
 * LocationManager before the activity is created, so the food tab sees the chosen provider and
 * last fix. Tests cover sort switches, nearest-first food order, refresh, failure toasts, empty
 * categories, removal of network location updates on destroy, and replies that arrive after the
 * fragments are gone.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.FoodSortFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.SpecialtySortFragment;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

@RunWith(RobolectricTestRunner.class)
public class SpecialtyListActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** The view of the tab fragment of that class. */
    static View tab(FragmentActivity activity, Class<?> tab) {
        // The first fragment of the given class wins. Its view is null before onCreateView runs
        // and after the view is destroyed.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test, rather than returning null, when no such tab is attached.
        throw new AssertionError(tab + " not shown");
    }

    static UltimateRecyclerView list(FragmentActivity activity, Class<?> tab, int id) {
        return (UltimateRecyclerView) tab(activity, tab).findViewById(id);
    }

    static View row(UltimateRecyclerView list, int position) {
        // The position must already be bound on screen; otherwise the holder is null and this
        // throws.
        return list.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls to refresh through the listener the fragment registered on the list. */
    static void refresh(UltimateRecyclerView list) throws Exception {
        // mListener is the private field where SwipeRefreshLayout keeps the listener the fragment
        // set, so calling it fires a refresh with no gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.mSwipeRefreshLayout)).onRefresh();
    }

    /** Taps banner page 0; checks its picture and returns the started Intent. */
    static Intent tapBanner(FragmentActivity activity, int bannerId, String advertId) {
        // The banner's first child is its ViewPager, whose child 0 is page 0.
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(bannerId)).getChildAt(0);
        SimpleDraweeView page = (SimpleDraweeView) pages.getChildAt(0);
        // The controller's string form includes the image URL, so this confirms page 0 shows the
        // picture for this advert id.
        assertTrue(page.getController().toString().contains("/img/ad_" + advertId + ".png"));
        page.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Banner taps pass the advert id under scenicId, whichever screen they open.
        assertEquals(advertId, intent.getStringExtra("scenicId"));
        return intent;
    }

    @Test
    public void specialtyTabListsBySortAndOpensDetail() {
        SpecialtyListActivity activity = Robolectric.buildActivity(SpecialtyListActivity.class).setup().get();
        UltimateRecyclerView specialties = list(activity, SpecialtySortFragment.class, R.id.scen_sort_recycleview);
        UltimateRecyclerView foods = list(activity, FoodSortFragment.class, R.id.scen_sort_recycleview);
        // The food list only has to be non-empty here, since its order depends on location.
        Backend.await(() -> specialties.getAdapter().getItemCount() == 3 && foods.getAdapter().getItemCount() > 0);
        View first = row(specialties, 0);
        assertEquals("北京烤鸭礼盒", text(first, R.id.adapter_scene_sort_title_tv_techan));
        assertEquals("抢拍价：￥168", text(first, R.id.adapter_scene_sort_price_tv_techan));

        // popular (sortType 1) replaces the season rows: 402, 403, 404, 406
        tab(activity, SpecialtySortFragment.class).findViewById(R.id.radio_bt_scene_popular).performClick();
        Backend.await(() -> specialties.getAdapter().getItemCount() == 4);
        // Lets the new rows bind so that row 0 has a holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("稻香村糕点", text(row(specialties, 0), R.id.adapter_scene_sort_title_tv_techan));
        row(specialties, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialtyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("402", detail.getStringExtra("scenicId"));

        // the banner holds the specialty list's adverts (101 scenic, 201 hotel, 301 recreation)
        assertEquals(ScenicDetailActivity.class.getName(),
                tapBanner(activity, R.id.scenlist_advert_hot_techan, "101").getComponent().getClassName());
    }

    /**
     * Must run before setup so that onCreate and the tabs' first requests see these providers. gps
     * true enables GPS and disables network, false does the opposite, and the last known fix is
     * set only for GPS and may be null.
     */
    static SpecialtyListActivity withLocation(boolean gps, Location fix) {
        ActivityController<SpecialtyListActivity> controller = Robolectric.buildActivity(SpecialtyListActivity.class);
        LocationManager manager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, !gps);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return controller.setup().get();
    }

    @Test
    public void foodTabLoadsWhateverTheProviderNearestFirst() {
        Location hangzhou = new Location(LocationManager.GPS_PROVIDER);
        hangzhou.setLatitude(30.255);
        hangzhou.setLongitude(120.166);
        // With GPS on and a fix at these coordinates, the food rows come nearest first, so the row
        // with id 454 leads.
        SpecialtyListActivity activity = withLocation(true, hangzhou);
        UltimateRecyclerView foods = list(activity, FoodSortFragment.class, R.id.scen_sort_recycleview);
        Backend.await(() -> foods.getAdapter().getItemCount() == 3);
        View first = row(foods, 0);
        assertEquals("知味观", text(first, R.id.adapter_scene_sort_title_tv));
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("454", detail.getStringExtra("scenicId"));

        // network mode without a cached fix: loads too, in the server's order
        UltimateRecyclerView unsorted = list(withLocation(false, null), FoodSortFragment.class, R.id.scen_sort_recycleview);
        Backend.await(() -> unsorted.getAdapter().getItemCount() == 3);
        assertEquals("全聚德烤鸭店", text(row(unsorted, 0), R.id.adapter_scene_sort_title_tv));
    }

    @Test
    public void foodRefreshReplacesTheRows() throws Exception {
        SpecialtyListActivity activity = Robolectric.buildActivity(SpecialtyListActivity.class).setup().get();
        UltimateRecyclerView specialties = list(activity, SpecialtySortFragment.class, R.id.scen_sort_recycleview);
        UltimateRecyclerView foods = list(activity, FoodSortFragment.class, R.id.scen_sort_recycleview);
        Backend.await(() -> specialties.getAdapter().getItemCount() == 3 && foods.getAdapter().getItemCount() == 3);
        // every reply sets the banner anew: that tells when the refresh has been answered
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.scenlist_advert_hot_techan)).getChildAt(0);
        PagerAdapter before = banner.getAdapter();
        refresh(foods);
        Backend.await(() -> banner.getAdapter() != before);
        // Refresh replaces the rows instead of appending them, so the count stays 3, not 6.
        assertEquals(3, foods.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestShowsTheNetworkToast() {
        Backend.stop();
        try {
            SpecialtyListActivity activity = Robolectric.buildActivity(SpecialtyListActivity.class).setup().get();
            // Two toasts, one for each tab's failed request.
            Backend.await(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("请求失败，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
            // The specialty adapter exists but holds 0 rows after the failure.
            assertEquals(0, list(activity, SpecialtySortFragment.class, R.id.scen_sort_recycleview).getAdapter().getItemCount());
        } finally {
            Backend.start();
        }
    }

    // 城市 3 的特产和美食都没有“季节”类：从“人气”切回“季节”，列表清空
    @Test
    public void emptyTabEmptiesTheList() {
        // City 3 is picked before the activity is built, and the finally block resets the static
        // so later tests use all cities.
        ClubConstants.CityId = "3";
        try {
            SpecialtyListActivity activity = Robolectric.buildActivity(SpecialtyListActivity.class).setup().get();
            // the first (empty) replies set the banner; let both come in before the next request
            ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.scenlist_advert_hot_techan)).getChildAt(0);
            // Both tabs' first replies set the banner. The extra 500 ms lets the second reply
            // arrive too, so it cannot land after a sort switch and overwrite that switch's rows.
            long settled = System.currentTimeMillis() + 500;
            Backend.await(() -> banner.getAdapter() != null && System.currentTimeMillis() > settled);
            for (Class<?> type : new Class<?>[]{SpecialtySortFragment.class, FoodSortFragment.class}) {
                UltimateRecyclerView list = list(activity, type, R.id.scen_sort_recycleview);
                tab(activity, type).findViewById(R.id.radio_bt_scene_popular).performClick();
                // Popular has one row in city 3.
                Backend.await(() -> list.getAdapter().getItemCount() == 1);
                tab(activity, type).findViewById(R.id.radio_bt_scene_season).performClick();
                // Switching back to season must clear that row, since season has no rows here.
                Backend.await(() -> list.getAdapter().getItemCount() == 0);
            }
        } finally {
            ClubConstants.CityId = "";
        }
    }

    // 网络定位模式下注册的位置更新在视图销毁时注销
    @Test
    public void networkLocationUpdatesEndWithTheView() {
        ActivityController<SpecialtyListActivity> controller = Robolectric.buildActivity(SpecialtyListActivity.class);
        LocationManager manager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is disabled here, which steers the activity to network-mode location updates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        controller.setup();
        // One request is registered for the network provider once the view is up.
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        controller.pause().stop().destroy();
        // Destroying the activity removes the view, and with it the registered request.
        assertEquals(0, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    // 回复（成功或网络失败）在页面离开后才到：不致崩溃
    @Test
    public void repliesAfterLeavingAreDropped() throws Exception {
        try {
            for (int round = 0; round < 2; round++) {
                SpecialtyListActivity activity = Robolectric.buildActivity(SpecialtyListActivity.class).setup().get();
                // Round 0 keeps the server up so the late replies are successes; round 1 stops it
                // so they are failures.
                if (round == 1) {
                    Backend.stop();
                }
                FragmentTransaction leave = activity.getSupportFragmentManager().beginTransaction();
                for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                    // Each tab's refresh sends a request that is still unanswered when its
                    // fragment is removed below.
                    refresh((UltimateRecyclerView) tab.getView().findViewById(R.id.scen_sort_recycleview));
                    leave.remove(tab);
                }
                leave.commitNow();
                // sent after the screen's own requests, so answered after them
                long[] end = {0};
                // The reply to this later request sets a deadline 500 ms ahead, and waiting past
                // it lets the removed tabs' replies be delivered first.
                new SceneService().GetSpecialtyList("1", "", "0", (id, o) -> end[0] = System.currentTimeMillis() + 500);
                Backend.await(() -> end[0] > 0 && System.currentTimeMillis() > end[0]);
            }
        } finally {
            Backend.start();
        }
    }
}
