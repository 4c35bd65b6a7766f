/*
 * Drives the app from its loading screen to the main screen under Robolectric against the local
 * server, then prints the visible texts and saves a PNG screenshot. The loop waits for each screen
 * to start its next activity, builds that activity from the captured Intent and taps a start
 * button if the new screen has one, until a MainActivity is reached. printTexts then walks the
 * view tree depth first.
 */
package raldalor.zsmedia.com.raldalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import raldalor.zsmedia.com.raldalor.activity.LoadingActivity;
import raldalor.zsmedia.com.raldalor.activity.MainActivity;

/**
 * The start command (see README): runs the app under Robolectric from its launcher, follows it
 * to the main screen, prints the texts on screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server has to be listening before the loading screen is built, because its requests
        // can begin during setup.
        Backend.start();
        Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        while (!(screen instanceof MainActivity)) {
            Activity current = screen;
            // A one-element array lets the lambda hand back the Intent it polls for, since a
            // lambda can only write through an effectively final reference.
            Intent[] next = new Intent[1];
            Backend.await(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            System.out.println("screen: " + current.getClass().getSimpleName() + " -> "
                    + next[0].getComponent().getShortClassName());
            // The next activity's class is loaded by name from the Intent's component and built
            // with that same Intent, so its extras reach it.
            screen = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class),
                    next[0]).setup().get();
            // Screens that have a navigation_start view move on only after a tap; other screens
            // are left to advance by themselves.
            View start = screen.findViewById(R.id.navigation_start);
            if (start != null) {
                start.performClick();
            }
        }
        // 等首页的网络数据
        long end = System.currentTimeMillis() + 3000;
        // A fixed three-second idle loop, since there is no single condition to await; each pass
        // delivers replies posted to the main looper.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        printTexts(root);

        // Exact 1080 by 1920 specs give the tree a concrete size that matches the bitmap it is
        // drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Fresco 的图片从第一次绘制起淡入，按 looper 的时钟走
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The second draw captures the images after one second of looper time has advanced their
        // fade-in.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
