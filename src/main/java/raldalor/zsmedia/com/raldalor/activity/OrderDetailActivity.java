/*
 * Shows one order's detail and lets a pending order be cancelled or paid. onCreate reads the order
 * "id" extra, then initView binds the views and copies the session token from MyApplication.
 * loadData then asks UserService for the order, with this activity as the callback.
 * OnRequestComplete joins the reply pieces into JSON, maps them to OrderDetail_Modle and fills the
 * views, and the order's status decides whether the cancel and pay buttons are hidden or wired.
 * Cancel sends a second request with its own callback that updates the same views; pay starts
 * PayAliActivity with the order number, product name and amount.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.alipay.PayAliActivity;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.OrderDetail_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

public class OrderDetailActivity extends Activity implements OnRequestCompleteListener {
    private ImageView order_img;
    private TextView order_payhao,order_type,order_title,order_price,order_time;
    private TextView order_phone,order_name,order_tel,order_email,order_liuyan;
    /**
     * Stays null unless the application object holds a token; it is sent with both the detail and
     * cancel requests.
     */
    private String token;
    private OrderDetail_Modle orderDetail_modle;
    private String id;
    private TextView order_quxiao,order_zhifubao;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderdetail_activity);
        id = getIntent().getStringExtra("id");
        // initView must run before loadData, because initView sets the token that loadData sends.
        initView();
        loadData();
    }

    private void loadData() {
        UserService mUserService = new UserService();
        mUserService.MyOrderDetail(token, id, OrderDetailActivity.this);

    }

    private void initView() {
        order_img = (ImageView) findViewById(R.id.order_img);
        order_payhao = (TextView) findViewById(R.id.order_payhao);
        order_type = (TextView) findViewById(R.id.order_type);
        order_title = (TextView) findViewById(R.id.order_title);
        order_price = (TextView) findViewById(R.id.order_price);
        order_time = (TextView) findViewById(R.id.order_time);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_name = (TextView) findViewById(R.id.order_name);
        order_tel = (TextView) findViewById(R.id.order_tel);
        order_email = (TextView) findViewById(R.id.order_email);
        order_liuyan = (TextView) findViewById(R.id.order_liuyan);
        order_quxiao = (TextView) findViewById(R.id.order_quxiao);
        order_zhifubao = (TextView) findViewById(R.id.order_zhifubao);
        // The token is copied from the application-wide object only when it is non-null; otherwise
        // the field keeps its null default.
        MyApplication myApplication = (MyApplication) getApplication();
        if (myApplication.getToken() != null) {
            token = myApplication.getToken();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        DnwToast toast = new DnwToast(OrderDetailActivity.this);
        // Error and timeout are detected by equals against the HttpUtil markers; anything else is
        // treated as the response body.
        if (object[0].equals(HttpUtil.ERROR) || object[0].equals(HttpUtil.TIMEOUT)) {
            toast.createToasts("请求失败，请重新进入。。", getLayoutInflater());
        } else {
            Log.e("UID", "这边是返回的数据" + object.toString());
            StringBuffer sb = new StringBuffer();
            // Every element is joined in order into one string before parsing, so a reply spread
            // over several elements is read as one JSON text.
            for (int i = 0; i < object.length; i++) {
                sb.append(object[i].toString());
            }
            String data = sb.toString();
            Log.e("UID", "此处应该是JSON字符串：" + data);

            Gson gson = new Gson();
            orderDetail_modle = gson.fromJson(data, OrderDetail_Modle.class);
            // Views are filled only when the message equals the success text and the status is 0;
            // any other reply leaves the screen unchanged and shows no toast.
            if (orderDetail_modle.getMsg().equals("请求成功") && orderDetail_modle.getStatus() == 0) {
                order_payhao.setText(orderDetail_modle.getResult().getOrderNo());
                // Status 2 is shown as paid and 4 as cancelled, both with the action buttons
                // hidden; any other value counts as awaiting payment. A non-numeric status throws
                // NumberFormatException from parseInt.
                if(Integer.parseInt(orderDetail_modle.getResult().getStatus())==2){
                    order_type.setText("已支付");
                    order_quxiao.setVisibility(View.GONE);
                    order_zhifubao.setVisibility(View.GONE);
                }else if(Integer.parseInt(orderDetail_modle.getResult().getStatus())==4){
                    order_type.setText("已取消");
                    order_quxiao.setVisibility(View.GONE);
                    order_zhifubao.setVisibility(View.GONE);
                }else{
                    order_type.setText("待支付");
                    // Listeners are attached only in the pending branch; in the other two branches
                    // the buttons are hidden and have none.
                    order_quxiao.setOnClickListener(new View.OnClickListener() {
                    //取消
                        @Override
                        public void onClick(View v) {
                            Log.e("Tag","取消按钮");
                            UserService mUserService = new UserService();
                            // This callback is separate from the activity's own, so the cancel
                            // reply is never parsed as order detail.
                            mUserService.MyOrderCancel(token, id, new OnRequestCompleteListener() {
                                @Override
                                public void OnRequestComplete(RequestID requestID, Object[] object) {
                                    DnwToast toast = new DnwToast(OrderDetailActivity.this);
                                    if (object[0].equals(HttpUtil.ERROR) || object[0].equals(HttpUtil.TIMEOUT)) {
                                        toast.createToasts("订单取消失败", getLayoutInflater());
                                    } else {
                                        Log.e("UID", "这边是返回的数据" + object.toString());
                                        StringBuffer sb = new StringBuffer();
                                        for (int i = 0; i < object.length; i++) {
                                            sb.append(object[i].toString());
                                        }
                                        String data = sb.toString();
                                        Log.e("UID", "此处应该是JSON字符串：" + data);
                                        // Unlike the detail reply, only object[0] is parsed here,
                                        // cast to String; a status of "0" means the cancel
                                        // succeeded.
                                        JSONObject resultJson = JSONObject.parseObject((String) object[0]);
                                        if (resultJson.getString("status").equals("0")) {
                                            // These updates match the cancelled branch of the
                                            // status check, so the screen looks as if it had been
                                            // reloaded.
                                            order_type.setText("已取消");
                                            order_quxiao.setVisibility(View.GONE);
                                            order_zhifubao.setVisibility(View.GONE);
                                            toast.createToasts("订单取消成功", getLayoutInflater());
                                        } else {
                                            toast.createToasts("订单取消失败", getLayoutInflater());
                                        }
                                    }
                                }
                            });
                        }
                    });
//支付
                    order_zhifubao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("Tag","支付按钮");
                            Intent intent = new Intent(OrderDetailActivity.this, PayAliActivity.class);
                            intent.putExtra("title", orderDetail_modle.getResult().getOrderNo());
                            intent.putExtra("miaoshu", orderDetail_modle.getResult().getProduct().getProductName());
                            // The amount is concatenated with an empty string so that it goes into
                            // the intent as a String extra.
                            intent.putExtra("price", orderDetail_modle.getResult().getOrderAmount()+"");
                            startActivity(intent);
                        }
                    });
                }
                order_title.setText(orderDetail_modle.getResult().getProduct().getProductName());
                order_price.setText(orderDetail_modle.getResult().getOrderAmount());
                order_time.setText(orderDetail_modle.getResult().getAddTime());
                order_phone.setText(orderDetail_modle.getResult().getMobile());
                order_name.setText("姓名："+orderDetail_modle.getResult().getAcceptName());
                order_tel.setText("手机号："+orderDetail_modle.getResult().getMobile());
                order_email.setText("邮箱："+orderDetail_modle.getResult().getEmail());
                order_liuyan.setText("留言："+orderDetail_modle.getResult().getMessage());
                // Picasso fetches the product image asynchronously and places it into order_img
                // when it arrives.
                Picasso
                        .with(this)
                        .load(orderDetail_modle.getResult().getProduct().getImgUrl())
                        .into(order_img);

            }
        }

    }
}
