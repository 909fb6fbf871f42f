/*
 * Form for adding an employee to a shop: name, optional position, phone, sex and uniform size,
 * with sex and size chosen from wheel pickers. The shop id comes from the launching intent and the
 * token from preferences. Sizes are not held locally. Tapping the size field asks the host
 * activity for them, and setComboBox sorts the answer and opens the picker. submit validates the
 * fields and passes them to the activity, and finishUpdate blanks the form for another entry.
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
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.EmployeeAddActivity;
import com.jaltazo.activity.utils.CheckUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmployeeAddView extends ViewDelegate {
   
    EditText etName;
    EditText etPost;
    EditText etPhone;
    TextView tvSubmit;
    TextView tvSex;
    TextView tvSize;
    EmployeeAddActivity instance;
    String shopId;
    String token;
    String name;
    String post;
    String phone;
    String sex;
    String size;
    /**
     * Picker labels for sizes, rebuilt by setComboBox in the sorted order of sizedata.
     */
    List<String> sizeList = new ArrayList<>();
    /**
     * The last list handed to setComboBox, sorted in place there.
     */
    List<ComboBoxListVo> sizedata = new ArrayList<>();
    List<String> sexList = new ArrayList<>();
    List<String> postList = new ArrayList<>();
    protected InputMethodManager inputManager;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        shopId = getActivity().getIntent().getStringExtra("shopId");
        token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_employee_add;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.employee_add);

        etName = get(R.id.et_name);
        etPost = get(R.id.et_post);
        etPhone = get(R.id.et_phone);
        tvSize = get(R.id.tv_size);
        tvSex = get(R.id.tv_sex);

        tvSubmit = get(R.id.tv_submit);
        setOnClickListener(onClickListener, R.id.tv_submit,R.id.tv_size,R.id.tv_sex);

        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Labels for the sex picker; submit turns the chosen label into the code it sends.
        sexList.add("男");
        sexList.add("女");
        postList.add("店长");
        postList.add("员工");

    }

    /**
     * 选择器
     */
    private void showPick(final TextView textView, final List<String> list) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder( getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index in the first wheel, which shows the strings of list, so it
                // selects the label to write into the field.
                textView.setText(list.get(options1));
            }

        }).setCancelColor(getActivity().getResources().getColor(R.color.text_gray))
                .setSubmitColor(getActivity().getResources().getColor(R.color.orange))
                .build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_size:
                    // The keyboard is hidden first so it does not cover the picker that follows.
                    hideKeyboard();
                    // No picker opens here; the size picker opens in setComboBox once the sizes
                    // are supplied.
                    instance.getComboBoxList();
                    break;
                case R.id.tv_sex:
                    hideKeyboard();
                    showPick(tvSex, sexList);
                    break;
                case R.id.tv_submit:
                    submit();
                    break;
            }
        }
    };

    /**
     * 提交
     */
    private void submit() {

        // name and post are trimmed, but phone, sex and size are taken as typed; a name of only
        // spaces trims to empty and is rejected below.
        name = TextUtils.isEmpty(etName.getText().toString()) ? "" : etName.getText().toString().trim();
        post = TextUtils.isEmpty(etPost.getText().toString()) ? "" : etPost.getText().toString().trim();
        phone = TextUtils.isEmpty(etPhone.getText().toString()) ? "" : etPhone.getText().toString();
        sex = TextUtils.isEmpty(tvSex.getText().toString()) ? "" : tvSex.getText().toString();
        size = TextUtils.isEmpty(tvSize.getText().toString()) ? "" : tvSize.getText().toString();

        // Checks run in this order and only the first failure is shown; post may be empty, but if
        // given it must pass checkNameChinese.
        if (TextUtils.isEmpty(name)) {
            toast(R.string.tip_employee_name);
        } else if (!TextUtils.isEmpty(post) && !CheckUtil.checkNameChinese(post)) {
            toast("职位必须为汉字");
        }
        else if (TextUtils.isEmpty(tvSex.getText().toString())) {
            toast("性别不能为空");
        }else if (TextUtils.isEmpty(tvSize.getText().toString())) {
            toast("工装尺码不能为空");
        } else {
            // Sex is sent as a code: a field reading 男 sends 1, anything else, such as 女, sends 0.
            if (sex.equals("男")){
                instance.submit(shopId, name, post, phone, token,"1",size);
            }else {
                instance.submit(shopId, name, post, phone, token,"0",size);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getActivity().getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置数据
     */
    public void setComboBox(List<ComboBoxListVo> list) {
        // Old labels are cleared so repeated taps on the size field do not stack copies in the
        // picker.
        if (sizeList!=null && sizeList.size()>0)
            sizeList.clear();
        sizedata = list;
        // Sorting by numeric id keeps 2 before 10, where string order would put 10 first; this
        // also reorders the caller's list, since sizedata is that same object.
        Collections.sort(sizedata,new sizeSort());
        for (int i = 0; i < sizedata.size(); i++) {
            sizeList.add( sizedata.get(i).getText());
        }
        showPick(tvSize, sizeList);
    }
    public class sizeSort implements Comparator<ComboBoxListVo> {
        @Override
        public int compare(ComboBoxListVo st0, ComboBoxListVo st1) {
            // Integer.parseInt throws NumberFormatException if an id is not a decimal integer,
            // which aborts the sort.
            int num0 = Integer.parseInt(st0.getId());
            int num1 = Integer.parseInt(st1.getId());
            return num0 - num1; //（升序）
        }
    }
    /**
     * 清除数据
     */
    public void finishUpdate() {
        etName.setText("");
        etPhone.setText("");
        etPost.setText("");
        // Size and sex are cleared as well, so submit rejects the form until both are picked
        // again.
        tvSize.setText("");
        tvSex.setText("");

    }
}
