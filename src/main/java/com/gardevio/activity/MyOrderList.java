/*
 * Order-list screen: MyOrderListView is set up with ApplicationUtils, and a MyOrderListController
 * is registered as its click, refresh, checked-change and item-click listener. When an activity
 * launched with request code 2 returns result code 2, the list is emptied and fetched again. Page
 * start and end are reported to MobclickAgent.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.MyOrderListController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.MyOrderListView;
import com.umeng.analytics.MobclickAgent;

public class MyOrderList extends Activity {

	private MyOrderListView myOrderListView;
	private MyOrderListController myOrderListController;
	private ApplicationUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderlist);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		myOrderListView = (MyOrderListView) findViewById(R.id.myOrderList_view);
		// The view needs its module set up before the controller is built and attached as its
		// listener.
		myOrderListView.initModule(utils);
		// Instantiate controller,set listeners
		myOrderListController = new MyOrderListController(myOrderListView, this, utils);
		myOrderListView.setOnClickListener(myOrderListController);
		// set PullUpListViewListener
		myOrderListView.setOnRefreshListener(myOrderListController);
		// register listener;
		myOrderListView.setOnCheckedChangeListener(myOrderListController);
		// set onItemclicklistener
		myOrderListView.setOnItemClickListener(myOrderListController);
		myOrderListController.getMyOrderList();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyOrderList");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyOrderList");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled; other results are ignored.
		switch(requestCode){
		case 2:
			if (resultCode == 2) {
				// 清空myorderlist;重新获取数据
				myOrderListView.getmyOrderList().clear();
				myOrderListView.setNotify();
				myOrderListController.getMyOrderList();
			}
			break;
		}
	}
}
