/*
 * Collects the old password, the new password and its repeat, checks them locally and hands them
 * to the hosting activity. initWidget shows the saved shop's login name and wires the submit
 * button and the three eye icons to one listener. Each icon flips its own flag and switches its
 * field between hidden and visible input. resetPassword runs its checks in a fixed order before
 * anything is sent.
 */
package com.jaltazo.activity.ui.mine.view;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.UpdatePassWordShopActivity;
import com.jaltazo.activity.utils.CheckUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

/**
 * Change-password form for shop logins. The result is submitted through
 * UpdatePassWordShopActivity.updatePassword.
 */
public class UpdatePassWordView extends ViewDelegate {
    TextView tvShopNumber;
    TextView tvSubmit;
    EditText etOldPassword;
    EditText etNewPassword;
    EditText etPasswordCheck;
    UpdatePassWordShopActivity instance;
    /**
     * Each visibility flag belongs to one field. All three start false, so the first tap on an
     * icon makes its field visible.
     */
    boolean passOpen = false;
    boolean checkPassOpen = false;
    boolean oldPassOpen = false;
    private ImageView ivOld;
    private ImageView ivPass;
    private ImageView ivCheckPass;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.update_password);
        tvShopNumber = get(R.id.tv_shop_number);
        tvSubmit = get(R.id.tv_submit);
        etOldPassword = get(R.id.et_old_password);
        etNewPassword = get(R.id.et_new_password);
        etPasswordCheck = get(R.id.et_password_check);
        ivOld = get(R.id.iv_old);
        ivPass = get(R.id.iv_pass);
        ivCheckPass = get(R.id.iv_check);

        // Expects a saved shop, since getLoginName is called on it without a null check. The login
        // name shown here is read back as the account when the form is submitted.
        LoginVo.ShopListBean valueObject = (LoginVo.ShopListBean) PreferencesHelper.getInstance().getValueObject("shop");
        tvShopNumber.setText(valueObject.getLoginName());
        setOnClickListener(onClickListener, R.id.tv_submit, R.id.iv_pass, R.id.iv_check, R.id.iv_old);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_submit:
                    resetPassword();
                    break;

                case R.id.iv_pass:
                    // The cursor is moved to the end before the type changes, and only when there
                    // is text to move past.
                    if (passOpen) {
                        if (!TextUtils.isEmpty(etNewPassword.getText().toString())) {
                            etNewPassword.setSelection(etNewPassword.getText().length());
                        }
                        // The hidden state needs the text class combined with the password
                        // variation. The visible state sets only the visible-password variation.
                        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivPass.setImageResource(R.mipmap.ic_hild);
                        passOpen = false;
                    } else {
                        if (!TextUtils.isEmpty(etNewPassword.getText().toString())) {
                            etNewPassword.setSelection(etNewPassword.getText().length());
                        }
                        etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivPass.setImageResource(R.mipmap.ic_look);
                        passOpen = true;
                    }
                    break;

                // The same toggle for the repeat field, using its own flag.
                case R.id.iv_check:
                    if (checkPassOpen) {
                        if (!TextUtils.isEmpty(etPasswordCheck.getText().toString())) {
                            etPasswordCheck.setSelection(etPasswordCheck.getText().length());
                        }
                        etPasswordCheck.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivCheckPass.setImageResource(R.mipmap.ic_hild);
                        checkPassOpen = false;
                    } else {
                        if (!TextUtils.isEmpty(etPasswordCheck.getText().toString())) {
                            etPasswordCheck.setSelection(etPasswordCheck.getText().length());
                        }
                        etPasswordCheck.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivCheckPass.setImageResource(R.mipmap.ic_look);
                        checkPassOpen = true;
                    }
                    break;

                // The same toggle for the old password field.
                case R.id.iv_old:
                    if (oldPassOpen) {
                        if (!TextUtils.isEmpty(etOldPassword.getText().toString())) {
                            etOldPassword.setSelection(etOldPassword.getText().length());
                        }
                        etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivOld.setImageResource(R.mipmap.ic_hild);
                        oldPassOpen = false;
                    } else {
                        if (!TextUtils.isEmpty(etOldPassword.getText().toString())) {
                            etOldPassword.setSelection(etOldPassword.getText().length());
                        }
                        etOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivOld.setImageResource(R.mipmap.ic_look);
                        oldPassOpen = true;
                    }
                    break;
            }
        }
    };

    /**
     * The checks run in order, and the first failure shows its toast and stops: old empty, new
     * empty, new shorter than 6, repeat empty, new equal to old, repeat different from new. For
     * example, old "abc123" with new "abc12" stops at the length check, since 5 < 6.
     */
    private void resetPassword() {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String checkPassword = etPasswordCheck.getText().toString();
        if (CheckUtil.isEmpty(oldPassword)) {
            toast(R.string.hint_old_password);
            return;
        }
        if (CheckUtil.isEmpty(newPassword)) {
            toast(R.string.hint_new_password_edit);
            return;
        }
        if (newPassword.length() < 6) {
            toast(R.string.tip_min_password_lenth);
            return;
        }
        if (checkPassword.isEmpty()) {
            toast(R.string.hint_password_again);
            return;
        }
        if (oldPassword.equals(newPassword)) {
            toast(R.string.password_equals);
            return;
        }
        if (!newPassword.equals(checkPassword)) {
            toast(R.string.password_not_equals);
            return;
        }
        String shopNumber = tvShopNumber.getText().toString();
        // The repeat is sent as the new password; by this point it equals newPassword. The account
        // comes from the displayed login name.
        instance.updatePassword(shopNumber, oldPassword, checkPassword);
    }
}
