/*
 * Lists hot spring products in a ListView, fetched page by page with Volley GET requests whose
 * query carries Page and the city id. load queues one request. Each reply appends its items to the
 * shared list, and the first non-empty reply builds the adapter and installs the scroll and click
 * listeners. The scroll listener calls load again once the list stops at the bottom. The same
 * reply is also parsed with fastjson so that its adverts go to the hosting RelaxationListActivity,
 * which is why that activity must be the host. onDestroy stops the queue.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.RecreationDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.RelaxationListActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.HotelHotBaseAdapter_qi;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.HotelHot_Modle;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.DnwToast;

/**
 温泉
 **/

public class HotSpringFragment extends Fragment implements OnRequestCompleteListener,View.OnTouchListener {

    private TextView textView;
    private ListView hotelHot_listView;
    private List<Product> mDatas;

    /**
     * Replaced by the most recent parsed reply.
     */
    private HotelHot_Modle hotelHot_modle;
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
 
    /**
     * Written by onScroll when the last row is on screen, and read by onScrollStateChanged to
     * decide whether to fetch the next page.
     */
    private boolean isBottom;
	private ConvenientBanner convenientBanner;
    /**
     * Page number put into the next request's query. The scroll listener raises it before calling
     * load, and the error listener lowers it again.
     */
    private int Page = 1;
    /**
     * Created on the first load and reused by later ones; onDestroy stops it.
     */
    private RequestQueue queue;
    private String attrType = "1";
    /**
     * Collects items from every page. The adapter and the click handler both read this same list,
     * so a row position indexes it directly.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend2, container, false);
    	
    	hotelHot_listView = (ListView) view.findViewById(R.id.hotelHot_ListView);
        textView = (TextView) view.findViewById(R.id.text_empty);
        // The first request starts as soon as the view is created, with no visibility check, and
        // fills a new adapter from page 1.
        Page = 1;
        list.clear();
        hotelHotBaseAdapter = null;
        load();
		return view;
	}
    private void load(){
        // Page and the city id are read when load is called, which is why the scroll listener
        // raises Page before calling it.
        String url = "http://api.trainapp.example/zggtslapp/v25/relaxation.ashx?action=list&categoryId=44&page="+Page+"&city="+ClubConstants.CityId+"&advertCategoryId=41";
        Log.d("page",url);
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // A reply that arrives after the fragment has left its activity is
                        // ignored.
                        if (getActivity() == null) return;
                        Log.d("Volley", jsonObject.toString());
                        hotelHot_modle = new Gson().fromJson(jsonObject.toString(),HotelHot_Modle.class);
                        // A page with no items adds nothing, and Page keeps the value the scroll
                        // listener gave it.
                        if (hotelHot_modle.getResult().getList() != null && hotelHot_modle.getResult().getList().size()>0){
                            list.addAll(hotelHot_modle.getResult().getList());
                            // Only the first non-empty reply creates the adapter and registers the
                            // listeners; later replies just refresh the rows already bound to the
                            // list.
                            if (hotelHotBaseAdapter == null){
                                hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(),list);
                                hotelHot_listView.setEmptyView(textView);
	                            hotelHot_listView.setAdapter(hotelHotBaseAdapter);
	                            hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        // A fetch needs both conditions: the last row is visible
                                        // and scrolling has stopped. A fling past the bottom
                                        // therefore loads only once, when it settles.
                                        if (isBottom && scrollState == SCROLL_STATE_IDLE){
                                            Page = Page + 1;
                                            Log.d("page",Page+"");
                                            load();}
                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        // With rows 0–4 on screen (first 0, count 5) and 5 rows in
                                        // total, 0 + 5 == 5, so the list counts as being at the
                                        // bottom.
                                        isBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
                                    }
                                });
                                hotelHot_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(getActivity(), RecreationDetailActivity.class);
										intent.putExtra("scenicId", list.get(position).getProductId());
										startActivity(intent);
									}
								});

                            }else {
                                // list has already been extended above, so this only redraws rows.
                                hotelHotBaseAdapter.notifyDataSetChanged();
                            }

                        }
	                    // The same reply is parsed again with fastjson to check "status" and read
	                    // the adverts. This check runs even when the list was empty.
	                    com.alibaba.fastjson.JSONObject resultJson = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
	                    //状态码为0 代表请求成功
	                    if (null != resultJson.getString("status") && resultJson.getString("status").equals("0")) {
		                    //对结果进行解析
		                    com.alibaba.fastjson.JSONObject listJson = com.alibaba.fastjson.JSONObject.parseObject(resultJson.getString("result"));
		                    Type advertType = new TypeToken<List<Advert>>() {
		                    }.getType();
		                    List<Advert> adverts = new Gson().fromJson(resultJson.getString("advert"), advertType);
		                    ((RelaxationListActivity) getActivity()).setAdvertData(adverts, 1);
		                    Type productListType = new TypeToken<List<Product>>() {
		                    }.getType();
		                    // The "list" field is read from the inner "result" object.
		                    List<Product> productList = new Gson().fromJson(listJson.getString("list"), productListType);
		                    if (null == productList || productList.size() == 0) {
		                    } else {

		                    }
		                    //请求结果错误
	                    } else {
		                    // A missing "status", or any value other than "0", shows the
		                    // server-error toast. Items already appended above stay in the list.
		                    DnwToast toast = new DnwToast(getActivity());
		                    toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
	                    }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request shows the network toast and takes back the raised Page, so
                    // the next scroll to the bottom asks for the same page again.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) return;
                        if (Page > 1) Page--;
                        DnwToast toast = new DnwToast(getActivity());
                        toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
                    }
                });
        // The request runs asynchronously. The listeners above run when its reply or error
        // arrives.
        queue.add(jsonObjectRequest);
    }

    private void getData() {
    }


    /**
     * Fills the banner with one AdvertImage page per advert. Tapping a page shows a toast with its
     * position, and the two mipmap icons serve as the unselected and selected page dots.
     */
    private void setAdvertData(List<Advert> adverts) {
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
            @Override
            public AdvertImage createHolder() {
                AdvertImage ad = new AdvertImage();
                ad.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Toast.makeText(getActivity(), "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                    }
                });
                return ad;
            }
        }, adverts)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);    //设置翻页的效果，不需要翻页效果可用不设
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers once the fragment is destroyed.
        if (queue != null) queue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // Only logs the array's identity text; no state changes here.
        Log.d("object",object.toString());
    }
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      
        // Returns false, so the touch event is reported as not consumed.
        return false;
    }

}
