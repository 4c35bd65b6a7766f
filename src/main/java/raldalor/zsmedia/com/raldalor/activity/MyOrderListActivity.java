/*
 * Hosts three order-list tabs in a ViewPager under a sliding tab strip, and the titles array gives
 * both the tab labels and the page count. initView sets MyPagerAdapter on the pager before handing
 * the pager to the strip. The adapter creates each fragment on first request and caches it in the
 * activity's fields. The back image finishes the activity, and the request callback does nothing.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.scenic.dummy.AllOrderFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.dummy.AwaitPaymentFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.dummy.CancelFragment;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.view.PagerSlidingTabStrip;

public class MyOrderListActivity extends FragmentActivity implements OnRequestCompleteListener {
    /**
     *导航栏切换逻辑
     */
    private PagerSlidingTabStrip pagerSlidingTab;
    private ViewPager viewPager;
    private ImageView order_back_img;
    /**
     * Cached page fragments, each created on the first getItem call for its position and reused
     * after that.
     */
    private Fragment allOrder,awaitPayment,cancel;
    /**
     * The order must match the getItem switch: index 0 is all orders, 1 is awaiting payment, 2 is
     * cancelled.
     */
    private String titles[]={"全部 ","待付款 ","已取消"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_activity);
        initView();
        order_back_img = (ImageView) findViewById(R.id.order_back_img);
        order_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.orderList_viewpager);
        pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.orderList_tab);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
        // The strip reads its pages and titles from the pager's adapter, so the adapter has to be
        // set first.
        pagerSlidingTab.setViewPager(viewPager);
        //设置ViewPager默认在第一项
        viewPager.setCurrentItem(0);
        //设置ViewPager可以预加载的页面数量
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
    }

    public class MyPagerAdapter extends FragmentPagerAdapter{
        String[] _titles;
        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles=titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        /**
         * FragmentPagerAdapter calls this only when its manager holds no fragment for the
         * position; any position outside 0 to 2 returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            switch (position){
                case 0:
                    if (allOrder==null){
                       allOrder =new AllOrderFragment();
                    }
                    fragment= allOrder;
                    break;
                case 1:
                    if (awaitPayment==null){
                        awaitPayment=new AwaitPaymentFragment();
                    }
                    fragment= awaitPayment;
                    break;
                case 2:
                    if (cancel==null){
                        cancel=new CancelFragment();
                    }
                    fragment= cancel;
                    break;
            }
            return fragment;

        }
        @Override
        public int getCount() {
            // The page count follows the titles array, which is 3 here.
            return _titles.length;
        }
    }

}
