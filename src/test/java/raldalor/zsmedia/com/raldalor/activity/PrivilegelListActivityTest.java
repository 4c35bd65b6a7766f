package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.tab;
import static raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivityTest.text;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Food;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_HotSpring;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Hotel;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Scenic;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Specialty;

@RunWith(RobolectricTestRunner.class)
public class PrivilegelListActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A finger drags the list up to its end, rests and lifts. */
    static void dragToEnd(ListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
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
        ListView scenic = (ListView) tab(activity, PrivilegeFragment_Scenic.class).findViewById(R.id.hotelHot_ListView);
        Backend.await(() -> rows(scenic) == 10);
        for (Class<?> deals : tabs) {
            ListView list = (ListView) tab(activity, deals).findViewById(R.id.hotelHot_ListView);
            Backend.await(() -> rows(list) == 3);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("故宫博物院", text(scenic.getChildAt(0), R.id.item_hotel_hot_title));

        dragToEnd(scenic);
        Backend.await(() -> rows(scenic) == 11);

        // the last reply (scenic deals) set the banner: 101 and 105 scenic, 301 recreation
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.scenlist_advert_hot1)).getChildAt(0);
        pages.setCurrentItem(1);
        Map<String, String> routes = new HashMap<>();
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
}
