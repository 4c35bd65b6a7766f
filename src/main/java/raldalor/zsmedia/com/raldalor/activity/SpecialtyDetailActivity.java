/*
 * Shows one specialty product: onCreate reads the "scenicId" extra as productId, binds the views
 * and click handlers, then requests the product through SceneService.GetSpecialtyDetail, whose
 * answer reaches OnRequestComplete. A status "0" answer is parsed with Gson into
 * SpecialtyModle_item and written to image, title, listing time, phone, descriptions and three
 * prices; failures show a toast. Clicks lead back, home, to the photo and information screens, to
 * the dialer, and through MyListener to ScenicOrderActivity, each passing productId.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;
import raldalor.zsmedia.com.raldalor.beans.PriceModel;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.SpecialtyModle_item;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

public class SpecialtyDetailActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener {
    private String productId;
    private SwipeRefreshLayout swipeView;
    private SimpleDraweeView detailImage;
    private ListView ticketLv;
    private TextView titleTextView,addressTextView,telTextView,contentTextView,scenic_detail_jianjie_tv,scenic_detail_price,scenic_detail_yuanprice,scenic_detail_zhekouprice;
    private TextView homeTextView;
    private LinearLayout backImageView,photoListLiner,informationLinear;
    private LinearLayout backLinearLayout;
    private SpecialtyModle_item specialtyModle_item;
    private List<PriceModel> priceList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_detail_techan);
        // The product id arrives under the "scenicId" key and is passed on as "productId" to every
        // screen opened from here.
        productId=getIntent().getStringExtra("scenicId");
        detailImage=(SimpleDraweeView)findViewById(R.id.scenic_detail_img);
        ticketLv=(ListView)findViewById(R.id.scenic_detail_ticket_type_lv);
        titleTextView=(TextView)findViewById(R.id.scenic_detail_title);
        backLinearLayout=(LinearLayout)findViewById(R.id.scenic_detail_back);
        photoListLiner=(LinearLayout)findViewById(R.id.liner_photo_list);
        informationLinear=(LinearLayout)findViewById(R.id.information_linear);
        homeTextView=(TextView)findViewById(R.id.scenic_detail_backhome);
        addressTextView=(TextView)findViewById(R.id.scenic_detail_address_tv);
        telTextView=(TextView)findViewById(R.id.scenic_detail_tel);
        contentTextView=(TextView)findViewById(R.id.scenic_detail_shopping_intro_tv);
        scenic_detail_jianjie_tv=(TextView)findViewById(R.id.scenic_detail_jianjie_tv);
        scenic_detail_price=(TextView)findViewById(R.id.scenic_detail_price);
        scenic_detail_yuanprice=(TextView)findViewById(R.id.scenic_detail_yuanprice);
        scenic_detail_zhekouprice=(TextView)findViewById(R.id.scenic_detail_zhekouprice);
        backLinearLayout.setOnClickListener(this);
        homeTextView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        detailImage.setOnClickListener(this);
        telTextView.setOnClickListener(this);
        photoListLiner.setOnClickListener(this);
        informationLinear.setOnClickListener(this);
        // The buy button uses MyListener instead of this activity's onClick, so it has no case in
        // the switch below.
        findViewById(R.id.scenic_detail_buy).setOnClickListener(new MyListener(0));
        // Runs last so the views the response handler writes to are already bound.
        new SceneService().GetSpecialtyDetail(productId,this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.scenic_detail_back:
                finish();
                break;
            case R.id.scenic_detail_backhome:
                Intent intent=new Intent(SpecialtyDetailActivity.this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.scenic_detail_img:
                // The main image and the photo-list row open the same PhotoActivity with the same
                // productId.
                Intent intent2=new Intent(SpecialtyDetailActivity.this,PhotoActivity.class);
                intent2.putExtra("productId",productId);
                startActivity(intent2);
                break;
            case R.id.liner_photo_list:
                Intent intent3=new Intent(SpecialtyDetailActivity.this,PhotoActivity.class);
                intent3.putExtra("productId",productId);
                startActivity(intent3);
                break;
            case R.id.information_linear:
                // The information row opens ProductInformatioin with the product id.
                Intent intent4=new Intent(SpecialtyDetailActivity.this,ProductInformatioin.class);
                intent4.putExtra("productId",productId);
                startActivity(intent4);
                break;
            case R.id.scenic_detail_tel:
                // The number is the label's current text without the "电话:" prefix set when the
                // details load. ACTION_CALL dials at once and needs the CALL_PHONE permission.
                Intent intent1=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telTextView.getText().toString().replace("电话:","")));
                intent1.putExtra("productId",productId);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // ERROR and TIMEOUT show a connection message, the GETSCENICDETAIL_ID marker shows a
        // server-error message, and only other results are parsed.
        if (object[0]==HttpUtil.ERROR){
            DnwToast toast=new DnwToast(this);
            toast.createToasts("请求失败，请检查您的网络连接",getLayoutInflater());

        }else if (object[0]==HttpUtil.TIMEOUT){
            DnwToast toast=new DnwToast(this);
            toast.createToasts("请求失败，请检查您的网络连接",getLayoutInflater());

        }else if (object[0]==SceneService.GETSCENICDETAIL_ID){
            DnwToast toast=new DnwToast(this);
            toast.createToasts("请求失败，服务器有误",getLayoutInflater());
        }else {
            JSONObject jsonObj=JSONObject.parseObject(object[0].toString());
            // Status "0" marks a successful detail response; the fastjson object is re-serialized
            // so Gson can map it to SpecialtyModle_item.
            if (jsonObj.getString("status")!=null&&jsonObj.getString("status").equals("0")){
                specialtyModle_item=new Gson().fromJson(jsonObj.toString(),SpecialtyModle_item.class);
                Log.d("TagId",specialtyModle_item.getResult().getProductName()+"");
            }
            // nothing to show when the server answered with an error status
            if (specialtyModle_item==null){
                return;
            }
            // Fresco's SimpleDraweeView loads the image from the URL string the server returned.
            detailImage.setImageURI(Uri.parse(specialtyModle_item.getResult().getImgUrl()));
            titleTextView.setText(specialtyModle_item.getResult().getProductName());
            addressTextView.setText("上架时间："+specialtyModle_item.getResult().getAddTime());
            // The "电话:" prefix set here is stripped again by the phone click handler before
            // building the tel: URI.
            telTextView.setText("电话:"+specialtyModle_item.getResult().getTel() );
            contentTextView.setText(specialtyModle_item.getResult().getBuyIntroduction());
            scenic_detail_jianjie_tv.setText(specialtyModle_item.getResult().getIntroduction());
            // Three prices are shown: the member price, the original price and the discounted
            // price, all from the same result.
            scenic_detail_price.setText("携票价格：￥"+specialtyModle_item.getResult().getVipPrice()+"元");
            scenic_detail_yuanprice.setText("原价：￥"+specialtyModle_item.getResult().getPrice()+"元");
            // setFlags replaces the paint's whole flag set with strike-through instead of adding
            // the flag to the existing ones.
            scenic_detail_yuanprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //中间横线
            scenic_detail_zhekouprice.setText("折扣价：￥"+specialtyModle_item.getResult().getSellPrice()+"元");
            // The discounted price gets the same strike-through treatment as the original price.
            scenic_detail_zhekouprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        }


    }
    /**
     * Opens the order screen for the product this screen shows (the id it was opened with), so it
     * works before the details load. mPosition is stored but does not affect the click.
     */
    private class MyListener implements View.OnClickListener {
        /**
         * Set from the constructor argument; onClick never reads it.
         */
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SpecialtyDetailActivity.this, ScenicOrderActivity.class);
            intent.putExtra("productId" , productId);
            startActivity(intent);
        }
    }
}
