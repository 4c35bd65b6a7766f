/*
 * Exercises the favourites list on MainActivity's second bottom tab. When logged in, the server's
 * three favourites each open their category's detail screen with their id, and deleting two leaves
 * the third both on screen and on the server. When logged out, a login prompt appears and opens
 * LoginActivity. The deletion test changes server data, so its finally block restarts Backend.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.LoginActivity;
import raldalor.zsmedia.com.raldalor.activity.MainActivity;
import raldalor.zsmedia.com.raldalor.activity.RecreationDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.modles.MyCollection_Modle;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** The main screen with its second tab (favourites) chosen. */
    private static MainActivity openFavourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottom_indicator)).getChildAt(1).performClick();
        // Idling applies the tab switch's fragment transaction before callers look up
        // R.id.Collection_Lv.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ListView loadedList(MainActivity main, int rows) {
        ListView list = (ListView) main.findViewById(R.id.Collection_Lv);
        // Requiring both an adapter and exactly the expected number of child views keeps a list
        // that is still empty or not yet laid out from passing.
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void favouritesOpenByCategoryAndDeleteOneAfterAnother() {
        // Logs in with the seeded account before the main screen is built, ahead of the favourites
        // request.
        Backend.login("13800000000", "123456");
        MainActivity main = openFavourites();
        ListView list = loadedList(main, 3);

        Class<?>[] screens = {ScenicDetailActivity.class, HotelDetailActivity.class, RecreationDetailActivity.class};
        String[] ids = {"101", "201", "301"};
        // The rows come in server order: scenic 101, hotel 201, recreation 301. Each opens a
        // different screen, but all of them pass the id under the key "scenicId".
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ids[i], intent.getStringExtra("scenicId"));
        }

        // The third title is read before any deletion, so it can be compared once the first two
        // rows are gone.
        String last = ((MyCollection_Modle.ResultBean.ListBean) list.getAdapter().getItem(2)).getTitle();
        try {
            // Row 0 is deleted each time, and left is the row count expected afterwards, first 2
            // and then 1. It is copied into rows because the lambda needs an effectively final
            // local.
            for (int left = 2; left >= 1; left--) {
                list.getChildAt(0).findViewById(R.id.collection_item_del).performClick();
                int rows = left;
                Backend.await(() -> list.getChildCount() == rows);
                assertEquals("删除成功.", ShadowToast.getTextOfLatestToast());
            }
            assertEquals(last, ((TextView) list.getChildAt(0).findViewById(R.id.collection_item_title)).getText());
            // the server keeps only the third favourite
            ListView again = loadedList(openFavourites(), 1);
            assertEquals(last, ((MyCollection_Modle.ResultBean.ListBean) again.getAdapter().getItem(0)).getTitle());
        } finally {
            // The restart runs even when an assertion fails, because this test is the one that
            // deleted favourites on the server.
            Backend.stop();
            Backend.start();
        }
    }

    @Test
    public void loggedOutAsksToLogIn() {
        MainActivity main = openFavourites();
        TextView empty = (TextView) main.findViewById(R.id.colltection_empty);
        // The "you are not logged in" toast arrives asynchronously. Once it has, the empty view
        // must read "please tap to log in", and tapping it starts LoginActivity.
        Backend.await(() -> "您还未登录····".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请点击登录···", empty.getText().toString());
        empty.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
