/*
 * Shows a payment summary. When the fragment attaches, it reads three string extras from the host
 * activity's launching Intent; when its view is created, it writes them into the three text views
 * of the pay_external layout. onAttach runs before onCreateView, so the fields are already filled
 * when they are displayed.
 */
package raldalor.zsmedia.com.raldalor.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.interfaces.PayCallBack;

@SuppressWarnings({ "unused", "deprecation" })
public class ExternalFragment extends Fragment {
	private Intent intent;
	private View rootView;
	private String payNum;
	private String price;
	private String title;
	private TextView product_subject,product_title,product_price;
	private PayCallBack payCallBack;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		intent = getActivity().getIntent();
		// payNum is read from the "title" extra, and title is read from the "miaoshu" extra.
		payNum = intent.getStringExtra("title");
		title = intent.getStringExtra("miaoshu");
		price = intent.getStringExtra("price");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pay_external, container, false);
		Log.e("rootView",payNum+"---"+title+"---"+price);
		product_subject=(TextView) rootView.findViewById(R.id.product_subject);
		product_title =(TextView) rootView.findViewById(R.id.product_title);
		product_price =(TextView) rootView.findViewById(R.id.product_price);
		// Concatenating with "" turns a missing extra into the text "null" instead of passing
		// null.
		product_subject.setText(""+payNum);
		product_title.setText(""+title);
		product_price.setText(price);
		return rootView;
	}
}
