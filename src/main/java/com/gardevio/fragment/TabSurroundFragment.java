/*
 * Shows the signed-in user's orders in a pull-to-refresh list, paged from the server and filtered
 * by a two-button radio group. onCreateView finds the views and fills a LinkedList that
 * MyOrderListAdapter displays. It then either sends the user to ConfirmMobileActivity or loads the
 * first page. getMyOrderList is the single loader: pull-down, pull-up, filter changes and returns
 * from other screens all reach it. The fields page, flag and isFirstEnter carry state between
 * calls, and getMyOrderList reads the header and footer state to decide whether to restart at page
 * 1 or fetch the next page.
 */
package com.gardevio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.activity.CommentsActivity;
import com.gardevio.activity.ConfirmMobileActivity;
import com.gardevio.activity.MainActivity;
import com.gardevio.activity.OrderStatusActivity;
import com.gardevio.adapter.MyOrderListAdapter;
import com.gardevio.model.MyOrderLists;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.TelephoneDialog;
import com.gardevio.utils.YiXiuGeClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class TabSurroundFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Request code for ConfirmMobileActivity; onActivityResult uses it to tell the login result
     * apart from request code 2, which is used for CommentsActivity.
     */
    private static final int CONFIRM_CODE = 1;
    
    // Views 
    private View view;
    private TextView ui_text_title, ui_location_name;
    private ImageView img_morelocation;
    private RadioGroup myorder_type;
    private ImageButton ui_btn_execute;
    private PullToRefreshListView order_list = null;
    private ListView listView;
    // Adapters
    private MyOrderListAdapter myOrderListAdapter;
    // Others
    private Dialog loadDialog;
    private Context context;
    /**
     * List the adapter draws from; it is created once in init, and after that it is only cleared
     * and appended, with notifyDataSetChanged after each change.
     */
    private LinkedList<MyOrderLists> myOrderList;
    
    /**
     * Sent as the "type" request parameter; onCheckedChanged sets it from the checked button's
     * label, 0 for a label containing "未完成订单" and 1 for "已完成订单".
     */
    private int flag = 0;
    /**
     * One-based number of the page last requested; getMyOrderList resets it to 1 on pull-down and
     * raises it by one on pull-up.
     */
    private int page = 1;
    private int rows = 10; //每页显示条数
    private ApplicationUtils utils;
    private String status;
    /**
     * While true, getMyOrderList shows a blocking load dialog and onFinish dismisses it instead of
     * ending the pull animation; onCheckedChanged sets it back to true.
     */
    private boolean isFirstEnter = true;//是第一次进入的界面 
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_surround, container, false);
        // utils and context must be set before init runs, because init passes both to
        // MyOrderListAdapter.
        utils = (ApplicationUtils) getActivity().getApplication();
        context = getActivity();
        init();
        // An empty stored user id means nobody is logged in, so the list is not loaded yet;
        // ConfirmMobileActivity's result comes back to onActivityResult under CONFIRM_CODE.
        if(utils.getLoginUserId().equals("")){
        	Intent intent = new Intent(context, ConfirmMobileActivity.class);
            startActivityForResult(intent, CONFIRM_CODE);
        }else{        	
        	getMyOrderList();
        }        
        // Listeners are attached after init has checked the first radio button, so that default
        // check does not fire onCheckedChanged and start a second load.
        setListener();
        return view;
    }

    private void init(){

        ui_text_title = (TextView) view.findViewById(R.id.ui_text_title);
        img_morelocation = (ImageView) view.findViewById(R.id.img_morelocation);
        ui_location_name = (TextView) view.findViewById(R.id.ui_location_name);
        ui_btn_execute = (ImageButton) view.findViewById(R.id.ui_btn_execute);
        myorder_type = (RadioGroup) view.findViewById(R.id.myorder_type);
        order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
        // BOTH lets a pull from the top and a pull from the bottom each call onRefresh;
        // getMyOrderList tells them apart by whether the header or the footer is shown.
        order_list.setMode(PullToRefreshBase.Mode.BOTH);

        listView = order_list.getRefreshableView();

        img_morelocation.setVisibility(View.GONE);
        ui_location_name.setVisibility(View.GONE);
        ui_text_title.setText("我的订单");


        myOrderList = new LinkedList<MyOrderLists>();
        myOrderListAdapter = new MyOrderListAdapter(context, myOrderList, utils);
        listView.setAdapter(myOrderListAdapter);
        
        //默认
        RadioButton radioButton = (RadioButton) myorder_type.getChildAt(0);
		radioButton.setChecked(true);
		// The first request's status comes from the first button's label, while flag keeps its
		// initial 0.
		status = radioButton.getText().toString();
        
        // The filter buttons stay hidden until a user id exists; onActivityResult shows them after
        // a login result other than 5.
        if(utils.getLoginUserId().equals(""))
        {
        	view.findViewById(R.id.layout_radioGroup).setVisibility(View.GONE);
        }else{
        	view.findViewById(R.id.layout_radioGroup).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 获取订单列表
     */
    private void getMyOrderList(){
        // Puts page back to 1 and rows back to 10 if either has dropped below 1.
        page = page < 1 ? 1 : page;
        rows = rows < 1 ? 10 :rows;
        // A pull-down restarts from page 1 and empties the list first, so the response replaces
        // the rows. A pull-up moves on: with page 2 shown and rows 10, the next request asks for
        // page 3, meaning items 21 to 30.
        if(order_list.isHeaderShown()){
            page = 1;
            myOrderList.clear();
            myOrderListAdapter.notifyDataSetChanged();
        }else if(order_list.isFooterShown()){
            page++;
        }
        // The blocking dialog is used only while isFirstEnter is set; every other load relies on
        // the pull animation, which onFinish ends.
        if(isFirstEnter){
            loadDialog = AlertUtils.dialogWithnewLoad(context, R.string.load_wait);
            loadDialog.show();
        }
        // wu_id, type, page and rows are sent as strings built from the current field values.
        final RequestParams requestParams = new RequestParams();
        requestParams.add("wu_id", utils.getLoginUserId());
        requestParams.add("type", flag + "");
        requestParams.add("page", page + "");
        requestParams.add("rows", rows + "");
        YiXiuGeClient.post("getOrderList", requestParams, new AsyncHttpResponseHandler() {
        	// 失败，调用
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable error) {
                // A failed pull-up leaves the page where it was, so the next pull asks for it again.
                if(order_list.isFooterShown()){
                    page--;
                }
                // Timeouts are matched by the error's class name or by its text, so connect and
                // socket timeouts get the same message. Any other failure, including a null error,
                // gets the general one.
                if (error != null && error.getClass().getName().contains("ConnectTimeoutException")) {
               		AlertUtils.toastShortError(context, R.string.web_timed_out_error);  
               	} else if(String.valueOf(error).contains("SocketTimeoutException")) { 
               		AlertUtils.toastShortError(context, R.string.web_timed_out_error);  
               	} else {
               		AlertUtils.toastShortError(context, R.string.web_error);
               	}
            }
            //成功，调用
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the body with the platform's default charset.
                String content = new String(response);
                L.d("getOrderList", content);
                try {
                    // Only a 200 response with a non-empty body is parsed; any other status or an
                    // empty body goes straight to the finally block, which only refreshes the
                    // adapter.
                    if (statusCode == 200) { //请求成功
                        if(StringUtils.isNotEmpty(content)){
                            // The body must be a JSON object with a boolean success, a string
                            // model holding the order array, and a string callBackName; if any key
                            // is missing a JSONException is thrown and caught below.
                            JSONObject result = new JSONObject(content);
                            boolean success = result.getBoolean("success");
                            String model = result.getString("model");
                            String callBackName = result.getString("callBackName");
                            if(success&&StringUtils.isNotEmpty(model)){
                            	List<MyOrderLists> myorderList = GsonUtils.jsonToList(model,MyOrderLists.class);
                            	// New rows go to the end, so pulled-up pages stack after earlier
                            	// ones; after a pull-down the list was already emptied. An empty
                            	// array adds nothing and shows no message.
                            	if(myorderList!=null && !myorderList.isEmpty()){
                            		for(MyOrderLists myOrderLists :myorderList){
                            			myOrderList.add(myOrderLists);
                            		}
                            	}
                            } else {
                            	// When success is false or model is empty, the server's
                            	// callBackName text is shown as the error.
                            	AlertUtils.toastShortError(context, callBackName);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs whether parsing succeeded or threw, so the list is redrawn in every
                    // case.
                    myOrderListAdapter.notifyDataSetChanged();
                }
            }
            //结束，调用
            @Override
            public void onFinish() {
                // The first load dismisses its dialog and clears the flag, so later loads use the
                // pull animation; every other load stops the pull-to-refresh indicator instead.
                if(isFirstEnter){
                    isFirstEnter = false;
                    utils.dismiss(loadDialog);
                }else{
                    order_list.onRefreshComplete();
                }
            }
        });
    }

    private void setListener(){

        ui_btn_execute.setOnClickListener(this);
        order_list.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        myorder_type.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ui_btn_execute:
            	// The execute button in the title bar opens the telephone dialog.
            	TelephoneDialog.showTelephoneDialog(context);
                break;
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
		status = radioButton.getText().toString();
		flag = status.contains("未完成订单") ? 0 : status
				.contains("已完成订单") ? 1 : null;
        // Changing the filter restarts from page 1 with an empty list and sets isFirstEnter again,
        // so the reload shows the blocking dialog.
        page = 1;
        isFirstEnter = true;
        myOrderList.clear();
        myOrderListAdapter.notifyDataSetChanged();
        getMyOrderList();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Besides opening the status screen, a tap attaches a click listener to this row's
        // tocomment view. A later tap on that view opens CommentsActivity under request code 2,
        // and its result reloads the list.
        view.findViewById(R.id.tocomment).setOnClickListener(
        new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, CommentsActivity.class);
				intent.putExtra("orId", myOrderList.get(position-1).getOr_id());
				intent.putExtra("tag", 1);
				startActivityForResult(intent, 2);
			}
        });
        Intent intent = new Intent(context, OrderStatusActivity.class);
        // The list's header row sits at position 0, so position - 1 picks the tapped order in
        // myOrderList; its or_id is passed as the "orId" extra.
        intent.putExtra("orId", myOrderList.get(position - 1).getOr_id());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull directions arrive here; getMyOrderList reads the header and footer state to
        // choose between a reload and the next page.
        getMyOrderList();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case CONFIRM_CODE:
			
			// Result code 5 from ConfirmMobileActivity replaces the host activity with
			// MainActivity; any other result shows the filter buttons and loads the list.
			if(resultCode == 5){
				  Intent intent = new Intent(context, MainActivity.class);
				  this.startActivity(intent);
				  ((Activity)context).finish();
			}else{
				view.findViewById(R.id.layout_radioGroup).setVisibility(View.VISIBLE);
				myOrderList.clear();
				myOrderListAdapter.notifyDataSetChanged();
				getMyOrderList();
			}

			break;
		// Request code 2 comes from the CommentsActivity launch set up in onItemClick.
		case 2:
			// The list is reloaded from its first page.
			page = 1;
			myOrderList.clear();
			myOrderListAdapter.notifyDataSetChanged();
			getMyOrderList();
			break;
		}
	}
	
}
