/*
 * Shows the detail of one recreation item using the scenic-detail layout. onCreate reads the id,
 * wires the click handlers and asks SceneService.GetRectHotList for the data, with this activity
 * as the callback. OnRequestComplete parses the JSON reply and keeps the parsed RecreationMolde
 * for later map and order clicks. It also fills the header views and a one-row price list built
 * from the same "result" object. Clicks lead to the photo grid, product information, the map, the
 * phone dialer or an order screen.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;
import raldalor.zsmedia.com.raldalor.beans.RoomList;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.RecreationMolde;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/*
娱乐详情页面
 */
public class RecreationDetailActivity extends Activity implements View.OnClickListener ,OnRequestCompleteListener {

    private LinearLayout backLinearLayout,informationLinear;
    private TextView homeTextView;
    private SwipeRefreshLayout swipeView;
    private ListView ticketLv;
    /**
     * Null until a reply with status "0" arrives; set in OnRequestComplete and read by the map
     * click and the order button.
     */
    private RecreationMolde recreationMolde;
    private TextView titleTextView,addressTextView,telTextView,contentTextView;
    private LinearLayout backImageView;
    private SimpleDraweeView detailImage;
    private String productId;
    private LinearLayout liner_map,photoListLiner;
    /**
     * Rows for ticketLv. Each successful reply replaces it with a new one-element list, which
     * CustomListAdapter reads.
     */
    List<RoomList> priceList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_detail);
        // The id arrives under "scenicId" and is passed on as "productId" to the photo and
        // information screens.
        productId = getIntent().getStringExtra("scenicId");
        detailImage = (SimpleDraweeView)findViewById(R.id.scenic_detail_img);
        ticketLv =(ListView)findViewById(R.id.scenic_detail_ticket_type_lv);
        titleTextView = (TextView)findViewById(R.id.scenic_detail_title);
        backLinearLayout =(LinearLayout)findViewById(R.id.scenic_detail_back);
        liner_map = (LinearLayout)findViewById(R.id.liner_map);
        photoListLiner = (LinearLayout)findViewById(R.id.liner_photo_list);
        informationLinear = (LinearLayout)findViewById(R.id.information_linear);
        homeTextView =(TextView)findViewById(R.id.scenic_detail_backhome);
        addressTextView =(TextView)findViewById(R.id.scenic_detail_address_tv);
        telTextView =(TextView)findViewById(R.id.scenic_detail_tel);
        contentTextView = (TextView)findViewById(R.id.scenic_detail_shopping_intro_tv);
        backLinearLayout.setOnClickListener(this);
        homeTextView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        detailImage.setOnClickListener(this);
        telTextView.setOnClickListener(this);
        photoListLiner.setOnClickListener(this);
        informationLinear.setOnClickListener(this);
        liner_map.setOnClickListener(this);
        SceneService service = new SceneService();
        // The reply arrives in OnRequestComplete; until then the header views and price list stay
        // unfilled.
        service.GetRectHotList(productId,this);

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.scenic_detail_back:
                finish();
                break;
            case R.id.scenic_detail_backhome:
                Intent intent = new Intent(this,MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are closed, this one included, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // Tapping the header image and tapping the photo row both open PhotoActivity for the
            // same productId.
            case R.id.scenic_detail_img:
                Intent photoIntent = new Intent(this,PhotoActivity.class);
                photoIntent.putExtra("productId",productId);
                startActivity(photoIntent);
                break;
            case R.id.liner_map:
                //查看地图位置
                Log.d("endLatLonPoint","地图点击出发"+(recreationMolde==null?null:recreationMolde.getResult().getLatitude()));

                // If the detail has not loaded or either coordinate is null or empty, a notice is
                // shown instead of the map.
                // Non-empty values go to Double.parseDouble, which throws NumberFormatException on
                // non-numeric text.
                if(recreationMolde==null||recreationMolde.getResult().getLatitude()==null||recreationMolde.getResult().getLongitude()==null||
                        recreationMolde.getResult().getLatitude().equals("")||recreationMolde.getResult().getLongitude().equals("")){
                    Toast.makeText(this, "暂无相关信息。",Toast.LENGTH_LONG).show();
                }else{
                    Intent mapIntent = new Intent(this,LocationSourceActivity.class);
                    double latitude = Double.parseDouble(recreationMolde.getResult().getLatitude());
                    double longitude = Double.parseDouble(recreationMolde.getResult().getLongitude());
                    String name = recreationMolde.getResult().getTitle();
                    Log.d("endLatLonPoint",latitude+"-----"+longitude);
                    // The coordinates go to the map screen as doubles, along with the item title
                    // as "mapName".
                    mapIntent.putExtra("latitude",latitude);
                    mapIntent.putExtra("longitude",longitude);
                    mapIntent.putExtra("mapName",name);
                    startActivity(mapIntent);
                }

                break;
            case R.id.liner_photo_list:
                Intent photoListIntent = new Intent(this,PhotoActivity.class);
                photoListIntent.putExtra("productId",productId);
                startActivity(photoListIntent);
                break;
            case R.id.information_linear:
                Intent in = new Intent(this, ProductInformatioin.class);
                in.putExtra("productId",productId);
                startActivity(in);
                break;
            case R.id.scenic_detail_tel:
                // the label text carries a "电话:" prefix that is not part of the number
                Intent phoneItent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + telTextView.getText().toString().replace("电话:","")));
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs the CALL_PHONE permission to start.
                phoneItent.putExtra("productId",productId);
                startActivity(phoneItent);
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {

        // Logs every element of the reply before it is checked.
        for(int i=0;i<object.length;i++){
            Log.d("endLatLonPoint",""+object[i]);
        }
        // This is a reference comparison, so only the exact ERROR and TIMEOUT marker objects from
        // HttpUtil take the network-error branch.
        if(object[0] != HttpUtil.ERROR && object[0] != HttpUtil.TIMEOUT){
            // A payload that is the SceneService.GETSCENICDETAIL_ID object itself does nothing.
            // Any other payload is read as JSON text through toString.
            if(object[0]==SceneService.GETSCENICDETAIL_ID){
                //景点
            }else{
                JSONObject resultJson = JSONObject.parseObject(object[0].toString());
                // A status of "0" means success, and "result" holds the item. A missing or
                // different status takes the server-error branch.
                if(resultJson.getString("status")!=null&&resultJson.getString("status").equals("0")){
                    Log.e("result2",resultJson.getString("result"));
                    // The whole reply maps to RecreationMolde, whose getResult supplies the header
                    // fields, the map coordinates and the order id.
                    recreationMolde = new Gson().fromJson(resultJson.toString(),RecreationMolde.class);
                    Log.d("TagId",""+recreationMolde.getResult().getTitle());
                    // The same "result" object is parsed a second time as a RoomList, which
                    // supplies the title and the three prices of the single ticket row.
                    Type roomType = new TypeToken<RoomList>() {
                    }.getType();
                    RoomList room = new Gson().fromJson(resultJson.getString("result"), roomType);

                    priceList = new ArrayList<RoomList>();
                    priceList.add(room);
                    if(priceList!=null&&priceList.size()>0){
                        RecreationDetailActivity.CustomListAdapter customListAdapter = new RecreationDetailActivity.CustomListAdapter(this);
                        ticketLv.setAdapter(customListAdapter);
                        ViewGroup.LayoutParams para = ticketLv.getLayoutParams();
                        // The height is 160 pixels per row, so one row gives 160 px. LayoutParams
                        // heights are in pixels, not dp.
                        para.height = priceList.size() * 160;
                        ticketLv.setLayoutParams(para);
                    }
                    // Fresco loads the header image from the result's img_url.
                    detailImage.setImageURI(Uri.parse(recreationMolde.getResult().getImg_url()));
                    titleTextView.setText(recreationMolde.getResult().getTitle());
                    addressTextView.setText("地址:"+recreationMolde.getResult().getAddress());
                    telTextView.setText("电话:"+recreationMolde.getResult().getTelephone());
                    contentTextView.setText(recreationMolde.getResult().getIntroduction());

                }else{
                    // On failure a server-error toast is shown, and the views and recreationMolde
                    // keep their previous values.
                    DnwToast dnwToast = new DnwToast(this);
                    dnwToast.createToasts("请求失败，服务器有误",getLayoutInflater());
                    return;
                }
            }
        }else{
            DnwToast dnwToast = new DnwToast(this);
            dnwToast.createToasts("请求失败，请检查您的网络连接",getLayoutInflater());
            return;
        }

    }

    /**
     * Draws priceList with one activity_scenic_detail_ticket row per entry. It reads the
     * activity's field directly, so it always shows the list assigned last.
     */
    class CustomListAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater;
        public CustomListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }
        @Override
        public Object getItem(int position) {
            return priceList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getCount() {
            return priceList.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is reused as is. Every text and the listener are set again below,
            // which overwrites values left from an earlier position.
            if ( convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_scenic_detail_ticket, null);
            }
            // A new listener is made on each bind, so it holds this row's position.
            MyListener mListener = new MyListener(position);

            TextView titleTextView = (TextView) convertView.findViewById(R.id.ticket_title);
            TextView priceTextView = (TextView) convertView.findViewById(R.id.ticket_price);
            TextView sellPriceTextView =(TextView) convertView.findViewById(R.id.ticket_sellprice);
            TextView VipPriceTextView =(TextView) convertView.findViewById(R.id.ticket_vipprice);
            Button payButton = (Button)convertView.findViewById(R.id.ticket_pay);
            titleTextView.setText(priceList.get(position).getTitle());
            priceTextView.setText("原价:¥"+priceList.get(position).getPrice());
            sellPriceTextView.setText("折扣价:¥"+priceList.get(position).getSell_price());
            VipPriceTextView.setText("携票价:¥"+priceList.get(position).getVip_price());
            payButton.setOnClickListener(mListener);


            return convertView;
        }
    }

    /**
     * Opens ScenicOrderActivity with the loaded item's id as "productId". It relies on
     * recreationMolde, which is set before the list adapter exists.
     */
    private class MyListener implements View.OnClickListener {
        int mPosition;
        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View view) {
            Intent in = new Intent(RecreationDetailActivity.this, ScenicOrderActivity.class);
            in.putExtra("productId", recreationMolde.getResult().getId());
            startActivity(in);
        }
    }

}
