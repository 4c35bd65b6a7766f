/*
 * Shows a tabbed list screen with an auto-rotating advert banner above a three-page ViewPager. The
 * PagerSlidingTabStrip takes its tab labels from MyPagerAdapter.getPageTitle. MyPagerAdapter hands
 * out one lazily created fragment per tab and caches it in an activity field. setAdvertData fills
 * the banner from a list of Advert objects, and its int argument picks what tapping an image does.
 * Only case 1 navigates: it routes by the advert's channel id to one of three detail activities.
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
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.fragment.scenic.HotSpringFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.RecreationFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.YangShengFragment;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.PagerSlidingTabStrip;

public class RelaxationListActivity extends FragmentActivity {
    private PagerSlidingTabStrip pagerSlidingTab;
    private ViewPager viewPager;
    private ConvenientBanner banner, convenientBanner;
    /**
     * The array order must match the position cases in MyPagerAdapter.getItem (0, 1, 2), and its
     * length sets the page count.
     */
    private String[] titles = {"温泉", "娱乐", "养生"};
    private Fragment hotSpringFragment, recreationFragment, yangShengFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relaxationllist);
        viewPager = (ViewPager) findViewById(R.id.hotellist_viewpager1);
        convenientBanner = (ConvenientBanner) findViewById(R.id.scenlist_advert_hot1);
        pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.hotellist_tab);
        // Flips the banner page every 5000 ms. The banner has no pages until setAdvertData is
        // called.
        convenientBanner.startTurning(5000);
        convenientBanner.isTurning();
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
        pagerSlidingTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // With three pages and a limit of 2, the other two pages are always within range of the
        // current one, so all three fragments stay alive while swiping.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * The value 1 installs channel-based navigation, and 2 and 3 install a toast showing the
     * tapped position. Any other value leaves the banner unchanged. Every case then sets the same
     * two indicator drawables, centers the indicator horizontally and uses the default page
     * transformer.
     */
    public void setAdvertData(final List<Advert> adverts, int value) {
        switch (value) {
            case 1:
                convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
                    @Override
                    public AdvertImage createHolder() {
                        // The banner calls createHolder for each holder it builds, so each
                        // AdvertImage gets its own listener. Each listener reads from the same
                        // final adverts list captured here, using position as the index.
                        AdvertImage advert = new AdvertImage();
                        advert.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                // A null or empty channel id makes the tap do nothing. Otherwise
                                // the id is parsed as an int, and values other than 6, 7 and 8
                                // also do nothing.
                                if (adverts.get(position).getChannelId() != null && !adverts.get(position).getChannelId().equals("")) {
                                    Log.e("Tag", adverts.get(position).getChannelId());
                                    if (Integer.parseInt(adverts.get(position).getChannelId()) == 6) {//景点
                                        Intent intent = new Intent(RelaxationListActivity.this, ScenicDetailActivity.class);
                                        // All three detail activities receive the advert id under
                                        // the same "scenicId" key.
                                        intent.putExtra("scenicId", adverts.get(position).getId());
                                        startActivity(intent);
                                    } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 7) {//住宿
                                        Intent intent = new Intent(RelaxationListActivity.this, HotelDetailActivity.class);
                                        intent.putExtra("scenicId", adverts.get(position).getId());
                                        startActivity(intent);
                                    } else if (Integer.parseInt(adverts.get(position).getChannelId()) == 8) {//遊玩
                                        Intent intent = new Intent(RelaxationListActivity.this, RecreationDetailActivity.class);
                                        intent.putExtra("scenicId", adverts.get(position).getId());
                                        startActivity(intent);
                                    }
                                }

                            }
                        });
                        return advert;
                    }
                }, adverts)
                        .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

                break;
            case 2:
                // Cases 2 and 3 build identical holders; the tap only shows a toast with the
                // zero-based position.
                convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
                    @Override
                    public AdvertImage createHolder() {
                        AdvertImage advert = new AdvertImage();
                        advert.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                Toast.makeText(RelaxationListActivity.this, "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return advert;
                    }
                }, adverts)
                        .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

                break;
            case 3:
                convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
                    @Override
                    public AdvertImage createHolder() {
                        AdvertImage advert = new AdvertImage();
                        advert.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                Toast.makeText(RelaxationListActivity.this, "点击第" + position + "个图片", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return advert;
                    }
                }, adverts)
                        .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

                break;
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when a fragment for that position is not already
     * held by the FragmentManager. The cached fields then make any repeat call return the same
     * instance.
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
            // Positions outside 0 to 2 fall through to default and return null. This cannot happen
            // with the three titles passed in onCreate, because getCount bounds the positions.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (hotSpringFragment == null) {
                        hotSpringFragment = new HotSpringFragment();
                    }
                    fragment = hotSpringFragment;
                    break;
                case 1:
                    if (recreationFragment == null) {
                        recreationFragment = new RecreationFragment();

                    }
                    fragment = recreationFragment;
                    break;
                case 2:
                    if (yangShengFragment == null) {
                        yangShengFragment = new YangShengFragment();
                    }
                    fragment = yangShengFragment;
                    break;

                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Taken from the titles array, so adding a tab also needs a matching case in getItem.
            return _titles.length;
        }
    }

    /**
     * Closes this screen. It takes a View parameter so it matches the click-handler signature.
     */
    public void onBackClick(View v) {
        finish();
    }


}
