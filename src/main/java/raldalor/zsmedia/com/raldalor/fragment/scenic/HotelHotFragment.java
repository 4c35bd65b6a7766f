/*
 * Shows a hotel list that grows page by page: load() fetches one page as JSON with Volley, Gson
 * turns it into a model, and its rows are appended to a list that the ListView adapter shows.
 * Scrolling to the last row and letting the list come to rest asks for the next page, and tapping
 * a row opens a detail screen with that row's product id. Each response is also read with fastjson
 * for its status and advert array, and the adverts are handed to the host activity. The nested
 * ScenicSortListFragment loads scenic rows through SceneService instead, with results coming back
 * in OnRequestComplete. A sort choice or a pull-to-refresh there makes the next non-empty page
 * replace the rows, while load-more appends.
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
import android.widget.AdapterView;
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
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelListActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.HotelHotBaseAdapter_qi;
import raldalor.zsmedia.com.raldalor.adapter.scene.SceneSortAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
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
 * The fields are shared by load() and the listeners it installs: Page names the page to fetch,
 * isBottom is written by onScroll and read by onScrollStateChanged, and list is the one instance
 * the adapter displays.
 */
public class HotelHotFragment extends Fragment implements OnRequestCompleteListener, View.OnTouchListener {
    private List<Product> mDatas;
    private TextView textView;
    private ConvenientBanner convenientBanner;// 顶部广告控件
    private int Page=1;//列表装载页数
    private String attrType = "1";
    private HotelHotBaseAdapter_qi hotelHotBaseAdapter;
    private HotelHot_Modle hotelHot_modle;
    private ListView hotelHot_listView;
    /**
     * True while the last adapter row is on screen; recomputed on every scroll callback.
     */
    private boolean isBottom;
    /**
     * Collects rows from every page loaded for the current view; it is handed to the adapter by
     * reference, so rows appended here appear after notifyDataSetChanged.
     */
    private List<HotelHot_Modle.ResultBean.ListBean> list=new ArrayList<HotelHot_Modle.ResultBean.ListBean>();
    /**
     * Created on the first load and reused by later pages; stopped in onDestroy.
     */
    private RequestQueue requestQueue;



    public HotelHotFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ///初始化布局
        View view = inflater.inflate(R.layout.fragment_recommend2, container, false);
        hotelHot_listView= (ListView) view.findViewById(R.id.hotelHot_ListView);

        // Shown by the ListView when the adapter has no rows, but it is attached only once the
        // first non-empty page arrives.
        textView= (TextView) view.findViewById(R.id.text_empty);

      // Each time the view is created, the list starts again from page 1 on a new adapter.
      hotelHotBaseAdapter=null;
      list.clear();
      Page=1;
      // Starts the first fetch; the result arrives later through the Volley listeners, which
      // Volley calls on the main thread.
      load();
        return view;
    }
    /**
     * Builds the GET address from the current Page and the global city id, with attr fixed to 1,
     * so callers set Page before calling. The listeners then update list, the adapter and, on
     * failure, Page.
     */
    private void load() {
      String  url="http://www.club-hotels.example/zggtslapp/v25/hotel.ashx?action=list&page="+Page+"&city="+ClubConstants.CityId+"&attr=1";
        Log.d("page", url);
        // The queue is built with the activity as context, so this must run while the fragment is
        // attached.
        if (requestQueue == null) requestQueue= Volley.newRequestQueue(HotelHotFragment.this.getActivity());
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A response can arrive after the fragment has left its activity; getActivity() is
                // then null, and the cast and toasts below need it, so the callback stops here.
                if (getActivity() == null) return;
                Log.d("Volley",jsonObject.toString());
                hotelHot_modle = new Gson().fromJson(jsonObject.toString(), HotelHot_Modle.class);
                // A missing result, a missing list or an empty list adds nothing and leaves the
                // adapter as it is.
                if(hotelHot_modle.getResult()!=null&&hotelHot_modle.getResult().getList()!=null&&hotelHot_modle.getResult().getList().size()>0) {
                    list.addAll(hotelHot_modle.getResult().getList());
                    // The adapter, empty view and listeners are set up once per view, on its first
                    // non-empty page. Later pages only add to the shared list and notify, because
                    // the adapter was given this same list instance.
                    if(hotelHotBaseAdapter==null) {
                        hotelHotBaseAdapter = new HotelHotBaseAdapter_qi(HotelHotFragment.this.getActivity(), list);
                        hotelHot_listView.setEmptyView(textView);
                        hotelHot_listView.setAdapter(hotelHotBaseAdapter);
                        hotelHot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // A new page is asked for only when scrolling comes to rest with
                                // the last row visible, so a fling past the end triggers one load
                                // rather than one per scroll callback.
                                if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                    Page=Page+1;
                                    Log.d("page",""+Page);
                                    load();
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Example: with 10 rows, first visible 6 and 4 visible, 6+4 equals
                                // 10, so isBottom is true and the next idle state moves Page from
                                // 1 to 2.
                                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                            }
                        });
                        hotelHot_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent_hotelHot = new Intent(HotelHotFragment.this.getActivity(), HotelDetailActivity.class);
                                // The row position indexes list, the same list the adapter shows,
                                // so the id belongs to the tapped row.
                                intent_hotelHot.putExtra("scenicId", list.get(position).getProductId());
                                HotelHotFragment.this.startActivity(intent_hotelHot);

                            }

                        });
                    }else {
                        hotelHotBaseAdapter.notifyDataSetChanged();
                    }
                }
                // The same response is parsed again to read status; "0" counts as success, and any
                // other or missing status shows the server-error toast even if rows were added
                // above.
                com.alibaba.fastjson.JSONObject resultJson= com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
                if (resultJson.getString("status")!=null&&resultJson.getString("status").equals("0")) {
                    com.alibaba.fastjson.JSONObject listJson = com.alibaba.fastjson.JSONObject.parseObject(resultJson.getString("result"));

                    Type advertType = new TypeToken<List<Advert>>() {
                    }.getType();
                    // Here the adverts come from the top-level "advert" field. The cast requires
                    // the host to be a HotelListActivity, otherwise it throws ClassCastException.
                    List<Advert> advertList = new Gson().fromJson(resultJson.getString("advert"), advertType);
                    ((HotelListActivity) HotelHotFragment.this.getActivity()).setAdvertData(advertList);

                    Type hotelListType = new TypeToken<List<Product>>() {
                    }.getType();
                    List<Product> hotelList = new Gson().fromJson(listJson.getString("list"), hotelListType);
                    if (hotelList != null && hotelList.size() != 0) {

                    }

                }else
                {
                    // The toast needs the activity's inflater, which the null check at the top of
                    // the callback makes available.
                    DnwToast toast = new DnwToast(HotelHotFragment.this.getActivity());
                    toast.createToasts("请求失败，服务器有误", HotelHotFragment.this.getActivity().getLayoutInflater());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // The failed page is asked for again by the next load-more.
                if (Page > 1) Page--;
                DnwToast toast = new DnwToast(HotelHotFragment.this.getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", HotelHotFragment.this.getActivity().getLayoutInflater());
            }
        });
        // Queuing returns at once; the request runs on Volley's worker threads.
        requestQueue.add(request);
    }

    private void getData() {
    }
    /**
     * Fills the banner with one AdvertImage holder per page from the given list, uses a
     * two-drawable page indicator aligned right, and uses the default page transformer; tapping an
     * image shows a toast with its position.
     */
    private void setAdvertData(List<Advert> list) {

        convenientBanner.setPages(
                new CBViewHolderCreator<AdvertImage>() {
                    @Override
                    public AdvertImage createHolder() {
                        AdvertImage advertImage = new AdvertImage();
                        advertImage.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Toast.makeText(HotelHotFragment.this.getActivity(), "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return advertImage;
                    }
                }, list).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object)
    {

    }

    /**
     * Returning false leaves every touch unconsumed, so the touched view handles it as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    /**
     * Every fetch goes through getData() and comes back in OnRequestComplete. clearData decides
     * whether a result replaces or extends the rows, and page moves on only after a non-empty page
     * is added.
     */
    public static class ScenicSortListFragment extends Fragment implements OnRequestCompleteListener {
        private UltimateRecyclerView mRecyclerView;
        private SceneSortAdapter mAdapter;
        private List<Product> mDatas;
        private RadioGroup typeGroup;

        /**
         * Next page to request; reset to 1 by a sort change or refresh and incremented after each
         * non-empty result.
         */
        private int page = 1;
        private String attrType = "1";
        private boolean clearData = false;// 是否清除原有数据
        private boolean mHasLoadedOnce = false; //是否第一次加载数据校验

        public ScenicSortListFragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // Loads only if the fragment is visible, is becoming visible to the user, has not
            // loaded before and has no data list yet; the hint is then passed on to the
            // superclass.
            if (isVisible() && isVisibleToUser && !mHasLoadedOnce && mDatas == null) {
                getData();
                mHasLoadedOnce = true;
            }
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ///初始化布局
            View view = inflater.inflate(R.layout.fragment_scenic_sort, container, false);
            typeGroup = (RadioGroup) view.findViewById(R.id.scene_sort_group);
            mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview);
            //初始化列表数据集和适配器
            mDatas = new ArrayList<Product>();
            mAdapter = new SceneSortAdapter(HotelHotFragment.ScenicSortListFragment.this.getActivity(), mDatas);
            mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(HotelHotFragment.ScenicSortListFragment.this.getActivity(),
                    LinearLayoutManager.VERTICAL, false, 300));
            // Turns on the load-more callback that is registered below.
            mRecyclerView.enableLoadmore();
            mRecyclerView.setAdapter(mAdapter);
            //初始化,排序选项
            typeGroup.check(R.id.radio_bt_scene_season);

            typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each option sets its attr code (recommend 2, season 1, popular 3), restarts
                    // at page 1 and marks the next non-empty result to replace the current rows.
                    switch (checkedId) {
                        case R.id.radio_bt_scene_recommend:
                            attrType = "2";
                            page = 1; //重置起始页
                            clearData = true;
                            getData();
                            break;
                        case R.id.radio_bt_scene_season:
                            attrType = "1";
                            page = 1; //重置起始页
                            clearData = true;
                            getData();
                            break;
                        case R.id.radio_bt_scene_popular:
                            attrType = "3";
                            page = 1; //重置起始页
                            clearData = true;
                            getData();
                            break;
                    }
                }
            });
            mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    // Requests the current page, which already points past the last page added,
                    // because OnRequestComplete advanced it.
                    getData();
                }
            });
            mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The page number is reset and the next non-empty page replaces the list.
                    page = 1; //重置起始页
                    clearData = true;
                    getData();
                    // The spinner is hidden at once, before the asynchronous request completes.
                    mRecyclerView.setRefreshing(false);
                }
            });
            mAdapter.setOnItemClickLitener(new SceneSortAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(HotelHotFragment.ScenicSortListFragment.this.getActivity(), ScenicDetailActivity.class);
                    // The id is read from the adapter's own data, the rows that clearDatas and
                    // addDatas change.
                    intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Log.e("onItemLongClick", "onItemLongClick");
                }
            });

            // Starts the first fetch with page 1 and attr 1.
            getData();
            return view;
        }

        private void getData() {
            // The page goes to the service as a string, and this fragment is passed as the
            // listener whose OnRequestComplete receives the result.
            new SceneService().GetSceneList("" + page, ClubConstants.CityId, attrType, this);
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void OnRequestComplete(RequestID requestID, Object[] object) {
            // object[0] carries either an error or timeout marker or the response; on error or
            // timeout the network toast is shown and page, clearData and the rows stay as they
            // were.
            if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
                DnwToast toast = new DnwToast(HotelHotFragment.ScenicSortListFragment.this.getActivity());
                toast.createToasts("请求失败，请检查您的网络连接", HotelHotFragment.ScenicSortListFragment.this.getActivity().getLayoutInflater());
            } else {
                // A reply equal to the GETSCENELV marker is ignored.
                if (object[0] == SceneService.GETSCENELV || object[0] == SceneService.GETSCENELV) {
                    return;
                }
                // Otherwise object[0] holds JSON text with status "0" for success; unlike load(),
                // both the list and the adverts are read from inside "result".
                com.alibaba.fastjson.JSONObject resultJson = com.alibaba.fastjson.JSONObject.parseObject(object[0].toString());
                if (resultJson.getString("status") != null && resultJson.getString("status").equals("0")) {
                    com.alibaba.fastjson.JSONObject listJson = com.alibaba.fastjson.JSONObject.parseObject(resultJson.getString("result"));
                    Type advertType = new TypeToken<List<Advert>>() {
                    }.getType();
                    List<Advert> advertList = new Gson().fromJson(listJson.getString("advert"), advertType);
                    Type SceneListType = new TypeToken<List<Product>>() {
                    }.getType();
                    List<Product> sceneLists = new Gson().fromJson(listJson.getString("list"), SceneListType);
                    // An empty page changes nothing, so page and clearData keep their values.
                    // Example: after choosing popular, page is 1 and clearData is true; a 10-row
                    // reply clears the old rows, scrolls to the top, adds 10 rows and sets page to
                    // 2, so the next load-more asks for page 2.
                    if (sceneLists != null && sceneLists.size() != 0) {
                        if (clearData) {
                            mAdapter.clearDatas();
                            mRecyclerView.scrollVerticallyTo(0);
                        }
                        clearData = false;
                        mAdapter.addDatas(sceneLists);
                        page++;
                    }
                } else {
                    // A reply whose status is not "0" shows the server-error toast and leaves the
                    // rows unchanged.
                    DnwToast toast = new DnwToast(HotelHotFragment.ScenicSortListFragment.this.getActivity());
                    toast.createToasts("请求失败，服务器有误", HotelHotFragment.ScenicSortListFragment.this.getActivity().getLayoutInflater());
                }
            }

        }
    }
}
