/*
 * Two list screens that fetch product data page by page and show it in scrolling lists. The outer
 * fragment sends Volley JSON GET requests for channel 7 and adds each page's items to one shared
 * list behind a ListView adapter. When a scroll comes to rest at the last row, the page number
 * goes up and the next request is sent. Every successful reply also passes its advert array to the
 * host activity. The nested fragment lists scenic spots by the category picked in a radio group,
 * using SceneService with load-more and pull-to-refresh, where a clearData flag decides whether a
 * reply replaces or extends the shown items.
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

public class PrivilegeFragment_Hotel extends Fragment implements OnRequestCompleteListener, View.OnTouchListener {

    private List<Product> mDatas;
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    /**
     * Set on every scroll callback and read when scrolling stops; true when the last adapter row
     * is on screen.
     */
    private boolean isBottom;
    private TextView text_empty;
    /**
     * One-based page number sent with each request; it goes up before a load and is lowered again
     * when that load fails.
     */
    private int Page = 1;
    private ConvenientBanner convenientBanner;
    private HotelHot_Modle hotelHot_modle;
    /**
     * Channel id placed in every request for this fragment; it is never changed here.
     */
    private String attrType = "7";
    private ListView hotelHot_listView;
    /**
     * Holds every row received so far across all pages; the adapter is built on this same list, so
     * adding to it and calling notifyDataSetChanged refreshes the view.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Created on the first load and reused by later loads, so all pages of one fragment share one
     * queue.
     */
    private RequestQueue queue;

    public PrivilegeFragment_Hotel() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_recommend2, container, false);
        hotelHot_listView = (ListView) view.findViewById(R.id.hotelHot_ListView);
        text_empty = (TextView)view.findViewById(R.id.text_empty);
        // Starts the first page as soon as the view exists; the listeners set up later depend on
        // hotelHot_listView already being found.
        load();
        return view;

    }


    private void load() {

        // The request carries channel, page and a fixed page size of ten; the first call asks for
        // channel 7, page 1.
        String url = "http://www.trainapp.example/zggtslapp/v25/main.ashx?action=sale&channelId=" + attrType + "&page=" + Page + "&pageSize=10";

        Log.d("page", url);
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply can come back after the fragment has left its activity; without this
                // check the getActivity() calls below would get null.
                if (getActivity() == null) return;

                Log.d("Volley", jsonObject.toString());
                hotelHot_modle = new Gson().fromJson(jsonObject.toString(), HotelHot_Modle.class);
                // Empty or missing pages are skipped without touching the adapter, but the advert
                // handling further down still runs for them.
                if(hotelHot_modle.getResult()!=null&&hotelHot_modle.getResult().getList()!=null&&hotelHot_modle.getResult().getList().size()>0){
                    list.addAll(hotelHot_modle.getResult().getList());
                    // The adapter, the empty view and the scroll listener are set up only once, on
                    // the first non-empty page; later pages only notify the existing adapter.
                    if (hotelHotBaseAdapter == null) {
                        hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                        hotelHot_listView.setEmptyView(text_empty);
                        hotelHot_listView.setAdapter(hotelHotBaseAdapter);
                        hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // The next page is requested when a
                                // fling or drag ends with the last row in view, not on every
                                // scroll callback.
                                if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                    Page++;
                                    Log.d("page", "" + Page);
                                    load();
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // For example, rows 5 to 9 on screen out of 10 gives 5 + 5 == 10,
                                // so isBottom is true; rows 4 to 8 gives 9 and it stays false.
                                isBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
                            }
                        });


                    } else {
                        hotelHotBaseAdapter.notifyDataSetChanged();


                    }
                }


                // The same reply is parsed a second time with fastjson to read the status and the
                // raw advert array.
                com.alibaba.fastjson.JSONObject responseJson = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
                // Only a status of "0" counts as success. The advert JSON is then turned into
                // Advert_img objects and given to the host, which must be a PrivilegelListActivity
                // or the cast fails. Any other status shows a server-error toast.
                if (responseJson.getString("status") != null && responseJson.getString("status").equals("0")) {

                    com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(responseJson.getString("result"));

                    Type type = new TypeToken<List<Advert_img>>() {
                    }.getType();
                    List<Advert_img> list = new Gson().fromJson(result.getString("advert"), type);
                    ((PrivilegelListActivity) getActivity()).setAdvertData(list);


                } else {
                    DnwToast toast = new DnwToast(getActivity());
                    toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // The failed page is handed back, so the next stop at the bottom asks for it again.
                if (Page > 1) Page--;
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            }
        });
        // Volley sends the request on its own threads and calls both listeners on the main thread,
        // so they can touch views directly.
        queue.add(request);
    }


    private void getData() {


    }


    /**
     * Fills the banner with the given adverts. Each page is built by an AdvertImage holder whose
     * click shows the tapped position, and the page dots use the two indicator images, aligned to
     * the right.
     */
    private void setAdvertData(List<Advert> advertList) {
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
            @Override
            public AdvertImage createHolder() {
                AdvertImage advertImage = new AdvertImage();
                advertImage.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Toast.makeText(getActivity(), "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                    }
                });
                return advertImage;
            }
        }, advertList)

                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator,
                        R.mipmap.ic_page_indicator_focused})


                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)

                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);  //设置翻页的效果，不需要翻页效果可用不设

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the fragment is destroyed; the getActivity() checks
        // in the listeners guard against replies that arrive after detach.
        if (queue != null) queue.stop();
    }

    //景点列表类
    public static class ScenicSortListFragment extends Fragment implements OnRequestCompleteListener {
        /**
         * The nested fragment keeps its own page counter and category code, separate from the
         * outer fragment's fields.
         */
        private UltimateRecyclerView mRecyclerView;
        private SceneSortAdapter mAdapter;
        private List<Product> mDatas;
        /**
         * Next page to request; it moves forward only after a non-empty page has been added.
         */
        private int page = 1;
        private String attrType = "1";
        private RadioGroup typeGroup;
        /**
         * Set by a category switch or refresh so that the next reply replaces the shown items
         * instead of adding to them; cleared once that reply is handled.
         */
        private boolean clearData = false;
        private boolean mHasLoadedOnce = false;  //第一次就会对fragment进行可见，不可见的判断。在setuservisible方法中根据这个值来决定是否加载数据

        public ScenicSortListFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // Loads only when the view is already showing, nothing has been loaded yet, and the
            // list is still null. onCreateView creates the list and calls getData() itself, so
            // once the view exists this path finds the list set and does nothing.
            if (isVisible() && isVisibleToUser && !mHasLoadedOnce && mDatas == null) {
                getData();
                // Marks the one-time load as done, so later visibility changes do not request the
                // first page again.
                mHasLoadedOnce = true;
            }
            super.setUserVisibleHint(isVisibleToUser);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(
                    R.layout.fragment_scenic_sort, container, false);
            typeGroup = (RadioGroup) view.findViewById(R.id.scene_sort_group);
            mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview);
            // A new, empty list is made for every view creation; the adapter owns it and later
            // changes go through addDatas and clearDatas.
            mDatas = new ArrayList<Product>();
            mAdapter = new SceneSortAdapter(getActivity(), mDatas);
            //设置滑动动画
            mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
            mRecyclerView.enableLoadmore();
            mRecyclerView.setAdapter(mAdapter);
            //默认TypeId=1
            typeGroup.check(R.id.radio_bt_scene_season);
            // Each button sets its category code (season "1", recommend "2", popular "3"), goes
            // back to page 1, asks for a replace and reloads. Checking the season button first,
            // before this listener is set, keeps that initial check from starting a second load.
            typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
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
                        case R.id.radio_bt_scene_season:
                            attrType = "1";
                            page = 1;
                            clearData = true;
                            getData();
                            break;


                    }
                }
            });
            // Load-more simply asks for the current page value, which the last successful reply
            // has already moved forward.
            mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    getData();
                }
            });

            mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    clearData = true;
                    getData();
                    // The refresh spinner is dismissed as soon as the request is sent, not when
                    // the reply comes back.
                    mRecyclerView.setRefreshing(false);
                }
            });
            mAdapter.setOnItemClickLitener(new SceneSortAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                    // The row position is used to index the adapter's own data, and that product's
                    // id is passed to the detail screen under "scenicId".
                    intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Log.e("onItemLongClick", "onItemLongClick");
                }
            });

            // Loads page 1 of category "1" when the view is built; this also makes the later
            // setUserVisibleHint check find mDatas set.
            getData();

            return view;
        }

        private void getData() {
            // The category in force when the request goes out; for example, a request sent under
            // "1", followed by a tap on popular ("3"), fails the comparison when its reply
            // arrives.
            final String type = attrType;
            // A reply that arrives after the category was changed is dropped.
            new SceneService().GetSceneList(page + "", ClubConstants.CityId, attrType, new OnRequestCompleteListener() {
                @Override
                public void OnRequestComplete(RequestID requestID, Object[] object) {
                    if (type.equals(attrType)) ScenicSortListFragment.this.OnRequestComplete(requestID, object);
                }
            });
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        /**
         * Turns a SceneService reply into list changes: a network failure shows a toast, a status
         * other than "0" shows a server-error toast, and otherwise the "list" array from result is
         * parsed as the new page.
         */
        @Override
        public void OnRequestComplete(RequestID requestID, Object[] object) {
            if (getActivity() == null) return;
            // object[0] holds either one of HttpUtil's failure markers, compared by reference, or
            // the response, whose toString is parsed as JSON below.
            if (object[0] != HttpUtil.ERROR && object[0] != HttpUtil.TIMEOUT) {

                if (object[0] == SceneService.GETSCENELV || object[0] == SceneService.GETSCENELV) {

                } else {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
                    if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {

                        com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("result"));
                        Type type = new TypeToken<List<Advert>>() {
                        }.getType();

                        List<Advert> list = new Gson().fromJson(result.getString("advert"), type);

                        Type productListType = new TypeToken<List<Product>>() {
                        }.getType();
                        List<Product> sceneLists = new Gson().fromJson(result.getString("list"), productListType);
                        // An empty or missing page returns early, leaving page unchanged. After a
                        // category switch or refresh it empties the list; after a load-more the
                        // current items stay.
                        if (sceneLists == null || sceneLists.size() == 0) {
                            if (clearData) {
                                mAdapter.clearDatas();
                                mAdapter.notifyDataSetChanged();
                                clearData = false;
                            }
                            return;
                        }
                        // When replacing, the old items are dropped and the list scrolls back to
                        // the top before the new page is added, so the first rows of the fresh
                        // category are shown.
                        if (clearData) {

                            mAdapter.clearDatas();
                            mRecyclerView.scrollVerticallyTo(0);
                        }
                        clearData = false;
                        mAdapter.addDatas(sceneLists);
                        // Moves to the next page only after data has arrived; for example, after
                        // page 1 loads, page becomes 2 and the next load-more asks for page 2.
                        page++;


                    } else {
                        DnwToast toast = new DnwToast(getActivity());
                        toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                    }

                }
            } else {
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            }

        }
    }


    /**
     * The outer fragment gets its data through the Volley listeners in load(), so this callback
     * does nothing.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch event unconsumed, so the view's normal touch handling
        // still runs.
        return false;
    }


}
