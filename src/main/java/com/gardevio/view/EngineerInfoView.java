/*
 * Fills an engineer-profile screen from an EngineerDetailInfo and two lists that the caller
 * populates. initModule must run first: it finds the views and creates the empty scope and
 * solution lists. The caller fills those lists through getScopelst and getSolutions, passes the
 * details to setEngineerInfo, and then calls initUI, which copies everything into the widgets.
 * initUI shows up to six scope names in three rows of two and appends one inflated row per
 * solution. showDialog and DismissDialog show a loading dialog and hand its removal to
 * ApplicationUtils.
 */
package com.gardevio.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.EngineerDetailInfo;
import com.gardevio.model.Scope;
import com.gardevio.model.Solutions;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class EngineerInfoView extends LinearLayout {
	private ImageButton ui_btn_back;
	private ImageView img_morelocation, engineer_head, engineer_qrcode;
	private TextView ui_location_name, order_engineer, number_fans,
			number_popular, number_like, number_orders, ui_text_title;
	private TextView txt_engineerid, txt_engineername, txt_address,
			txt_distance, comments, activities, guzhang1, guzhang2, guzhang3,
			guzhang4, guzhang5, guzhang6;
	/**
	 * Both lists are created once in initModule and returned by reference, so callers fill these
	 * same instances and initUI reads them.
	 */
	private LinkedList<Scope> scopelst;
	private LinkedList<Solutions> solutions;
	private LinearLayout solution_layout, layout2, layout3;
	private EngineerDetailInfo engineerDetailInfo;
	private ApplicationUtils mUtils;
	private Context mContext;
	private Dialog loadDialog;
	/**
	 * Six slots for scope names, one per guzhang label; slots beyond the number of scopes stay
	 * null.
	 */
	private String[] guzhang;

	public EngineerInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule(Context context, ApplicationUtils mUtils) {
		this.mContext = context;
		this.mUtils = mUtils;
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		engineer_head = (ImageView) findViewById(R.id.engineer_head);
		engineer_qrcode = (ImageView) findViewById(R.id.engineer_qrcode);
		order_engineer = (TextView) findViewById(R.id.order_engineer);
		number_fans = (TextView) findViewById(R.id.number_fans);
		number_popular = (TextView) findViewById(R.id.number_popular);
		number_like = (TextView) findViewById(R.id.number_like);
		number_orders = (TextView) findViewById(R.id.number_orders);
		txt_engineerid = (TextView) findViewById(R.id.txt_engineerid);
		txt_engineername = (TextView) findViewById(R.id.txt_engineername);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		comments = (TextView) findViewById(R.id.comments);
		guzhang1 = (TextView) findViewById(R.id.guzhang1);
		guzhang2 = (TextView) findViewById(R.id.guzhang2);
		guzhang3 = (TextView) findViewById(R.id.guzhang3);
		guzhang4 = (TextView) findViewById(R.id.guzhang4);
		guzhang5 = (TextView) findViewById(R.id.guzhang5);
		guzhang6 = (TextView) findViewById(R.id.guzhang6);
		activities = (TextView) findViewById(R.id.activities);
		solution_layout = (LinearLayout) findViewById(R.id.solution_layout);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		ui_btn_back.setVisibility(VISIBLE);
		img_morelocation.setVisibility(GONE);
		ui_location_name.setVisibility(GONE);
		ui_text_title.setText("工程师详情");
		scopelst = new LinkedList<Scope>();
		solutions = new LinkedList<Solutions>();

	}

	public void setListeners(OnClickListener onClickListener) {
		ui_btn_back.setOnClickListener(onClickListener);
		comments.setOnClickListener(onClickListener);
		order_engineer.setOnClickListener(onClickListener);
	}

	public void showDialog() {
		// Each call builds a new dialog and overwrites loadDialog, so DismissDialog only reaches
		// the most recent one.
		loadDialog = AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
		loadDialog.show();
	}

	public void DismissDialog() {
		mUtils.dismiss(loadDialog);
	}

	public void setEngineerInfo(EngineerDetailInfo engineerDetail) {
		engineerDetailInfo = engineerDetail;
	}

	public LinkedList<Scope> getScopelst() {
		return scopelst;
	}

	public LinkedList<Solutions> getSolutions() {
		return solutions;
	}

	public void initUI() {
		// Without details, the header fields keep their layout text, but the solution rows below
		// are still added.
		if (engineerDetailInfo != null) {
			number_fans.setText(engineerDetailInfo.getFansAmount());
			number_orders.setText(engineerDetailInfo.getOrdersAmount());
			number_like.setText(engineerDetailInfo.getStar_level());
			txt_engineerid.setText(engineerDetailInfo.getShop_name());
			txt_engineername.setText(engineerDetailInfo.getContact());
			txt_address.setText(engineerDetailInfo.getShop_address());
			activities.setText(engineerDetailInfo.getRemark());
			number_popular.setText(engineerDetailInfo.getPopularity());
			ImageLoader
					.getInstance()
					.displayImage(engineerDetailInfo.getPicture_url(),
							engineer_head, mUtils.getImageWithMessageOptions());
			// The QR image URL is a base taken from the system property "gardevio.wechat" (or the
			// default when it is unset), followed by the showqrcode path and the engineer's
			// ticket.
			ImageLoader
					.getInstance()
					.displayImage(
							System.getProperty("gardevio.wechat", "https://mp.weixin.qq.com") + "/cgi-bin/showqrcode?ticket="
									+ engineerDetailInfo.getTicket(),
							engineer_qrcode, mUtils.getImageWithMessageOptions());
			guzhang = new String[6];
			// More than five scopes: take the first six. Otherwise copy them all and leave the
			// rest null. For example, 3 scopes fill guzhang[0..2] and leave [3..5] null.
			if (scopelst.size() > 5) {
				for (int i = 0; i < 6; i++) {
					guzhang[i] = scopelst.get(i).getBusiness_scope_name();
				}
			} else {
				for (int i = 0; i < scopelst.size(); i++) {
					guzhang[i] = scopelst.get(i).getBusiness_scope_name();
				}
			}
			guzhang1.setText(guzhang[0]);
			guzhang2.setText(guzhang[1]);
			guzhang3.setText(guzhang[2]);
			guzhang4.setText(guzhang[3]);
			guzhang5.setText(guzhang[4]);
			guzhang6.setText(guzhang[5]);

			// Row 2 shows slots 2 and 3 and is hidden only when both are empty. With 3 scopes,
			// guzhang[2] is set, so layout2 stays visible while layout3 (slots 4 and 5) is hidden.
			if (guzhang[2] == null && guzhang[3] == null) {
				layout2.setVisibility(GONE);

			}else{
			layout2.setVisibility(VISIBLE);
		}
			if(guzhang[4] == null && guzhang[5] == null){
				layout3.setVisibility(GONE);
			}else{
			layout3.setVisibility(VISIBLE);
			}

		}
		// Runs whether or not details were set. Rows are appended without clearing
		// solution_layout, so a second initUI call adds every solution again below the first set.
		for (int i = 0; i < solutions.size(); i++) {
			// Inflated with a null parent, so the layout_ attributes on the row's root are not
			// applied when it is added.
			View lay = LayoutInflater.from(mContext).inflate(
					R.layout.addtabrow, null);
			TextView solution_name = (TextView) lay
					.findViewById(R.id.solution_name);
			TextView solution_price1 = (TextView) lay
					.findViewById(R.id.solution_price1);
			TextView solution_price2 = (TextView) lay
					.findViewById(R.id.solution_price2);
			solution_name.setText(solutions.get(i).getSolution_name());

			// Both prices are joined with fixed labels and a unit suffix, whatever type or value
			// the getters return.
			solution_price1.setText("上门费：" + solutions.get(i).getDoor_price()
					+ "元");
			solution_price2.setText("送店费：" + solutions.get(i).getShop_price()
					+ "元");
			solution_layout.addView(lay);
		}
	}
}
