/*
 * Validates a cleaning-service booking form and, once the server accepts the chosen time, sends
 * the form on to the next step. The confirm button checks the fields in a fixed order and toasts
 * the first one that fails; only when all pass does checkTime post the service date. On an
 * accepted reply, name, address, phone, city and area are saved. The same booking bundle then goes
 * to mobile confirmation when no user is logged in, or straight to payment otherwise. The other
 * buttons open the location list or the view's city, area and time pickers.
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
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.VerificationMobileUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.CleanMachineView;
import com.gardevio.wxapi.WXPayEntryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanMachineController implements View.OnClickListener {
	private Context mContext;
	private CleanMachineView cleanMachineView;
	private ApplicationUtils mUtils;
	/**
	 * Request codes passed to startActivityForResult. They come back to the hosting activity's
	 * onActivityResult, which uses them to tell which screen replied.
	 */
	private static final int Location_CODE = 3;
	private static final int Confirm_CODE = 4;
	private static final int PayConfirm_CODE = 5;

	public CleanMachineController(CleanMachineView cleanMachineView,Context context,ApplicationUtils utils) {
		this.mContext = context;
		this.cleanMachineView = cleanMachineView;
		this.mUtils = utils;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cleanconfirm_btn:
			 // A total of zero means no service item is chosen. The same total is later sent as
			 // serviceFee.
			 if(cleanMachineView.getAlltotal() == 0)
			 {
				 AlertUtils.toastShort(mContext, "请选择服务项目！");
			 }else if(!cleanMachineView.getCanGoNext()&&((Activity)mContext).getIntent().getIntExtra("tag", 1) == 1)
			 {
				 // The getCanGoNext rule applies only when the launching intent's tag is 1, which
				 // is also the value used when no tag was given. For any other tag it is skipped.
				 AlertUtils.toastShort(mContext, "前四项中必选一项！");
 			 }else if(cleanMachineView.getEdtName().equals(""))
			 {
			 	 AlertUtils.toastShort(mContext, "请输入您的姓名");
 			 }else if(cleanMachineView.getCustomerCity() == null)
			 {
			 	 // City, area and service date count as unset only when null, while name and
			 	 // address are tested against the empty string.
			 	 AlertUtils.toastShort(mContext, "请选择城市");
 			 }else if (cleanMachineView.getCustomerArea() == null) {
				AlertUtils.toastShort(mContext, "请选择区县");
 			}else if(cleanMachineView.getEdtAddr().equals(""))
			 {
			 	 AlertUtils.toastShort(mContext, "请输入详细地址");
 			 }else if(cleanMachineView.getserviceDate() == null)
			 {
			 	 AlertUtils.toastShort(mContext, "请选择服务时间");
 			 }else if(!VerificationMobileUtils.isMobile(cleanMachineView.getEdtTel()))
			 {
 			 	 AlertUtils.toastShort(mContext, "请输入正确的手机号！");
 			 }else
			 {
			 	 // Every local check has passed, but nothing is saved and no screen opens until
			 	 // the server accepts the service date.
			 	 checkTime();
			 }
			break;
		case R.id.ui_btn_back:
			mUtils.exit((Activity) mContext);
			break;
		case R.id.ui_btn_location:

			Intent intentloc = new Intent(mContext, LocationListActivity.class);
			((Activity) mContext).startActivityForResult(intentloc, Location_CODE);

			break;
		case R.id.chooseCity_layout:
			// Argument 0 is used for the city row and 1 for the area row, while the time row uses
			// the no-argument overload.
			cleanMachineView.showChooseDialog(0);
			break;
		case R.id.chooseofCity_layout:
			cleanMachineView.showChooseDialog(1);
			break;
		case R.id.cleanservice_time:
			cleanMachineView.showChooseDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts only serviceDate. The reply's success flag decides whether to continue, and
	 * callBackName carries the text shown when it is false.
	 */
	private void checkTime() {
		RequestParams params = new RequestParams();
		params.add("serviceDate", cleanMachineView.getserviceDate());
		YiXiuGeClient.post("checkTime", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				L.d("checkTime", json);
				// A non-200 success status is ignored without any message.
				if(statusCode == 200)
				{
					try {
						if (StringUtils.isNotEmpty(json)) {
							JSONObject jsonobj = new JSONObject(json);
							boolean success = jsonobj.getBoolean("success");
 							// getString needs callBackName in every reply, including successful
 							// ones. Without it, a JSONException leads to the data-error toast.
 							String callBackName = jsonobj.getString("callBackName");
 							if(success)
							{
								// An empty login id selects the mobile-confirmation path with
								// Confirm_CODE, and any other id goes to WXPayEntryActivity with
								// PayConfirm_CODE. Both branches save the form first and build the
								// same bundle under "cleanInfo" with tag 1.
								if(mUtils.getLoginUserId().equals(""))
								{
									mUtils.saveUserInfo(cleanMachineView.getEdtName(), cleanMachineView.getEdtAddr(), cleanMachineView.getEdtTel());
									mUtils.saveCityInfo(cleanMachineView.getCustomerCity(),
											cleanMachineView.getCustomerArea());
									Intent intent = new Intent(mContext, ConfirmMobileActivity.class);
									Bundle bd = new Bundle();
									bd.putString("serviceDate", cleanMachineView.getserviceDate());
									bd.putString("serviceDateItem", cleanMachineView.getserviceDateItem());
									bd.putString("customerName", cleanMachineView.getEdtName());
									bd.putString("customerPhone", cleanMachineView.getEdtTel());
									bd.putString("customerAddress", cleanMachineView.getEdtAddr());
									bd.putString("customerCity", cleanMachineView.getCustomerCity());
									bd.putString("customerArea", cleanMachineView.getCustomerArea());
									bd.putString("appointmentInfo", cleanMachineView.getappointmentInfo());
									bd.putString("serviceFee", cleanMachineView.getAlltotal() + "");
									// subscribeType is this screen's incoming tag as text: tag 2
									// gives "2", and "1" is used when the extra is absent.
									bd.putString("subscribeType", ((Activity)mContext).getIntent().getIntExtra("tag", 1)+"");
 									intent.putExtra("cleanInfo", bd);
									intent.putExtra("tag", 1);
									((Activity) mContext).startActivityForResult(intent, Confirm_CODE);
								}else{
									mUtils.saveUserInfo(cleanMachineView.getEdtName(), cleanMachineView.getEdtAddr(), cleanMachineView.getEdtTel());
									mUtils.saveCityInfo(cleanMachineView.getCustomerCity(),
											cleanMachineView.getCustomerArea());
									Intent intent = new Intent(mContext, WXPayEntryActivity.class);
									Bundle bd = new Bundle();
									bd.putString("serviceDate", cleanMachineView.getserviceDate());
									bd.putString("serviceDateItem", cleanMachineView.getserviceDateItem());
									bd.putString("customerName", cleanMachineView.getEdtName());
									bd.putString("customerPhone", cleanMachineView.getEdtTel());
									bd.putString("customerAddress", cleanMachineView.getEdtAddr());
									bd.putString("customerCity", cleanMachineView.getCustomerCity());
									bd.putString("customerArea", cleanMachineView.getCustomerArea());
									bd.putString("appointmentInfo", cleanMachineView.getappointmentInfo());
									bd.putString("serviceFee", cleanMachineView.getAlltotal() + "");
									bd.putString("subscribeType", ((Activity)mContext).getIntent().getIntExtra("tag", 1)+"");
 									intent.putExtra("cleanInfo", bd);
									intent.putExtra("tag", 1);
									((Activity) mContext).startActivityForResult(intent, PayConfirm_CODE);
								}
							}else{
								// A rejected date shows the server's callBackName text and saves
								// nothing.
								AlertUtils.toastShort(mContext, callBackName);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(mContext, R.string.data_error);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				// Connect and read timeouts share one message, matched by class name and by the
				// error's text. Every other failure gets the general network error.
				if(error!=null && error.getClass().getName().contains("ConnectTimeoutException")){
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else if (String.valueOf(error).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(mContext, R.string.web_error);
				}
			}
		});
		
	}
}
