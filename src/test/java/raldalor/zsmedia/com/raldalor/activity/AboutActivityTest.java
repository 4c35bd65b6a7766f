/*
 * Checks that the about screen shows the app name and the manifest version, and that its back
 * control finishes the activity.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameAndVersionAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("旅游", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        // 清单的 versionName
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_back).performClick();
        // isFinishing is true as soon as finish() has been called, so no further lifecycle step is
        // needed.
        assertTrue(about.isFinishing());
    }
}
