/*
 * Drives the repair-booking screens under Robolectric by chaining activities by hand. Each
 * screen's launched Intent is taken with nextStarted and used to start the target. The target's
 * result is then replayed into the caller through receiveResult. Category, brand, engineer and
 * review data come from the shared backend seed, and one test swaps a seed array out and back to
 * force an empty answer. filledForm and quoteRequest build the starting states the tests share,
 * and quoteRequest signs a user in before any screen reads them.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardevio.AppTest;
import com.gardevio.R;
import com.gardevio.model.EngineerListInfos;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repair booking: form and pickers, contact details, address, quote, matching, engineers, reviews. */
public class BookingTest extends AppTest {

    /**
     * Replays the result code and Intent that 'from' set on itself into 'to' as the answer to
     * request. This is the step the framework performs when a launched screen finishes, and
     * without it the calling form never sees the picker's choice.
     */
    private static void answer(Activity to, Intent request, Activity from) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Item clicks and counts go to the inner ListView, since the pull-to-refresh widget only wraps
     * it.
     */
    private static ListView pullList(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Fills the booking form through its pickers: 空调, 格力, KFR-35GW, 不制冷, tomorrow's first slot. */
    private QuickServiceActivity filledForm() throws Exception {
        // Each picker is started with the exact Intent the form launched, so the replayed result
        // matches the request the form is waiting on.
        QuickServiceActivity form = start(QuickServiceActivity.class, new Intent());
        click(form, R.id.service_public1);
        Intent request = nextStarted(form);
        ProductTypeListActivity types = start(ProductTypeListActivity.class, request);
        ExpandableListView typeList = (ExpandableListView) types.findViewById(R.id.choose_list);
        // All five groups must be loaded before group 1 is expanded. The child is then located by
        // its packed (group 1, child 0) position, which the next assertion expects to be 空调.
        await(() -> typeList.getExpandableListAdapter() != null && typeList.getExpandableListAdapter().getGroupCount() == 5);
        typeList.expandGroup(1);
        // performItemClick takes a flat row index, so the packed position is converted only after
        // expandGroup, while the child row is part of the flat list.
        typeList.performItemClick(null, typeList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        answer(form, request, types);
        assertEquals("空调", text(form, R.id.txt_category));

        // Each pair is {form row to tap, list position to click in the picker}. The picker class
        // is read from the Intent the row launched, so brand, model and fault all go through the
        // same loop.
        for (int[] pick : new int[][] {{R.id.service_public2, 2}, {R.id.service_public3, 1}, {R.id.service_public4, 1}}) {
            click(form, pick[0]);
            request = nextStarted(form);
            Class<? extends Activity> type = Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class);
            Activity picker = start(type, request);
            ListView list = pullList(picker, R.id.choose_list);
            await(() -> list.getCount() > 2);
            list.performItemClick(null, pick[1], pick[1]);
            answer(form, request, picker);
        }
        assertEquals("格力", text(form, R.id.txt_brand));
        assertEquals("KFR-35GW", text(form, R.id.txt_model));
        assertEquals("不制冷", text(form, R.id.txt_type));
        // With all four pickers set but no time chosen, confirm must stop at the time prompt.
        click(form, R.id.confirm_btn);
        assertEquals("请选择服务时间", toast());
        click(form, R.id.service_public5);
        Dialog time = ShadowDialog.getLatestDialog();
        NumberPicker days = (NumberPicker) time.findViewById(R.id.choose_date);
        // The first day offered depends on the current hour, so either label is accepted. The
        // 19:00 cutoff is traced in the first test.
        assertTrue(days.getDisplayedValues()[0].equals("明天") || days.getDisplayedValues()[0].equals("后天"));
        // Six hourly slots are offered. Submitting without moving either picker keeps the first
        // day and the first slot.
        assertEquals(6, ((NumberPicker) time.findViewById(R.id.choose_hour)).getDisplayedValues().length);
        time.findViewById(R.id.choose_submit).performClick();
        return form;
    }

    /**
     * Confirms the form and returns the Intent it launched. Callers only get the next screen when
     * every field is set; otherwise confirm just shows a prompt.
     */
    private static Intent next(QuickServiceActivity form) {
        click(form, R.id.confirm_btn);
        return nextStarted(form);
    }

    @Test
    public void formChecksEachFieldAndANewCategoryClearsTheRest() throws Exception {
        // A fresh form reports the first empty field, the category, before any other.
        QuickServiceActivity empty = start(QuickServiceActivity.class, new Intent());
        click(empty, R.id.confirm_btn);
        assertEquals("请选择品类", toast());

        QuickServiceActivity form = filledForm();
        Intent confirm = next(form);
        assertEquals(ConfirmInfoActivity.class.getName(), confirm.getComponent().getClassName());
        // The chosen category and brand travel as ids, not as their labels.
        assertEquals("21", confirm.getStringExtra("ptId"));
        assertEquals("1", confirm.getStringExtra("bdId"));
        assertEquals("0", confirm.getStringExtra("serviceType"));
        Calendar tomorrow = Calendar.getInstance();
        // Mirrors the day picker. At 19:00 or later the first day offered is two days ahead, so at
        // 20:30 on the 4th the expected serviceDate is the 6th; at 18:00 on the 4th it is the 5th.
        tomorrow.add(Calendar.DATE, tomorrow.get(Calendar.HOUR_OF_DAY) >= 19 ? 2 : 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), confirm.getStringExtra("serviceDate"));

        // Choosing another category through a faked picker answer must clear the brand and later
        // fields. The next confirm therefore stops at the brand prompt instead of passing.
        click(form, R.id.service_public1);
        Intent request = nextStarted(form);
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("productType", "冰箱").putExtra("ptId", "22"));
        click(form, R.id.confirm_btn);
        assertEquals("请选择品牌", toast());
    }

    @Test
    public void contactDetailsAreCheckedAndTheAddressComesFromTheLocationScreen() throws Exception {
        // Only the ids this screen forwards are set; city and area come from its own dialogs.
        Bundle booking = new Bundle();
        booking.putString("ptId", "21");
        booking.putString("bdId", "1");
        ConfirmInfoActivity info = start(ConfirmInfoActivity.class, new Intent().putExtras(booking));
        // Each confirm tap reports the next empty field in order: name, city, area, address, then
        // phone.
        click(info, R.id.verification_btn);
        assertEquals("请输入姓名", toast());
        ((TextView) info.findViewById(R.id.name_edittext)).setText("张三");
        click(info, R.id.verification_btn);
        assertEquals("请选择城市", toast());
        click(info, R.id.chooseCity_layout);
        // The city dialog is submitted with its default value, which is enough to move on to the
        // area check.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_submit).performClick();
        click(info, R.id.verification_btn);
        assertEquals("请选择区县", toast());
        click(info, R.id.chooseofCity_layout);
        Dialog areas = ShadowDialog.getLatestDialog();
        ((NumberPicker) areas.findViewById(R.id.choose_city)).setValue(10);
        areas.findViewById(R.id.choose_submit).performClick();
        assertEquals("浦东新区", text(info, R.id.tv_chooseofCity));
        click(info, R.id.verification_btn);
        assertEquals("请输入地址", toast());

        // The address is not typed into this screen. The location screen takes the text, a tap on
        // row 0 sets RESULT_OK, and answer() copies the text back into the address field.
        click(info, R.id.ui_btn_location);
        Intent request = nextStarted(info);
        LocationListActivity location = start(LocationListActivity.class, request);
        ((TextView) location.findViewById(R.id.edt_addr)).setText("世纪大道100号");
        ((ListView) location.findViewById(R.id.location_list)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        answer(info, request, location);
        assertEquals("世纪大道100号", text(info, R.id.address_edittext));

        ((TextView) info.findViewById(R.id.tel_edittext)).setText("1380000");
        click(info, R.id.verification_btn);
        assertEquals("请输入正确的手机号！", toast());
        ((TextView) info.findViewById(R.id.tel_edittext)).setText("13800000030");
        click(info, R.id.verification_btn);
        // With no user signed in, confirm opens mobile login with tag 2. By then area and address
        // are already stored on the application object, so they outlast the login round-trip.
        Intent login = nextStarted(info);
        assertEquals(ConfirmMobileActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("tag", 0));
        assertEquals("浦东新区", app().getCustomerArea());
        assertEquals("世纪大道100号", app().getUserAddress());

        // Once signed in, the same button skips login and opens the quote screen.
        login("13800000030");
        click(info, R.id.verification_btn);
        assertEquals(Reservation_PriceActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    /**
     * Signs in a second user, saves contact details and returns the extras that the quote and
     * engineer screens read. The fixed service date and slot keep these screens independent of the
     * clock.
     */
    private Intent quoteRequest() {
        login("13800000031");
        app().saveUserInfo("李四", "世纪大道1号", "13800000031");
        Bundle booking = new Bundle();
        for (String[] field : new String[][] {{"ptId", "21"}, {"pbId", "2"}, {"pmId", "1"}, {"bdId", "1"}, {"serviceType", "0"},
                {"serviceDate", "2027-01-05"}, {"serviceDateItem", "07:00~10:00"}, {"customerCity", "上海市"}, {"customerArea", "浦东新区"}}) {
            booking.putString(field[0], field[1]);
        }
        return new Intent().putExtras(booking);
    }

    @Test
    public void quoteShowsItsRowsAndAutomaticMatchCreatesTheOrder() throws Exception {
        // The form is kept only to receive the final orId; the quote starts from quoteRequest, not
        // from the form's own Intent.
        QuickServiceActivity form = filledForm();
        Intent confirmRequest = next(form);
        Reservation_PriceActivity quote = start(Reservation_PriceActivity.class, quoteRequest());
        // Waiting on the user count shows the quote reply has been bound before the other rows are
        // read.
        await(() -> "86人".equals(text(quote, R.id.total_number)));
        assertEquals("45%用户加氟", text(quote, R.id.gailu1));
        assertEquals("￥800元", text(quote, R.id.gailu_price4));
        assertTrue(text(quote, R.id.hint).endsWith("上门检测费30元，维修费用以实际为准"));

        // Emptying the engineer array makes automatic matching find no one, so the screen must
        // stay open. Restoring the saved array lets the second tap create the order.
        com.google.gson.JsonArray engineers = backend.seed.getAsJsonArray("engineers");
        backend.seed.add("engineers", new com.google.gson.JsonArray());
        click(quote, R.id.automatch);
        await(() -> "暂无可服务该故障的工程师".equals(toast()));
        assertTrue(!quote.isFinishing());
        backend.seed.add("engineers", engineers);
        click(quote, R.id.automatch);
        await(quote::isFinishing);
        // The order id comes back in the quote's result. Handing it to the form as the answer to
        // the confirm request makes the form open the success screen.
        String orId = shadowOf(quote).getResultIntent().getStringExtra("orId");
        assertEquals("13800000031", backend.orderField(orId, "customer_phone"));
        shadowOf(form).receiveResult(confirmRequest, Activity.RESULT_OK, new Intent().putExtra("orId", orId));
        Intent success = nextStarted(form);
        OrderSuccessActivity done = start(OrderSuccessActivity.class, success);
        assertEquals("预约成功了!", text(done, R.id.txt_success));
        click(done, R.id.look_orderlist);
        assertEquals(orId, nextStarted(done).getStringExtra("orId"));
    }

    @Test
    public void engineersSortPageAndOneCanBeChosenWithItsReviews() throws Exception {
        Intent request = quoteRequest();
        StoreListActivity stores = start(StoreListActivity.class, request);
        ListView list = pullList(stores, R.id.store_list);
        // Three engineers plus two extra list rows; row 1 holds the first engineer.
        await(() -> list.getCount() == 3 + 2);
        assertEquals("1", ((EngineerListInfos) list.getItemAtPosition(1)).getWsId());
        ((android.widget.RadioButton) ((android.widget.RadioGroup) stores.findViewById(R.id.store_type)).getChildAt(1)).setChecked(true);
        await(() -> list.getCount() == 3 + 2 && list.getItemAtPosition(1) != null
                && "3".equals(((EngineerListInfos) list.getItemAtPosition(1)).getWsId()));

        // A pull up with all three engineers shown reports no more data and leaves the count
        // unchanged.
        pull((PullToRefreshListView) stores.findViewById(R.id.store_list), false);
        await(() -> stores.getString(R.string.not_more_data).equals(toast()));
        assertEquals(3 + 2, list.getCount());
        // Under the second sort, row 2 is wsId 1, whose detail screen is opened next.
        list.performItemClick(null, 2, 2);
        Intent detail = nextStarted(stores);
        assertEquals("1", detail.getStringExtra("wsId"));
        EngineerInfoActivity engineer = start(EngineerInfoActivity.class, detail);
        await(() -> "城东家电维修部".equals(text(engineer, R.id.txt_engineerid)));
        assertEquals("空调维修", text(engineer, R.id.guzhang1));
        assertEquals(View.VISIBLE, engineer.findViewById(R.id.layout2).getVisibility());
        assertEquals(2, ((android.view.ViewGroup) engineer.findViewById(R.id.solution_layout)).getChildCount());

        // The reviews screen lists one review plus the two extra rows.
        click(engineer, R.id.comments);
        CommentsListActivity reviews = start(CommentsListActivity.class, nextStarted(engineer));
        await(() -> pullList(reviews, R.id.comments_list).getCount() == 1 + 2);

        // Booking this engineer finishes the screen with an orId whose stored ws_id must be the
        // chosen engineer.
        click(engineer, R.id.order_engineer);
        await(engineer::isFinishing);
        String orId = shadowOf(engineer).getResultIntent().getStringExtra("orId");
        assertEquals("1", backend.orderField(orId, "ws_id"));

        // For wsId 3 the empty-state view must show. The fixed sleep and idle give the request
        // time to finish before visibility is read.
        CommentsListActivity none = start(CommentsListActivity.class, new Intent().putExtra("wsId", "3"));
        Thread.sleep(300);
        idle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.ui_text_empty).getVisibility());
    }
}
