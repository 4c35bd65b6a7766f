/*
 * A user-info screen that sends each tappable view's clicks to this activity's single onClick. The
 * back image closes the screen. Three of the rows open InfoAlterActivity, each with its own "id"
 * extra so that the one target screen can tell which row launched it. initView must run after
 * setContentView, because the lookups search the inflated vip_activity layout.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 用户信息界面
 */
public class VipInfoActivity extends Activity implements View.OnClickListener {

    private ImageView info_back_img;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_activity);

        initView();
    }


    private void initView(){
        info_back_img = (ImageView)this.findViewById(R.id.info_back_img);
        info_back_img.setOnClickListener(this);
        RelativeLayout info_xm = (RelativeLayout)this.findViewById(R.id.info_xm);
        info_xm.setOnClickListener(this);
        // This row's listener is set here too, but onClick has no case for its id, so its taps
        // fall through the switch.
        RelativeLayout info_tx = (RelativeLayout)this.findViewById(R.id.info_tx);
        info_tx.setOnClickListener(this);
        RelativeLayout info_xb = (RelativeLayout)this.findViewById(R.id.info_xb);
        info_xb.setOnClickListener(this);
        RelativeLayout info_dz = (RelativeLayout)this.findViewById(R.id.info_dz);
        info_dz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, which works because every listener set in initView
        // is this same activity.
        switch (v.getId()){

            case R.id.info_back_img:
                finish();
                break;
            // Each case sends a different string in the "id" extra: "1" for info_xm, "2" for
            // info_xb and "3" for info_dz.
            case R.id.info_xm:
                Intent xm_intent = new Intent(this, InfoAlterActivity.class);
                xm_intent.putExtra("id","1");
                this.startActivity(xm_intent);
                break;
            case R.id.info_xb:
                Intent xb_intent = new Intent(this, InfoAlterActivity.class);
                xb_intent.putExtra("id","2");
                this.startActivity(xb_intent);
                break;
            case R.id.info_dz:
                Intent dz_intent = new Intent(this, InfoAlterActivity.class);
                dz_intent.putExtra("id","3");
                this.startActivity(dz_intent);
                break;
        }
    }
}
