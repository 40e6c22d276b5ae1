/*
 * Shows the appliance list as an expandable list whose view and controller are built in init. The
 * view sets up its widgets, and the controller handles group, child and other clicks and loads the
 * list. onActivityResult reloads the list when a child screen returns result code 3, the code
 * AddAppliances sets after a successful add.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.AppliancesManagerController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.AppliancesManagerView;
import com.umeng.analytics.MobclickAgent;

/**
 * 家电管家页面
 */
public class AppliancesManagerActivity extends Activity {

	private ApplicationUtils utils;
	private AppliancesManagerView appliancesManagerView;
	private AppliancesManagerController appliancesManagerController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandablelistview);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AppliancesManager"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AppliancesManager");
		MobclickAgent.onPause(this);
	}

	// 初始化对象和控件
	private void init() {
		// 获得全局对象
		utils = (ApplicationUtils) this.getApplication();
		utils.addActivity(this);
		appliancesManagerView = (AppliancesManagerView) findViewById(R.id.appliancesManager_View);
		appliancesManagerView.initModule(this);
		appliancesManagerController = new AppliancesManagerController(this, appliancesManagerView, utils);
		appliancesManagerView.setListener(appliancesManagerController);
		appliancesManagerView.setOnGroupClickListener(appliancesManagerController);
		appliancesManagerView.setOnChildClickListener(appliancesManagerController);
		// This is the first load; onActivityResult repeats the same call to refresh the list.
		appliancesManagerController.getElectricInfoList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Both the request code and the result code must be 3; any other result, such as backing
		// out, leaves the list as it is.
		case 3:
			if(resultCode==3){//刷新列表
				appliancesManagerController.getElectricInfoList();
			}
			break;
		default:
			break;
		}
	}
}
