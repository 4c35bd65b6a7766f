/*
 * Hosts a hotel section with an advert banner above three tabbed fragment pages. onCreate starts
 * the banner's auto-turn, gives the ViewPager a MyPagerAdapter and lets the tab strip follow the
 * pager. The banner gets its pages only when setAdvertData is called with an advert list.
 * MyPagerAdapter builds each tab fragment once and keeps it in this activity's fields, and the tab
 * labels come from the titles array.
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
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotelHotFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotelScreenFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotelXianShiFragment;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.PagerSlidingTabStrip;

public class HotelListActivity extends FragmentActivity {
    private ConvenientBanner banner;
    private ViewPager viewPager;
    /**
     * Tab labels. Their count sets the number of pages, and getItem handles only positions 0 to 2,
     * so a fourth title would need a matching case there.
     */
    private String[] titles = new String[]{"热门酒店", "限时抢购", "酒店筛选"};
    private PagerSlidingTabStrip pagerSlidingTab;
    private Fragment hotelHotFragment, hotelXianShiFragment, hotelScreenFragment;
    private ConvenientBanner convenientBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotellist);
        ((TextView) findViewById(R.id.list_title)).setText(getTitle());
        viewPager = (ViewPager) findViewById(R.id.hotellist_viewpager1);
        convenientBanner = (ConvenientBanner) findViewById(R.id.scenlist_advert_hot1);
        pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.hotellist_tab_hotel);
        // Sets auto-turning to a 5000 ms interval; the pages themselves come from setAdvertData.
        convenientBanner.startTurning(5000);
        convenientBanner.isTurning();
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
                titles));
        pagerSlidingTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps up to two pages on each side of the current one, so with three pages
        // all of them stay attached once created.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Replaces the banner pages with one holder per advert. A click reads the advert's channelId
     * as an integer: 6 opens ScenicDetailActivity, 7 HotelDetailActivity and 8
     * RecreationDetailActivity, each with the advert id under "scenicId". A null, empty or other
     * number does nothing, and a non-numeric channelId throws NumberFormatException. The list is
     * read at click time, so it must still hold the clicked position.
     */
    public void setAdvertData(final List<Advert> adverts) {
        convenientBanner.setPages(
                new CBViewHolderCreator<AdvertImage>() {
                    @Override
                    public AdvertImage createHolder() {
                        AdvertImage advertImage = new AdvertImage();
                        advertImage.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (adverts.get(position).getChannelId() != null && !adverts.get(position).getChannelId().equals("")) {
                                    if (Integer.parseInt(adverts.get(position).getChannelId()) == 6) {
                                        Intent intent = new Intent(HotelListActivity.this, ScenicDetailActivity.class);
                                        intent.putExtra("scenicId", adverts.get(position).getId());
                                        startActivity(intent);
                                    } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 7) {
                                        Intent intent = new Intent(HotelListActivity.this, HotelDetailActivity.class);
                                        intent.putExtra("scenicId", adverts.get(position).getId());
                                        startActivity(intent);
                                    } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 8) {
                                        Intent intent = new Intent(HotelListActivity.this, RecreationDetailActivity.class);
                                        intent.putExtra("scenicId", adverts.get(position).getId());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                        return advertImage;
                    }
                }, adverts)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置ViewPager的翻页效果
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

    }

    /**
     * Closes this screen and returns to the previous activity in the back stack.
     */
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Maps each tab position to its fragment. FragmentPagerAdapter calls getItem only when the
     * fragment manager holds no fragment for that position, and reuses the existing one otherwise.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        String[] _titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return _titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created on first request and cached in an activity field, so a
            // repeat call returns the same instance; a position outside 0 to 2 returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:

                    if (hotelHotFragment == null) {
                        hotelHotFragment = new HotelHotFragment();
                    }
                    fragment = hotelHotFragment;
                    break;

                case 1:
                    if (hotelXianShiFragment == null) {
                        hotelXianShiFragment = new HotelXianShiFragment();
                    }
                    fragment = hotelXianShiFragment;
                    break;
                case 2:
                    if (hotelScreenFragment == null) {
                        hotelScreenFragment = new HotelScreenFragment();
                    }
                    fragment = hotelScreenFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the number of titles, 3 here.
            return _titles.length;
        }
    }
}
