/*
 * Shows the user's orders in a pull-to-refresh list that can be pulled from both ends. initModule
 * creates an empty order list shared with the adapter, checks the first status radio button, and
 * records its label as the status. Callers then fill the list returned by getmyOrderList and call
 * setNotify so the adapter redraws. Refresh, item-click and status-change listeners are passed
 * straight through to the wrapped widgets.
 */
package com.gardevio.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.MyOrderListAdapter;
import com.gardevio.model.MyOrderLists;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class MyOrderListView extends LinearLayout {
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name, ui_text_title;
	private RadioGroup myorder_type;
	private Dialog loadDialog;
	/**
	 * Set once from the first radio button's label; nothing in this view updates it afterwards.
	 */
	private String status;
	private Context mContext;
	private PullToRefreshListView order_list;
	private MyOrderListAdapter myOrderListAdapter;
	private LinkedList<MyOrderLists> myOrderList;
	private ListView listView;
	private ApplicationUtils utils;

	public MyOrderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule(ApplicationUtils mUtils) {
		this.utils=mUtils;
		mContext = getContext();
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		myorder_type = (RadioGroup) findViewById(R.id.myorder_type);
		order_list = (PullToRefreshListView) findViewById(R.id.order_list);
		// BOTH lets a pull-down and a pull-up each trigger the refresh listener.
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner ListView is the one that holds the adapter and receives item clicks.
		listView=order_list.getRefreshableView();
		
		ui_btn_back.setVisibility(VISIBLE);
		img_morelocation.setVisibility(GONE);
		ui_location_name.setVisibility(GONE);
		ui_text_title.setText("我的订单");
		myOrderList = new LinkedList<MyOrderLists>();
		// The adapter is given the same LinkedList instance, so callers mutate that list and then
		// call setNotify for the change to show.
		myOrderListAdapter = new MyOrderListAdapter(mContext, myOrderList,mUtils);
		listView.setAdapter(myOrderListAdapter);
		// Checking happens inside initModule, so a change listener registered afterwards is not
		// told about this initial selection.
		RadioButton typeOrder = (RadioButton)myorder_type.getChildAt(0);
		typeOrder.setChecked(true);
		status = typeOrder.getText().toString();
		
		
	}

	/**
	 * Overrides View.setOnClickListener: the listener goes only to the back button, and this view
	 * itself never gets it.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		ui_btn_back.setOnClickListener(onClickListener);

	}
	
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener){
		order_list.setOnRefreshListener(onRefreshListener);
	}
 
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener){
		myorder_type.setOnCheckedChangeListener(listener);
	}

	public void showDialog() {
		loadDialog = AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
		loadDialog.show();
	}

	public void DismissDialog() {
		utils.dismiss(loadDialog);
	}

	public LinkedList<MyOrderLists> getmyOrderList(){
		return myOrderList;
	}
	
	/**
	 * Exposes the wrapper so callers can reach its refresh state, for example to end a refresh
	 * once loading is done.
	 */
	public PullToRefreshListView getOrderList(){
		return order_list;
	}
	
	public void setNotify(){
		myOrderListAdapter.notifyDataSetChanged();
	}
	
}
