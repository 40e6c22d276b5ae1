/*
 * Drives the engineer list screen. It posts paged requests to the "engineerList" endpoint, appends
 * the parsed engineers to the view's list and refreshes the adapter. A pull-down restarts at page
 * 1 and a pull-up moves to the next page. Switching the sort option clears the list and reloads
 * from the start. Query values come from the launching intent's extras plus the logged-in user's
 * id and address. The fields page, sortFlg and isFirstEnter are shared across the callbacks.
 * isFirstEnter decides whether a loading dialog is shown and whether onFinish dismisses that
 * dialog or ends the pull-to-refresh animation.
 */
package com.gardevio.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevio.R;
import com.gardevio.activity.EngineerInfoActivity;
import com.gardevio.model.EngineerListInfos;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.StoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListController implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final int Engineer_CODE = 1;
	private String status;
	/**
	 * Sent as the sortFlg parameter: 1 sorts by the reliability index (the default) and 0 sorts by
	 * distance.
	 */
	private int sortFlg = 1;
	/**
	 * page is 1-based and rows is the page size requested from the server.
	 */
	private int page = 1;
	private int rows = 10;
	/**
	 * Stays true until the first request in a run finishes, and is set back to true on each sort
	 * change.
	 */
	protected boolean isFirstEnter = true;
	private StoreListView mStoreListView;
	private Context mContext;
	private ApplicationUtils mUtils;

	public StoreListController(StoreListView storeListView, Context context,
                               ApplicationUtils utils) {
		mStoreListView = storeListView;
		mContext = context;
		mUtils = utils;
	}

	// 上下拉刷新
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls in both directions go through getStoreList, which checks whether the header or the
		// footer is showing to pick the page.
		getStoreList();
	}

	// 按靠谱指数排序，按距离排序切换获取列表
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The sort is chosen from the checked button's visible text, not its id. Text containing
		// 按靠谱指数排序 gives 1, and text containing 按距离排序 gives 0.
		RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
		status = radioButton.getText().toString();
		sortFlg = status.contains("按靠谱指数排序") ? 1
				: ((status.contains("按距离排序")) ? 0 : null);
		// A sort change counts as a fresh start: back to page 1, the list is emptied and the
		// loading dialog shows again.
		page = 1;
		isFirstEnter = true;
		mStoreListView.getengineerListInfos().clear();
		mStoreListView.setNotify();
		getStoreList();
	}

	// 点击进入维修师详情页
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, EngineerInfoActivity.class);
		// One is subtracted from the position before indexing the list, so a tap at position 1
		// opens the first engineer. That engineer's wsId is sent along with all the incoming
		// extras.
		intent.putExtra("wsId",
				mStoreListView.getengineerListInfos().get(position - 1).getWsId());
		Bundle extras = ((Activity) mContext).getIntent().getExtras();
		intent.putExtras(extras);
		((Activity) mContext).startActivityForResult(intent, Engineer_CODE);
	}

	// 返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			mUtils.exit((Activity) mContext);
			break;
		}
	}

	public void getStoreList() {
		// 页码
		page = page < 1 ? 1 : page;
		rows = rows < 1 ? 10 : rows;
		// With the header showing (pull-down), loading restarts at page 1 on an emptied list. With
		// the footer showing (pull-up), the page advances, for example from 2 to 3. If neither is
		// showing, as on a sort change, page stays as already set.
		if (mStoreListView.getstore_list().isHeaderShown()) {
			// 显示第一页
			page = 1;
			mStoreListView.getengineerListInfos().clear();
			mStoreListView.setNotify();
		} else if (mStoreListView.getstore_list().isFooterShown()) {
			page += 1;// 显示下页
		}
		// Only the first load shows a dialog, because later loads already show the pull indicator.
		if (isFirstEnter) {
			mStoreListView.showDialog();
		}
		Bundle extras = ((Activity) mContext).getIntent().getExtras();
		RequestParams params = new RequestParams();
		// User id and address come from the utility object, and everything else comes from the
		// launching intent's extras.
		params.add("wu_Id", mUtils.getLoginUserId());
		params.add("bdId", extras.getString("bdId"));
		params.add("ptId", extras.getString("ptId"));
		params.add("address", mUtils.getUserAddress());
		params.add("customerCity", extras.getString("customerCity"));
		params.add("customerArea", extras.getString("customerArea"));
		params.add("service_date", extras.getString("serviceDate"));
		params.add("service_type", extras.getString("serviceType"));
		params.add("sortFlg", sortFlg + "");
		params.add("page", page + "");
		params.add("rows", rows + "");
		// The post is asynchronous, so page has already been changed by the time a callback runs.
		YiXiuGeClient.post("engineerList", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String string = new String(responseBody);
						L.d("engineerList", string);
						try {
							// Parsing happens only for status 200 with a non-empty body. Rows are
							// appended only when success is true and model is non-empty. An empty
							// parsed list shows a no-more-data toast instead.
							if (statusCode == 200) {
								if (StringUtils.isNotEmpty(string)) {
									JSONObject jsonObject = new JSONObject(string);
									boolean success = jsonObject
											.getBoolean("success");
									String model = jsonObject
											.getString("model");
									if (success && StringUtils.isNotEmpty(model)) {
										List<EngineerListInfos> myOrderList = GsonUtils
												.jsonToList(model,
														EngineerListInfos.class);
										if (myOrderList != null
												&& !(myOrderList.isEmpty())) {
											for (EngineerListInfos engineerListInfos : myOrderList) {
												mStoreListView.getengineerListInfos()
														.add(engineerListInfos);
											}
										} else {
											AlertUtils.toastShortSuccess(mContext,
													R.string.not_more_data);
										}
									}
								}
							}
						} catch (JSONException e) {
							// A malformed JSON response shows the data error toast, and an
							// IOException shows the network error toast.
							e.printStackTrace();
							AlertUtils.toastShortError(mContext,
									R.string.data_error);
						} catch (IOException e) {
							e.printStackTrace();
							AlertUtils.toastShortError(mContext,
									R.string.web_error);
						}finally {
							// The adapter is notified even on errors, so a list cleared by a
							// pull-down is redrawn.
							mStoreListView.setNotify();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed pull-up leaves the page where it was, so the next pull asks for it
						// again.
						if (mStoreListView.getstore_list().isFooterShown()) {
							page--;
						}
						// A timeout is recognised either by the error's class name or by its
						// string form. Both cases show the timed-out message, and any other
						// failure shows the generic network error.
						if (error != null && error.getClass().getName().contains("ConnectTimeoutException")) {
							AlertUtils.toastShortError(mContext,
									R.string.web_timed_out_error);
						} else if (String.valueOf(error).contains("SocketTimeoutException")) {
							AlertUtils.toastShortError(mContext,
									R.string.web_timed_out_error);
						} else {
							AlertUtils.toastShortError(mContext,
									R.string.web_error);
						}
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure. After the first load it
						// clears the flag and dismisses the dialog. After later loads it ends the
						// pull-to-refresh animation.
						if (isFirstEnter) {
							isFirstEnter = false;
							mStoreListView.DismissDialog();
						}
						else {
							mStoreListView.getstore_list().onRefreshComplete();
						}
					}
				});
	}
}
