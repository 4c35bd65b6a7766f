/*
 * Lists food and specialty products in a pull-to-refresh, load-more recycler view, with a radio
 * group choosing the attribute type sent to the server. Each request goes through
 * SceneService.GetSpecialtyList with page, city and attrType, and its result returns to
 * OnRequestComplete. Tab changes and refresh reset page to 1 and set clearData, while load-more
 * asks for the current page. A successful response passes its adverts to the hosting
 * SpecialtyListActivity, then appends rows (or replaces them when clearData is set) and advances
 * page when the page is non-empty. Tapping a row opens SpecialtyDetailActivity with the row's
 * product id.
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
import raldalor.zsmedia.com.raldalor.activity.SpecialtyDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.SpecialtySortAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.SpecialtyModel;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/**
 * 美食特产列表
 */

public class SpecialtySortFragment extends Fragment implements OnRequestCompleteListener {

    private SpecialtySortAdapter mAdapter;
    private List<SpecialtyModel> mDatas;

    /**
     * The next page to request. It starts at 1, rises only after a non-empty response, and goes
     * back to 1 on a tab change or refresh.
     */
    private int page = 1;
    /**
     * The type sent with each request: "0" at start and for the season tab, "1" for popular and
     * "2" for recommend.
     */
    private String attrType = "0";
    private RadioGroup typeGroup;
    /**
     * When true, the next response replaces the rows (an empty one empties them). Tab changes and
     * refresh set it.
     */
    private boolean clearData = false;
    private UltimateRecyclerView mRecyclerView;

    /**
     * Limits setUserVisibleHint to triggering at most one load.
     */
    private boolean mHasLoadedOnce = false;
    public SpecialtySortFragment() {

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
        // Each new view starts with an empty list and a new adapter, so rows shown by an earlier
        // view are not carried over.
        mDatas=new ArrayList<>();
        mAdapter=new SpecialtySortAdapter(getActivity(),mDatas);
        mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
        mRecyclerView.enableLoadmore();
        mRecyclerView.setAdapter(mAdapter);




        // The group's first child is checked before the listener is attached, so no request fires
        // here; attrType already holds its starting value "0".
        typeGroup.check(typeGroup.getChildAt(0).getId());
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
                        attrType = "1";
                        page = 1;
                        clearData=true;
                        getData();
                        break;
                    case R.id.radio_bt_scene_season:
                        attrType = "0";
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
        mAdapter.setOnItemClickLitener(new SpecialtySortAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), SpecialtyDetailActivity.class);
                // The tapped row's product id is sent under the extra key scenicId, read from the
                // adapter's getDatas().
                intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId() );
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Log.e("onItemLongClick", "onItemLongClick");
            }
        });
        // Loads the first page for the starting type.
        getData();

        return view;
    }

    private void getData() {

        // A new SceneService is built for each request, and its result is delivered to
        // OnRequestComplete on this fragment.
        SceneService sceneService = new SceneService();
        sceneService.GetSpecialtyList(page+"", ClubConstants.CityId, attrType,this);
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void OnRequestComplete(RequestID type, Object[] res) {
        // Results that arrive after the fragment is detached are ignored, since the toast, the
        // activity cast and the adapter work need the activity.
        if (getActivity() == null) return;
        // Logs each element of res as text before any branching.
        for (int i=0;i<res.length;i++){
            Log.d("shuju",res[i].toString());
        }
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
                // Adverts come from the top-level object, while the product list comes from inside
                // result.
                List<Advert> advertLists = new Gson().fromJson(jsonObject.getString("advert"), advertType);
                for (int i=0;i<advertLists.size();i++){
                    Log.d("shuju",advertLists.get(i).getImgUrl());}
                // The adverts go to the host before the rows are parsed; the cast requires the
                // host to be a SpecialtyListActivity, or it throws ClassCastException.
                Type specialtyListType = new TypeToken<List<SpecialtyModel>>() {
                }.getType();
                ((SpecialtyListActivity) getActivity()).setAdvertData(advertLists);
                List<SpecialtyModel> specialtyList = new Gson().fromJson(jsonList.getString("list"), specialtyListType);
                // An empty page does not advance page, so the next load-more asks for that page
                // again. After a tab change or refresh it empties the list; after a load-more it
                // keeps the rows.
                if (specialtyList != null && specialtyList.size() != 0) {
                    // Replacing clears the old rows and scrolls to the top before adding the new
                    // page. For example, a refresh while on page 3 requests page 1, shows it from
                    // the top, and leaves page at 2.
                    if(clearData) {
                        mAdapter.clearDatas();
                        mRecyclerView.scrollVerticallyTo(0);

                    }
                    clearData=false;
                    mAdapter.addDatas(specialtyList);
                    page++;

                } else if (clearData) {
                    // An empty response after a tab change or refresh still empties the list, so
                    // old rows of another type are not left showing.
                    mAdapter.clearDatas();
                    mAdapter.notifyDataSetChanged();
                    clearData = false;
                }
            } else {
                // A missing or non-"0" status shows a server-error toast and leaves page and
                // clearData unchanged, so a pending replacement applies to the next good response.
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
            }
        }






    }

}
