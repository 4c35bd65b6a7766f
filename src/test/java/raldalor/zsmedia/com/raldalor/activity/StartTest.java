/*
 * Drives the app's start-up path under Robolectric against a server that Backend.start launches
 * once for the class. The tests cover the splash screen leading to the guide and then the main
 * screen, tab switching and the double-back exit on MainActivity, and two screens opened on their
 * own. Each test builds its own activities with Robolectric.buildActivity(...).setup(), so only
 * the Backend server is shared between tests. Asynchronous results go through Backend.await
 * conditions. Synchronous clicks are checked straight away, or after the main looper is idled.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.GuideFragment;
import raldalor.zsmedia.com.raldalor.fragment.MainFragment;
import raldalor.zsmedia.com.raldalor.fragment.MallFragment;
import raldalor.zsmedia.com.raldalor.fragment.MyFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void splashLeadsToGuideThenMainScreen() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ImageView splash = (ImageView) loading.findViewById(R.id.loading_img);
        // The splash image arrives asynchronously, so the condition only turns true once the
        // ImageView holds a drawable.
        Backend.await(() -> splash.getDrawable() != null);

        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals. getNextStartedActivity hands each intent out once, so
        // it has to be stored on the call that finds it.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
        // Starting the guide and finishing the splash are checked separately, because they need
        // not happen at the same moment.
        Backend.await(loading::isFinishing);

        // The guide is built from the exact intent the splash sent, so any extras it carried reach
        // NavigationActivity.
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, next[0]).setup().get();
        guide.findViewById(R.id.navigation_start).performClick();
        // The start button launches MainActivity synchronously, so the intent is read without
        // waiting.
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesTabsAndClosesOnSecondBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, MainFragment.class);

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_bottom_indicator);
        assertEquals(4, tabs.getChildCount());
        Class<?>[] expected = {MainFragment.class, GuideFragment.class, MallFragment.class, MyFragment.class};
        // The tabs are clicked out of order, so every click moves to a different tab than the one
        // shown. For example, after index 3 (MyFragment) the loop goes to 0, and MainFragment must
        // again be the only visible fragment.
        for (int which : new int[]{2, 1, 3, 0}) {
            tabs.getChildAt(which).performClick();
            // Fragment transactions are posted to the main looper, and idling it applies the
            // switch before visibility is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertShown(main, expected[which]);
        }

        // The first back press only shows the toast "press back again to exit the app" and leaves
        // the activity running. The second press, sent right after it, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次后退键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 让 Fresco 的解码复用 Bitmap
    public void standAloneScreensShowGridAndRemoteImage() {
        TabScenicActivity scenic = Robolectric.buildActivity(TabScenicActivity.class).setup().get();
        GridView grid = (GridView) scenic.findViewById(R.id.photo_gridView);
        assertEquals(scenic.getResources().getColor(R.color.white),
                ((ColorDrawable) grid.getBackground()).getColor());

        FuckActivity remote = Robolectric.buildActivity(FuckActivity.class).setup().get();
        SimpleDraweeView image = (SimpleDraweeView) remote.findViewById(R.id.fuck_sismsmd);
        // The condition holds once the drawee hierarchy has an image set from the server's reply.
        Backend.await(() -> image.getHierarchy().hasImage());
    }

    /**
     * Counts the visible fragments in the support fragment manager, and each visible one must be
     * of the given type. Requiring a count of 1 means both "nothing shown" and "two fragments
     * overlapping" fail.
     */
    private static void assertShown(MainActivity main, Class<?> type) {
        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown++;
                assertEquals(type, fragment.getClass());
            }
        }
        assertEquals(1, shown);
    }
}
