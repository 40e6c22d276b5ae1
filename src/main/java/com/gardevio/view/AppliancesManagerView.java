/*
 * Shows appliances grouped by category in an ExpandableListView backed by childArray. childArray
 * is a list of group maps, each with "pt_id", "type_name" and a "children" list of item maps that
 * carry "pi_id". The caller calls initModule, then the listener setters and setChildArray, then
 * setAdapter, which builds the adapter from the current list and expands every group. The
 * position-based Start methods read childArray to open the add screen or the detail screen.
 */
package com.gardevio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.activity.AddAppliances;
import com.gardevio.activity.AppliancesDetailsActivity;
import com.gardevio.activity.AppliancesManagerActivity;
import com.gardevio.adapter.ExpandableListViewaAdapter;
import com.gardevio.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 家电管家二级列表界面
 */

public class AppliancesManagerView extends LinearLayout
{
	private ExpandableListView expandableListView;
	private ExpandableListViewaAdapter adapter;
	private ExpandableListView.OnGroupClickListener groupClickListener;
	private List<Map<String, Object>> childArray;
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private AppliancesManagerActivity mContext;
	private Dialog loadDialog;
	public AppliancesManagerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void initModule(AppliancesManagerActivity mContext)
	{
		this.mContext = mContext;
		ui_btn_back=(ImageButton)findViewById(R.id.ui_btn_back);
		img_morelocation=(ImageView)findViewById(R.id.img_morelocation);
		ui_location_name=(TextView)findViewById(R.id.ui_location_name);
		ui_text_title=(TextView)findViewById(R.id.ui_text_title);
		expandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
		childArray=new ArrayList<Map<String, Object>>();
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText("家电管家");
		childArray=new ArrayList<Map<String,Object>>();
	}
	
	public void setListener(OnClickListener clickListener)
	{
		ui_btn_back.setOnClickListener(clickListener);
	}
	
	/**
	 * The group listener is kept because setAdapter also hands it to the adapter. Set it before
	 * setAdapter, or the adapter receives null.
	 */
	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener groupClickListener)
	{
		this.groupClickListener = groupClickListener;
		expandableListView.setOnGroupClickListener(groupClickListener);
	}
	
	public void setOnChildClickListener(ExpandableListView.OnChildClickListener childClickListener)
	{
		expandableListView.setOnChildClickListener(childClickListener);
	}
	
	/**
	 * This only swaps the list reference. The list takes effect when setAdapter next builds an
	 * adapter.
	 */
	public void setChildArray(List<Map<String, Object>> childArray)
	{
		this.childArray = childArray;
	}
	
	public void showDialog(Context mContext)
	{
		loadDialog=AlertUtils.dialogWithnewLoad(mContext, R.string.load_wait);
		loadDialog.show();
	}
	
	public void dismissDialog()
	{
		loadDialog.dismiss();
	}

	public void setAdapter() {
		adapter = new ExpandableListViewaAdapter(mContext, childArray);
		// The group click handler also binds each group row's add button as the row is bound.
		adapter.setOnGroupBound(groupClickListener);
		expandableListView.setAdapter(adapter);
		// Every group is expanded, so all child rows are visible when the list is first shown.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}
	
	/**
	 * @param groupPosition 点击的添加
	 */
	public void StartAddAppliances(int groupPosition)
	{
		Intent addappliances = new Intent(mContext, AddAppliances.class);
		// The map values are turned into strings with toString. For example, a group whose "pt_id"
		// is the number 7 produces a "ptId" extra of "7".
		addappliances.putExtra("ptId", childArray.get(groupPosition).get("pt_id").toString());
		addappliances.putExtra("typename", childArray.get(groupPosition).get("type_name").toString());
		// The activity's onActivityResult receives request code 3 when the add screen returns.
		mContext.startActivityForResult(addappliances, 3);
	}
	
	public void StartApplianceDetail(int groupPosition, int childPosition)
	{
		Intent intent = new Intent(mContext, AppliancesDetailsActivity.class);
		// The "children" entry of the group is cast to a list, and the map at childPosition gives
		// "pi_id" as the "piId" extra.
		intent.putExtra("piId", ((Map<String, Object>) ((List<Map<String, Object>>) childArray
				.get(groupPosition).get("children")).get(childPosition)).get(
				"pi_id").toString());
		mContext.startActivity(intent);
	}
}
