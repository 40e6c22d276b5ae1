/*
 * Hosts the engineer detail screen as a view/controller pair. The layout's EngineerInfoView is set
 * up, an EngineerInfoController is built around it and registered as its listener, and the
 * controller then loads the engineer's details. The activity also exposes two callbacks: one opens
 * the comments list for the launching wsId, the other returns an orId result and closes. Page
 * start and end are reported to MobclickAgent.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.EngineerInfoController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.EngineerInfoView;
import com.umeng.analytics.MobclickAgent;

public class EngineerInfoActivity extends Activity {

	private EngineerInfoView engineerInfoView;
	private EngineerInfoController engineerInfoController;
	private ApplicationUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engineerinfo);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		engineerInfoView = (EngineerInfoView) findViewById(R.id.engineerInfo_view);
		// initModule must run before the controller is built and the listeners are registered,
		// because both use this view.
		engineerInfoView.initModule(this, utils);
		// Instantiate controller
		engineerInfoController = new EngineerInfoController(engineerInfoView, this, utils);
		// Register listeners with View
		engineerInfoView.setListeners(engineerInfoController);
		// get engineer info
		engineerInfoController.getEngineerDetailInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EngineerInfo");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EngineerInfo");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 打开评价列表
	 */
	public void StartCommentsList(){
		Intent intent = new Intent(EngineerInfoActivity.this, CommentsListActivity.class);
		// The wsId extra received by this activity is passed on unchanged.
		intent.putExtra("wsId", getIntent().getStringExtra("wsId"));
		startActivity(intent);
	}

	public void CloseThisActivity(String orId) {
		Intent data = new Intent();
		data.putExtra("orId", orId);
		// The result is set before exit so the caller receives RESULT_OK together with the orId.
		this.setResult(Activity.RESULT_OK, data);  
		utils.exit(this);
	}

}
