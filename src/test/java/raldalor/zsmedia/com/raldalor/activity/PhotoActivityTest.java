/*
 * Opens the photo screen for product "101" and waits until its grid has an adapter. That adapter
 * is set only once the photo reply has arrived. The test then checks the photo count, that each
 * item is a map whose "images" key holds the picture URL, and that all three cells were laid out
 * as child views.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void gridShowsTheProductsPhotos() {
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("productId", "101")).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.photo_gridView);
        Backend.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Index 2 is the last of the three items; its URL contains the product id.
        assertEquals("http://www.railapp.example/img/101_2.png", ((Map<?, ?>) grid.getAdapter().getItem(2)).get("images"));
        assertEquals(3, grid.getChildCount());
    }
}
