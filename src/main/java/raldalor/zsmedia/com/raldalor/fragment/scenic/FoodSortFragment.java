/*
 * Shows the current city's food items in a pull-to-refresh, load-more recycler view, filtered by
 * one of three radio tabs. View creation, tab changes, refresh and load-more all go through
 * getData, which sends page, city, attrType and the stored coordinates to SceneService with this
 * fragment as the callback. OnRequestComplete parses the reply, passes its adverts to the hosting
 * SpecialtyListActivity, and then either replaces or extends the adapter's list depending on
 * clearData. page only moves forward after a non-empty page arrives. Coordinates are read in
 * onCreateView before the first request goes out, so that request carries whatever fix was
 * available then.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.FoodSortAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.FoodModle;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

/**
 * 美食列表分类
 */
public class FoodSortFragment extends Fragment implements OnRequestCompleteListener {

    private RadioGroup typeGroup;
    private FoodSortAdapter mAdapter;
    private List<FoodModle> mDatas;
    private UltimateRecyclerView mRecyclerView;
    //页码
    private int page = 1;
    /**
     * Category code sent with every request. It starts at "0" to match the initially checked radio
     * button, and the tab listener changes it.
     */
    private String attrType = "0";

    /**
     * Set by a tab switch or a refresh so that the next response replaces the list (an empty one
     * empties it) instead of appending to it; reset once that response is shown.
     */
    private boolean clearData = false;

    /**
     * Marks that the visibility-triggered load has run, so setUserVisibleHint can trigger it at
     * most once.
     */
    private boolean mHasLoadedOnce = false;

    /**
     * Both coordinates default to 0.0 and are sent as decimal strings, so 30.5 goes out as "30.5".
     * The setters or a last-known fix in onCreateView overwrite them.
     */
    private double latitude;
    private double longitude;

    /**
     * The network-mode listener registered in onCreateView; onDestroyView removes it.
     */
    private LocationListener locationListener;

    public FoodSortFragment() {
    }


    /**
     * Affects only requests sent after the call. onCreateView overwrites the value whenever it
     * finds a last-known fix.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragment可视方法
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The load runs only if the view is attached, the user can see it, no load has run yet and
        // mDatas has not been assigned; onCreateView is where mDatas is assigned.
        if (this.isVisible() && isVisibleToUser && !mHasLoadedOnce && mDatas == null) {
            getData();
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenic_sort, container, false);
        //获取分类Radiogroup
        typeGroup = (RadioGroup) view.findViewById(R.id.scene_sort_group);
        //获取列表
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_sort_recycleview);
        // The adapter is built over this list, and the click handler reads items back through
        // mAdapter.getDatas().
        mDatas = new ArrayList<>();
        mAdapter = new FoodSortAdapter(getActivity(), mDatas);
        //添加适配器
        mRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
        // Turns on the load-more footer so that the listener registered below is called near the
        // end of the list.
        mRecyclerView.enableLoadmore();
        mRecyclerView.setAdapter(mAdapter);
        //初始化选择 type= 0(季节) 1(人气) 2(推荐)
        typeGroup.check(R.id.radio_bt_scene_season);
        // The radio button was checked before this listener was attached, so that initial check
        // sends no request. Each case resets page to 1 and sets clearData, so the reply replaces
        // the current tab's items instead of extending them.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio_bt_scene_season:
                        attrType = "0";
                        page = 1;
                        clearData = true;
                        getData();
                        break;
                    case R.id.radio_bt_scene_popular:
                        attrType = "1";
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

        //监听加载更多
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Asks for the current page, which the previous non-empty reply already advanced.
                // After page 1 has been shown, for example, this requests page 2.
                getData();
            }
        });

        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                clearData = true;
                getData();
                // The spinner is hidden at once, without waiting for the reply; the list changes
                // later, when OnRequestComplete runs.
                mRecyclerView.setRefreshing(false);
            }
        });


        mAdapter.setOnItemClickLitener(new FoodSortAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                // The position indexes the adapter's list, and the item's product id is passed as
                // the "scenicId" extra.
                intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Log.e("onItemLongClick","onItemLongClick");
            }
        });


        //获取经纬度
        LocationManager locationManager =(LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //gps定位模式
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            // The GPS branch reads only the last known fix. If the fix is null, the previous
            // coordinates (0.0 by default) are kept.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Reached only when the GPS provider is enabled.
            if (location != null){
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.e("Tag",latitude + "-----" +longitude );
            }
        }else {//默认network定位模式
            //注册监听函数
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        Log.e("Map", "Location changed : Lat: "
                                + location.getLatitude() + " Lng: "
                                + location.getLongitude());
                    }
                }

                public void onProviderDisabled(String provider) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {
                }
            };
            // Asks for network updates every 1000 ms with no minimum distance. onLocationChanged
            // only logs, so the coordinates come solely from the last-known fix read just below.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            Location location2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location2 != null) {
                latitude = location2.getLatitude();
                longitude = location2.getLongitude();
                Log.e("Tag",latitude + "-----" +longitude );
            }
        }
        // The first load goes out once the provider is chosen, with or without a fix.
        getData();

        return view;
    }


    /**
     * 发送请求
     */
    private void getData() {
        // All values are sent as strings in this order: page, city, category, listener, longitude,
        // latitude. The reply comes back through OnRequestComplete.
        new SceneService().GetFoodList(page + "", ClubConstants.CityId, attrType, FoodSortFragment.this, longitude+"",latitude+"");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener exists only if the network branch of onCreateView ran, so nothing is
        // removed when GPS was used.
        if (locationListener != null) {
            ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // A reply that arrives after the fragment has left its activity is dropped, because every
        // later step needs that activity.
        if (getActivity() == null) return;
        // The error and timeout markers are compared by reference against the HttpUtil constants.
        if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
            DnwToast toast = new DnwToast(getActivity());
            toast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
            return;
        }

        if (object[0] != SceneService.GETSCENELV && object[0] != SceneService.GETSCENELV) {
            // Any other reply is read as JSON text. Its "status" must be the string "0" for
            // success, "result" holds another JSON string with a "list" array, and "advert" holds
            // the banner entries.
            JSONObject resultJson = JSONObject.parseObject(object[0].toString());
            //状态码为0 代表请求成功
            if (null != resultJson.getString("status") && resultJson.getString("status").equals("0")) {
                //对结果进行解析
                JSONObject listJson = JSONObject.parseObject(resultJson.getString("result"));
                Type advertType = new TypeToken<List<Advert>>() {
                }.getType();
                // The adverts are parsed with Gson and handed to the host activity whether or not
                // the list is empty.
                List<Advert> adverts = new Gson().fromJson(resultJson.getString("advert"), advertType);
                Type foodListType = new TypeToken<List<FoodModle>>() {
                }.getType();

                ((SpecialtyListActivity)getActivity()).setAdvertData(adverts);
                // A missing "list" field makes Gson return null, and the null checks below treat
                // that the same as an empty page.
                List<FoodModle> foodList = new Gson().fromJson(listJson.getString("list"), foodListType);
                if (foodList != null) {
                    for (int i = 0; i <foodList.size() ; i++) {
                        Log.e("Tag",foodList.get(i).getProductName());
                    }
                }

                //刷新数据
                if (null == foodList || foodList.size() == 0) {
                    // After a tab switch or refresh an empty page empties the list; after a
                    // load-more it keeps the items. page stays as it was.
                    if (clearData) {
                        mAdapter.clearDatas();
                        mAdapter.notifyDataSetChanged();
                    }
                    clearData = false;
                } else {
                    // Reached only when the list is non-empty.
                    if (clearData) {
                        mAdapter.clearDatas();
                        mRecyclerView.scrollVerticallyTo(0);
                    }
                    clearData = false;
                    // New items go after any kept ones, and page rises by one. After page 2 has
                    // been shown, for example, the next load-more asks for page 3. Because an
                    // empty page leaves page unchanged, the same page is asked for again on the
                    // next load-more.
                    mAdapter.addDatas(foodList);
                    page++;
                }
                //请求结果错误
            } else {
                // A missing "status", or any value other than "0", ends up here; the list and page
                // stay as they were.
                DnwToast toast = new DnwToast(getActivity());
                toast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
            }
        }
    }

}
