/*
 * Runs the phone-number registration screen: one tap sends a 4-digit code by SMS, and a second tap
 * validates the form and submits the registration. The send path stores the generated code and the
 * target phone in static fields on ClubConstants. The next-step path later compares the typed code
 * and phone against those stored values before calling UserService. Both service calls report back
 * through OnRequestComplete, which shows the result and, on a successful registration, opens
 * LoginActivity.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.CommonService;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

public class Register1Activity extends Activity implements View.OnClickListener, OnRequestCompleteListener {
    private Button nextstepTextView;
    private LinearLayout backImageView;
    private EditText authcodeText, passwordEditText, repasswordEditText, phoneEditText;
    private TextView getauthTextView;
    public boolean isphoneOk = false, isnickOk = false, isnickOK = true, isauthOk = false;
    /**
     * Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18. For example,
     * "13812345678" matches, while "16812345678" or a 10-digit number does not.
     */
    Pattern phonePattern = Pattern
            .compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
    String forbidden = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>》《/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？「」\"【】-]";// 屏蔽字符
    /**
     * Matches a string made only of characters in the two CJK ideograph ranges; getInputLength
     * applies it to one character at a time.
     */
    String chineseChars = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
    String teString = "";
    Pattern forbiddenPattern = Pattern.compile(forbidden);
    Pattern chinesePattern = Pattern.compile(chineseChars);
    String whitespace = "\\s";
    Pattern whitespacePattern = Pattern.compile(whitespace);
    public String phone, authcode, password, repassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById searches the inflated
     * layout. The same activity handles clicks from all three views, and onClick tells them apart
     * by view id.
     */
    public void initView() {
        nextstepTextView = (Button) findViewById(R.id.register1_next_txv);
        backImageView = (LinearLayout) findViewById(R.id.register1_back_ll);
        phoneEditText = (EditText) findViewById(R.id.register_phone_edt);
        authcodeText = (EditText) findViewById(R.id.register_authcode_edt);
        passwordEditText = (EditText) findViewById(R.id.register_password_edt);
        repasswordEditText = (EditText) findViewById(R.id.register_repassword_edt);
        getauthTextView = (TextView) findViewById(R.id.register_getauth_txv);
        nextstepTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        getauthTextView.setOnClickListener(this);
    }

    /**
     * Counts each character matching chinesePattern as 2 and every other character as 1, so "ab中"
     * gives 1 + 1 + 2 = 4. An empty string gives 0.
     */
    public int getInputLength(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            if (chinesePattern.matcher("" + s.charAt(i)).matches()) {
                len = len + 2;
            } else {
                len++;
            }
        }
        return len;
    }

    @Override
    public void onClick(View v) {
        DnwToast dnwToast = new DnwToast(this);
        switch (v.getId()) {
            case R.id.register1_back_ll:
                finish();
                break;
            case R.id.register_getauth_txv:
                // 发送验证码
                phone = phoneEditText.getText().toString();
                // The phone number is not trimmed on this path, so leading or trailing spaces make
                // the pattern fail and show the error toast.
                if (phonePattern.matcher(phone).matches() != true) {
                    dnwToast.createToasts("手机号有误", getLayoutInflater());

                } else {
                    // Each send overwrites both static values, so only the most recently sent
                    // code, paired with its phone, will pass the check in the next-step branch.
                    ClubConstants.randomCode = randomCode(4);
                    ClubConstants.randomCodePhone = phone;
                    // This activity is passed as the listener, so the outcome arrives in
                    // OnRequestComplete with CommonService.SMSSEND.
                    new CommonService().UserSmsSend(phone, ClubConstants.randomCode, this);
                }
                break;
            case R.id.register1_next_txv:
                // 注册下一步
                phone = phoneEditText.getText().toString().trim();
                authcode = authcodeText.getText().toString();
                password = passwordEditText.getText().toString().trim();
                repassword = repasswordEditText.getText().toString();
                // The checks run in a fixed order: empty phone, empty code, empty password,
                // password mismatch, phone format, then code match. Only the first failure is
                // reported as a toast.
                if (phone.equals("")) {
                    dnwToast.createToasts("手机号码不能为空", getLayoutInflater());

                } else if (authcode.equals("")) {
                    dnwToast.createToasts("验证码不能为空", getLayoutInflater());

                } else if (password.equals("")) {
                    dnwToast.createToasts("密码不能为空", getLayoutInflater());

                } else if (!password.equals(repassword)) {
                    dnwToast.createToasts("两次密码不一致", getLayoutInflater());

                } else {
                    if (phonePattern.matcher(phone).matches() != true) {
                        dnwToast.createToasts("请输入正确的手机号", getLayoutInflater());

                    } else {
                        // Both the code and the phone must equal the stored values. A correct code
                        // typed after the phone field was changed to another number is therefore
                        // rejected.
                        if (!authcode.equals(ClubConstants.randomCode) || !phone.equals(ClubConstants.randomCodePhone)) {
                            dnwToast.createToasts("验证码输入有误", getLayoutInflater());

                        } else {
                            // The server's answer comes back in OnRequestComplete under
                            // UserService.REGISTER.
                            new UserService().UserRegister(phone, password, this);
                        }

                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Draws codeNum distinct digits. Each chosen digit is removed from the pool, so the bound
     * passed to nextInt shrinks by one each round. For example, picking index 3 from "0123456789"
     * appends '3' and leaves "012456789". A codeNum above 10 empties the pool, and nextInt(0) then
     * throws IllegalArgumentException.
     */
    public String randomCode(int codeNum) {
        StringBuffer checkCode = new StringBuffer();// 字符窜拼接验证码
        String codes = "0123456789";// 规定验证码里面的字符
        Random r = new SecureRandom();
        for (int j = 0; j < codeNum; j++) {
            int index = r.nextInt(codes.length());// 每次随机一个验证码字符
            checkCode.append(codes.charAt(index));// 拼接字符
            // 已用过的数字不再出现
            codes = codes.replace("" + codes.charAt(index), "");
        }
        return checkCode.toString();
    }

    /**
     * Logs every element of the response via toString before handling it. An SMS send result
     * always shows the success toast without reading the array, while a register result branches
     * on object[0].
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        for (int i = 0; i < object.length; i++) {
            Log.e("register", object[i].toString());
        }
        DnwToast dnwToast = new DnwToast(this);
        if (requestID.equals(CommonService.SMSSEND)) {
            dnwToast.createToasts("验证码已成功发送至您的手机", getLayoutInflater());
        } else if (requestID.equals(UserService.REGISTER)) {

            // A first element whose string form is "1" counts as success. The activity then starts
            // LoginActivity and finishes itself, so Back does not return to this form.
            if (object[0].toString().equals("1")) {
                dnwToast.createToasts("注册成功", getLayoutInflater());
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                dnwToast.createToasts("注册失败,该会员名已经存在!", getLayoutInflater());
                // Any other value shows the duplicate-member toast and keeps the user on this
                // screen.
                isauthOk = false;

            }
        }
    }

    /**
     * Countdown for the send-code label: it blocks clicks while ticking and restores the original
     * text and clickability when finished.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getauthTextView.setText("发送验证码");
            getauthTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getauthTextView.setClickable(false);
            // millisUntilFinished / 1000 is integer division, so 59500 ms shows as 59.
            getauthTextView.setText("发送验证码" + "(" + millisUntilFinished / 1000 + ")");
        }
    }

}
