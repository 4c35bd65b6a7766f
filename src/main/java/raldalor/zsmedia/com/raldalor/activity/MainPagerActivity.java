/*
 * Shows the detail page for one product, whose id arrives in the "scenicId" extra. onCreate binds
 * the views, wires the clicks and asks SceneService.GetRectMain for the detail, with this activity
 * as the callback. OnRequestComplete checks the JSON status, maps the whole body to
 * MainPager_Modle for the header fields, and maps the "result" object to a single RoomList for the
 * ticket list. CustomListAdapter reads the shared priceList field. Each row's pay button reads
 * mainPager_modle, so both fields are only usable after a successful reply.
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
import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductInformatioin;
import raldalor.zsmedia.com.raldalor.beans.RoomList;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.MainPager_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

public class MainPagerActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener {
	private TextView titleTextView, addressTextView,telTextView,contentTextView;
	private LinearLayout backLinearLayout;
	private TextView homeTextView;
	private ListView ticketLv;
	private SimpleDraweeView detailImage;
	private MainPager_Modle mainPager_modle;
	private SwipeRefreshLayout swipeView;
	private String productId;
	/**
	 * Rebuilt on each successful reply and always holds exactly one RoomList; CustomListAdapter
	 * reads it directly for its row count and row contents.
	 */
	List<RoomList> priceList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_detail_brand);
		// This id is passed on as the "productId" extra to the photo, information and call
		// intents; it is null if the extra is absent.
		productId = getIntent().getStringExtra("scenicId");
		detailImage = (SimpleDraweeView) findViewById(R.id.scenic_detail_img);
		ticketLv = (ListView) findViewById(R.id.scenic_detail_ticket_type_lv);
		titleTextView = (TextView) findViewById(R.id.scenic_detail_title);
		backLinearLayout = (LinearLayout) findViewById(R.id.scenic_detail_back);
		homeTextView = (TextView) findViewById(R.id.scenic_detail_backhome);
		addressTextView = (TextView) findViewById(R.id.scenic_detail_address_tv);
		telTextView = (TextView) findViewById(R.id.scenic_detail_tel);
		contentTextView = (TextView) findViewById(R.id.scenic_detail_shopping_intro_tv);


		backLinearLayout.setOnClickListener(this);
		homeTextView.setOnClickListener(this);
		backLinearLayout.setOnClickListener(this);
		detailImage.setOnClickListener(this);
		telTextView.setOnClickListener(this);
		findViewById(R.id.liner_photo_list).setOnClickListener(this);
		findViewById(R.id.information_linear).setOnClickListener(this);

		SceneService sService = new SceneService();
		// The request completes asynchronously through OnRequestComplete, which writes into the
		// views, so the views are looked up before the request is sent.
		sService.GetRectMain(productId, this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on view id; the header image and the photo-list row both open PhotoActivity
		// with the same extra.
		switch (v.getId()) {
			case R.id.scenic_detail_back:
				finish();
				break;
			case R.id.scenic_detail_backhome:
				intent = new Intent(MainPagerActivity.this, MainActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
				// forward and the activities above it, this one included, are removed instead of a
				// new home screen being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.scenic_detail_img:
				intent = new Intent(MainPagerActivity.this,
						PhotoActivity.class);
				intent.putExtra("productId",productId);
				startActivity(intent);
				break;
			case R.id.liner_photo_list:

				intent = new Intent(MainPagerActivity.this,
						PhotoActivity.class);
				intent.putExtra("productId",productId);
				startActivity(intent);
				break;
			case R.id.information_linear:
				intent = new Intent(MainPagerActivity.this,
						ProductInformatioin.class);
				intent.putExtra("productId",productId);
				startActivity(intent);
				break;
			case R.id.scenic_detail_tel:
				// The number is read back from the displayed label with its label prefix stripped,
				// the same prefix OnRequestComplete adds. For example, a label of that prefix plus
				// "12345" dials tel:12345. Before a reply arrives, the text is whatever the layout
				// holds.
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ telTextView.getText().toString().replace("电话:", "")));
				intent.putExtra("productId", productId);
				startActivity(intent);
				break;


			default:
				break;
		}

	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object[] object) {
		for (int i = 0; i < object.length; i++) {
			Log.d("endLatLonPoint", object[i] + "");
		}
		// object[0] holds either an HttpUtil error or timeout marker, compared by reference, or
		// the response body.
		if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
			DnwToast toast = new DnwToast(MainPagerActivity.this);
			toast.createToasts("请求失败，请检查您的网络连接",
					getLayoutInflater());
		} else if (object[0] != SceneService.GETSCENICDETAIL_ID) {
			JSONObject resultJson = JSONObject
					.parseObject(object[0].toString());
			// A status of "0" is success; a missing or different status falls through to the
			// server-error toast.
			if (resultJson.getString("status") != null
					&& resultJson.getString("status").equals("0")) {
				Log.e("result2", resultJson.getString("result"));
				Gson gson = new Gson();
				// The whole body maps to MainPager_Modle; its result supplies the header texts and
				// the product id that MyListener later sends to the order screen.
				mainPager_modle = gson.fromJson(resultJson.toString(), MainPager_Modle.class);

				if (mainPager_modle != null) {
					Log.d("TagId", mainPager_modle.getResult().getProductName() + "");
					Type type = new TypeToken<RoomList>() {

					}.getType();

					// The same "result" object is parsed a second time as a RoomList, so the list
					// gets one row whose prices come from the result fields.
					RoomList roomList = gson.fromJson(
							resultJson.getString("result"), type);
					priceList = new ArrayList<RoomList>();
					priceList.add(roomList);

					if (priceList != null && priceList.size() > 0) {
						ticketLv.setAdapter(new CustomListAdapter(MainPagerActivity.this));
						android.view.ViewGroup.LayoutParams params = ticketLv.getLayoutParams();
						// Each row gets a fixed 160 pixels, so the ListView is tall enough to show
						// every row without scrolling inside it; one row gives a height of 160.
						params.height = priceList.size()*160;
						ticketLv.setLayoutParams(params);
					}

					detailImage.setImageURI(Uri.parse(mainPager_modle.getResult().getImgUrl()));
					titleTextView.setText(mainPager_modle.getResult().getProductName());
					addressTextView.setText("地址:"+mainPager_modle.getResult().getAddress());
					telTextView.setText("电话:"+mainPager_modle.getResult().getTel());
					contentTextView.setText(mainPager_modle.getResult().getIntroduction());


				}

			} else {
				DnwToast toast = new DnwToast(MainPagerActivity.this);
				toast.createToasts("请求失败，服务器有误",
						getLayoutInflater());
			}
		}
	}


	/**
	 * Inner (non-static) adapter, so it reads the activity's priceList field directly; it is
	 * created only after that list is filled.
	 */
	class CustomListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Context mContext = null;

		public CustomListAdapter(Context context) {
			// 根据context上下文加载布局

			this.mContext = context;

			this.mInflater = LayoutInflater.from(mContext);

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
			return priceList.size();// 即有list决定ListView有几行可见
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v =convertView;

			// A recycled row view is reused; a new one is inflated, with no parent, only when none
			// is passed in.
			if(v==null){
				v=mInflater.inflate(R.layout.activity_scenic_detail_ticket, null);
			}
			// A new listener is made each time a row is bound, carrying that row's position.
			MyListener listener = new MyListener(position);

			TextView title = (TextView) v.findViewById(R.id.ticket_title);
			TextView ticket_price=(TextView) v.findViewById(R.id.ticket_price);
			TextView ticket_sellprice = (TextView) v.findViewById(R.id.ticket_sellprice);
			TextView ticket_vipprice = (TextView) v.findViewById(R.id.ticket_vipprice);
			Button ticket_paybutton=(Button) v.findViewById(R.id.ticket_pay);

			title.setText(priceList.get(position).getTitle());
			ticket_price.setText("原价:¥" + priceList.get(position).getPrice());
			ticket_sellprice.setText("折扣价:¥"+priceList.get(position).getSell_price());
			ticket_vipprice.setText("携票价:¥"+priceList.get(position).getVip_price());

			ticket_paybutton.setOnClickListener(listener);


			return v;
		}


	}


	/**
	 * Handles a row's pay button. The position is stored, but the order screen receives the
	 * product id from mainPager_modle, so every row opens the same product.
	 */
	private class MyListener implements View.OnClickListener{

		int mPosition;
		public MyListener(int inPosition){
			mPosition= inPosition;
		}
		@Override
		public void onClick(View v) {
			Toast.makeText(MainPagerActivity.this,"aaaaaaaa",Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(MainPagerActivity.this,ScenicOrderActivity.class);
			intent.putExtra("productId", mainPager_modle.getResult().getProductId());
			startActivity(intent);

		}

	}


}
