/*
 * Shows paged lists in two fragments. The outer fragment requests sale items ten per page over
 * Volley, keyed by a channel id. It appends each non-empty page to one list shared with a ListView
 * adapter, and loads the next page when scrolling comes to rest at the bottom. From the same reply
 * it reads the advert array and passes it to the hosting activity. The nested
 * ScenicSortListFragment fetches scenic spots through SceneService for a recycler view with three
 * radio tabs. A page counter and a clearData flag decide whether a reply replaces the rows or is
 * appended to them.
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

public class PrivilegeFragment_Scenic extends Fragment implements OnRequestCompleteListener, View.OnTouchListener {
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    /**
     * Set by onScroll and read by onScrollStateChanged, so a load fires only when a scroll ends
     * with the last row on screen.
     */
    private boolean isBottom;
    /**
     * Page number sent to the server. It starts at 1 and goes up by one each time a bottom-of-list
     * scroll triggers a load, and back by one when that load fails.
     */
    private int Page = 1;
    private ListView hotelHot_listView;
    private TextView text_empty;
    private HotelHot_Modle hotelHot_modle;
    private List<Product> mDatas;
    /**
     * Holds every page received so far; the adapter is built on this same list, so later pages
     * only need addAll plus notifyDataSetChanged.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Channel id placed in the request URL as channelId.
     */
    private String attrType = "6";
    private ConvenientBanner convenientBanner;
    /**
     * Created lazily on the first load and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    public PrivilegeFragment_Scenic() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views must be looked up before load(), because the response listener writes into
        // hotelHot_listView and text_empty.
        View rootView = inflater.inflate(R.layout.fragment_recommend2, container, false);
        hotelHot_listView = (ListView) rootView.findViewById(R.id.hotelHot_ListView);
        text_empty = (TextView) rootView.findViewById(R.id.text_empty);
        load();
        return rootView;
    }


    private void load() {
        // The query carries attrType, the current Page and a fixed pageSize of 10, so with Page =
        // 3 the request asks for items 21 to 30 of channel 6.
        String myUrl = "http://www.service-host.example/zggtslapp/v25/main.ashx?action=sale&channelId=" + attrType + "&page=" + Page + "&pageSize=10";
        Log.d("page", myUrl);
        if (mQueue == null) mQueue = Volley.newRequestQueue(PrivilegeFragment_Scenic.this.getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(myUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply can arrive after the fragment has left its activity; returning here
                // avoids building adapters or toasts with a null context.
                if (getActivity() == null) return;

                Log.d("Volley", response.toString());
                // Gson maps the whole reply onto the model; a missing result or list leaves those
                // getters null, which the next check guards.
                hotelHot_modle = new Gson().fromJson(response.toString(),
                        HotelHot_Modle.class);

                // Only a non-empty page changes the list. An empty page adds nothing, and Page
                // stays where the scroll listener left it.
                if (hotelHot_modle.getResult() != null && hotelHot_modle.getResult().getList() != null && hotelHot_modle.getResult().getList().size() > 0) {
                    list.addAll(hotelHot_modle.getResult().getList());
                    // The adapter, empty view and scroll listener are set up once, on the first
                    // non-empty page, so no bottom-of-list paging exists before that.
                    if (hotelHotBaseAdapter == null) {
                        hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                        hotelHot_listView.setEmptyView(text_empty);
                        hotelHot_listView.setAdapter(hotelHotBaseAdapter);

                        hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                //判断是否到达底部，如果是停止加载，则加载
                                if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                    Page = Page + 1;
                                    Log.d("page", "" + Page);
                                    load();
                                }

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // True when the last row is on screen, for example first 5 +
                                // visible 6 == total 11. This also holds when all rows fit on
                                // screen.
                                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
                            }
                        });
                    } else {
                        hotelHotBaseAdapter.notifyDataSetChanged();
                    }
                }

                // The reply is parsed again to read status. This check runs after the list was
                // already updated, so the rows do not depend on it.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                // Status "0" leads to the advert handling; any other value or a missing status
                // shows the server-error toast.
                if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {


                    com.alibaba.fastjson.JSONObject resultJson = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("result"));
                    // A TypeToken keeps the generic element type that erasure would drop, so Gson
                    // builds Advert_img objects rather than maps.
                    Type advertType = new TypeToken<List<Advert_img>>() {
                    }.getType();
                    // The advert array sits under result in the same reply as the item list.
                    List<Advert_img> advertList = new Gson().fromJson(resultJson.getString("advert"), advertType);
                    ((PrivilegelListActivity) getActivity()).setAdvertData(advertList);

                } else {
                    DnwToast dnwToast = new DnwToast(getActivity());
                    dnwToast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // The failed page is handed back, so the next stop at the bottom asks for it again.
                if (Page > 1) Page--;
                // A failure on the first page leaves Page at 1, because the guard above never
                // lowers it below that.
                DnwToast dnwToast = new DnwToast(getActivity());
                dnwToast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    private void getData() {
    }

    /**
     * 景点列表
     */
    public static class ScenicSortListFragment extends Fragment implements OnRequestCompleteListener {
        /**
         * Recycler view with built-in load-more footer and swipe refresh, both wired to getData in
         * onCreateView.
         */
        private UltimateRecyclerView mRecyclerView;
        private SceneSortAdapter mAdapter;
        private List<Product> mDatas;
        /**
         * Next page to request; it rises only after a non-empty successful reply and goes back to
         * 1 on a tab change or refresh.
         */
        private int page = 1;
        private RadioGroup typeGroup;
        /**
         * Type code sent with the request; "1" matches the season tab that onCreateView checks
         * first.
         */
        private String attrType = "1";
        /**
         * When true, the next successful reply replaces the rows instead of adding to them; it is
         * cleared once such a reply is handled.
         */
        private boolean clearData = false;
        public ScenicSortListFragment() {

        }

        private boolean mHasLoadedOnce = false;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            if (isVisible() && isVisibleToUser) {
                if (!mHasLoadedOnce && mDatas == null) {
                    getData();
                    mHasLoadedOnce = true;
                }
            }
            super.setUserVisibleHint(isVisibleToUser);
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_scenic_sort, container, false);
            typeGroup = (RadioGroup)rootView.findViewById(R.id.scene_sort_group);
            mRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.scen_sort_recycleview);

            // The adapter gets this list; later reads and writes go through getDatas, clearDatas
            // and addDatas.
            mDatas = new ArrayList<>();
            mAdapter = new SceneSortAdapter(getActivity(), mDatas);
            mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
            mRecyclerView.enableLoadmore();
            mRecyclerView.setAdapter(mAdapter);
            // The tab is checked before the listener is attached, so this does not fire a request;
            // the first load comes from the getData call at the end.
            typeGroup.check(R.id.radio_bt_scene_season);
            typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each tab sets its type code (season 1, recommend 2, popular 3), restarts at
                    // page 1 and marks the next reply as a replacement.
                    switch (checkedId){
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
            mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    // Requests whatever page currently holds, which a successful non-empty reply
                    // has already moved forward.
                    getData();
                }
            });
            mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    clearData = true;
                    getData();
                    // The spinner is stopped at once, without waiting for the reply.
                    mRecyclerView.setRefreshing(false);
                }
            });
            mAdapter.setOnItemClickLitener(new SceneSortAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                    // The position indexes the adapter's current rows, and that product's id is
                    // sent to the detail screen as "scenicId".
                    intent.putExtra("scenicId",mAdapter.getDatas().get(position).getProductId());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Log.e("onItemLongClick", "onItemLongClick");
                }
            });

            getData();
            return rootView;
        }

        private void getData() {
            final String type = attrType;
            // A reply that arrives after the tab was changed is dropped.
            new SceneService().GetSceneList(page + "", ClubConstants.CityId,attrType,new OnRequestCompleteListener() {
                @Override
                public void OnRequestComplete(RequestID requestID, Object[] object) {
                    // Example: a request sent on tab "1" whose reply arrives after a switch to tab
                    // "3" fails type.equals(attrType) and never reaches the handler below.
                    if (type.equals(attrType)) ScenicSortListFragment.this.OnRequestComplete(requestID, object);
                }
            });
        }


        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void OnRequestComplete(RequestID requestID, Object[] object) {
            // Returning here keeps a late reply from touching views or building toasts without an
            // activity.
            if (getActivity() == null) return;

            // The first element is compared by reference with the HttpUtil error and timeout
            // markers. On a match, page and clearData stay as they were, so a later successful
            // reply still replaces the rows when a replace was pending.
            if(object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT){
                DnwToast dnwToast = new DnwToast(getActivity());
                dnwToast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
                return;
            }
            if(object[0] == SceneService.GETSCENELV || object[0] == SceneService.GETSCENELV){
                return;
            }
            // Any other first element is taken as the JSON reply text.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
            if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {
                com.alibaba.fastjson.JSONObject sceneJson = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("result"));

                Type advertType = new TypeToken<List<Advert>>() {
                }.getType();
                List<Advert> advertList = new Gson().fromJson(sceneJson.getString("advert"), advertType);

                Type sceneListType = new TypeToken<List<Product>>() {
                }.getType();
                // The list under result is turned into Products. A missing field gives null, which
                // the next check treats like an empty page.
                List<Product> scenelistList = new Gson().fromJson(sceneJson.getString("list"), sceneListType);
                // An empty page does not advance page. After a tab switch or refresh it empties the
                // list; after a load-more it keeps the rows.
                if (scenelistList == null || scenelistList.size() == 0) {
                    if (clearData) {
                        mAdapter.clearDatas();
                        mAdapter.notifyDataSetChanged();
                        clearData = false;
                    }
                    return;
                }

                // A pending replace clears the old rows and scrolls back to the top before the new
                // page is added.
                if(clearData){
                    mAdapter.clearDatas();
                    mRecyclerView.scrollVerticallyTo(0);
                }
                clearData = false;
                mAdapter.addDatas(scenelistList);
                // After the first page of a new tab, page becomes 2, so the next load-more asks
                // for page 2.
                page++;
            }else {
                // A non-"0" status leaves page and clearData unchanged and only shows the
                // server-error toast.
                DnwToast dnwToast = new DnwToast(getActivity());
                dnwToast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
            }
        }

    }

    private void setAdvertData(List<Advert> list) {
        // Each banner page is built by an AdvertImage holder whose click shows a toast naming the
        // tapped position.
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
        }, list)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);    //设置一个动画效果
        ;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still queued are no longer
        // processed after the fragment is destroyed.
        if (mQueue != null) mQueue.stop();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the view keeps its normal
        // handling.
        return false;
    }

}
