/*
 * Merchant list screen with an advert banner that turns on its own and two swipeable tabs, house
 * merchants and brand merchants. The tab strip is bound to a ViewPager whose adapter creates each
 * tab's fragment on first request and keeps it in an activity field. setAdvertData fills the
 * banner from a list of adverts. Each banner tap is routed by the advert's channel id to a scenic,
 * hotel or recreation detail screen, with the advert id passed as "scenicId". setAdvertData uses
 * the banner found in onCreate, so it has to run after onCreate.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.fragment.scenic.BrandSortFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HouseSortFragment;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.PagerSlidingTabStrip;

public class BrandListActivity extends FragmentActivity {
    /**
     * Order and length matter: the adapter's page count is this array's length, and getItem maps
     * index 0 to the house fragment and index 1 to the brand fragment.
     */
    private String[] titles = new String[]{"房产商家", "品牌商家"};
    private Fragment houseSortFragment;
    private Fragment brandSortFragment;
    private PagerSlidingTabStrip pagerSlidingTab;
    private ViewPager viewPager;
    private ConvenientBanner convenientBanner,banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techanllist);
        ((TextView) findViewById(R.id.list_title)).setText(getTitle());

        viewPager= (ViewPager) findViewById(R.id.hotellist_viewpager_techan);
        convenientBanner= (ConvenientBanner) findViewById(R.id.scenlist_advert_hot_techan);
        pagerSlidingTab= (PagerSlidingTabStrip) findViewById(R.id.hotellist_tab_hotel_techan);

        // Pages advance every 5000 ms, that is every five seconds.
        convenientBanner.startTurning(5000L);
        convenientBanner.isTurning();
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
        pagerSlidingTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 1 keeps one page on each side alive, so with two tabs both fragments stay
        // created while swiping.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * The adverts list is captured by the holder factory. Each holder's click listener looks up
     * the tapped advert by its banner position in this same list.
     */
    public void setAdvertData(final List<Advert> adverts){
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
            @Override
            public AdvertImage createHolder() {
                AdvertImage advertImage=new AdvertImage();
                advertImage.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A null or empty channel id makes the tap do nothing. Otherwise the id is
                        // parsed as an int: 6 opens the scenic detail, 7 the hotel detail and 8
                        // the recreation detail, and any other value does nothing. Non-numeric
                        // text makes parseInt throw.
                        if(adverts.get(position).getChannelId() != null && !adverts.get(position).getChannelId().equals("")){
                            if(Integer.parseInt(adverts.get(position).getChannelId()) == 6){
                                Intent intent = new Intent(BrandListActivity.this,
                                        ScenicDetailActivity.class);
                                intent.putExtra("scenicId", adverts.get(position).getId());
                                startActivity(intent);
                            }else if(Integer.parseInt(adverts.get(position).getChannelId()) == 7){
                                Intent intent = new Intent(BrandListActivity.this,
                                        HotelDetailActivity.class);
                                intent.putExtra("scenicId", adverts.get(position).getId());
                                startActivity(intent);
                            }else if(Integer.parseInt(adverts.get(position).getChannelId()) == 8){
                                Intent intent = new Intent(BrandListActivity.this,
                                        RecreationDetailActivity.class);
                                intent.putExtra("scenicId", adverts.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    }
                });
                return advertImage ;
            }
        }, adverts)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})

                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    public void onBackClick(View view){
        finish();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this._titles = titles;
        }

        //返回PagerSlidingTabStrip的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        /**
         * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
         * that position. The activity fields also cache the instances, so each tab is built at
         * most once per activity.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment returnFt = null;
            switch (position) {
                case 0:
                    if (houseSortFragment == null)
                    {
                        houseSortFragment = new HouseSortFragment();
                    }
                    returnFt = houseSortFragment;
                    break;
                case 1:{
                    if (brandSortFragment == null)
                    {
                        brandSortFragment = new BrandSortFragment();
                    }
                    returnFt = brandSortFragment;
                    break;
                }
            }
            return returnFt;
        }

        /**
         * 返回页卡的数量
         */
        @Override
        public int getCount() {
            // Count follows the titles array. A title added without a matching case in getItem
            // would make getItem return null for that position.
            return _titles.length;
        }
    }
}
