/*
 * Drives the cleaning and air-treatment order form, the payment screen and the order pages that
 * follow it. The static payAnswer field on WXAPIFactory decides how each payment ends, and the
 * backend seed decides daily capacity and coupons. The form's tag (1 or 2) picks its title and
 * item list. filled() and payRequest() build a bookable form and its payment Intent for the later
 * tests. Because payAnswer is static and shared, it is set back to a cancel answer after every
 * test.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardevio.AppTest;
import com.gardevio.R;
import com.gardevio.receiver.AppRegister;
import com.gardevio.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cleaning and air-treatment booking, and confirming and paying orders. */
public class CleaningTest extends AppTest {

    @After
    public void unpaidAgain() {
        // Without this reset, a test that made payments succeed would make the next test's
        // payments succeed too.
        WXAPIFactory.payAnswer = BaseResp.ERR_USER_CANCEL;
    }

    private static CleanMachineActivity form(int tag) throws Exception {
        // Tag 1 selects the cleaning list; any other tag selects the air-treatment list. Rows
        // arrive asynchronously, so the form is returned only once at least one exists.
        CleanMachineActivity form = start(CleanMachineActivity.class, new Intent().putExtra("tag", tag)
                .putExtra("title", tag == 1 ? "清洗保养" : " 空气治理").putExtra("tagName", tag == 1 ? "findBreakList" : "findSkyList"));
        ViewGroup items = (ViewGroup) form.findViewById(R.id.add_item);
        await(() -> items.getChildCount() > 0);
        return form;
    }

    /** Taps "+" (or "-") on the counter of the item row. */
    private static void count(CleanMachineActivity form, int row, boolean add) {
        // Inside each item row, the counter group's child 0 is the minus button and child 3 the
        // plus button; a change to that row layout breaks this helper.
        ViewGroup counter = (ViewGroup) ((ViewGroup) ((ViewGroup) form.findViewById(R.id.add_item)).getChildAt(row)
                .findViewById(R.id.linearLayout)).getChildAt(0);
        counter.getChildAt(add ? 3 : 0).performClick();
    }

    private static String rowTotal(CleanMachineActivity form, int row) {
        // Reads the per-row total text, which stays empty while the count is zero.
        return ((TextView) ((ViewGroup) form.findViewById(R.id.add_item)).getChildAt(row).findViewById(R.id.total)).getText().toString();
    }

    /** A cleaning form with two 挂式空调清洗 and the contact details filled in. */
    private static CleanMachineActivity filled() throws Exception {
        // Two units of row 0 give the 120 service fee that the payment assertions expect.
        CleanMachineActivity form = form(1);
        count(form, 0, true);
        count(form, 0, true);
        ((TextView) form.findViewById(R.id.edt_name)).setText("王五");
        // The city, area and time dialogs are all submitted with their default values.
        click(form, R.id.chooseCity_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_submit).performClick();
        click(form, R.id.chooseofCity_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_submit).performClick();
        ((TextView) form.findViewById(R.id.edt_address)).setText("人民路1号");
        ((TextView) form.findViewById(R.id.edt_tel)).setText("13800000040");
        click(form, R.id.cleanservice_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_submit).performClick();
        return form;
    }

    @Test
    public void cleaningFormCountsItemsAndChecksEachField() throws Exception {
        CleanMachineActivity form = form(1);
        // The cleaning form shows five items, and only the first four count as a main item.
        assertEquals(5, ((ViewGroup) form.findViewById(R.id.add_item)).getChildCount());
        click(form, R.id.cleanconfirm_btn);
        assertEquals("请选择服务项目！", toast());
        // Minus on a zero count leaves the row total empty rather than going negative.
        count(form, 0, false);
        assertEquals("", rowTotal(form, 0));
        // Row 4 alone is refused. A row counted up and back down to zero does not meet the
        // main-item rule either.
        count(form, 4, true);
        click(form, R.id.cleanconfirm_btn);
        assertEquals("前四项中必选一项！", toast());
        count(form, 2, true);
        count(form, 2, false);
        click(form, R.id.cleanconfirm_btn);
        assertEquals("前四项中必选一项！", toast());
        count(form, 2, true);
        count(form, 2, true);
        // Two units of row 2 show 240, so 120 each. The total of 340 includes one unit of row 4,
        // which puts row 4 at 100.
        assertEquals("￥240元", rowTotal(form, 2));
        assertEquals("总价：￥340元", text(form, R.id.all_total));
        click(form, R.id.cleanconfirm_btn);
        assertEquals("请输入您的姓名", toast());
        ((TextView) form.findViewById(R.id.edt_name)).setText("王五");
        click(form, R.id.cleanconfirm_btn);
        assertEquals("请选择城市", toast());

        // The air-treatment form has two rows and no main-item rule, so one unit of row 1 goes
        // straight on to the name check.
        CleanMachineActivity air = form(2);
        assertEquals(2, ((ViewGroup) air.findViewById(R.id.add_item)).getChildCount());
        count(air, 1, true);
        click(air, R.id.cleanconfirm_btn);
        assertEquals("请输入您的姓名", toast());
    }

    @Test
    public void aFullDayIsRefusedAndABookableOneGoesOnToLoginOrPayment() throws Exception {
        // A capacity of 0 makes the chosen day full. Raising it to 20 lets the same form through
        // without re-entering anything.
        backend.seed.addProperty("dailyCapacity", 0);
        CleanMachineActivity form = filled();
        click(form, R.id.cleanconfirm_btn);
        await(() -> "该日预约已满，请选择其他日期".equals(toast()));
        backend.seed.addProperty("dailyCapacity", 20);
        click(form, R.id.cleanconfirm_btn);
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        // With no user signed in, confirm leads to mobile login with tag 1. After login the same
        // tap opens payment, with serviceFee 120 from the two units of row 0.
        Intent login = nextStarted(form);
        assertEquals(ConfirmMobileActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("tag", 0));

        login("13800000040");
        click(form, R.id.cleanconfirm_btn);
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent pay = nextStarted(form);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("120", pay.getBundleExtra("cleanInfo").getString("serviceFee"));
        assertEquals("1", pay.getBundleExtra("cleanInfo").getString("subscribeType"));
    }

    /**
     * Signs in before filling the form, so confirm opens payment rather than login. The returned
     * Intent is reused to start several payment screens.
     */
    private Intent payRequest() throws Exception {
        login("13800000041");
        CleanMachineActivity form = filled();
        click(form, R.id.cleanconfirm_btn);
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        return nextStarted(form);
    }

    @Test
    public void aNewCleaningOrderWithACouponPaidOnServiceSucceeds() throws Exception {
        Intent request = payRequest();
        backend.register("13800000041");
        WXPayEntryActivity pay = start(WXPayEntryActivity.class, request);
        assertEquals(1, ((android.widget.ListView) pay.findViewById(R.id.confirm_item)).getAdapter().getCount());
        assertEquals("￥120.0元", text(pay, R.id.total_price));
        click(pay, R.id.to_coupon);
        Intent coupons = nextStarted(pay);
        assertEquals(My_CouponList.class.getName(), coupons.getComponent().getClassName());
        // The coupon is assigned to the signed-in user before it is applied. The answer with
        // result code 1 carries a 20 discount, so 120 becomes 100.
        backend.seed.getAsJsonArray("coupons").get(0).getAsJsonObject().addProperty("owner", app().getLoginUserId());
        shadowOf(pay).receiveResult(coupons, 1, new Intent().putExtra("couponprice", 20f).putExtra("coupon_code", "GV2026A"));
        assertEquals("￥100.0元", text(pay, R.id.total_exactprice));
        // Tapping dangmian_pay before confirming stores pay type 2 and the discounted total. The
        // result then carries orIdtag 0, which the success screen shows as success.
        click(pay, R.id.dangmian_pay);
        click(pay, R.id.confirm_pay);
        await(pay::isFinishing);
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals(0, result.getIntExtra("orIdtag", -1));
        String orId = result.getStringExtra("orId");
        assertEquals("2", backend.orderField(orId, "pay_type"));
        assertEquals("100.0", backend.orderField(orId, "pay_total"));
        OrderSuccessActivity done = start(OrderSuccessActivity.class, new Intent().putExtras(result));
        assertEquals("预约成功了!", text(done, R.id.txt_success));

        // The status page for that order shows three cards, and the second gives the offline cash
        // method and the 100 price.
        OrderStatusActivity status = start(OrderStatusActivity.class, new Intent().putExtra("orId", orId));
        ViewGroup cards = (ViewGroup) status.findViewById(R.id.status_list);
        await(() -> cards.getChildCount() == 3);
        assertEquals("现金线下支付", ((TextView) cards.getChildAt(1).findViewById(R.id.pay_method)).getText().toString());
        assertEquals("￥100.0元", ((TextView) cards.getChildAt(1).findViewById(R.id.pay_price)).getText().toString());
    }

    @Test
    public void weChatPayEndsUnpaidUnlessWeChatAnswersPaid() throws Exception {
        Intent request = payRequest();
        // With the default cancel answer the order is created but left unpaid: orIdtag is non-zero
        // and the success screen shows failure.
        WXPayEntryActivity unpaid = start(WXPayEntryActivity.class, request);
        click(unpaid, R.id.confirm_pay);
        await(unpaid::isFinishing);
        Intent result = shadowOf(unpaid).getResultIntent();
        assertNotEquals(0, result.getIntExtra("orIdtag", 0));
        assertEquals("0", backend.orderField(result.getStringExtra("orId"), "pay_status"));
        assertEquals("预约失败了!", text(start(OrderSuccessActivity.class, new Intent().putExtras(result)), R.id.txt_success));

        // Choosing ali_pay also ends with a non-zero orIdtag here.
        WXPayEntryActivity alipay = start(WXPayEntryActivity.class, request);
        click(alipay, R.id.ali_pay);
        click(alipay, R.id.confirm_pay);
        await(alipay::isFinishing);
        assertNotEquals(0, shadowOf(alipay).getResultIntent().getIntExtra("orIdtag", 0));

        // Only with the pay answer set to OK does the result carry orIdtag 0 and pay_status 1.
        // Every screen here starts from the same request Intent.
        WXAPIFactory.payAnswer = BaseResp.ERR_OK;
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, request);
        click(paid, R.id.confirm_pay);
        await(paid::isFinishing);
        assertEquals(0, shadowOf(paid).getResultIntent().getIntExtra("orIdtag", -1));
        assertEquals("1", backend.orderField(shadowOf(paid).getResultIntent().getStringExtra("orId"), "pay_status"));
    }

    @Test
    public void anExistingOrderPaidOnServiceKeepsThatPayType() throws Exception {
        // Tag 2 pays an existing finished order, passing its id, fee, coupon and solutions as
        // JSON. The single solution gives one row in the confirm list.
        String user = login("13800000042");
        String orId = backend.placeRepairOrder(user, "1", "1", new java.util.HashMap<String, String>());
        backend.finishOrder(orId);
        WXPayEntryActivity pay = start(WXPayEntryActivity.class, new Intent().putExtra("tag", 2).putExtra("or_id", orId)
                .putExtra("total_fee", 180f).putExtra("couponprice", 0f)
                .putExtra("status_solution", "[{\"solution_name\":\"加氟\",\"price\":\"150\"}]"));
        assertEquals(1, ((android.widget.ListView) pay.findViewById(R.id.confirm_item)).getAdapter().getCount());
        // Confirming with the default method and the cancel answer leaves the order unpaid. A
        // second screen started from the same Intent then records cash as pay type 2.
        click(pay, R.id.confirm_pay);
        await(pay::isFinishing);
        assertEquals("0", backend.orderField(orId, "pay_status"));
        WXPayEntryActivity cash = start(WXPayEntryActivity.class, pay.getIntent());
        click(cash, R.id.dangmian_pay);
        click(cash, R.id.confirm_pay);
        await(cash::isFinishing);
        assertEquals("2", backend.orderField(orId, "pay_type"));
        click(cash, R.id.ui_btn_back);
    }

    @Test
    public void registrationBroadcastRegistersTheAppWithWeChat() throws Exception {
        // Clearing the recorded id first proves that this broadcast is what sets it. The receiver
        // is found through the package manager, which checks its manifest entry, and is then
        // created and called directly.
        WXAPIFactory.registeredAppId = null;
        Intent broadcast = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage("com.gardevio");
        java.util.List<android.content.pm.ResolveInfo> receivers =
                RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
        ((android.content.BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
                .onReceive(RuntimeEnvironment.getApplication(), broadcast);
        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
    }
}
