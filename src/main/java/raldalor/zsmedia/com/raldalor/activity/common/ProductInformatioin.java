/*
 * Shows a product's description. onCreate reads the product id from the launching intent, wires
 * the back and home controls, and starts a CommonService request. The reply comes back in
 * OnRequestComplete, which either shows a network-error toast or renders the returned Product's
 * description as HTML.
 */
package raldalor.zsmedia.com.raldalor.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.MainActivity;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.CommonService;

public class ProductInformatioin extends Activity implements View.OnClickListener,OnRequestCompleteListener {
    private String productId;
    private TextView informationTextView;
    private LinearLayout commonbackLinear;
    private TextView commonbakHomeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_informatioin);

        // This may be null if the launching intent has no "productId" extra, and it is passed to
        // the request unchanged.
        productId = getIntent().getStringExtra("productId");
        informationTextView = (TextView)findViewById(R.id.product_information);
        commonbackLinear = (LinearLayout)findViewById(R.id.common_back);
        commonbakHomeTv = (TextView)findViewById(R.id.common_backhome);

        commonbackLinear.setOnClickListener(this);
        commonbakHomeTv.setOnClickListener(this);

        // The request is asynchronous. The text view stays empty until OnRequestComplete runs with
        // this activity as the listener.
        new CommonService().GetProductInformation(productId,this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){

            case R.id.common_back:
                finish();
                break;
            case R.id.common_backhome:

                Intent intent = new Intent(ProductInformatioin.this,MainActivity.class);
                // CLEAR_TOP finishes every activity above an existing MainActivity in the task, so
                // "home" returns to it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // The error and timeout markers are compared by reference against the first reply slot.
        // Any other value is treated as a Product.
        if(object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT){
            DnwToast toast = new DnwToast(ProductInformatioin.this);
            toast.createToasts("请求失败，请检查您的网络连接",getLayoutInflater());
        }else{
            Product productModel = (Product)object[0];
            // Html.fromHtml turns the description's markup into styled Spanned text for the
            // TextView.
            Spanned text = Html.fromHtml(productModel.getDescription());
            informationTextView.setText(text);
        }
    }
}
