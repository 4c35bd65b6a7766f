/*
 * Shows the guide screen with a single start control; tapping it opens MainActivity and closes
 * this screen.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 首次启动的引导页（LoadingActivity 在没有保存登录信息时打开），点“立即体验”进入首页。
 */
public class NavigationActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        findViewById(R.id.navigation_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_start:
                startActivity(new Intent(this, MainActivity.class));
                // Finishing here removes the guide from the back stack, so pressing back in
                // MainActivity does not return to it.
                finish();
                break;
        }
    }
}
