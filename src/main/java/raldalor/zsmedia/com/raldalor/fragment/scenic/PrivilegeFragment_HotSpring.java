/*
 * Two list screens that fetch paged JSON and grow their lists as the user scrolls. The outer
 * fragment asks a fixed URL through one Volley queue for channel 8, appends each page's rows to a
 * single list behind a ListView adapter, and hands the reply's advert array to its host activity.
 * Stopping at the bottom of the list raises Page and loads again, and a failed request steps Page
 * back. The nested ScenicSortListFragment asks SceneService for products by city and by the type
 * picked in a radio group; load-more, pull-to-refresh and type switches all go through getData,
 * with clearData deciding whether the next result replaces or extends the items. Both fragments
 * drop replies that arrive after they have left their activity.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.PrivilegelListActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.HotelHotBaseAdapter_qi;
import raldalor.zsmedia.com.raldalor.adapter.scene.SceneSortAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.Advert_img;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.HotelHot_Modle;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/**
 * 特惠
 */
public class PrivilegeFragment_HotSpring extends Fragment implements OnRequestCompleteListener,View.OnTouchListener {
    private ListView hotelHot_listView;
    private ConvenientBanner convenientBanner;
    private List<Product> mDatas;
    /**
     * Set by onScroll whenever the last row is on screen, and read when scrolling stops to decide
     * whether to fetch the next page.
     */
    private boolean isBottom;
    private TextView text_empty;
    /**
     * Page number the next load asks for; starts at 1, is raised before each scroll-triggered load
     * and lowered again when that load fails.
     */
    private int Page = 1;
    /**
     * Sent as channelId; nothing in this class changes it, so every request asks for channel "8".
     */
    private String attrType = "8";

    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    /**
     * All rows fetched so far, in page order; the adapter is built on this same list, so adding
     * here and calling notifyDataSetChanged is how a new page shows up.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list= new ArrayList<>();
    private HotelHot_Modle hotelHot_modle;
    private RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend2, container, false);
        hotelHot_listView = (ListView) view.findViewById(R.id.hotelHot_ListView);
        text_empty = (TextView) view.findViewById(R.id.text_empty);




        // The first request goes out as soon as the view exists; the ListView gets its adapter
        // only when a reply with rows arrives.
        load();

        return view;
    }

    private void load() {
        // Page and attrType go into the query, and the page size is fixed at 10.
        String url = "http://www.travelapp.example/zggtslapp/v25/main.ashx?action=sale&channelId="+attrType+"&page=" + Page +
                "&pageSize="+"10";
        Log.d("page", url);
        // Every call uses the same request queue, which onDestroy stops.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply that lands after the fragment has left its activity is dropped, because
                // everything below needs getActivity() for the adapter, the toasts and the advert
                // hand-off.
                if (getActivity() == null) return;
                Log.d("Volley", response.toString());
                //解析适配
                Gson gson = new Gson();
                    // Gson maps the whole reply onto HotelHot_Modle, whose result list carries the
                    // rows of this page.
                    hotelHot_modle = gson.fromJson(response.toString(), HotelHot_Modle.class);
                if (hotelHot_modle.getResult() != null && hotelHot_modle.getResult().getList() != null) {
                    // Only a page with at least one row touches the list; a missing or empty list
                    // leaves the rows, adapter and scroll listener as they were.
                    if(hotelHot_modle.getResult().getList().size()>0){
                    list.addAll(hotelHot_modle.getResult().getList());


                        // Adapter, empty view and scroll listener are set up on the first reply
                        // that has rows; later pages only refresh the existing adapter, which
                        // already holds list.
                        if (hotelHotBaseAdapter == null) {
                            hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                            hotelHot_listView.setEmptyView(text_empty);
                            hotelHot_listView.setAdapter(hotelHotBaseAdapter);
                            hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                    // Loading waits until the scroll comes to rest at the bottom,
                                    // so one fling ends in at most one request rather than one per
                                    // scroll frame.
                                    if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//当最下端并上拉去请求数据
                                        Page++;
                                        Log.d("page", Page + "");
                                        load(); //请求更多
                                    }

                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                     int totalItemCount) {
                                    // The last row is visible when the first visible index plus
                                    // the visible count reaches the total, e.g. first 12 + 8
                                    // visible = 20 rows gives true, while first 11 + 8 gives
                                    // false.
                                    isBottom = (totalItemCount == firstVisibleItem + visibleItemCount); //判断拉到最后

                                }
                            });
                        } else {

                            hotelHotBaseAdapter.notifyDataSetChanged();
                        }
                    }
                }

                //广告处理
                com.alibaba.fastjson.JSONObject responseJson = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                // The same reply is parsed again with fastjson for its status; "0" means success,
                // and any other status, or none, shows the server-error toast even if rows were
                // added above.
                if(responseJson.getString("status") != null && responseJson.getString("status").equals("0")){
                    // The advert array is read out of result and passed to the host activity, so
                    // this fragment must be hosted by a PrivilegelListActivity for the cast to
                    // hold.
                    com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(responseJson.getString("result"));
                    Type AdvertListype = new TypeToken<List<Advert_img>>() {}.getType();
                    List<Advert_img> AdvertList = new Gson().fromJson(result.getString("advert"), AdvertListype);
                    ((PrivilegelListActivity)getActivity()).setAdvertData(AdvertList);
                }else{
                    //请求返回请求失败
                    DnwToast toast = new DnwToast(getActivity());
                    toast.createToasts("请求失败，服务器有误",getActivity().getLayoutInflater());
                }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // The failed page is handed back, so the next stop at the bottom asks for it
                        // again.
                        if (Page > 1) Page--;
                        DnwToast toast = new DnwToast(getActivity());
                        toast.createToasts("请求失败，请检查您的网络连接",getActivity().getLayoutInflater());
                    }
        });
        // The request runs in the background; Volley calls both listeners above on the main
        // thread, which is why they can change views directly.
        queue.add(jsonObjectRequest);
    }

        private void getData () {
        }

        private void setAdvertData (List<Advert> advertList){
            convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
                @Override
                public AdvertImage createHolder() {
                    AdvertImage advertImage = new AdvertImage();
                    advertImage.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            Toast.makeText(getActivity(), "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return advertImage;
                }
            }, advertList)
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        }

        @Override
        public void onDetach () {
            super.onDetach();
        }

        @Override
        public void onDestroy () {
            super.onDestroy();
            // The null check covers a fragment that is destroyed before load ever created the
            // queue.
            if (queue != null) queue.stop();
        }

        @Override
        public void OnRequestComplete (RequestID requestID, Object[]object){

        }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
         * 景点列表
         *
         */
        public static class ScenicSortListFragment extends Fragment implements OnRequestCompleteListener {
            private UltimateRecyclerView mRecyclerView;
            private SceneSortAdapter mAdapter;
            private RadioGroup typeGroup;
            /*
     * ************************************************************************
     * Data
     * ************************************************************************
     */
            private List<Product> mDatas;
            /**
             * Next page to request; reset to 1 by a refresh or a type switch, and raised only
             * after a reply brings at least one product, e.g. 1 becomes 2 after the first
             * non-empty page, so load-more then asks for page 2.
             */
            private int page = 1;
            /**
             * Type sent to SceneService: "1" for the season button, "3" for popular and "2" for
             * recommend; "1" matches the button checked at start.
             */
            private String attrType = "1";
            /**
             * When set, the next result replaces the adapter's items instead of adding to them.
             */
            private boolean clearData = false;
            //使标识位，保证视图可见和数据只被初始化一次
            private boolean mHasLoadedOnce;

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }

            //仅当fragment可见时启动加载
            @Override
            public void setUserVisibleHint(boolean isVisibleToUser) {
                // A load from here needs all four: the fragment shown, the hint true, no earlier
                // load from here, and mDatas still null; onCreateView gives mDatas a list and
                // starts its own load.
                if (this.isVisible()) {
                    if (isVisibleToUser && (!mHasLoadedOnce) && mDatas == null) {
                        getData();
                        mHasLoadedOnce = true;
                    }
                }
                super.setUserVisibleHint(isVisibleToUser);
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_scenic_sort, container, false);
                typeGroup = (RadioGroup) view.findViewById(R.id.scene_sort_group);
                mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview);
                // The adapter is built on this fresh list; later changes go through the adapter's
                // clearDatas and addDatas.
                mDatas = new ArrayList<>();
                //创建并设置Adapter
                mAdapter = new SceneSortAdapter(getActivity(), mDatas);
                // 创建一个线性布局管理器
                mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
                mRecyclerView.enableLoadmore();
                mRecyclerView.setAdapter(mAdapter);
                // The default button is checked before the listener is attached, so this does not
                // start a request; the getData call at the end of onCreateView makes the first
                // load instead.
                typeGroup.check(R.id.radio_bt_scene_season);
                typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each button sets its type, restarts at page 1 and marks the next result
                        // to replace the list; a reply still pending for the old type is then
                        // ignored by the type check in getData.
                        switch (checkedId) {
                            case R.id.radio_bt_scene_season:
                                attrType = "1";
                                page = 1;
                                clearData = true;
                                getData();
                                break;
                            case R.id.radio_bt_scene_popular:
                                attrType = "3";
                                page = 1;
                                clearData = true;
                                getData();
                                break;
                            case R.id.radio_bt_scene_recommend:
                                attrType = "2";
                                page = 1;
                                clearData = true;
                                getData();
                                break;
                        }
                    }
                });
                //滑动监听
                mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                        // Load-more asks for the current page, which already points one past the
                        // last page received; the two arguments are not used.
                        getData();
                    }
                });
                //默认下拉刷新
                mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh goes back to page 1. The current items are replaced when that
                        // page comes back.
                        page = 1;
                        clearData = true;
                        getData();
                        // The spinner is turned off right after the request is sent, without
                        // waiting for the reply.
                        mRecyclerView.setRefreshing(false);
                    }
                });
                //item的点击事件
                mAdapter.setOnItemClickLitener(new SceneSortAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                        intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId());
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        Log.e("onItemLongClick", "onItemLongClick");
                    }
                });
                // First load, for type "1" and page 1.
                getData();
                return view;
            }

            private void getData () {
                // type keeps the attrType of this request so the reply can be matched against the
                // type selected when it comes back, e.g. ask with "1", switch to "3" before the
                // reply, and the "1" reply is ignored.
                final String type = attrType;
                // page goes out as a string together with ClubConstants.CityId and the current
                // attrType. The reply comes back through OnRequestComplete, unless the type was
                // switched meanwhile.
                new SceneService().GetSceneList("" + page, ClubConstants.CityId, attrType, new OnRequestCompleteListener() {
                    @Override
                    public void OnRequestComplete(RequestID requestID, Object[] object) {
                        if (type.equals(attrType)) ScenicSortListFragment.this.OnRequestComplete(requestID, object);
                    }
                });
            }
            @Override
            public void onDetach () {
                super.onDetach();
            }

            @Override
            public void OnRequestComplete (RequestID requestID, Object[]object){
                // Replies that arrive after the fragment has left its activity are dropped, since
                // toasts and adapter updates below need it.
                if (getActivity() == null) return;
                // The first element holds either the HttpUtil error or timeout marker or the reply
                // body; both markers lead to the network-error toast and leave page and clearData
                // untouched.
                if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
                    //请求返回请求失败
                    DnwToast toast = new DnwToast(getActivity());
                    toast.createToasts("请求失败，请检查您的网络连接",getActivity().getLayoutInflater());
                } else if (object[0] != SceneService.GETSCENELV && object[0] != SceneService.GETSCENELV) {
                    // The body is parsed as JSON; status "0" marks success, and its result object
                    // carries both an advert array and the product list.
                    com.alibaba.fastjson.JSONObject responseJson = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
                    if(responseJson.getString("status") != null && responseJson.getString("status").equals("0")){
                        com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(responseJson.getString("result"));
                        Type AdvertListype = new TypeToken<List<Advert>>() {}.getType();
                        List<Advert> AdvertList = new Gson().fromJson(result.getString("advert"), AdvertListype);
                        Type SceneListType = new TypeToken<List<Product>>() {}.getType();
                        // Gson builds Product objects from the list array; a missing array gives
                        // null, which the check below treats like an empty page.
                        List<Product> SceneList = new Gson().fromJson(result.getString("list"), SceneListType);
                        // A null or empty list does not advance the page. After a type switch or
                        // refresh it empties the list; after a load-more the data stays.
                        if(SceneList != null && SceneList.size() != 0){
                            if(clearData){
                                mAdapter.clearDatas();
                                // Replacing also scrolls back to the top, so a new type or a
                                // refresh starts at its first row.
                                mRecyclerView.scrollVerticallyTo(0);
                            }
                            // The flag is cleared here so that later load-more pages append
                            // instead of replacing.
                            clearData = false;
                            mAdapter.addDatas(SceneList);
                            // page moves on only after products arrived, so an empty or failed
                            // reply leaves the same page to be asked for again.
                            page++;
                        } else if (clearData) {
                            mAdapter.clearDatas();
                            mAdapter.notifyDataSetChanged();
                            clearData = false;
                        }
                    }else{
                        //请求返回请求失败
                        DnwToast toast = new DnwToast(getActivity());
                        // A non-success status leaves page and clearData unchanged, so the next
                        // load retries the same page with the same replace flag.
                        toast.createToasts("请求失败，服务器有误",getActivity().getLayoutInflater());
                    }

                }
            }
        }
    }
