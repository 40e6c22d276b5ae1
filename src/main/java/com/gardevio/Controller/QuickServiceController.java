/*
 * Handles the quick repair screen's radio group and button clicks, reading the current selections
 * from QuickServiceView and opening picker activities for a result. Each picker is gated on
 * earlier choices: brand needs a product type id, model needs a brand id, and breakdown info needs
 * both. The next-step button checks type, brand, breakdown and service day in that order and
 * toasts the first one missing. When all are present it packs them into a Bundle for the confirm
 * screen. The context must be the hosting Activity, because every launch and exit casts it.
 */
package com.gardevio.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.gardevio.R;
import com.gardevio.activity.BreakdownInfoActivity;
import com.gardevio.activity.ConfirmInfoActivity;
import com.gardevio.activity.ProductBrandActivity;
import com.gardevio.activity.ProductModelListActivity;
import com.gardevio.activity.ProductTypeListActivity;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.QuickServiceView;

/**控制器
 * 说明:快速维修页面
 *
 */
public class QuickServiceController implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Request codes for startActivityForResult, one per launched screen, so the hosting activity
	 * can tell which screen a returned result came from.
	 */
	private static final int ProductType_CODE = 0;
	private static final int ProductBrand_CODE = 1;
	private static final int ProductModel_CODE = 2;
	private static final int BreakdownInfo_CODE = 3;
	private static final int ConfirmInfo_CODE = 4;
	private QuickServiceView quickServiceView;
	private Context mContext;
	private ApplicationUtils mUtils;

	public QuickServiceController(QuickServiceView quickService, Context context,
                                  ApplicationUtils utils) {
		mContext = context;
		quickServiceView = quickService;
		mUtils = utils;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the service_type group is handled, and only its two known buttons change anything;
		// any other group or id leaves the view untouched.
		switch (group.getId()) {
		case R.id.service_type:
			switch (checkedId) {
			case R.id.service_type1:
				// The first button maps to service type 0 and the second to 1. This integer later
				// goes into the confirm bundle as the string "0" or "1".
				quickServiceView.setserviceType(0);
				break;
			case R.id.service_type2:
				quickServiceView.setserviceType(1);
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ui_btn_back:
			// Back hands the hosting activity to the shared utility's exit call and launches
			// nothing.
			mUtils.exit((Activity) mContext);
			break;
			// 选择品类
		case R.id.service_public1:
			intent = new Intent(mContext, ProductTypeListActivity.class);
			// Each picker gets a label and a prompt string as the "type" and "typename" extras.
			intent.putExtra("type", "品类");
			intent.putExtra("typename", "请选择品类");
			((Activity) mContext).startActivityForResult(intent, ProductType_CODE);
			break;
			// 选择品牌
		case R.id.service_public2:
			// The brand list depends on the chosen product type id, so without it the user is
			// asked to pick a category first.
			if (quickServiceView.getPtId() != null) {
				intent = new Intent(mContext, ProductBrandActivity.class);
				intent.putExtra("type", "品牌");
				intent.putExtra("typename", "请选择品牌");
				intent.putExtra("ptId", quickServiceView.getPtId());
				((Activity) mContext).startActivityForResult(intent, ProductBrand_CODE);
			} else{
				AlertUtils.toastShort(mContext, "请选择品类");
			}
			break;
			// 选择型号
		case R.id.service_public3:
			// Only the brand id is checked here, but both ptId and pbId are forwarded to the model
			// list.
			if (quickServiceView.getPbId() != null) {
				intent = new Intent(mContext, ProductModelListActivity.class);
				intent.putExtra("type", "型号");
				intent.putExtra("typename", "请选择型号");
				intent.putExtra("ptId", quickServiceView.getPtId());
				intent.putExtra("pbId", quickServiceView.getPbId());
				((Activity) mContext).startActivityForResult(intent, ProductModel_CODE);
			} else{
				AlertUtils.toastShort(mContext, "请选择品牌");
			}
			break;
			// 选择故障信息
		case R.id.service_public4:
			// Type is checked before brand, so when both are missing only the category prompt is
			// shown. Only ptId is forwarded.
			if (quickServiceView.getPtId() == null) {
				AlertUtils.toastShort(mContext, "请选择品类");
			} else if (quickServiceView.getPbId() == null) {
				AlertUtils.toastShort(mContext, "请选择品牌");
			} else {
				intent = new Intent(mContext, BreakdownInfoActivity.class);
				intent.putExtra("type", "故障类型或需求");
				intent.putExtra("typename", "请选择故障类型或需求");
				intent.putExtra("ptId", quickServiceView.getPtId());
				((Activity) mContext).startActivityForResult(intent, BreakdownInfo_CODE);
			}
			break;
			// 选择服务时间
		case R.id.service_public5:
			// The service time comes from a dialog owned by the view, not from an activity, so no
			// request code is involved.
			quickServiceView.showChooseDialog();
			break;
			//下一步
		case R.id.confirm_btn:
			// The model id (pmId) is not among these checks, so it may be null and is still put
			// into the bundle below.
			if(quickServiceView.getPtId() == null){
				AlertUtils.toastShort(mContext, "请选择品类");
			}else if(quickServiceView.getPbId() == null){
				AlertUtils.toastShort(mContext, "请选择品牌");
			}else if(quickServiceView.getBdId() == null){
				AlertUtils.toastShort(mContext, "请选择故障类型");
			}else if(quickServiceView.getserviceDay() == null){
				AlertUtils.toastShort(mContext, "请选择服务时间");
			}else{
				intent = new Intent(mContext, ConfirmInfoActivity.class);
				// Every value is stored as a string. StoreListController later reads the keys
				// bdId, ptId, serviceDate and serviceType from its launching intent's extras.
				Bundle bundle = new Bundle();
				bundle.putString("ptId", quickServiceView.getPtId());
				bundle.putString("pbId", quickServiceView.getPbId());
				bundle.putString("pmId", quickServiceView.getPmId());
				bundle.putString("bdId", quickServiceView.getBdId());
				// Concatenating with an empty string turns the int into text, so service type 1 is
				// stored as "1".
				bundle.putString("serviceType", quickServiceView.getserviceType()+"");
				bundle.putString("serviceDate", quickServiceView.getserviceDay());
				bundle.putString("serviceDateItem", quickServiceView.getserviceDateItem());
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, ConfirmInfo_CODE);				
			}
			break;
		}
	}

}
