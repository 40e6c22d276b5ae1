/*
 * Shows the evaluations for the id passed as the "wsId" extra in a pull-to-refresh list. The
 * LinkedList evaluate is the adapter's backing data: getCommentsList() clears it, posts wsId to
 * the engineerEvaluate endpoint, appends the entries parsed from the reply's "model" field and
 * notifies the adapter. A pull from either end calls onRefresh(), which reloads the whole list,
 * and onFinish() dismisses the loading dialog and ends the refresh animation whatever the outcome.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.CommentsListAdapter;
import com.gardevio.model.EngineerEvaluate;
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

/**
 * 查看服务评论列表
 */
public class CommentsListActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private ApplicationUtils utils;
	/**
	 * A new dialog is created on every load; onFinish dismisses whichever one the field holds at
	 * that moment.
	 */
	private Dialog loadDialog;

	private ImageButton ui_btn_back;// 返回
	private TextView ui_text_title;// 标题
	private ImageView img_morelocation;
	private TextView ui_location_name;//定位名称
	
	private PullToRefreshListView comments_list;// 评论列表
	private ListView listView;
	/**
	 * The same list instance the adapter holds, so it is changed in place and never reassigned.
	 */
	private LinkedList<EngineerEvaluate> evaluate;
	private CommentsListAdapter commentsAdapter;
	
	private String wsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentslist);
		// wsId must be read before getCommentsList() runs, since the request sends it.
		wsId=getIntent().getStringExtra("wsId");
		
		init();
		// The first load starts before listeners are attached; the list fills once the reply
		// arrives asynchronously.
		getCommentsList();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentsList"); // 友盟统计页面进入
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentsList"); // 友盟统计页面离开
		MobclickAgent.onPause(this);
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);

		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation=(ImageView) findViewById(R.id.img_morelocation);
		ui_location_name=(TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		
		comments_list=(PullToRefreshListView) findViewById(R.id.comments_list);
		TextView empty = (TextView) findViewById(R.id.ui_text_empty);
		empty.setText("暂无评论信息");
		// The empty view shows whenever the adapter has no entries, including after a load that
		// added nothing.
		comments_list.setEmptyView(empty);
		// Mode BOTH lets a pull from the top or the bottom fire onRefresh, and both reload
		// everything rather than fetching another page.
		comments_list.setMode(PullToRefreshBase.Mode.BOTH);
		listView = comments_list.getRefreshableView();
		evaluate = new LinkedList<EngineerEvaluate>();
		commentsAdapter=new CommentsListAdapter(CommentsListActivity.this, evaluate,utils);
		listView.setAdapter(commentsAdapter);

		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText("查看评论");
		

	}
	
	/**获取评论列表*/
	private void getCommentsList() {
		// Clearing first makes each load a full replacement; the adapter is told of it at once.
		evaluate.clear();
		commentsAdapter.notifyDataSetChanged();
		loadDialog = AlertUtils.dialogWithnewLoad(CommentsListActivity.this,
				R.string.load_wait);
		loadDialog.show();

		RequestParams params = new RequestParams();
		params.add("wsId", wsId);

		YiXiuGeClient.post("engineerEvaluate", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
							AlertUtils
									.toastShortError(
											CommentsListActivity.this,
											R.string.web_timed_out_error);
						} else if (String.valueOf(e).contains("SocketTimeoutException")) {
							AlertUtils.toastShortError(
									CommentsListActivity.this,
									R.string.web_timed_out_error);
						} else {
							AlertUtils.toastShortError(
									CommentsListActivity.this,
									R.string.web_error);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String result = new String(response);
						L.d("engineerEvaluate", result);
						if (statusCode == 200) {

							try {
								if (StringUtils.isNotEmpty(result)) {
									JSONObject data = new JSONObject(result);
									boolean isSuccess = data
											.getBoolean("success");
									// getString throws JSONException when "model" is missing, even
									// if "success" is false, and the catch turns that into a
									// data-error toast.
									String model = data.getString("model");
									if (isSuccess) {
										if (StringUtils.isNotEmpty(model)) {
											// GsonUtils.jsonToList is the only call here that can
											// throw the IOException caught below, which is
											// reported as a network error.
											List<EngineerEvaluate> shows = GsonUtils
													.jsonToList(
															model,
															EngineerEvaluate.class);
											if (shows != null && !shows.isEmpty()) {
												for (EngineerEvaluate s : shows) {
													evaluate.add(s);
												}
											}
										}
									} 
								}
							} catch (JSONException e) {
								e.printStackTrace();
								AlertUtils.toastShortError(CommentsListActivity.this, R.string.data_error);
							} catch (IOException e) {
								e.printStackTrace();
								AlertUtils.toastShortError(CommentsListActivity.this, R.string.web_error);
							} finally {
								// Runs on every parsed path, so the list redraws whether entries
								// were added, none were, or parsing failed.
								commentsAdapter.notifyDataSetChanged();
							}
						} else {
							commentsAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFinish() {
						// onFinish follows both onSuccess and onFailure, so the dialog and the
						// refresh indicator are cleared after every request.
						utils.dismiss(loadDialog);
						comments_list.onRefreshComplete();
					}
				});
	}
	
	private void setListener(){
		ui_btn_back.setOnClickListener(this);
		comments_list.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			utils.exit(CommentsListActivity.this);
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getCommentsList();
	}
}
