/*
 * Shows a paged list of hotels for ClubConstants.CityId with attr=2, and passes the response's
 * advert list to the hosting activity. onCreateView resets the page, list and adapter and calls
 * load, which requests one page. A successful response appends its rows to the shared list, and
 * the first non-empty one creates the adapter and listeners. The same JSON is then parsed again
 * with fastjson to pull out the adverts. Stopping a scroll at the bottom loads the next page, and
 * a failed request steps page back.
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
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelListActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.HotelHotBaseAdapter_qi;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.HotelHot_Modle;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.DnwToast;

public class HotelXianShiFragment extends Fragment implements OnRequestCompleteListener, View.OnTouchListener {

    private ConvenientBanner convenientBanner;

    private HotelHot_Modle hotelHot_modle;
    private ListView hotelHot_listView;
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    private boolean isBottom;
    private List<Product> mDatas;
    /**
     * One-based page number: reset in onCreateView, incremented at the bottom, stepped back on a
     * failed request above 1.
     */
    private int page = 1;
    private String attrType = "1";
    /**
     * Shared with the adapter, so appending here and then notifying shows the new rows.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list = new ArrayList<>();
    private TextView textView;
    /**
     * Created lazily on the first load and stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommend2, container, false);
        hotelHot_listView = (ListView) view.findViewById(R.id.hotelHot_ListView);

        textView = (TextView) view.findViewById(R.id.text_empty);
        // A view made again for this instance starts from page 1 on a new adapter.
        hotelHotBaseAdapter = null;
        list.clear();
        page = 1;
        load();

        return view;
    }

    //新方法
    private void load() {
        // ClubConstants.CityId is read on every call, so each page uses the city current at that
        // moment.
        String url = "http://www.railtrip.example/zggtslapp/v25/hotel.ashx?action=list" + "&page=" + page + "&city=" + ClubConstants.CityId + "&attr=2";
        Log.d("page",url);
        //1.创建RequestQueue队列
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        //2.创建JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Returns early so no adapter, toast or activity cast runs after the fragment has
                // left its activity.
                if (getActivity() == null) return;
                Log.d("Volley", "" + jsonObject.toString());
                hotelHot_modle = new Gson().fromJson(jsonObject.toString(), HotelHot_Modle.class);

                // An empty or missing list appends nothing and only notifies an existing adapter.
                if (hotelHot_modle.getResult() != null && hotelHot_modle.getResult().getList() != null && hotelHot_modle.getResult().getList().size() > 0) {
                    list.addAll(hotelHot_modle.getResult().getList());
                    // The adapter null check makes the listeners below register once per view.
                    if (hotelHot_modle != null && hotelHotBaseAdapter == null) {
                        //查询适配器
                        hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                        //listView 展示数据
                        hotelHot_listView.setEmptyView(textView);
                        hotelHot_listView.setAdapter(hotelHotBaseAdapter);
                        hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Requests the next page once a scroll comes to rest with the last
                                // row visible.
                                if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                    page++;
                                    Log.d("page","" + page);
                                    load();
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Example: rows 10 to 14 visible out of 15 gives 10 + 5 = 15, so
                                // isBottom is true.
                                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                            }
                        });
                        //listview 条目点击事件
                        hotelHot_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
                                //把酒店id传过去(传过去productid;原来的scenicId)
                                intent.putExtra("scenicId", list.get(position).getProductId());

                                startActivity(intent);
                            }
                        });

                    } else {
                        hotelHotBaseAdapter.notifyDataSetChanged();
                    }

                } else if (hotelHotBaseAdapter != null) {
                    hotelHotBaseAdapter.notifyDataSetChanged();
                }


                //广告
                com.alibaba.fastjson.JSONObject resultJson = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
                // Only status "0" is read for adverts. A missing or different status goes to the
                // error toast even when rows were already shown.
                if (resultJson.getString("status") != null && resultJson.getString("status").equals("0")) {
                    //获取result，进行解析
                    com.alibaba.fastjson.JSONObject listJson = com.alibaba.fastjson.JSONObject.parseObject(resultJson.getString("result"));
                    Type advertType = new TypeToken<List<Advert>>() {
                    }.getType();
                    // Parses the advert array into the Advert list. The cast below requires the
                    // host activity to be a HotelListActivity, or it throws ClassCastException.
                    List<Advert> adverts = new Gson().fromJson(resultJson.getString("advert"), advertType);
                    ((HotelListActivity)getActivity()).setAdvertData(adverts);
                    Type hotelListType = new TypeToken<List<Product>>() {
                    }.getType();
                    List<Product> productList = new Gson().fromJson(listJson.getString("list"), hotelListType);
                    if(productList != null && productList.size() != 0)
                    {
                    }
                } else {
                    DnwToast toast = new DnwToast(getActivity());
                    toast.createToasts("请求失败，服务器有误",getActivity().getLayoutInflater());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Skips late failures once the fragment has no activity, since DnwToast needs one.
                if (getActivity() == null) return;
                // The failed page is asked for again by the next scroll to the bottom.
                if (page > 1) page--;
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            }
        });
        //3.把JsonObjectRequest添加到RequestQueue中
        queue.add(request);
    }

    private void getData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue so no further responses reach this destroyed fragment.
        if (queue != null) queue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 设置轮播数据
     *
     * @param adverts
     */
    private void setAdvertData(List<Advert> adverts) {
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {

            @Override
            public AdvertImage createHolder() {
                AdvertImage image = new AdvertImage();
                image.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Toast.makeText(getActivity(), "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                    }
                });
                return image;
            }
        }, adverts)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                //设置指示器位置（左、中、右）
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);//设置翻页的效果，不需要翻页效果可用不设
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {

    }

    /**
     * Returning false leaves every touch unconsumed, so the touched view handles it as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
