/*
 * Hosts the order-confirmation screen, splitting work between ConfirmInfoView, which holds the
 * widgets, and ConfirmInfoController, which holds the logic. The view is initialised before the
 * controller is built from it, and listeners are attached last, once the controller exists.
 * onActivityResult handles two returning screens: a completed reservation is passed on to this
 * activity's caller, and a chosen location is written into the address field.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.ConfirmInfoController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.ConfirmInfoView;
import com.umeng.analytics.MobclickAgent;

/**
 * 确认订单信息Activity
 */
public class ConfirmInfoActivity extends Activity {

	private ApplicationUtils utils;

	// view是本页面的view层
	private ConfirmInfoView confirmInfoView;
	// controller是本页面的关键逻辑
	private ConfirmInfoController confirmInfoController;

	/**
	 * Request codes matched in onActivityResult; the screens returning here must have been started
	 * with these same numbers.
	 */
	private final static int Reservation_CODE = 1;//提交预约
	private final static int Location_CODE = 2;//定位选择

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_info);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);

		confirmInfoView = (ConfirmInfoView) findViewById(R.id.confirmInfo_view);
		confirmInfoView.initModule(this, utils);

		confirmInfoController = new ConfirmInfoController(confirmInfoView, this,
				utils);

		// set listeners
		confirmInfoView.setListeners(confirmInfoController);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConfirmInfo"); // 友盟统计页面进入
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConfirmInfo"); // 友盟统计页面离开
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Reservation_CODE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				// Forwards the new order id unchanged to this activity's own caller, then closes
				// through the application object.
				intent.putExtra("orId", data.getStringExtra("orId"));
				this.setResult(RESULT_OK, intent);
				utils.exit(ConfirmInfoActivity.this);
			}
			break;
		case Location_CODE:
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK return updates the address; a cancelled location choice leaves
				// the field as it was.
				String addr = data.getStringExtra("location_addr");
				confirmInfoView.setAddrText(addr);
			}
			break;
		}
	}
}
