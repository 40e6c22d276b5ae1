/*
 * Fetches one order's details by id and fills the order status screen. findOrderDetail shows a
 * dialog and posts the id. On a successful reply the model object is split into order, engineer,
 * deal and solution parts, and each is parsed and passed to the view, with solutions and deal rows
 * appended to the view's own lists. The dialog is then closed and the screen rebuilt with initUI,
 * even when parsing fails, and the back button ends the host activity.
 */
package com.gardevio.Controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gardevio.R;
import com.gardevio.model.Engineer;
import com.gardevio.model.OrderDetail;
import com.gardevio.model.OrderDetailList;
import com.gardevio.model.Status_Solutions;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.OrderStatusView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class OrderStatusController.
 */
public class OrderStatusController implements View.OnClickListener {

	private OrderStatusView orderStatusView;
	/**
	 * Must be an Activity, because onClick casts it to one in order to exit.
	 */
	private Context mContext;
	private ApplicationUtils mUtils;

	private OrderDetail orderInfo;
	private Engineer engineerInfo;

	/**
	 * Raw JSON text of the solutions; it is given to the view unchanged and is also parsed into
	 * rows.
	 */
	private String solution = null;

	/**
	 * Instantiates a new order status controller.
	 *
	 * @param orderStatusView
	 *            the order status view
	 * @param context
	 *            the context
	 * @param utils
	 *            the utils
	 */
	public OrderStatusController(OrderStatusView orderStatusView,
			Context context, ApplicationUtils utils) {
		this.mContext = context;
		this.orderStatusView = orderStatusView;
		this.mUtils = utils;
	}

	/**
	 * Find order detail.
	 *
	 * @param orId
	 *            the or id
	 */
	public void findOrderDetail(String orId) {
		// The dialog is closed in onSuccess's finally block and again in onFinish, so a failed
		// request still closes it.
		orderStatusView.showDialog();
		RequestParams params = new RequestParams();
		params.add("or_id", orId);
		YiXiuGeClient.post("findOrderDetail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Same timeout test as the order list: a connect timeout is matched by
						// class name, a socket timeout by the error's text, and anything else gets
						// the general network message.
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
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonStr = new String(responseBody);
						L.d("findOrderDetail", jsonStr);
						try {
							if (statusCode == 200) {
								if (StringUtils.isNotEmpty(jsonStr)) {
									JSONObject jsonObject = new JSONObject(
											jsonStr);
									boolean success = jsonObject
											.getBoolean("success");
									String model = jsonObject.getString("model");
									String callBackName = jsonObject
											.getString("callBackName");
									if (success && StringUtils.isNotEmpty(model)) {
										// model holds a JSON object. getString returns each nested
										// part as JSON text for Gson, and it throws JSONException
										// if any of the four keys is missing, which leads to the
										// data error toast.
										JSONObject parts = new JSONObject(model);
										String order = parts.getString("order");
										String engineer = parts
												.getString("engineer");
										String deal = parts.getString("deal");
										solution = parts.getString("solution");
										orderStatusView.setSolution(solution);
										// An empty order part gives null, and the view is told so
										// rather than keeping an older value; the engineer part
										// works the same way.
										if (StringUtils.isNotEmpty(order)) {
											orderInfo = GsonUtils.jsonToEntity(
													order, OrderDetail.class);
										} else {
											orderInfo = null;
										}
										orderStatusView.setOrderInfo(orderInfo);
										if (StringUtils.isNotEmpty(engineer)) {
											engineerInfo = GsonUtils
													.jsonToEntity(engineer,
															Engineer.class);
										} else {
											engineerInfo = null;
										}
										orderStatusView
												.setEngineerInfo(engineerInfo);

										// Solution and deal rows are appended without clearing the
										// view's lists, so a second call on the same view adds
										// them again.
										List<Status_Solutions> statusSolutions = GsonUtils
												.jsonToList(solution,
														Status_Solutions.class);
										if (statusSolutions != null) {
											if (!statusSolutions.isEmpty()) {
												for (Status_Solutions status : statusSolutions) {
													orderStatusView
															.getStatus_solution()
															.add(status);
												}
											}
										}

										List<OrderDetailList> detailList = GsonUtils
												.jsonToList(deal,
														OrderDetailList.class);
										if (detailList != null) {
											if (!detailList.isEmpty()) {
												for (OrderDetailList detail : detailList) {
													orderStatusView
															.getOrderDetail()
															.add(detail);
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
							// A parse error shows the data error toast, and the finally block
							// still rebuilds the screen.
							AlertUtils.toastShortError(mContext, R.string.data_error);
						} catch (JSONException e) {
							e.printStackTrace();
							AlertUtils.toastShortError(mContext, R.string.data_error);
						} finally {
							orderStatusView.closeDialog();
							// Runs for every onSuccess call, including non-200 replies and failed
							// parses, so the screen is built even with partial data.
							orderStatusView.initUI();
						}

					}

					@Override
					public void onFinish() {
						orderStatusView.closeDialog();
					}
				});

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
			// Back ends the host activity through mUtils.exit.
			mUtils.exit((Activity) mContext);
			break;

		default:
			break;
		}
	}

}
