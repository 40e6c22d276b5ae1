/*
 * Backs the engineer detail screen. It loads one engineer's profile, skill scopes and solution
 * cases from the server to fill EngineerInfoView, and places an order for that engineer on
 * request. Both requests read "wsId" from the activity's intent. The order also reads service and
 * location ids from the intent extras, plus the customer name, phone and address kept in
 * ApplicationUtils. Each request shows the view's dialog first and dismisses it in onFinish.
 * initUI runs after any 200 reply to the detail request, so the screen is built even when parsing
 * fails, and a successful order passes the returned id to CloseThisActivity.
 */
package com.gardevio.Controller;

import android.os.Bundle;
import android.view.View;

import com.gardevio.R;
import com.gardevio.activity.EngineerInfoActivity;
import com.gardevio.model.EngineerDetailInfo;
import com.gardevio.model.Scope;
import com.gardevio.model.Solutions;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.EngineerInfoView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程师详细信息 控制器
 */
public class EngineerInfoController implements View.OnClickListener {
	
	private EngineerInfoActivity mContext;
	
	private EngineerInfoView engineerInfoView;
	
	/**
	 * Holds the last parsed profile, or null when the server reported failure; it is passed to the
	 * view each time details load.
	 */
	private EngineerDetailInfo engineerDetailInfo;
	
	private ApplicationUtils mUtils;
	
	
	public EngineerInfoController(EngineerInfoView engineerView,
			EngineerInfoActivity context,ApplicationUtils utils) {
		mContext=(EngineerInfoActivity) context;
		engineerInfoView=engineerView;
		this.mUtils=utils;
	}

	@Override
	public void onClick(final View mview) {
		switch (mview.getId()) {
		case R.id.ui_btn_back:
			mUtils.exit(mContext);
			break;

		case R.id.comments://查看所有评论
			mContext.StartCommentsList();
			
			break;
			
		case R.id.order_engineer://确认下单
			
			subscribeEngineer();
			
			break;
		default:
			break;
		}
	}
	
	/*
	 * 查看工程师详细信息
	 */
	public void getEngineerDetailInfo() {
		// The dialog shown here is dismissed in onFinish, which the HTTP client runs after both
		// success and failure.
		engineerInfoView.showDialog();
		RequestParams param = new RequestParams();
		// Sends the logged-in user id along with the engineer id from the launching intent.
		param.add("wu_id", mUtils.getLoginUserId());
		param.add("wsId", mContext.getIntent().getStringExtra("wsId"));

		YiXiuGeClient.post("engineerDetailInfo", param, new AsyncHttpResponseHandler() {
			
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
				L.d("engineerDetailInfo", result);
				// A non-200 status skips parsing but still builds the screen. An empty body is
				// handled inside the try and reaches initUI through finally.
				if (statusCode == 200) {
					try {
						if (StringUtils.isNotEmpty(result)) {
							JSONObject data = new JSONObject(result);
							boolean isSuccess = data.getBoolean("success");
							
							// model, scope and solution are all read before success is checked. A
							// reply missing any of them throws JSONException, skips the profile
							// and both lists, and shows the data error.
							String model = data.getString("model");
							JSONObject json = new JSONObject(model);
							String scope = json.getString("scope");
							String solution = json.getString("solution");
							
							// 工程师基本信息
							if (isSuccess && StringUtils.isNotEmpty(model)) {
								// Gson parses the profile from the whole model object. On failure
								// the field is reset to null, and null is what the view then
								// receives.
								engineerDetailInfo = GsonUtils.jsonToEntity(model, EngineerDetailInfo.class);						
							}else {
								engineerDetailInfo = null;
							}
							
							engineerInfoView.setEngineerInfo(engineerDetailInfo);
							// Scope and solution parsing has its own catch, so a Gson IOException
							// shows the data error. The profile already set stays, and initUI
							// still runs through the outer finally.
							try { 	// 工程师擅长项目
								List<Scope> scopes = GsonUtils.jsonToList(scope, Scope.class);
								if (scopes != null && !scopes.isEmpty()) {
									for (Scope entity : scopes) {
										// Entries are appended to the lists the view already
										// holds, and nothing in this class clears those lists
										// first.
										engineerInfoView.getScopelst().add(entity);
									}
								}		
								// 案例和服务内容
								List<Solutions> solutions = GsonUtils.jsonToList(solution,Solutions.class);
								if (solutions != null && !solutions.isEmpty()) {
									for (Solutions entity : solutions) {
										engineerInfoView.getSolutions().add(entity);
									}
								}	
							} catch (IOException e) {
								e.printStackTrace();
								AlertUtils.toastShortError(mContext, R.string.data_error);
							}

						}
					} catch (final JSONException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(mContext, R.string.data_error);
					} finally {
						// Runs after a parse error or an empty body too, so the screen is built
						// from whatever the view holds at that point.
						engineerInfoView.initUI();
					}
				}else {
					engineerInfoView.initUI();
				}	
			};
			
			@Override
			public void onFinish() {
				engineerInfoView.DismissDialog();
			}
			
		});
	}
	
	/**
	 * 确认下单
	 */
	private void subscribeEngineer(){
		engineerInfoView.showDialog();
		
		// The extras bundle carries the ids chosen on earlier screens. getString returns null for
		// any key that is missing.
		Bundle bundle =  mContext.getIntent().getExtras();
		RequestParams params = new RequestParams();
		params.add("wuId", mUtils.getLoginUserId());
		// Same intent extra the detail request used.
		params.add("wsId", mContext.getIntent().getStringExtra("wsId"));
		params.add("ptId", bundle.getString("ptId"));
		params.add("pbId", bundle.getString("pbId"));
		params.add("pmId", bundle.getString("pmId"));
		params.add("bdId", bundle.getString("bdId"));
		params.add("serviceType", bundle.getString("serviceType"));
		params.add("serviceDate", bundle.getString("serviceDate"));
		params.add("serviceDateItem", bundle.getString("serviceDateItem"));
		params.add("dataFrom", "2");
		// 物业信息
		params.add("customerName", mUtils.getUserName());
		params.add("customerPhone", mUtils.getUserTelePhone());
		params.add("customerAddress", mUtils.getUserAddress());
		params.add("customerCity", bundle.getString("customerCity"));
		params.add("customerArea", bundle.getString("customerArea"));
		
		YiXiuGeClient.get("subscribeEngineer", params, new AsyncHttpResponseHandler() {
			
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
				L.d("subscribeEngineer", result);
				// A non-200 status or an empty body shows no message, and onFinish still closes
				// the dialog.
				if (statusCode == 200 && StringUtils.isNotEmpty(result)) {
					try {
						JSONObject data = new JSONObject(result);
						boolean isSuccess = data.getBoolean("success");

						String model = data.getString("model");
						// The error text is read from the top-level "callBackName" with optString,
						// so a reply without it shows an empty toast instead of throwing.
						String callback = data.optString("callBackName");

						// For example, success true with model {"orId":...} closes the activity
						// with that id, while success false or an empty model shows callback.
						if (isSuccess && StringUtils.isNotEmpty(model)) {
							// 返回结果中取出下单id
							JSONObject modelObject = new JSONObject(model);
							String orId = modelObject.getString("orId");
							// The dialog is dismissed before CloseThisActivity, and onFinish
							// dismisses it again afterwards.
							engineerInfoView.DismissDialog();
							mContext.CloseThisActivity(orId);
						} else {
							engineerInfoView.DismissDialog();
							AlertUtils.toastShortError(mContext, callback);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(mContext, R.string.data_error);
					}

				}
			}
			
			@Override
			public void onFinish() {
				engineerInfoView.DismissDialog();
			}
			
		});
	}
}
