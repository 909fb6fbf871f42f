/*
 * Runs the SMS-code login screen. After phone checks it asks SmsLoginActivity to send a code, and
 * after phone and code checks it calls the activity's login. starCountDown disables the get-code
 * button and runs a 60-second countdown, and onFinish re-enables the button. Two other buttons
 * leave the screen: password login finishes this screen, while registration keeps it underneath.
 */
package com.jaltazo.activity.ui.login.view;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.SmsCodeVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.login.RegisterShoperActivity;
import com.jaltazo.activity.ui.login.SmsLoginActivity;
import com.jaltazo.activity.utils.CheckUtil;

public class SmsLoginView extends ViewDelegate {
    EditText etPhone;
    EditText etSmsCode;
    SmsLoginActivity instance;
    TextView tvGetCode;
    CountDownTimer countDownTimer;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Hides the base delegate's top view, so this screen has no title bar.
        setTopViewVisible(View.GONE);
        etPhone = get(R.id.et_account);
        etSmsCode = get(R.id.et_sms);
        tvGetCode = get(R.id.tv_get_code);
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 41,700 ms left is shown as "41s".
                int lastTime = (int) (millisUntilFinished / 1000);
                tvGetCode.setText(lastTime + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.send_sms_code);
            }
        };
        setOnClickListener(onClickListener, R.id.tv_get_code, R.id.tv_pass_login, R.id.tv_login, R.id.tv_register);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_get_code:
                    String phoneNo = etPhone.getText().toString().trim();
                    if (CheckUtil.isEmpty(phoneNo)) {
                        toast(R.string.hint_phone);
                        return;
                    }
                    if (!phoneNo.startsWith("1") || phoneNo.length() != 11) {
                        toast(R.string.wrong_phone_tip);
                        return;
                    }
                    // Sends "0" here, where the registration screen sends "1" to the activity's
                    // smsCode.
                    instance.smsCode(phoneNo, "0");
                    break;
                case R.id.tv_login:
                    checkParams();
                    break;
                case R.id.tv_pass_login:
                    // Password login replaces this screen: finish() removes it, so back does not
                    // return here.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    break;
                case R.id.tv_register:
                    // Unlike password login, this screen is not finished, so pressing back from
                    // registration returns to it.
                    intent = new Intent(getActivity(), RegisterShoperActivity.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Trims both phone and code. The first failing check shows its toast and stops, so only input
     * that passes all checks reaches instance.login.
     */
    private void checkParams() {
        String phoneNo = etPhone.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();

        if (CheckUtil.isEmpty(phoneNo)) {
            toast(R.string.hint_phone);
            return;
        }
        if (!phoneNo.startsWith("1") || phoneNo.length() != 11) {
            toast(R.string.wrong_phone_tip);
            return;
        }

        if (CheckUtil.isEmpty(smsCode)) {
            toast(R.string.hint_sms_code);
            return;
        }

        // Passes an empty string as the second argument and "1" as the last, unchanged; their
        // meaning is decided by the activity.
        instance.login(phoneNo, "", smsCode, "1");
    }

    public void starCountDown() {
        tvGetCode.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_sms_login;
    }

    public void getCodeFinish(SmsCodeVo smsCode) {

    }
}
