/*
 * Drives a two-tab message screen, for notifications and for order messages. The tabs share one
 * pull-to-refresh layout but keep separate lists, adapters and RecyclerViews. initData reads the
 * stored shop, token, phone and starting tab, and initWidget wires the views and starts an
 * automatic refresh. Refresh and load-more ask the owning activity for a page of the current type,
 * and the activity hands the answer back through finishLoad, which fills the list of the tab still
 * shown. The fields type and page are shared state: tab clicks, refresh and load-more change them,
 * and finishLoad reads them.
 */
package com.jaltazo.activity.ui.index.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.MessageVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.index.MessageActivity;
import com.jaltazo.activity.ui.index.MessageDetailActivity;
import com.jaltazo.activity.ui.index.adatper.MessageAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageView extends ViewDelegate {

	CustomSmartRefreshLayout srlRefresh;

	/**
	 * phone stays null unless the stored login mode is "phone"; all three values are passed
	 * unchanged to every page request.
	 */
	String shopId, token, phone;

	/**
	 * Kept alongside each adapter's data; item clicks look rows up here by adapter position.
	 */
	List<MessageVo.RowsBean> msgData = new ArrayList<>();
	List<MessageVo.RowsBean> orderData = new ArrayList<>();

	MessageAdapter messageAdapter;
	MessageAdapter orderAdapter;

	/**
	 * One-based page of the last request. Tab switches and refresh set it to 1, and load-more
	 * increments it.
	 */
	int page = 1;
	String pageSize = "20";

	MessageActivity instance;
	RecyclerView recyclerMessage;
	RecyclerView recyclerOrder;

	View vTipTab;
	View vOrderTab;

	/**
	 * Active tab, "MessageNotification" or "OrderMessage" once a tab is clicked; it is sent with
	 * each request and compared with the answer's type in finishLoad.
	 */
	String type;

	@Override
	public void initData() {
		super.initData();
		instance = getActivity();
		PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
		LoginVo.ShopListBean shopValueObject = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
		// Without a stored shop that has a non-empty id, the screen sends the user to login and
		// leaves token, phone and type unset.
		if (shopValueObject != null && !TextUtils.isEmpty(shopId = shopValueObject.getShopId())) {
			token = preferencesHelper.getValue("token");
			if (preferencesHelper.getValue("loginMode").equals("phone"))
				phone = preferencesHelper.getValue("account");
			// The starting tab comes from the launching intent's "type" extra.
			type = getActivity().getIntent().getStringExtra("type");
		} else
			ApkUtils.gotoLogin();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_message_canter;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setTitle(R.string.message_canter);
		srlRefresh = get(R.id.srl_refresh);
		recyclerMessage = get(R.id.rv_list);
		recyclerOrder = get(R.id.rv_order_list);
		vTipTab = get(R.id.v_tip_tab);
		vOrderTab = get(R.id.v_order_tab);
		srlRefresh.setEnableLoadMore(true);
		srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
		srlRefresh.setOnRefreshListener(onRefreshListener);
		srlRefresh.setOnLoadMoreListener(onLoadMoreListener);
		// Both tab headers share one listener, which switches on the clicked view's id.
		setOnClickListener(onClickListener, R.id.ll_message_tip, R.id.ll_order_tip);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerMessage.setLayoutManager(layoutManager);
		messageAdapter = new MessageAdapter(R.layout.item_message, msgData, getActivity());
		recyclerMessage.setAdapter(messageAdapter);

		LinearLayoutManager layoutOrderManager = new LinearLayoutManager(getActivity());
		layoutOrderManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerOrder.setLayoutManager(layoutOrderManager);
		orderAdapter = new MessageAdapter(R.layout.item_message, orderData, getActivity());
		recyclerOrder.setAdapter(orderAdapter);
		// Opening a row sets its read flag to 1 locally, opens the detail screen with the row's id
		// and the row itself, and redraws the list so the read state shows.
		messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			private long lastClick = 0;
			private static final long INTERVAL = 800L; // 设置防止快速点击的间隔时间为800毫秒

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// A tap that comes sooner than 800 ms after the last accepted one is ignored; for
				// example, a second tap 500 ms after the first does nothing. Each listener keeps
				// its own lastClick, so the two tabs are timed separately.
				if ((System.currentTimeMillis() - lastClick) > INTERVAL) {
					lastClick = System.currentTimeMillis();
					Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
					intent.putExtra("id", msgData.get(position).getId());
					intent.putExtra("message", msgData.get(position));
					msgData.get(position).setReadFlag(1);
					getActivity().startActivity(intent);
					messageAdapter.notifyDataSetChanged();
				}
			}
		});


		// Same handling as the message list, but rows come from orderData.
		orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			private long lastClick = 0;
			private static final long INTERVAL = 800L; // 设置防止快速点击的间隔时间为800毫秒

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if ((System.currentTimeMillis() - lastClick) > INTERVAL) {
					lastClick = System.currentTimeMillis();
					Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
					intent.putExtra("id", orderData.get(position).getId());
					intent.putExtra("message", orderData.get(position));
					orderData.get(position).setReadFlag(1);
					getActivity().startActivity(intent);
					orderAdapter.notifyDataSetChanged();
				}
			}
		});
		setLeftViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unread count is requested again before the screen closes, as onBackPressed
				// also does.
				instance.getUnReadCount(token);
				getActivity().finish();

			}
		});
		// Leads to onRefresh, which loads page 1 of the starting tab.
		srlRefresh.autoRefresh();
	}

	/**
	 * 加载完成
	 *
	 * @param messageVo
	 * @param requestType the type the page was asked for
	 */
	public void finishLoad(MessageVo messageVo, String requestType) {
		// A page asked for before the tab was switched is dropped. The switch's own refresh was
		// refused while that request ran, so the shown tab is refreshed now.
		if (!type.equals(requestType)) {
			srlRefresh.finishRefresh().finishLoadMore();
			srlRefresh.autoRefresh();
			return;
		}
		// Page 1 replaces the adapter's rows with the answer and also appends them to the tab's
		// list, which onRefresh emptied just before the request.
		if (page == 1) {
			srlRefresh.finishRefresh();
			if (type.equals("MessageNotification")) {
				messageAdapter.setNewData(messageVo.getRows());
				if (messageVo.getRows() != null)
					msgData.addAll(messageVo.getRows());
			} else {
				orderAdapter.setNewData(messageVo.getRows());
				if (messageVo.getRows() != null)
					orderData.addAll(messageVo.getRows());
			}
		} else {
			srlRefresh.finishLoadMore();
			if (messageVo.getRows() != null && type.equals("MessageNotification")) {
				messageAdapter.addData(messageVo.getRows());
				msgData.addAll(messageVo.getRows());
			} else if (messageVo.getRows() != null) {
				orderAdapter.addData(messageVo.getRows());
				orderData.addAll(messageVo.getRows());
			}
			// A later page that brings no rows, such as page 3 returning 0 rows, shows the
			// no-more-data toast; page keeps the value that load-more already advanced.
			if (messageVo.getRows() == null || messageVo.getRows().size() == 0)
				toast("没有更多数据");
		}
	}

	/**
	 * 未读消息提示
	 *
	 * @param unReadCount
	 */
	public void unReadCount(Integer unReadCount) {
		// Any non-null count, zero included, sends the "tip_message" local broadcast, and the
		// broadcast carries no count.
		if (unReadCount != null) {
			Intent intent = new Intent("tip_message");
			// 发送广播
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_message_tip:
					// onRefresh also resets page; autoRefresh leads there when the layout accepts
					// it.
					type = "MessageNotification";
					page = 1;
					srlRefresh.autoRefresh();
					recyclerOrder.setVisibility(View.GONE);
					recyclerMessage.setVisibility(View.VISIBLE);
					vTipTab.setVisibility(View.VISIBLE);
					vOrderTab.setVisibility(View.INVISIBLE);
					break;
				case R.id.ll_order_tip:
					// Unlike the other tab, the visibility here changes before the refresh starts;
					// each tab shows only its own RecyclerView and underline.
					type = "OrderMessage";
					page = 1;
					recyclerOrder.setVisibility(View.VISIBLE);
					recyclerMessage.setVisibility(View.GONE);
					srlRefresh.autoRefresh();
					vTipTab.setVisibility(View.INVISIBLE);
					vOrderTab.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	private OnRefreshListener onRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh(@NonNull RefreshLayout refreshLayout) {
			// A refresh always restarts at page 1 and empties both lists and their adapters before
			// the request, so the answer for either tab starts from an empty list.
			page = 1;
			msgData.clear();
			messageAdapter.setNewData(new ArrayList<MessageVo.RowsBean>());
			orderData.clear();
			orderAdapter.setNewData(new ArrayList<MessageVo.RowsBean>());
			// The answer comes back through finishLoad together with this type.
			instance.getNotificationList(shopId, token, phone, pageSize, page, type);
		}
	};

	private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
			// The page is advanced before the request, so the first load-more after a refresh asks
			// for page 2.
			page++;
			instance.getNotificationList(shopId, token, phone, pageSize, page, type);
		}
	};

	@Override
	public boolean onBackPressed() {
		// Asks for the unread count before the default back handling runs.
		instance.getUnReadCount(token);
		return super.onBackPressed();
	}
}
