/*
 * Shows quotes for a booked repair and lets the user have it matched automatically, on a
 * RelativeLayout that the host prepares with initModule and wires with setListeners.
 * subscribeOffer posts the fault id and service type, keeps the reply's total and remark, appends
 * its price entries to pricelist and calls initUI to fill up to four rows. automaticMatching posts
 * the full booking, taken from the host Activity's intent extras and the user data in
 * ApplicationUtils, and on success hands the order id back through setResult and closes the
 * Activity. Both calls are asynchronous and show a loading dialog that onFinish dismisses.
 */
package com.gardevio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.Price_List;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Reservation_PriceView
 * @Description: 预约报价界面
 */
public class Reservation_PriceView extends RelativeLayout {

    /**
     * Set in initModule; both requests and the success path cast it to Activity, so it must be the
     * hosting Activity.
     */
    private Context mContext;
    private ImageButton ui_btn_back;
    private ImageView img_morelocation; //短线
    /**
     * gailu1 to gailu4 and gailu_price1 to gailu_price4 pair with layout1 to layout4: row n shows
     * price entry n-1.
     */
    private TextView ui_location_name, //底部地址
            ui_text_title, //标题栏文本
            total_number, //报价人数
            automatch, //自动匹配
            selfchoose, //自己选
            hint, //提示
            gailu1, gailu2, gailu3, gailu4,gailu_price1, gailu_price2, gailu_price3, gailu_price4;
    /**
     * Reassigned by each request; the callbacks dismiss whichever dialog the field holds when they
     * run.
     */
    private Dialog loadDialog;
    /**
     * Filled from the last subscribeOffer reply and printed by initUI as they stand, so before any
     * reply they are null.
     */
    private String remark = null, total = null;
    /**
     * Supplies the user id, name, phone and address for automaticMatching and dismisses the
     * loading dialog.
     */
    private ApplicationUtils mUtils;
    private RelativeLayout layout1,layout2,layout3,layout4;
    /**
     * Price entries appended by subscribeOffer in reply order and shown by initUI; created in
     * initModule, so a request before that fails.
     */
    private LinkedList<Price_List> pricelist;


    /**
     * Only calls super; views are looked up in initModule, which must run before any other method.
     */
    public Reservation_PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     * @param utils
     * @return void
     * @Title: initModule
     * @Description: 初始化控件
     */
    public void initModule(Context context, ApplicationUtils utils) {
        mContext = context;
        mUtils = utils;
        ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
        img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
        ui_location_name = (TextView) findViewById(R.id.ui_location_name);
        ui_text_title = (TextView) findViewById(R.id.ui_text_title);

        total_number = (TextView) findViewById(R.id.total_number);
        automatch = (TextView) findViewById(R.id.automatch);
        selfchoose = (TextView) findViewById(R.id.selfchoose);
        hint = (TextView) findViewById(R.id.hint);

        gailu1 = (TextView) findViewById(R.id.gailu1);
        gailu2 = (TextView) findViewById(R.id.gailu2);
        gailu3 = (TextView) findViewById(R.id.gailu3);
        gailu4 = (TextView) findViewById(R.id.gailu4);
        gailu_price1 = (TextView) findViewById(R.id.gailu_price1);
        gailu_price2 = (TextView) findViewById(R.id.gailu_price2);
        gailu_price3 = (TextView) findViewById(R.id.gailu_price3);
        gailu_price4 = (TextView) findViewById(R.id.gailu_price4);

        layout1=(RelativeLayout)findViewById(R.id.layout1);
        layout2=(RelativeLayout)findViewById(R.id.layout2);
        layout3=(RelativeLayout)findViewById(R.id.layout3);
        layout4=(RelativeLayout)findViewById(R.id.layout4);

        pricelist=new LinkedList<Price_List>();

        ui_btn_back.setVisibility(View.VISIBLE);
        img_morelocation.setVisibility(View.GONE);
        ui_location_name.setVisibility(View.GONE);
        ui_text_title.setText("预约/报价");
    }

    /**
     * @param onClickListener
     * @return void
     * @Title: setListeners
     * @Description: 设置监听
     */
    public void setListeners(View.OnClickListener onClickListener) {
        // One listener handles all three views, so the host must tell them apart by view id.
        ui_btn_back.setOnClickListener(onClickListener);
        automatch.setOnClickListener(onClickListener);
        selfchoose.setOnClickListener(onClickListener);
    }

    /**
     * @return void
     * @Title: automaticMatching
     * @Description: 自动匹配
     */
    public void automaticMatching() {
        loadDialog = AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
        loadDialog.show();
        // The booking comes from the hosting Activity's intent extras; with no extras this bundle
        // is null and calling getString on it throws.
        Bundle mBundle = ((Activity) mContext).getIntent().getExtras();
        RequestParams params = new RequestParams();
        // wuId is the logged-in user id from mUtils.
        params.add("wuId", mUtils.getLoginUserId());
        params.add("ptId", mBundle.getString("ptId"));
        params.add("pbId", mBundle.getString("pbId"));
        params.add("pmId", mBundle.getString("pmId"));
        params.add("bdId", mBundle.getString("bdId"));
        params.add("serviceType", mBundle.getString("serviceType"));
        params.add("serviceDate", mBundle.getString("serviceDate"));
        params.add("serviceDateItem", mBundle.getString("serviceDateItem"));
        params.add("dataFrom", "2");
        // Name, phone and address come from the stored user profile, while city and area come from
        // the extras.
        params.add("customerName", mUtils.getUserName());
        params.add("customerPhone", mUtils.getUserTelePhone());
        params.add("customerAddress", mUtils.getUserAddress());
        params.add("customerCity", mBundle.getString("customerCity"));
        params.add("customerArea", mBundle.getString("customerArea"));

        // The post is asynchronous: this method returns at once and the handler below runs when
        // the reply arrives.
        YiXiuGeClient.post("automaticMatching", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A connect timeout shows the timeout toast; any other failure shows one below.
                if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
                    AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
                } else if (String.valueOf(e).contains("SocketTimeoutException")) {
                    AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
                } else {
                    AlertUtils.toastShortError(mContext, R.string.web_error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body is decoded with the platform default charset.
                String result = new String(response);
                L.d("automaticMatching", result);
                // A non-200 status or an empty body shows nothing; onFinish still closes the
                // dialog.
                if (statusCode == 200 && StringUtils.isNotEmpty(result)) {
                    try {
                        JSONObject datas = new JSONObject(result);
                        // getBoolean and getString throw when success, model or callBackName is
                        // missing, which lands in the catch below and is only logged.
                        boolean success = datas.getBoolean("success");
                        String model = datas.getString("model");
                        String callBackName = datas.getString("callBackName");
                        // orId is read before success is checked; a model that is not a JSON
                        // object, or has no orId, gives none, and a failure shows callBackName.
                        JSONObject js = datas.optJSONObject("model");
                        String orId = js == null ? "" : js.optString("orId");
                        // Success also needs a non-empty model string.
                        if (success && StringUtils.isNotEmpty(model)) {
                            mUtils.dismiss(loadDialog);
                            Intent intent=new Intent();
                            // Result code -1 is Activity.RESULT_OK, so the caller receives orId in
                            // its result intent; finish then closes this screen.
                            intent.putExtra("orId", orId);
                            ((Activity) mContext).setResult(-1, intent);
                            ((Activity) mContext).finish();
                        } else {
                            mUtils.dismiss(loadDialog);
                            // On failure the server's callBackName text is shown as the toast.
                            AlertUtils.toastShortError(mContext, callBackName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows either outcome, so the dialog closes even after onFailure or a
                // parse error, which do not dismiss it themselves.
                mUtils.dismiss(loadDialog);
            }
        });
    }

    /**
     * @return void
     * @Title: subscribeOffer
     * @Description: 获取预约报价
     */
    public void subscribeOffer() {
        loadDialog = AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
        loadDialog.show();
        Bundle mBundle = ((Activity) mContext).getIntent().getExtras();
        RequestParams params = new RequestParams();
        // This request sends only the fault id and service type, under snake_case keys, read from
        // the same intent extras.
        params.add("bd_id", mBundle.getString("bdId"));
        params.add("service_type", mBundle.getString("serviceType"));

        YiXiuGeClient.post("subscribeOffer", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
                    AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
                } else if (String.valueOf(e).contains("SocketTimeoutException")) {
                    AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
                } else {
                    AlertUtils.toastShortError(mContext, R.string.web_error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response);
                L.d("subscribeOffer", result);
                // Only a 200 reply is parsed; any other status still calls initUI in the else
                // branch below.
                if (statusCode == 200) {
                    try {
                        if (StringUtils.isNotEmpty(result)) {
                            JSONObject datas = new JSONObject(result);
                            boolean success = datas.getBoolean("success");
                            String model = datas.getString("model");
                            // model is parsed as a nested object; a missing remark, total or
                            // price_list throws JSONException and shows the data error toast.
                            JSONObject js = new JSONObject(model);
                            // remark and total are stored before success is checked, so a reply
                            // with success false still updates them.
                            remark = js.getString("remark");
                            total = js.getString("total");
                            String list = js.getString("price_list");
                            if (success && StringUtils.isNotEmpty(model)) {
                                // Entries are added only when success is true and the list parses
                                // to at least one item.
                                List<Price_List> price_list = GsonUtils.jsonToList(list, Price_List.class);
                                if (price_list != null && !price_list.isEmpty()) {
                                    for (Price_List entity : price_list) {
                                        pricelist.add(entity);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Either catch shows data_error; initUI still runs from finally.
                        e.printStackTrace();
                        AlertUtils.toastShortError(mContext, R.string.data_error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertUtils.toastShortError(mContext, R.string.data_error);
                    } finally {
                        // finally makes every 200 reply end in initUI, whether parsing succeeded
                        // or threw, so the view shows whatever total, remark and list are held at
                        // that point.
                        initUI();
                    }
                } else {
                    initUI();
                }
            }

            @Override
            public void onFinish() {
                mUtils.dismiss(loadDialog);
            }
        });

    }

    /**
     * Fills rows by list size. Example: two entries fill rows 1 and 2 and make layout3 and layout4
     * INVISIBLE, which keeps their space; zero or more than four entries reach the default and
     * hide all four rows. Rows are only hidden here, never set back to visible.
     */
    protected void initUI() {
        // A total of 5 shows as 5人.
        total_number.setText(total + "人");
        switch (pricelist.size()) {
            case 1:
                // Each row reads gailv, then %用户, then the solution name, so gailv 60 gives 60%用户
                // followed by the name; the price becomes ￥120元 for a deal money of 120.
                gailu1.setText(pricelist.get(0).getGailv() + "%用户" + pricelist.get(0).getSolution_name());
                gailu_price1.setText("￥"+pricelist.get(0).getDeal_money()+"元");
                layout2.setVisibility(View.INVISIBLE);
                layout3.setVisibility(View.INVISIBLE);
                layout4.setVisibility(View.INVISIBLE);
                break;
            case 2:
                gailu1.setText(pricelist.get(0).getGailv() + "%用户" + pricelist.get(0).getSolution_name());
                gailu_price1.setText("￥"+pricelist.get(0).getDeal_money()+"元");
                gailu2.setText(pricelist.get(1).getGailv() + "%用户" + pricelist.get(1).getSolution_name());
                gailu_price2.setText("￥"+pricelist.get(1).getDeal_money()+"元");
                layout3.setVisibility(View.INVISIBLE);
                layout4.setVisibility(View.INVISIBLE);
                break;
            case 3:
                gailu1.setText(pricelist.get(0).getGailv() + "%用户" + pricelist.get(0).getSolution_name());
                gailu_price1.setText("￥"+pricelist.get(0).getDeal_money()+"元");
                gailu2.setText(pricelist.get(1).getGailv() + "%用户" + pricelist.get(1).getSolution_name());
                gailu_price2.setText("￥"+pricelist.get(1).getDeal_money()+"元");
                gailu3.setText(pricelist.get(2).getGailv() + "%用户" + pricelist.get(2).getSolution_name());
                gailu_price3.setText("￥"+pricelist.get(2).getDeal_money()+"元");
                layout4.setVisibility(View.INVISIBLE);
                break;
            case 4:
                gailu1.setText(pricelist.get(0).getGailv() + "%用户" + pricelist.get(0).getSolution_name());
                gailu_price1.setText("￥"+pricelist.get(0).getDeal_money()+"元");
                gailu2.setText(pricelist.get(1).getGailv() + "%用户" + pricelist.get(1).getSolution_name());
                gailu_price2.setText("￥"+pricelist.get(1).getDeal_money()+"元");
                gailu3.setText(pricelist.get(2).getGailv() + "%用户" + pricelist.get(2).getSolution_name());
                gailu_price3.setText("￥"+pricelist.get(2).getDeal_money()+"元");
                gailu4.setText(pricelist.get(3).getGailv() + "%用户" + pricelist.get(3).getSolution_name());
                gailu_price4.setText("￥"+pricelist.get(3).getDeal_money()+"元");
                break;
            default:
                layout1.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.INVISIBLE);
                layout3.setVisibility(View.INVISIBLE);
                layout4.setVisibility(View.INVISIBLE);
                break;
        }
        // The remark is shown after a fixed prefix and a line break.
        hint.setText("温馨提示：\n" + remark);
    }
}
