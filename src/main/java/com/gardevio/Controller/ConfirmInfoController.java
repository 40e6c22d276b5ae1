/*
 * Validates the customer's name, city, area, address and phone on a confirm screen and forwards
 * the booking to the next step. The checks run in order and stop at the first failure, showing a
 * toast and, for the text fields, asking the view to mark that field. On success the details are
 * saved and city and area are added to the extras this activity was started with. Those extras go
 * to mobile confirmation when no user is logged in, or to the price screen otherwise.
 */
package com.gardevio.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardevio.R;
import com.gardevio.activity.ConfirmMobileActivity;
import com.gardevio.activity.LocationListActivity;
import com.gardevio.activity.Reservation_PriceActivity;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.VerificationMobileUtils;
import com.gardevio.view.ConfirmInfoView;

public class ConfirmInfoController implements View.OnClickListener {
	/**
	 * Both forward paths use Reservation_CODE, while Location_CODE marks results from the location
	 * list.
	 */
	private static final int Reservation_CODE = 1;
 	private ConfirmInfoView mConfirmInfoView;
	private Context mContext;
	private ApplicationUtils mUtils;
	private static final int Location_CODE = 2;
	public ConfirmInfoController(ConfirmInfoView confirmInfoView,Context context,ApplicationUtils utils) {
		this.mContext = context;
		this.mConfirmInfoView = confirmInfoView;
		this.mUtils = utils;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_btn:
 			if (mConfirmInfoView.getNameText().equals("")) {
				AlertUtils.toastShort(mContext, "请输入姓名");
				mConfirmInfoView.setNameRequest();
 			}else if (mConfirmInfoView.getCustomerCity() == null) {
				AlertUtils.toastShort(mContext, "请选择城市");
 			} else if (mConfirmInfoView.getCustomerArea() == null) {
				AlertUtils.toastShort(mContext, "请选择区县");
 			} else if (mConfirmInfoView.getAddrText().equals("")) {
				AlertUtils.toastShort(mContext, "请输入地址");
				mConfirmInfoView.setAddrRequest();
			} else if (!VerificationMobileUtils.isMobile(mConfirmInfoView.getTelText())) {
				AlertUtils.toastShort(mContext, "请输入正确的手机号！");
				mConfirmInfoView.setTelRequest();
			}else
			{
				if(mUtils.getLoginUserId().equals(""))
				{
					mUtils.saveUserInfo(mConfirmInfoView.getNameText(), mConfirmInfoView.getAddrText(), mConfirmInfoView.getTelText());
					mUtils.saveCityInfo(mConfirmInfoView.getCustomerCity(),
							mConfirmInfoView.getCustomerArea());
					 
					Intent intent  = new Intent(mContext,ConfirmMobileActivity.class);
					// The incoming extras are reused, so every key the previous screen sent is
					// passed on along with customerCity and customerArea.
					Bundle bundle  = ((Activity)mContext).getIntent().getExtras();
					bundle.putString("customerCity", mConfirmInfoView.getCustomerCity());
					bundle.putString("customerArea", mConfirmInfoView.getCustomerArea());
 					intent.putExtras(bundle);
 					// The mobile path also gets customerPhone as its own extra and tag 2. The
 					// cleaning booking sends tag 1 to the same screen.
 					intent.putExtra("customerPhone", mConfirmInfoView.getTelText());
					intent.putExtra("tag", 2);
					((Activity)mContext).startActivityForResult(intent, Reservation_CODE);
				}else{
					mUtils.saveUserInfo(mConfirmInfoView.getNameText(), mConfirmInfoView.getAddrText(), mConfirmInfoView.getTelText());
					mUtils.saveCityInfo(mConfirmInfoView.getCustomerCity(),
							mConfirmInfoView.getCustomerArea());
					 
					// A logged-in user goes straight to the price screen with the same extras,
					// without the two extras added on the mobile path.
					Intent intent = new Intent(mContext,Reservation_PriceActivity.class);
					Bundle bundle  = ((Activity)mContext).getIntent().getExtras();
					bundle.putString("customerCity", mConfirmInfoView.getCustomerCity());
					bundle.putString("customerArea", mConfirmInfoView.getCustomerArea());
					intent.putExtras(bundle);
					((Activity)mContext).startActivityForResult(intent, Reservation_CODE);
				}
			}
			break;
		case R.id.ui_btn_back:
			
			mUtils.exit((Activity)mContext);
			break;
		case R.id.ui_btn_location:
			
			Intent intentloc = new Intent(mContext, LocationListActivity.class);
			((Activity)mContext).startActivityForResult(intentloc, Location_CODE);
			
			break;
		case R.id.chooseCity_layout:
			// 0 opens the city picker and 1 the area picker, the same codes the cleaning form
			// uses.
			mConfirmInfoView.showChooseDialog(0);
			break;
		case R.id.chooseofCity_layout:
			mConfirmInfoView.showChooseDialog(1);
			break;
			default:
			    break;	
		}
	}
}
