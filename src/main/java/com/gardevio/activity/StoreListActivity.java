/*
 * Shows a list of service providers. The custom list view is initialised and one controller is
 * attached as its click, item click, refresh and checked-change listener, then the first load is
 * requested at once. When a screen started with request code 1 returns RESULT_OK, the order id it
 * carries is relayed to this activity's caller and this activity closes.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.StoreListController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.StoreListView;
import com.umeng.analytics.MobclickAgent;

public class StoreListActivity extends Activity {
	private ApplicationUtils utils;
	private StoreListView storeListView;
	private StoreListController storeListController;
	protected boolean isFirstEnter = true;
	/**
	 * Must match the request code used to start the engineer screen, so that its result is routed
	 * to the case below.
	 */
	private static final int Engineer_CODE = 1;// 跳转维修工页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storelist);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);

		storeListView = (StoreListView) findViewById(R.id.storeList_view);
		storeListView.initModule(StoreListActivity.this, utils);
		storeListController = new StoreListController(storeListView, StoreListActivity.this, utils);
		// One controller instance receives every kind of event, so all list state changes go
		// through a single object.
		storeListView.setClickListener(storeListController);
		storeListView.setOnItemClickListener(storeListController);
		storeListView.setOnRefreshListener(storeListController);
		storeListView.setOnCheckedChangeListener(storeListController);
		// The initial load runs once per creation, after all listeners are in place.
		storeListController.getStoreList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StoreList");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StoreList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Engineer_CODE:
			if (resultCode == RESULT_OK) {
				// A confirmed order is passed up unchanged as orId with RESULT_OK; any other
				// result code leaves this screen open.
				Intent intent = new Intent();
				intent.putExtra("orId", data.getStringExtra("orId"));// 订单id
				setResult(RESULT_OK, intent);
				utils.exit(this);
			}
			break;
		}
	}
}
