/*
 * Drives the "me" tab. initModule looks up the menu rows and header, reads the logged-in phone
 * number and avatar path from the ApplicationUtils application object, and shows the avatar and
 * number when a number is stored. showHeadOrLogin re-checks that choice later, showLoggedIn forces
 * the logged-in state with a given number, and setHeadImage replaces the avatar. showuploadDialog
 * opens a chooser for the avatar source whose buttons report to the caller's listener, and
 * DismissDialog closes that chooser.
 */
package com.gardevio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.BitmapUtils;

import java.io.File;

public class MeFragmentView extends LinearLayout {
	private RelativeLayout my_order, my_integral, my_waste, my_vip, my_about,
			my_question, my_setting, my_coupon, my_housekeeper;
	private ImageButton ui_btn_execute;
	private RoundImageView my_head;
	private TextView ui_text_title, user_tel;
	private ImageView img_morelocation, my_login;
	private TextView ui_location_name;
	private ApplicationUtils utils;
	private Dialog uploadDialog;

	public MeFragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule(Context mContext) {
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		my_login = (ImageView) findViewById(R.id.my_login);
		my_order = (RelativeLayout) findViewById(R.id.my_order);

		my_integral = (RelativeLayout) findViewById(R.id.my_integral);

		my_waste = (RelativeLayout) findViewById(R.id.my_waste);

		my_vip = (RelativeLayout) findViewById(R.id.my_vip);

		my_about = (RelativeLayout) findViewById(R.id.my_about);

		my_question = (RelativeLayout) findViewById(R.id.my_question);

		my_setting = (RelativeLayout) findViewById(R.id.my_setting);

		my_coupon = (RelativeLayout) findViewById(R.id.my_coupon);

		my_housekeeper = (RelativeLayout) findViewById(R.id.my_housekeeper);

		ui_btn_execute = (ImageButton) findViewById(R.id.ui_btn_execute);
		user_tel = (TextView) findViewById(R.id.user_tel);
		my_head= (RoundImageView) findViewById(R.id.my_head);
		img_morelocation.setVisibility(GONE);
		ui_location_name.setVisibility(GONE);
		ui_text_title.setText("我");
		// The application context must be the ApplicationUtils subclass, or this cast throws. The
		// reference is kept for showHeadOrLogin and showuploadDialog.
		utils = (ApplicationUtils) mContext.getApplicationContext();
		// An empty number means no user is logged in; getUserTelePhone must not return null,
		// because equals is called on it. Only the logged-in branch is handled here, so otherwise
		// the layout's default visibilities remain.
		if (!utils.getUserTelePhone().equals("")) {
			my_login.setVisibility(GONE);
			my_head.setVisibility(VISIBLE);
			user_tel.setVisibility(VISIBLE);
			user_tel.setText(utils.getUserTelePhone());
		}
		// The avatar is loaded only when a path is stored and the file still exists, decoded
		// through BitmapUtils.revitionImageSize.
		if (!utils.getPath().equals("")) {

			if (new File(utils.getPath()).exists()) {
				my_head.setImageBitmap(BitmapUtils.revitionImageSize(utils.getPath()));
			}
		}
	}

	public void setListeners(OnClickListener onClickListener) {
		my_login.setOnClickListener(onClickListener);
		my_order.setOnClickListener(onClickListener);
		ui_btn_execute.setOnClickListener(onClickListener);
		my_integral.setOnClickListener(onClickListener);
		my_waste.setOnClickListener(onClickListener);
		my_vip.setOnClickListener(onClickListener);
		my_about.setOnClickListener(onClickListener);
		my_question.setOnClickListener(onClickListener);
		my_setting.setOnClickListener(onClickListener);
		my_coupon.setOnClickListener(onClickListener);
		my_housekeeper.setOnClickListener(onClickListener);
		my_head.setOnClickListener(onClickListener);
	}

	/**
	 * Unlike showHeadOrLogin, this trusts the given number and does not consult utils.
	 */
	public void showLoggedIn(String telephone) {
		my_login.setVisibility(GONE);
		my_head.setVisibility(VISIBLE);
		user_tel.setVisibility(VISIBLE);
		user_tel.setText(telephone);
	}

	/**
	 * 显示头像或者登录
	 */
	public void showHeadOrLogin() {
		if (!utils.getUserTelePhone().equals("")) {
			my_login.setVisibility(GONE);
			my_head.setVisibility(VISIBLE);
			user_tel.setVisibility(VISIBLE);
			user_tel.setText(utils.getUserTelePhone());
		} else {
			my_login.setVisibility(VISIBLE);
			my_head.setVisibility(GONE);
			user_tel.setVisibility(GONE);
		}
	}
	
	
	
	public void setHeadImage(Bitmap headImageMap){
		
		// Any exception from setting the bitmap is printed and swallowed, leaving the previous
		// image in place.
		try {
			
			my_head.setImageBitmap(headImageMap);
		
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	/**
	 * 选择上传文件的方式
	 */
	public void showuploadDialog(Context context,OnClickListener onClickListener) {
		// The context must be an Activity, because its inflater is reached through a cast.
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_upload_myhead, null);
		uploadDialog = new Dialog(context, R.style.DialogNoTitleStyle);
		// The dialog width comes from utils.getWidth(), and the height fills the parent.
		uploadDialog.setContentView(view, 
				new LinearLayout.LayoutParams(utils.getWidth(),
						android.view.ViewGroup.LayoutParams.FILL_PARENT));
		// Tapping outside closes the dialog without any of the three buttons firing.
		uploadDialog.setCanceledOnTouchOutside(true);
		uploadDialog.show();
		Button ui_btn_choose = (Button) view.findViewById(R.id.ui_btn_choose);
		Button ui_btn_camera = (Button) view.findViewById(R.id.ui_btn_camera);
		Button ui_btn_cancel = (Button) view.findViewById(R.id.ui_btn_cancel);
		ui_btn_choose.setOnClickListener(onClickListener);
		ui_btn_camera.setOnClickListener(onClickListener);
		ui_btn_cancel.setOnClickListener(onClickListener);
	}

	/**
	 * Call only after showuploadDialog: the field is cleared here, and a second call before a new
	 * dialog is shown would dereference null.
	 */
	public void DismissDialog() {
		if (uploadDialog.isShowing()) {
			uploadDialog.cancel();
			uploadDialog = null;
		}
	}

}
