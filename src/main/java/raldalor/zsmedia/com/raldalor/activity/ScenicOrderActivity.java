/*
 * Runs the ticket order form for one product: onCreate reads the product id, the "pid" price id
 * and the session token, binds the views, then asks UserService.AliPay for the form data, whose
 * answer arrives in this activity's OnRequestComplete and fills the title, ticket name, unit
 * price, total, buyer name and phone. initView separately asks SceneService.GetSceneTime for
 * bookable dates and fills the spinner, whose selection sets useDate. The add and remove buttons
 * change count and recompute the total from price. Submitting sends date, quantity, name and phone
 * through UserService.SubmitPay, and on success opens PayAliActivity with the order number, ticket
 * name and total, then closes this screen.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.alipay.PayAliActivity;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.ScenicDeteil_Modle;
import raldalor.zsmedia.com.raldalor.modles.ScenicOrder_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

public class ScenicOrderActivity extends Activity implements View.OnClickListener, OnRequestCompleteListener {
    private TextView Scenic_order_add;
    private TextView Scenic_order_del;
    private TextView Scenic_order_cut;
    private TextView Scenic_order_title;
    private TextView Scenic_order_ticket;
    private TextView scenic_order_price;
    private TextView scenic_order_allprice;
    private EditText Scenic_order_edName;
    private EditText Scenic_order_edTel;
    private TextView scenic_detail_backhome;
    private LinearLayout scenic_detail_layout;
    private Spinner scenic_order_sp;
    private String productId;
    private ScenicOrder_Modle scenicOrder_modle;
    /**
     * Number of tickets ordered; starts at 1, matching the total that the form-data response first
     * shows (one ticket's price).
     */
    private int count = 1;
    /**
     * The sell price as the server gives it, so "58.9" stays 58.9 and three tickets total 176.7.
     */
    private BigDecimal price = BigDecimal.ZERO;
    /**
     * Date sent on submit; written only by the spinner's selection listener, so it stays null
     * until the date list loads and an item is selected.
     */
    private String useDate;
    private Button Scenic_order_btn;
    /**
     * One toast helper tied to this activity, shared by every failure message on this screen.
     */
    private DnwToast toast = new DnwToast(ScenicOrderActivity.this);
    /**
     * token comes from MyApplication, id from the "productId" extra and priceId from the "pid"
     * extra; all three are passed unchanged to both UserService requests.
     */
    private String token, id, priceId;
    /**
     * Dates from GetSceneTime; spinner position i shows time[i], so the selection listener indexes
     * this array directly.
     */
    private String[] time;
    private ScenicDeteil_Modle scenicDeteil_modle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_order);
        productId = getIntent().getStringExtra("productId");
        Intent intent = getIntent();
        id = intent.getStringExtra("productId");
        priceId = intent.getStringExtra("pid");
        Log.e("Tag", id + "----" + priceId);
        MyApplication myApplication = (MyApplication) getApplication();
        token = myApplication.getToken();
        Log.e("Tag", token + "订单token");
        initView();
        // Runs after initView because its answer, delivered to OnRequestComplete below, writes
        // into the views bound there.
        new UserService().AliPay(token, priceId, id, this);
    }

    private void initView() {
        scenic_detail_backhome = (TextView) findViewById(R.id.scenic_detail_backhome);
        Scenic_order_add = (TextView) findViewById(R.id.Scenic_order_add);
        Scenic_order_del = (TextView) findViewById(R.id.Scenic_order_del);
        Scenic_order_cut = (TextView) findViewById(R.id.Scenic_order_cut);
        Scenic_order_title = (TextView) findViewById(R.id.Scenic_order_title);
        Scenic_order_ticket = (TextView) findViewById(R.id.Scenic_order_ticket);
        scenic_order_price = (TextView) findViewById(R.id.scenic_order_price);
        scenic_order_allprice = (TextView) findViewById(R.id.scenic_order_allprice);
        Scenic_order_btn = (Button) findViewById(R.id.Scenic_order_btn);
        Scenic_order_btn.setOnClickListener(this);
        Scenic_order_edName = (EditText) findViewById(R.id.Scenic_order_edName);
        Scenic_order_edTel = (EditText) findViewById(R.id.Scenic_order_edTel);
        scenic_detail_layout = (LinearLayout) findViewById(R.id.scenic_detail_layout);
        scenic_order_sp = (Spinner) findViewById(R.id.scenic_order_sp);
        // The dates request answers through this anonymous listener, not the activity's own
        // OnRequestComplete.
        new SceneService().GetSceneTime(id, new OnRequestCompleteListener() {


            @Override
            public void OnRequestComplete(RequestID requestID, Object[] object) {
                // Failure results are told apart by comparing the first element with == against
                // the marker values; on any of them the spinner is left empty.
                if (object[0] == HttpUtil.ERROR) {
                    return;
                }
                if (object[0] == HttpUtil.TIMEOUT) {
                    return;
                }
                // The first element equal to SceneService.GETSCENICDETAIL_ID counts as a
                // server-side failure, as the other handlers in this screen show it with a
                // server-error toast.
                if (object[0] == SceneService.GETSCENICDETAIL_ID) {
                    return;
                }
                // The elements of object are joined before parsing.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < object.length; i++) {
                    buffer.append(object[i].toString());
                }
                JSONObject jsonObj = null;
                try {
                    // Expects a JSON array of objects that each carry a "Date" string; a
                    // JSONException leaves the spinner without an adapter and time as it was.
                    JSONArray jsonAry = new JSONArray(buffer.toString());
                    time = new String[jsonAry.length()];
                    for (int i = 0; i < jsonAry.length(); i++) {
                        jsonObj = jsonAry.getJSONObject(i);
                        time[i] = jsonObj.getString("Date");

                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ScenicOrderActivity.this, android.R.layout.simple_list_item_1, time);
                    scenic_order_sp.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting the adapter selects the first date, so useDate normally holds time[0] before
        // submit. With no dates, useDate stays null.
        scenic_order_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i comes from the adapter built on time, so it is always within time's
                // bounds.
                useDate = time[i].toString();
                Log.e("timeOne", useDate + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The count label itself has no listener; only the add and remove controls change the
        // quantity.
        Scenic_order_add.setOnClickListener(this);
        Scenic_order_del.setOnClickListener(this);
        scenic_detail_backhome.setOnClickListener(this);
        scenic_detail_layout.setOnClickListener(this);
    }

    /**
     * 返回点击事件
     *
     * @param view
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenic_detail_backhome:
                Intent intent = new Intent(ScenicOrderActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it, including this one, are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.scenic_detail_layout:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Tapping the background layout hides the soft keyboard opened by the name or
                // phone fields.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.Scenic_order_del:
                // The count never drops below 1. The total is recomputed as count * price, for
                // example 2 * 58.9 = 117.8.
                if (count > 1) {
                    count--;
                    Log.d("count", count + "-----");
                    Scenic_order_cut.setText(String.valueOf(count));
                    scenic_order_allprice.setText(price.multiply(BigDecimal.valueOf(count)).toPlainString());

                }
                break;
            case R.id.Scenic_order_add:
                // Each press adds one ticket and redraws the total, e.g. from 2 to 3 tickets at
                // 58.9 shows 176.7.
                if (count >= 0) {
                    count++;
                    Log.d("count", count + "++++++");
                    Scenic_order_cut.setText(String.valueOf(count));
                    scenic_order_allprice.setText(price.multiply(BigDecimal.valueOf(count)).toPlainString());
                }
                break;

            case R.id.Scenic_order_btn:
                //提交按钮
                new UserService().SubmitPay(token, priceId, id, useDate, Scenic_order_cut.getText() + "", Scenic_order_edName.getText().toString().trim(),
                        Scenic_order_edTel.getText().toString().trim(), new OnRequestCompleteListener() {
                            @Override
                            public void OnRequestComplete(RequestID requestID, Object[] object) {

                                // Network errors, timeouts and the server-error marker end the
                                // submit silently, with no toast, leaving the form as it is.
                                if (object[0] == HttpUtil.ERROR) {
                                    return;
                                }
                                if (object[0] == HttpUtil.TIMEOUT) {
                                    return;
                                }
                                if (object[0] == SceneService.GETSCENICDETAIL_ID) {
                                    return;
                                }
                                com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
                                // For the submit request a status of "1" means the order was
                                // created; any other status does nothing.
                                if (jsonObj.getString("status") != null && jsonObj.getString("status").equals("1")) {
                                    // The quantity is read back from the label; text that is not
                                    // an integer would throw NumberFormatException here.
                                    int number = Integer.parseInt(Scenic_order_cut.getText() + "");
                                    if (number > 0) {
                                        Intent intent = new Intent(ScenicOrderActivity.this, PayAliActivity.class);
                                        intent.putExtra("title", jsonObj.getString("order_number"));
                                        // "title" carries the order number; "miaoshu" and "price"
                                        // carry the ticket name and the total as the form shows
                                        // them.
                                        intent.putExtra("miaoshu", Scenic_order_ticket.getText() + "");
                                        intent.putExtra("price", scenic_order_allprice.getText() + "");
                                        startActivity(intent);
                                        // Finishing removes the form from the back stack, so going
                                        // back from the payment screen does not reopen an already
                                        // submitted order.
                                        finish();
                                    } else {
                                        toast.createToasts("选择数量有误请重新选择数量.", ScenicOrderActivity.this.getLayoutInflater());
                                    }
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // Handles only the AliPay form-data response started in onCreate; both network failures
        // show the same connection message.
        if (object[0] == HttpUtil.ERROR) {
            toast.createToasts("请求失败，请检查您的网络连接", this.getLayoutInflater());
            return;
        }
        if (object[0] == HttpUtil.TIMEOUT) {
            toast.createToasts("请求失败，请检查您的网络连接", this.getLayoutInflater());
            return;
        }
        // The server-error marker is ignored here without a toast; everything else is parsed as a
        // JSON object.
        if (object[0] != SceneService.GETSCENICDETAIL_ID) {
            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
            // For this request status "0" means success; any other status shows the server-error
            // toast and leaves the form unfilled.
            if (jsonObj.getString("status") != null && jsonObj.getString("status").equals("0")) {

                // The fastjson object is serialized back to a string so Gson can map it onto
                // ScenicOrder_Modle.
                scenicOrder_modle = new Gson().fromJson(jsonObj.toString(), ScenicOrder_Modle.class);
                if (scenicOrder_modle != null) {
                    Scenic_order_title.setText(scenicOrder_modle.getResult().getTitle());
                    Scenic_order_ticket.setText(scenicOrder_modle.getResult().getPrice_info().getTitle());
                    // The sell price is kept exact, so "99.5" stays 99.5.
                    price = new BigDecimal(scenicOrder_modle.getResult().getPrice_info().getSell_price());
                    scenic_order_price.setText(price + "");
                    // The total starts as the price of a single ticket, consistent with count = 1.
                    scenic_order_allprice.setText(price + "");
                    // Concatenating with "" turns a null name or phone into the text "null" in the
                    // field.
                    Scenic_order_edName.setText(scenicOrder_modle.getResult().getUser_info().getReal_name() + "");
                    Scenic_order_edTel.setText(scenicOrder_modle.getResult().getUser_info().getMobile() + "");
                }

            } else {

                toast.createToasts("请求失败，服务器有误", this.getLayoutInflater());
            }

        }

    }
}
