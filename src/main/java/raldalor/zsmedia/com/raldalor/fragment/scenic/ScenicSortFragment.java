/*
 * Lists scenic products in a pull-to-refresh, load-more recycler view, with a radio group choosing
 * the attribute type sent to the server. Every request goes through SceneService.GetSceneList with
 * page, city and attrType, and its result comes back to OnRequestComplete because this fragment is
 * passed as the listener. Tab changes and refresh set page back to 1 and set clearData, while
 * load-more keeps both as they are. A non-empty response appends rows, or replaces them when
 * clearData is set, and advances page. Because these fields are shared, the handler acts on
 * whichever trigger ran last. Tapping a row opens ScenicDetailActivity with the row's product id.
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
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.SceneSortAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/**
 * 景点列表
 */

public class ScenicSortFragment extends Fragment implements OnRequestCompleteListener {

    private SceneSortAdapter mAdapter;
    private List<Product> mDatas;

    /**
     * The next page to request. It starts at 1, rises only after a non-empty response, and goes
     * back to 1 on a tab change or refresh.
     */
    private int page = 1;
    /**
     * The type sent with each request: "1" for the season tab (checked at start), "2" for
     * recommend and "3" for popular.
     */
    private String attrType= "1";
    private RadioGroup typeGroup;
    /**
     * When true, the next response replaces the rows instead of adding to them (an empty one
     * leaves the list empty). Tab changes and refresh set it.
     */
    private boolean clearData = false;
    private UltimateRecyclerView mRecyclerView;

    /**
     * Limits setUserVisibleHint to triggering at most one load.
     */
    private boolean mHasLoadedOnce = false;
    public ScenicSortFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //已显示、对用户可见、尚未加载过且数据列表未创建时才加载数据
        if (isVisible()&& isVisibleToUser&&!mHasLoadedOnce&&mDatas==null){
            getData();
            mHasLoadedOnce=true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scenic_sort, container, false);
        typeGroup = (RadioGroup) view.findViewById(R.id.scene_sort_group);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview);
        // Each new view gets a new, empty list and adapter, so rows from an earlier view are not
        // shown.
        mDatas=new ArrayList<>();
        mAdapter=new SceneSortAdapter(getActivity(),mDatas);
        mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
        mRecyclerView.enableLoadmore();
        mRecyclerView.setAdapter(mAdapter);




        // The season tab is checked before the listener is attached, so this check does not send a
        // request; the first load comes from the getData() call at the end of this method.
        typeGroup.check(R.id.radio_bt_scene_season);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Each tab sets its type, restarts at page 1 and marks the next response as a
                    // replacement.
                    case R.id.radio_bt_scene_recommend:
                        attrType = "2";
                        page = 1;
                        clearData=true;
                        getData();
                        break;
                    case R.id.radio_bt_scene_popular:
                        attrType = "3";
                        page = 1;
                        clearData=true;
                        getData();
                        break;
                    case R.id.radio_bt_scene_season:
                        attrType = "1";
                        page = 1;
                        clearData=true;
                        getData();
                        break;
                    default:
                        break;
                }
            }
        });

        mRecyclerView.setOnLoadMoreListener(
                new UltimateRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                        // Load-more keeps clearData false and asks for page, which already points
                        // one past the last non-empty page.
                        getData();

                    }
                }
        );

        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                clearData=true;
               getData();
               // The spinner is hidden right after the request is sent, not when its response
               // arrives.
               mRecyclerView.setRefreshing(false);
            }
        });
        mAdapter.setOnItemClickLitener(new SceneSortAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                // The row is read from the adapter's getDatas(), the list that clearDatas and
                // addDatas change.
                intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId() );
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

    private void getData() {

        // A new SceneService is built for each request, and its result is delivered to
        // OnRequestComplete on this fragment.
        SceneService sceneService = new SceneService();
        sceneService.GetSceneList(page+"", ClubConstants.CityId, attrType,this);
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void OnRequestComplete(RequestID type, Object[] res) {
        // Results that arrive after the fragment is detached are ignored, because the toast and
        // adapter work below need the activity.
        if (getActivity() == null) return;

        // res[0] holds either a marker such as HttpUtil.ERROR or HttpUtil.TIMEOUT, compared with
        // ==, or the response body; only a body reaches the parsing branch.
        if (res[0]==HttpUtil.ERROR||res[0]==HttpUtil.TIMEOUT){

            DnwToast toast=new DnwToast(getActivity());
            toast.createToasts("请求失败，请检查您的网络连接",getActivity().getLayoutInflater());
        } else   if (res[0]==SceneService.GETSCENELV){

        } else if (res[0]==SceneService.GETSCENELV){

        } else {
            JSONObject jsonObject = JSONObject.parseObject(res[0].toString());
            if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {
                JSONObject jsonList = JSONObject.parseObject(jsonObject.getString("result"));
                Type advertType = new TypeToken<List<Advert>>() {
                }.getType();
                List<Advert> advertLists = new Gson().fromJson(jsonList.getString("advert"), advertType);
                Type SceneListType = new TypeToken<List<Product>>() {
                }.getType();
                // Both the advert and list arrays are read from inside the result object.
                List<Product> sceneLists = new Gson().fromJson(jsonList.getString("list"), SceneListType);
                // An empty page does not advance page. After a tab change or refresh it empties
                // the list; after a load-more it keeps the rows.
                if (sceneLists != null && sceneLists.size() != 0) {
                    // Replacing clears the old rows and scrolls to the top before adding the new
                    // page. For example, switching tabs while on page 4 requests page 1 of the new
                    // type, shows it from the top, and leaves page at 2.
                    if(clearData) {
                        mAdapter.clearDatas();
                        mRecyclerView.scrollVerticallyTo(0);

                    }
                    clearData=false;
                    mAdapter.addDatas(sceneLists);
                    page++;

                } else if (clearData) {
                    mAdapter.clearDatas();
                    mAdapter.notifyDataSetChanged();
                    clearData = false;
                }
            } else {
                // A missing or non-"0" status shows a server-error toast and leaves page and
                // clearData unchanged, so a pending replacement still applies to the next good
                // response.
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
            }
        }






    }

}
