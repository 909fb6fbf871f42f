/*
 * Collects a feedback type and up to 300 characters of text, then hands them with the stored
 * account to the activity's submit call. initData reads the account from preferences. initWidget
 * wires the character counter and the length limit, then asks the activity for the feedback types,
 * which arrive through setComboBox and are offered in a picker. Submit goes ahead only when a type
 * with a non-empty id has been picked and the text is not empty.
 */
package com.jaltazo.activity.ui.mine.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.githang.statusbar.StatusBarCompat;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.FeedBackActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackView extends ViewDelegate {


    TextView tvType;
    TextView tvEms;
    EditText etFeedback;


    FeedBackActivity instance;

    /**
     * Replaced wholesale by setComboBox. The picker labels and the chosen item are both read from
     * it by index.
     */
    List<ComboBoxListVo> list = new ArrayList<>();

    /**
     * Null until a picker choice is confirmed. Reset does not clear it.
     */
    ComboBoxListVo selectVo;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initData() {
        super.initData();
        instance = this.getActivity();
        account = PreferencesHelper.getInstance().init(getActivity()).getValue("account");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        setTitle(R.string.feedback);
        tvType = get(R.id.tv_type);
        tvEms = get(R.id.tv_ems);
        etFeedback = get(R.id.et_feedback);
        // The counter starts at 0 before any text is typed.
        tvEms.setText(getActivity().getString(R.string.ems, 0));
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the length up to 299. At 300 or more it shows 300 and warns;
                // for example, 120 characters shows 120.
                if (s.length() < 300) {
                    tvEms.setText(getActivity().getString(R.string.ems, s.length()));
                } else {
                    tvEms.setText(getActivity().getString(R.string.ems, 300));
                    toast("输入内容不得超过300");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 300 is cut to its first 300 characters. That setText runs the watcher
                // again with length 300, so the counter and the warning are shown once more.
                if (s.length() > 300) {
                    etFeedback.setText(s.toString().substring(0, 300));
                }
            }
        });
        // The type list is requested once, when the screen is built.
        instance.getComboBoxList();
        setOnClickListener(onClickListener, R.id.tv_type, R.id.tv_submit, R.id.tv_reset);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_type:
                    // The keyboard is hidden first so it does not cover the picker.
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), tvType);
                    showPick();
                    break;
                case R.id.tv_submit:
                    // Two checks: a missing choice and a choice with an empty id both give the
                    // same message.
                    if (selectVo == null) {
                        toast("请选择意见反馈类型");
                        return;
                    }
                    if (TextUtils.isEmpty(selectVo.getId())) {
                        toast("请选择意见反馈类型");
                        return;
                    }
                    if (TextUtils.isEmpty(etFeedback.getText().toString())) {
                        toast("意见内容不能为空");
                        return;
                    }
                    instance.submit(account, etFeedback.getText().toString(), selectVo.getId());
                    break;
                case R.id.tv_reset:
                    // Only the text is cleared. The chosen type and its label stay.
                    etFeedback.setText("");
                    break;
            }
        }
    };

    private void showPick() {
        // A new picker is built on every tap, so it always shows the list most recently stored by
        // setComboBox.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvType.setText(list.get(options1).getText());
                selectVo = list.get(options1);
            }
        })
                .setCancelColor(getActivity().getResources().getColor(R.color.text_gray))
                .setSubmitColor(getActivity().getResources().getColor(R.color.orange))
                .build();
        List<String> pvOptionStringlist = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            pvOptionStringlist.add(list.get(i).getText());
        }
        pvOptions.setPicker(pvOptionStringlist);
        pvOptions.show();
    }

    /**
     * Read from preferences in initData and sent with every submit.
     */
    String account;

    public void setComboBox(List<ComboBoxListVo> data) {
        // The given list is kept as is, not copied.
        list = data;
    }
}
