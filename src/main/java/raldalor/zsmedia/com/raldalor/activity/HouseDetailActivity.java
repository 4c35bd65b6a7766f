/*
 * Shows the details of one property listing, identified by the "scenicId" intent extra. onCreate
 * binds the views and registers this activity as their click handler. It then asks
 * SceneService.GetHouseDetail for the data, passing itself as the callback. OnRequestComplete
 * checks the response status with fastjson, maps the body onto HouseModle with Gson and fills the
 * views. onClick handles taps: back closes the screen, home returns to MainActivity, the image
 * opens PhotoActivity, and the phone line dials the number that OnRequestComplete wrote into it.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.HouseModle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/**
 * Description:楼盘详情页
 */
public class HouseDetailActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener{
    //楼盘图片
    private SimpleDraweeView detailImage;
    //票种序列
    private ListView ticketLv;
    /**
     * Holds the last successfully parsed response; it stays null until a status "0" reply arrives.
     */
    private HouseModle houseModle;
    /**
     * Read from the "scenicId" extra, then passed to GetHouseDetail and forwarded as the
     * "productId" extra to the screens opened from here.
     */
    private String productId;
    private TextView titleTextView,addressTextView,telTextView,contentTextView,scenic_detail_jianjie_tv,scenic_detail_price,scenic_detail_time_tv_house;
    private LinearLayout backLinearLayout;
    private TextView homeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_detail_house);
        // getStringExtra returns null when the extra is absent, and that null is then passed on to
        // the request and to every forwarded intent.
        productId=getIntent().getStringExtra("scenicId");
        detailImage=(SimpleDraweeView) findViewById(R.id.scenic_detail_img_house);
        ticketLv=(ListView) findViewById(R.id.scenic_detail_ticket_type_lv_house);
        titleTextView=(TextView) findViewById(R.id.scenic_detail_title);
        backLinearLayout=(LinearLayout) findViewById(R.id.scenic_detail_back);
        homeTextView=(TextView) findViewById(R.id.scenic_detail_backhome);
        addressTextView=(TextView) findViewById(R.id.scenic_detail_address_tv_house);
        telTextView=(TextView) findViewById(R.id.scenic_detail_tel_house);
        contentTextView=(TextView) findViewById(R.id.scenic_detail_shopping_intro_tv_house);
        scenic_detail_jianjie_tv=(TextView) findViewById(R.id.scenic_detail_jianjie_tv_house);
        scenic_detail_price=(TextView) findViewById(R.id.scenic_detail_price_house);
        scenic_detail_time_tv_house=(TextView) findViewById(R.id.scenic_detail_time_tv_house);
        backLinearLayout.setOnClickListener(this);
        homeTextView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        detailImage.setOnClickListener(this);
        telTextView.setOnClickListener(this);
        // The request starts only after every view field is assigned, because the callback writes
        // straight into those fields.
        new SceneService().GetHouseDetail(productId,HouseDetailActivity.this);
    }

    @Override
    public void onClick(final View v){
        switch (v.getId()){
            case R.id.scenic_detail_back:
                 finish();
                break;
            case R.id.scenic_detail_backhome:
                Intent intent = new Intent(HouseDetailActivity.this,MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the
                // activities above it (this one included) are finished and that instance receives
                // the intent, rather than a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.scenic_detail_img_house:
                //进入景点图片预览界面
                Intent photoIntent = new Intent(HouseDetailActivity.this, PhotoActivity.class);
                photoIntent.putExtra("productId",productId);
                startActivity(photoIntent);
                break;
            case R.id.liner_photo_list:
                //景点图片预览界面
                Intent photoListIntent = new Intent(HouseDetailActivity.this, PhotoActivity.class);
                photoListIntent.putExtra("productId",productId);
                startActivity(photoListIntent);
                break;
            case R.id.information_linear:
                //景点信息界面
                Intent infoIntent = new Intent(HouseDetailActivity.this, ProductInformatioin.class);
                infoIntent.putExtra("productId",productId);
                startActivity(infoIntent);
                break;
            case R.id.scenic_detail_tel_house:
                //电话
                Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telTextView.getText().toString().replace("\u7535\u8bdd:","")));
                intentTel.putExtra("productId",productId);
                startActivity(intentTel);
                break;
            default:
                break;
        }
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // object[0] is either one of HttpUtil's ERROR or TIMEOUT markers or the response itself.
        // The markers are tested first, so a failed request only shows a toast and nothing is
        // parsed.
        if(object[0]==HttpUtil.ERROR||object[0]==HttpUtil.TIMEOUT){
            //请求失败提示
            DnwToast toast =new DnwToast(HouseDetailActivity.this);
            toast.createToasts("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5",getLayoutInflater());
        }else{
            // Any value other than SceneService.GETSCENICDETAIL_ID is treated as a JSON body; that
            // value itself takes the else branch and shows a server-error toast.
            if(object[0]!=SceneService.GETSCENICDETAIL_ID){
                JSONObject resultJson = JSONObject.parseObject(object[0].toString());
                // Only a status of exactly "0" fills the screen; a missing status or any other
                // value leaves the views as they are and shows no message.
                if(resultJson.getString("status")!=null&&resultJson.getString("status").equals("0")){
                    //解析结果
                    houseModle = new Gson().fromJson(resultJson.toString(),HouseModle.class);
                    Log.d("TagId","" + houseModle.getResult().getTitle());
                    // The SimpleDraweeView loads the image from the URL in the reply.
                    detailImage.setImageURI(Uri.parse(houseModle.getResult().getImg_url()));
                    titleTextView.setText(houseModle.getResult().getTitle());
                    addressTextView.setText("\u697c\u76d8\u5730\u5740\uff1a"+houseModle.getResult().getAddress());
                    // The prefix added here must match the literal removed in onClick, or the tel:
                    // URI will include the prefix text.
                    telTextView.setText("\u7535\u8bdd:"+houseModle.getResult().getTel());
                    contentTextView.setText(houseModle.getResult().getProject_pro());
                    scenic_detail_jianjie_tv.setText("\u4e3b\u529b\u6237\u578b\uff1a"+houseModle.getResult().getLayout());
                    // The price is wrapped between a fixed prefix and a fixed suffix, so the view
                    // shows prefix + price + suffix.
                    scenic_detail_price.setText("\u5e73\u5747\u4ef7\u683c\uff1a\uffe5"+houseModle.getResult().getPrice()+"\u5143");
                    scenic_detail_time_tv_house.setText("\u5f00\u76d8\u65f6\u95f4\uff1a"+houseModle.getResult().getOpening());
                }
            }else {
                DnwToast toast = new DnwToast(HouseDetailActivity.this);
                toast.createToasts("\u8bf7\u6c42\u5931\u8d25\uff0c\u670d\u52a1\u5668\u6709\u8bef", getLayoutInflater());
            }
        }
    }
    /**
     * Stores a list position at construction; its onClick opens ScenicOrderActivity with an intent
     * that carries no extras.
     */
    private class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View view) {
            //点击列表显示订单提交页面
            Intent orderIntent = new Intent(HouseDetailActivity.this, ScenicOrderActivity.class);
            startActivity(orderIntent);
        }

    }
}
