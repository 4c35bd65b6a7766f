/*
 * Shows a paged list of products fetched with Volley, adds each page to one shared list, and opens
 * a detail screen for a tapped row. onCreateView resets Page and the list and calls load(). load()
 * builds the GET request for the current Page. Its success listener parses the JSON with Gson and
 * appends the rows; on the first non-empty page it also creates the adapter and installs the
 * scroll and click listeners. The scroll listener tracks in isBottom whether the last row is
 * shown, and when scrolling stops there it increments Page and calls load() again. A response
 * whose status is "0" is parsed again with fastjson to pass its adverts to the hosting
 * RelaxationListActivity, and a network failure shows a toast and steps Page back.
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

public class RecreationFragment extends Fragment implements OnRequestCompleteListener, View.OnTouchListener{
    /**
     * Created on the first non-empty response and reset to null by onCreateView; while it is null,
     * the next successful page builds the adapter and attaches the listeners.
     */
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    private ListView hotelHot_listView;
    private ConvenientBanner convenientBanner;
    private List<Product> mDatas;
    private HotelHot_Modle hotelHot_modle;
    /**
     * Page is the page requested by load(). It starts at 1 and goes up by one each time the list
     * comes to rest at the bottom. A failed request takes it back, and a new view starts it at 1.
     */
    private int Page = 1;
    private RequestQueue mRequestQueue;
    private String attrType = "1";
    private TextView textView;
    /**
     * Written by onScroll and read by onScrollStateChanged, so an idle list fetches the next page
     * only when its last row was visible.
     */
    private boolean isBottom;
    /**
     * Rows of every page loaded since the view was created. The adapter is constructed with this
     * list, later pages are appended here before notifyDataSetChanged, and item clicks index into
     * it.
     */
    private List<HotelHot_Modle.ResultBean.ListBean>list=new ArrayList<>();

    public RecreationFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recommend2, container, false);
        hotelHot_listView = (ListView) view.findViewById(R.id.hotelHot_ListView);
        textView= (TextView) view.findViewById(R.id.text_empty);

        // The first page is requested every time the view is created, into a new adapter.
        Page = 1;
        list.clear();
        // Without this, a recreated view would only get notifyDataSetChanged on the old adapter,
        // and its new ListView would be left with no adapter or listeners.
        hotelHotBaseAdapter = null;
        load();
        return view;
    }


    private void load() {

        // Page and ClubConstants.CityId are read when the URL is built, so each request carries
        // their values at that moment. For example, after two idle stops at the bottom, Page is 3.
        String url = "http://www.app-server.example/zggtslapp/v25/relaxation.ashx?action=list&categoryId=45&page=" +
                Page + "&city=" + ClubConstants.CityId + "&advertCategoryId=42";
        Log.d("page", url);
        // The queue is created once and reused for every page; onDestroy stops it.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after the fragment is detached is dropped,
                        // because the adapter, the toast and the activity cast below all need
                        // getActivity().
                        if (getActivity() == null) return;
                        Log.d("Volley", response.toString());

                        hotelHot_modle = new Gson().fromJson(response.toString(), HotelHot_Modle.class);

                        // An empty or missing list leaves the rows as they are and keeps Page, so
                        // the next idle stop at the bottom requests Page + 1.
                        if (hotelHot_modle.getResult().getList() != null && hotelHot_modle.getResult().getList().size() > 0) {

                            list.addAll(hotelHot_modle.getResult().getList());
                            // Only the first non-empty page since onCreateView reaches this
                            // branch, so the listeners are registered once per view.
                            if (hotelHotBaseAdapter == null) {

                                hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                                hotelHot_listView.setEmptyView(textView);
                                hotelHot_listView.setAdapter(hotelHotBaseAdapter);
                                hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        // The request fires on the change to idle rather than on
                                        // every onScroll callback, so one stop at the bottom asks
                                        // for one page.
                                        if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                            Page++;
                                            Log.d("page", Page + "");
                                            load();
                                        }

                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        // Example: first visible 15 and visible count 5 with 20
                                        // rows gives 15 + 5 == 20, so isBottom is true. A list
                                        // short enough to fit on screen also counts as being at
                                        // the bottom.
                                        isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
                                    }
                                });

                                hotelHot_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(getActivity(), RecreationDetailActivity.class);
                                        // The tapped row's product id is passed under the extra
                                        // key scenicId.
                                        intent.putExtra("scenicId", list.get(position).getProductId());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // Later pages were already appended to list above, so refreshing
                                // the existing adapter is enough.
                                hotelHotBaseAdapter.notifyDataSetChanged();

                            }


                        }


                        // fastjson parses the raw response again. Only a status of "0" counts as
                        // success; any other or missing status shows a server-error toast, even
                        // when rows were added above.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                        if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {
                            com.alibaba.fastjson.JSONObject jsonList = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("result"));
                            Type advertType = new TypeToken<List<Advert>>() {
                            }.getType();
                            // The advert array is read from the top level of the response, not
                            // from result, and is passed to the host with 2 as the second
                            // argument.
                            List<Advert> advertLists = new Gson().fromJson(jsonObject.getString("advert"), advertType);
                            // The cast requires the host to be a RelaxationListActivity; any other
                            // host throws ClassCastException.
                            RelaxationListActivity activity = (RelaxationListActivity) getActivity();
                            activity.setAdvertData(advertLists, 2);

                            Type productListType = new TypeToken<List<Product>>() {
                            }.getType();
                            List<Product> productList = new Gson().fromJson(jsonList.getString("list"), productListType);
                            if (productList != null && productList.size() != 0) {
                            }
                        } else {
                            DnwToast toast = new DnwToast(getActivity());
                            toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // A failed request undoes the Page++ that preceded it, so the next idle stop at
                // the bottom retries the same page. Page is never lowered below 1.
                if (Page > 1) Page--;
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            }
        });

        // Adding to the queue only schedules the request; Volley later delivers the response or
        // error to the listeners above on the main thread.
        mRequestQueue.add(jsonObjectRequest);
    }


    private void getData() {

    }

    /**
     * Sets up convenientBanner with AdvertImage holders, each showing a toast with the tapped
     * position, plus a right-aligned indicator built from two images, one per state.
     */
    private void setAdvertData(List<Advert> advertLists) {
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
            @Override
            public AdvertImage createHolder() {
                AdvertImage holderView = new AdvertImage();
                holderView.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Toast.makeText(getActivity(), "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                    }
                });

                return holderView;
            }
        }, advertLists)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatch threads once the fragment is destroyed.
        if (mRequestQueue != null) mRequestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void OnRequestComplete(RequestID type, Object[] res) {
        // Only logs; this fragment's data arrives through the Volley listeners in load().
        Log.d("object", res.toString());

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event to the view's normal handling.
        return false;
    }

}
