/*
 * Hosts the quick-service form: its content lives in QuickServiceView and its event handling in
 * QuickServiceController, and it collects the results of the picker screens. onCreate passes tag
 * and the "Bundle" extra to the view, builds the controller on that view, and then registers the
 * controller as the view's listeners, so the view is initialised before the controller is
 * attached. onActivityResult routes each picker result back into the view by request code, and a
 * confirmed order ends the flow by opening the order-success screen.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.QuickServiceController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.QuickServiceView;
import com.umeng.analytics.MobclickAgent;

public class QuickServiceActivity extends Activity {
	private QuickServiceController quickServiceController;

	private QuickServiceView quickServiceView;

	private ApplicationUtils utils;
	
	// 传递进来的标签
	private int tag = 0;
	/**
	 * These request codes are matched in onActivityResult. Results are told apart only by these
	 * values, so each launched screen must use the matching code.
	 */
	private final static int ProductType_CODE=0;
	private final static int ProductBrand_CODE=1;
	private final static int ProductModel_CODE=2;
	private final static int BreakdownInfo_CODE=3;
	private final static int ConfirmInfo_CODE=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		// tag defaults to 0 when the extra is absent. The "Bundle" extra is handed to the view as
		// is, even if it is null.
		tag = getIntent().getIntExtra("tag", 0);
		Bundle bd = getIntent().getBundleExtra("Bundle");
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);

		quickServiceView = (QuickServiceView) findViewById(R.id.quickService_view);
		quickServiceView.initModule(QuickServiceActivity.this,tag,bd);
		// The controller receives the same view and application object, and the view then uses it
		// both as click listener and as check-change listener.
		quickServiceController = new QuickServiceController(quickServiceView,
				QuickServiceActivity.this,utils);
		quickServiceView.setListeners(quickServiceController);
		quickServiceView.setCheckChangeListener(quickServiceController);


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end, and resume and pause, are paired across onResume and onPause so
		// Umeng analytics can time this page.
		MobclickAgent.onPageStart("QuickService"); // 统计页面
		MobclickAgent.onResume(QuickServiceActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuickService");
		MobclickAgent.onPause(QuickServiceActivity.this);
	}

	/**
	 * 获取onActivityResult结果信息
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so cancelling a picker leaves the view's
		// current selection unchanged.
		switch (requestCode) {
		case ProductType_CODE:
			if (resultCode==RESULT_OK) {
				// The keys read here match the extras that ProductTypeListActivity puts in its
				// result.
				String productType = data.getStringExtra("productType");
				String newptId = data.getStringExtra("ptId");
				quickServiceView.setProductTypeText(productType,newptId);
			}
			break;
		case ProductBrand_CODE:
			if (resultCode==RESULT_OK) {
				String brandName = data.getStringExtra("brandName");
				String newpbId= data.getStringExtra("pbId");
				quickServiceView.setProductBrandText(brandName,newpbId);
			}
			break;
		case ProductModel_CODE:
			if (resultCode==RESULT_OK) {
				String modelName = data.getStringExtra("modelName");
				String newpmId = data.getStringExtra("pmId");
				quickServiceView.setProductModelText(modelName, newpmId);
			}
			break;
		case BreakdownInfo_CODE:
			if (resultCode==RESULT_OK) {
				String breakdescribe = data.getStringExtra("breakdescribe");
				String newbdId = data.getStringExtra("bdId");
				quickServiceView.setBdIdText(breakdescribe, newbdId);
			}
			break;
		// A confirmed order replaces this screen: the orId extra is forwarded to
		// OrderSuccessActivity and this activity then exits.
		case ConfirmInfo_CODE:
			if (resultCode==RESULT_OK) {
				Intent intent = new Intent(QuickServiceActivity.this,
						OrderSuccessActivity.class);
				intent.putExtra("orId", data.getStringExtra("orId"));
				startActivity(intent);
				utils.exit(this);
			}
			break;
		}
	}

}
