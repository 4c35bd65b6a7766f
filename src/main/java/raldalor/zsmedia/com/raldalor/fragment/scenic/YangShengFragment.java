/*
 * Loads a paged list of products from the scenic API with Volley and shows it in a ListView,
 * loading the next page each time the user scrolls to the end. load builds the URL from Page and
 * the city id, and its response listener appends that page's rows to list. The first non-empty
 * page creates the adapter and installs the scroll and item-click listeners, and later pages only
 * notify it. The same response is parsed a second time for its status and advert list, which are
 * handed to the hosting RelaxationListActivity. A network error takes Page back by one, and the
 * request queue lives until onDestroy stops it.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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
import raldalor.zsmedia.com.raldalor.modles.HotelHot_Modle;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;

public class YangShengFragment extends Fragment implements View.OnTouchListener {
    /**
     * 1-based page number that load reads when it builds the URL; the scroll listener raises it
     * and the error listener lowers it, never below 1.
     */
    private int Page = 1;
    private ListView hotelHot_listView;

    private List<Product> mDatas;
    private HotelHot_Modle hotelHot_modle;
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    private List<Advert> adverts;
    private String attrType = "1";
    /**
     * Set on every onScroll call and read when scrolling stops; it is true only while the last row
     * is on screen.
     */
    private boolean isBottom;
    private TextView textView;
    private RequestQueue requestQueue;

    /**
     * Rows of every page loaded so far, in page order. The adapter and the item-click listener
     * both use this same list, so a ListView position is an index into it.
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
        load();

        return view;
    }

    private void load(){
        // Page and ClubConstants.CityId are read at call time, so with Page at 3 the query asks
        // for page=3 of category 51 in the current city.
        String url ="http://www.scenic-api.example/zggtslapp/v25/relaxation.ashx?action=list&categoryId=51&page=" + Page + "&city=" +
                ClubConstants.CityId+"&advertCategoryId=43";

        Log.d("page",url);

        // The request queue is created on the first call and reused by every next-page load.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // The response can arrive after the fragment has left its activity; without this
                // check the adapter, toast and cast below would get a null activity.
                if (getActivity() == null) return;
                Log.d("Volley", response.toString());
                hotelHot_modle = new Gson().fromJson(response.toString(), HotelHot_Modle.class);

                    // A missing result or an empty list adds nothing. If the first page is empty,
                    // no adapter or scroll listener is installed, so no later page is ever
                    // requested.
                    if (hotelHot_modle.getResult() != null && hotelHot_modle.getResult().getList() != null && hotelHot_modle.getResult().getList().size() > 0) {
                        list.addAll(hotelHot_modle.getResult().getList());
                        // Only the first non-empty page reaches this branch, so the listeners are
                        // installed once.
                        if (hotelHotBaseAdapter == null) {
                            hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                            hotelHot_listView.setEmptyView(textView);
                            hotelHot_listView.setAdapter(hotelHotBaseAdapter);

                            hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                    // The next page is requested only when scrolling stops with
                                    // the last row on screen.
                                    if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                        Page = Page + 1;
                                        Log.d("page", "" + Page);
                                        load();
                                    }
                                }

                                @Override
                                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // For example, 5 + 6 == 11 with 11 rows means the last row is
                                    // visible, so isBottom becomes true.
                                    isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                                }
                            });

                            hotelHot_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    Intent intent = new Intent(getActivity(), RecreationDetailActivity.class);
                                    // position indexes the same list the adapter shows, and that
                                    // row's product id is passed on as scenicId.
                                    intent.putExtra("scenicId", list.get(position).getProductId());
                                    startActivity(intent);
                                }
                            });


                        } else {
                            // The rows were already appended to the list the adapter holds, so a
                            // notify is enough to show them.
                            hotelHotBaseAdapter.notifyDataSetChanged();
                        }
                    }

                // The second parse, with fastjson, reads status, result and advert; only a status
                // of "0" is taken as success.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                // Any other or missing status shows the server-error toast. By then the rows above
                // have already been appended, because that parse does not look at status.
                if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {
                    com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("result"));

                    Type advertType = new TypeToken<List<Advert>>() {
                    }.getType();
                    // Passed to RelaxationListActivity now, and again by onResume. Until a
                    // successful response arrives it is null.
                    adverts = new Gson().fromJson(jsonObject.getString("advert"), advertType);
                    ((RelaxationListActivity) getActivity()).setAdvertData(adverts,3);
                    Type productListType = new TypeToken<List<Product>>() {
                    }.getType();
                    // Used only for the emptiness check.
                    List<Product> productList = new Gson().fromJson(result.getString("list"), productListType);
                    if (productList == null || productList.size() == 0) {

                        return;
                    }
                } else {
                    DnwToast toast = new DnwToast(getActivity());
                    toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                }
            }
        }, new Response.ErrorListener() {
            // A network error takes back the page the scroll listener advanced to, so the next
            // scroll to the bottom asks for the same page again.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // The guard keeps Page at 1 or more, so a failed first page is asked for again as
                // page 1.
                if (Page > 1) Page--;
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            }
        });

        // Volley sends the request off the main thread and calls both listeners on the main
        // thread, so they can touch views directly.
        requestQueue.add(jsonRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        ((RelaxationListActivity) getActivity()).setAdvertData(adverts,3);
    }

    private void getData() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting in it are not
        // processed once the fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves any touch passed here unconsumed.
        return false;
    }

}
