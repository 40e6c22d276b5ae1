/*
 * Fetches the logged-in user's appliance list, feeds it to an expandable list view, and routes
 * taps on that list to the view's detail and add screens. getElectricInfoList resets childArray,
 * shows a dialog and sends a GET to electricalsInfo with the user id. On a 200 reply it decodes
 * the model string with Gson into a list of maps, passes the list to the view and sets the
 * adapter. onFinish closes the dialog whatever the outcome.
 */
package com.gardevio.Controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.gardevio.R;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.AppliancesManagerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppliancesManagerController implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
	private Context mContext;
	private AppliancesManagerView appliancesManagerView;
	private ApplicationUtils mUtils;

	public AppliancesManagerController(Context context, AppliancesManagerView appliancesManagerView, ApplicationUtils utils) {
		this.mContext = context;
		this.appliancesManagerView = appliancesManagerView;
		this.mUtils = utils;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			mUtils.exit((Activity) mContext);
			break;

		default:
			break;
		}
	}

	
	
	/**
	 * Decoded appliance rows, each a map from field name to value. It is reset to an empty list on
	 * every fetch, so a reply with success false hands the view an empty list rather than the
	 * previous rows.
	 */
	private List<Map<String, Object>> childArray;
	Gson gson;
	public void getElectricInfoList() {
		gson = new Gson();
		 childArray = new ArrayList<Map<String, Object>>();
		 appliancesManagerView.showDialog(mContext);
		RequestParams params = new RequestParams();
		params.add("wu_id", mUtils.getLoginUserId());
		YiXiuGeClient.get("electricalsInfo", params, new AsyncHttpResponseHandler() {
		
			@Override
			public void onFinish() {
				appliancesManagerView.dismissDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				if(error!=null &&error.getClass().getName().contains("ConnectTimeoutException")){
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else if (String.valueOf(error).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(mContext, R.string.web_error);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				L.d("electricalsInfo", json);
				if (statusCode == 200) {
					try {
						if (StringUtils.isNotEmpty(json)) {
							JSONObject jsonobj = new JSONObject(json);
							boolean success = jsonobj.getBoolean("success");
 							String model = jsonobj.getString("model");
							if (success && StringUtils.isNotEmpty(model)) {
 								// The TypeToken keeps the generic type so Gson builds a List of
 								// Map. Gson decodes JSON numbers inside these untyped maps as
 								// Double.
 								childArray = gson.fromJson(model, new TypeToken<List<Map<String, Object>>>() {}.getType());
 							}
							appliancesManagerView.setChildArray(childArray);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}catch (JSONException e) {
						e.printStackTrace();
					}finally{
						appliancesManagerView.setAdapter();
					}
				}else
				{
					// A non-200 success status sets the adapter without passing any new rows to
					// the view.
					appliancesManagerView.setAdapter();
 				}
 			}
		});
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		appliancesManagerView.StartApplianceDetail(groupPosition,childPosition);
 		// Returning false leaves the tap unconsumed by this listener after the detail screen has
 		// been started.
 		return false;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			final int groupPosition, long id) {
		// The adapter runs this for each group row it binds as well, so the add button acts for
		// the group its row shows from the first tap.
		View txtAdd = v.findViewById(R.id.txt_add1);
		// Each call replaces any earlier listener on this row's add button. The new listener
		// captures groupPosition, so it opens the add screen for that group.
		txtAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appliancesManagerView.StartAddAppliances(groupPosition);
  			}
		});
		 
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}
}
