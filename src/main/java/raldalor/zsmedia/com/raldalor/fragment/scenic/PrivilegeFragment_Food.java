/*
 * Lists food offers for channel "9" ten at a time in a ListView, fetched straight from a fixed URL
 * with Volley rather than through SceneService. load builds the request from attrType and Page and
 * appends each reply's rows to list, which the adapter shares. On the first non-empty reply it
 * installs the adapter, the empty view and a scroll listener that calls load for the next page
 * when scrolling stops at the bottom. Adverts from result.advert go to the host
 * PrivilegelListActivity. The nested ScenicSortListFragment lists scenic spots through
 * SceneService with three sort buttons, load-more and refresh, and drops replies whose sort has
 * since changed.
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

public class PrivilegeFragment_Food extends Fragment implements OnRequestCompleteListener, View.OnTouchListener {
    /**
     * Created on the first non-empty reply. Once it exists, the adapter, empty view and scroll
     * listener are already in place and later replies only redraw.
     */
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    private ListView hotelHot_listView;
    private ConvenientBanner convenientBanner;
    private HotelHot_Modle hotelHot_modle;
    /**
     * Every row received so far across pages. The adapter reads this same list, so appending to it
     * and calling notifyDataSetChanged is enough for later pages.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list = new ArrayList<>();
    private TextView text_empty;
    /**
     * Next page for load; the scroll listener raises it and a failed request lowers it again,
     * never below 1.
     */
    private int Page = 1;
    private RequestQueue queue;


    public PrivilegeFragment_Food() {
    }

    private List<Product> mDatas;
    /**
     * Sent as the channelId query parameter.
     */
    private String attrType = "9";
    /**
     * Set by onScroll when the last row is in view and read when scrolling stops.
     */
    private boolean isBottom;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend2, container, false);

        hotelHot_listView = (ListView) view.findViewById(R.id.hotelHot_ListView);
        text_empty = (TextView) view.findViewById(R.id.text_empty);

        // The first page is requested as soon as the view is built, with no lazy-load check.
        load();

        return view;
    }


    private void load() {
        // Example: with attrType "9" and Page 2 the query asks for channelId=9, page=2 and
        // pageSize=10.
        String url = "http://www.service-host.example/zggtslapp/v25/main.ashx?action=sale&channelId=" + attrType + "&page=" + Page + "&pageSize=10";


        Log.d("page", url);

        // One RequestQueue serves every page; it is stopped in onDestroy.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,

                null,

                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Replies that arrive after the fragment has left its activity are
                        // dropped, since the adapter, the toasts and the host cast all need one.
                        if (getActivity() == null) return;
                        Log.d("Volley", jsonObject.toString());
                        // A reply without "result" adds no rows and goes on to the status check.
                        hotelHot_modle = new Gson().fromJson(jsonObject.toString(), HotelHot_Modle.class);
                        // Gson decodes the whole reply into HotelHot_Modle, and rows are added
                        // only when result.list has at least one entry.
                        if (hotelHot_modle.getResult() != null && hotelHot_modle.getResult().getList() != null && hotelHot_modle.getResult().getList().size() > 0) {
                            list.addAll(hotelHot_modle.getResult().getList());
                            if (hotelHotBaseAdapter == null) {
                                hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(getActivity(), list);
                                hotelHot_listView.setEmptyView(text_empty);
                                hotelHot_listView.setAdapter(hotelHotBaseAdapter);
                                // The scroll listener is attached only here, so paging never
                                // starts if the first page has no rows.
                                hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        // Loading waits until scrolling stops, so one stop at the
                                        // bottom sends one request. If a later page comes back
                                        // empty, Page stays raised and the next stop at the bottom
                                        // asks for the page after it.
                                        if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                            Page++;
                                            Log.d("page", Page+"");
                                            load();
                                        }
                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        // Example: with 20 rows, first visible 14 and 6 visible,
                                        // 14 + 6 equals 20 so isBottom is true; with first visible
                                        // 13 it is false.
                                        isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                                    }
                                });
                            } else {
                                // The new rows are already in the shared list, so the existing
                                // adapter only needs to redraw.
                                hotelHotBaseAdapter.notifyDataSetChanged();
                            }

                        }
                        com.alibaba.fastjson.JSONObject responseJson = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
                        // The status check runs on every reply, including those that added no
                        // rows. Status "0" sends the adverts in result.advert to the host, which
                        // must be a PrivilegelListActivity or the cast throws. Any other status
                        // shows the server-error toast.
                        if (responseJson.getString("status") != null && responseJson.getString("status").equals("0")) {
                            com.alibaba.fastjson.JSONObject listJson = com.alibaba.fastjson.JSONObject.parseObject(responseJson.getString("result"));
                            //获取广告列表;
                            Type advertType = new TypeToken<List<Advert_img>>() {
                            }.getType();
                            List<Advert_img> advertList = new Gson().fromJson(listJson.getString("advert"), advertType);
                            ((PrivilegelListActivity) getActivity()).setAdvertData(advertList);
                        } else {
                            DnwToast toast = new DnwToast(getActivity());
                            toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                        }


                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    // A failed page is handed back to Page, so the next stop at the bottom asks
                    // for it again, and the network-failure toast is shown.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) return;
                        if (Page > 1) Page--;
                        DnwToast toast = new DnwToast(getActivity());
                        toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
                    }
                });


        // A queue from Volley.newRequestQueue delivers both listeners above on the main thread, so
        // they can touch the views directly.
        queue.add(request);

    }

    /**
     * Sends no request; load does all the fetching for this fragment.
     */
    private void getData() {

    }

    /**
     * 设置广告图片
     *
     * @param advertList
     */
    private void setAdvertData(List<Advert> advertList) {
        // Builds the banner with one AdvertImage holder per advert, each made by createHolder. The
        // chain then sets the two indicator images, aligns the indicator to the right and uses the
        // default page transformer.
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
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                        //切换效果
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
        ;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so page requests still waiting in it are not
        // processed after the fragment is destroyed.
        if (queue != null) queue.stop();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }


    /**
     * 景区
     */
    public static class ScenicSortListFragment extends Fragment implements OnRequestCompleteListener {


        /**
         * Fragments must have a public no-argument constructor so the framework can recreate them,
         * and this class is a static nested type for the same reason.
         */
        public ScenicSortListFragment() {
        }

        /**
         * Handed to SceneSortAdapter in onCreateView; it stays null until then, and
         * setUserVisibleHint tests for that.
         */
        private List<Product> mDatas;
        private UltimateRecyclerView mRecyclerView;
        private SceneSortAdapter mAdapter;
        /**
         * Unlike the house list, page is raised only after a non-empty reply, so between requests
         * it names the next page to fetch.
         */
        private int page = 1;//首页，默认为1
        private RadioGroup typeGroup;
        /**
         * Sort type sent to GetSceneList: "1" for radio_bt_scene_season, "3" for
         * radio_bt_scene_popular and "2" for radio_bt_scene_recommend.
         */
        private String attrType = "1";
        /**
         * Set by a sort change or refresh so the next reply replaces the shown rows. An empty
         * reply also clears the rows while it is set.
         */
        private boolean clearData = false;

        private boolean mHasLoadedOnce = false;

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // Runs the lazy first load at most once, and only while mDatas has not been created.
            if (this.isVisible() && isVisibleToUser && !mHasLoadedOnce) {
                if (mDatas == null) {
                    // 在这里实现Fragment数据的缓加载
                    getData();
                    mHasLoadedOnce = true;
                }
            }
            super.setUserVisibleHint(isVisibleToUser);

        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_scenic_sort, container, false);
            typeGroup = (RadioGroup) view.findViewById(R.id.scene_sort_group);
            mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview);
            mDatas = new ArrayList<>();
            mAdapter = new SceneSortAdapter(getActivity(), mDatas);
            mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
            mRecyclerView.enableLoadmore();
            mRecyclerView.setAdapter(mAdapter);
            /**
             * 默认排序
             */
            typeGroup.check(R.id.radio_bt_scene_season);
            // The default sort is checked before this listener is attached, so that first check
            // sends no extra request. Each button sets its sort type (1, 3 or 2), restarts at page
            // 1 and sets clearData, so the next reply replaces the list.
            typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                        default:
                            break;
                    }
                }

            });
            mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    // Sends the current page, which the last non-empty reply already advanced. If
                    // the last reply was empty and clearData was not set, the same page is asked
                    // for again.
                    getData();
                }
            });
            mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh restarts at page 1 and sets clearData, so the first page replaces
                    // the list.
                    page = 1;
                    clearData = true;
                    getData();
                    // The spinner is cleared as soon as the request is sent, not when its reply
                    // arrives.
                    mRecyclerView.setRefreshing(false);
                }

            });
            mAdapter.setOnItemClickLitener(new SceneSortAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                    // The clicked row's productId goes to ScenicDetailActivity under the
                    // "scenicId" key, read from the adapter's own data.
                    intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Log.e("onItemLongClick", "onItemLongClick");
                }
            });
            getData();
            return view;
        }

        /**
         * 获取产品列表
         * attrType：排序类型
         */
        private void getData() {
            SceneService sceneService = new SceneService();
            // type keeps the sort this request was sent with, and the wrapper compares it with
            // attrType when the reply comes. Example: a request sent under "1" whose reply lands
            // after the user picked popular ("3") is not passed on. Two requests under the same
            // sort, such as a refresh while a load-more is pending, both get through.
            final String type = attrType;
            // A reply that arrives after the sort was changed is dropped.
            sceneService.GetSceneList(page + "", ClubConstants.CityId, attrType, new OnRequestCompleteListener() {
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
            // Replies that arrive after the fragment has left its activity are dropped, since the
            // toasts need one.
            if (getActivity() == null) return;
            // Failures are told apart by identity with the HttpUtil markers; any value other than
            // these and SceneService.GETSCENELV is parsed as the reply body.
            if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            } else if (object[0] == SceneService.GETSCENELV || object[0] == SceneService.GETSCENELV) {
                //景区
            } else {
                com.alibaba.fastjson.JSONObject resultJson = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
                // Only status "0" counts as success; any other status, or none, shows the
                // server-error toast.
                if (resultJson.getString("status") != null && resultJson.getString("status").equals("0")) {
                    // Here both the adverts and the rows are read from inside result, while the
                    // house list reads advert at the top level.
                    com.alibaba.fastjson.JSONObject listJson = com.alibaba.fastjson.JSONObject.parseObject(resultJson.getString("result"));
                    //获取广告列表;
                    Type advertType = new TypeToken<List<Advert>>() {
                    }.getType();
                    List<Advert> advertList = new Gson().fromJson(listJson.getString("advert"), advertType);
                    //获取活动列表
                    Type SceneListType = new TypeToken<List<Product>>() {
                    }.getType();
                    List<Product> sceneLists = new Gson().fromJson(listJson.getString("list"), SceneListType);
                    // Example: after a refresh, page 1 returns 10 rows. The old rows are cleared,
                    // the view scrolls to the top, the 10 rows are added and page becomes 2.
                    if (sceneLists != null && sceneLists.size() != 0) {
                        if (clearData) {
                            mAdapter.clearDatas();
                            mRecyclerView.scrollVerticallyTo(0);
                        }
                        clearData = false;
                        mAdapter.addDatas(sceneLists);
                        page++;
                    } else if (clearData) {
                        mAdapter.clearDatas();
                        mAdapter.notifyDataSetChanged();
                        clearData = false;
                    }

                } else {
                    // Shown for any status other than "0", and nothing in the list or page
                    // changes.
                    DnwToast toast = new DnwToast(getActivity());
                    toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                }
            }

        }
    }
}
