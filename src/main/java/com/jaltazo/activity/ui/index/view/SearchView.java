/*
 * Lets the user pick a tyre specification from a list passed in the intent, with a text filter
 * over that list. initData reads the "specifications" list and the "tyreSize" preselection, and
 * initWidget builds the adapter from them. search() then switches the adapter between the full
 * list and searchList. Tapping a row sends the row's text as a local "selectSpecification"
 * broadcast with extra "specs" and closes the screen.
 */
package com.jaltazo.activity.ui.index.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltazo.R;
import com.jaltazo.activity.bean.SpecificationsVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.index.adatper.SpecificationAdapter;
import com.jaltazo.activity.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询规格页UI view
 */

public class SearchView extends ViewDelegate {
    //返回按钮
    ImageView back;
    //规格搜索
    EditText etSearch;
    //规格列表
    RecyclerView rvList;
    //规格列表
    List<SpecificationsVo> list;
    //规格adapter
    SpecificationAdapter adapter;
    //搜索列表
    List<SpecificationsVo> searchList = new ArrayList<>();
    //轮胎型号
    String selectedSpecification;

    /**
     * 获取数据，以及初始化部分
     */
    @Override
    public void initData() {
        super.initData();
        // Unchecked cast of the serializable extra; the adapter and search() share this list, and
        // the code here never modifies it.
        list = (List<SpecificationsVo>) getActivity().getIntent().getSerializableExtra("specifications");
        selectedSpecification = getActivity().getIntent().getStringExtra("tyreSize");
    }

    /**
     * 控件初始化，以及事件加载部分
     */
    @Override
    public void initWidget() {
        super.initWidget();
        setTopViewVisible(View.GONE);

        back = get(R.id.btn_back);
        etSearch = get(R.id.et_search);
        rvList = get(R.id.rv_list);
        initAdapter();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索要执行的方法
                    search();
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), etSearch);
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Non-empty input keeps items whose text contains it, case-sensitively: "55" keeps
        // "205/55R16" but drops "225/45R17". Empty input restores the full list. searchList is
        // reused, so it is cleared first.
        if (etSearch.getText().toString() != null && etSearch.getText().toString().length() > 0) {
            searchList.clear();
            for (SpecificationsVo vo : list) {
                if (vo.getText().indexOf(etSearch.getText().toString()) != -1) {
                    searchList.add(vo);
                }
            }
            adapter.setNewData(searchList);
        } else {
            adapter.setNewData(list);
        }
    }

    /**
     * adapter的设置
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        // selectedSpecification is passed to the adapter along with the list; both come from
        // initData, which must therefore run first.
        adapter = new SpecificationAdapter(R.layout.item_specification, list, selectedSpecification);
        rvList.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent("selectSpecification");
                // The value sent is read from the tapped row's R.id.tv text, not from the list
                // entry at position.
                intent.putExtra("specs", ((TextView) view.findViewById(R.id.tv)).getText().toString());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                // The screen finishes right after sending, so the choice reaches the caller only
                // through a receiver for "selectSpecification".
                getActivity().finish();
            }
        });
    }

    /**
     * 布局文件
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_search;
    }
}
