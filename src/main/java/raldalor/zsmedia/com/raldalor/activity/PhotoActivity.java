/*
 * Shows a grid of photos for one product. onCreate reads the product id from the launching intent
 * and asks CommonService for that product's photos, with this activity as the callback.
 * OnRequestComplete turns each returned PhotoModel into a one-entry map under the key "images",
 * which SimpleAdapter binds to the image view of each grid cell. The back bar closes the screen.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.beans.PhotoModel;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.webservice.CommonService;

/*
*图片列表
*/
public class PhotoActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener{

    private GridView photoGridView;
    /**
     * Backing rows for the grid adapter; each map holds one photo path under "images". Rows are
     * only ever appended here.
     */
    private  List<Map<String,Object>> dataList;
    private SimpleAdapter adapter;
    private LinearLayout photo_back;
    private SimpleDraweeView detailImage;
    private String productId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // getStringExtra returns null when the extra is absent, and the value is passed to
        // GetAllPhoto unchanged.
        productId = getIntent().getStringExtra("productId");
        dataList = new ArrayList<Map<String,Object>>();
        photoGridView = (GridView)findViewById(R.id.photo_gridView);
        photo_back = (LinearLayout)findViewById(R.id.photo_back);
        photo_back.setOnClickListener(this);

        CommonService commonService = new CommonService();
        commonService.GetAllPhoto(productId,this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.photo_back:
                finish();
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // object[0] holds either one of HttpUtil's ERROR/TIMEOUT markers or the photo list;
        // anything else is cast to List<PhotoModel>.
        if(!object[0].equals(HttpUtil.ERROR) && !object[0].equals(HttpUtil.TIMEOUT)){
            List<PhotoModel> list = (List<PhotoModel>) object[0];
            for(int i= 0;i<list.size();i++){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("images",list.get(i).getOriginal_path());
                dataList.add(map);
            }
            // The adapter binds the "images" value to R.id.photo_detail_img in each
            // photo_gridview_item cell. It is built once per response, after all rows are added.
            adapter = new SimpleAdapter(this,dataList,R.layout.photo_gridview_item,new String[]{"images"},new int[]{R.id.photo_detail_img});
            photoGridView.setAdapter(adapter);
        }
        else{
            Toast.makeText(this,"网络连接有问题",Toast.LENGTH_SHORT).show();
        }
    }
}
