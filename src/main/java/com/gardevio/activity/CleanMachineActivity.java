/*
 * Hosts the clean-machine screen: CleanMachineView holds the UI and data loading, and
 * CleanMachineController receives its events. onCreate sets up the view with this activity, utils,
 * the title and the tag. It then creates the controller, registers it as the view's listeners, and
 * only then requests the clean list. onActivityResult handles three request codes: a location
 * result fills the address field, and a confirm or payment result opens OrderSuccessActivity with
 * orId and orIdtag, then exits this screen.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.CleanMachineController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.CleanMachineView;
import com.umeng.analytics.MobclickAgent;

/**
 * 清洗机界面
 */

public class CleanMachineActivity extends Activity {
	private CleanMachineController cleanMachineController;
	private CleanMachineView cleanMachineView;
	private ApplicationUtils utils;
	private String title = null;
	/**
	 * Read from the "tag" extra, defaulting to 1 when absent, and passed to the view.
	 */
	private int tag;
	/**
	 * These request codes must match the ones used when starting the location, confirm and payment
	 * screens, because results are sorted only by them.
	 */
	private static final int Location_CODE = 3;
	private static final int Confirm_CODE = 4;
	private static final int PayConfirm_CODE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanmachine);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(CleanMachineActivity.this);

		title = getIntent().getStringExtra("title");
		tag = getIntent().getIntExtra("tag", 1);
		cleanMachineView = (CleanMachineView) findViewById(R.id.cleanMachine_view);
		cleanMachineView.initModule(CleanMachineActivity.this, utils, title, tag);
		cleanMachineView.initData();
		// The controller is built after initModule and initData, then attached, so the list
		// request on the next lines runs with listeners already in place.
		cleanMachineController = new CleanMachineController(cleanMachineView, CleanMachineActivity.this, utils);
		cleanMachineView.setListeners(cleanMachineController);
		cleanMachineView.getCleanList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CleanMachine");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CleanMachine");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String addr;
		Intent intent;
		switch (requestCode) {
		case Location_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// 返回位置信息
				addr = data.getStringExtra("location_addr");
				cleanMachineView.setEdtAddr(addr);
			}
			break;
		// 跳转订单支付成功
		case Confirm_CODE:
			// The confirm screen signals success with the custom result code 2, not RESULT_OK; any
			// other code leaves this screen open.
			if (resultCode == 2) {
				intent = new Intent(this, OrderSuccessActivity.class);
				intent.putExtra("orId", data.getStringExtra("orId"));
				intent.putExtra("orIdtag", data.getIntExtra("orIdtag", 0));
				startActivity(intent);
				utils.exit(CleanMachineActivity.this);
			}
			break;
		case PayConfirm_CODE:
			// The payment screen uses RESULT_OK and forwards the same orId and orIdtag extras,
			// defaulting orIdtag to 0.
			if (resultCode == RESULT_OK) {
				intent = new Intent(this, OrderSuccessActivity.class);
				intent.putExtra("orId", data.getStringExtra("orId"));
				intent.putExtra("orIdtag", data.getIntExtra("orIdtag", 0));
				startActivity(intent);
				utils.exit(CleanMachineActivity.this);
			}
			break;
		}
	}
}
