package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotelHotFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotelXianShiFragment;

@RunWith(RobolectricTestRunner.class)
public class HotelListActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void hotAndLimitedTabsFillPageOnAndOpenHotels() {
        HotelListActivity activity = Robolectric.buildActivity(HotelListActivity.class).setup().get();
        ListView hot = list(activity, HotelHotFragment.class);
        ListView limited = list(activity, HotelXianShiFragment.class);
        Backend.await(() -> count(hot) == 10 && count(limited) == 3);
        ConvenientBanner<?> banner = (ConvenientBanner<?>) activity.findViewById(R.id.scenlist_advert_hot1);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("如家酒店(北京王府井店)", title(hot, 0));
        assertEquals("锦江之星(杭州西湖店)", title(limited, 0));

        // 滚到最后一行停下：加载第二页
        scrollToEnd(hot);
        Backend.await(() -> count(hot) == 11);
        assertEquals("白塔寺客栈", title(hot, 10));

        assertOpens(activity, hot, 10, "214");
        assertOpens(activity, limited, 2, "206");
    }

    public static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(R.id.hotelHot_ListView);
            }
        }
        throw new AssertionError(type.getName());
    }

    public static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_hotel_hot_title)).getText().toString();
    }

    /** Scrolls to the last row and lets the scroll come to rest, as a user's scroll does. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static void assertOpens(android.app.Activity activity, ListView list, int position, String id) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("scenicId"));
    }
}
