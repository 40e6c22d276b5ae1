/*
 * Builds a service order form inside a LinearLayout. The host calls initModule first to bind child
 * views and prefill contact, city and area from ApplicationUtils, then setListeners to send every
 * tap to one handler. getCleanList fetches the item list over HTTP, appends the entries to
 * findBreakList and, in its finally block, has setView inflate one row per entry with an
 * AddAndSubView counter; each counter change rewrites that row's subtotal and recomputes the grand
 * total. Dialogs fill the service date, time slot, city and area, and the getters and
 * getappointmentInfo hand the collected state back as strings and JSON.
 */
package com.gardevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.FindBreakList;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.DateUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanMachineView extends LinearLayout {
    /**
     * Area names from R.array.ofcity_data, loaded by initData or by the area dialog; the area
     * picker's index maps straight into this array.
     */
    private String[] Ofcity;
    private ImageButton ui_btn_back, ui_btn_location;
    private RelativeLayout chooseofCity_layout, chooseCity_layout;
    /**
     * Both stay null until initModule finds a non-empty stored value or a dialog submit sets them,
     * so callers of the getters must handle null.
     */
    private String customerCity = null, customerArea = null;
    /**
     * The only choice the city picker (tag 0) offers, so picker index 0 always maps here.
     */
    private String[] city = {"上海市"};
    private TextView ui_text_title, tv_chooseCity, tv_chooseofCity, txt_time, all_total,
            cleanconfirm_btn, clean_title;
    private EditText edt_name, edt_address, edt_tel;
    /**
     * Filled in parallel with dates by showChooseDialog(): picker index i gives the label shown
     * here and the yyyy-MM-dd string stored from dates.
     */
    private String[] dateDisplayedValues;
    private List<String> dates;
    private String[] time;
    private Dialog chooseDialog;
    private Context mContext;
    private LinearLayout add_item;
    /**
     * Entries in server order; entry i must match the i-th row added to add_item, because
     * getappointmentInfo pairs them by position.
     */
    private LinkedList<FindBreakList> findBreakList;
    /**
     * Sum of the row subtotals, rebuilt from zero by setTotal on every counter change; 0 means no
     * row has a quantity.
     */
    private int alltotal;
    private List<Map<String, Object>> appointment;
    private ImageView img_morelocation;
    private TextView ui_location_name;
    /**
     * Recomputed by setTotal only, so it stays false until a counter changes.
     */
    private boolean canGoNext = false;
    private RelativeLayout cleanservice_time;
    /**
     * Null until the time dialog is submitted; afterwards holds the chosen day as yyyy-MM-dd.
     */
    private String serviceDate = null;

    private ApplicationUtils mUtils;

    public CleanMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run once the children exist and before setListeners or any other method, since they
     * dereference the fields bound here. t picks the prompt above the item list: 1 and 2 each set
     * their own text, and any other value keeps the layout's text.
     */
    public void initModule(Context context, ApplicationUtils mUtils, String fragmentLabelName, int t) {
        this.mUtils = mUtils;
        mContext = context;
        ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
        ui_btn_location = (ImageButton) findViewById(R.id.ui_btn_location);
        img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
        ui_location_name = (TextView) findViewById(R.id.ui_location_name);
        ui_text_title = (TextView) findViewById(R.id.ui_text_title);

        chooseofCity_layout = (RelativeLayout) findViewById(R.id.chooseofCity_layout);
        chooseCity_layout = (RelativeLayout) findViewById(R.id.chooseCity_layout);
        tv_chooseCity = (TextView) findViewById(R.id.tv_chooseCity);
        tv_chooseofCity = (TextView) findViewById(R.id.tv_chooseofCity);

        add_item = (LinearLayout) findViewById(R.id.add_item);
        findBreakList = new LinkedList<>();
        txt_time = (TextView) findViewById(R.id.txt_time);
        all_total = (TextView) findViewById(R.id.all_total);
        cleanconfirm_btn = (TextView) findViewById(R.id.cleanconfirm_btn);
        clean_title = (TextView) findViewById(R.id.clean_title);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_tel = (EditText) findViewById(R.id.edt_tel);

        cleanservice_time = (RelativeLayout) findViewById(R.id.cleanservice_time);

        ui_btn_back.setVisibility(VISIBLE);
        img_morelocation.setVisibility(GONE);
        ui_location_name.setVisibility(GONE);
        ui_text_title.setText(fragmentLabelName);
        // Giving the total label focus keeps the form from opening with one of the EditTexts
        // focused.
        all_total.setFocusable(true);
        all_total.setFocusableInTouchMode(true);
        all_total.requestFocus();
        edt_name.setText(mUtils.getUserName());
        edt_address.setText(mUtils.getUserAddress());
        edt_tel.setText(mUtils.getUserTelePhone());

        // An empty stored value leaves the field null and the label at its layout text; a
        // non-empty one is shown and also returned by getCustomerCity().
        if (!mUtils.getCustomerCity().equals("")) {
            customerCity = mUtils.getCustomerCity();
            tv_chooseCity.setText(mUtils.getCustomerCity());
        }
        if (!mUtils.getCustomerArea().equals("")) {
            customerArea = mUtils.getCustomerArea();
            tv_chooseofCity.setText(mUtils.getCustomerArea());
        }
        switch (t) {
            case 1:
                clean_title.setText("请添加清洗数量");
                break;

            case 2:
                clean_title.setText("请添加房间数");
                break;

            default:
                break;
        }
    }

    public void setListeners(View.OnClickListener onClickListener) {
        ui_btn_back.setOnClickListener(onClickListener);
        ui_btn_location.setOnClickListener(onClickListener);
        cleanservice_time.setOnClickListener(onClickListener);
        cleanconfirm_btn.setOnClickListener(onClickListener);
        chooseCity_layout.setOnClickListener(onClickListener);
        chooseofCity_layout.setOnClickListener(onClickListener);
    }

    /**
     * Loads the area list ahead of time; the area dialog reloads it anyway, so it does not depend
     * on this call.
     */
    public void initData() {
        Ofcity = getResources().getStringArray(R.array.ofcity_data);
    }

    public String getEdtName() {
        return edt_name.getText().toString();
    }

    public String getEdtAddr() {
        return edt_address.getText().toString();
    }
    public String getEdtTel() {
        return edt_tel.getText().toString();
    }
    /**
     * Both return null until the time dialog has been submitted at least once.
     */
    public String getserviceDate() {
        return serviceDate;
    }
    public String getserviceDateItem() {
        return serviceDateItem;
    }

    public void setEdtAddr(String address) {
        edt_address.setText(address);
    }
    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerArea() {
        return customerArea;
    }
    public int getAlltotal() {
        return alltotal;
    }

    public boolean getCanGoNext() {
        return canGoNext;
    }

    /**
     * Creates a new Dialog on every call and stores it in chooseDialog, which both buttons close.
     * mContext must be an Activity because of the cast, and initModule must have set mUtils for
     * the width.
     */
    @SuppressLint("NewApi")
    public void showChooseDialog() {

        View view = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.dialog_choose_servicetime, null);
        chooseDialog = new Dialog(mContext, R.style.DialogNoTitleStyle);
        chooseDialog.setContentView(view, new LinearLayout.LayoutParams(mUtils.getWidth(),
                LinearLayout.LayoutParams.MATCH_PARENT));
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.show();

        TextView choose_submit = (TextView) view.findViewById(R.id.choose_submit);
        TextView choose_cancel = (TextView) view.findViewById(R.id.choose_cancel);

        final NumberPicker choose_date = (NumberPicker) view.findViewById(R.id.choose_date);
        final NumberPicker choose_hour = (NumberPicker) view.findViewById(R.id.choose_hour);

        // Always 14 days. Example: at 20:30 the first entry is today+2 labelled 后天; at 18:59 it is
        // today+1 labelled 明天 and the second is today+2 labelled 后天.
        dates = new ArrayList<>();
        dateDisplayedValues = new String[14];
        Calendar calendar = Calendar.getInstance();
        // From 19:00 on, the earliest bookable day is the day after tomorrow
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 19) {
            for (int i = 0; i < 14; i++) {
                // A fresh instance each pass makes the offset count from now instead of piling up:
                // i=3 here gives today+5, and in the other branch today+4.
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i + 2);
                dates.add(DateFormat.format("yyyy-MM-dd", calendar).toString());
                switch (i) {
                    case 0:
                        dateDisplayedValues[i] = "后天";
                        break;
                    default:
                        // Later days show month and day followed by what DateUtils.dateToDay
                        // returns for that date.
                        dateDisplayedValues[i] = DateFormat.format("MM月dd日", calendar).toString()
                                + DateUtils.dateToDay(calendar);
                        break;
                }
            }
        } else {
            for (int i = 0; i < 14; i++) {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i + 1);
                dates.add(DateFormat.format("yyyy-MM-dd", calendar).toString());
                switch (i) {
                    case 0:
                        dateDisplayedValues[i] = "明天";
                        break;
                    case 1:
                        dateDisplayedValues[i] = "后天";
                        break;
                    default:
                        dateDisplayedValues[i] = DateFormat.format("MM月dd日", calendar).toString()
                                + DateUtils.dateToDay(calendar);
                        break;
                }
            }
        }

        choose_date.setDisplayedValues(dateDisplayedValues);
        choose_date.setMinValue(0);
        choose_date.setMaxValue(dateDisplayedValues.length - 1);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // user scrolls instead of typing.
        choose_date.setDescendantFocusability(choose_date.FOCUS_BLOCK_DESCENDANTS);
        choose_date.setValue(0);

        // The slot text itself goes into serviceDateItem, so the host gets strings such as
        // 07:00~10:00, not an index.
        time = new String[]{"07:00~10:00", "10:00~13:00", "13:00~16:00",
                "16:00~19:00", "19:00~", "全时段"};

        choose_hour.setDisplayedValues(time);
        choose_hour.setMinValue(0);
        choose_hour.setMaxValue(time.length - 1);
        choose_hour.setDescendantFocusability(choose_hour.FOCUS_BLOCK_DESCENDANTS);
        choose_hour.setValue(0);

        choose_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.cancel();

                // The label joins the displayed date and slot, e.g. 明天 07:00~10:00, while
                // serviceDate takes the yyyy-MM-dd entry from dates at the same index.
                txt_time.setText(dateDisplayedValues[choose_date.getValue()] + " "
                        + time[choose_hour.getValue()]);
                //存入serviceDate serviceDateItem
                serviceDate = dates.get(choose_date.getValue());
                serviceDateItem = time[choose_hour.getValue()];
                L.d("ResultTime", dates.get(choose_date.getValue()) + " " + time[choose_hour.getValue()]);
            }
        });
        choose_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.cancel();
            }
        });
    }
    /**
     * Chosen slot text, null until the time dialog is submitted.
     */
    private String serviceDateItem = null;
    /**
     * Walks the rows of add_item and emits one map per row whose subtotal label is non-empty, so
     * rows at zero quantity are left out; the item fields come from findBreakList at the same
     * index. all_price is the label with its first and last characters removed, so "￥120元" becomes
     * "120". With no selected row the result is "[]".
     */
    public String getappointmentInfo() {
        Gson gson = new Gson();
        appointment = new ArrayList<>();
        TextView total;

        for (int i = 0; i < add_item.getChildCount(); i++) {
            total = ((TextView) add_item.getChildAt(i).findViewById(R.id.total));
            String subtotal = total.getText().toString();
            if (!subtotal.equals("")) {
                Map<String, Object> mp = new HashMap<>();
                mp.put("bd_id", findBreakList.get(i).getBd_id());//服务项目id
                mp.put("pt_id", findBreakList.get(i).getPt_id());
                mp.put("bd_name", findBreakList.get(i).getBd_name());
                mp.put("price", findBreakList.get(i).getPrice());
                mp.put("all_price", subtotal.substring(1, subtotal.length() - 1));
                mp.put("unit", findBreakList.get(i).getUnit());
                appointment.add(mp);
            }
        }
        String json = gson.toJson(appointment);
        L.d("appointment", json);
        return json;
    }
    //初始化列表
    private String tagName;
    /**
     * Reads tagName from the host Activity's intent and passes it to YiXiuGeClient.get with null
     * params. The reply arrives in a callback, so rows appear only after it runs.
     */
    public void getCleanList() {
        tagName = ((Activity) mContext).getIntent().getStringExtra("tagName");
        YiXiuGeClient.get(tagName, null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // Timeouts are recognised by the exception's class name or its string form, so
                // both connect and socket timeouts show the timeout message; anything else,
                // including a null throwable, shows the general web error.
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
                // Decodes the body with the platform default charset.
                String result = new String(response);
                L.d(tagName, result);
                try {
                    if (statusCode == 200) {
                        if (StringUtils.isNotEmpty(result)) {
                            JSONObject data = new JSONObject(result);

                            // The body must be a JSON object with a boolean success and a string
                            // model; a missing key throws JSONException and shows the data error.
                            boolean isSuccess = data.getBoolean("success");
                            String model = data.getString("model");

                            if (isSuccess && StringUtils.isNotEmpty(model)) {
                                // model is itself a JSON array string, parsed into entities that
                                // are appended to whatever findBreakList already holds.
                                List<FindBreakList> items = GsonUtils.jsonToList(model,
                                        FindBreakList.class);

                                if (items != null && !items.isEmpty()) {
                                    for (FindBreakList entity : items) {
                                        findBreakList.add(entity);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AlertUtils.toastShortError(mContext, R.string.data_error);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertUtils.toastShortError(mContext, R.string.data_error);
                } finally {
                    // Runs on every outcome, including a non-200 status or a parse error, so rows
                    // are built from whatever entries the list holds by then.
                    setView();
                }
            }
        });
    }

    /**
     * Each entry's price must be an integer string for Integer.parseInt. Each row gets its own
     * AddAndSubView built with the entry's unit, and its listener captures that row's price and
     * subtotal label.
     */
    private void setView() {
        for (int i = 0; i < findBreakList.size(); i++) {
            final int price = Integer.parseInt(findBreakList.get(i).getPrice());

            View lay = LayoutInflater.from(mContext).inflate(R.layout.cleanservice_item,
                    null);
            LinearLayout linearLayout = (LinearLayout) lay.findViewById(R.id.linearLayout);
            TextView eachtext = (TextView) lay.findViewById(R.id.txt);
            eachtext.setText(findBreakList.get(i).getBd_name());
            final TextView total = (TextView) lay.findViewById(R.id.total);
            AddAndSubView addAndSubView = new AddAndSubView(mContext, findBreakList.get(i)
                    .getUnit());
            linearLayout.addView(addAndSubView);
            add_item.addView(lay);
            addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                @Override
                public void onNumChange(View view, int num) {
                    // A zero product clears the label, so setTotal and getappointmentInfo treat
                    // the row as unselected; price 60 with num 2 shows ￥120元.
                    if ((price * num) == 0) {
                        total.setText("");
                    } else {
                        total.setText("￥" + (price * num) + "元");
                    }
                    setTotal();
                }
            });
        }
    }

    /**
     * Recomputes the grand total from the displayed row subtotals, not from the model, so row text
     * and total cannot drift apart. For example, rows "￥120元" and "￥80元" give 200. canGoNext is
     * true while a row other than the last has a subtotal.
     */
    private void setTotal() {
        TextView total;
        alltotal = 0;
        canGoNext = false;
        for (int i = 0; i < add_item.getChildCount(); i++) {
            total = ((TextView) add_item.getChildAt(i).findViewById(R.id.total));
            String subtotal = total.getText().toString();
            if (!subtotal.equals("")) {
                if (i != add_item.getChildCount() - 1) {
                    canGoNext = true;
                }
                // strip the leading currency sign and the trailing unit
                alltotal += Float.parseFloat(subtotal.substring(1, subtotal.length() - 1));
            }
        }

        // A zero total blanks the label instead of showing ￥0元.
        if (alltotal == 0) {
            all_total.setText("");
        } else {
            all_total.setText("总价：￥" + alltotal + "元");
        }
    }

    /**
     * tag 0 offers the city array and tag 1 the area list, reloaded from resources on each call.
     * Any other tag shows the city array, but submitting it changes nothing. The chosen index maps
     * into the array shown, and submit stores it in customerCity or customerArea and updates that
     * row's label.
     */
    @SuppressLint("NewApi")
    public void showChooseDialog(final int tag) {

        View view = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.dialog_choose_city, null);
        chooseDialog = new Dialog(mContext, R.style.DialogNoTitleStyle);
        chooseDialog.setContentView(view, new LinearLayout.LayoutParams(mUtils.getWidth(),
                LinearLayout.LayoutParams.MATCH_PARENT));
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.show();

        TextView choose_submit = (TextView) view.findViewById(R.id.choose_submit);
        TextView choose_cancel = (TextView) view.findViewById(R.id.choose_cancel);

        final NumberPicker choose_city = (NumberPicker) view.findViewById(R.id.choose_city);

        // Reloading here means the area picker works even if initData never ran.
        if (tag == 1) {
            Ofcity = getResources().getStringArray(R.array.ofcity_data);
        }

        if (tag == 1) {
            choose_city.setDisplayedValues(Ofcity);
            choose_city.setMinValue(0);
            choose_city.setMaxValue(Ofcity.length - 1);
        } else {
            choose_city.setDisplayedValues(city);
            choose_city.setMinValue(0);
            choose_city.setMaxValue(city.length - 1);
        }

        choose_city.setDescendantFocusability(choose_city.FOCUS_BLOCK_DESCENDANTS);
        choose_city.setValue(0);

        choose_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.cancel();

                switch (tag) {
                    case 0:
                        customerCity = city[choose_city.getValue()];
                        tv_chooseCity.setText(city[choose_city.getValue()]);
                        break;
                    case 1:
                        customerArea = Ofcity[choose_city.getValue()];
                        tv_chooseofCity.setText(Ofcity[choose_city.getValue()]);
                        break;
                    default:
                        break;
                }
            }
        });
        choose_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.cancel();
            }
        });
    }

}
