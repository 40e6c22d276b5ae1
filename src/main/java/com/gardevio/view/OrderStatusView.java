/*
 * Builds a repair order's status timeline inside this LinearLayout by appending one card after
 * another to the status_list container. The order is fixed: an order summary card, then one card
 * per history entry (chosen by its status code), then a payment card where the order type calls
 * for one, and last a QR code card. Callers must run initModule first, then fill the lists
 * returned by the getters and set the order, engineer and solution data, and only then call
 * initUI. The pay button created in showPayInfo reads the shared couponprice, solution and
 * orderInfo fields when clicked, and hands them to the payment screen.
 */
package com.gardevio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.Engineer;
import com.gardevio.model.OrderDetail;
import com.gardevio.model.OrderDetailList;
import com.gardevio.model.Status_Solutions;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.QRCodeUtils;
import com.gardevio.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrderStatusView extends LinearLayout {
    private ImageButton ui_btn_back; // 标题栏返回
    private TextView ui_location_name, ui_text_title; // 标题栏显示
    private ImageView img_morelocation; // 图标设置
    private Context mContext;
    /**
     * History entries, rendered as one card each in list order; its size also fixes the step
     * number on the payment card.
     */
    private LinkedList<OrderDetailList> orderDetail; // 订单历史记录
    /**
     * Shown only inside status-1 history cards, and every such card lists the whole collection.
     */
    private LinkedList<Status_Solutions> status_solution; // 快捷方式的解决方案
    private OrderDetail orderInfo; // 订单信息
    private Engineer engineerInfo; // 工程师信息
    private LinearLayout status_list;
    private Dialog loadDialog; // 加载对话框
    private ApplicationUtils mUtils;
    /**
     * JSON passed to the payment screen as the "status_solution" extra; set by setSolution, but
     * initUI replaces it for quick orders that carry detail text.
     */
    private String solution = null; // 快捷方式的解决方案String类型
    /**
     * Discount sent to the payment screen; initUI recomputes it from the totals or from the
     * quick-order detail text.
     */
    private float couponprice = 0; // 优惠券金额
    /**
     * Set to true when a status-1 history entry is rendered.
     */
    private boolean finish = false; // 判断订单是否完成

    /**
     * Used for XML inflation; no child views are looked up here, so initModule must run once the
     * children exist, before any other method is called.
     */
    public OrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the title bar and the card container and sets the title text. It creates fresh empty
     * lists, so any lists fetched through the getters before this call are no longer the ones
     * initUI reads.
     */
    public void initModule(Context context, ApplicationUtils utils) {
        mContext = context;
        mUtils = utils;
        ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
        img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
        ui_location_name = (TextView) findViewById(R.id.ui_location_name);
        ui_text_title = (TextView) findViewById(R.id.ui_text_title);
        orderDetail = new LinkedList<OrderDetailList>();
        status_solution = new LinkedList<Status_Solutions>();
        status_list = (LinearLayout) findViewById(R.id.status_list);
        ui_btn_back.setVisibility(View.VISIBLE);
        img_morelocation.setVisibility(View.GONE);
        ui_location_name.setVisibility(View.GONE);
        ui_text_title.setText("订单状态");
    }

    /* 监听器设定 */
    public void setListeners(OnClickListener onClickListener) {
        // Only the back button uses this listener; the pay button gets its own handler in
        // showPayInfo.
        ui_btn_back.setOnClickListener(onClickListener);
    }

    /* 加载对话框 */
    public void showDialog() {
        // Each call builds a new dialog and replaces loadDialog, so closeDialog only reaches the
        // most recent one.
        loadDialog = AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
        loadDialog.show();
    }

    public void closeDialog() {
        // Relies on mUtils from initModule.
        mUtils.dismiss(loadDialog);
    }

    /**
     * Returns the live list rather than a copy; entries added through it are the ones initUI
     * renders.
     */
    public LinkedList<OrderDetailList> getOrderDetail() {
        return orderDetail;
    }

    /**
     * Live list as well; fill it before initUI so that status-1 cards can list the solutions.
     */
    public LinkedList<Status_Solutions> getStatus_solution() {
        return status_solution;
    }

    public void setSolution(String solutions) {
        this.solution = solutions;
    }

    public void setOrderInfo(OrderDetail orderInfos) {
        this.orderInfo = orderInfos;
    }

    public void setEngineerInfo(Engineer engineerInfos) {
        this.engineerInfo = engineerInfos;
    }

    /**
     * 根据存储历史订单信息数组size来创建视图
     */
    @SuppressWarnings("deprecation")
    public void initUI() {
        // Summary card, added first so the history cards follow it. The service type must parse as
        // an integer or parseInt throws: 0 gives the on-site label, any other number gives the
        // store drop-off label.
        if (orderInfo != null) {
            View lay = LayoutInflater.from(mContext).inflate(
                    R.layout.status_appointment_success, null);
            TextView status_type = (TextView) lay.findViewById(R.id.status_type);
            TextView status_brand = (TextView) lay
                    .findViewById(R.id.status_brand);
            TextView status_model = (TextView) lay.findViewById(R.id.status_model);
            TextView service_type = (TextView) lay.findViewById(R.id.service_type);
            TextView fault_type = (TextView) lay.findViewById(R.id.fault_type);
            TextView service_price = (TextView) lay
                    .findViewById(R.id.service_price);
            status_type.setText(orderInfo.getType_name());
            status_brand.setText(orderInfo.getBrand_name());
            status_model.setText(orderInfo.getModel_name());
            fault_type.setText(orderInfo.getBreak_describe());
            service_price.setText(orderInfo.getService_fee());
            int type = Integer.parseInt(orderInfo.getService_type());
            if (type == 0) {
                service_type.setText("上门服务");
            } else {
                service_type.setText("自送门店");
            }
            status_list.addView(lay);
        }
        // Each entry adds at most one card, in list order. The step number on a card is its index
        // plus 2, so the first entry shows step 2 and the third shows step 4.
        if (orderDetail != null) {
            for (int i = 0; i < orderDetail.size(); i++) {
                // Codes 1, 5, 6, 7 and 8 each get their own card; any other code falls through to
                // the closed-order card.
                switch (orderDetail.get(i).getStatus()) {
                    case 1: {
                        // Sets the field; the local View declared on the next line has the same
                        // name and hides that field for the rest of this case.
                        finish = true;
                        View finish = LayoutInflater.from(mContext).inflate(
                                R.layout.status_order_success, null);
                        TextView finish_time = (TextView) finish
                                .findViewById(R.id.finish_time);
                        TextView fault_type = (TextView) finish
                                .findViewById(R.id.fault_type);
                        TextView finish_remarks = (TextView) finish
                                .findViewById(R.id.remarks);
                        TextView finish_status = (TextView) finish
                                .findViewById(R.id.status);
                        LinearLayout add_success_method = (LinearLayout) finish
                                .findViewById(R.id.add_success_method);
                        // Adds one labelled row per solution, so each status-1 card repeats the
                        // full solution list.
                        if (status_solution != null) {
                            for (int j = 0; j < status_solution.size(); j++) {
                                View methods = LayoutInflater.from(mContext)
                                        .inflate(R.layout.status_successitem,
                                                null);
                                TextView txt_methods = (TextView) methods
                                        .findViewById(R.id.methods);
                                TextView solution_methods = (TextView) methods
                                        .findViewById(R.id.solution_method);
                                solution_methods.setText(status_solution.get(j)
                                        .getSolution_name());
                                txt_methods.setText("解决方案：");
                                add_success_method.addView(methods);
                            }
                        }
                        finish_time.setText(orderDetail.get(i).getDeal_date());
                        // A status-1 entry needs orderInfo to be set, because the fault text is
                        // read from the order rather than from the entry.
                        fault_type.setText(orderInfo.getBreak_describe());
                        finish_remarks.setText(orderDetail.get(i)
                                .getDeal_remark());
                        finish_status.setText("" + (i + 2));
                        status_list.addView(finish);
                        break;
                    }
                    // The engineer card is added only if engineerInfo was set, and it shows no
                    // step number. Without it the entry adds nothing, but it is still counted in
                    // the payment card's step number.
                    case 5:
                        if (engineerInfo != null) {
                            View lay = LayoutInflater.from(mContext).inflate(
                                    R.layout.status_engineerinfo, null);
                            TextView status_name = (TextView) lay
                                    .findViewById(R.id.status_name);
                            TextView status_tel = (TextView) lay
                                    .findViewById(R.id.status_tel);
                            TextView service_id = (TextView) lay
                                    .findViewById(R.id.service_id);
                            TextView spectrum_index = (TextView) lay
                                    .findViewById(R.id.spectrum_index);
                            TextView arrive_time = (TextView) lay
                                    .findViewById(R.id.arrive_time);
                            status_name.setText(engineerInfo.getContact());
                            status_tel.setText(engineerInfo.getTelephone());
                            service_id.setText(engineerInfo.getShop_name());
                            spectrum_index.setText(engineerInfo.getStar_level());
                            arrive_time.setText(orderDetail.get(i)
                                    .getEngineer_agree_date());
                            status_list.addView(lay);
                        }
                        break;
                    // Device-return card; its time field shows the engineer agreement date, not
                    // the deal date.
                    case 6: {
                        View deviceback = LayoutInflater.from(mContext)
                                .inflate(R.layout.status_deviceback, null);
                        TextView back_time = (TextView) deviceback
                                .findViewById(R.id.back_time);
                        TextView back_remarks = (TextView) deviceback
                                .findViewById(R.id.back_remarks);
                        TextView back_parts = (TextView) deviceback
                                .findViewById(R.id.back_parts);
                        TextView deviceback_status = (TextView) deviceback
                                .findViewById(R.id.status);
                        back_time.setText(orderDetail.get(i)
                                .getEngineer_agree_date());
                        back_remarks.setText(orderDetail.get(i)
                                .getDeal_remark());
                        back_parts.setText(orderDetail.get(i).getDevice_type()
                                + " " + orderDetail.get(i).getDevice_name());
                        deviceback_status.setText("" + (i + 2));
                        status_list.addView(deviceback);
                        break;
                    }
                    // Reuses the device-return layout and overwrites its captions and title to
                    // show a rescheduled visit, filling in the new time, the reason and the
                    // remarks.
                    case 7: {
                        View another = LayoutInflater.from(mContext).inflate(
                                R.layout.status_deviceback, null);
                        TextView txt_another_time = (TextView) another
                                .findViewById(R.id.txt_back_time);
                        TextView txt_another_reason = (TextView) another
                                .findViewById(R.id.txt_back_remarks);
                        TextView txt_another_remarks = (TextView) another
                                .findViewById(R.id.txt_back_parts);
                        TextView another_time = (TextView) another.findViewById(R.id.back_time);
                        TextView another_reason = (TextView) another
                                .findViewById(R.id.back_remarks);
                        TextView another_remarks = (TextView) another
                                .findViewById(R.id.back_parts);
                        TextView another_status = (TextView) another
                                .findViewById(R.id.status);
                        TextView txt_status_title = (TextView) another
                                .findViewById(R.id.txt_status_title);
                        txt_another_time.setText("另约上门时间：");
                        txt_another_reason.setText("另约时间原因：");
                        txt_another_remarks.setText("备            注：");
                        txt_status_title.setText("另约时间");
                        another_status.setText("" + (i + 2));
                        another_time.setText(orderDetail.get(i)
                                .getEngineer_agree_date());
                        another_reason.setText(orderDetail.get(i).getReason());
                        another_remarks.setText(orderDetail.get(i)
                                .getDeal_remark());
                        status_list.addView(another);
                        break;
                    }
                    // Also reuses the device-return layout, captioned as an abandoned order, and
                    // shows the deal date, reason and remarks.
                    case 8: {
                        View giveup = LayoutInflater
                                .from(mContext)
                                .inflate(R.layout.status_deviceback, null);
                        TextView txt_close_time = (TextView) giveup
                                .findViewById(R.id.txt_back_time);
                        TextView txt_close_reason = (TextView) giveup
                                .findViewById(R.id.txt_back_remarks);
                        TextView txt_remarks = (TextView) giveup
                                .findViewById(R.id.txt_back_parts);
                        TextView giveupstatus = (TextView) giveup
                                .findViewById(R.id.status);
                        TextView txt_giveupstatus_title = (TextView) giveup
                                .findViewById(R.id.txt_status_title);
                        TextView close_time = (TextView) giveup
                                .findViewById(R.id.back_time);
                        TextView close_reason = (TextView) giveup
                                .findViewById(R.id.back_remarks);
                        TextView remarks = (TextView) giveup
                                .findViewById(R.id.back_parts);
                        txt_close_time.setText("放弃时间：");
                        txt_close_reason.setText("放弃原因：");
                        txt_remarks.setText("备        注：");
                        txt_giveupstatus_title.setText("放弃订单");
                        giveupstatus.setText("" + (i + 2));
                        close_time.setText(orderDetail.get(i).getDeal_date());
                        close_reason.setText(orderDetail.get(i).getReason());
                        remarks.setText(orderDetail.get(i).getDeal_remark());
                        status_list.addView(giveup);
                        break;
                    }
                    // Same layout and fields as the abandoned-order card, captioned as a closed
                    // order; this covers every unlisted status code.
                    default: {
                        View giveup = LayoutInflater
                                .from(mContext)
                                .inflate(R.layout.status_deviceback, null);
                        TextView txt_close_time = (TextView) giveup
                                .findViewById(R.id.txt_back_time);
                        TextView txt_close_reason = (TextView) giveup
                                .findViewById(R.id.txt_back_remarks);
                        TextView txt_remarks = (TextView) giveup
                                .findViewById(R.id.txt_back_parts);
                        TextView giveupstatus = (TextView) giveup
                                .findViewById(R.id.status);
                        TextView txt_giveupstatus_title = (TextView) giveup
                                .findViewById(R.id.txt_status_title);
                        TextView close_time = (TextView) giveup
                                .findViewById(R.id.back_time);
                        TextView close_reason = (TextView) giveup
                                .findViewById(R.id.back_remarks);
                        TextView remarks = (TextView) giveup
                                .findViewById(R.id.back_parts);
                        txt_close_time.setText("关闭时间：");
                        txt_close_reason.setText("关闭原因：");
                        txt_remarks.setText("备        注：");
                        txt_giveupstatus_title.setText("关闭订单");
                        giveupstatus.setText("" + (i + 2));
                        close_time.setText(orderDetail.get(i).getDeal_date());
                        close_reason.setText(orderDetail.get(i).getReason());
                        remarks.setText(orderDetail.get(i).getDeal_remark());
                        status_list.addView(giveup);
                        break;
                    }
                }
            }
        }
        // For subscribe type 0, a payment card appears only when the order status is 1, and the
        // coupon is total minus the paid amount without rounding: a total of 100 and a paid total
        // of "80" give 20. A paid total that does not parse as a float throws.
        if (orderInfo != null) {
            if (orderInfo.getSubscribe_type() == 0) {
                if (orderInfo.getStatus() == 1) {
                    if (orderInfo.getPay_total() == null) {
                        couponprice = 0;
                    } else {
                        couponprice = orderInfo.getTotal_fee()
                                - Float.parseFloat(orderInfo.getPay_total());
                    }
                    showPayInfo();
                }
            } else {
                // For other subscribe types the payment card is always shown. When there is no
                // detail text, couponprice keeps its current value, which is 0 on the first call.
                if (orderInfo.getQuick_subscribe_order_detail() != null) {
                    // changetoMap also sets couponprice as a side effect, and the next lines
                    // overwrite it with total minus paid once a paid total is known.
                    solution = changetoMap(orderInfo
                            .getQuick_subscribe_order_detail());
                    // Float subtraction leaves binary noise, e.g. 99.9 - 89.95 comes out near
                    // 9.949997. Rounding half up to two places gives 9.95. With no paid total
                    // yet, the coupon stays the one the details hold.
                    BigDecimal b = new BigDecimal(orderInfo.getPay_total() == null ? couponprice
                            : orderInfo.getTotal_fee()
                                    - Float.parseFloat(orderInfo
                                    .getPay_total()));
                    // Uses the deprecated rounding constant, which is the reason for the
                    // deprecation suppression on this method.
                    couponprice = b.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .floatValue(); // 保留两位小数（四舍五入）
                }
                showPayInfo();
            }
            // Added whenever orderInfo is set, and after the payment card, so it always ends the
            // timeline.
            View qrlayout = LayoutInflater.from(mContext).inflate(
                    R.layout.status_qrcodes, null);
            TextView deviceback_qrcode = (TextView) qrlayout
                    .findViewById(R.id.deviceback_qrcode);
            TextView success_qrcode = (TextView) qrlayout
                    .findViewById(R.id.success_qrcode);
            ImageView deviceback_qrimg = (ImageView) qrlayout
                    .findViewById(R.id.deviceback_qrimg);
            ImageView success_qrimg = (ImageView) qrlayout
                    .findViewById(R.id.success_qrimg);
            deviceback_qrcode.setText(orderInfo.getEuipment_qr_code());
            success_qrcode.setText(orderInfo.getQr_code());
            // If encoding throws, the trace is printed and the card is still added. If the first
            // code fails, the second image is never attempted, so both images stay empty.
            try {
                deviceback_qrimg.setImageBitmap(QRCodeUtils
                        .createQRCode(orderInfo.getEuipment_qr_code()));
                success_qrimg.setImageBitmap(QRCodeUtils
                        .createQRCode(orderInfo.getQr_code()));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            status_list.addView(qrlayout);
        }
    }

    /**
     * 加载支付相关信息
     */
    @SuppressWarnings("deprecation")
    private void showPayInfo() {
        // Called only from initUI with orderInfo set. Its step number is the count of history
        // entries plus 2: with three entries, it shows 5 after a last history card showing 4.
        View paystatus = LayoutInflater.from(mContext).inflate(
                R.layout.status_orderpay, null);
        TextView pay_method = (TextView) paystatus.findViewById(R.id.pay_method);
        TextView pay_status = (TextView) paystatus.findViewById(R.id.pay_status);
        TextView order_comfirm_pay = (TextView) paystatus
                .findViewById(R.id.order_comfirm_pay);
        TextView pay_price = (TextView) paystatus.findViewById(R.id.pay_price);
        TextView paystatus1 = (TextView) paystatus.findViewById(R.id.status);
        paystatus1.setText("" + (orderDetail.size() + 2));
        // Shows the paid total when one is known, and the order total otherwise.
        if (orderInfo.getPay_total() != null) {
            pay_price.setText("￥" + orderInfo.getPay_total() + "元");
        } else {
            pay_price.setText("￥" + orderInfo.getTotal_fee() + "元");
        }
        if (orderInfo.getPay_type() != null) {
            // The pay type must parse as an integer. 0, 1 and 2 map to WeChat Pay, Alipay and
            // offline cash; any other number leaves the layout's own text in place.
            switch (Integer.parseInt(orderInfo.getPay_type())) {
                case 0:
                    pay_method.setText("微信支付");
                    break;
                case 1:
                    pay_method.setText("支付宝支付");
                    break;
                case 2:
                    pay_method.setText("现金线下支付");
                    break;
                default:
                    break;
            }
        } else {
            pay_method.setText("暂无");
        }
        // Status 0 means unpaid and 1 means paid; other values leave the layout's text unchanged.
        switch (orderInfo.getPay_status()) {
            case 0:
                pay_status.setText("未支付");
                break;
            case 1:
                pay_status.setText("已支付");
                break;
            default:
                break;
        }
        order_comfirm_pay.setVisibility(View.VISIBLE);
        if (orderInfo.getPay_status() == 0) {
            order_comfirm_pay.setText("去支付");
        } else {
            order_comfirm_pay.setText("已支付");
        }
        // The pay button is hidden for order status -1 or 8, whatever the payment status is.
        if (orderInfo.getStatus() == -1 || orderInfo.getStatus() == 8) {
            order_comfirm_pay.setVisibility(View.GONE);
        }
        // Reads orderInfo, solution and couponprice when clicked, not when the card is built, so
        // later changes to these fields reach the payment screen. It acts only while the order is
        // unpaid.
        order_comfirm_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.getPay_status() == 0) {
                    Intent intent = new Intent(mContext,
                            WXPayEntryActivity.class);
                    // The payment screen receives tag 2, the solution JSON, the total, the coupon
                    // and the order id.
                    intent.putExtra("tag", 2);
                    intent.putExtra("status_solution", solution);
                    intent.putExtra("total_fee", orderInfo.getTotal_fee());
                    intent.putExtra("couponprice", couponprice);
                    intent.putExtra("or_id", orderInfo.getOr_id());
                    mContext.startActivity(intent);
                    // Casts mContext, so the context given to initModule must be an Activity when
                    // this runs.
                    mUtils.exit((Activity) mContext);
                }
            }
        });
        status_list.addView(paystatus);
    }

    /**
     * 将快捷服务订单详情转换为解决方案JSON字符串，并解析其中的优惠金额
     */
    @SuppressWarnings("unchecked")
    private String changetoMap(String quick_subscribe) {
        // Expects segments separated by "/". Every segment except the last is name-x-price split
        // on "-", where fields 0 and 2 are kept and field 1 is ignored. The last segment holds the
        // coupon after a ":". For example, "Screen-1-120/Battery-2-80/x:10" yields two maps with
        // prices "120" and "80" and sets couponprice to 10.
        List<Map<String, Object>> quickSubscribeList = new ArrayList<Map<String, Object>>();
        String[] subscribe = quick_subscribe.split("/");
        for (int i = 0; i < subscribe.length - 1; i++) {
            // A name containing "-" shifts the fields, and a segment with fewer than three fields
            // makes subs[2] throw.
            String[] subs = subscribe[i].split("-");
            Map<String, Object> quickSubscribeMap = new HashMap<String, Object>();
            quickSubscribeMap.put("solution_name", subs[0]);
            quickSubscribeMap.put("price", subs[2]);
            quickSubscribeList.add(quickSubscribeMap);
        }
        // Overwrites the shared couponprice. A last segment with no ":", or with a non-numeric
        // value after it, throws here.
        couponprice = Float.parseFloat(subscribe[subscribe.length - 1]
                .split(":")[1]);
        // Serializes a JSON array of objects with the keys solution_name and price, where price
        // stays a string. HashMap does not fix key order inside each object.
        return new Gson().toJson(quickSubscribeList);
    }
}
