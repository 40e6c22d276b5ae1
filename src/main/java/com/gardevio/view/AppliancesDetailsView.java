/*
 * Shows the details of one appliance record: it copies category, brand, model, purchase date and a
 * phone text into their fields and loads two receipt images. The caller calls initModule once the
 * layout is inflated, then setListeners and setElectricalDetailInfo, then initView, which reads
 * the stored bean. initView does nothing if no bean has been set. showDialog creates the loading
 * dialog kept in loadDialog, and dismissDialog closes that same dialog, so it must come after
 * showDialog.
 */
package com.gardevio.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.ElectricalDetailInfo;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppliancesDetailsView extends LinearLayout
{
	private ElectricalDetailInfo electricalDetailInfo;
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private RelativeLayout appliances_detail11;
	private TextView detail_brand;//品牌
	private TextView detail_category;
	private TextView detail_model;//型号
	private TextView detail_times;//购买时间
	private TextView detail_wholetimes;//整机服务时间
	private TextView detail_parttimes;//配件服务时间
	private TextView detail_outofwholetimes;//整机到期时间
	private TextView detail_outofparttimes;//配件到期时间
	private TextView extended_servicetime;//延长服务时间
	private TextView detail_yanbaotimes;
	private TextView text1;
	private TextView text2;
	private ImageView bill_pic;//发票图片
	private ImageView guarantee_pic;//保修单图片
	private Dialog loadDialog;
	private TextView confirm_onekey;
	public AppliancesDetailsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * findViewById searches only this layout's children, so this must run after inflation and
	 * before any other method that uses the fields. It shows the header's back button, hides the
	 * location widgets and sets the title.
	 */
	public void initModule()
	{
		ui_btn_back=(ImageButton)findViewById(R.id.ui_btn_back);
		img_morelocation=(ImageView)findViewById(R.id.img_morelocation);
		ui_location_name=(TextView)findViewById(R.id.ui_location_name);
		ui_text_title=(TextView)findViewById(R.id.ui_text_title);
		appliances_detail11=(RelativeLayout)findViewById(R.id.appliances_detail11);
		detail_brand=(TextView)findViewById(R.id.detail_brand);
		detail_category=(TextView)findViewById(R.id.detail_category);
		detail_model=(TextView)findViewById(R.id.detail_model);
		detail_times=(TextView)findViewById(R.id.detail_times);
		detail_wholetimes=(TextView)findViewById(R.id.detail_wholetimes);
		detail_parttimes=(TextView)findViewById(R.id.detail_parttimes);
		detail_outofwholetimes=(TextView)findViewById(R.id.detail_outofwholetimes);
		detail_outofparttimes=(TextView)findViewById(R.id.detail_outofparttimes);
		extended_servicetime=(TextView)findViewById(R.id.extended_servicetime);
		detail_yanbaotimes=(TextView)findViewById(R.id.detail_yanbaotimes);
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		bill_pic=(ImageView)findViewById(R.id.bill_pic);
		guarantee_pic=(ImageView) findViewById(R.id.guarantee_pic);
		confirm_onekey = (TextView)findViewById(R.id.confirm_onekey);
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText("家电管家");
	}
	
	/**
	 * One listener is attached to the back button, confirm_onekey and the appliances_detail11 row,
	 * so the caller's listener must tell them apart by the clicked view.
	 */
	public void setListeners(OnClickListener listener)
	{
		ui_btn_back.setOnClickListener(listener);
		confirm_onekey.setOnClickListener(listener);
		appliances_detail11.setOnClickListener(listener);
	}
	
	public void setElectricalDetailInfo(ElectricalDetailInfo bean)
	{
		this.electricalDetailInfo = bean;
	}
	
	/**
	 * The image options come from the passed ApplicationUtils, so every image load here uses the
	 * same display settings.
	 */
	public void initView(ApplicationUtils applicationUtils)
	{
		if(electricalDetailInfo!=null)
		{
			detail_category.setText(electricalDetailInfo.getType_name());
			detail_brand.setText(electricalDetailInfo.getBrand_name());
			detail_model.setText(electricalDetailInfo.getModel_name());
			detail_times.setText(electricalDetailInfo.getBuy_date());
			detail_yanbaotimes.setText(electricalDetailInfo.getYanbao_phone());
			// text1 is hidden only when the bill image URL is non-empty. An empty string leaves
			// the image untouched and keeps text1 showing.
			if (!electricalDetailInfo.getBill_pic().equals("")) {
				ImageLoader.getInstance().displayImage(electricalDetailInfo.getBill_pic(),
						bill_pic, applicationUtils.getImageWithMessageOptions());
				text1.setVisibility(View.GONE);
			}
			// This matches the bill image case: a non-empty guarantee URL loads guarantee_pic and
			// hides text2, and an empty one keeps text2.
			if (!electricalDetailInfo.getGuarantee_pic().equals("")) {
				ImageLoader.getInstance().displayImage(electricalDetailInfo.getGuarantee_pic(),
						guarantee_pic, applicationUtils.getImageWithMessageOptions());
				text2.setVisibility(View.GONE);
			}
		}
	}
	
	public void showDialog(Context mContext)
	{
		// Each call replaces loadDialog, so dismissDialog closes only the most recently created
		// dialog.
		loadDialog=AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
		loadDialog.show();
	}
	
	public void dismissDialog()
	{
		loadDialog.dismiss();
	}
}
