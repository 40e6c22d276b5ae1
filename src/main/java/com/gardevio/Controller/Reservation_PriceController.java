/*
 * Handles the buttons of the reservation screen where the user chooses how a repair is assigned:
 * go back, let the view match an engineer automatically, or pick one from a store list. For manual
 * picking, the extras this activity was started with are passed on unchanged, so the store list
 * receives the order data.
 */
package com.gardevio.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardevio.R;
import com.gardevio.activity.StoreListActivity;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.Reservation_PriceView;

/**
 * 说明: 预约选择维修方式页面
 *
 */
public class Reservation_PriceController implements View.OnClickListener {
	/**
	 * Request code for the store list launched below.
	 */
	private static final int StoreList_CODE = 1;
	private Reservation_PriceView mPriceView;
	private Context mContext;
	private ApplicationUtils mUtils;

	public Reservation_PriceController(Reservation_PriceView reservation_PriceView,
                                       Context context, ApplicationUtils utils) {
		mPriceView = reservation_PriceView;
		mContext = context;
		mUtils = utils;
	}

	@Override
	public void onClick(View v) {
		// Back sets result code 3 on the hosting activity before exiting, so the screen that
		// launched this one receives that code when it resumes.
		switch (v.getId()) {
			// 返回
		case R.id.ui_btn_back:
			((Activity) mContext).setResult(3);
			mUtils.exit((Activity) mContext);
			break;
			// 系统自动匹配维修师
		case R.id.automatch:
			mPriceView.automaticMatching();
			break;
			// 自选维修工程师
		case R.id.selfchoose:
			Intent intent = new Intent(mContext, StoreListActivity.class);
			// The whole incoming extras bundle is copied because StoreListController builds its
			// query from these keys.
			Bundle extras = ((Activity) mContext).getIntent().getExtras();
			intent.putExtras(extras);
			((Activity) mContext).startActivityForResult(intent, StoreList_CODE);
			break;
		}

	}

}
