package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotSpringFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.RecreationFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.YangShengFragment;

@RunWith(RobolectricTestRunner.class)
public class RelaxationListActivityTest {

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
        String[][] expected = {{"九华山庄温泉", "301"}, {"欢乐谷", "304"}, {"同仁堂中医养生馆", "307"}};
        for (int tab = 0; tab < 3; tab++) {
            ListView list = tabs[tab];
            Backend.await(() -> HotelListActivityTest.count(list) == 3);
            assertEquals(expected[tab][0], HotelListActivityTest.title(list, 0));
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RecreationDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(expected[tab][1], next.getStringExtra("scenicId"));
        }
        ConvenientBanner<?> banner = (ConvenientBanner<?>) activity.findViewById(R.id.scenlist_advert_hot1);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }
}
