/*
 * Runs one payment for an order. onCreate reads order number, product name and amount from the
 * intent and adds ExternalFragment for the order view. The pay control's click handler calls
 * PayClient.pay and uses the returned result directly, feeding the outcome into the PayCallBack
 * method getString, which updates the result text. The back control just finishes.
 */
package raldalor.zsmedia.com.raldalor.alipay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.standin.PayClient;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.interfaces.PayCallBack;

/**
 * 订单支付。Extras（都是 String）："title" 订单号，"miaoshu" 商品名，"price" 金额；
 * 订单信息由 ExternalFragment 显示。支付宝 SDK 拿不到，支付交给 com.alipay.standin.PayClient。
 */
public class PayAliActivity extends FragmentActivity implements View.OnClickListener, PayCallBack {
    // getString 的 isSuccess 取值
    public static final String PAY_SUCCESS = "1";
    public static final String PAY_FAILURE = "0";
    // 支付方式：支付宝
    public static final String PAY_TYPE_ALIPAY = "alipay";

    private TextView payResult;
    private String payNum;
    private String title;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ali);
        payNum = getIntent().getStringExtra("title");
        title = getIntent().getStringExtra("miaoshu");
        price = getIntent().getStringExtra("price");

        payResult = (TextView) findViewById(R.id.pay_result);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        findViewById(R.id.pay_back).setOnClickListener(this);

        // 重建时 FragmentManager 会自己恢复 ExternalFragment
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pay_container, new ExternalFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                // Extras that were missing arrive here as null; each tap calls pay again with the
                // same three values.
                PayClient.Result result = PayClient.pay(payNum, title, price);
                // Converts the boolean outcome into the "1"/"0" string form that getString
                // compares against.
                getString(result.isPaid() ? PAY_SUCCESS : PAY_FAILURE, PAY_TYPE_ALIPAY, result.getTradeNumber());
                break;
            case R.id.pay_back:
                finish();
                break;
        }
    }

    /**
     * 支付结果
     *
     * @param isSuccess "1" 成功，其他为失败
     * @param payTypeId 支付方式
     * @param payTradNo 交易号（失败时为 null）
     */
    @Override
    public void getString(String isSuccess, String payTypeId, String payTradNo) {
        // This is the PayCallBack overload, not Activity's resource lookup; any isSuccess other
        // than exactly "1", including null, is handled as failure and also raises a toast.
        if (PAY_SUCCESS.equals(isSuccess)) {
            payResult.setText(R.string.pay_success);
        } else {
            payResult.setText(R.string.pay_failure);
            Toast.makeText(this, R.string.pay_failure, Toast.LENGTH_SHORT).show();
        }
    }
}
