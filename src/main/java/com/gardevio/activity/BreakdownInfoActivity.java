/*
 * Shows a pull-to-refresh list of breakdown entries that the server returns for the ptId extra,
 * and hands the entry the user picks back to the calling activity. onCreate builds the views and
 * an empty list shared with the adapter, then fetches the list, then attaches the listeners. Every
 * fetch, whether from onCreate or a pull in either direction, clears the shared list, posts ptId,
 * and refills the list from the JSON "model" array. Tapping an entry with a non-empty bd_id sets
 * RESULT_OK with its description and id, then closes the screen.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.BreakDownInfoAdapter;
import com.gardevio.model.BreakDownInfo;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakdownInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView ui_location_name, ui_text_title, list_title;
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private PullToRefreshListView refreshListView;
	private BreakDownInfoAdapter breakDownInfoAdapter;
	/**
	 * Backing list owned by this activity and handed to the adapter by reference, so every change
	 * to it must be followed by notifyDataSetChanged for the rows to match.
	 */
	private LinkedList<BreakDownInfo> breakDownInfo;
	private ApplicationUtils utils;
	private ListView listView;
	/**
	 * All three come from Intent extras: type becomes the header title, typename the list heading,
	 * and ptId the only request parameter; each is null if the caller left it out.
	 */
	private String type, typename, ptId;
	private Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		// init must run before getBreakdownInfoList, because the fetch clears and fills the list
		// and adapter that init creates.
		init();
		getBreakdownInfoList();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BreakdownInfo");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BreakdownInfo");
		MobclickAgent.onPause(this);
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		type = getIntent().getStringExtra("type");
		typename = getIntent().getStringExtra("typename");
		ptId = getIntent().getStringExtra("ptId");
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		list_title = (TextView) findViewById(R.id.list_title);
		refreshListView = (PullToRefreshListView) findViewById(R.id.choose_list);
		// With BOTH, pulling down or pulling up calls onRefresh, and both reload the whole list
		// from scratch rather than appending more rows.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();

		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText(type);
		list_title.setText(typename);

		breakDownInfo = new LinkedList<BreakDownInfo>();
		breakDownInfoAdapter = new BreakDownInfoAdapter(BreakdownInfoActivity.this, breakDownInfo);
		listView.setAdapter(breakDownInfoAdapter);
	}

	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	private void getBreakdownInfoList() {
		// Clearing first means each fetch replaces the rows instead of adding to them; the adapter
		// is told at once, so the list never lays out rows that are gone.
		breakDownInfo.clear();
		breakDownInfoAdapter.notifyDataSetChanged();
		loadDialog = AlertUtils.dialogWithnewLoad(this, R.string.load_wait);
		loadDialog.show();
		// 封装数据
		RequestParams params = new RequestParams();
		params.add("ptId", ptId);
		// The handler's callbacks update the list, the dialog and the refresh indicator; onFinish
		// runs after either onSuccess or onFailure.
		YiXiuGeClient.post("breakdownInfo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// 返回请求超时错误
				// Connection timeouts are recognised by the exception's class name, so no
				// import of that exception type is needed here.
				if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(BreakdownInfoActivity.this, R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					// Any other failure shows one message: a read timeout or a general network error.
					// 如果异常为SocketTimeoutException则为请求超时异常
					AlertUtils.toastShortError(BreakdownInfoActivity.this, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(BreakdownInfoActivity.this, R.string.web_error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The bytes are decoded with the platform default charset.
				String str = new String(response);
				L.d("breakdownInfo", str);
				if (statusCode == 200) {
					try {
						if (StringUtils.isNotEmpty(str)) {
							JSONObject object = new JSONObject(str);
							// getBoolean and getString throw JSONException when "success" or
							// "model" is missing, which leads to the data_error toast below.
							boolean success = object.getBoolean("success");
							String model = object.getString("model");
							if (success && StringUtils.isNotEmpty(model)) {
								List<BreakDownInfo> shows = GsonUtils.jsonToList(model, BreakDownInfo.class);
								if (shows != null && !shows.isEmpty()) {
									for (BreakDownInfo show : shows) {
										breakDownInfo.add(show);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(BreakdownInfoActivity.this, R.string.data_error);
					} catch (IOException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(BreakdownInfoActivity.this, R.string.web_error);
					} finally {
						// Runs on success and on both exceptions, so the view always reflects the
						// list that was cleared before the request, even when nothing was added.
						breakDownInfoAdapter.notifyDataSetChanged();
					}
				} else {
					breakDownInfoAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				// Both the loading dialog and the pull indicator are closed here, so neither stays
				// visible after a failed request.
				utils.dismiss(loadDialog);
				refreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getBreakdownInfoList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			utils.exit(BreakdownInfoActivity.this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list row index is one behind position: position 1 reads element 0.
		if (breakDownInfo != null && StringUtils.isNotEmpty(breakDownInfo.get(position - 1).getBd_id())) {
			Intent data = new Intent();
			data.putExtra("breakdescribe", breakDownInfo.get(position - 1).getBreak_describe());
			data.putExtra("bdId", breakDownInfo.get(position - 1).getBd_id());
			// The caller receives "breakdescribe" and "bdId" in the result Intent; taps on entries
			// with an empty bd_id are ignored and leave the screen open.
			setResult(Activity.RESULT_OK, data);
			utils.exit(BreakdownInfoActivity.this);
		}
	}
}
