/*
 * Lists the user's collected items, fetched by page from UserService, and opens a detail screen
 * for the tapped entry. onCreate takes the login token from MyApplication, and onCreateView builds
 * the views and requests the first page. The reply arrives in OnRequestComplete, which appends to
 * the shared list and creates the list adapter on the first successful reply. That same list and
 * the handler are given to MyCollectionBaseAdapter, and the handler turns its messages into row
 * removal and toast feedback. The empty view acts as a reload button, or as a login link after a
 * non-zero status reply.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.LoginActivity;
import raldalor.zsmedia.com.raldalor.activity.RecreationDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.MyCollectionBaseAdapter;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.MyCollection_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

@SuppressWarnings("deprecation")
public class GuideFragment extends Fragment implements OnRequestCompleteListener {

	private View rootView;
	private ListView Collection_Lv;
	private MyCollectionBaseAdapter myCollectionBaseAdapter;
	private MyCollection_Modle myCollection_modle;
	private List<MyCollection_Modle.ResultBean.ListBean> list;
	private TextView colltection_empty;
	/**
	 * Page number sent with each request, converted to a string; it starts at 1.
	 */
	private int page = 1;
	private MyApplication application;
	private String token;
	private DnwToast toast;
	/**
	 * Bound to the looper of the thread that creates the fragment. Message what 0 removes the row
	 * at index arg1 from the shared list and refreshes the adapter; what 1 and what 2 only show a
	 * toast.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int pt = msg.arg1;
				list.remove(pt);
				if (myCollectionBaseAdapter != null)
					myCollectionBaseAdapter.notifyDataSetChanged();
				toast.createToasts("删除成功.", getActivity().getLayoutInflater());
				break;
			case 1:
				toast.createToasts("删除失败.", getActivity().getLayoutInflater());
				break;
			case 2:
				toast.createToasts("网络异常。", getActivity().getLayoutInflater());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_guide, container, false);
		// initView must run first, because it creates the list that OnRequestComplete appends to
		// and the toast helper it uses.
		initView();
		loadData();
		return rootView;
	}

	private void loadData() {
		UserService userService = new UserService();
		userService.MyCollectList(token, "" + page, this);
	}

	private void initView() {
		Collection_Lv = (ListView) rootView.findViewById(R.id.Collection_Lv);
		list = new ArrayList<MyCollection_Modle.ResultBean.ListBean>();
		colltection_empty = (TextView) rootView.findViewById(R.id.colltection_empty);
		toast = new DnwToast(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// Read once here; onResume replaces it only when the application holds a non-empty token,
		// so an empty value never overwrites one already held.
		token = application.getToken();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (application.getToken() != null && !application.getToken().equals("")) {
			token = application.getToken();
		}
		// Each resume resets the empty view to a reload action, which undoes any login link set by
		// an earlier non-zero status reply.
		colltection_empty.setText("点击重新加载····");
		colltection_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	@Override
	public void OnRequestComplete(RequestID requestId, Object[] object) {
		// Error and timeout replies are ignored, and the empty view stays as it was.
		if (object[0].equals(HttpUtil.ERROR) || object[0].equals(HttpUtil.TIMEOUT)) {
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < object.length; i++) {
				sb.append(object[i].toString());
			}
			@SuppressWarnings("unused")
			String Msg = sb.toString();
			JSONObject jsonObject = JSONObject.parseObject((String) object[0]);
			// Status "0" is treated as success; any other status is treated as not logged in.
			if (jsonObject.getString("status").equals("0")) {
				myCollection_modle = new Gson().fromJson(jsonObject.toString(), MyCollection_Modle.class);
				if (myCollection_modle != null) {
					// Appends rather than replaces, so each reload adds the fetched rows after
					// those already shown.
					list.addAll(myCollection_modle.getResult().getList());
					// The adapter, the empty view and the item click handler are set up only on
					// the first successful reply; later replies only refresh the adapter.
					if (myCollectionBaseAdapter == null) {
						myCollectionBaseAdapter = new MyCollectionBaseAdapter(getActivity(), list, token, handler);
						Collection_Lv.setEmptyView(colltection_empty);
						Collection_Lv.setAdapter(myCollectionBaseAdapter);

						Collection_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (list.get(position).getProduct().getCategoryId() != null
										&& !list.get(position).getProduct().getCategoryId().equals("")) {

									// categoryId must parse as an integer, or parseInt throws. A
									// value of 6 opens the scenic detail, 7 the hotel detail and 8
									// the recreation detail, while any other value does nothing.
									// All three pass the product id under the extra key
									// "scenicId".
									if (Integer.parseInt(list.get(position).getProduct().getCategoryId()) == 6) {
										Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
										intent.putExtra("scenicId", list.get(position).getProduct().getProductId());
										startActivity(intent);
									} else if (Integer.parseInt(list.get(position).getProduct().getCategoryId()) == 7) {
										Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
										intent.putExtra("scenicId", list.get(position).getProduct().getProductId());
										startActivity(intent);
									} else if (Integer.parseInt(list.get(position).getProduct().getCategoryId()) == 8) {
										Intent intent = new Intent(getActivity(), RecreationDetailActivity.class);
										intent.putExtra("scenicId", list.get(position).getProduct().getProductId());
										startActivity(intent);
									}
								} else {
									toast.createToasts("跳转失败，请重新尝试", getActivity().getLayoutInflater());
								}
							}
						});
					} else {
						myCollectionBaseAdapter.notifyDataSetChanged();
					}
				} else {
					toast.createToasts("网络异常，数据获取失败", getActivity().getLayoutInflater());
				}
			} else {
				// A non-zero status switches the empty view from reloading to opening
				// LoginActivity.
				toast.createToasts("您还未登录····", getActivity().getLayoutInflater());
				colltection_empty.setText("请点击登录···");
				colltection_empty.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});
			}
		}
	}

}
