/*
 * Wraps the engineer list screen: a title bar with a back button, a category radio group, and a
 * pull-to-refresh list. After inflation, initModule must run first, because it looks up every
 * child view that the listener setters and getters use. Callers fill or change the list returned
 * by getengineerListInfos and then call setNotify so the adapter redraws. showDialog and
 * DismissDialog bracket loading work.
 */
package com.gardevio.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.StoreListAdapter;
import com.gardevio.model.EngineerListInfos;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class StoreListView extends LinearLayout {

	/**
	 * This same list instance is handed to the adapter and returned by the getter, so changes made
	 * by callers show up in the list once setNotify runs.
	 */
	private LinkedList<EngineerListInfos> engineerListInfos;
	
	private ListView listView;
	private PullToRefreshListView store_list;
	private StoreListAdapter storeListAdapter;
	private ImageButton ui_btn_back;
	private TextView ui_location_name, ui_text_title;
	private ImageView img_morelocation;
	/**
	 * Holds the text of the first category button, set in initModule; nothing in this class
	 * updates it afterwards.
	 */
	private String status = null;
	private RadioGroup store_type;
	private ApplicationUtils mUtils;
	private Dialog loadDialog;
	private RelativeLayout store_layout;
	private Context mContext;

	/**
	 * Does no setup, so any setter called before initModule hits null views.
	 */
	public StoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initModule(Context context, ApplicationUtils utils) {
		mUtils = utils;
		mContext = context;
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		store_type = (RadioGroup) findViewById(R.id.store_type);

		store_list = (PullToRefreshListView) findViewById(R.id.store_list);
		store_layout = (RelativeLayout) findViewById(R.id.store_layout);
		// store_layout is shown in place of the list whenever the adapter has no rows.
		store_list.setEmptyView(store_layout);
		// BOTH turns on pull-down and pull-up, so one refresh listener receives both gestures.
		store_list.setMode(PullToRefreshBase.Mode.BOTH);
		listView = store_list.getRefreshableView();
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText("工程师列表");
		engineerListInfos = new LinkedList<EngineerListInfos>();
		storeListAdapter = new StoreListAdapter(context, engineerListInfos, utils);
		listView.setAdapter(storeListAdapter);

		// 默认选中第一个分类
		RadioButton store_allstore = (RadioButton) this.store_type.getChildAt(0);
		// This check happens before any caller can attach a checked-change listener, since that
		// needs store_type from initModule.
		store_allstore.setChecked(true);
		status = store_allstore.getText().toString();

	}

	/**
	 * 给返回按钮添加监听
	 * 
	 * @param listener
	 */
	public void setClickListener(android.view.View.OnClickListener listener) {

		ui_btn_back.setOnClickListener(listener);

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

		listView.setOnItemClickListener(listener);
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {

		store_list.setOnRefreshListener(listener);
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {

		store_type.setOnCheckedChangeListener(listener);
	}

	public PullToRefreshListView getstore_list() {
		return store_list;
	}

	public LinkedList<EngineerListInfos> getengineerListInfos() {

		return engineerListInfos;
	}

	/**
	 * Call this after every change to the shared list.
	 */
	public void setNotify() {
		storeListAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始工作，显示dialog
	 */
	public void showDialog(){
		// Each call builds a new dialog and replaces the stored one, so DismissDialog acts only on
		// the most recent dialog.
		loadDialog = AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
		loadDialog.show();
	}
	
	/**
	 * 结束工作，隐藏dialog
	 */
	public void DismissDialog(){
		mUtils.dismiss(loadDialog);
	}

}
