/*
 * Runs a four-tab bottom navigation for the main screen. Each tab's fragment is created only when
 * that tab is first needed, and all of them share the base_fl_content container. Switching tabs
 * hides the others, shows or adds the chosen one and recolours the tab bar. Clicks, the launch
 * intent and the local "MAIN_TREASFOR" broadcast all write the shared currentId and fragments map,
 * so they drive the same show-or-create flow. initWidget needs the maps and id arrays that
 * initData builds, so it must run after it. onResume sends the user to login whenever no token is
 * stored.
 */
package com.jaltazo.activity.ui.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelix.uisdk.view.ViewDelegateBase;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.IndexFragment;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.main.MarketingFragment;
import com.jaltazo.activity.ui.main.MineFragment;
import com.jaltazo.activity.ui.main.PopularFragment;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainCustomView extends ViewDelegateBase {
	/**
	 * Tab container ids in display order; index i here matches the icon pair at iconRes[2i] and
	 * iconRes[2i+1].
	 */
	private int[] menuIds;
	private HashMap<Integer, ImageView> menuIcons;
	private HashMap<Integer, TextView> menuNames;
	private FragmentManager fragmentManager;
	/**
	 * Keyed by tab container id and holding at most one fragment per tab; only tabs already shown
	 * have entries.
	 */
	private HashMap<Integer, FragmentPresenter> fragments;
	/**
	 * View id of the selected tab, read by clickMenu to decide which tab is highlighted.
	 */
	private int currentId;
	private MainActivity instance;
	private int[] iconRes;
	LocalBroadcastManager broadcastManager;
	LocalBroadcastReceiver receiver;
	/**
	 * Activity id from the launch intent; it is handed only to the first fragment and then cleared
	 * in initWidget.
	 */
	private String activeCode;
	List<ConfigInfoVo.ActivityListBean> activityList=new ArrayList<>();
	@Override
	public void initData() {
		super.initData();
		instance = getActivity();
		fragmentManager = instance.getSupportFragmentManager();
		fragments = new HashMap<>();
		menuIcons = new HashMap<>();
		menuNames = new HashMap<>();
		menuIds  = new int[]{R.id.nav_fl_one,R.id.nav_fl_two,R.id.nav_fl_three,R.id.nav_fl_four};
		// Pairs of unselected and selected icons per tab, e.g. the third tab (index 2) uses
		// iconRes[4] when unselected and iconRes[5] when selected.
		iconRes = new int[]{R.mipmap.ic_index_uncheck,R.mipmap.ic_index_check,R.mipmap.ic_popular_uncheck,R.mipmap.ic_popular_check,R.mipmap.ic_marketing_uncheck,R.mipmap.ic_marketing_check,R.mipmap.ic_mine_uncheck,R.mipmap.ic_mine_check};
		currentId = R.id.nav_fl_one;
		Intent intent=getActivity().getIntent();
		// The start tab and activity id are read only when the intent carries "index"; otherwise
		// the first tab is used and activeCode stays null.
		if(intent.hasExtra("index")) {
			currentId = getActivity().getIntent().getIntExtra("index", R.id.nav_fl_one);
			activeCode=intent.getStringExtra("activityId");
		}
		activityList=(List<ConfigInfoVo.ActivityListBean>) PreferencesHelper.getInstance().init(getActivity()).getValueObject("ActivityList");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		menuIcons.put(menuIds[0], get(R.id.nav_iv_one));
		menuIcons.put(menuIds[1], get(R.id.nav_iv_two));
		menuIcons.put(menuIds[2], get(R.id.nav_iv_three));
		menuIcons.put(menuIds[3], get(R.id.nav_iv_four));
		menuNames.put(menuIds[0], get(R.id.nav_tv_one));
		menuNames.put(menuIds[1], get(R.id.nav_tv_two));
		menuNames.put(menuIds[2], get(R.id.nav_tv_three));
		menuNames.put(menuIds[3], get(R.id.nav_tv_four));
		// Every tab container shares one listener, which uses the clicked view's id as the new
		// currentId.
		setOnClickListener(onClickListener, menuIds);
		// Only the starting tab's fragment is built here, and a null activeCode becomes "" before
		// it reaches newInstance.
		switch (currentId) {
			case R.id.nav_fl_one:
				fragments.put(currentId, new IndexFragment());
				break;
			case R.id.nav_fl_two:
				fragments.put(currentId, PopularFragment.newInstance(activeCode==null?"":activeCode, ""));
				break;
			case R.id.nav_fl_three:
				fragments.put(currentId, MarketingFragment.newInstance(activeCode==null?"":activeCode, ""));

				break;
			case R.id.nav_fl_four:
				fragments.put(currentId, new MineFragment());
				break;
			default:
				break;
		}
		// Cleared so the launch activity id is used only once.
		activeCode=null;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.base_fl_content, fragments.get(currentId));
		// commitAllowingStateLoss lets the commit go ahead even if the activity state has already
		// been saved.
		transaction.commitAllowingStateLoss();
		clickMenu();
		// The receiver registered here is removed in onDestroy, whose null check covers a destroy
		// that happens before initWidget has run.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MAIN_TREASFOR");
		receiver = new LocalBroadcastReceiver();
		broadcastManager.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcastManager!=null){
			broadcastManager.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume; LoginActivity is started on top, and this screen is not
		// finished.
		if(!isLogin()){
			getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
		}
	}
	private boolean isLogin(){
		// Logged in means a non-empty "token" value in preferences.
		return !TextUtils.isEmpty(PreferencesHelper.getInstance().init(getActivity()).getValue("token"));
	}
	/**
	 * Lets other screens switch tabs: the intent's "index" picks the tab, and "activityId" goes to
	 * the popular or marketing tab.
	 */
	class	LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before the action is checked; a missing "index" gives 0, which matches none of
			// the tab cases.
			currentId=intent.getIntExtra("index", 0);
			if(intent.getAction().equals("MAIN_TREASFOR")) {
				String activityId=intent.getStringExtra("activityId");
				String title=intent.getStringExtra("title");
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// Every known fragment is hidden, including the target, which is shown again just
				// below.
				for(Integer in : fragments.keySet()) {
					transaction.hide(fragments.get(in));
				}
				if(fragments.get(currentId) != null) {
					transaction.show(fragments.get(currentId));
					// A tab that already exists gets the activity id by broadcast, while a new tab
					// receives it through newInstance instead.
					if (currentId==R.id.nav_fl_three){
						Intent notifyIntent = new Intent("marketingClick");
						notifyIntent.putExtra("activityId",activityId);
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notifyIntent);
					}else if(currentId==R.id.nav_fl_two){
						Intent notifyIntent = new Intent("popularClick");
						notifyIntent.putExtra("activityId",activityId);
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notifyIntent);
					}
					transaction.commitAllowingStateLoss();
				} else {
					switch (currentId) {
						case R.id.nav_fl_one:
							fragments.put(currentId, new IndexFragment());
							break;
						case R.id.nav_fl_two:
							fragments.put(currentId, PopularFragment.newInstance(activityId, ""));
							break;
						case R.id.nav_fl_three:
							fragments.put(currentId, MarketingFragment.newInstance(activityId, ""));
							break;
						case R.id.nav_fl_four:
							fragments.put(currentId, new MineFragment());
							break;
						default:
							break;
					}
					transaction.add(R.id.base_fl_content, fragments.get(currentId));
					transaction.commitAllowingStateLoss();
				}
				clickMenu();
			}else{
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				for(Integer in : fragments.keySet()) {
					transaction.hide(fragments.get(in));
				}
				if(fragments.get(currentId) != null) {
					transaction.show(fragments.get(currentId));
					if (currentId==R.id.nav_fl_three){
						Intent notifyIntent = new Intent("marketingClick");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notifyIntent);
					}else if(currentId==R.id.nav_fl_two){
						Intent notifyIntent = new Intent("popularClick");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notifyIntent);
					}
					transaction.commitAllowingStateLoss();
				} else {
					switch (currentId) {
						case R.id.nav_fl_one:
							fragments.put(currentId, new IndexFragment());
							break;
						case R.id.nav_fl_two:
							fragments.put(currentId, PopularFragment.newInstance("", ""));
							break;
						case R.id.nav_fl_three:
							fragments.put(currentId, MarketingFragment.newInstance("", ""));
							break;
						case R.id.nav_fl_four:
							fragments.put(currentId, new MineFragment());
							break;
						default:
							break;
					}
					transaction.add(R.id.base_fl_content, fragments.get(currentId));
					transaction.commitAllowingStateLoss();
				}
				clickMenu();
			}
		}
	}
	/** 点击事件 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentId = v.getId();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Fragments are compared by reference, so the target is never hidden and then shown in
			// the same transaction.
			for(Integer in : fragments.keySet()) {
				if(fragments.get(currentId) != fragments.get(in)) {
					transaction.hide(fragments.get(in));
				}
			}
			if(fragments.get(currentId) != null) {
				transaction.show(fragments.get(currentId));
				// Switching to an existing popular or marketing tab sends its click broadcast with
				// no extras, so the fragment can refresh.
				if (currentId==R.id.nav_fl_three){
					Intent notifyIntent = new Intent("marketingClick");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notifyIntent);
				}else if(currentId==R.id.nav_fl_two){
					Intent notifyIntent = new Intent("popularClick");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notifyIntent);
				}
				transaction.commitAllowingStateLoss();
			} else {
				switch (currentId) {
					case R.id.nav_fl_one:
						fragments.put(currentId, new IndexFragment());
						break;
					case R.id.nav_fl_two:
						fragments.put(currentId, PopularFragment.newInstance("", ""));
						break;
					case R.id.nav_fl_three:
						fragments.put(currentId, MarketingFragment.newInstance("", ""));
						break;
					case R.id.nav_fl_four:
						fragments.put(currentId, new MineFragment());
						break;
					default:
						break;
				}
				transaction.add(R.id.base_fl_content, fragments.get(currentId));
				transaction.commitAllowingStateLoss();
			}
			clickMenu();
		}
	};
	/**
	 * Recolours every tab from currentId. For example, with nav_fl_two selected, i=1 gets
	 * iconRes[3] and orange text, and i=0 gets iconRes[0] and textColorPrimaryDark.
	 */
	public void clickMenu() {
		for(int i = 0; i < menuIds.length; i++) {
			if(currentId == menuIds[i]) {
				menuIcons.get(menuIds[i]).setImageResource(iconRes[i*2+1]);
				menuNames.get(menuIds[i]).setTextColor(getActivity().getResources().getColor(R.color.orange));
			} else {
				menuIcons.get(menuIds[i]).setImageResource(iconRes[i*2]);
				menuNames.get(menuIds[i]).setTextColor(getActivity().getResources().getColor(R.color.textColorPrimaryDark));
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public int getRootLayoutId() {
		// This layout must hold the nav_fl_*, nav_iv_*, nav_tv_* and base_fl_content ids that
		// get() and the transactions look up.
		return R.layout.activity_main_custom;
	}
}
