/*
 * Loads the signed-in user's orders for one of two status tabs into a pull-to-refresh list, one
 * page at a time. The fields flag, page, rows and isFirstEnter are shared by the tab handler, the
 * refresh handler and the request's callbacks. A tab change or pull-down restarts at page 1 with
 * an empty list, a pull-up asks for the next page, and each reply appends its orders. onFinish
 * then either closes the first-load dialog or ends the pull animation, and tapping a row opens
 * that order's status page.
 */
package com.gardevio.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevio.R;
import com.gardevio.activity.CommentsActivity;
import com.gardevio.activity.MyOrderList;
import com.gardevio.activity.OrderStatusActivity;
import com.gardevio.model.MyOrderLists;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.MyOrderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MyOrderListController.
 */
public class MyOrderListController implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	private MyOrderList mContext;
	private ApplicationUtils mUtils;
	private MyOrderListView myOrderListView;

	/**
	 * Order type sent as "type", set from the chosen tab's text.
	 */
	private int flag = 0; // 订单状态，默认为未完成订单
	private int page = 1;
	private int rows = 10;
	/**
	 * True until the first request in a tab finishes; it decides whether the loading dialog or the
	 * pull indicator is used.
	 */
	private boolean isFirstEnter = true;

	/**
	 * Instantiates a new my order list controller.
	 *
	 * @param myOrderListView
	 *            the my order list view
	 * @param context
	 *            the context
	 * @param utils
	 *            the utils
	 */
	public MyOrderListController(MyOrderListView myOrderListView,
			MyOrderList context, ApplicationUtils utils) {
		this.mContext = context;
		this.mUtils = utils;
		this.myOrderListView = myOrderListView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId); // 获取satusbar控件状态
		String str = rb.getText().toString();
		// The button text chooses the type: text containing 未完成订单 gives 0, and text containing
		// 已完成订单 gives 1.
		flag = str.contains("未完成订单") ? Integer.valueOf(0) : str
				.contains("已完成订单") ? Integer.valueOf(1) : null;
		// Resetting page and isFirstEnter and clearing the list makes the new tab start from page
		// 1 with the loading dialog, instead of appending to the previous tab's orders.
		page = 1;
		isFirstEnter = true;
		myOrderListView.getmyOrderList().clear();
		myOrderListView.setNotify();
		getMyOrderList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// The review button's listener is attached to this row's view when the row is clicked, and
		// the same click then opens the status page.
		view.findViewById(R.id.tocomment).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) { // 点击评价按钮
						Intent intent = new Intent(mContext,
								CommentsActivity.class);
						// position counts one row before the data, so row position 1 reads index 0
						// of the list.
						intent.putExtra("orId", myOrderListView.getmyOrderList()
								.get(position - 1).getOr_id()); // orId订单ID
						intent.putExtra("tag", 1); // tag，用來區分我的評價和系統反饋，1為評價
						mContext.startActivityForResult(intent, 2);

					}

				});

		// 跳转到订单状态页面
		Intent intent = new Intent(mContext, OrderStatusActivity.class);
		// Same offset as above: the third data row arrives as position 3 and reads index 2.
		intent.putExtra("orId", myOrderListView.getmyOrderList()
				.get(position - 1).getOr_id()); // 单个订单的ID号传递到订单状态页面
		mContext.startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.handmark.pulltorefresh.library.PullToRefreshBase.
	 * OnRefreshListener#onRefresh(com.handmark.pulltorefresh.library.
	 * PullToRefreshBase)
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getMyOrderList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			mUtils.exit(mContext);
			break;

		default:
			break;
		}

	}

	/**
	 * Gets the my order list.
	 */
	// 获取我的订单 列表
	public void getMyOrderList() {
		// Clamps out-of-range values: page 0 becomes 1, and rows 0 becomes 10.
		page = page < 1 ? 1 : page;
		rows = rows < 1 ? 10 : rows;
		// A pull-down restarts from page 1 with an empty list, and a pull-up moves on, for example
		// from page 2 to 3. With neither shown, as after a tab change, the current page is
		// requested.
		if (myOrderListView.getOrderList().isHeaderShown()) { // 顶部显示,进行下拉刷新
			page = 1;
			myOrderListView.getmyOrderList().clear();
			myOrderListView.setNotify();
		} else if (myOrderListView.getOrderList().isFooterShown()) { // 底部显示，上拉加载更多
			page = page + 1;
		}

		// Only the first load of a tab shows the dialog; later loads rely on the pull indicator.
		if (isFirstEnter) { // 加载时，显示loading图片
			myOrderListView.showDialog();
		}

		RequestParams params = new RequestParams();
		params.add("wu_id", mUtils.getLoginUserId());
		params.add("type", flag + "");
		params.add("page", page + "");
		params.add("rows", rows + "");
		YiXiuGeClient.post("getOrderList", params,	// 发送请求获取数据
				new AsyncHttpResponseHandler() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * com.loopj.android.http.AsyncHttpResponseHandler#onFailure
					 * (int, org.apache.http.Header[], byte[],
					 * java.lang.Throwable)
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed pull-up leaves the page where it was, so the next pull asks for it
						// again.
						if (myOrderListView.getOrderList().isFooterShown()) {
							page--;
						}
						// A connect timeout is matched by class name and a socket timeout by the
						// error's text; String.valueOf gives "null" for a null error, so the
						// second check cannot throw. Both timeouts show the timed-out message, and
						// anything else shows the general one.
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

					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * com.loopj.android.http.AsyncHttpResponseHandler#onSuccess
					 * (int, org.apache.http.Header[], byte[])
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset.
						String jsonStr = new String(responseBody);
						L.d("getOrderList", jsonStr);
						try {
							if (statusCode == 200) {
								if (StringUtils.isNotEmpty(jsonStr)) {
									JSONObject jsonObject = new JSONObject(
											jsonStr);
									boolean success = jsonObject
											.getBoolean("success");
									// getBoolean and getString throw JSONException if "success",
									// "model" or "callBackName" is missing; the exception is
									// caught and logged, and no orders are added.
									String model = jsonObject.getString("model");
									String callBackName = jsonObject
											.getString("callBackName");
									if (success && StringUtils.isNotEmpty(model)) {
										List<MyOrderLists> myOrderList = GsonUtils
												.jsonToList(model,
														MyOrderLists.class);
										if (myOrderList != null) {
											// Orders are appended, so pages build up. An empty
											// page adds nothing, and page keeps its advanced
											// value.
											if (!myOrderList.isEmpty()) {
												for (MyOrderLists mol : myOrderList) {
													myOrderListView
															.getmyOrderList()
															.add(mol);
												}
											}
										}

									} else {
										// 由后台做判断，前台nonull，不去判断什么时候需要提示
										AlertUtils.toastShortError(mContext,
												callBackName);
									}
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs on every success path, so a list cleared before the request is
							// redrawn even when parsing fails.
							myOrderListView.setNotify();
						}

					}

					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * com.loopj.android.http.AsyncHttpResponseHandler#onFinish
					 * ()
					 */
					@Override
					public void onFinish() {
						// Runs after both success and failure. The first load closes the dialog
						// and clears the flag, so later loads end the pull animation instead.
						if (isFirstEnter) {
							isFirstEnter = false; // 消失loading图片
							myOrderListView.DismissDialog();
						} else {
							myOrderListView.getOrderList().onRefreshComplete(); // 结束刷新动作
						}
					}
				});
	}
}
