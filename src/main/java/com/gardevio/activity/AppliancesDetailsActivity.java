/*
 * Hosts the detail screen for one appliance, identified by the piId extra, and splits the work
 * between a custom view and a controller. init registers with ApplicationUtils and has the view
 * build its widgets. It then attaches the controller as the view's listener and asks the
 * controller to load piId.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardevio.Controller.AppliancesDetailsController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.AppliancesDetailsView;
import com.umeng.analytics.MobclickAgent;

/**
 * 家电详情页面
 */
public class AppliancesDetailsActivity extends Activity {

	private ApplicationUtils utils;
	private AppliancesDetailsView appDetailsView;
	private AppliancesDetailsController appDetailsController;
	/**
	 * Read from the launching intent before init, which passes it to getDetailInfo; it stays null
	 * if the extra is absent.
	 */
	private String piId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appliances_details);
		piId = getIntent().getStringExtra("piId");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AppliancesDetails"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AppliancesDetails");
		MobclickAgent.onPause(this);
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		// initModule runs before the controller is built and wired, so the view's widgets exist
		// when listeners are set.
		appDetailsView = (AppliancesDetailsView) findViewById(R.id.appdetail_view);
		appDetailsView.initModule();
		appDetailsController = new AppliancesDetailsController(this,appDetailsView, utils);
		appDetailsView.setListeners(appDetailsController);
		appDetailsController.getDetailInfo(piId);
	}

}
