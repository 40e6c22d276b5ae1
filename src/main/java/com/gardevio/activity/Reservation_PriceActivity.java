/*
 * Runs the price reservation screen. The custom view is inflated from the layout and given the
 * activity and the application object, then a controller built from that view handles its events.
 * The activity registers itself with the application object so that utils.exit can close it. It
 * reports its outcome to the caller through result codes and passes an order id back when a later
 * screen confirms.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevio.Controller.Reservation_PriceController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.Reservation_PriceView;
import com.umeng.analytics.MobclickAgent;

public class Reservation_PriceActivity extends Activity {
	private Reservation_PriceView reservation_PriceView;
	private Reservation_PriceController reservationController;
	private ApplicationUtils utils;
	/**
	 * Request code checked in onActivityResult; a result that arrives under any other code is
	 * ignored.
	 */
	private static final int StoreList_CODE = 1;// 跳转服务商页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newreservation_price);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);

		reservation_PriceView = (Reservation_PriceView) findViewById(R.id.reservation_view);
		// The view must be initialised before the controller is built from it and before listeners
		// or the offer subscription are attached.
		reservation_PriceView.initModule(Reservation_PriceActivity.this, utils);

		reservationController = new Reservation_PriceController(reservation_PriceView, Reservation_PriceActivity.this,
				utils);
		reservation_PriceView.setListeners(reservationController);
		reservation_PriceView.subscribeOffer();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Reservation_Price");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Reservation_Price");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Back reports the custom code 3, which differs from both RESULT_OK and RESULT_CANCELED,
		// and then closes through the application object.
		setResult(3);
		utils.exit(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case StoreList_CODE:
			if (resultCode == RESULT_OK) {
				// Only the order id is copied into a fresh Intent and relayed up with RESULT_OK.
				// This screen then closes as well, so a confirmed order unwinds through every
				// screen that relays it.
				Intent intent = new Intent();
				intent.putExtra("orId", data.getStringExtra("orId"));// 订单id
				setResult(RESULT_OK, intent);
				utils.exit(this);
			}
			break;
		}
	}
}
