/*
 * Shows a paged list of house merchants for channel "1" of the current city in an
 * UltimateRecyclerView. onCreateView builds the list and asks for page 1. Load-more raises page
 * and asks again until the row count reaches the server's totalCount, and pull-to-refresh resets
 * to page 1 with clearData set. Every request goes through getData and its reply comes back to
 * OnRequestComplete, which reads the status, the total, the adverts and the rows. It hands the
 * adverts to the host BrandListActivity and appends the rows, or replaces them when clearData is
 * set.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.BrandListActivity;
import raldalor.zsmedia.com.raldalor.activity.HouseDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.HouseSortAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.House_Modle;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/**
 * Lists house merchants one page at a time for the channel in attrType. Requests go through
 * SceneService, and each reply arrives in OnRequestComplete on this fragment.
 */
public class HouseSortFragment extends Fragment implements OnRequestCompleteListener{
    /**
     * List handed to the adapter in onCreateView; it stays null until the view is first built, and
     * setUserVisibleHint tests for that.
     */
    private List<House_Modle> mDatas;
    /**
     * Rows decoded from the latest successful reply.
     */
    private List<House_Modle> houseList;
    private UltimateRecyclerView mRecyclerView;
    private HouseSortAdapter mAdapter;
    /**
     * Load-more raises it before sending the request, and refresh sets it back to 1.
     */
    private int page = 1;//首页，默认为1
    private String attrType = "1";
    /**
     * Set by refresh so the next non-empty page replaces the shown rows instead of being appended.
     * It stays set through empty replies.
     */
    private boolean clearData=false;
    /**
     * Taken from totalCount of the last successful reply and compared with mDatas.size() to decide
     * whether load-more asks for another page; it starts at 0.
     */
    private int count;//总共产品数

    public HouseSortFragment() {
    }

    /**
     * Keeps the lazy first load in setUserVisibleHint to at most one run.
     */
    private boolean mHasLoadedOnce= false;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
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
        View view = inflater.inflate(R.layout.fragment_scenic_house, container, false);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview_house);
        // A new view starts over with an empty list and page 1, so a rebuilt view does not carry
        // old rows or an old page number.
        mDatas = new ArrayList<>();
        page = 1;
        mAdapter = new HouseSortAdapter(getActivity(), mDatas);
        mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false,300));
        mRecyclerView.enableLoadmore();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Example: with count 25 and 20 rows in mDatas, page rises by one and a request is
                // sent; at 25 rows only the toast is shown. Before any reply, count is 0 and
                // mDatas is empty, so the toast is shown as well.
                if(mDatas.size() != count){
                    Log.e("count",mDatas.size()+"");
                    page++;
                    getData();
                }else {
                    Toast.makeText(getActivity(),"无更多房产商家信息",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                clearData=true;
                getData();
                // The spinner is cleared as soon as the request is sent, not when its reply
                // arrives.
                mRecyclerView.setRefreshing(false);
            }

        });
        mAdapter.setOnItemClickLitener(new HouseSortAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getActivity(), HouseDetailActivity.class);
                // The clicked row's productId goes to HouseDetailActivity under the "scenicId"
                // key, read from the adapter's own data at that position.
                intent.putExtra("scenicId",mAdapter.getDatas().get(position).getProductId());
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(View view, int position) {
                Log.e("onItemLongClick","onItemLongClick");
            }
        });
        getData();
        return view;
    }

    /**
     * 获取产品列表
     * attrType：频道（channelId）
     */
    private void getData() {
        // A new SceneService is made for each request, and the current page is sent as a string.
        SceneService sceneService=new SceneService();
        // The argument order differs from GetSceneList: page, city, listener, then channel id.
        sceneService.GetBrandList(page+"",ClubConstants.CityId,this,attrType);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // Replies that arrive after the fragment has left its activity are dropped, since the
        // toasts and the host cast below need one.
        if (getActivity() == null) return;
        for(int i=0;i<object.length;i++){
            Log.d("shuju",object[i].toString());
        }
        // Failures are told apart by identity with the HttpUtil.ERROR and HttpUtil.TIMEOUT
        // markers. The SceneService.GETSCENELV marker is ignored, and any other value is parsed as
        // the reply body.
        if(object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT){
            DnwToast toast=new DnwToast(getActivity());
            toast.createToasts("请求失败，请检查您的网络连接",getActivity().getLayoutInflater());
        }else if(object[0]==SceneService.GETSCENELV || object[0]==SceneService.GETSCENELV){
            //景区
        }else {
            JSONObject resultJson = JSONObject.parseObject(object[0].toString());
            // Only status "0" counts as success; any other status, or none, shows the server-error
            // toast.
            if(resultJson.getString("status") != null && resultJson.getString("status").equals("0")) {
                /**
                 * 获取商家总数
                 */
                count = Integer.parseInt(resultJson.getString("totalCount"));
                Log.e("count",count+"-----");
                // totalCount and advert are read at the top level of the reply and the rows from
                // result.list. A missing or non-numeric totalCount makes Integer.parseInt throw
                // NumberFormatException.
                JSONObject listJson=JSONObject.parseObject(resultJson.getString("result"));
                //获取广告列表;
                Type advertType = new TypeToken<List<Advert>>() {
                }.getType();
                // The decoded adverts are passed to the host, which must be a BrandListActivity or
                // the cast throws ClassCastException.
                List<Advert> advertList = new Gson().fromJson(resultJson.getString("advert"), advertType);
                for(int i =0;i < advertList.size();i++){
                    Log.d("shuju",advertList.get(i).getImgUrl());
                }
                //获取楼盘列表
                Type houseListType = new TypeToken<List<House_Modle>>() {
                }.getType();
                ((BrandListActivity) getActivity()).setAdvertData(advertList);
                houseList = new Gson().fromJson(listJson.getString("list"), houseListType);
                // An empty or missing list changes nothing and leaves clearData set. For example,
                // a refresh that returns no rows keeps the old rows on screen, and the next
                // non-empty page then replaces them.
                if(houseList !=null &&houseList.size() !=0){
                    if(clearData){
                        // Clearing and scrolling to the top before adding makes a refreshed list
                        // start from its first row.
                        mAdapter.clearDatas();
                        mRecyclerView.scrollVerticallyTo(0);
                    }
                    clearData=false;
                    mAdapter.addDatas(houseList);
                }

            }else {
                DnwToast toast=new DnwToast(getActivity());
                toast.createToasts("请求失败，服务器有误",getActivity().getLayoutInflater());
            }
        }

    }
}
