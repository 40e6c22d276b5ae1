/*
 * Loads one appliance's details from the server by id, hands them to the details view, and lets
 * the user start a quick-service request for that appliance. getDetailInfo shows a progress dialog
 * and posts to the electricalDetailInfo endpoint. It stores the parsed result in
 * electricalDetailInfo and passes it to the view, and onFinish closes the dialog. onClick reads
 * that stored field, so the one-key confirm button only acts after a successful load.
 */
package com.gardevio.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardevio.R;
import com.gardevio.activity.AppliancesDetailsActivity;
import com.gardevio.activity.QuickServiceActivity;
import com.gardevio.model.ElectricalDetailInfo;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.AppliancesDetailsView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppliancesDetailsController implements View.OnClickListener{
	private AppliancesDetailsActivity mContext;
	private AppliancesDetailsView appDetailsView;
	private ApplicationUtils mUtils;
	/**
	 * Last parsed detail record, kept so the confirm handler can copy its ids into the next
	 * screen. It is set to null when the server reports failure or returns an empty model.
	 */
	private ElectricalDetailInfo electricalDetailInfo;
	public AppliancesDetailsController(AppliancesDetailsActivity context,AppliancesDetailsView appDetailsView,ApplicationUtils utils) {
		this.mContext = context;
		this.appDetailsView = appDetailsView;
		this.mUtils = utils;
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			mUtils.exit(mContext);
			break;	
		// electricalDetailInfo is set only after getDetailInfo succeeds; a tap before that, or
		// after a failed load set it to null, does nothing.
		case R.id.confirm_onekey:
			if (electricalDetailInfo == null) {
				break;
			}
			// Copies the three names and three ids of the loaded appliance into a bundle. The
			// bundle goes under the extra key "Bundle", with tag 1, to the quick-service screen,
			// and this screen then exits.
			Intent intent = new Intent(mContext,QuickServiceActivity.class);
			Bundle bd = new Bundle();
			bd.putString("type_name", electricalDetailInfo.getType_name());
			bd.putString("brand_name", electricalDetailInfo.getBrand_name());
			bd.putString("model_name", electricalDetailInfo.getModel_name());
			bd.putString("pt_id", electricalDetailInfo.getPt_id());
			bd.putString("pb_id", electricalDetailInfo.getPb_id());
			bd.putString("pm_id", electricalDetailInfo.getPm_id());
			intent.putExtra("tag", 1);
			intent.putExtra("Bundle", bd);
			mContext.startActivity(intent);
			mUtils.exit(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * piId is the server's key for the appliance. The dialog shown here is closed in onFinish,
	 * which the library runs after either onSuccess or onFailure.
	 */
	public void getDetailInfo(String piId) {
		appDetailsView.showDialog(mContext);
		RequestParams params = new RequestParams();
		params.add("piId", piId);
		YiXiuGeClient.post("electricalDetailInfo", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				L.d("electricalDetailInfo", json);
				if(statusCode == 200)
				{
					try {
						// An empty body skips parsing and leaves the stored detail as it was,
						// though initView still runs from the finally block.
						if (StringUtils.isNotEmpty(json)) {
							JSONObject jsonobj = new JSONObject(json);
							boolean success = jsonobj.getBoolean("success");
 							String model = jsonobj.getString("model");
							if (success && StringUtils.isNotEmpty(model)) {
 								electricalDetailInfo = GsonUtils.jsonToEntity(model, ElectricalDetailInfo.class);
							}else{
								electricalDetailInfo = null;
 							}
							appDetailsView.setElectricalDetailInfo(electricalDetailInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached when the body is not JSON or lacks success or model. The
						// previous detail stays stored and a data-error toast is shown.
						AlertUtils.toastShortError(mContext, R.string.data_error);
					}finally{
						appDetailsView.initView(mUtils);
					}
				}
				else
				{
					appDetailsView.initView(mUtils);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				// Connect timeouts are matched by the exception's class name and read timeouts by
				// the text of String.valueOf(error). That text is "null" for a null error, so the
				// general message covers that case.
				if(error!=null && error.getClass().getName().contains("ConnectTimeoutException")){
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else if (String.valueOf(error).contains("SocketTimeoutException")) {
					// Any other failure shows the read-timeout or the general network error.
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(mContext, R.string.web_error);
				}
			}
			
			@Override
			public void onFinish() {
				appDetailsView.dismissDialog();
			}
		});
	}
	
	
}
