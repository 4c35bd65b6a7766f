/*
 * Loads a paged list of brand entries for ClubConstants.CityId and attrType "2" through
 * SceneService.GetBrandList and shows them in an UltimateRecyclerView. onCreateView builds the
 * list and the adapter and requests page 1. Scrolling to the end raises page and asks for the next
 * page until the size of mDatas equals count, the totalCount from the last reply. Pull-to-refresh
 * sets page back to 1 and sets clearData so that the reply replaces the list. Each successful
 * reply hands its advert list to the hosting BrandListActivity and appends its brand entries to
 * the adapter, and tapping an entry opens BrandSortDetailActivity with its product id.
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
import raldalor.zsmedia.com.raldalor.activity.BrandSortDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.BrandSortAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.Brand_Modle;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/**
 * The fragment is its own request listener, so page, count and clearData are shared between the
 * callbacks that send requests and OnRequestComplete.
 */
public class BrandSortFragment extends Fragment implements OnRequestCompleteListener {
    private BrandSortAdapter mAdapter;
    private UltimateRecyclerView mRecyclerView;
    private List<Brand_Modle> mDatas;
    /**
     * page is the 1-based page number, sent as a string with each request.
     */
    private int page = 1;
    /**
     * count holds totalCount from the latest successful reply and starts at 0.
     */
    private int count;
    private String attrType = "2";

    /**
     * clearData is set by a refresh and reset by the next reply that carries a non-empty list.
     */
    private boolean clearData = false;

    private boolean mHasLoadedOnce = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * mDatas is created in onCreateView, which also resets page and requests the first page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is true only once the fragment is added and its view is attached and shown,
        // so hints that arrive before onCreateView do nothing here.
        if (this.isVisible()) {
            //懒加载：isVisibleToUser true view可见；false view不可见
            if (isVisibleToUser && !mHasLoadedOnce) {
                if (mDatas == null) {

                    getData();
                    mHasLoadedOnce = true;
                }

            }
        }
        // The super call comes after the check, so the hint is recorded whichever branch ran.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scenic_house, container, false);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview_house);
        // A fresh list and page 1 are set each time the view is created, so a rebuilt view starts
        // again from the first page.
        mDatas = new ArrayList<Brand_Modle>();
        page = 1;
        mAdapter = new BrandSortAdapter(getActivity(), mDatas);

        mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));

        mRecyclerView.enableLoadmore();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // While the size of mDatas differs from count, the next page is requested. Once
                // the two are equal, for example both 25, only the no-more message is shown.
                if (mDatas.size() != count) {
                    page++;
                    getData();
                } else {
                    Toast.makeText(getActivity(), "无更多品牌商家信息", Toast.LENGTH_SHORT).show();
                }
            }
        });


        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With page 1 and clearData set, the next non-empty reply replaces the entries
                // instead of adding to them.
                page = 1;
                // 刷新时用第一页替换已有数据
                clearData = true;
                getData();
                // The spinner is stopped as soon as the request is sent, not when its reply
                // arrives.
                mRecyclerView.setRefreshing(false);
            }
        });


        mAdapter.setOnItemClickLitener(new BrandSortAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), BrandSortDetailActivity.class);
                // position indexes the adapter's own list, and the entry's product id is passed as
                // the extra "scenicId".
                intent.putExtra("scenicId", mAdapter.getDatas().get(position)
                        .getProductId());
                startActivity(intent);


            }

            @Override
            public void onItemLongClick(View view, int position) {
                Log.e("onItemLongClick", "onItemLongClick");

            }
        });
        // This is the first page request for a newly created view; the reply arrives in
        // OnRequestComplete.
        getData();

        return view;
    }


    private void getData() {
        new SceneService()
                .GetBrandList("" + page, ClubConstants.CityId, this, attrType);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // A reply that arrives after the fragment is detached is dropped, since it has no activity
        // to update.
        if (getActivity() == null) return;
        for (int i = 0; i < object.length; i++) {
            Log.d("shuju", object[i].toString());
        }


        // Only replies other than the error and timeout markers are parsed as JSON.
        if (!(object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT)) {
            if (object[0] == SceneService.GETSCENELV || object[0] == SceneService.GETSCENELV) {

            } else {
                JSONObject resultJson = JSONObject.parseObject(object[0].toString());
                // Here status "0" means success. totalCount is parsed as an int, so "25" gives 25,
                // which loadMore then compares against.
                if (resultJson.getString("status") != null && resultJson.getString("status").equals("0")) {
                    count = Integer.parseInt(resultJson.getString("totalCount"));
                    Log.e("count", count + "Brand-----");
                    //解析result对象
                    JSONObject listJson = JSONObject.parseObject(resultJson.getString("result"));
                    //解析轮播图
                    Type advertType = new TypeToken<List<Advert>>() {
                    }.getType();
                    List<Advert> adverts = new Gson().fromJson(resultJson.getString("advert"), advertType);
                    for (int i = 0; i < adverts.size(); i++) {
                        Log.d("shuju", adverts.get(i).getImgUrl());
                    }

                    //解析list
                    Type brandListType = new TypeToken<List<Brand_Modle>>() {
                    }.getType();
                    ((BrandListActivity) getActivity()).setAdvertData(adverts);

                    List<Brand_Modle> brandList = new Gson().fromJson(listJson.getString("list"), brandListType);


                    // A missing or empty list leaves both the adapter and clearData unchanged, so
                    // a refresh whose page 1 comes back empty keeps the old entries showing.
                    if (brandList != null && brandList.size() != 0) {

                        // After a refresh, the old entries are dropped and the list scrolled to
                        // the top before page 1 is appended.
                        if (clearData == true) {
                            mAdapter.clearDatas();
                            mRecyclerView.scrollVerticallyTo(0);
                        }
                        clearData = false;
                        mAdapter.addDatas(brandList);


                    }
                } else {
                    // A status other than "0", or no status at all, shows a server-failure message
                    // and leaves count and the list unchanged.
                    DnwToast toast = new DnwToast(getActivity());
                    toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
                }

            }
        } else {
            // On the error or timeout marker a network message is shown and page keeps its raised
            // value.
            DnwToast toast = new DnwToast(getActivity());
            toast.createToasts("请求失败，请检查您的网络连接",
                    getActivity().getLayoutInflater());
        }


    }


}
