/*
 * Login screen that pre-fills the saved account and password and, when a saved password exists,
 * logs in automatically after 600 ms. onResume shows the protocol dialog until the "AGREE"
 * preference is true. A manual login trims and validates the fields, then picks login way "2" for
 * phone-like accounts and "3" for anything else. The other buttons open the forgot-password screen
 * in mode "1", SMS login, or shop registration.
 */
package com.jaltazo.activity.ui.login.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.githang.statusbar.StatusBarCompat;
import com.jaltazo.R;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.ForgetPassWordActivity;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.login.RegisterShoperActivity;
import com.jaltazo.activity.ui.login.SmsLoginActivity;
import com.jaltazo.activity.utils.CheckUtil;
import com.jaltazo.activity.utils.DialogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

public class LoginView extends ViewDelegate {
    private EditText etAccount;
    private EditText etPassword;
    private LoginActivity instance;
    private String account;
    private String password;


    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        // Read once; account must not be null, because initWidget calls account.length() on it.
        account = PreferencesHelper.getInstance().init(instance).getValue("account");
        password = PreferencesHelper.getInstance().init(instance).getValue("password");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the dialog comes back each time the screen returns to the
        // front until agreement has been saved.
        boolean bAgree = PreferencesHelper.getInstance().init(instance).getValueBoolean("AGREE", false);
        if (!bAgree) {
            DialogUtil.getInstance().showProtocolDialog(instance);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        setTopViewVisible(View.GONE);
        etAccount = get(R.id.et_account);
        etPassword = get(R.id.et_password);
        setOnClickListener(onClickListener, R.id.tv_login, R.id.tv_forget_password, R.id.tv_sms_login, R.id.tv_register);
        etAccount.setText(account);
        etAccount.setSelection(account.length());
        etPassword.setText(password);
        // Auto-login only runs when a saved password exists; with an empty one the user fills in
        // the form by hand.
        if (!TextUtils.isEmpty(password)) {
            String way = "3";
            // An account of exactly 11 characters starting with "1" uses way "2"; any other
            // account, e.g. one of 10 characters, keeps "3".
            if ((account.startsWith("1") && account.length() == 11))
                way = "2";
            // Copied into a final local so the anonymous Runnable can capture it.
            final String loginWay = way;
            // The Handler created here posts to the current thread's looper, and the login call
            // runs 600 ms after initWidget.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    instance.login(account, password, "", loginWay);
                }
            }, 600);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_forget_password: {
                    Intent intent = new Intent(getActivity(), ForgetPassWordActivity.class);
                    // "1" puts ForgetPassWordView into editable-phone "forgot" mode.
                    intent.putExtra("type", "1");
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.tv_sms_login: {
                    Intent intent = new Intent(getActivity(), SmsLoginActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.tv_register: {
                    Intent intent = new Intent(getActivity(), RegisterShoperActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.tv_login: {
                    // These trimmed locals shadow the saved account and password fields, so a
                    // manual login always uses what is currently typed.
                    String account = etAccount.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();

                    if (CheckUtil.isEmpty(account)) {
                        toast(R.string.hint_account);
                        return;
                    }
                    if (CheckUtil.isEmpty(password)) {
                        toast(R.string.hint_password);
                        return;
                    }
                    // Length must be 6 to 12 inclusive: 5 or 13 characters both show the same
                    // length toast.
                    if (!(password.length() >= 6 && password.length() <= 12)) {
                        toast(R.string.tip_min_password_lenth);
                        return;
                    }
                    String way = "3";
                    if ((account.startsWith("1") && account.length() == 11))
                        way = "2";
                    instance.login(account, password, "", way);
                    break;
                }

            }
        }
    };

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }
}
