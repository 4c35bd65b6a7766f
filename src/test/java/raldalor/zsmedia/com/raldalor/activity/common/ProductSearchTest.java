/*
 * Types into ProductSearch's autocomplete field, checks the suggestions the server returns, and
 * runs the search into the result list. It then checks that tapping a row opens
 * ScenicDetailActivity with the id of the row on screen, even after a newer suggestion reply has
 * arrived.
 */
package raldalor.zsmedia.com.raldalor.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void suggestsListsAndOpensTheRowOnScreen() {
        ProductSearch search = Robolectric.buildActivity(ProductSearch.class).setup().get();
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.autocompleate_search);
        ListView results = (ListView) search.findViewById(R.id.search_ListView);

        field.setText("湖");
        // "湖" matches two names, and comparing the joined string checks both their order and their
        // count.
        Backend.await(() -> suggestions(field).equals("西湖,千岛湖"));
        search.findViewById(R.id.search_txv).performClick();
        // Idling the main looper applies the result adapter that the search button sets, before
        // the row views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.getAdapter().getCount());
        TextView name = (TextView) results.getChildAt(1).findViewById(R.id.item_search_title);
        assertEquals("千岛湖", name.getText().toString());

        // a newer reply (one product) must not change what a tap on the shown rows opens
        field.setText("千岛湖");
        Backend.await(() -> suggestions(field).equals("千岛湖"));
        // Row 0 still shows the first search's result, so the expected id "105" has to come from
        // that row and not from the single product in the newer reply.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("scenicId"));
    }

    /**
     * Joins the adapter items with commas, for example "西湖,千岛湖". It returns an empty string when
     * the adapter is null or has no items, so a waiting condition stays false until a reply has
     * filled it.
     */
    private static String suggestions(AutoCompleteTextView field) {
        ListAdapter adapter = field.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(adapter.getItem(i));
        }
        return names.toString();
    }
}
