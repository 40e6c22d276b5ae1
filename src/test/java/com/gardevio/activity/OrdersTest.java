/*
 * Covers the order list, both as its own screen and as a tab of the main screen, plus order
 * status, commenting, feedback and coupons. Orders are placed straight into the backend rather
 * than through the booking form. The pull-to-refresh lists count two extra rows, so 10 + 2 means a
 * page of ten. The server root is switched through a system property to make a request fail or
 * hang. The static HTTP client's timeouts are changed by reflection and restored afterwards.
 */
package com.gardevio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardevio.AppTest;
import com.gardevio.R;
import com.gardevio.model.MyOrderLists;
import com.gardevio.model.OrderDetail;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.OrderStatusView;
import com.loopj.android.http.AsyncHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, commenting an order, feedback and coupons. */
public class OrdersTest extends AppTest {

    /**
     * Places a repair order with fixed ids and only the phone in the customer map, and returns its
     * id.
     */
    private String order(String user, String phone) {
        Map<String, String> customer = new HashMap<>();
        customer.put("customer_phone", phone);
        return backend.placeRepairOrder(user, "1", "1", customer);
    }

    private static ListView list(android.app.Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    @Test
    public void myOrdersListsOpenAndFinishedOrdersAndCommentingMarksThemEvaluated() throws Exception {
        String user = login("13800000020");
        String open = order(user, "13800000020");
        String done = order(user, "13800000020");
        backend.finishOrder(done);
        MyOrderList orders = start(MyOrderList.class, new Intent());
        ListView list = list(orders, R.id.order_list);
        // Open and finished orders are on separate tabs, and the first tab holds only the open
        // order.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(open, ((MyOrderLists) list.getItemAtPosition(1)).getOr_id());

        ((RadioButton) ((RadioGroup) orders.findViewById(R.id.myorder_type)).getChildAt(1)).setChecked(true);
        await(() -> list.getAdapter().getCount() == 3 && done.equals(((MyOrderLists) list.getItemAtPosition(1)).getOr_id()));
        // Measuring and laying out the list lets getView build a real row whose comment button can
        // be inspected.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tocomment).getVisibility());
        // Tapping the row opens the details by orId. The row's comment button opens the comment
        // screen with tag 1.
        list.performItemClick(row, 1, 1);
        assertEquals(done, nextStarted(orders).getStringExtra("orId"));
        row.findViewById(R.id.tocomment).performClick();
        Intent request = nextStarted(orders);
        assertEquals(1, request.getIntExtra("tag", 0));

        CommentsActivity comment = start(CommentsActivity.class, request);
        ((TextView) comment.findViewById(R.id.content_comments)).setText("师傅很专业");
        click(comment, R.id.submit);
        await(comment::isFinishing);
        assertEquals("提交评论成功！", toast());
        // The new review is the second one on the first engineer, stored with evaluation level 3.
        assertEquals("3", backend.seed.getAsJsonArray("engineers").get(0).getAsJsonObject()
                .getAsJsonArray("reviews").get(1).getAsJsonObject().get("evaluation_level").getAsString());
        // Feeding the comment result back reloads the list. The order then shows as evaluated,
        // with its comment button hidden.
        shadowOf(orders).receiveResult(request, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        await(() -> list.getAdapter().getCount() == 3 && "1".equals(((MyOrderLists) list.getItemAtPosition(1)).getIs_evaluated()));
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tocomment).getVisibility());
    }

    @Test
    public void ordersTabPagesOnPullUpAndStartsOverOnPullDown() throws Exception {
        String user = login("13800000024");
        // Twelve orders make one full page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            order(user, "13800000024");
        }
        MainActivity main = start(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_surround)).setChecked(true);
        idle();
        ListView list = list(main, R.id.order_list);
        await(() -> list.getAdapter().getCount() == 10 + 2);
        // Pulling up loads the remaining two orders. Pulling down reloads from the first page,
        // which brings the count back to ten.
        pull((PullToRefreshListView) main.findViewById(R.id.order_list), false);
        await(() -> list.getAdapter().getCount() == 12 + 2);
        pull((PullToRefreshListView) main.findViewById(R.id.order_list), true);
        await(() -> list.getAdapter().getCount() == 10 + 2);
    }

    @Test
    public void ordersTabKeepsItsPageWhenAPullUpFailsAndStartsOverAfterAComment() throws Exception {
        String user = login("13800000025");
        for (int i = 0; i < 12; i++) {
            backend.finishOrder(order(user, "13800000025"));
        }
        MainActivity main = start(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_surround)).setChecked(true);
        idle();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.myorder_type)).getChildAt(1)).setChecked(true);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.order_list);
        ListView list = pull.getRefreshableView();
        await(() -> list.getAdapter().getCount() == 10 + 2);
        // Pointing the client at a failing path makes the next-page request show the network
        // error. The list must keep its first page, so the retry after the root is restored loads
        // page two.
        System.setProperty(YiXiuGeClient.SERVER_SETTING, backend.root() + "/down");
        pull(pull, false);
        await(() -> main.getString(R.string.web_error).equals(toast()));
        System.setProperty(YiXiuGeClient.SERVER_SETTING, backend.root());
        pull(pull, false);
        await(() -> list.getAdapter().getCount() == 12 + 2);

        // Returning result code 2 from the comment screen makes the tab reload from page one and
        // drop the second page.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        nextStarted(main);
        row.findViewById(R.id.tocomment).performClick();
        shadowOf(main).receiveResult(nextStarted(main), 2, new Intent());
        await(() -> list.getAdapter().getCount() == 10 + 2);
    }

    @Test
    public void aRequestLeftUnansweredTellsOfTheTimeout() throws Exception {
        // The client is static, so its timeouts are saved here and restored in finally, keeping
        // other tests unaffected. The loopback socket is bound but never answers, so only the
        // one-second timeout can end the request.
        java.lang.reflect.Field field = YiXiuGeClient.class.getDeclaredField("client");
        field.setAccessible(true);
        AsyncHttpClient client = (AsyncHttpClient) field.get(null);
        int connect = client.getConnectTimeout();
        int response = client.getResponseTimeout();
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty(YiXiuGeClient.SERVER_SETTING, "http://127.0.0.1:" + silent.getLocalPort());
            client.setTimeout(1000);
            OrderStatusActivity status = start(OrderStatusActivity.class, new Intent().putExtra("orId", "1"));
            await(() -> status.getString(R.string.web_timed_out_error).equals(toast()));
        } finally {
            client.setConnectTimeout(connect);
            client.setResponseTimeout(response);
        }
    }

    @Test
    public void aQuickOrderNotYetPaidOffersPaymentWithTheCouponOfItsDetails() throws Exception {
        // An unknown id gives the missing-order toast. The view is then fed a parsed order
        // directly, with no backend involved.
        OrderStatusActivity status = start(OrderStatusActivity.class, new Intent().putExtra("orId", "none"));
        await(() -> "没有该订单".equals(toast()));
        // The detail string ends with the coupon amount after its label, and the pay button must
        // pass that 20 on as couponprice.
        OrderDetail order = new com.google.gson.Gson().fromJson("{\"or_id\":\"7\",\"status\":0,\"subscribe_type\":1,"
                + "\"service_type\":\"0\",\"total_fee\":120,\"pay_status\":0,\"qr_code\":\"A\",\"euipment_qr_code\":\"B\","
                + "\"quick_subscribe_order_detail\":\"挂式空调清洗-2-120/优惠券:20\"}", OrderDetail.class);
        OrderStatusView view = (OrderStatusView) status.findViewById(R.id.orderStatus_view);
        view.setOrderInfo(order);
        view.initUI();
        assertEquals("￥120.0元", text(status, R.id.pay_price));
        click(status, R.id.order_comfirm_pay);
        assertEquals(20f, nextStarted(status).getFloatExtra("couponprice", 0), 0.001);
    }

    @Test
    public void orderStatusShowsItsCardsAndOffersPaymentWhileUnpaid() throws Exception {
        String user = login("13800000023");
        String orId = order(user, "13800000023");
        // An accepted and finished order shows five cards: order, engineer, solutions, payment and
        // QR code, in that order.
        backend.acceptOrder(orId);
        backend.finishOrder(orId);
        OrderStatusActivity status = start(OrderStatusActivity.class, new Intent().putExtra("orId", orId));
        android.view.ViewGroup cards = (android.view.ViewGroup) status.findViewById(R.id.status_list);
        await(() -> cards.getChildCount() == 5);
        assertEquals("空调", ((TextView) cards.getChildAt(0).findViewById(R.id.status_type)).getText().toString());
        assertEquals("上门服务", ((TextView) cards.getChildAt(0).findViewById(R.id.service_type)).getText().toString());
        assertEquals("李师傅", ((TextView) cards.getChildAt(1).findViewById(R.id.status_name)).getText().toString());
        assertEquals("加氟", ((TextView) cards.getChildAt(2).findViewById(R.id.solution_method)).getText().toString());
        // While the order is unpaid, the payment card offers payment and sends tag 2, the order id
        // and the 180 fee to the payment screen.
        TextView pay = (TextView) cards.getChildAt(3).findViewById(R.id.order_comfirm_pay);
        assertEquals("去支付", pay.getText().toString());
        assertEquals("￥180.0元", ((TextView) cards.getChildAt(3).findViewById(R.id.pay_price)).getText().toString());
        assertTrue(((android.widget.ImageView) cards.getChildAt(4).findViewById(R.id.success_qrimg)).getDrawable() != null);
        pay.performClick();
        Intent payment = nextStarted(status);
        assertEquals("com.gardevio.wxapi.WXPayEntryActivity", payment.getComponent().getClassName());
        assertEquals(2, payment.getIntExtra("tag", 0));
        assertEquals(orId, payment.getStringExtra("or_id"));
        assertEquals(180f, payment.getFloatExtra("total_fee", 0), 0.001);
    }

    @Test
    public void feedbackNeedsTextThenIsStored() throws Exception {
        login("13800000021");
        // Tag 0 uses the comment screen for feedback. Empty text is refused, and submitted text is
        // appended to the backend's feedback list.
        CommentsActivity feedback = start(CommentsActivity.class, new Intent().putExtra("tag", 0));
        click(feedback, R.id.submit);
        assertEquals("请填写反馈内容！", toast());
        ((TextView) feedback.findViewById(R.id.content_comments)).setText("希望增加夜间服务");
        click(feedback, R.id.submit);
        await(feedback::isFinishing);
        assertEquals("提交反馈成功！", toast());
        assertEquals("希望增加夜间服务", backend.feedback.get(0).get("question_content").getAsString());
    }

    @Test
    public void couponsAreRedeemedListedAndPicked() throws Exception {
        login("13800000022");
        // Tag 2 lets codes be redeemed. Unknown, new and already redeemed codes each give their
        // own toast.
        My_CouponList coupons = start(My_CouponList.class, new Intent().putExtra("tag", 2));
        ListView list = list(coupons, R.id.coupon_list);
        click(coupons, R.id.btn_coupon);
        assertEquals("请输入优惠券号!", toast());
        ((TextView) coupons.findViewById(R.id.coupon_code)).setText("NOPE");
        click(coupons, R.id.btn_coupon);
        await(() -> "优惠券号不存在".equals(toast()));
        ((TextView) coupons.findViewById(R.id.coupon_code)).setText("GV2026A");
        click(coupons, R.id.btn_coupon);
        await(() -> list.getAdapter().getCount() == 3);
        assertTrue(toast().startsWith("兑换成功"));
        click(coupons, R.id.btn_coupon);
        await(() -> "该优惠券已被兑换".equals(toast()));
        ((TextView) coupons.findViewById(R.id.coupon_code)).setText("GV2025OLD");
        click(coupons, R.id.btn_coupon);
        // After the older code is redeemed, the first tab still holds one coupon, while the second
        // tab lists that older code.
        await(() -> toast().startsWith("兑换成功") && list.getAdapter().getCount() == 3);
        ((RadioButton) ((RadioGroup) coupons.findViewById(R.id.mycoupon_type)).getChildAt(1)).setChecked(true);
        await(() -> list.getAdapter().getCount() == 3 && list.getItemAtPosition(1) != null
                && "GV2025OLD".equals(((com.gardevio.model.CouponList) list.getItemAtPosition(1)).getCoupon_code()));

        // Started without a tag, the screen acts as a picker. Tapping a coupon returns result code
        // 1 with its code and price 20, which is the answer the payment screen reads.
        My_CouponList pick = start(My_CouponList.class, new Intent());
        ListView pickList = list(pick, R.id.coupon_list);
        await(() -> pickList.getAdapter().getCount() == 3);
        pickList.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(pick).getResultCode());
        assertEquals("GV2026A", shadowOf(pick).getResultIntent().getStringExtra("coupon_code"));
        assertEquals(20f, shadowOf(pick).getResultIntent().getFloatExtra("couponprice", 0), 0.001);
    }
}
