/*
 * A screen that inflates activity_tab_scenic and looks up photo_gridView to give it a white
 * background. It builds an empty data list but gives the grid no adapter, so the grid shows no
 * items.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import raldalor.zsmedia.com.raldalor.R;

public class TabScenicActivity extends Activity {


    private SimpleDraweeView detailImage;
    private GridView photoGridView;
    private String productId;
    private List<Map<String,Object>> dataList;
    private SimpleAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_scenic);

        // The list is created empty and nothing in this class adds to it.
        dataList = new ArrayList<Map<String,Object>>();
        photoGridView = (GridView) findViewById(R.id.photo_gridView);
        photoGridView.setBackgroundColor(getResources().getColor(R.color.white));

    }


}
