/*
 * Changes the signed-in user's password. The user enters the old password and the new one twice;
 * on submit the fields are checked in order, and only then are the old and new passwords sent with
 * the application's token through UserService, with this activity as the listener. The reply comes
 * back in OnRequestComplete, which reads the JSON "status" field to either confirm and close the
 * screen or report a wrong old password. Sentinel replies report a network failure instead.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.EditTextClear;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

public class AlterActivity extends Activity implements View.OnClickListener, OnRequestCompleteListener{
    private EditText oldPassEt, newPassEt, newPassEt2;
    private TextView alter_to_reg_tv;
    private ImageView imageView;
    private ProgressDialog dialog;
    private String oldPass, newPass, newPass2, token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alter_activity);
        initView();
    }

    private void initView(){
        oldPassEt= (EditText) findViewById(R.id.alter_username);
        newPassEt = (EditText) findViewById(R.id.alter_passwd);
        newPassEt2=(EditText)findViewById(R.id.alter_passwd2);
        //原密码
        EditTextClear.setEditTextClear(this, R.id.alter_username, R.id.alter_clear_username);
        //新密码
        EditTextClear.setEditTextClear(this, R.id.alter_passwd, R.id.alter_clear_pass);
        //再次输入新密码
        EditTextClear.setEditTextClear(this, R.id.alter_passwd2, R.id.alter_clear_pass2);
        MyApplication application= (MyApplication) getApplication();
        // The token is fetched once here and reused for every submit, so a token the application
        // stores after this screen is created is not picked up.
        token=application.getToken();
        alter_to_reg_tv = (TextView) findViewById(R.id.alter_to_reg_tv);
        imageView= (ImageView) findViewById(R.id.alter_back_img);
        imageView.setOnClickListener(this);
        alter_to_reg_tv.setOnClickListener(this);
        // One dialog is built up front and reused; it is shown when the request is sent and
        // dismissed when any reply, "-1" and "TimeOut" included, arrives.
        dialog=new ProgressDialog(this);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("提示：");
        dialog.setMessage("正在修改密码，请稍后···");
    }

    @Override
    public void onClick(View view) {
        // The back image closes the screen; alter_to_reg_tv is the submit control that runs the
        // validation chain and sends the request.
        switch (view.getId()){
            case R.id.alter_back_img:
                finish();
                break;
            case R.id.alter_to_reg_tv:
                DnwToast toast = new DnwToast(this);
                // Fields are checked in order: old, new, then confirmation. The first blank one
                // gets its own toast and nothing is sent. A field holding only spaces counts as
                // blank because it is empty after trimming.
                if (oldPassEt.getText().toString().trim() == null ||
                        oldPassEt.getText().toString().trim().equals("")) {
                    toast.createToasts("请输入您的旧密码", getLayoutInflater());
                } else {
                    if (newPassEt.getText().toString().trim() == null ||
                            newPassEt.getText().toString().trim().equals("")) {
                        toast.createToasts("请输入你的新密码", getLayoutInflater());
                    } else {
                        if (newPassEt2.getText().toString().trim() == null ||
                                newPassEt2.getText().toString().trim().equals("")) {
                            toast.createToasts("请再次输入您的新密码", getLayoutInflater());
                        } else {
                            // Both new entries are compared after trimming, and the old and new
                            // passwords are sent trimmed, so leading or trailing spaces never
                            // reach the server.
                            if (newPassEt.getText().toString().trim().equals(newPassEt2.getText().toString().trim())){
                                // The dialog is shown before the request goes out, so it covers
                                // the whole wait; passing this as the listener routes the reply to
                                // OnRequestComplete.
                                dialog.show();
                                oldPass = oldPassEt.getText().toString().trim();
                                newPass = newPassEt.getText().toString().trim();
                                newPass2 = newPassEt2.getText().toString().trim();
                                new UserService().AlterPass(token, oldPass, newPass, this);
                            }else {
                                toast.createToasts("输入的新密码不同，请重新输入", getLayoutInflater());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        DnwToast toast = new DnwToast(AlterActivity.this);
        // object[0] is either the sentinel "-1" or "TimeOut", or the JSON reply body; the sentinel
        // cases show the network failure toast.
        if (!object[0].equals(HttpUtil.ERROR) && !object[0].equals(HttpUtil.TIMEOUT)) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < object.length; i++) {
                buffer.append(object[i].toString());
            }
            String toRestring = buffer.toString();
            // Only object[0] is parsed as the reply body, and its "status" field alone decides
            // which toast the user sees.
            JSONObject resultJson = JSONObject.parseObject((String) object[0]);
            dialog.dismiss();
            // Status "1" means the password was changed: a success toast is shown and the screen
            // closes. Any other status is reported as a wrong old password, and the screen stays
            // open with the typed values so the user can retry.
            if (resultJson.getString("status").equals("1")) {
                toast.createToasts("修改成功", getLayoutInflater());
                finish();
            } else {
                toast.createToasts("对不起，您输入的旧密码不正确！", getLayoutInflater());
            }
        } else {
            dialog.dismiss();
            toast.createToasts("请求失败，请检查您的网络连接", getLayoutInflater());
        }
    }
}
