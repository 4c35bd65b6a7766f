/*
 * Shows one hotel's detail. onCreate binds the views and asks SceneService for the hotel whose id
 * came in the "scenicId" extra, passing this activity as the listener whose OnRequestComplete
 * receives the reply. That callback parses the JSON and keeps the whole model in hotelXQ_modle. It
 * then copies the model's rooms into priceList and fills the header views and the room list. The
 * map action and the row pay buttons read that stored model, so they depend on a reply having
 * arrived. The photo, information and call actions use only productId, and back and home need no
 * data. CustomListAdapter and MyListener both pick rooms by list position.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import raldalor.zsmedia.com.raldalor.modles.HotelXQ_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

public class HotelDetailActivity extends Activity implements OnClickListener, OnRequestCompleteListener {
    private SimpleDraweeView detailImage;
    private TextView titleTextView, addressTextView, telTextView, homeTextView, contentTextView;
    /**
     * Hotel id from the launching intent, passed on to the photo, information and call screens;
     * HotelListActivity's banner sends it under "scenicId" for its channel 7 adverts.
     */
    private String productId;
    private LinearLayout backImageView, backLinearLayout, liner_map, photoListLiner, informationLinear;
    private ListView ticketLv;

    /**
     * Null until a successful reply is parsed. The map click checks for null, and pay buttons only
     * exist once the adapter is set after parsing.
     */
    private HotelXQ_Modle hotelXQ_modle;
    /**
     * Rows shown by CustomListAdapter, rebuilt on each successful reply in the same order as the
     * model's room list, so one position indexes both lists.
     */
    List<RoomList> priceList;
    private SwipeRefreshLayout swipeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_detail);
        // getStringExtra returns null when the extra is missing, and that null is then used as the
        // request id and passed to the child screens.
        productId = getIntent().getStringExtra("scenicId");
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
        backLinearLayout.setOnClickListener(this);
        homeTextView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        detailImage.setOnClickListener(this);
        telTextView.setOnClickListener(this);
        photoListLiner.setOnClickListener(this);
        informationLinear.setOnClickListener(this);
        liner_map.setOnClickListener(this);
        SceneService s = new SceneService();
        // The reply arrives later in OnRequestComplete; until then the views keep their layout
        // contents.
        s.GetHotelHotList(productId, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenic_detail_back:
                finish();
                break;
            case R.id.scenic_detail_backhome:
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task the
                // activities above it, this one included, are closed instead of another copy being
                // stacked on this screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.scenic_detail_img:
                intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
                break;
            case R.id.liner_map:
                Log.d("endLatLonPoint", "地图点击出发");
                // Coordinates come as strings and are parsed to doubles. If the detail has not loaded
                // or either one is null, a toast is shown instead of opening the map.
                if (hotelXQ_modle != null && hotelXQ_modle.getResult().getLatitude() != null && hotelXQ_modle.getResult().getLongitude() != null) {
                    Intent mapIntent = new Intent(this, LocationSourceActivity.class);
                    // A coordinate string that is not a number makes parseDouble throw
                    // NumberFormatException here. For example, "30.5" becomes 30.5.
                    double endLatitude = Double.parseDouble(hotelXQ_modle.getResult().getLatitude());
                    double endLongitude = Double.parseDouble(hotelXQ_modle.getResult().getLongitude());
                    String endName = hotelXQ_modle.getResult().getTitle();
                    Log.d("endLatLonPoint", endLatitude + "-----" + endLongitude);
                    //设置纬度
                    mapIntent.putExtra("latitude", endLatitude);
                    //设置经度
                    mapIntent.putExtra("longitude", endLongitude);
                    mapIntent.putExtra("mapName", endName);
                    startActivity(mapIntent);
                } else {
                    Toast.makeText(this, "暂无相关信息。", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.liner_photo_list:
                intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
                break;
            case R.id.information_linear:
                intent = new Intent(this, ProductInformatioin.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
                break;
            case R.id.scenic_detail_tel:
                // ACTION_CALL places the call directly instead of opening the dialer, so it needs
                // the CALL_PHONE permission. The number is the phone view's text without its
                // "电话:" prefix.
                intent = new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:"
                                + telTextView.getText().toString().replace("电话:", "")));
                intent.putExtra("productId", productId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestId, Object[] result) {
        for (int i = 0; i < result.length; i++) {
            Log.d("endLatLonPoint", "" + result[i]);
        }
        // These markers are compared with ==, so only those exact HttpUtil objects match. Either
        // one shows a network-failure toast and leaves the screen as it was.
        if (result[0] == HttpUtil.ERROR || result[0] == HttpUtil.TIMEOUT) {
            DnwToast toast = new DnwToast(this);
            toast.createToasts("请求失败，请检查您的网络连接", getLayoutInflater());
            return;
        }
        // A reply whose first element is SceneService.GETSCENICDETAIL_ID is ignored and changes
        // nothing on screen.
        if (result[0] == SceneService.GETSCENICDETAIL_ID)
            return;

        // Any other first element is taken as the JSON body. Its "status" must be the string "0"
        // for the detail to be shown; a missing or other status gets the server-error toast below.
        JSONObject jsonObject = JSONObject.parseObject(result[0].toString());
        String status = jsonObject.getString("status");
        if (status != null && status.equals("0")) {

            Log.e("result2", jsonObject.getString("result"));
            // The whole body is mapped, so the model's result holds both the hotel fields and its
            // room list.
            hotelXQ_modle = new Gson().fromJson(jsonObject.toString(), HotelXQ_Modle.class);
            Log.d("TagId", "" + hotelXQ_modle.getResult().getTitle());
            Type roomType = new TypeToken<RoomList>() {
            }.getType();
            RoomList priceBean = new Gson().fromJson(jsonObject.getString("result"), roomType);
            // A new list replaces the old one on every successful reply, so rooms from an earlier
            // reply never remain.
            priceList = new ArrayList<>();
            if (hotelXQ_modle.getResult().getRoomList() != null && hotelXQ_modle.getResult().getRoomList().size() > 0) {
                // Each room is copied field by field into a new RoomList, in the model's order, so
                // MyListener can find the same room again by position.
                for (int i = 0; i < hotelXQ_modle.getResult().getRoomList().size(); i++) {
                    RoomList roomList = new RoomList();
                    roomList.setId(hotelXQ_modle.getResult().getRoomList().get(i).getId());
                    roomList.setBreakfast(hotelXQ_modle.getResult().getRoomList().get(i).getBreakfast());
                    roomList.setCancel(hotelXQ_modle.getResult().getRoomList().get(i).getCancel());
                    roomList.setImg_url(hotelXQ_modle.getResult().getRoomList().get(i).getImg_url());
                    roomList.setPrice(hotelXQ_modle.getResult().getRoomList().get(i).getPrice());
                    roomList.setSell_price(hotelXQ_modle.getResult().getRoomList().get(i).getSell_price());
                    roomList.setTitle(hotelXQ_modle.getResult().getRoomList().get(i).getTitle());
                    roomList.setVip_price(hotelXQ_modle.getResult().getRoomList().get(i).getVip_price());
                    roomList.setWifi(hotelXQ_modle.getResult().getRoomList().get(i).getWifi());
                    priceList.add(roomList);

                }
            } else {
                // With no rooms the list stays empty and no adapter is set, but the header below
                // is still filled.
                Toast.makeText(this, "暂无房间信息", Toast.LENGTH_SHORT).show();
            }
            if (priceList != null) {
                if (priceList.size() > 0) {
                    // Each reply installs a new adapter over the current priceList.
                    ticketLv.setAdapter(new CustomListAdapter(this));
                    ViewGroup.LayoutParams params = ticketLv.getLayoutParams();
                    //设置listview的高度为自定义listview item 高度*实际数量
                    params.height = priceList.size() * 160;
                    ticketLv.setLayoutParams(params);
                }
            }
            detailImage.setImageURI(Uri.parse(hotelXQ_modle
                    .getResult().getImg_url()));
            titleTextView.setText(hotelXQ_modle.getResult().getTitle());
            addressTextView.setText("地址:"
                    + hotelXQ_modle.getResult().getAddress());
            // The "电话:" prefix added here is what the call handler strips before dialling, so both
            // places must change together.
            telTextView.setText("电话:"
                    + hotelXQ_modle.getResult()
                    .getTelephone());
            contentTextView
                    .setText(hotelXQ_modle
                            .getResult().getIntroduction());
        } else {
            DnwToast toast = new DnwToast(this);
            toast.createToasts("请求失败，服务器有误",
                    getLayoutInflater());
        }
    }

    /**
     * The pay button of a row opens ScenicOrderActivity with that room's id under "productId" and
     * the hotel's id under "pid", as ScenicDetailActivity does for its tickets.
     */
    private class MyListener implements OnClickListener {
        /**
         * Position captured when the row is bound. getView makes a new listener on every bind, so
         * a recycled row always points at its current room.
         */
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HotelDetailActivity.this, ScenicOrderActivity.class);
            // Reads the room from hotelXQ_modle rather than priceList. Both lists share the same
            // order, so the position selects the same room.
            intent.putExtra("productId", hotelXQ_modle.getResult().getRoomList().get(mPosition).getId());
            intent.putExtra("pid", hotelXQ_modle.getResult().getId());
            startActivity(intent);
        }
    }

    /**
     * Reads the activity's priceList field on every call rather than keeping its own copy, so
     * getCount and getView always use the latest list.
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
            // The position doubles as the row id; the rooms' own ids are not used by the adapter.
            return position;
        }

        @Override
        public int getCount() {
            return priceList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Every text and the listener are set again below, so
            // nothing from its earlier room stays on screen.
            if (convertView == null) {
                // Inflated without a parent, so the root layout params of the row layout are not
                // resolved against the ListView.
                convertView = mInflater.inflate(
                        R.layout.activity_scenic_detail_ticket, null);
            }
            MyListener myListener = new MyListener(position);
            TextView title = (TextView) convertView.findViewById(R.id.ticket_title);
            TextView ticket_price = (TextView) convertView.findViewById(R.id.ticket_price);
            TextView ticket_sellprice = (TextView) convertView.findViewById(R.id.ticket_sellprice);
            TextView ticket_vipprice = (TextView) convertView.findViewById(R.id.ticket_vipprice);
            Button payButton = (Button) convertView.findViewById(R.id.ticket_pay);
            title.setText(priceList.get(position).getTitle());
            ticket_price.setText("原价:¥" + priceList.get(position).getPrice());
            ticket_sellprice.setText("折扣价:¥" + priceList.get(position).getSell_price());
            ticket_vipprice.setText("携票价:¥" + priceList.get(position).getVip_price());
            // Strikes through the original price, leaving the sell and vip prices in plain text.
            ticket_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            payButton.setOnClickListener(myListener);
            return convertView;
        }
    }
}
