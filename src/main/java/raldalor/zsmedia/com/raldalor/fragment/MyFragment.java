/*
 * Shows the signed-in user's account panel and routes taps either to account screens or to a
 * logout request. initView and onResume copy the user and token held by MyApplication into the
 * fields user and token. They then fill the name, point and amount views and the avatar, and show
 * either the exit button or the go button. Menu taps check those fields before starting an
 * activity. The exit button sends UserOutLogin with this fragment as listener and shows the
 * dialog, and OnRequestComplete dismisses it; on status "1" it clears the "autoLogin" preferences,
 * the fields and the application's user and token.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.AboutActivity;
import raldalor.zsmedia.com.raldalor.activity.AlterActivity;
import raldalor.zsmedia.com.raldalor.activity.LoginActivity;
import raldalor.zsmedia.com.raldalor.activity.MyOrderListActivity;
import raldalor.zsmedia.com.raldalor.activity.VipInfoActivity;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.User;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

/**
 * The fragment is the click listener for its own views and the completion listener for the logout
 * request, so OnRequestComplete treats every reply as the logout reply without looking at
 * requestID.
 */
public class MyFragment extends Fragment implements View.OnClickListener, OnRequestCompleteListener {
    private TextView my_jifen;
    private CircleImageView my_img;
    private TextView my_yue;
    private TextView my_name;
    private TextView nickNameTv;

    private ProgressDialog dialog;

    private View rootView;
    private Button exit_application_btn;
    private Button go_application_btn;

    /**
     * user and token are null while nobody is signed in. onClick gates the wallet entry on token
     * and the order and transport entries on user, and a successful logout sets both back to null.
     */
    private User user;
    private String token;
    private final static int REQUEST_CODE = 0x16;
    private final static int HANDLE_NAME = 0x1;
    private final static int HANDLE_AVATAR = 0x2;
    private final String ACTION_NAME = "changeName";
    private final String ACTION_AVATAR = "changeAvatar";
    private Handler handler;

    private MyApplication myApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        initView();
        return rootView;
    }


    private void initView() {
        my_img = (CircleImageView) rootView.findViewById(R.id.my_img);
        my_name = (TextView) rootView.findViewById(R.id.my_name);
        my_yue = (TextView) rootView.findViewById(R.id.my_yue);
        my_jifen = (TextView) rootView.findViewById(R.id.my_jifen);
        // The dialog is built once and reused for every exit tap: onClick shows it and
        // OnRequestComplete dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("提示：");
        dialog.setMessage("正在注销，请稍后···");

        exit_application_btn = (Button) rootView.findViewById(R.id.exit_application_btn);
        go_application_btn = (Button) rootView.findViewById(R.id.go_application_btn);
        exit_application_btn.setOnClickListener(this);
        go_application_btn.setOnClickListener(this);

        // getActivity() is non-null during onCreateView. The application object is kept in a field
        // because onResume reads getUser_2 from it again.
        myApplication = (MyApplication) getActivity().getApplication();
        if (myApplication.getUser_2() != null) {
            //登入应用成功，第三方登录的
            exit_application_btn.setVisibility(View.VISIBLE);
            go_application_btn.setVisibility(View.GONE);
            user = myApplication.getUser_2();
            token = myApplication.getToken();
            my_name.setText(user.getNick_name() + "");

            // Appending "" turns each value into a String, so setText shows it as text and does
            // not take a number as a resource id.
            my_jifen.setText(user.getPoint() + "");
            my_yue.setText(user.getAmount() + "");

            // The downloaded bitmap is scaled to 120x120 pixels before it is set on the circle
            // view.
            Picasso.with(getActivity()).load(user.getAvatar())
                    .resize(120, 120).into(my_img);
        } else {
            //未登录
            go_application_btn.setVisibility(View.VISIBLE);
            exit_application_btn.setVisibility(View.GONE);
        }

        RelativeLayout to_my_wallet = (RelativeLayout) rootView.findViewById(R.id.to_my_wallet);
        to_my_wallet.setOnClickListener(this);
        RelativeLayout to_my_order = (RelativeLayout) rootView.findViewById(R.id.to_my_order);
        to_my_order.setOnClickListener(this);
        RelativeLayout to_my_transport = (RelativeLayout) rootView.findViewById(R.id.to_my_transport);
        to_my_transport.setOnClickListener(this);
        RelativeLayout to_about_railway_club = (RelativeLayout) rootView.findViewById(R.id.to_about_railway_club);
        to_about_railway_club.setOnClickListener(this);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView and again each time the fragment comes back to the
        // front. When user is already set, it only refreshes the views from that same object, with
        // the placeholder shown while the avatar loads.
        if (user != null) {
            Log.e("Tag", "这里是俱乐部登录成功：" + user.getUser_name() + "--");
            my_name.setText(user.getNick_name() + "");
            my_jifen.setText(user.getPoint() + "");
            my_yue.setText(user.getAmount() + "");

            Picasso.with(getActivity()).load(user.getAvatar()).placeholder(R.drawable.touxiang_03).into(my_img);
            exit_application_btn.setVisibility(View.VISIBLE);
            go_application_btn.setVisibility(View.GONE);
        } else {
            // While user is still null, a sign-in that happened since initView is picked up from
            // MyApplication. If getUser_2 is also null, the go-button state that initView set
            // stays.
            if (myApplication.getUser_2() != null) {
                Log.e("Tag", "第三方登录走了这里");
                //第三方登录走这里
                exit_application_btn.setVisibility(View.VISIBLE);
                go_application_btn.setVisibility(View.GONE);
                user = myApplication.getUser_2();
                token = myApplication.getToken();
                my_name.setText(user.getNick_name() + "");

                my_jifen.setText(user.getPoint() + "");
                my_yue.setText(user.getAmount() + "");

                Picasso.with(getActivity()).load(user.getAvatar())
                        .resize(120, 120).into(my_img);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new DnwToast is built for each tap and used only on the branches where the user is not
        // signed in.
        DnwToast toast = new DnwToast(getActivity());
        switch (v.getId()) {
            //我的钱包
            case R.id.to_my_wallet:
                // The wallet entry is gated on token, while order and transport are gated on user.
                // Both fields are set together from MyApplication and cleared together on logout.
                if (token != null) {
                    Intent intent = new Intent(getActivity(), VipInfoActivity.class);
                    startActivity(intent);
                } else {
                    toast.createToasts("您未登录，不能修改信息", getActivity().getLayoutInflater());
                }
                break;
            //我的订单
            case R.id.to_my_order:
                if (user != null) {
                    Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                    startActivity(intent);
                } else {
                    toast.createToasts("您未登录，无订单信息", getActivity().getLayoutInflater());
                }


                break;
            //我的交通
            case R.id.to_my_transport:
                if (user != null) {
                    Intent intent = new Intent(getActivity(), AlterActivity.class);
                    startActivity(intent);
                } else {
                    toast.createToasts("您未登录，不能修改密码", getActivity().getLayoutInflater());
                }

                break;
            //关于俱乐部
            case R.id.to_about_railway_club:
                // The about screen opens whether or not anyone is signed in.
                Intent intent1 = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.exit_application_btn:
                // The exit button is made visible only on paths where user is non-null. The
                // request goes out first, and its reply comes back to this fragment's
                // OnRequestComplete.
                new UserService().UserOutLogin(user.getUser_name(), token, this);
                dialog.show();
                break;
            case R.id.go_application_btn:
                // The screen is started without a result. Any sign-in is picked up later by
                // onResume through MyApplication.
                Intent intent_2 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent_2);
                break;
        }



    }

    /**
     * object[0] carries the response text, or the markers "-1" or "TimeOut", on which this method
     * only dismisses the dialog.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // If the reply arrives after the fragment is detached, getActivity() is null and neither
        // the views nor the preferences can be reached, so the reply is ignored.
        if (getActivity() == null) return;
        DnwToast toast = new DnwToast(getActivity());
        // Any value other than the two markers is treated as the response text.
        if (!(object[0].equals(HttpUtil.ERROR) || object[0].equals(HttpUtil.TIMEOUT))) {
            Log.e("UID","这边是返回的数据"+object.toString());
            // The buffer joins every element only for the log line; parsing uses object[0] alone.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < object.length; i++) {
                buffer.append(object[i].toString());
            }
            Log.e("UID", "此处应该是JSON字符串：" + buffer.toString());
            // object[0] is cast to String and parsed as a JSON object that carries a "status" key.
            JSONObject jsonObject = JSONObject.parseObject((String) object[0]);
            dialog.dismiss();
            // Status "1" means the logout was accepted. Any other status keeps every field and
            // view as it was and shows a retry message.
            if (jsonObject.getString("status").equals("1")) {
                // Every entry in the "autoLogin" preferences file is removed, written
                // synchronously by commit.
                SharedPreferences preferences = getActivity().getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                // The views go back to the signed-out look: an empty name, "0" for both counters
                // and the default avatar.
                my_name.setText("");
                my_yue.setText("0");
                my_jifen.setText("0");
                my_img.setImageResource(R.drawable.touxiang_03);
                // This local shadows the field but refers to the same application object.
                MyApplication myApplication = (MyApplication) getActivity().getApplication();
                user = null;
                token = null;
                // The now-null user and token are passed to MyApplication through setUser and
                // setToken.
                myApplication.setUser(user);
                myApplication.setToken(token);
                exit_application_btn.setVisibility(View.GONE);
                go_application_btn.setVisibility(View.VISIBLE);
                toast.createToasts("用户已注销", getActivity().getLayoutInflater());
            } else {
                dialog.dismiss();
                toast.createToasts("注销失败,请重试", getActivity().getLayoutInflater());
            }
        } else {
            // On the error or timeout marker the dialog closes with no message, and the signed-in
            // state is left unchanged.
            dialog.dismiss();
        }
    }
}
