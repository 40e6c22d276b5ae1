/*
 * Serves two screens chosen by the integer extra "tag": with 0 it collects free-text problem
 * feedback, and with any other value it collects a rating plus text for the order whose id arrives
 * as "orId". init() reads the extras and shapes the layout, setListener() wires the back and
 * submit buttons and the rating group, and onClick() routes a submit to saveQuestionFeedback() or
 * submitComments(). Both post form parameters through YiXiuGeClient and close the activity once
 * the JSON reply carries "success": true. The fields levelLabel and level carry the chosen
 * rating's label and numeric level from the radio listener to the comment request.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论-提交问题反馈
 */
public class CommentsActivity extends Activity implements View.OnClickListener{
	private ApplicationUtils utils;
	
	private ImageButton ui_btn_back;// 返回
	private TextView ui_text_title;// 标题
	private ImageView img_morelocation;
	private TextView ui_location_name;//定位名称
	
	private TextView submit;
	private EditText content_comments;
	private LinearLayout choose_comments;
	private RadioGroup choose_level;
	/** 0-提交反馈，1-评论订单*/
	private int tag = 0;
	
	/**
	 * Numeric level sent as evaluation_level; init() sets it for the preselected rating and the
	 * rating listener in setListener() for each later choice.
	 */
	private int level = 0;
	/**
	 * Label text of the checked rating button, used to derive level.
	 */
	private String levelLabel = null;
	
	/**
	 * Order id from the "orId" extra, sent as or_id; it stays null when the extra is absent.
	 */
	private String orId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);

		// init() must run before setListener(), because the listener setup dereferences the views
		// that init() looks up.
		init();
		setListener();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Comments"); // 友盟统计页面进入
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Comments"); // 友盟统计页面离开
		MobclickAgent.onPause(this);
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		// Registers this activity with the application object, the same object whose exit() the
		// back button later calls with this activity.
		utils.addActivity(this);
		
		Intent intent = getIntent();
		// A missing extra defaults to 0, so the feedback form is the layout used when no tag is
		// passed.
		tag = intent.getIntExtra("tag", 0);
		orId=intent.getStringExtra("orId");
		
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation=(ImageView) findViewById(R.id.img_morelocation);
		ui_location_name=(TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		
		submit = (TextView) findViewById(R.id.submit);
		content_comments = (EditText) findViewById(R.id.content_comments);
		choose_comments = (LinearLayout) findViewById(R.id.choose_comments);
		choose_level=(RadioGroup) findViewById(R.id.choose_level);

		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		
		if(tag==0){
			choose_comments.setVisibility(View.GONE);
			ui_text_title.setText("问题反馈");
			submit.setText("提交反馈");
			content_comments.setHint("请输入反馈问题...");
		}else{
			choose_comments.setVisibility(View.VISIBLE);	
			
			//初始化评价
			RadioButton radio=(RadioButton) choose_level.getChildAt(0);
			// Pre-checks the first child of the rating group so that some rating is selected from
			// the start; the cast assumes that child is a RadioButton.
			radio.setChecked(true);
			levelLabel=radio.getText().toString();//获取评价
			level=(levelLabel.contains("好") ?3:(levelLabel.contains("中")?2:(levelLabel.contains("差")?1:0)));
			
			ui_text_title.setText("评论订单");
			submit.setText("提交评论");
			content_comments.setHint("请输入评价...");				
		}

	}

	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		choose_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radio=(RadioButton) group.findViewById(checkedId);
				levelLabel=radio.getText().toString();
				// Maps the label to a level by the first matching character, tested in the order
				// 好, 中, 差: a label containing 好 gives 3, one containing 中 gives 2, one containing
				// 差 gives 1.
				level=(levelLabel.contains("好") ?3:(levelLabel.contains("中")?2:(levelLabel.contains("差")?1:null)));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ui_btn_back:
			utils.exit(CommentsActivity.this);
			break;
		case R.id.submit:
			if(tag==0){
				// Only the feedback form rejects empty text; a rating is submitted even with an
				// empty comment.
				if(content_comments.getText().toString().equals("")){
					AlertUtils.toastShort(CommentsActivity.this,"请填写反馈内容！");
				}else{
					saveQuestionFeedback();
				}	
			}else{
				submitComments();
			}
			break;
		}
	}

	/**保存问题反馈*/
	private void saveQuestionFeedback() {
		RequestParams params=new RequestParams();
		// Name, phone and user id all come from the application object rather than from this
		// screen's inputs.
		params.add("question_name", utils.getUserName());
		params.add("question_tel", utils.getUserTelePhone());
		params.add("question_content", content_comments.getText().toString());
		params.add("create_man", utils.getLoginUserId());

		YiXiuGeClient.post("saveQuestionFeedback", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// A connect timeout is recognised by the exception's class name, so any class
				// whose name contains ConnectTimeoutException triggers the timeout toast.
				if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(CommentsActivity.this, R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(CommentsActivity.this, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(CommentsActivity.this, R.string.web_error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result = new String(response);
				L.d("saveQuestionFeedback", result);
				// Only a 200 reply with non-empty text is parsed; a false "success" or a JSON
				// parse error leaves the screen open without any message.
				if (statusCode == 200) {
					try {
						if (StringUtils.isNotEmpty(result)) {
							JSONObject data = new JSONObject(result);
							boolean isSuccess = data.getBoolean("success");
							if (isSuccess) {	
								AlertUtils.toastShortSuccess(CommentsActivity.this, "提交反馈成功！");
								CommentsActivity.this.finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**提交评论*/
	private void submitComments(){
		RequestParams params=new RequestParams();
		params.add("or_id", orId);
		params.add("wu_id", utils.getLoginUserId());
		// The level goes out as its decimal string, so a level of 3 is sent as "3".
		params.add("evaluation_level", level+"");
		params.add("evaluation_content", content_comments.getText().toString());

		YiXiuGeClient.post("submitComments", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(CommentsActivity.this, R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(CommentsActivity.this, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(CommentsActivity.this, R.string.web_error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result = new String(response);
				L.d("submitComments", result);
				// Unlike the feedback reply, this body is parsed without checking the status code
				// or emptiness; empty text throws JSONException and ends in the catch below.
				try {
					JSONObject data = new JSONObject(result);
					boolean isSuccess = data.getBoolean("success");
					if (isSuccess) {
						Intent intent=new Intent();
						// Result code 2 with an empty intent is set before finish() so the
						// starting activity receives it in its onActivityResult.
						setResult(2,intent);
						
						AlertUtils.toastShortSuccess(CommentsActivity.this, "提交评论成功！");
						CommentsActivity.this.finish();
					}else{
						AlertUtils.toastShortError(CommentsActivity.this, "提交评论失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
