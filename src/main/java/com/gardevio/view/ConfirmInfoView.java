/*
 * Holds a contact confirmation form inside a RelativeLayout. initModule binds the child views,
 * sets the title and prefills name, address, phone, city and area from ApplicationUtils, and must
 * run before setListeners or any accessor. One host click handler gets taps on the verify button,
 * back, location and both city rows. The host then opens showChooseDialog with tag 0 for city or 1
 * for area, reads the fields through the getters and can move focus to one field.
 */
package com.gardevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;

public class ConfirmInfoView extends RelativeLayout {
    private ImageButton ui_btn_back, ui_btn_location;
    private TextView ui_text_title;
    private EditText name_edittext, address_edittext, tel_edittext;
    /**
     * Null until initModule finds a non-empty stored value or a dialog submit sets them.
     */
    private String customerCity = null, customerArea = null;
    private RelativeLayout chooseofCity_layout, chooseCity_layout;
    private TextView verification_btn,tv_chooseCity, tv_chooseofCity;
    private String[] Ofcity;
    /**
     * Sole entry of the city picker (tag 0); index 0 maps here.
     */
    private String[] city = {"上海市"};
    private Dialog chooseDialog;
    private Context mContext;
    private ApplicationUtils mUtils;
    private ImageView img_morelocation;
    private TextView ui_location_name;

    public ConfirmInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds by findViewById on this view, so the children must already be in place; every later
     * method dereferences the fields set here.
     */
    public void initModule(Context context, ApplicationUtils mUtils) {
        this.mContext = context;
        this.mUtils = mUtils;
        ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
        ui_btn_location = (ImageButton) findViewById(R.id.ui_btn_location);
        img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
        ui_location_name = (TextView) findViewById(R.id.ui_location_name);
        ui_text_title = (TextView) findViewById(R.id.ui_text_title);
        verification_btn = (TextView) findViewById(R.id.verification_btn);
        tv_chooseCity = (TextView) findViewById(R.id.tv_chooseCity);
        tv_chooseofCity = (TextView) findViewById(R.id.tv_chooseofCity);

        chooseofCity_layout = (RelativeLayout) findViewById(R.id.chooseofCity_layout);
        chooseCity_layout = (RelativeLayout) findViewById(R.id.chooseCity_layout);

        ui_btn_back.setVisibility(VISIBLE);
        img_morelocation.setVisibility(GONE);
        ui_location_name.setVisibility(GONE);
        name_edittext = (EditText) findViewById(R.id.name_edittext);
        address_edittext = (EditText) findViewById(R.id.address_edittext);
        tel_edittext = (EditText) findViewById(R.id.tel_edittext);
        ui_text_title.setText("信息确认");
        name_edittext.setText(mUtils.getUserName());
        address_edittext.setText(mUtils.getUserAddress());
        tel_edittext.setText(mUtils.getUserTelePhone());
        // An empty stored value leaves the field null and keeps the layout's label text.
        if (!mUtils.getCustomerCity().equals("")) {
            customerCity = mUtils.getCustomerCity();
            tv_chooseCity.setText(mUtils.getCustomerCity());
        }
        if (!mUtils.getCustomerArea().equals("")) {
            customerArea = mUtils.getCustomerArea();
            tv_chooseofCity.setText(mUtils.getCustomerArea());
        }
    }

    public void setListeners(OnClickListener onClickListener) {
        verification_btn.setOnClickListener(onClickListener);
        ui_btn_back.setOnClickListener(onClickListener);
        ui_btn_location.setOnClickListener(onClickListener);
        chooseCity_layout.setOnClickListener(onClickListener);
        chooseofCity_layout.setOnClickListener(onClickListener);
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerArea() {
        return customerArea;
    }


    /**
     * Builds a new Dialog each call, sized to mUtils.getWidth(); mContext must be an Activity for
     * the cast. tag 1 reloads the area list from resources and shows it, while any other tag shows
     * the city array.
     */
    @SuppressLint("NewApi")
    public void showChooseDialog(final int tag) {

        View view = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.dialog_choose_city, null);
        chooseDialog = new Dialog(mContext, R.style.DialogNoTitleStyle);
        chooseDialog.setContentView(view, new RelativeLayout.LayoutParams(mUtils.getWidth(),
                RelativeLayout.LayoutParams.MATCH_PARENT));
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.show();

        TextView choose_submit = (TextView) view.findViewById(R.id.choose_submit);
        TextView choose_cancel = (TextView) view.findViewById(R.id.choose_cancel);

        final NumberPicker choose_city = (NumberPicker) view.findViewById(R.id.choose_city);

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

        // Blocking descendant focus keeps the picker's inner text field from taking input focus.
        choose_city.setDescendantFocusability(choose_city.FOCUS_BLOCK_DESCENDANTS);
        choose_city.setValue(0);

        choose_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.cancel();

                // Only tags 0 and 1 store a choice; any other tag just closes the dialog.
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
    /**
     * Read the live field text on each call, so edits made after prefilling are included.
     */
    public String getNameText() {
        return name_edittext.getText().toString();
    }

    public String getAddrText() {
        return address_edittext.getText().toString();
    }

    public void setAddrText(String address) {
        address_edittext.setText(address);
    }

    public String getTelText() {
        return tel_edittext.getText().toString();
    }
    /**
     * Each of these moves input focus to one of the three fields.
     */
    public void setNameRequest() {
        name_edittext.requestFocus();
    }
    public void setAddrRequest(){
        address_edittext.requestFocus();
    }
    public void setTelRequest() {
        tel_edittext.requestFocus();
    }
}
