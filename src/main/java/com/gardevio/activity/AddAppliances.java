/*
 * Collects an appliance's category, brand, model, purchase date, extended-warranty choice and two
 * photos, then posts them together as one upload. Category, brand and model come back from picker
 * activities through onActivityResult, which stores ptId, pbId and pmId and clears the dependent
 * fields when a parent choice changes. Photos come from CameraActivity into the grid slot the user
 * tapped. The confirm button and the third grid tile both check the required fields before
 * addAppliance submits on the shared executor. On success the screen sets result code 3 and exits
 * so the list screen can refresh.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.GridAddPictureAdapter;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.BitmapUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.UploadUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家电管家添加页
 */
public class AddAppliances extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridAddPictureAdapter addPictureAdapter;
	private GridView grid_addpicture;
	private ApplicationUtils utils;
	private RadioGroup yanbao, choose_year;
	private Dialog pictureDialog, loadDialog, chooseDialog;
	/**
	 * These are request codes for startActivityForResult, and onActivityResult dispatches on them,
	 * so each must stay distinct.
	 */
	private static final int ProductType_CODE = 0;
	private static final int ProductBrand_CODE = 1;
	private static final int ProductModel_CODE = 2;
	private static final int CAMERA_CODE = 4;
	/**
	 * Thumbnails shown by the grid adapter, always three entries: two photo slots plus a fixed
	 * third tile that triggers submission.
	 */
	private LinkedList<Bitmap> list;
	/**
	 * Local file paths for the two photo slots, at index 0 and 1; an empty string means no photo
	 * yet, which is what onItemClick checks.
	 */
	private LinkedList<String> choosePicList;
	/**
	 * chooseDate stays null until a date is chosen in the date dialog, and every submit path refuses
	 * to send while it is null.
	 */
	private String status,chooseDate;
	private ImageView img_morelocation;
	private RelativeLayout service_public1, service_public2, service_public3,
			service_public4;
	private LinearLayout yanbao_show;
	private TextView ui_location_name;
	private TextView ui_text_title, confirm_btn;
	private ImageButton ui_btn_back;
	private TextView txt_category, txt_brand, txt_model, txt_type;
	private EditText yanbao_tel;
	/**
	 * pt_id and typename come from the caller and are only forwarded to the category picker. ptId
	 * and pbId are null until chosen, while pmId starts as an empty string, which is sent when no
	 * model is picked.
	 */
	private String ptId = null,pt_id,typename=null,pbId = null, pmId = "";
	private ImageView img_your_tel;
	/**
	 * ifYanbao is 0 when the "是" radio is checked and 1 otherwise; picturePosition remembers which
	 * grid tile opened the camera.
	 */
	private int ifYanbao=0;
	private int yanbaoYears=1,picturePosition=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnewappliance_info);
		Intent intent=getIntent();
		pt_id=intent.getStringExtra("ptId");
		typename=intent.getStringExtra("typename");
		init();
		initView();
		setAdapter();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddAppliance"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddAppliance");
		MobclickAgent.onPause(this);
	}

	// 初始化对象和控件
	private void init() {
		// 获得全局对象
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText("家电管家");
		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_brand = (TextView) findViewById(R.id.txt_brand);
		txt_model = (TextView) findViewById(R.id.txt_model);
		txt_type = (TextView) findViewById(R.id.txt_type);
		img_your_tel = (ImageView) findViewById(R.id.img_your_tel);
		service_public1 = (RelativeLayout) findViewById(R.id.service_public1);
		service_public2 = (RelativeLayout) findViewById(R.id.service_public2);
		service_public4 = (RelativeLayout) findViewById(R.id.service_public4);
		service_public3 = (RelativeLayout) findViewById(R.id.service_public3);
		yanbao_show = (LinearLayout) findViewById(R.id.yanbao_show);
		yanbao_tel = (EditText) findViewById(R.id.yanbao_tel);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		choosePicList = new LinkedList<String>();
		yanbao = (RadioGroup) findViewById(R.id.yanbao);
		choose_year = (RadioGroup) findViewById(R.id.choose_year);
		grid_addpicture = (GridView) findViewById(R.id.grid_addpicture);
		list = new LinkedList<Bitmap>();
		// The adapter holds a reference to list, so later edits to list only show after
		// notifyDataSetChanged.
		addPictureAdapter = new GridAddPictureAdapter(utils, list, this);
		grid_addpicture.setSelector(new ColorDrawable(0)); // 去掉GridView选中时的背景色
		grid_addpicture.setAdapter(addPictureAdapter);
	}

	// 初始化界面
	private void initView() {
		img_your_tel.setImageResource(R.drawable.pay_times);
		// The group listeners are attached later in setListener, so checking these buttons fires
		// nothing; status and yanbaoYears keep their defaults and the warranty panel is shown for
		// the preselected "是", as ifYanbao 0 says.
		RadioButton r = (RadioButton) yanbao.getChildAt(0);
		RadioButton y = (RadioButton) choose_year.getChildAt(0);
		r.setChecked(true);
		y.setChecked(true);
		yanbao_show.setVisibility(View.VISIBLE);
	}

	// 设置适配器
	private void setAdapter() {
		// Two empty paths and three placeholder bitmaps set the sizes that onActivityResult and
		// onItemClick index into.
		choosePicList.add(0, "");
		choosePicList.add(1, "");
		list.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.empty));
		list.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.empty));
		list.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.empty));
		addPictureAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		service_public1.setOnClickListener(this);
		service_public2.setOnClickListener(this);
		service_public3.setOnClickListener(this);
		service_public4.setOnClickListener(this);
		grid_addpicture.setOnItemClickListener(this);
		yanbao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton r = (RadioButton) group.findViewById(checkedId);
				status = r.getText().toString();
				// The button label decides the flag: "是" shows the warranty phone field and sets
				// ifYanbao to 0, and any other choice hides it and sets 1.
				if(status.equals("是")){
					ifYanbao=0;
					yanbao_show.setVisibility(View.VISIBLE);
				}else{
					ifYanbao=1;
					yanbao_show.setVisibility(View.GONE);
				}
			}
		});
		
		choose_year.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton y = (RadioButton) group.findViewById(checkedId);
				String years = y.getText().toString();
				// The label is tested for "1", then "2", then "3", so any label containing "1"
				// maps to 1 whatever else it holds.
				yanbaoYears=years.contains("1")?1:(years.contains("2")?2:(years.contains("3")?3:null));
			}
		});
		
		confirm_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ui_btn_back:
			utils.exit(this);
			break;
		// These two ids belong to the picture dialog's buttons, which showImgDialog wires to this
		// same listener.
		case R.id.ui_btn_camera:
			Intent cameraintent = new Intent(AddAppliances.this,
					CameraActivity.class);
			startActivityForResult(cameraintent, CAMERA_CODE);
			utils.dismiss(pictureDialog);
			break;
		case R.id.ui_btn_cancel:
			utils.dismiss(pictureDialog);
			break;
		case R.id.service_public1:
			Intent producttype_i = new Intent(AddAppliances.this,
					NewProductTypeListActivity.class);
			producttype_i.putExtra("type", "品类");
			producttype_i.putExtra("typename", typename);
			producttype_i.putExtra("ptId", pt_id);
			startActivityForResult(producttype_i, ProductType_CODE);
			break;
		case R.id.service_public2:
			// The brand picker needs the category id as an extra, and the model picker needs both
			// ids, so each is gated on its parent choice.
			if (ptId != null) {
				Intent intent = new Intent(AddAppliances.this,
						ProductBrandActivity.class);
				intent.putExtra("type", "品牌");
				intent.putExtra("typename", "请选择品牌");
				intent.putExtra("ptId", ptId);
				startActivityForResult(intent, ProductBrand_CODE);
			} else {
				AlertUtils.toastShort(this, "请选择品类");
			}
			break;
		case R.id.service_public3:
			if (pbId != null) {
				Intent intent = new Intent(AddAppliances.this,
						ProductModelListActivity.class);
				intent.putExtra("type", "型号");
				intent.putExtra("typename", "请选择型号");
				intent.putExtra("ptId", ptId);
				intent.putExtra("pbId", pbId);
				startActivityForResult(intent, ProductModel_CODE);
			} else {
				AlertUtils.toastShort(this, "请选择品牌");
			}
			break;
		case R.id.service_public4:
			chooseBuyTime();
			break;
		// The checks run in the order category, brand, date; unlike the third grid tile, this path
		// does not look at the photo slots.
		case R.id.confirm_btn:
			if(ptId==null){
				AlertUtils.toastShort(this, "请选择品类");
			}else if(pbId==null){
				AlertUtils.toastShort(this, "请选择品牌");
			}else if(chooseDate==null){
				AlertUtils.toastShort(this, "请选择 购买时间或发票日期");
			}else{
				addAppliance();
			}
		default:
			break;

		}
	}

	private void addAppliance() {
		// The loading dialog is shown here on the UI thread and dismissed in the worker's finally
		// block, so it closes on success, server failure and exception alike.
		loadDialog = AlertUtils.dialogWithLoad(this, R.string.load_wait);
		loadDialog.show();
		// All fields go as strings, with ints turned into text by concatenation (ifYanbao 1
		// becomes "1"); the warranty phone is read even when its field is hidden.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("wuId", utils.getLoginUserId());
		map.put("ptId", ptId);
		map.put("pbId", pbId);
		map.put("pmId", pmId);
		map.put("buyDate", chooseDate);
		map.put("ifYanbao", ifYanbao+"");
		map.put("yanbaoYears", yanbaoYears+"");
		map.put("yanbaoPhone", yanbao_tel.getText().toString());
		final StringBuilder builder = new StringBuilder();
		builder.append(YiXiuGeClient.getServletRoot());
		builder.append("addElectricalDetailInfo");
		// The upload runs on the executor from ApplicationUtils so the network call stays off the
		// UI thread; map, builder and choosePicList are read from that worker.
		utils.getExecutorService().submit(new Runnable() {
			
			@Override
			public void run() {
				String uploaded = null;
				IOException failure = null;
				try {
					uploaded = UploadUtils.upload(builder.toString(), map, choosePicList);
				} catch (IOException e) {
					failure = e;
				}
				final String jsonString = uploaded;
				final IOException uploadError = failure;
				// The answer is handled on the UI thread, where toasts and the result can be shown.
				runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (uploadError != null) {
						throw uploadError;
					}
					L.d("addElectricalDetailInfo", jsonString);
					// An empty response only closes the dialog. Otherwise "success" decides
					// between finishing and showing the server's callBackName text.
					if(StringUtils.isNotEmpty(jsonString)){
						JSONObject json=new JSONObject(jsonString);
						boolean success=json.getBoolean("success");
						String msg=json.getString("callBackName");
						if(success){
							// Result code 3 is what AppliancesManagerActivity checks before
							// reloading its list.
							choosePicList.clear();
							Intent intent=new Intent();
							setResult(3, intent);
							utils.exit(AddAppliances.this);
							AlertUtils.toastShortSuccess(AddAppliances.this, "添加成功！");
						}else{
							AlertUtils.toastShortError(AddAppliances.this, msg);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Timeouts are told apart from other IO errors by the exception's class name,
					// so connect and socket timeouts share one message.
					String error = e.getClass().getName();
					if (error.contains("ConnectTimeoutException")) {
						AlertUtils.toastShortError(AddAppliances.this,
								R.string.web_timed_out_error);
					} else if (error.contains("SocketTimeoutException")) {
						AlertUtils.toastShortError(AddAppliances.this,
								R.string.web_timed_out_error);
					} else {
						AlertUtils.toastShortError(AddAppliances.this,
								R.string.web_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AlertUtils.toastShortError(AddAppliances.this,
							R.string.data_error);
				} finally {
					utils.dismiss(loadDialog);
				}
			}
				});
			}
		});
	}

	private void chooseBuyTime(){
		// A new dialog and DatePicker are built on every call, each starting at today's date from
		// Calendar.
		View view = getLayoutInflater().inflate(R.layout.dialog_buytime, null);
		chooseDialog = new Dialog(this, R.style.DialogNoTitleStyle);
		chooseDialog.setContentView(view, new ViewGroup.LayoutParams(utils.getWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT));
		chooseDialog.setCanceledOnTouchOutside(true);
		chooseDialog.show();
		DatePicker choose_date=(DatePicker) view.findViewById(R.id.choose_date);
		TextView choose_submit=(TextView) view.findViewById(R.id.choose_submit);
		TextView choose_cancel=(TextView) view.findViewById(R.id.choose_cancel);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Blocking descendant focus stops the soft keyboard from opening on the picker's text
		// fields.
		choose_date.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		choose_date.init(year,month, day, new DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1, and nothing is zero-padded: year
				// 2000, monthOfYear 0 and day 5 give "2000-1-5".
				chooseDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			}
		});
		
		choose_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Submit takes the date the picker shows, today's until it is moved, and copies
				// it into txt_type.
				chooseDialog.cancel();
				chooseDate=choose_date.getYear()+"-"+(choose_date.getMonth()+1)+"-"+choose_date.getDayOfMonth();
				txt_type.setText(chooseDate);
			}
		});
		
		choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chooseDialog.cancel();
			}
		});
	}
	
	
	/**
	 * The camera and cancel buttons route to onClick, and pictureDialog is kept in a field so
	 * those cases can dismiss it.
	 */
	private void showImgDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.dialog_selected_picture, null);
		pictureDialog = new Dialog(this, R.style.DialogNoTitleStyle);
		pictureDialog.setContentView(view, new ViewGroup.LayoutParams(utils.getWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT));
		pictureDialog.setCanceledOnTouchOutside(true);
		pictureDialog.show();
		Button btn_camera = (Button) view.findViewById(R.id.ui_btn_camera);
		Button btn_cancel = (Button) view.findViewById(R.id.ui_btn_cancel);
		btn_camera.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ProductType_CODE:
			if(resultCode==RESULT_OK){
				String type = data.getStringExtra("productType");
				txt_category.setText(type);
				// A different category makes brand and model invalid. The first pick always counts
				// as different because ptId starts null; for example, null against "5" clears
				// both.
				if(!data.getStringExtra("ptId").equals(ptId)){
					txt_brand.setText("请选择品牌");
					txt_model.setText("请选择型号");
					pbId = null;
					pmId = "";
				}
				ptId = data.getStringExtra("ptId");
			}
			break;
		case ProductBrand_CODE:
			if(resultCode==RESULT_OK){
				String brand = data.getStringExtra("brandName");
				txt_brand.setText(brand);
				// A new brand clears only the model, because the model picker is keyed on the
				// brand.
				if(!data.getStringExtra("pbId").equals(pbId)){
					txt_model.setText("请选择型号");
					pmId = "";
				}
				pbId = data.getStringExtra("pbId");
			}
			break;
		case ProductModel_CODE:
			if(resultCode==RESULT_OK){
				String modelName = data.getStringExtra("modelName");
				pmId = data.getStringExtra("pmId");
				txt_model.setText(modelName);
			}
			break;
		case CAMERA_CODE:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("camera_result");
				if (StringUtils.isNotEmpty(path)) {
					// The new thumbnail replaces the tapped slot's bitmap in place so the grid
					// keeps three entries. The path is stored only for slots 0 and 1, the ones
					// uploaded.
					list.remove(picturePosition); // 删除当前位置的图片
					// 在原位置添加新拍的图片
					Bitmap bitmap = BitmapUtils.decodeThumbBitmapForFile(path,
							90, 90);
					list.add(picturePosition, bitmap);
					switch (picturePosition) {
					case 0:
						choosePicList.set(0, path);
						break;
					case 1:
						choosePicList.set(1, path);
						break;
					default:
						break;
					}
					addPictureAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is saved before the dialog opens because the camera result arrives later
		// and uses it to pick the slot.
		picturePosition = position;
		if(position!=2){
			showImgDialog();
		}else{
			if (ptId == null) {
				AlertUtils.toastShort(this, "请选择品类");
			} else if (pbId == null) {
				AlertUtils.toastShort(this, "请选择品牌");
			} else if(chooseDate==null) {
				AlertUtils.toastShort(this, "请选择 购买时间或发票日期");
			}else{
				// Both photo paths must be non-empty here, and the slots start as empty strings in
				// setAdapter.
				if(choosePicList.get(0).equals("") || choosePicList.get(1).equals("")){
					AlertUtils.toastShort(this, "请上传发票和保修卡照片");
				}else{
					addAppliance();
				}
			}
		}
		
	}
}
