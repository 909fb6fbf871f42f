/*
 * Shows one employee's record in a form that starts read-only and switches to edit mode from the
 * title bar's right button. The record is requested in initWidget with the id passed in the
 * launching intent; getInfoFinish fills the form and keeps the record, which cancel and submit
 * both read later. In edit mode, tapping sex opens a fixed two-item picker, while tapping size
 * calls the activity's combo-box request, and setComboBox sorts the returned options and opens the
 * picker. Submit validates the form and passes the values to the activity's update call.
 */
package com.jaltazo.activity.ui.mine.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.bean.EmployeeVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.EmployeeInfoActivity;
import com.jaltazo.activity.utils.CheckUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmployeeInfoView extends ViewDelegate {
    EditText etName;
    EditText etPost;
    EditText etPhone;
    TextView tvSex;
    TextView tvSize;
    TextView tvSubmit;
    /**
     * Both click listeners read this flag: size and sex taps do nothing while it is 0, and the
     * right button flips it between the two modes.
     */
    int type = 0; //0：查看状态；1：编辑状态；
    EmployeeInfoActivity instance;
    List<String> sizeList = new ArrayList<>();
    List<ComboBoxListVo> sizedata = new ArrayList<>();
    List<String> sexList = new ArrayList<>();
    protected InputMethodManager inputManager;
    private String id;
    /**
     * Holds the last record passed to getInfoFinish; cancel restores the form from it and submit
     * takes the record id from it, so it must be set before either runs.
     */
    private EmployeeVo employeeVo;
    String name;
    String post;
    String phone;
    String sex;
    String size;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        // The id arrives as a string extra named "id", which the list screen sets from the tapped
        // row.
        id = getActivity().getIntent().getStringExtra("id");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.employee_info);
        setRightViewVisible(View.VISIBLE);
        setRightTitle(R.string.edit);
        etName = get(R.id.et_name);
        etPost = get(R.id.et_post);
        etPhone = get(R.id.et_phone);
        tvSex = get(R.id.tv_sex);
        tvSize = get(R.id.tv_size);
        tvSubmit = get(R.id.tv_submit);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Turning off both focus flags keeps the three text fields from taking input in view mode;
        // the right button turns them back on for editing.
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);
        etPost.setFocusable(false);
        etPost.setFocusableInTouchMode(false);
        etPhone.setFocusable(false);
        etPhone.setFocusableInTouchMode(false);
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    type = 1;
                    setRightTitle(R.string.cancel);
                    tvSubmit.setVisibility(View.VISIBLE);
                    etName.setFocusable(true);
                    etName.setFocusableInTouchMode(true);
                    etPost.setFocusable(true);
                    etPost.setFocusableInTouchMode(true);
                    etPhone.setFocusable(true);
                    etPhone.setFocusableInTouchMode(true);
                } else {
                    // Cancel leaves edit mode and rewrites every field from employeeVo, so unsaved
                    // edits are dropped rather than kept.
                    type = 0;
                    setRightTitle(R.string.edit);
                    tvSubmit.setVisibility(View.INVISIBLE);
                    etName.setFocusable(false);
                    etName.setFocusableInTouchMode(false);
                    etPost.setFocusable(false);
                    etPost.setFocusableInTouchMode(false);
                    etPhone.setFocusable(false);
                    etPhone.setFocusableInTouchMode(false);
                    etName.setText(employeeVo.getName());
                    etPost.setText(employeeVo.getPosition());
                    etPhone.setText(employeeVo.getPhone());
                    // Same sex mapping as getInfoFinish: code 0 shows 女, any other value shows 男.
                    if (employeeVo.getSex() == 0) {
                        tvSex.setText("女");
                    } else {
                        tvSex.setText("男");
                    }
                    tvSize.setText(employeeVo.getDressSize());
                }
            }
        });
        sexList.add("男");
        sexList.add("女");
        // One shared listener handles the size, sex and submit taps, telling them apart by view
        // id.
        setOnClickListener(onClickListener, R.id.tv_size, R.id.tv_sex, R.id.tv_submit);
        String token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        // The token is read from preferences on each screen start and sent along with the id to
        // load the record.
        instance.getInfo(id, token);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_size: //工装尺码
                    if (type == 0) {
                        break;
                    }
                    hideKeyboard();
                    // The size options are not cached here; each tap asks the activity again, and
                    // the picker only opens once setComboBox receives the list.
                    instance.getComboBoxList();
                    break;
                case R.id.tv_sex: //性别
                    if (type == 0) {
                        break;
                    }
                    hideKeyboard();
                    showPick(tvSex, sexList);
                    break;
                case R.id.tv_submit://提交
                    comit();
                    break;
            }
        }
    };

    /**
     * Name must be non-blank after trimming. Post is optional, but if it is given it must pass
     * checkNameChinese. Sex and size must both be non-empty. The first checks that fail stop the
     * update.
     */
    private void comit() {
        name = TextUtils.isEmpty(etName.getText().toString()) ? "" : etName.getText().toString();
        post = TextUtils.isEmpty(etPost.getText().toString()) ? "" : etPost.getText().toString();
        phone = TextUtils.isEmpty(etPhone.getText().toString()) ? "" : etPhone.getText().toString();
        sex = TextUtils.isEmpty(tvSex.getText().toString()) ? "" : tvSex.getText().toString();
        size = TextUtils.isEmpty(tvSize.getText().toString()) ? "" : tvSize.getText().toString();
        // Only the blank check trims; a name such as " ab " passes and is sent with its spaces.
        if (TextUtils.isEmpty(name.trim())) {
            toast(R.string.tip_employee_name);
            return;
        }
        if (!TextUtils.isEmpty(post)) {
            if (!CheckUtil.checkNameChinese(post)) {
                toast("职位必须为汉字");
                return;
            }
        }
        if (TextUtils.isEmpty(tvSex.getText().toString())) {
            toast("性别不能为空");
            return;
        }
        if (TextUtils.isEmpty(tvSize.getText().toString())) {
            toast("工装尺码不能为空");
            return;
        }
        // The displayed sex text becomes the code sent to update: 男 gives "1", any other text
        // gives "0", the reverse of the mapping used when the form is filled.
        if (sex.equals("男")) {
            instance.update("", name, post, phone, "1", size,employeeVo.getId());
        } else {
            instance.update("", name, post, phone, "0",size,employeeVo.getId());
        }
    }

    /**
     * The picker reports the selected index, and the callback writes the item at that index of the
     * same list into the target TextView.
     */
    private void showPick(TextView textView, List<String> list) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                textView.setText(list.get(options1));
            }
        })
                .setCancelColor(getActivity().getResources().getColor(R.color.text_gray))//设置取消按钮文字颜色
                .setSubmitColor(getActivity().getResources().getColor(R.color.orange))//确定按钮文字颜色
                .build();
        pickerView.setPicker(list);
        pickerView.show();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_employee_info;
    }

    /**
     * Closes the soft keyboard of whichever view has focus before a picker opens; with no focused
     * view, nothing is hidden.
     */
    public void hideKeyboard() {
        // 隐藏键盘
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fills all five fields from the loaded record and keeps it for later cancel and submit.
     */
    public void getInfoFinish(EmployeeVo employeeVo) {
        this.employeeVo = employeeVo;
        etName.setText(employeeVo.getName());
        etPost.setText(employeeVo.getPosition());
        etPhone.setText(employeeVo.getPhone());
        if (employeeVo.getSex() == 0) {
            tvSex.setText("女");
        } else {
            tvSex.setText("男");
        }
        tvSize.setText(employeeVo.getDressSize());
    }

    public void setComboBox(List<ComboBoxListVo> sizedata) {
        this.sizedata = sizedata;
        // Options are ordered by their id parsed as an integer, so "9" sorts before "10", which a
        // string sort would not do; every id must therefore be numeric text.
        Collections.sort(this.sizedata,new sizeSort());
        // Clearing first means repeated size taps rebuild the labels instead of adding duplicates.
        sizeList.clear();
        for (int i = 0; i < this.sizedata.size(); i++) {
            sizeList.add(this.sizedata.get(i).getText());
        }
        showPick(tvSize, sizeList);
    }

    public class sizeSort implements Comparator<ComboBoxListVo>{

        @Override
        public int compare(ComboBoxListVo t0, ComboBoxListVo t1) {
            return  Integer.parseInt(t0.getId())-Integer.parseInt(t1.getId());
        }
    }
}
