/*
 * Hosts the app's four bottom tabs in one container and switches between them with hide and show,
 * not replace. setTabSelection creates each tab's fragment the first time it is chosen and adds it
 * to R.id.fragment_layout. On every later switch it hides all existing fragments and shows the
 * chosen one, so a tab's fragment instance stays alive. The FragmentIndicator drives tab
 * selection. The back key exits only on a second press within two seconds, and onActivityResult
 * hands a chosen city to the home fragment.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.fragment.GuideFragment;
import raldalor.zsmedia.com.raldalor.fragment.MainFragment;
import raldalor.zsmedia.com.raldalor.fragment.MallFragment;
import raldalor.zsmedia.com.raldalor.fragment.MyFragment;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.view.FragmentIndicator;

/**
 * 主页面，负责Fragment的切换
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    //退出应用，两次点击后退键时间间距
    private long mExitTime;
    private Fragment mallFragment;
    private Fragment mainFragment;
    private Fragment togetherFragment;
    private Fragment myFragment;
    private Fragment guideFragment;
    /**
     * Shared by every setTabSelection call.
     */
    private FragmentManager manager = getSupportFragmentManager();
    /**
     * Replaced by a fresh transaction on each tab switch; it only holds the latest one.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        FragmentIndicator mIndicator = (FragmentIndicator) findViewById(R.id
                .main_bottom_indicator);
        // An alpha of 100 out of 255 makes the indicator background about 39% opaque.
        mIndicator.getBackground().setAlpha(100);
        // Highlights the first tab so the indicator matches the fragment shown by
        // setTabSelection(0).
        FragmentIndicator.setIndicator(0);
        //初始化首先显示首页
        setTabSelection(0);
        mIndicator.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {
            @Override
            public void onIndicate(View view, int which) {
                // which is the tab index. A value outside 0–3 falls to the default case, which
                // commits a transaction that hides every fragment.
                if (which == 3) {
                    setTabSelection(which);
                } else {
                    setTabSelection(which);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 根据传入的index参数来设置fragment
     *
     * @param index indicator的index
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        transaction = manager.beginTransaction();
        //隐藏所有Fragment
        hideFragments(transaction);
        // Index 0 maps to the home tab, 1 to the guide tab, 2 to the mall tab and 3 to the "my"
        // tab.
        switch (index) {
            case 0:
                // The null check ensures each fragment is added only once; adding the same
                // fragment again would make the FragmentManager throw IllegalStateException.
                if (mainFragment == null) {
                    //如果为空，则创建一个新的Fragment并添加到事务中
                    mainFragment = new MainFragment();
                    Bundle bundle = new Bundle();
                    mainFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_layout, mainFragment);
                }
                transaction.show(mainFragment);
                break;
            case 1:
                if (guideFragment == null) {
                    guideFragment = new GuideFragment();
                    Bundle bundle = new Bundle();
                    guideFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_layout, guideFragment);
                }
                transaction.show(guideFragment);
                break;
            case 2:
                if (mallFragment == null) {
                    mallFragment = new MallFragment();
                    Bundle bundle = new Bundle();
                    mallFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_layout, mallFragment);
                }
                transaction.show(mallFragment);
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    Bundle bundle = new Bundle();
                    myFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_layout, myFragment);
                }
                transaction.show(myFragment);
                break;
            default:
                break;
        }
        // commit is asynchronous; the hide and show take effect on a later pass of the main
        // thread.
        transaction.commit();
    }

    /**
     * 隐藏fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden, since tabs never opened have not been added
        // to the manager.
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (guideFragment != null) {
            transaction.hide(guideFragment);
        }
        if (mallFragment != null) {
            transaction.hide(mallFragment);
        }
        if (togetherFragment != null) {
            transaction.hide(togetherFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Example: a first press at 10,000 ms, with mExitTime still 0, differs by more than
            // 2000, so it shows the toast and stores 10,000. A second press at 11,500 differs by
            // 1,500, which is not over 2000, so the activity finishes.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                DnwToast dnwToast = new DnwToast(this);
                dnwToast.createToasts("再按一次后退键退出应用", getLayoutInflater());
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ClubConstants.CITY_REQUEST_CODE:
                Log.e("onActivityResult", "onActivityResult");
                // The city is read from the static ClubConstants fields rather than from the
                // result intent, and is applied only when the result is OK and the home tab
                // exists.
                if (resultCode == RESULT_OK && mainFragment != null) {
                    Log.e("mainFragment", "mainFragment");
                    if (ClubConstants.CityName != null && !ClubConstants.CityName.equals("")) {
                        Log.e("ClubConstants", "ClubConstants");
                        ((MainFragment) mainFragment).upDateCity(ClubConstants.CityName, ClubConstants.CityId);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once this activity is destroyed, which takes every other activity
        // and all static state with it.
        System.exit(0);
    }
}
