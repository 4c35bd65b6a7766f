/*
 * Shows two paged lists, each filled from a remote service a page at a time. The outer fragment
 * fetches sale rows with Volley from a fixed query URL and appends them to a ListView. When a
 * scroll comes to rest on the last row, it asks for the next page. It also passes the reply's
 * advert list to its host PrivilegelListActivity. The nested ScenicSortListFragment fetches scene
 * pages through SceneService into an UltimateRecyclerView and supports load-more and
 * pull-to-refresh. In that fragment a radio group picks the category, and the shared page counter
 * and clearData flag decide whether a reply extends the list or replaces it.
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

public class PrivilegeFragment_Specialty extends Fragment implements OnRequestCompleteListener, View.OnTouchListener {
    private List<Product> mDatas;
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    private ConvenientBanner convenientBanner;
    /**
     * The next page to request. It starts at 1, advanced by the scroll listener before each
     * follow-up load and handed back when that load fails.
     */
    private int Page = 1;
    /**
     * Sent as the channelId query value of every request; nothing in this class changes it.
     */
    private String attrType = "10";
    private HotelHot_Modle hotelHot_modle;
    /**
     * Written by onScroll on every scroll callback and read by onScrollStateChanged to decide
     * whether a settled scroll should fetch another page.
     */
    private boolean isBottom;
    private ListView hotelHot_listView;
    private TextView text_empty;
    /**
     * Holds the rows of every page loaded so far, in arrival order. The adapter wraps this same
     * list, so appended rows appear after notifyDataSetChanged.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Created on the first load and reused by all later requests.
     */
    private RequestQueue mQueue;

    public PrivilegeFragment_Specialty() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Each new view triggers load with whatever Page currently holds.
        View view = inflater.inflate(R.layout.fragment_recommend2, container, false);
        hotelHot_listView = (ListView) view.findViewById(R.id.hotelHot_ListView);
        text_empty = (TextView) view.findViewById(R.id.text_empty);
        load();
        return view;
    }

    /**
     * All calls share one Volley queue, stopped in onDestroy. A failed request leaves the list as
     * it was and shows the network-failure toast.
     */
    private void load() {
        // For channelId "10" and Page 2 the query ends in "channelId=10&page=2&pageSize=10", so
        // each page asks for ten rows.
        final String url = "http://www.club-portal.example/zggtslapp/v25/main.ashx?action=sale&channelId=" + attrType + "&page=" + Page + "&pageSize=10";
        Log.d("page", url);
        if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity, and every step
                // below needs the activity.
                if (getActivity() == null) return;
                Log.d("Volley", response.toString());
                // The response is parsed twice: by Gson into HotelHot_Modle for the rows, and by
                // fastjson below for status and advert. The rows are appended whatever the status
                // is; a reply without "result" adds none.
                hotelHot_modle = new Gson().fromJson(response.toString(), HotelHot_Modle.class);
                if (hotelHot_modle.getResult() != null && hotelHot_modle.getResult().getList() != null && hotelHot_modle.getResult().getList().size() > 0) {
                    list.addAll(hotelHot_modle.getResult().getList());
                    // The adapter, empty view and scroll listener are set up only on the first
                    // non-empty page. Later pages just refresh the existing adapter.
                    if (hotelHotBaseAdapter == null) {
                        hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                        hotelHot_listView.setEmptyView(text_empty);
                        hotelHot_listView.setAdapter(hotelHotBaseAdapter);
                        hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                                // The load fires only once scrolling has stopped with the last row
                                // in view, not on every onScroll call.
                                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                    Page = Page + 1;
                                    Log.d("page", Page + "");
                                    load();
                                }

                            }

                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // With first visible row 5, 5 rows visible and 10 rows in total, 5
                                // + 5 == 10, so the list counts as at the bottom.
                                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
                            }
                        });
                    } else hotelHotBaseAdapter.notifyDataSetChanged();
                }


                // Status and advert are read with fastjson; the comparison below is against the
                // string "0".
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                // Any status other than "0", or no status at all, leads to the server-error toast.
                // The rows appended above stay.
                if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {

                    // "result" is read back as a string and parsed again to reach its "advert"
                    // array.
                    com.alibaba.fastjson.JSONObject resultObject = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("result"));
                    Log.e("status", resultObject.toString());
                    Type jsonTypeAdvert = new TypeToken<List<Advert_img>>() {
                    }.getType();
                    // The advert list is passed to the host activity after a cast, so this branch
                    // throws ClassCastException under any other activity.
                    final List<Advert_img> advertList = new Gson().fromJson(resultObject.getString("advert"), jsonTypeAdvert);
                    ((PrivilegelListActivity)getActivity()).setAdvertData(advertList);

                } else {
                    DnwToast dnwToast = new DnwToast(getActivity());
                    dnwToast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Page never drops below 1. For example, if page 3 fails, Page goes back to 2, and
                // the next settled scroll at the bottom asks for 3 again.
                if (Page > 1) Page--;
                DnwToast dnwToast = new DnwToast(getActivity());
                dnwToast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            }
        });
        // Volley runs the request in the background and delivers both listeners on the main
        // thread.
        mQueue.add(jsonObjectRequest);

    }


    private void getData() {
    }

    /**
     * Fills the banner with one AdvertImage holder per advert. The page indicator sits at the
     * right, and tapping an image shows a toast with its position.
     */
    private void setAdvertData(final List<Advert> advertList) {
        convenientBanner.setPages(
                new CBViewHolderCreator<AdvertImage>() {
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
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatch threads when the fragment is destroyed.
        if (mQueue != null) mQueue.stop();
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so normal view handling continues.
        return false;
    }

    /**
     * Lists scene products for one of three categories chosen by a radio group. page, attrType and
     * clearData are set by the listeners and read back when each reply comes in.
     */
    public static class ScenicSortListFragment extends Fragment implements OnRequestCompleteListener {
        private List<Product> mDatas;
        private UltimateRecyclerView mRecyclerView;
        private SceneSortAdapter mAdapter;
        /**
         * Next page to request. It is advanced only after a reply that carries at least one row.
         */
        private int page = 1;
        /**
         * Category code sent to SceneService. The radio buttons set it to "1", "3" or "2".
         */
        private String attrType = "1";
        /**
         * True when the next page must replace the list rather than extend it, after a tab switch
         * or a pull-to-refresh.
         */
        private boolean clearData = false;
        private RadioGroup typeGroup;

        public ScenicSortListFragment() {
            // Required empty public constructor
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        private boolean mHasLoadedOnce = false;

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {

            // Loads only when the fragment is visible, shown to the user and mDatas is still null,
            // and at most once through this path.
            if (isVisible() && isVisibleToUser && !mHasLoadedOnce && mDatas == null) {
                getData();
                mHasLoadedOnce = true;
            }
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_scenic_sort, container, false);
            typeGroup = (RadioGroup) view.findViewById(R.id.scene_sort_group);
            mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview);
            // Each new view gets a fresh list, and the adapter built on the next line wraps it.
            mDatas = new ArrayList<>();
            mAdapter = new SceneSortAdapter(getActivity(), mDatas);
            mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
            mRecyclerView.enableLoadmore();
            mRecyclerView.setAdapter(mAdapter);
            // The initial check is made before the listener is attached, so it does not start a
            // load. The first load comes from the getData call at the end of this method.
            typeGroup.check(R.id.radio_bt_scene_season);
            typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each tab sets its category, resets page to 1 and marks clearData, so the
                    // next non-empty reply replaces the current rows.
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

            // Load-more asks for the current page, which already points past the last page that
            // returned rows.
            mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    //send request
                    getData();
                }
            });

            mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    clearData = true;
                    getData();
                    // The refresh spinner is hidden straight away, not when the reply arrives.
                    mRecyclerView.setRefreshing(false);
                }
            });

            mAdapter.setOnItemClickLitener(new SceneSortAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity.class);
                    // The position indexes the adapter's own data list, which holds the rows in
                    // display order.
                    intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Log.e("onItemLongClick", "onItemLongClick");
                }
            });


            // First load for a new view, using the category checked above.
            getData();
            return view;
        }

        private void getData() {
            SceneService service = new SceneService();
            // The category in effect when the request is sent. A reply is dropped if attrType has
            // changed since: a page for "1" that arrives after a switch to "3" is ignored.
            final String type = attrType;
            // page is sent as text, e.g. "1". The reply is delivered to OnRequestComplete on this
            // fragment, unless the tab was changed meanwhile.
            service.GetSceneList(page + "", ClubConstants.CityId, attrType, new OnRequestCompleteListener() {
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

        @Override
        public void OnRequestComplete(RequestID requestID, Object[] object) {
            if (getActivity() == null) return;
            // Failure markers are matched by reference against HttpUtil's constants.
            if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
                DnwToast dnwToast = new DnwToast(getActivity());
                dnwToast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            } else if (object[0] == SceneService.GETSCENELV || object[0] == SceneService.GETSCENELV) {

            } else {
                // Any other first element is treated as the JSON text of the reply.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
                if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {

                    com.alibaba.fastjson.JSONObject resultObject = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("result"));
                    Type jsonTypeAdvert = new TypeToken<List<Advert>>() {
                    }.getType();
                    List<Advert> advertList = new Gson().fromJson(resultObject.getString("advert"), jsonTypeAdvert);
                    Type jsonType = new TypeToken<List<Product>>() {
                    }.getType();
                    List<Product> scenes = new Gson().fromJson(resultObject.getString("list"), jsonType);

                    // An empty page keeps page as it is. After a tab switch or refresh it empties
                    // the list; after a load-more the rows stay.
                    if (scenes != null && scenes.size() != 0) {
                        if (clearData) {
                            mAdapter.clearDatas();
                            mRecyclerView.scrollVerticallyTo(0);
                        }
                        clearData = false;
                        mAdapter.addDatas(scenes);

                        // Moving to the next page only after a non-empty reply means a repeated
                        // load-more after an empty page asks for the same page again.
                        page++;
                    } else if (clearData) {
                        mAdapter.clearDatas();
                        // This empties the list after a tab switch or refresh that returned no
                        // rows.
                        mAdapter.notifyDataSetChanged();
                        clearData = false;
                    }

                } else {
                    DnwToast dnwToast = new DnwToast(getActivity());
                    dnwToast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                }
            }
        }
    }
}
