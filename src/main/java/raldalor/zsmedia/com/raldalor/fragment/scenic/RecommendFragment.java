/*
 * Shows recommended scene products in an UltimateRecyclerView, loaded from SceneService one page
 * at a time for the fixed category "0". Page numbers go up as load-more requests come in, and
 * pull-to-refresh starts again from page 1 with clearData set, so the next rows replace the old
 * ones. Every reply arrives at OnRequestComplete. There the adapter is created on the first
 * non-empty page, rows are appended, and the advert list is handed to the host ScenicListActivity.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.ScenicListActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.SceneRecAdapter;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.view.ScrollLinearLayoutManager;
import raldalor.zsmedia.com.raldalor.webservice.SceneService;

public class RecommendFragment extends Fragment implements OnRequestCompleteListener, View.OnTouchListener {
    private List<Product> mDatas;
    private UltimateRecyclerView mRecyclerView;
    private SceneRecAdapter mAdapter;
    private ConvenientBanner convenientBanner;
    /**
     * Next page to request. It is advanced only after a reply with at least one row.
     */
    private int page = 1;
    /**
     * Category code sent with every request; nothing here changes it.
     */
    private String attrType = "0";
    /**
     * Set by pull-to-refresh so the next non-empty reply replaces the rows instead of adding to
     * them.
     */
    private boolean clearData = false;

    public RecommendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.scen_recommend_recycleview);
        mDatas = new ArrayList<>();
        // A recreated view starts again from page 1 with a new adapter.
        mAdapter = null;
        page = 1;
        // The request goes out before the layout manager and header are set. The adapter itself is
        // attached in OnRequestComplete.
        getData();
        mRecyclerView.setLayoutManager(new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.enableLoadmore();

        // The header is inflated without a parent. Its banner is the one setAdvertData fills.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_advert, null);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.header_advert);
        mRecyclerView.setNormalHeader(header);
        mRecyclerView.requestFocus();
        // Requests the current page, which already points past the last page that returned rows.
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                //send request
                getData();
                Log.e("setOnLoadMoreListener", page + "");
            }
        });


        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from page 1 and flags the reply to replace the existing rows.
                page = 1;
                clearData = true;
                getData();
                // The spinner is hidden right away, not when the reply arrives.
                mRecyclerView.setRefreshing(false);
            }
        });


        return view;
    }

    private void getData() {
        SceneService service = new SceneService();
        // Replies come back to this fragment's OnRequestComplete.
        service.GetSceneList(page + "", ClubConstants.CityId, attrType, this);
    }

    /**
     * Fills the header banner with one AdvertImage holder per advert. Tapping an image shows a
     * toast with its position.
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
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // The steps below need the activity, so a reply that arrives after the fragment has left
        // its activity is ignored.
        if (getActivity() == null) return;
        if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
            DnwToast dnwToast = new DnwToast(getActivity());
            dnwToast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
        } else if (object[0] != SceneService.GETSCENELV) {
            JSONObject jsonObject = JSONObject.parseObject(object[0].toString());
            if (jsonObject.getString("status") != null && jsonObject.getString("status").equals("0")) {

                JSONObject resultObject = JSONObject.parseObject(jsonObject.getString("result"));
                Type jsonTypeAdvert = new TypeToken<List<Advert>>() {
                }.getType();
                // The adverts are read from the top level of the reply, not from "result". They
                // are passed on after a cast, so this only works under ScenicListActivity.
                List<Advert> advertList = new Gson().fromJson(jsonObject.getString("advert"), jsonTypeAdvert);
                ((ScenicListActivity) getActivity()).setAdvertData(advertList);
                Type jsonType = new TypeToken<List<Product>>() {
                }.getType();

                List<Product> scenes = new Gson().fromJson(resultObject.getString("list"), jsonType);
                if (scenes != null && scenes.size() != 0) {
                    // The adapter is built on the view's first non-empty page and wraps mDatas, so
                    // later pages only add to it.
                    if (mAdapter == null) {
                        mAdapter = new SceneRecAdapter(getActivity(), mDatas);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickLitener(new SceneRecAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(getActivity(), raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity.class);
                                intent.putExtra("scenicId", mAdapter.getDatas().get(position).getProductId());
                                startActivity(intent);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                                Log.e("onItemLongClick", "onItemLongClick");
                            }
                        });
                    }
                    // After a refresh the old rows are removed and the list scrolls to the top
                    // before the new page is added.
                    if (clearData) {
                        mAdapter.clearDatas();
                        mRecyclerView.scrollVerticallyTo(0);
                    }
                    clearData = false;
                    mAdapter.addDatas(scenes);
                    // An empty page leaves page unchanged, so the next load-more asks for the same
                    // page again.
                    page++;
                }

            } else {
                DnwToast dnwToast = new DnwToast(getActivity());
                dnwToast.createToasts("请求失败，服务器有误", getActivity().getLayoutInflater());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }
}
