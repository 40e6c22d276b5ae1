/*
 * Shows the appliance manager tab: a list of appliance groups, each expanded to its appliances,
 * loaded from the server for the logged-in user. If no user id is stored, it first starts phone
 * confirmation and loads the list once that returns. The JSON "model" array is parsed with Gson
 * into childArray, and each load builds a new adapter from it. The group listener attaches an add
 * button that opens AddAppliances; a child tap opens that appliance's details. Request code 3
 * comes back from AddAppliances, and result code 3 triggers a reload.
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
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.activity.AddAppliances;
import com.gardevio.activity.AppliancesDetailsActivity;
import com.gardevio.activity.ConfirmMobileActivity;
import com.gardevio.activity.MainActivity;
import com.gardevio.adapter.ExpandableListViewaAdapter;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.TelephoneDialog;
import com.gardevio.utils.YiXiuGeClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 惊喜Fragment
 */
public class TabSurpriseFragment extends Fragment implements View.OnClickListener{

    private Context context;
    private View view;
    private Dialog loadDialog;
    private ApplicationUtils utils;

    private TextView ui_text_title;
    private ImageView img_morelocation;
    private TextView ui_location_name;
    private ImageButton ui_btn_execute;

    /**
     * Each group map is expected to hold "pt_id", "type_name" and a "children" list of maps, each
     * of which has a "pi_id".
     */
    private List<Map<String,Object>> childArray;
    private ExpandableListViewaAdapter adapter;
    /** Binds a group row's add button to its group; the adapter runs it for each row it binds. */
    private ExpandableListView.OnGroupClickListener groupClick;

    private ExpandableListView expandableListView;

    private static final int CONFIRM_CODE = 0;// 验证手机
    /**
     * Created in init, so it exists before any response is parsed.
     */
    Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_surprise,container,false);

        utils = (ApplicationUtils) getActivity().getApplication();
        context = getActivity();
        // init runs first because the load and setAdapter use the views it finds. The response
        // arrives asynchronously, after setListener has assigned groupClick, which setAdapter
        // hands on to the adapter.
        init();
        // An empty stored user id means no login, so the confirmation screen is shown first and
        // the list loads from onActivityResult.
        if(utils.getLoginUserId().equals("")){
            Intent intent = new Intent(context, ConfirmMobileActivity.class);
            startActivityForResult(intent,CONFIRM_CODE);
        }else{
            getElectricInfoList();
        }
        setListener();
        return view;
    }

    private void getElectricInfoList() {
        // The dialog stays up until onFinish, which the handler calls after either success or
        // failure.
        loadDialog = AlertUtils.dialogWithnewLoad(context,R.string.load_wait);
        loadDialog.show();

        RequestParams params = new RequestParams();
        // The list is requested for the stored user id, sent as the "wu_id" parameter.
        params.add("wu_id",utils.getLoginUserId());

        YiXiuGeClient.get("electricalsInfo",params,new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                // Timeouts are told apart by exception class name; a connect timeout shows only
                // this toast.
                if(throwable != null && throwable.getClass().getName().contains("ConnectTimeoutException")){
                    AlertUtils.toastShortError(context, R.string.web_timed_out_error);
                } else if(String.valueOf(throwable).contains("SocketTimeoutException")) {
                    // Any other failure shows the read-timeout or the general network error.
                    AlertUtils.toastShortError(context, R.string.web_timed_out_error);
                } else {
                    AlertUtils.toastShortError(context,R.string.web_error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String jsonStr = new String(response);
                L.d("electricalsInfo", jsonStr);
                try{
                    if(statusCode == 200){
                        if(StringUtils.isNotEmpty(jsonStr)){
                            JSONObject json = new JSONObject(jsonStr);
                            // getBoolean and getString throw JSONException if "success" or "model"
                            // is missing; that exception is caught below and the list is left
                            // unchanged.
                            boolean isSuccess = json.getBoolean("success");
                            String model = json.getString("model");
                            if(isSuccess && StringUtils.isNotEmpty(model)){
                                // childArray is replaced only when the server reports success and
                                // the model is non-empty; otherwise the previous list stays, which
                                // is empty on the first load.
                                childArray = gson.fromJson(model, new TypeToken<List<Map<String, Object>>>() {}.getType());
                            }
                        }
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }finally {
                    // The adapter is rebuilt even after a parse failure, so the list always
                    // reflects the current childArray, whether that is new, old or empty.
                    setAdapter();
                }
            }

            @Override
            public void onFinish() {
                utils.dismiss(loadDialog);
            }
        });
    }

    private void setAdapter() {
        adapter = new ExpandableListViewaAdapter(context,childArray);
        adapter.setOnGroupBound(groupClick);
        expandableListView.setAdapter(adapter);
        // Every group is expanded so its appliances show at once; with 3 groups, groups 0, 1 and 2
        // are expanded.
        for(int i=0;i<adapter.getGroupCount();i++){
            expandableListView.expandGroup(i);
        }
    }

    private void init(){
        gson = new Gson();
        ui_text_title = (TextView) view.findViewById(R.id.ui_text_title);
        img_morelocation = (ImageView) view.findViewById(R.id.img_morelocation);
        ui_location_name = (TextView) view.findViewById(R.id.ui_location_name);
        ui_btn_execute = (ImageButton) view.findViewById(R.id.ui_btn_execute);

        expandableListView = (ExpandableListView)view.findViewById(R.id.expandableListView);

        // Starts empty so that setAdapter never receives null before the first successful load.
        childArray = new ArrayList<>();

        img_morelocation.setVisibility(View.GONE);
        ui_location_name.setVisibility(View.GONE);

        ui_text_title.setText("家电管家");
    }

    private void setListener(){
        ui_btn_execute.setOnClickListener(this);
        // 分组的“添加”按钮
        expandableListView.setOnGroupClickListener(groupClick = new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {

                // The adapter runs this for each group row it binds as well, so the add button
                // acts for the group its row shows from the first tap.
                View txtadd = v.findViewById(R.id.txt_add1);
                txtadd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, AddAppliances.class);
                        // groupPosition is captured as final, so the button opens AddAppliances
                        // with that group's "pt_id" and "type_name" as strings.
                        intent.putExtra("ptId", childArray.get(groupPosition).get("pt_id").toString());
                        intent.putExtra("typename", childArray.get(groupPosition).get("type_name").toString());
                        // Request code 3 returns to onActivityResult, where only result code 3
                        // reloads the list.
                        startActivityForResult(intent,3);
                    }
                });
                // Returning false leaves the list's own expand and collapse handling in place.
                return false;
            }
        });

        // 子项点击进入家电详情
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(context, AppliancesDetailsActivity.class);
                // Reads the group's "children" list, takes the tapped entry and passes its "pi_id"
                // to the details screen.
                intent.putExtra("piId",((Map<String,Object>)((List<Map<String,Object>>)childArray.get(groupPosition).get("children")).get(childPosition)).get("pi_id").toString());
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.ui_btn_execute:
                // The execute button in the title bar opens the telephone dialog.
                TelephoneDialog.showTelephoneDialog(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CONFIRM_CODE:
                // Result code 5 from confirmation restarts MainActivity and finishes the host
                // activity; any other result, including a cancel, goes on to load the list.
                if(resultCode == 5){
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    ((Activity)context).finish();
                }else{
                    getElectricInfoList();
                }
                break;
            case 3:
                // Only result code 3 from AddAppliances reloads the list; any other result leaves
                // the current list as it is.
                if(resultCode == 3){
                    getElectricInfoList();
                }
                break;
            default:
                break;
        }
    }
}
