/*
 * Starts the backend once for the class, opens the news detail screen with an id extra under
 * Robolectric, and checks which URL its WebView was last told to load. The test then fetches that
 * same URL over real HTTP. This ties the screen's URL building to a page that the running server
 * serves for that id.
 */
package raldalor.zsmedia.com.raldalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import raldalor.zsmedia.com.raldalor.Backend;
import raldalor.zsmedia.com.raldalor.R;

@RunWith(RobolectricTestRunner.class)
public class NewsDatailActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void loadsTheServersPageOfItsNews() throws Exception {
        // The id is sent as a string extra named "id". The expected URL below carries the same
        // "802" as its id query parameter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDatailActivity.class).putExtra("id", "802");
        NewsDatailActivity news = Robolectric.buildActivity(NewsDatailActivity.class, intent).setup().get();
        String url = shadowOf((WebView) news.findViewById(R.id.news_webView)).getLastLoadedUrl();
        assertEquals("http://app.example/zggtslapp/webview/block.aspx?id=802", url);

        // 服务器在这个地址上给出这条新闻的页面
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token. Passing page as the assertion message prints the body when the
            // text is missing.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("西湖音乐喷泉恢复演出"));
        }
    }
}
