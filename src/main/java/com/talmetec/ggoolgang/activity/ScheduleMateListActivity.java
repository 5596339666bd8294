/*
 * Shows the users who share one schedule, identified by the "scheduleId" extra. init builds the
 * toolbar and list, then getMateList sends a server request whose answer comes back through
 * reqResult. setMateList turns the "users" array into FriendInfo entries, puts the count in the
 * title and passes control to getFriendNameAndPicture. That method hands the list to the adapter
 * through showMateList only on the branch where no entry is a Facebook user. Tapping a row blurs
 * the screen and opens FriendDetailActivity for that entry.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.adapter.MateListAdapter;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMateListActivity extends AppCompatActivity
		implements AdapterView.OnItemClickListener, OnPostReqHandler {
	ListView lvMateList;
	MateListAdapter mateListAdapter;
	View llheader;

	SendPostReqAsyncTask sendPostReqAsyncTask;
	/**
	 * Typed as Object so it can be handed to the adapter as is; every element put here by
	 * setMateList is a FriendInfo, which the raw casts below depend on.
	 */
	ArrayList<Object> arrFriendsInfo;

	int scheduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_mate_list);

		// getExtras() must not be null here; if the key is missing, getInt yields 0 and that id is
		// sent to the server.
		scheduleId = getIntent().getExtras().getInt("scheduleId");
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the request left running, if any, when the screen is destroyed.
		if (sendPostReqAsyncTask != null) {
			sendPostReqAsyncTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				// Passing 0 for both resources turns off the closing animation for the up button,
				// matching onBackPressed.
				overridePendingTransition(0, 0);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void init() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.MateListActivity_toolbar);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.act_btn_back_w));
		getSupportActionBar().setTitle("일정친구들");

		llheader = findViewById(R.id.MateListActivity_llHeader);
		lvMateList = (ListView)findViewById(R.id.MateListActivity_lvMateList);
		mateListAdapter = new MateListAdapter(this);
		lvMateList.setAdapter(mateListAdapter);
		lvMateList.setOnItemClickListener(this);

		arrFriendsInfo = new ArrayList<Object>();
		getMateList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	/**
	 * Keeps the task in sendPostReqAsyncTask so onDestroy can cancel it; the result arrives in
	 * reqResult as CMD_GET_USER_IN_SCHEDULE.
	 */
	private void getMateList() {
		sendPostReqAsyncTask = ConnectServer.getUserInSchedule(this, this, User.getInstance().getUserId(),
				scheduleId);

	}

	private void setMateList(JSONObject jsonObject) {
		// Cleared first so a repeated response replaces the entries instead of appending to them.
		arrFriendsInfo.clear();

		try {
			JSONArray jsonArray = jsonObject.getJSONArray("users");
			for (int i = 0; i < jsonArray.length(); i++) {
				arrFriendsInfo.add(new FriendInfo(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// A parse error partway through keeps the entries read so far, and the title count
			// below reflects only those.
			e.printStackTrace();
		}

		// The count comes from the parsed list, e.g. three users give the title "일정친구들 3".
		getSupportActionBar().setTitle("일정친구들 " + arrFriendsInfo.size());
		getFriendNameAndPicture();
	}

	private void getFriendNameAndPicture() {
		Bundle params = new Bundle();

		String ids = "";
		// The double cast through a raw ArrayList lets the Object list be iterated as FriendInfo;
		// it only holds because setMateList adds nothing else.
		for(FriendInfo info : (ArrayList<FriendInfo>) (ArrayList) arrFriendsInfo) {
			if (info.isFacebookUser()) {
				ids += info.getFriendId() + ",";
			}
		}

		if (ids.length() > 0) {
			// Drops the trailing comma left by the loop, e.g. "12,34," becomes "12,34".
			params.putString("ids", ids.substring(0, ids.length() - 1));
			params.putString("fields", "name");
		} else if (ids.length() == 0) {
			// The list reaches the adapter only on this branch, when no entry was marked as a
			// Facebook user.
			showMateList();
		}
	}

	private void updateMateListNameAndPicture(JSONObject jsonObject) {
		for(FriendInfo info : (ArrayList<FriendInfo>) (ArrayList) arrFriendsInfo) {
			if (info.isFacebookUser()) {
				try {
					// Looks the entry up in the response by its friend id and reads "name"; a
					// missing key throws, is printed, and leaves that entry's old name.
					info.setFriendName(jsonObject.getJSONObject(info.getFriendId()).getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showMateList() {
		mateListAdapter.setFriendList(arrFriendsInfo);
		// The header is turned visible unless the adapter reports isOnlyMe; nothing here hides it
		// again.
		if (!mateListAdapter.isOnlyMe()) {
			llheader.setVisibility(View.VISIBLE);
		}
		mateListAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FriendInfo info = mateListAdapter.getItem(position);
		clickProfile(info);
	}

	// Profile Detail
	private void clickProfile(final FriendInfo friendInfo) {
		// Entries with an empty friend id are ignored, so no detail screen opens for them.
		if (!friendInfo.getFriendId().equals("")) {
			// The detail activity is started only once the blur completes, inside this callback,
			// with its own opening animation suppressed.
			BlurBehind.getInstance().execute(this, new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent intent = new Intent(ScheduleMateListActivity.this, FriendDetailActivity.class);
					intent.putExtra("FriendInfo", friendInfo);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void reqResult(int job, Object result, ArrayList<NameValuePair> params) {
		// Only the user list command is handled; any other job is ignored, and the result is
		// assumed to be a JSONObject.
		switch (job) {
			case PostData.CMD_GET_USER_IN_SCHEDULE:
				setMateList((JSONObject)result);
				break;
		}
	}
}
