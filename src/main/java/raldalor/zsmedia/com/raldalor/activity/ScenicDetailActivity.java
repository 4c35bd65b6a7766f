/*
 * Shows the details of one scenic product, fetched by id, and lets the user book a ticket type,
 * call the venue, or open its photos, map or information page. onCreate reads the "scenicId" extra
 * and the cached token, routes every click to this activity and starts the asynchronous detail
 * request with this activity as listener. OnRequestComplete parses the reply into
 * scenicDeteil_modle, priceList and a Product, then fills the header views and the ticket list.
 * The map handler, the adapter and MyListener read those fields, so they rely on a successful
 * reply having arrived first.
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
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.PriceModel;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.ScenicDeteil_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

public class ScenicDetailActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener{
	private ListView ticketLv;
	private TextView titleTextView;
	private TextView homeTextView;
	private LinearLayout backLinearLayout,liner_map,informationLinear,photoListLiner;
	private SwipeRefreshLayout swipeView;
	private SimpleDraweeView detailImage;
	private TextView addressTextView;
	private TextView contentTextView;
	private TextView telTextView;
	private LinearLayout backImageView;
	/**
	 * Whole parsed reply from the last successful request; it stays null until then, which the map
	 * handler checks for.
	 */
	ScenicDeteil_Modle scenicDeteil_modle;
	/**
	 * Ticket types from the reply's result.priceList; CustomListAdapter reads rows from this list
	 * directly, so replacing it changes what the list shows.
	 */
	List<PriceModel> priceList;
	private String productId;
	private MyApplication application;
	/**
	 * Login token; MyListener treats null or an empty string as not logged in and sends the user
	 * to LoginActivity instead of ordering.
	 */
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_detail);
		application = (MyApplication) getApplication();
		token = application.getToken();
		// The same id is sent to the detail request and passed on as "productId" to the photo and
		// information screens.
		productId = getIntent().getStringExtra("scenicId");
		detailImage = (SimpleDraweeView) findViewById(R.id.scenic_detail_img);
		ticketLv = (ListView) findViewById(R.id.scenic_detail_ticket_type_lv);
		titleTextView = (TextView) findViewById(R.id.scenic_detail_title);
		backLinearLayout = (LinearLayout) findViewById(R.id.scenic_detail_back);
		liner_map = (LinearLayout) findViewById(R.id.liner_map);
		photoListLiner = (LinearLayout) findViewById(R.id.liner_photo_list);
		informationLinear= (LinearLayout) findViewById(R.id.information_linear);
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
		SceneService sceneService = new SceneService();
		// The reply is not returned here; it arrives later through OnRequestComplete.
		sceneService.GetScenicDetail(productId, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("Token", application.getToken()+"这里是重新获取的token");
		// The token is only overwritten when the application holds a non-empty one, so a value
		// cached earlier survives a blank one; a login finished elsewhere is picked up when the
		// user returns here.
		if (application.getToken() != null && !application.getToken().equals("")){
			token = application.getToken();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenic_detail_back:
			finish();
			break;
		case R.id.scenic_detail_backhome:
			Intent intent = new Intent(this,MainActivity.class);
			// With CLEAR_TOP, if MainActivity is already on the back stack, every activity above
			// it, this one included, is finished rather than a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.scenic_detail_img:
			Intent intent2 = new Intent(this, PhotoActivity.class);
			intent2.putExtra("productId", productId);
			startActivity(intent2);
			break;
		case R.id.liner_map:
			// Both coordinates must be present, otherwise the user only sees the "no information"
			// toast. Double.parseDouble needs numeric strings.
			if(scenicDeteil_modle != null && scenicDeteil_modle.getResult() != null
					&& scenicDeteil_modle.getResult().getLatitude()!= null&&scenicDeteil_modle.getResult().getLongitude()!=null){
				Intent intent6=new Intent(ScenicDetailActivity.this,LocationSourceActivity.class);
				double latitude=Double.parseDouble(scenicDeteil_modle.getResult().getLatitude());
				double longitude=Double.parseDouble(scenicDeteil_modle.getResult().getLongitude());
				String mapName=scenicDeteil_modle.getResult().getProductName();
				intent6.putExtra("latitude",latitude);
				intent6.putExtra("longitude",longitude);
				intent6.putExtra("mapName",mapName);
				startActivity(intent6);
			}else{
				Toast.makeText(ScenicDetailActivity.this,"暂无相关信息。",Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.liner_photo_list:
			Intent intent5=new Intent(ScenicDetailActivity.this,PhotoActivity.class);
			 intent5.putExtra("productId",productId);
			 startActivity(intent5);
			break;
		case R.id.information_linear:
			Intent intent3=new Intent(ScenicDetailActivity.this,ProductInformatioin.class);
			intent3.putExtra("productId",productId);
			startActivity(intent3);
			break;
		case R.id.scenic_detail_tel:
			// ACTION_CALL dials at once rather than opening the dialer, and needs the CALL_PHONE
			// permission. The label's "电话:" prefix is not part of the number.
			Intent intent1 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telTextView.getText().toString().replace("电话:","")));
			intent1.putExtra("productId", productId);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	/**
	 * Click handler for one ticket row's pay button, holding that row's position. Note that the
	 * "productId" extra it sends is the id of the price entry at mPosition, while the product's
	 * own id goes in "pid".
	 */
	private class MyListener implements View.OnClickListener {
		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			if (token!= null && !token.equals("")){
				Intent intent = new Intent(ScenicDetailActivity.this, ScenicOrderActivity.class);
				intent.putExtra("productId",scenicDeteil_modle.getResult().getPriceList().get(mPosition).getId());
				intent.putExtra("pid",scenicDeteil_modle.getResult().getProductId());
				startActivity(intent);
			}else{
				Intent i =new Intent(ScenicDetailActivity.this,LoginActivity.class);
				startActivity(i);
			}
		}

	}
	@Override
	public void OnRequestComplete(RequestID tag, Object[] object) {
		// The first element is compared with == against the HttpUtil markers, so only those exact
		// objects count as network failures.
		if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
			DnwToast toast = new DnwToast(ScenicDetailActivity.this);
			toast.createToasts("请求失败，请检查您的网络连接", getLayoutInflater());
			return;
		}
		// A first element that is the request id itself carries no body and is ignored.
		if (object[0] == SceneService.GETSCENICDETAIL_ID) {
			return ;
		}
		 
		// Anything else is taken as JSON text for fastjson to parse.
		JSONObject responseJson = JSONObject.parseObject(object[0].toString());
		
		
		// Only a status of "0" counts as success; a missing or other status shows the server-error
		// toast and leaves the fields unchanged.
		if (responseJson.getString("status") != null
				&& responseJson.getString("status").equals("0")) {
			Gson gson = new Gson();
			// The same reply is read three ways: the whole object for map and order data, "result"
			// as a Product for the header views, and "result.priceList" as the ticket rows.
			scenicDeteil_modle = gson.fromJson(responseJson.toString(),ScenicDeteil_Modle.class);
			Type productType = new TypeToken<Product>(){}.getType();
			Product detailModle = gson.fromJson(
					responseJson.getString("result"), productType);
			Type priceTypes = new TypeToken<List<PriceModel>>(){}.getType();
			JSONObject resultJson = JSONObject.parseObject(responseJson.getString("result"));
			priceList = new Gson().fromJson(resultJson.getString("priceList"),
					priceTypes);
			// With no price entries, no adapter is set, so the ticket list stays empty.
			if (priceList != null && priceList.size() > 0) {
				ticketLv.setAdapter(new CustomListAdapter(ScenicDetailActivity.this));
				ViewGroup.LayoutParams params = ticketLv.getLayoutParams();
				// The list gets a fixed pixel height of 160 per ticket type, so three entries give
				// 480.
				params.height = 160*priceList.size();
				ticketLv.setLayoutParams(params);
			}

			detailImage.setImageURI(Uri.parse(detailModle.getImgUrl()));
			titleTextView.setText(detailModle.getProductName());
			addressTextView.setText("地址:" + detailModle.getAddress());
			// The "电话:" prefix added here is stripped again by the tel click handler before
			// dialing.
			telTextView.setText("电话:" + detailModle.getTel());
			contentTextView.setText(detailModle.getIntroduction());
		} else {
			DnwToast toast = new DnwToast(ScenicDetailActivity.this);
			toast.createToasts("请求失败，服务器有误", getLayoutInflater());
			return;
		}
	}
	
	/**
	 * Adapter over the outer priceList field; item ids are simply positions, and each row shows
	 * the title and three prices of one entry.
	 */
	class CustomListAdapter extends BaseAdapter{  
	    
	    //自定义适配器  
	      private Context mContext = null;  
	      private LayoutInflater mInflater;   
	       public CustomListAdapter(Context context){  
	            mContext = context;
				mInflater=LayoutInflater.from(mContext);
	       }  
	      
	       public Object getItem(int position) {  
	             return priceList.get(position);
	       }  
	     
	       public long getItemId(int position) {  
	            return position;  
	       }  
	     
	      public int getCount() {  
	              return priceList.size();  
	       }  
	     
	      public View getView(int position, View convertView, ViewGroup parent) { 	
	    	  // Recycled row views are reused; new rows are inflated with no parent.
	    	  if (convertView==null){
				  convertView=mInflater.inflate(R.layout.activity_scenic_detail_ticket,null);
	    	  }
	    	  // A fresh listener is bound on every getView call, so a recycled row's button always
	    	  // orders the entry now at this position.
	    	  MyListener myListener1=new MyListener(position);
	    	  
	    	  TextView textView_ticket_title=(TextView) convertView.findViewById(R.id.ticket_title);
	    	  TextView text_price =(TextView) convertView.findViewById(R.id.ticket_price);
	    	  TextView text_sellPrice=(TextView) convertView.findViewById(R.id.ticket_sellprice);
	    	  TextView text_vipPrice=(TextView) convertView.findViewById(R.id.ticket_vipprice);
	    	  Button button_pay=(Button) convertView.findViewById(R.id.ticket_pay);
			textView_ticket_title.setText(priceList.get(position).getTitle());
			text_price.setText("原价:¥"+priceList.get(position).getPrice());
			text_sellPrice.setText("折扣价:¥"+priceList.get(position).getSellPrice());
			text_vipPrice.setText("携票价:¥"+priceList.get(position).getVipPrice());
	    	  
	    	  button_pay.setOnClickListener(myListener1);
	             return convertView;  
	       }// getView()
	   }
}
