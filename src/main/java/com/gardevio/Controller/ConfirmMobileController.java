/*
 * Drives a phone-verification screen. It checks the typed number, asks the server to send a code,
 * then submits the number and code together. On success it saves the phone and the returned user
 * id in ApplicationUtils. The view's tag then picks the next step: tag 1 opens WXPayEntryActivity,
 * tag 2 opens Reservation_PriceActivity, and any other tag returns the number to the caller and
 * closes. Both requests run asynchronously and report errors as toasts, and the Context passed in
 * must be an Activity, since results, exits and follow-up screens all go through a cast to
 * Activity.
 */
package com.gardevio.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gardevio.R;
import com.gardevio.activity.Reservation_PriceActivity;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.TelephoneDialog;
import com.gardevio.utils.VerificationMobileUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.ConfirmMobileView;
import com.gardevio.wxapi.WXPayEntryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认验证手机
 *
 */
public class ConfirmMobileController implements View.OnClickListener {
	private Context mContext;
	private ConfirmMobileView confirmMobileView;
	private ApplicationUtils mUtils;
	/**
	 * Sent as the result code when the user backs out, and reused as the request code when the pay
	 * screen is started after a successful check.
	 */
	private final static int PayConfirm_CODE = 5; //支付结果通信码
	/**
	 * Request code for the reservation price screen, started when the view's tag is 2.
	 */
	private final static int Res_Price_CODE = 6; //预约费用确认结果通信码

	public ConfirmMobileController(ConfirmMobileView confirmMobileView,
			Context context, ApplicationUtils mUtils) {
		this.confirmMobileView = confirmMobileView;
		this.mContext = context;
		this.mUtils = mUtils;
	}
	
	@Override
	public void onClick(View mview) {
		switch (mview.getId()) {
		case R.id.ui_btn_back:
			// Stops the countdown started by the code button before the result is set and the
			// screen closes.
			confirmMobileView.closeTimer();
			// The empty intent with code 5 lets the caller tell a back-out apart from RESULT_OK,
			// which only a successful check with the default tag sends.
			Intent intent=new Intent();
			((Activity) mContext).setResult(PayConfirm_CODE,intent);
			mUtils.exit((Activity) mContext);
			break;
			
		case R.id.verification_btn:
			
			// The number is checked first, so a bad number is reported even when the code box is
			// also empty; only then is an empty code caught. A code made of spaces is not equal to
			// "" and goes to the server.
			if (!VerificationMobileUtils.isMobile(confirmMobileView.getMobileText())) {
				AlertUtils.toastShort(mContext, "手机号格式不正确！");
			}else if(confirmMobileView.getMobileEditText().equals("")) {//跳转
				AlertUtils.toastShort(mContext, "请输入验证码！");
			}else {
				confirm_ValidCode(confirmMobileView.getMobileText(), confirmMobileView.getMobileEditText());
			}
			break;
			
		case R.id.verification_txt:
			if (!VerificationMobileUtils.isMobile(confirmMobileView.getMobileText())) {
				AlertUtils.toastShort(mContext, "手机号格式不正确！");
			}else {
				// The button background changes and the countdown starts before the request is
				// sent, and neither is undone in this class if the request then fails.
				confirmMobileView.setVerificationBg();
				confirmMobileView.openTimer();
				getValidCode(confirmMobileView.getMobileText());
			}	
			break;
			
		case R.id.notext:
			confirmMobileView.showHintLayout();
			break;
			
		case R.id.calling_layout:
			TelephoneDialog.showTelephoneDialog(mContext);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getValidCode(String mobileNum) {
		
		RequestParams params = new RequestParams();
		params.add("mobileNum", mobileNum);
		
		YiXiuGeClient.get("validCode", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(final int statusCode, final Header[] headers,
					final byte[] errorResponse, final Throwable e) {
				// A connect timeout shows a toast here; any other failure shows one below.
				if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else {
					// Also reached when e is null, because String.valueOf(null) gives "null",
					// which matches neither timeout name.
					AlertUtils.toastShortError(mContext, R.string.web_error);
				}
			}
			
			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] response) {
				// Decodes the body with the platform default charset.
				String result = new String(response);
				L.d("validCode", result);
				// A non-200 status or an empty body both fall through to the generic failure toast
				// below.
				if (statusCode == 200&& StringUtils.isNotEmpty(result)) {
					try {
						JSONObject data = new JSONObject(result);
						boolean isSuccess = data.getBoolean("success");
						// A success reply shows nothing here; the user only gets a message when
						// success is false.
						if (!isSuccess) {
							// model is read as text and parsed again to reach its callBack
							// message, which is shown as the error.
							String model = data.getString("model");
							JSONObject js = new JSONObject(model);
							String callback = js.getString("callBack");
							AlertUtils.toastShortError(mContext, callback);
						}
					} catch (final JSONException e) {
						e.printStackTrace();
						// Covers a body that is not JSON or that lacks success, model or callBack.
						AlertUtils.toastShortError(mContext, R.string.data_error);
					}
				}else {
					AlertUtils.toastShortError(mContext, "获取验证码失败");
				}
			}
		});
	}

	/**
	 * 确认验证码
	 */
	private void confirm_ValidCode(String mobileNum,String validCode) {
		RequestParams params = new RequestParams();
		params.add("mobileNum", mobileNum);
		params.add("validCode", validCode);
		
		YiXiuGeClient.get("shopValid", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(final int statusCode, final Header[] headers,
					final byte[] errorResponse, final Throwable e) {
				if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(mContext, R.string.web_error);
				}
			}
			
			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] response) {
				String result = new String(response);
				L.d("shopValid", result);
				// Unlike the code request, a non-200 or empty reply here shows no message at all.
				if (statusCode == 200&& StringUtils.isNotEmpty(result)) {
					try {
						JSONObject data = new JSONObject(result);
						boolean isSuccess = data.getBoolean("success");
						// model and callBack are read before success is checked, so a reply
						// without them throws JSONException and shows the data error.
						String model = data.getString("model");
						JSONObject js = new JSONObject(model);
						String callBackName = js.getString("callBack");

						// For example, success true with model {"callBack":...,"wu_id":...} saves
						// the phone and id and shows callBack as a success toast, while success
						// false shows callBack as an error.
						if (isSuccess && StringUtils.isNotEmpty(model)) {
							String userId = js.getString("wu_id");
							AlertUtils.toastShortSuccess(mContext, callBackName);
							// The verified number and the returned wu_id are stored before any
							// navigation happens.
							mUtils.setUserTelePhone(confirmMobileView.getMobileText());
							mUtils.setUserId(userId);
							// default is listed first but still only catches tags other than 1 and
							// 2.
							switch (confirmMobileView.getmTag()) {
							default://快速下单，只确认手机
								Intent intent = new Intent();
								// The caller receives the verified number under the extra "tel"
								// together with RESULT_OK.
								intent.putExtra("tel", confirmMobileView.getMobileText());
								((Activity) mContext).setResult(Activity.RESULT_OK, intent);
								mUtils.exit((Activity) mContext);
								break;

							case 1://付款确认
								// The "cleanInfo" bundle this screen received is forwarded with
								// tag 1. This screen stays open to receive the pay result under
								// request code 5.
								Intent pay=new Intent(mContext,WXPayEntryActivity.class);
								pay.putExtra("cleanInfo", ((Activity)mContext).getIntent().getBundleExtra("cleanInfo"));
								pay.putExtra("tag", 1);
								((Activity) mContext).startActivityForResult(pay, PayConfirm_CODE);
								
								break;
								
							case 2://预约费用确认
								
								// Every extra this screen was started with is copied to the price
								// screen, and this screen stays open for its result.
								Intent res_price=new Intent(mContext,Reservation_PriceActivity.class);
								res_price.putExtras(((Activity)mContext).getIntent().getExtras());
								((Activity) mContext).startActivityForResult(res_price, Res_Price_CODE);
								
								break;
							}
						}else {
							AlertUtils.toastShortError(mContext, callBackName);
						}
					} catch (final JSONException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(mContext, R.string.data_error);
					}
				}
			}
		});
		
	}
}
