/*
 * Displays a place name and its coordinates as plain text, taken from the launching intent's
 * extras, with a back view that finishes the screen. All values are read once in onCreate and
 * nothing refreshes them later.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 地点位置：显示地点名称和经纬度（详情页传入 double "latitude"、"longitude" 和 String "mapName"）。
 * 不用地图 SDK。
 */
public class LocationSourceActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_source);
        Intent intent = getIntent();
        // Missing coordinate extras default to 0, so the screen then shows "0.0"; String.valueOf
        // renders, for example, 31.2304 as "31.2304". A null name is shown as empty text below.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        String mapName = intent.getStringExtra("mapName");

        ((TextView) findViewById(R.id.location_name)).setText(mapName == null ? "" : mapName);
        ((TextView) findViewById(R.id.location_latitude)).setText(String.valueOf(latitude));
        ((TextView) findViewById(R.id.location_longitude)).setText(String.valueOf(longitude));
        findViewById(R.id.location_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_back:
                finish();
                break;
        }
    }
}
