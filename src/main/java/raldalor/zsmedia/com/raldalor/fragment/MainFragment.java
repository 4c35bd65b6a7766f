/*
 * Builds the home tab. onCreateView inflates the layout, shows the stored city, starts the
 * banner's auto-turn, wires six category entries and requests main page data through CommonService
 * with itself as listener. OnRequestComplete then fills the banner and the news list from the
 * reply whose third slot is null, or shows a network toast on error or timeout. Banner taps route
 * by channel id to a detail screen, and news taps open the news page with the item's id.
 * upDateCity may be called from outside at any time, so it tolerates a view that does not exist
 * yet.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.BrandListActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.HotelListActivity;
import raldalor.zsmedia.com.raldalor.activity.NewsDatailActivity;
import raldalor.zsmedia.com.raldalor.activity.PrivilegelListActivity;
import raldalor.zsmedia.com.raldalor.activity.RecreationDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.RelaxationListActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.activity.ScenicListActivity;
import raldalor.zsmedia.com.raldalor.activity.SpecialtyListActivity;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.News;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.CommonService;

/**
 * 首页（MainActivity 第 0 个标签）：当前城市、广告、六个分类入口和资讯。
 */
public class MainFragment extends Fragment implements View.OnClickListener, OnRequestCompleteListener {
    private TextView cityTextView;
    /**
     * Copied from ClubConstants when the fragment is constructed; upDateCity replaces it so a
     * later onCreateView shows the chosen city.
     */
    private String cityName = ClubConstants.CityName;
    private ConvenientBanner convenientBanner;
    private LinearLayout newsLinearLayout;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        cityTextView = (TextView) rootView.findViewById(R.id.main_city);
        cityTextView.setText(cityName);
        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.main_advert);
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Auto-turns every 5000 ms, i.e. every five seconds, started here before setPages supplies
        // any pages.
        convenientBanner.startTurning(5000);
        newsLinearLayout = (LinearLayout) rootView.findViewById(R.id.main_news);

        rootView.findViewById(R.id.main_scenic).setOnClickListener(this);
        rootView.findViewById(R.id.main_hotel).setOnClickListener(this);
        rootView.findViewById(R.id.main_relaxation).setOnClickListener(this);
        rootView.findViewById(R.id.main_specialty).setOnClickListener(this);
        rootView.findViewById(R.id.main_brand).setOnClickListener(this);
        rootView.findViewById(R.id.main_privilege).setOnClickListener(this);

        // The request is started on every view creation, so returning to this tab after its view
        // was destroyed loads the data again.
        CommonService service = new CommonService();
        service.GetMainPageData(this);
        return rootView;
    }

    /**
     * 城市选择后由 MainActivity 调用
     */
    public void upDateCity(String cityName, String cityId) {
        this.cityName = cityName;
        // cityTextView is null until onCreateView runs; the name is still saved and shown when the
        // view is created.
        if (cityTextView != null) {
            cityTextView.setText(cityName);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for ids not listed, and the null check below then skips startActivity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.main_scenic:
                intent = new Intent(getActivity(), ScenicListActivity.class);
                break;
            case R.id.main_hotel:
                intent = new Intent(getActivity(), HotelListActivity.class);
                break;
            case R.id.main_relaxation:
                intent = new Intent(getActivity(), RelaxationListActivity.class);
                break;
            case R.id.main_specialty:
                intent = new Intent(getActivity(), SpecialtyListActivity.class);
                break;
            case R.id.main_brand:
                intent = new Intent(getActivity(), BrandListActivity.class);
                break;
            case R.id.main_privilege:
                intent = new Intent(getActivity(), PrivilegelListActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // Failure is signalled by the HttpUtil.ERROR or HttpUtil.TIMEOUT objects in slot 0,
        // compared by identity; otherwise slots 0 and 1 hold lists.
        if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
            DnwToast dnwToast = new DnwToast(getActivity());
            dnwToast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
        } else if (object[2] == null) {
            // 第一次回调带广告和新闻，第二次回调再带商品列表（商城用）
            setAdvertData((List<Advert>) object[0]);
            // The casts are unchecked: slot types are fixed only by what CommonService puts there.
            setNewsData((List<News>) object[1]);
        }
    }

    /**
     * channelId 6 打开景点详情，7 酒店，8 休闲，产品 id 放在 "scenicId"。
     */
    private void setAdvertData(final List<Advert> adverts) {
        // Each page holder's click listener looks up the advert by page position in the same list
        // handed to setPages, so positions line up with the adverts list.
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
            @Override
            public AdvertImage createHolder() {
                // A new holder, with its own listener, is created for each banner page view the
                // banner asks for.
                final AdvertImage holder1 = new AdvertImage();
                holder1.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A null or empty channelId is skipped before parsing; any other value
                        // must be a decimal integer because Integer.parseInt reads it.
                        if (adverts.get(position).getChannelId() != null
                                && !adverts.get(position).getChannelId().equals("")) {
                            // Example: channelId "7" parses to 7 and opens HotelDetailActivity
                            // with "scenicId" set to that advert's productId; a channel such as
                            // "5" matches no branch and the tap does nothing.
                            if (Integer.parseInt(adverts.get(position).getChannelId()) == 6) {
                                Intent i = new Intent(getActivity(), ScenicDetailActivity.class);
                                i.putExtra("scenicId", adverts.get(position).getProductId());
                                startActivity(i);
                            } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 7) {
                                Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
                                intent.putExtra("scenicId", adverts.get(position).getProductId());
                                startActivity(intent);
                            } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 8) {
                                Intent intent = new Intent(getActivity(), RecreationDetailActivity.class);
                                intent.putExtra("scenicId", adverts.get(position).getProductId());
                                startActivity(intent);
                            }
                        }
                    }
                });
                return holder1;
            }
        }, adverts).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    // 每条新闻一行，点击打开新闻页
    private void setNewsData(List<News> newsList) {
        // Rows are inflated against newsLinearLayout with attachToRoot false so its layout params
        // apply, then added explicitly below.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are appended to whatever the layout already holds; an empty list adds nothing.
        for (final News news : newsList) {
            View item = inflater.inflate(R.layout.item_main_news, newsLinearLayout, false);
            SimpleDraweeView img = (SimpleDraweeView) item.findViewById(R.id.item_main_news_img);
            // A null image URL is passed as a null Uri instead of going through Uri.parse.
            img.setImageURI(news.getImgUrl() == null ? null : Uri.parse(news.getImgUrl()));
            ((TextView) item.findViewById(R.id.item_main_news_title)).setText(news.getTitle());
            ((TextView) item.findViewById(R.id.item_main_news_time)).setText(news.getAddTime());
            // news is final so each row's listener opens its own item.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewsDatailActivity.class);
                    // The news id travels as the "id" extra.
                    intent.putExtra("id", news.getId());
                    startActivity(intent);
                }
            });
            newsLinearLayout.addView(item);
        }
    }
}
