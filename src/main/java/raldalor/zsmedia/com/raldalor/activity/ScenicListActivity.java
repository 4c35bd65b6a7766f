/*
 * Hosts the scenic section: an auto-turning advertisement banner, a search box and a tab strip
 * over a ViewPager of fragments. onCreate sets up the banner, sizes the pager, attaches
 * MyPagerAdapter with the title array and links the tab strip to the pager. setAdvertData fills
 * the banner and maps each advert's channel id to a detail screen. onTouch records drag
 * coordinates and tells customScrollView whether it may intercept touches.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.common.ProductSearch;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.fragment.scenic.RecommendFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.ScenicSortFragment;
import raldalor.zsmedia.com.raldalor.fragment.scenic.TravelNoteFragment;
import raldalor.zsmedia.com.raldalor.view.AdvertImage;
import raldalor.zsmedia.com.raldalor.view.CustomScrollView;
import raldalor.zsmedia.com.raldalor.view.PagerSlidingTabStrip;

public class ScenicListActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
	private Fragment recommendFt; //推荐Fragment
	private Fragment scenicFt; //景点Fragment
	private Fragment travelNoteFt; //游记Fragment
	/**
	 * getCount returns this array's length, so the number of titles decides how many pages the
	 * pager shows; two titles mean positions 0 and 1.
	 */
	private String[] titles = {"推荐","景点"};
	ViewPager viewPager;
	private PagerSlidingTabStrip pagerSlidingTab;
	private TextView searchTV;
	private ConvenientBanner banner;
	private CustomScrollView customScrollView;
	/**
	 * Looked up from the same view id as banner, so both fields refer to one view.
	 */
	private ConvenientBanner convenientBanner;
	/**
	 * Y coordinates recorded by onTouch: start is set at the first event of a gesture, end on each
	 * move.
	 */
	int start;
	int end;
	/**
	 * A value of 1 means the next non-UP event begins a gesture; ACTION_UP resets it.
	 */
	private int touchState = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sceniclist);
		convenientBanner=(ConvenientBanner)findViewById(R.id.scenlist_advert);
		viewPager=(ViewPager)findViewById(R.id.sceniclist_viewpager);
		banner = (ConvenientBanner) findViewById(R.id.scenlist_advert);
		banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		// Pages advance every 5000 ms.
		banner.startTurning(5000);
		banner.isTurning();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		// The pager height is MyApplication.mHeight less 100 times mDensity, so 1920 and 3.0 give
		// 1620.
		layoutParams.height = (int) (MyApplication.mHeight-100*MyApplication.mDensity);
		searchTV=(TextView)findViewById(R.id.scenic_search_txv);
        pagerSlidingTab=(PagerSlidingTabStrip)findViewById(R.id.scenlist_tab);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),titles));
        pagerSlidingTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps both tab fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        searchTV.setOnClickListener(this);
	}

	/**
	 * Replaces the banner pages with the given adverts; each page holder opens a detail screen for
	 * the tapped advert, passing its product id as "scenicId".
	 */
	public void setAdvertData(final List<Advert> adverts) {
		convenientBanner.setPages(new CBViewHolderCreator<AdvertImage>() {
			@Override
			public AdvertImage createHolder() {
				final AdvertImage holder1 = new AdvertImage();
				holder1.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						if (adverts.get(position).getChannelId() != null
								&& !adverts.get(position).getChannelId().equals("")) {
							// Channel 6 opens a scenic detail, 7 a hotel and 8 a recreation
							// detail; any other number does nothing. The channel id must be a
							// numeric string for parseInt.
							if (Integer.parseInt(adverts.get(position).getChannelId()) == 6) {
								Intent i = new Intent(ScenicListActivity.this, ScenicDetailActivity.class);
								i.putExtra("scenicId", adverts.get(position).getProductId());
								startActivity(i);
							} else if (Integer.parseInt(adverts.get(position).getChannelId()) == 7) {
								Intent intent = new Intent(ScenicListActivity.this, HotelDetailActivity.class);
								intent.putExtra("scenicId",adverts.get(position).getProductId());
								startActivity(intent);
							} else if (Integer.parseInt(adverts.get(position).getChannelId()) == 8) {
								Intent intent = new Intent(ScenicListActivity.this, RecreationDetailActivity.class);
								intent.putExtra("scenicId",adverts.get(position).getProductId());
								startActivity(intent);
							}
						}


					}
				});
				return holder1;
			}
		}, adverts).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
	}
	public class MyPagerAdapter extends FragmentPagerAdapter {
		String[] _titles;

		public MyPagerAdapter(FragmentManager fm,String[] title) {
			super(fm);
			_titles=title;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}
		/**
		 * Fragment instances are kept in the activity fields, so asking for the same position
		 * again returns the same fragment.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
				case 0:
					if(recommendFt==null){
						recommendFt= new RecommendFragment();
					}
					ft = recommendFt;
					break;
				case 1:
					if(scenicFt==null){
						scenicFt= new ScenicSortFragment();
					}
					ft = scenicFt;
					break;
				case 2:
					if(travelNoteFt==null){
						travelNoteFt= new TravelNoteFragment();
					}
					ft = travelNoteFt;
					break;
			}
			return ft;

		}

		@Override
		public int getCount() {
			return _titles.length;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.scenic_search_txv:
				Intent i = new Intent(this,ProductSearch.class);
				// Tells the search screen which product type to search, here "1".
				i.putExtra("productType","1");
				startActivity(i);
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Lifting the finger lets the parent scroll view intercept again and resets the gesture
		// state.
		if(motionEvent.getAction()==MotionEvent.ACTION_UP){

			customScrollView.requestDisallowInterceptTouchEvent(false);
			touchState = 1;
			Log.d("Tag","ScrollViewTouch事件开始false"+end);
		}else{
			customScrollView.requestDisallowInterceptTouchEvent(true);
			// Only the first event after a reset sets start, taken as the touch y minus 300.
			if(touchState==1){
				start = (int) (motionEvent.getY()-300);
				Log.d("Tag","起始点坐标"+start);
				touchState+=1;
			}
				if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
					end=(int) motionEvent.getY();
			}else
			if (start == end){
				Log.d("Tag","应该GANE掉ScrollVIew");
				return false;
			}

		}
		// Every path returns false, so the touch is never consumed here and still reaches the
		// view.
		return false;
	}
	/**返回*/
	public void onBackClick(View view) {
		// Closes this screen and returns to the previous one.
		this.finish();
	}
}
