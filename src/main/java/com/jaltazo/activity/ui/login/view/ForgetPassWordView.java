/*
 * Resets a password using a phone number and an SMS code, in two modes chosen by the "type" extra:
 * "1" leaves the phone field editable, and any other value locks it to the saved account. One
 * click listener routes the get-code button, the submit button and the two eye icons. The get-code
 * branch validates the phone and asks the activity to send a code; the countdown runs only when
 * starCountDown is called. Submit validates every field in turn and passes phone, new password and
 * code to the activity's changePassword.
 */
package com.jaltazo.activity.ui.login.view;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.jaltazo.R;
import com.jaltazo.activity.bean.SmsCodeVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.ForgetPassWordActivity;
import com.jaltazo.activity.utils.CheckUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

public class ForgetPassWordView extends ViewDelegate {
    private TextView tvSubmit;
    ForgetPassWordActivity instance;
    private EditText etPhone;
    private EditText etSmsCode;
    private TextView tvGetCode;
    private EditText etPassword;
    private EditText etPasswordCheck;
    private ImageView ivPass;
    /**
     * Must be present in the intent: initWidget calls equals on it without a null check.
     */
    String type;
    /**
     * Tracks whether the new-password field currently shows plain text; false matches the masked
     * state the field starts in. checkPassOpen does the same for the confirmation field.
     */
    boolean passOpen = false;
    boolean checkPassOpen = false;
    private ImageView ivCheckPass;
    CountDownTimer countDownTimer;
    String account;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        type = getActivity().getIntent().getStringExtra("type");
        // Pre-fills the phone field; in update mode this is the only value the user can submit,
        // since the field is made non-focusable.
        account = PreferencesHelper.getInstance().init(getActivity()).getValue("account");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor( getActivity(), getActivity().getResources().getColor(R.color.orange));
        etPhone = get(R.id.et_phone);
        etSmsCode = get(R.id.et_sms);
        tvGetCode = get(R.id.tv_get_code);
        etPassword = get(R.id.et_password);
        etPasswordCheck = get(R.id.et_password_check);
        ivPass = get(R.id.iv_pass);
        ivCheckPass = get(R.id.iv_check_pass);
        etPhone.setText(account);
        if (type.equals("1")){
            setTitle(R.string.forget_password);
            etPhone.setFocusable(true);
            etPhone.setClickable(true);
        }else{
            setTitle(R.string.update_password);
            etPhone.setFocusable(false);
            etPhone.setClickable(false);
        }
        // Runs 60000 ms and ticks every 1000 ms; integer division turns the remaining milliseconds
        // into whole seconds, e.g. 59500 ms gives 59 and shows "59s". onFinish re-enables the
        // button and restores its label.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                tvGetCode.setText(seconds + "s");

            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.send_sms_code);
            }
        };
        setOnClickListener(onClickListener, R.id.tv_get_code, R.id.tv_submit, R.id.iv_pass, R.id.iv_check_pass);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_submit:
                    resetPassword();
                    break;
                case R.id.iv_pass:
                    if (passOpen) {
                        // Puts the cursor at the end of any existing text; this is skipped when
                        // the field is empty.
                        if (!TextUtils.isEmpty(etPassword.getText().toString()))
                            etPassword.setSelection(etPassword.getText().length());
                        // Masked mode combines the text class with the password variation; the
                        // visible branch sets the visible-password variation on its own.
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivPass.setImageResource(R.mipmap.ic_hild);
                        passOpen = false;
                    } else {
                        if (!TextUtils.isEmpty(etPassword.getText().toString()))
                            etPassword.setSelection(etPassword.getText().length());
                        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivPass.setImageResource(R.mipmap.ic_look);
                        passOpen = true;
                    }
                    break;
                // Same toggle for the confirmation field, with its own flag and icon, so the two
                // fields are shown or hidden independently.
                case R.id.iv_check_pass:
                    if (checkPassOpen) {
                        if (!TextUtils.isEmpty(etPasswordCheck.getText().toString()))
                            etPasswordCheck.setSelection(etPasswordCheck.getText().length());
                        etPasswordCheck.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivCheckPass.setImageResource(R.mipmap.ic_hild);
                        checkPassOpen = false;
                    } else {
                        if (!TextUtils.isEmpty(etPasswordCheck.getText().toString()))
                            etPasswordCheck.setSelection(etPasswordCheck.getText().length());
                        etPasswordCheck.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivCheckPass.setImageResource(R.mipmap.ic_look);
                        checkPassOpen = true;
                    }
                    break;
                case R.id.tv_get_code:
                    String phone = etPhone.getText().toString().trim();
                    if (CheckUtil.isEmpty(phone)) {
                        toast(R.string.hint_phone);
                        return;
                    }
                    // Accepts only 11-character strings that start with "1"; a 10-character
                    // string, or one starting with any other digit, shows the wrong-phone toast.
                    if (!phone.startsWith("1") || phone.length() != 11) {
                        toast(R.string.wrong_phone_tip);
                        return;
                    }
                    // Passes the purpose code "2" to the activity. The button is not disabled
                    // here; that happens only in starCountDown.
                    instance.smsCode(phone, "2");
                    break;

            }
        }
    };

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops the method. The
     * password needs at least 6 characters, with no upper bound, and the confirmation must match
     * it exactly. Unlike the get-code branch, the phone is not trimmed here.
     */
    private void resetPassword() {
        String phone = etPhone.getText().toString();
        String smsCode = etSmsCode.getText().toString();
        String password = etPassword.getText().toString();
        String checkPassword = etPasswordCheck.getText().toString();

        if (CheckUtil.isEmpty(phone)) {
            toast(R.string.hint_phone);
            return;
        }
        if (!phone.startsWith("1") || phone.length() != 11) {
            toast(R.string.wrong_phone_tip);
            return;
        }


        if (CheckUtil.isEmpty(smsCode)) {
            toast(R.string.hint_sms_code);
            return;
        }
        if (password.isEmpty()) {
            toast(R.string.hint_new_password);
            return;
        }

        if (password.length() < 6) {
            toast(R.string.tip_min_password_lenth);
            return;
        }
        if (checkPassword.isEmpty()) {
            toast(R.string.hint_password_again);
            return;
        }
        if (!password.equals(checkPassword)) {
            toast(R.string.password_not_equals);
            return;
        }
        instance.changePassword(phone, password, smsCode);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_forget_password;
    }


    /**
     * Empty: a received SmsCodeVo causes no change on this screen.
     */
    public void getCodeFinish(SmsCodeVo smsCodeVo) {

    }

    public void starCountDown() {
        // The button is disabled before the timer starts, so taps during the 60 seconds cannot
        // request another code.
        tvGetCode.setEnabled(false);
        countDownTimer.start();
    }


}
