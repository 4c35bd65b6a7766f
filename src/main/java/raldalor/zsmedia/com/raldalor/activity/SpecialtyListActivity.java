/*
 * Hosts two tabbed lists, specialties and food, in a ViewPager linked to a PagerSlidingTabStrip,
 * above an advert banner that turns every five seconds. The adapter creates each tab's fragment
 * once and keeps it in an activity field. setAdvertData fills the banner with the given adverts
 * and maps a click to a scenic, hotel or recreation detail screen by the advert's channel id.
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
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.fragment.scenic.FoodSortFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.SpecialtySortFragment;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.PagerSlidingTabStrip;

public class SpecialtyListActivity extends FragmentActivity{
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTab;
    private ConvenientBanner convenientBanner;
    /**
     * These titles fix the tab count (2) and labels; index 0 is specialties and index 1 is food,
     * matching getItem.
     */
    private String[] titles=new String[]{"特产","美食"};
    private ConvenientBanner banner;
    private Fragment specialtySortFragment;
    private Fragment foodSortFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techanllist);
        ((TextView) findViewById(R.id.list_title)).setText(getTitle());
        viewPager=(ViewPager) findViewById(R.id.hotellist_viewpager_techan);
        convenientBanner=(ConvenientBanner)findViewById(R.id.scenlist_advert_hot_techan);
        pagerSlidingTab=(PagerSlidingTabStrip) findViewById(R.id.hotellist_tab_hotel_techan);
        // The banner pages turn every 5000 ms; turning starts before any adverts are given by
        // setAdvertData.
        convenientBanner.startTurning(5000);
        convenientBanner.isTurning();
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),titles));
        pagerSlidingTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // With limit 1 and only two pages, both fragments stay alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(1);
        MyApplication myApplication=(MyApplication)getApplication();
        myApplication.getUser_2();
    }
    /**
     * getItem returns fragments cached in activity fields, so a repeated call for the same
     * position gives the same instance.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        String[] _titles;
        public MyPagerAdapter(FragmentManager fm,String[] _titles) {
            super(fm);
            this._titles=_titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            switch (position){
                case 0:
                    if (specialtySortFragment==null){
                        specialtySortFragment=new SpecialtySortFragment();
                    }
                    fragment=specialtySortFragment;
                    break;
                case 1:
                    if (foodSortFragment==null){
                        foodSortFragment=new FoodSortFragment();
                    }
                    fragment=foodSortFragment;
                    break;
                // Positions beyond 1 yield null; getCount equals the titles length (2), so only 0
                // and 1 are asked for.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return _titles.length;
        }
    }


    /**
     * Public entry point that replaces the banner pages; each holder's click handler reads the
     * advert at the clicked position from this list.
     */
    public void setAdvertData(final List<Advert> adverts){
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
            @Override
            public AdvertImage createHolder() {
                AdvertImage advertImage = new AdvertImage();
                advertImage.setOnItemClickLitener (new AdvertImage.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Adverts with a null or empty channel id are not clickable.
                        if(adverts.get(position).getChannelId()==null||adverts.get(position).getChannelId().equals("")){
                            return;
                        }
                        // Channel 6 opens the scenic detail, 7 the hotel detail and 8 the
                        // recreation detail, each given the advert id as "scenicId"; other numbers
                        // do nothing, and text that is not an integer throws
                        // NumberFormatException.
                        if (Integer.parseInt(adverts.get(position).getChannelId()) == 6) {
                            Intent intent = new Intent(SpecialtyListActivity.this, ScenicDetailActivity.class);
                            intent.putExtra("scenicId", adverts.get(position).getId());
                            startActivity(intent);
                        } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 7) {
                            Intent intent1 = new Intent(SpecialtyListActivity.this, HotelDetailActivity.class);
                            intent1.putExtra("scenicId", adverts.get(position).getId());
                            startActivity(intent1);
                        } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 8) {
                            Intent intent2 = new Intent(SpecialtyListActivity.this, RecreationDetailActivity.class);
                            intent2.putExtra("scenicId", adverts.get(position).getId());
                            startActivity(intent2);
                        }

                    }
                });
                return advertImage;
            }
        }, adverts)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }
    /**
     * 返回点击事件
     *
     * @param view
     */
    public void onBackClick(View view) {
        finish();
    }
}
