/*
 * Opens ProductInformatioin for product "101" and checks that the HTML description from the server
 * is shown as plain text, with no tags left after trimming.
 */
package raldalor.zsmedia.com.raldalor.activity.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class ProductInformatioinTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void showsTheHtmlDescriptionAsText() {
        ProductInformatioin info = Robolectric.buildActivity(ProductInformatioin.class,
                new Intent().putExtra("productId", "101")).setup().get();
        TextView text = (TextView) info.findViewById(R.id.product_information);
        // Any text in the view means the reply has been applied, so the exact comparison that
        // follows runs only after loading.
        Backend.await(() -> text.getText().length() > 0);
        // the server sends <p>…</p>: the tags must not show
        assertEquals("明清两代的皇家宫殿，现存规模最大的木结构古建筑群。", text.getText().toString().trim());
    }
}
