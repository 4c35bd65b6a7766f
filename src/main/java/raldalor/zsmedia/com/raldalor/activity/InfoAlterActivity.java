/*
 * Edits one profile field of the signed-in user, chosen by the "id" intent extra (1 name, 2 sex, 3
 * address). onCreate inflates all three sub-layouts and takes the token and User from
 * MyApplication. It then adds only the chosen layout to the frame and wires that layout's submit
 * and back buttons. Each submit calls UserService.UserInfoAlter with the new value, the token and
 * the field code, with this activity as the callback. OnRequestComplete shows a toast and closes
 * the screen when the status is "1". MyApplication must already hold a User, because the name and
 * address editors are prefilled from it.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.User;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.EditTextClear;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

public class InfoAlterActivity extends Activity implements OnClickListener,OnRequestCompleteListener {
    //性别单选框选中按钮在组中的位置：1、2、3 依次是组里的三个按钮
   private int position;
    //自定义提示框
    private DnwToast toast = new DnwToast(InfoAlterActivity.this);
    private String token;
    private User user;
    //1:姓名，2:性别，3:地址
    private int id;
    /**
     * All three layouts are inflated, but only the one matching id is attached to the frame.
     */
    private View view_xm,view_xb,view_dz;
    private FrameLayout frameLayout;
    private EditText userNameEt;
    private TextView info_xm_go;
    private RadioGroup radioGroup;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infoalter_activity);
        // parseInt throws NumberFormatException when the extra is missing or not numeric. A number
        // other than 1, 2 or 3 leaves the frame empty, because the switch has no default.
        id=Integer.parseInt(getIntent().getStringExtra("id"));
        frameLayout=(FrameLayout)findViewById(R.id.infoAlter_frame);
        view_xm= LayoutInflater.from(this).inflate(R.layout.info_xm, null);
        view_xb= LayoutInflater.from(this).inflate(R.layout.info_xb, null);
        view_dz= LayoutInflater.from(this).inflate(R.layout.info_dz, null);
        MyApplication application = (MyApplication) getApplication();
        token = application.getToken();
        user=application.getUser_2();
        switch (id){
            case 1:
                // Each layout is added to the frame before its init method runs, so it is already
                // part of the activity's hierarchy when its helpers are set up.
                frameLayout.addView(view_xm);
                initNameView();
                break;
            case 2:
                frameLayout.addView(view_xb);
                initSexView();
                break;
            case 3:
                frameLayout.addView(view_dz);
                initAddressView();
                break;
        }

    }

    private void initAddressView() {
        final EditText editText=(EditText) view_dz.findViewById(R.id.info_dz_edt);
        EditTextClear.setEditTextClear(this,R.id.info_dz_edt, R.id.info_dz_clear_username);
        // Prefills the editor with the address currently stored on the User from MyApplication.
        editText.setText(user.getAddress());
        //提交修改后的地址
        TextView textView=(TextView) view_dz.findViewById(R.id.info_dz_go);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be non-empty; input made only of spaces shows the prompt
                // toast and sends no request. Field code 3 marks an address update.
                if (editText != null && editText.getText().toString().trim().length() > 0) {
                    new UserService().UserInfoAlter(editText.getText().toString().trim(),token,3,InfoAlterActivity.this);
                } else {
                    toast.createToasts("\u8bf7\u8f93\u5165\u5730\u5740.", getLayoutInflater());
                }
            }
        });
        ImageView imageView=(ImageView) view_dz.findViewById(R.id.info_dz_back_img);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAlterActivity.this.finish();
            }
        });
    }

    private void initSexView() {
         radioGroup=(RadioGroup) view_xb.findViewById(R.id.info_xb_rg);
         radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position is the checked button's index among the group's children plus one;
                // for example, the third button has index 2, giving position 3. Until a button is
                // checked, position stays 0.
                position=group.indexOfChild(group.findViewById(checkedId))+1;
            }
        });
        TextView textView=(TextView) view_xb.findViewById(R.id.info_xb_go);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps positions 1, 2 and 3 to fixed value strings sent with field code 2.
                // Position 0, meaning nothing has been chosen yet, matches no case, so tapping
                // submit does nothing.
                switch (position){
                    case 1:
                        new UserService().UserInfoAlter("\u4fdd\u5bc6",token,2,InfoAlterActivity.this);
                        break;
                    case 2:
                        new UserService().UserInfoAlter("\u7537",token,2,InfoAlterActivity.this);
                        break;
                    case 3:
                        new UserService().UserInfoAlter("\u5973",token,2,InfoAlterActivity.this);
                        break;
                }
            }
        });
        ImageView imageView=(ImageView) view_xb.findViewById(R.id.info_xb_back_img);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAlterActivity.this.finish();
            }
        });
    }

    private void initNameView() {
         userNameEt = (EditText) view_xm.findViewById(R.id.info_username);
        EditTextClear.setEditTextClear(this,R.id.info_username, R.id.info_clear_username);
        // Prefills the editor with the user's current nick name.
        userNameEt.setText(user.getNick_name());
        info_xm_go =(TextView) view_xm.findViewById(R.id.info_xm_go);
        //提交修改后的名字
        info_xm_go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the address editor: trimmed text must be non-empty, and the value
                // is sent with field code 1.
                if (userNameEt != null && userNameEt.getText().toString().trim().length() > 0) {
                    new UserService().UserInfoAlter(userNameEt.getText().toString().trim(),token,1,InfoAlterActivity.this);
                } else {
                    toast.createToasts("\u8bf7\u8f93\u5165\u60a8\u7684\u540d\u5b57.", getLayoutInflater());
                }
            }
        });
        ImageView login_back_img =(ImageView) view_xm.findViewById(R.id.login_back_img);
        login_back_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAlterActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // Timeout and error markers are checked before any parsing, and both produce the same
        // network toast.
        if (object[0].equals(HttpUtil.ERROR)||object[0].equals(HttpUtil.TIMEOUT)){
            toast.createToasts("\u7f51\u7edc\u5f02\u5e38\u3002", getLayoutInflater());
        }else{
            StringBuffer buffer=new StringBuffer();
            for (int i=0;i<object.length;i++){
                buffer.append(object[i].toString());
            }
            buffer.toString();
            // Only object[0] is parsed, cast to a String and read as a JSON object.
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject((String) object[0]);
            // A status of "1" counts as success: a toast is shown and the screen closes. Any other
            // status shows the failure toast and keeps the editor open.
            if (obj.getString("status").equals("1")) {
                toast.createToasts("\u4fee\u6539\u6210\u529f.", getLayoutInflater());
                InfoAlterActivity.this.finish();
            } else {
                toast.createToasts("\u4fee\u6539\u5931\u8d25.", getLayoutInflater());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
