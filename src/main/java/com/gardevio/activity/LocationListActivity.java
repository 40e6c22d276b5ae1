/*
 * Chooses the service address. The address the user types, and the address stored from the last
 * booking, are listed; tapping one answers RESULT_OK with it as "location_addr". The map SDK's
 * location search is not part of this build, so the list offers no places near the user.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务地址
 */
public class LocationListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * The application object, cast from getApplication(); it registers this activity on create,
	 * supplies the stored address, and is handed this activity through exit() on back and after a
	 * choice.
	 */
	private ApplicationUtils utils;
	private ImageButton ui_btn_back;
	private EditText edt_addr;
	private ListView location_list;
	/**
	 * The adapter is built over this same list, so showAddresses clears and refills it in place
	 * rather than assigning a new list.
	 */
	private final List<String> addresses = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationlist);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		((ImageView) findViewById(R.id.img_morelocation)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.ui_location_name)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.ui_text_title)).setText("选择服务地址");
		ui_btn_back.setVisibility(View.VISIBLE);
		edt_addr = (EditText) findViewById(R.id.edt_addr);
		location_list = (ListView) findViewById(R.id.location_list);
		// While addresses is empty, the location_empty view shows in place of the rows.
		location_list.setEmptyView(findViewById(R.id.location_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addresses);
		location_list.setAdapter(adapter);
		// Fills the list once before the text listener is attached, so a stored address is offered
		// before any typing.
		showAddresses();
		ui_btn_back.setOnClickListener(this);
		location_list.setOnItemClickListener(this);
		// Every edit re-runs showAddresses through afterTextChanged.
		edt_addr.addTextChangedListener(this);
	}

	/** The typed address first, then the stored one. */
	private void showAddresses() {
		addresses.clear();
		// Trimmed, so a field holding only spaces adds no row.
		String typed = edt_addr.getText().toString().trim();
		if (StringUtils.isNotEmpty(typed)) {
			addresses.add(typed);
		}
		String stored = utils.getUserAddress();
		// A stored address equal to the typed text is skipped, so no row appears twice; typed
		// "abc" and stored "abc" give one row.
		if (StringUtils.isNotEmpty(stored) && !stored.equals(typed)) {
			addresses.add(stored);
		}
		// The adapter reads addresses directly, so it must be told the list changed before the
		// rows redraw.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ui_btn_back) {
			utils.exit(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position indexes addresses in the order showAddresses built it: the typed text at 0 when
		// there is any, then the stored address.
		data.putExtra("location_addr", addresses.get(position));
		// The result is set before utils.exit is called, so it is already in place when the
		// activity is left.
		setResult(RESULT_OK, data);
		utils.exit(this);
	}

	/**
	 * Left empty: only afterTextChanged reacts to edits.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		showAddresses();
	}
}
