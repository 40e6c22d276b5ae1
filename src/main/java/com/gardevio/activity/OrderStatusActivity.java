/*
 * Hosts the order status screen for the "orId" extra and hands its work to OrderStatusController,
 * and it records Umeng page statistics. The view must be set up with initModule before the
 * controller is built from it. Listeners are attached before findOrderDetail starts loading the
 * order.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardevio.Controller.OrderStatusController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.OrderStatusView;
import com.umeng.analytics.MobclickAgent;

public class OrderStatusActivity extends Activity {
	private OrderStatusView orderStatusView;
	private OrderStatusController orderStatusController;
	private ApplicationUtils utils;
	private String or_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neworder_status);
		// Passed to the controller as is, even when the extra is missing.
		or_id = getIntent().getStringExtra("orId");
		utils = (ApplicationUtils) this.getApplication();
		utils.addActivity(this);
		orderStatusView = (OrderStatusView) findViewById(R.id.orderStatus_view);
		orderStatusView.initModule(this, utils);
		orderStatusController = new OrderStatusController(orderStatusView,
				this, utils);
		orderStatusView.setListeners(orderStatusController);
		orderStatusController.findOrderDetail(or_id);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderStatus");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderStatus");
		MobclickAgent.onPause(this);
	}

}
