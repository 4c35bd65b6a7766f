/*
 * Hosts five tabbed privilege lists (scenic, hotel, hot spring, food, specialty) under an
 * auto-turning advert banner. onCreate attaches MyPagerAdapter to the ViewPager and binds the tab
 * strip to that pager. The adapter creates each tab's fragment on first request and keeps it in a
 * field of the activity. The banner's pages are supplied later through setAdvertData, whose click
 * handler opens a detail screen chosen by the advert's channel id. The titles array sets the page
 * count, so its length and order must match the cases in getItem.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.beans.Advert_img;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Food;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_HotSpring;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Hotel;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Scenic;
import raldalor.zsmedia.com.raldalor.fragment.scenic.PrivilegeFragment_Specialty;
import raldalor.zsmedia.com.raldalor.view.AdvertImage_img;
import raldalor.zsmedia.com.raldalor.view.PagerSlidingTabStrip;

/**
 * 优惠专区
 */
public class PrivilegelListActivity extends FragmentActivity {

    private ViewPager viewPager;
    /**
     * Each fragment field is filled by getItem the first time its tab is requested and reused
     * after that.
     */
    private Fragment privilegeFragment_Scenic;
    private Fragment privilegeFragment_Hotel;
    private Fragment privilegeFragment_HotSpring;
    private Fragment privilegeFragment_Food;
    private Fragment privilegeFragment_Specialty;
    /**
     * Tab labels. Index i is the title of page i, and the array length (five) is the page count.
     */
    private String[] titles = { "景点", "酒店", "温泉","美食","特产"};

    private PagerSlidingTabStrip pagerSlidingTab;
    private ConvenientBanner convenientBanner;

    private ConvenientBanner banner;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotellist);
        ((TextView) findViewById(R.id.list_title)).setText(getTitle());

        viewPager = (ViewPager) findViewById(R.id.hotellist_viewpager1);
        convenientBanner=(ConvenientBanner)findViewById(R.id.scenlist_advert_hot1);
        pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.hotellist_tab);
        // The second lookup replaces the first, so the strip with id hotellist_tab_hotel is the
        // one bound to the pager below.
        pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.hotellist_tab_hotel);
        // Advances the banner every 5000 ms, that is, every five seconds.
        convenientBanner.startTurning(5000);
        convenientBanner.isTurning();
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
                titles));
        pagerSlidingTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // With five pages, a limit of 4 keeps every loaded fragment alive: from any tab, the
        // farthest other tab is four pages away (0 to 4).
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Maps tab positions 0 to 4 onto the five privilege fragments.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        String[] _titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this._titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager asks only for positions 0 to getCount()-1, so position indexes _titles
            // directly.
            return _titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // fragment stays null for a position outside 0 to 4. getCount returns _titles.length,
            // which is five here, so positions stay in range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (privilegeFragment_Scenic == null) {
                        privilegeFragment_Scenic = new PrivilegeFragment_Scenic();
                    }
                    fragment = privilegeFragment_Scenic;
                    break;
                case 1:
                    if (privilegeFragment_Hotel == null) {
                        privilegeFragment_Hotel = new PrivilegeFragment_Hotel();
                    }
                    fragment = privilegeFragment_Hotel;
                    break;
                case 2:
                    if (privilegeFragment_HotSpring == null) {
                        privilegeFragment_HotSpring = new PrivilegeFragment_HotSpring();
                    }
                    fragment = privilegeFragment_HotSpring;
                    break;
                 case 3:
                    if (privilegeFragment_Food == null) {
                        privilegeFragment_Food = new PrivilegeFragment_Food();
                    }
                    fragment = privilegeFragment_Food;
                    break;
                case 4:
                    if (privilegeFragment_Specialty == null) {
                        privilegeFragment_Specialty = new PrivilegeFragment_Specialty();
                    }
                    fragment = privilegeFragment_Specialty;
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
     * Public and takes a View, so it can serve as a click handler; it closes the screen.
     */
    public void onBackClick(View view){
        finish();
    }

    /**
     * Gives the banner one page per advert. The same list is captured by each holder's click
     * listener, so the position a page reports indexes back into it.
     */
    public  void  setAdvertData(final List<Advert_img> adverts){
        // Each created holder gets its own click listener. After the pages are set, two indicator
        // drawables (normal and focused) are centred horizontally and the default page transformer
        // is applied.
        convenientBanner.setPages(new CBViewHolderCreator<AdvertImage_img>() {
            @Override
            public AdvertImage_img  createHolder() {
                AdvertImage_img holder=new AdvertImage_img();
                holder.setOnItemClickLitener(new AdvertImage_img.OnItemClickLitener(){
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.e("Tag",adverts.get(position).getChannelId()+"--");
                        // A null or empty channel id does nothing. Otherwise the id is parsed with
                        // Integer.parseInt, which throws NumberFormatException on non-numeric
                        // text. Channel 6 opens ScenicDetailActivity, 7 opens HotelDetailActivity
                        // and 8 opens RecreationDetailActivity; any other value is ignored. All
                        // three pass the advert id under "scenicId".
                        if(adverts.get(position).getChannelId()!=null && !adverts.get(position).getChannelId().equals("")) {
                            if (Integer.parseInt(adverts.get(position).getChannelId()) == 6) {
                                if (!adverts.get(position).getChannelId().equals("")) {
                                    Intent in = new Intent(PrivilegelListActivity.this, ScenicDetailActivity.class);
                                    in.putExtra("scenicId", adverts.get(position).getId());
                                    startActivity(in);
                                }
                            } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 7) {

                                Intent in = new Intent(PrivilegelListActivity.this, HotelDetailActivity.class);
                                in.putExtra("scenicId", adverts.get(position).getId());
                                startActivity(in);

                            } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 8) {
                                Intent in = new Intent(PrivilegelListActivity.this, RecreationDetailActivity.class);
                                in.putExtra("scenicId", adverts.get(position).getId());
                                startActivity(in);
                            }
                        }
                    }
                });
                return holder;
            }
        }, adverts).setPageIndicator(new int[] {R.mipmap.ic_page_indicator,R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }
}
