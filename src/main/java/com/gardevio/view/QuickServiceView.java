/*
 * Lets the user fill in a service booking on a LinearLayout. After inflation the host calls
 * initModule to look up the child views, set up the title bar and, when tag is 1, prefill type,
 * brand and model from a bundle; it then attaches its handlers with setListeners and
 * setCheckChangeListener. As the host reports picks through the setProduct*Text and setBdIdText
 * methods, each id field stays in step with its label, and a new type or brand clears the choices
 * that hang on it. showChooseDialog collects a day and time slot, and the getters hand every
 * chosen id and time back for the booking.
 */
package com.gardevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.DateUtils;
import com.gardevio.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: QuickServiceView
 * @Description: 立即预约界面
 */
public class QuickServiceView extends LinearLayout {

    /**
     * Set in initModule; showChooseDialog casts it to Activity, so it must be an Activity context.
     */
    private Context mContext;
    private Dialog chooseDialog;
    /**
     * Rebuilt on each showChooseDialog call; entry i of these labels and of dates below refers to
     * the same day, so the submit handler can read both at the picker's value.
     */
    private String[] dateDisplayedValues;
    private String[] time;
    private List<String> dates;
    private TextView confirm_btn, //确认按钮
            txt_category, //产品类型
            txt_brand, //设备品牌
            txt_type, //故障类型
            txt_servicetime, //服务时间
            ui_location_name, //底部地址
            txt_model, //型号
            ui_text_title; //标题栏文本
    private ImageView img_morelocation; //短线
    private ImageButton ui_btn_back;
    private RelativeLayout service_public1, //类别
            service_public2, //品牌
            service_public3, //服务类型
            service_public4, //服务时间
            service_public5; //更多
    private RadioGroup service_type;
    private ApplicationUtils utils;

    /**
     * Ids stay null until chosen, except pmId, which starts as and is reset to an empty string;
     * serviceDay holds a yyyy-MM-dd date and serviceDateItem the chosen slot label.
     */
    private String ptId = null; //类型 id
    private String pbId = null; //品牌 id
    private String pmId = ""; //型号 id
    private String bdId = null; //故障 id
    private String serviceDay = null;//服务时间
    private String serviceDateItem = null;//服务时间段
    /**
     * Within this class it changes only through setserviceType; the radio group's state is not
     * copied into it here.
     */
    private int serviceType;


    /**
     * Only calls super; no child view is looked up until initModule runs, so every other method
     * needs initModule first.
     */
    public QuickServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     * @Title: initModule
     * @Description: 初始化控件
     * @param tag
     * @return void
     */
    public void initModule(Context context,int tag,Bundle bd) {
        mContext = context;
        // The application object is cast to ApplicationUtils, so it must be that type; it supplies
        // the dialog width in showChooseDialog.
        utils= (ApplicationUtils)mContext.getApplicationContext();
        ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
        img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
        ui_location_name = (TextView) findViewById(R.id.ui_location_name);
        ui_text_title = (TextView) findViewById(R.id.ui_text_title);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        txt_category = (TextView) findViewById(R.id.txt_category);
        txt_brand = (TextView) findViewById(R.id.txt_brand);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_servicetime = (TextView) findViewById(R.id.txt_servicetime);

        ui_btn_back.setVisibility(View.VISIBLE);
        img_morelocation.setVisibility(View.GONE);
        ui_location_name.setVisibility(View.GONE);
        ui_text_title.setText("预约/详情");

        service_type = (RadioGroup) findViewById(R.id.service_type);
        service_public1 = (RelativeLayout) findViewById(R.id.service_public1);
        service_public2 = (RelativeLayout) findViewById(R.id.service_public2);
        service_public3 = (RelativeLayout) findViewById(R.id.service_public3);
        service_public4 = (RelativeLayout) findViewById(R.id.service_public4);
        service_public5 = (RelativeLayout) findViewById(R.id.service_public5);

        // Only tag 1 reads the bundle; with tag 1 a null bundle throws here, while other tags
        // ignore the bundle.
        if(tag==1){
            ptId=bd.getString("pt_id");
            pbId=bd.getString("pb_id");
            txt_category.setText(bd.getString("type_name"));
            txt_brand.setText(bd.getString("brand_name"));
            pmId=bd.getString("pm_id");
            txt_model.setText(bd.getString("model_name"));
        }
        // The first service type is checked as the default; a listener attached later through
        // setCheckChangeListener is not told about this initial choice.
        RadioButton firstButton = (RadioButton)service_type.getChildAt(0);
        firstButton.setChecked(true);

    }

    /**
     * @Title: setListeners
     * @Description: 设置监听
     * @param onClickListener
     * @return void
     */
    public void setListeners(View.OnClickListener onClickListener) {
        // One listener serves the back button, all five rows and confirm, so the host must tell
        // them apart by view id.
        ui_btn_back.setOnClickListener(onClickListener);
        service_public1.setOnClickListener(onClickListener);
        service_public2.setOnClickListener(onClickListener);
        service_public4.setOnClickListener(onClickListener);
        service_public3.setOnClickListener(onClickListener);
        service_public5.setOnClickListener(onClickListener);
        confirm_btn.setOnClickListener(onClickListener);
    }

    public void setCheckChangeListener(
            android.widget.RadioGroup.OnCheckedChangeListener listener) {
        service_type.setOnCheckedChangeListener(listener);
    }

    public String getPtId() {
        return ptId;
    }

    public String getPbId() {
        return pbId;
    }
    public String getPmId() {
        return pmId;
    }

    public String getBdId() {
        return bdId;
    }
    public String getserviceDay() {
        return serviceDay;
    }

    public String getserviceDateItem() {
        return serviceDateItem;
    }

    public int getserviceType() {
        return serviceType;
    }

    public void setserviceType(int servicetype) {
        serviceType = servicetype;
    }
    public void setserviceDay(String serviceday) {
        serviceDay = serviceday;
    }


    /**
     * @Title: setProductTypeText
     * @Description: 设置产品类型文本显示
     * @param productType
     * @return void
     */
    public void setProductTypeText(String productType,String newptId) {
        txt_category.setText(productType);
        // newptId must not be null, since equals is called on it; a null ptId counts as a change.
        // Example: ptId "3" with newptId "3" keeps brand, model and fault, while newptId "5"
        // resets their labels to prompts and clears pbId, pmId and bdId, because they were picked
        // for the old type.
        if (!newptId.equals(ptId)) {
            txt_brand.setText("请选择品牌");
            txt_model.setText("请选择型号");
            txt_type.setText("请选择故障类型或需求");
            pbId = null;
            pmId = "";
            bdId = null;
        }
        ptId = newptId;
    }

    /**
     * @Title: setProductBrandText
     * @Description: 设置产品品牌文本显示
     * @param brandName
     * @return void
     */
    public void setProductBrandText(String brandName,String newpbId) {
        txt_brand.setText(brandName);
        // A new brand clears only the model; the fault choice is kept. newpbId must not be null,
        // since equals is called on it.
        if (!newpbId.equals(pbId)) {
            txt_model.setText("请选择型号");
            pmId = "";
        }
        pbId = newpbId;
    }

    /**
     * @Title: setProductModelText
     * @Description: 设置产品型号文本显示
     * @param modelName
     * @return void
     */
    public void setProductModelText(String modelName,String newpmId) {
        txt_model.setText(modelName);
        // No other choice depends on the model, so nothing is cleared.
        pmId=newpmId;
    }

    /**
     * @Title: setBdIdText
     * @Description: 选择故障类型或需求
     * @param breakdescribe
     * @return void
     */
    public void setBdIdText(String breakdescribe,String newbdId) {
        txt_type.setText(breakdescribe);
        bdId = newbdId;
    }

    /**
     * @Title: showChooseDialog
     * @Description: 显示选择服务时间对话框
     * @return void
     */
    @SuppressLint("NewApi")
    public void showChooseDialog() {
        /* 窗口 */
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View textEntryView = inflater.inflate(R.layout.dialog_choose_servicetime, null);
        // A new dialog is built on each call and stored in chooseDialog, which both button
        // handlers close.
        chooseDialog = new Dialog(mContext,R.style.DialogNoTitleStyle);
        // The content is as wide as utils.getWidth() reports and fills the height.
        chooseDialog.setContentView(textEntryView, new LinearLayout.LayoutParams(utils.getWidth(), LayoutParams.MATCH_PARENT));
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.show();

        /* 发布按钮 */
        final TextView choose_submit = (TextView) textEntryView.findViewById(R.id.choose_submit);
        /* 取消按钮 */
        final TextView choose_cancel = (TextView) textEntryView.findViewById(R.id.choose_cancel);
        /* 日期滚轮 */
        final NumberPicker choose_date = (NumberPicker) textEntryView.findViewById(R.id.choose_date);
        /* 时段滚轮 */
        final NumberPicker choose_hour = (NumberPicker) textEntryView.findViewById(R.id.choose_hour);
        /* 添加时间列表内容，设置滚轮标签内容 */
        dates = new ArrayList<String>();
        // Fourteen days are offered, one per picker entry.
        dateDisplayedValues = new String[14];
        //判断时间
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 19) {//19点及以后从后天开始
            for (int i = 0; i < 14; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i + 2);
                // dates keeps the yyyy-MM-dd form later stored as serviceDay, while the display
                // array gets a label for the same day.
                dates.add(DateFormat.format("yyyy-MM-dd", calendar).toString());
                switch (i) {
                    case 0:
                        dateDisplayedValues[i] = "后天";
                        break;
                    default:
                        // Later days show month and day followed by what DateUtils.dateToDay
                        // returns for that calendar.
                        dateDisplayedValues[i] = DateFormat.format("MM月dd日", calendar)
                                .toString() + DateUtils.dateToDay(calendar);
                        break;
                }
            }
        } else {
            for (int i = 0; i < 14; i++) {
                Calendar calendar = Calendar.getInstance();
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
                        dateDisplayedValues[i] = DateFormat.format("MM月dd日", calendar)
                                .toString() + DateUtils.dateToDay(calendar);
                        break;
                }
            }
        }

        choose_date.setDisplayedValues(dateDisplayedValues);
        choose_date.setMinValue(0);
        // The range 0 to 13 matches the label count, so each value maps to exactly one label.
        choose_date.setMaxValue(dateDisplayedValues.length - 1);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so no
        // keyboard opens and values are only scrolled.
        choose_date.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        choose_date.setValue(0);

        // Six fixed slots; the chosen label itself is stored as serviceDateItem.
        time = new String[] {
                "07:00~10:00", "10:00~13:00", "13:00~16:00", "16:00~19:00", "19:00~", "全时段"
        };

        choose_hour.setDisplayedValues(time);
        choose_hour.setMinValue(0);
        choose_hour.setMaxValue(time.length - 1);
        choose_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        choose_hour.setValue(0);

        choose_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDialog.cancel();

                // Example: in the evening branch, picking date 0 and hour 5 shows the
                // day-after-tomorrow label plus the whole-day slot, and sets serviceDay to the
                // date two days ahead.
                txt_servicetime.setText(dateDisplayedValues[choose_date.getValue()] + " " + time[choose_hour.getValue()]);
                // These fields change only here; cancelling or touching outside the dialog keeps
                // the earlier choice.
                serviceDay=dates.get(choose_date.getValue());
                serviceDateItem=time[choose_hour.getValue()];
                L.d("ResultTime",dates.get(choose_date.getValue()) + " " + time[choose_hour.getValue()]);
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
