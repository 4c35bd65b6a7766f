/*
 * Detail screen for one merchant item, identified by the "scenicId" extra. onCreate wires click
 * handlers and immediately requests the detail through SceneService with this activity as the
 * listener. OnRequestComplete parses the JSON reply twice: once into a RecreationMolde, kept for
 * later taps, and once from its "result" object into a single RoomList. That RoomList becomes the
 * only row of the price list. Taps open photo, information, map, dialer, home or order screens.
 * The map and order actions read recreationMolde, which stays null until a reply with status "0"
 * arrives.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class BrandSortDetailActivity  extends Activity implements View.OnClickListener,OnRequestCompleteListener {

    private LinearLayout backImageView,backLinearLayout,liner_map, photoListLiner, informationLinear;
    private TextView titleTextView, homeTextView, addressTextView, telTextView, contentTextView;
    private SimpleDraweeView detailImage;
    private ListView ticketLv;
    /**
     * Rebuilt on each successful reply. CustomListAdapter reads this field directly instead of
     * holding its own copy.
     */
    List<RoomList> priceList;
    private String productId;
    /**
     * Null until a successful detail reply arrives; the map handler checks for that, and the order
     * button only exists once it is set.
     */
    private RecreationMolde recreationMolde;
    private SwipeRefreshLayout swipeView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_detail_brand);
        // The id is passed unchanged to the detail request and to the photo and information
        // screens.
        productId = getIntent().getStringExtra("scenicId");
        //初始化控件
        detailImage = (SimpleDraweeView) findViewById(R.id.scenic_detail_img);
        ticketLv = (ListView) findViewById(R.id.scenic_detail_ticket_type_lv);
        titleTextView = (TextView) findViewById(R.id.scenic_detail_title);
        backLinearLayout = (LinearLayout) findViewById(R.id.scenic_detail_back);
        liner_map = (LinearLayout) findViewById(R.id.liner_map);
        photoListLiner = (LinearLayout) findViewById(R.id.liner_photo_list);
        informationLinear = (LinearLayout) findViewById(R.id.information_linear);
        homeTextView = (TextView) findViewById(R.id.scenic_detail_backhome);
        addressTextView = (TextView) findViewById(R.id.scenic_detail_address_tv);
        telTextView = (TextView) findViewById(R.id.scenic_detail_tel);
        contentTextView = (TextView) findViewById(R.id.scenic_detail_shopping_intro_tv);
        //设置返回键
        backLinearLayout.setOnClickListener(this);
        homeTextView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        detailImage.setOnClickListener(this);
        telTextView.setOnClickListener(this);
        photoListLiner.setOnClickListener(this);
        informationLinear.setOnClickListener(this);
        liner_map.setOnClickListener(this);
        // The request starts as soon as the views are wired; its reply, or a sentinel, is
        // delivered to OnRequestComplete.
        new SceneService().GetRectHotList(productId, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scenic_detail_back:
                finish();
                break;
            case R.id.scenic_detail_backhome: {
                Intent intent = new Intent(this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought to
                // the front and the activities above it, this one included, are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
            //主图
            case R.id.scenic_detail_img: {
                // The main image and the photo list entry both open the same photo screen for this
                // productId.
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
            break;
            // 景点地图
            case R.id.liner_map: {
                // The map opens only when the detail has loaded and both coordinates are non-empty;
                // they are parsed as doubles and sent along with the title.
                if (recreationMolde != null && recreationMolde.getResult().getLatitude() != null && recreationMolde.getResult().getLongitude() != null &&
                        !recreationMolde.getResult().getLatitude().equals("") && !recreationMolde.getResult().getLongitude().equals("")) {
                    Intent intent = new Intent(this, LocationSourceActivity.class);
                    // parseDouble throws on text that is not a number, so the coordinates must be
                    // numeric strings once they pass the empty checks.
                    double latitude = Double.parseDouble(recreationMolde.getResult().getLatitude());
                    double longitude = Double.parseDouble(recreationMolde.getResult().getLongitude());
                    String name = recreationMolde.getResult().getTitle();
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("mapName", name);
                    startActivity(intent);
                } else {
                    // Shown both before the detail has loaded and when the loaded item has no
                    // coordinates.
                    Toast.makeText(this, "暂无相关信息。", Toast.LENGTH_LONG).show();
                }
            }
            break;
            // 景点照片列表
            case R.id.liner_photo_list: {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
            break;
            // 景点资讯
            case R.id.information_linear: {
                Intent intent = new Intent(this, ProductInformatioin.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
            break;
            case R.id.scenic_detail_tel: {
                // ACTION_CALL dials straight away rather than opening the dialer, and needs the
                // CALL_PHONE permission. The label's "电话:" prefix is not part of the number.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telTextView.getText().toString().replace("电话:", "")));
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // The sentinel values stand for a network error or a timeout and lead to the network
        // failure toast; anything else is treated as a reply body.
        if(object[0] != HttpUtil.ERROR && object[0] != HttpUtil.TIMEOUT){
            if(object[0]!= SceneService.GETSCENICDETAIL_ID){
                JSONObject obj = JSONObject.parseObject(object[0].toString());

                // This reply counts as successful on status "0". A missing status is checked for
                // null first and falls through to the server-error toast.
                if(obj.getString("status")!=null&&obj.getString("status").equals("0")){
                    // The whole reply maps to RecreationMolde; its result part supplies the title,
                    // image, address, phone, introduction, coordinates and id used elsewhere.
                    recreationMolde = new Gson().fromJson(obj.toString(), RecreationMolde.class);

                    Type roomType = new TypeToken<RoomList>() {}.getType();
                    // The same "result" object is parsed again as one RoomList, so the price list
                    // always holds exactly one entry built from the detail itself.
                    RoomList roomList = new Gson().fromJson(obj.getString("result"), roomType);

                    priceList = new ArrayList<RoomList>();
                    priceList.add(roomList);
                    if(priceList != null && priceList.size()>0){
                        ticketLv.setAdapter(new CustomListAdapter(this));
                        android.view.ViewGroup.LayoutParams params = ticketLv.getLayoutParams();
                        // Height is fixed at 160 pixels per entry, not density-independent units,
                        // so the single entry gives a 160 px list.
                        params.height = priceList.size()*160;
                        ticketLv.setLayoutParams(params);
                    }

                    // Address and phone are shown with label prefixes; the call handler strips the
                    // phone prefix before dialling.
                    detailImage.setImageURI(Uri.parse(recreationMolde.getResult().getImg_url()));
                    titleTextView.setText(recreationMolde.getResult().getTitle());
                    addressTextView.setText("地址:"+recreationMolde.getResult().getAddress());
                    telTextView.setText("电话:"+recreationMolde.getResult().getTelephone());
                    contentTextView.setText(recreationMolde.getResult().getIntroduction());

                }else{
                    DnwToast toast = new DnwToast(this);
                    toast.createToasts("请求失败，服务器有误", getLayoutInflater());
                }
            }
        }else{
            DnwToast toast = new DnwToast(this);
            toast.createToasts("请求失败，请检查您的网络连接", getLayoutInflater());
        }
    }

    //ListView里按钮的监听器
    private class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        public void onClick(View v) {
             Toast.makeText(BrandSortDetailActivity.this,"aaaaaaaa",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(BrandSortDetailActivity.this,ScenicOrderActivity.class);
            intent.putExtra("productId",recreationMolde.getResult().getId());
            startActivity(intent);
        }
    }

    /**
     * Rows are read straight from the activity's priceList, so a new reply must replace priceList
     * before a new adapter is set.
     */
    class CustomListAdapter extends BaseAdapter {
        // 上下文
        private Context mContext = null;
        // 视图容器
        private LayoutInflater mInflater;

        public CustomListAdapter(Context context) {
            mContext=context;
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
        public View getView(int position, View convertview, ViewGroup parent) {
            View item = null;
            // Recycled rows are reused as they are; every field and the button listener are set
            // again below, so no stale text or listener remains.
            if(convertview == null){
                // Inflating with a null parent means the row root's layout_ attributes from the
                // XML are not applied.
                item = mInflater.inflate(R.layout.activity_scenic_detail_ticket, null);
            } else {
                item = convertview;
            }
            // A fresh listener is attached on each bind, so a recycled row's button carries the
            // position it was last bound to.
            MyListener myListener = new MyListener(position);
            TextView ticket_title = (TextView) item.findViewById(R.id.ticket_title);
            TextView ticket_price = (TextView) item.findViewById(R.id.ticket_price);
            TextView ticket_sellprice = (TextView) item.findViewById(R.id.ticket_sellprice);
            TextView ticket_vipprice = (TextView) item.findViewById(R.id.ticket_vipprice);
            Button ticket_pay = (Button) item.findViewById(R.id.ticket_pay);
            ticket_title.setText(priceList.get(position).getTitle());
            // Each row shows three prices under fixed labels: the original, the discounted and the
            // ticket-holder price.
            ticket_price.setText("原价:¥" + priceList.get(position).getPrice());
            ticket_sellprice.setText("折扣价:¥" + priceList.get(position).getSell_price());
            ticket_vipprice.setText("携票价:¥" + priceList.get(position).getVip_price());
            ticket_pay.setOnClickListener(myListener);
            return item;
        }
    }
}
