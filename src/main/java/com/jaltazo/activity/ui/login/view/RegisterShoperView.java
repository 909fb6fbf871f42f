/*
 * Drives the shop-owner registration screen. It binds the phone, SMS code and password fields,
 * checks them locally and passes accepted input to the hosting RegisterShoperActivity through
 * smsCode and register. When starCountDown is called, the get-code button is disabled and shows a
 * 60-second countdown, and the timer's onFinish restores it. The eye icon switches the password
 * between masked and plain text, and passOpen tracks which one is showing. The agreement sentence
 * under the form has two tappable titles, which open ProtocolActivity with protocol_type 0 or 1.
 */
package com.jaltazo.activity.ui.login.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.ProtocolActivity;
import com.jaltazo.activity.ui.login.RegisterShoperActivity;
import com.jaltazo.activity.utils.CheckUtil;

public class RegisterShoperView extends ViewDelegate {
    private EditText etPhone;
    private EditText etSmsCode;
    private EditText etPassword;
    private TextView tvGetCode;
    private TextView tvProtocol;
    private ImageView ivPass;
    /**
     * Assigned in initData and used by the click handlers and both protocol spans, so those rely
     * on initData having run first.
     */
    RegisterShoperActivity instance;
    CountDownTimer countDownTimer;
    /**
     * True while the password is shown as plain text. It starts false, so the first tap on the eye
     * icon switches to plain text.
     */
    boolean passOpen;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.register);
        etPhone = get(R.id.et_phone);
        etSmsCode = get(R.id.et_sms);
        tvGetCode = get(R.id.tv_get_code);
        etPassword = get(R.id.et_password);
        tvProtocol = get(R.id.tv_protocol);
        ivPass = get(R.id.iv_pass);
        // Counts 60 s in 1 s ticks. The button stays disabled and shows the remaining seconds
        // until onFinish enables it again.
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left is shown as "59s".
                int lastTime = (int) (millisUntilFinished / 1000);
                tvGetCode.setText(lastTime + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.send_sms_code);
            }
        };
        // The onClickListener field initializer runs at construction, so the listener already
        // exists when it is attached here.
        setOnClickListener(onClickListener, R.id.tv_get_code, R.id.tv_register, R.id.iv_pass);
        initProtocol(tvProtocol);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_get_code:
                    // The number is trimmed first, so leading or trailing spaces don't count
                    // toward the 11 characters.
                    String phoneNo = etPhone.getText().toString().trim();
                    if (CheckUtil.isEmpty(phoneNo)) {
                        toast(R.string.hint_phone);
                        return;
                    }
                    // Only the first character and the length are checked. "13800000000" passes,
                    // while "2380000000" fails on both counts.
                    if (!phoneNo.startsWith("1") || phoneNo.length() != 11) {
                        toast(R.string.wrong_phone_tip);
                        return;
                    }
                    // The "1" is passed through as given; the SMS login screen sends "0" to the
                    // activity's smsCode.
                    instance.smsCode(phoneNo, "1");
                    break;

                case R.id.tv_register:
                    register();
                    break;
                case R.id.iv_pass:
                    // Each tap flips the state and swaps the icon. After the input type changes,
                    // the caret is moved to the end of any existing text.
                    if (passOpen) {
                        // Combining TYPE_CLASS_TEXT with the password variation brings back masked
                        // entry.
                        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                        ivPass.setImageResource(R.mipmap.ic_hild);
                        passOpen = false;
                        if (!TextUtils.isEmpty(etPassword.getText().toString())) {
                            etPassword.setSelection(etPassword.getText().length());
                        }
                    } else {
                        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivPass.setImageResource(R.mipmap.ic_look);
                        passOpen = true;
                        if (!TextUtils.isEmpty(etPassword.getText().toString())) {
                            etPassword.setSelection(etPassword.getText().length());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Checks run in this order: phone, SMS code, password length. Each stops at the first failure
     * with its own toast, and only input that passes every check reaches instance.register.
     */
    private void register() {
        String phoneNo = etPhone.getText().toString();
        String smsCode = etSmsCode.getText().toString();
        String password = etPassword.getText().toString();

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

        if (password.isEmpty()) {
            toast(R.string.hint_login_password);
            return;
        }

        //密码长度为6至12位
        if (password.length() < 6 || password.length() > 12) {
            toast(R.string.tip_min_password_lenth);
            return;
        }
        instance.register(phoneNo, smsCode, password);
    }

    /**
     * Disabling the button blocks repeat code requests until the timer's onFinish enables it
     * again.
     */
    public void starCountDown() {
        tvGetCode.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_register_shoper;
    }

    /**
     * Builds the agreement sentence with two ClickableSpans. LinkMovementMethod is required for
     * taps on the spans to reach their onClick.
     */
    private void initProtocol(TextView tvProtocol) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append("注册即表示已阅读并同意《示例科技云服务协议》和《隐私政策》");
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(instance, ProtocolActivity.class);
                intent.putExtra("protocol_type", 0);//用户协议
                instance.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the accent color with no underline; the second span uses the
                // same style.
                ds.setColor(Color.parseColor("#ff4713"));
                ds.setUnderlineText(false);
            }
        }, 11, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(instance, ProtocolActivity.class);
                intent.putExtra("protocol_type", 1);//隐私政策
                instance.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#ff4713"));
                ds.setUnderlineText(false);
            }
        }, 23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(span);
    }
}
