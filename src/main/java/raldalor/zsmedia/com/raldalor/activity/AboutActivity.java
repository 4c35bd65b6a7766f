/*
 * Shows the app name and the installed version name, and closes when the back view is tapped.
 * onCreate fills both text views once, and the version comes from the package manager's record of
 * this app's own package.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 关于：显示应用名称和版本号（MyFragment 打开）。
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText(getVersionName());
        findViewById(R.id.about_back).setOnClickListener(this);
    }

    // 清单里的 versionName
    private String getVersionName() {
        // Returns null if the package manager cannot find this package; TextView.setText treats
        // null as empty text, so the version line is then blank.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
        }
    }
}
