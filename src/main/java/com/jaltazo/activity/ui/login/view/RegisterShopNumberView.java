/*
 * Second step of shop registration: collects the shopkeeper's phone, an SMS code and a store
 * number. A password and a further phone number arrive as intent extras ("password", "phoneNo")
 * from the earlier step. The get-code button validates the phone and requests a code with purpose
 * "3"; starCountDown locks the button for 60 seconds. Next validates the fields and passes them,
 * with both intent values, to the activity's register.
 */
package com.jaltazo.activity.ui.login.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.SmsCodeVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.RegisterShopNumbeActivity;
import com.jaltazo.activity.utils.CheckUtil;

public class RegisterShopNumberView extends ViewDelegate {
    private TextView tvSubmit;
    RegisterShopNumbeActivity instance;
    private EditText etPhone;
    private EditText etSmsCode;
    private TextView tvGetCode;
    private EditText etPassword;
    private EditText etShopNumber;
    CountDownTimer countDownTimer;
    private String password;
    /**
     * Comes from the intent and is sent as the last argument to register, separately from the
     * shopkeeper phone typed here.
     */
    private String phone;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        password = getActivity().getIntent().getStringExtra("password");
        phone = getActivity().getIntent().getStringExtra("phoneNo");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        etPhone = get(R.id.et_phone);
        etSmsCode = get(R.id.et_sms);
        tvGetCode = get(R.id.tv_get_code);
        // Looked up but never read; the password sent to register is the one from the intent.
        etPassword = get(R.id.et_password);
        etShopNumber = get(R.id.et_shop_number);
        // 60000 ms with 1000 ms ticks; remaining milliseconds divided by 1000 give the label, e.g.
        // 42300 ms shows "42s".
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
        setOnClickListener(onClickListener, R.id.tv_get_code, R.id.tv_next);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_next:
                    register();
                    break;

                case R.id.tv_get_code:
                    String shopkeeperPhone = etPhone.getText().toString().trim();
                    if (CheckUtil.isEmpty(shopkeeperPhone)) {
                        toast(R.string.hint_phone);
                        return;
                    }
                    // Same phone rule as submit: exactly 11 characters, starting with "1".
                    if (!shopkeeperPhone.startsWith("1") || shopkeeperPhone.length() != 11) {
                        toast(R.string.wrong_phone_tip);
                        return;
                    }
                    instance.smsCode(shopkeeperPhone, "3");
                    break;

            }
        }
    };

    /**
     * Fields are read untrimmed and checked in order, and the first failure toasts and returns.
     * The store number must be 6 to 15 characters inclusive: 5 is rejected and 15 is accepted.
     */
    private void register() {
        String shopkeeperPhone = etPhone.getText().toString();
        String smsCode = etSmsCode.getText().toString();
        String shopNumber = etShopNumber.getText().toString();




        if (CheckUtil.isEmpty(shopkeeperPhone)) {
            toast(R.string.hint_phone);
            return;
        }
        if (!shopkeeperPhone.startsWith("1") || shopkeeperPhone.length() != 11) {
            toast(R.string.wrong_phone_tip);
            return;
        }



        if (CheckUtil.isEmpty(smsCode)) {
            toast(R.string.hint_sms_code);
            return;
        }
        if (shopNumber.length()>15||shopNumber.length()<6) {
            toast("门店号长度不能小于6位和大于15位");
            return;
        }

        // Argument order is shopkeeper phone, store number, intent password, SMS code, intent
        // phone.
        instance.register(shopkeeperPhone, shopNumber,password,smsCode,this.phone);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_register_shop_number;
    }


    /**
     * Empty: a received SmsCodeVo causes no change here.
     */
    public void getCodeFinish(SmsCodeVo smsCodeVo) {

    }

    public void starCountDown() {
        // Disabled before the timer starts so further taps cannot send another request until
        // onFinish re-enables it.
        tvGetCode.setEnabled(false);
        countDownTimer.start();
    }


}
