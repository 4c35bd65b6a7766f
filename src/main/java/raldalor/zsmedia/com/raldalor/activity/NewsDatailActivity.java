/*
 * Shows a news item in a WebView. The "id" extra is appended to a fixed page address, which is
 * loaded with a wide viewport, overview mode, JavaScript and zoom turned on. Links the user
 * follows load in the same WebView, and onBackClick closes the screen.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import raldalor.zsmedia.com.raldalor.R;

public class NewsDatailActivity extends Activity {
    private WebView news_webView;
    private String id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdatail_activity);
        news_webView= (WebView) findViewById(R.id.news_webView);
        id = getIntent().getStringExtra("id");
        // If the extra is missing, id is null and the query ends in "null".
        String url="http://app.example/zggtslapp/webview/block.aspx?id="+id;
        WebSettings webSettings = news_webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        news_webView.getSettings().setJavaScriptEnabled(true);
        news_webView.getSettings().setSupportZoom(true); // 支持缩放
        news_webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        news_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        news_webView.getSettings().setLoadWithOverviewMode(true);
        news_webView.loadUrl(url);
        // 如果页面中链接，如果希望点击链接继续在当前browser中响应
        news_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }

    public void onBackClick(View view) {
        finish();
    }
}
