/*
 * Finds subjects by name in the local database as the user types. Right after creation, the list
 * is filled from the cached table and a request is sent for every subject of the user's
 * university. When reqResult receives that list, updateAllSubject replaces the table, reloads the
 * cache and reruns the filter. Picking a subject opens ClassInfoActivity, and the manual row opens
 * EditActivity. A stored preference flag makes onResume close this screen once a subject has been
 * added elsewhere.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.adapter.SubjectItemAdapter;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.interfaces.OnSubjectItemClickListener;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity
		implements View.OnClickListener, OnSubjectItemClickListener, OnPostReqHandler {

	EditText etSearchText;
	View ivSearchBack, ivSearchCancel;
	View vAddManual, vAddManualLine;
	RecyclerView rvSubjectList;

	/**
	 * Unfiltered cache shown when the box is empty; refilled in onPostCreate and after each server
	 * update.
	 */
	ArrayList<Subject> arSubjectAll;
	SubjectItemAdapter subjectItemAdapter;
	SendPostReqAsyncTask sendPostReqAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		init();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate's init, so etSearchText exists; the box is normally still empty, so
		// the cache is queried with empty text before the network list arrives.
		arSubjectAll = DBManager.getAllSubject(this, etSearchText.getText().toString());
		getAllSubject();
		// The university id scopes the request, and the trailing empty string is sent as given;
		// the answer is handled in reqResult.
		sendPostReqAsyncTask = ConnectServer.getAllSubject(this, this, User.getInstance().getUnivId(), "");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (MySharedPreferences.GetAddSubjectToTimeTable(this)) {
			// The flag is cleared before finishing, so the next search screen opened does not
			// close straight away.
			MySharedPreferences.SetCompleteAddSubjectToTimeTable(this);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (sendPostReqAsyncTask != null) {
			sendPostReqAsyncTask.cancel(true);
		}
	}

	private void init() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.SearchActivity_toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		etSearchText = (EditText)findViewById(R.id.SearchActivity_etSearchText);
		// Only afterTextChanged acts: every edit reruns the filter against the database on the
		// main thread.
		etSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				getAllSubject();
			}
		});
		ivSearchBack = findViewById(R.id.SearchActivity_ivSearchBack);
		ivSearchBack.setOnClickListener(this);
		ivSearchCancel = findViewById(R.id.SearchActivity_ivSearchCancel);
		ivSearchCancel.setOnClickListener(this);

		vAddManual = findViewById(R.id.SearchActivity_llAddManual);
		vAddManual.setOnClickListener(this);
		vAddManualLine = findViewById(R.id.SearchActivity_llAddManualLine);

		rvSubjectList = (RecyclerView)findViewById(R.id.SearchActivity_rvSubjectList);
		LinearLayoutManager llManager = new LinearLayoutManager(this);
		llManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvSubjectList.setLayoutManager(llManager);
		subjectItemAdapter = new SubjectItemAdapter(this, this);
		rvSubjectList.setAdapter(subjectItemAdapter);
		rvSubjectList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				switch (newState) {
					case RecyclerView.SCROLL_STATE_DRAGGING:
						// Starting a drag on the list hides the keyboard so it does not cover
						// results.
						closeInput();
						break;
				}
			}
		});
	}

	private void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE
		);

		imm.hideSoftInputFromWindow(etSearchText.getWindowToken(), 0);
	}

	private void getAllSubject() {
		// Only space characters are removed, e.g. "data base" is searched as "database"; a box of
		// spaces alone counts as empty.
		String searchText = etSearchText.getText().toString().replaceAll(" ", "");

		ArrayList<Subject> searchedSubject;

		if (searchText.length() == 0) {
			// Empty input reuses the cached full list instead of querying the database again.
			searchedSubject = arSubjectAll;
		} else {
			searchedSubject = DBManager.getAllSubject(this, searchText);
		}
		subjectItemAdapter.setSubjectList(searchedSubject);
		subjectItemAdapter.notifyDataSetChanged();

		// Both manual-add views are made visible after every filter pass and are never hidden in
		// this class.
		vAddManual.setVisibility(View.VISIBLE);
		vAddManualLine.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.SearchActivity_ivSearchBack:
				closeInput();
				finish();
				break;
			case R.id.SearchActivity_ivSearchCancel:
				// Setting empty text fires afterTextChanged, which restores the cached full list.
				etSearchText.setText("");
				break;
			case R.id.SearchActivity_llAddManual:
				closeInput();

				Intent intent = new Intent(this, EditActivity.class);
				// Passes request 1 to EditActivity for the manual entry.
				intent.putExtra("request", 1);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onSubjectItemClick(Subject subject) {
		closeInput();

		// The colour is reset to CV.INIT_COLOR on the passed object before it is sent on to
		// ClassInfoActivity.
		subject.setCellColor(CV.INIT_COLOR);

		Intent intent = new Intent(this, ClassInfoActivity.class);
		intent.putExtra("subject", subject);
		startActivity(intent);
	}

	@Override
	public void reqResult(int job, Object result, ArrayList<NameValuePair> params) {
		// Only CMD_GET_ALL_SUBJECT is handled. After the subject table is refreshed, focus returns
		// to the search box and the keyboard is forced open.
		if (job == PostData.CMD_GET_ALL_SUBJECT) {
			updateAllSubject((JSONObject) result);
			etSearchText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE
			);
			imm.showSoftInput(etSearchText, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * A null result fails at getJSONArray with NullPointerException, and a missing "subjects" key
	 * throws JSONException; both are only printed, leaving the table, cache and list as they were.
	 */
	private void updateAllSubject(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("subjects");

			// The server array replaces the table first, so the count message and the reload below
			// read the new data.
			DBManager.updateAllSubject(this, jsonArray);
			MyMessage.printMessage(this, String.format("등록된 강의 수 : %d개",
							DBManager.getAllSubjectCount(this)));
			// The cache is reloaded with the text currently in the box, then getAllSubject redraws
			// the list.
			arSubjectAll = DBManager.getAllSubject(this, etSearchText.getText().toString());
			getAllSubject();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
