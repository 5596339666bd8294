/*
 * Shows a paged feed of schedules filtered by one subject. Each schedule can be copied into the
 * user's own timetable. init wires a SubjectFilter dropdown, a pull-to-refresh layout and the feed
 * adapter, then loads the first page; replies for both feed and copy requests come back through
 * reqResult. The single sendPostReqAsyncTask slot is shared by all requests, and copying or
 * changing the subject cancels the one in flight. A successful copy stores the schedule locally,
 * sets the shared modify flag and closes the screen; onResume also closes it while that flag is
 * set.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.adapter.ScheduleFeedAdapter;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.exceptions.GgoolConverterException;
import com.talmetec.ggoolgang.interfaces.OnAllScheduleItemListener;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.interfaces.OnSubjectFilter;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.GgoolConverter;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.AllScheduleItem;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.SubjectFilter;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SearchScheduleActivity extends AppCompatActivity
		implements OnAllScheduleItemListener, OnPostReqHandler, View.OnClickListener, OnSubjectFilter {

	RecyclerView rvScheduleList;
	SwipyRefreshLayout srlScheduleList;
	ScheduleFeedAdapter scheduleFeedAdapter;
	SendPostReqAsyncTask sendPostReqAsyncTask;

	/**
	 * Holds the selected subject id used by every feed request and by the add action.
	 */
	private SubjectFilter subjectFilter;
    private ImageView ivDropdown;
    private TextView tvSubjectListTitle;
    private View llSubjectListTitleFrame;

    Animation rotateAnimationVisible;
    Animation rotateAnimationGone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_schedule);

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search_schedule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_add:
				Intent intent = new Intent(this, AddScheduleActivity.class);
				intent.putExtra(CV.ACTIVITY_TYPE, CV.TYPE_ADD_SCHEDULE);
				// The add screen starts on the subject currently chosen in the filter.
				intent.putExtra("subjectId", subjectFilter.getSelectedSubjectId());
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is not cleared here, so every resume finishes the screen while it stays set.
		if (MySharedPreferences.GetModifySchedule(this)) {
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

	@Override
	public void onBackPressed() {
		// While the subject dropdown is open, back closes it instead of leaving the screen.
		if (subjectFilter.getVisibility() == View.VISIBLE) {
			subjectFilter.toggleVisible();
		} else {
			super.onBackPressed();
		}
	}

	private void init() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.SearchScheduleActivity_toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.act_btn_back_w);

		// getExtras() must not be null; a missing "subjectId" becomes -1 before it is handed to
		// the filter.
		int subjectId = getIntent().getExtras().getInt("subjectId", -1);
		subjectFilter = (SubjectFilter)findViewById(R.id.SearchScheduleActivity_subjectFilter);
		subjectFilter.setSubjectList(DBManager.getMySubjectTitle(this, true), subjectId);
		subjectFilter.setOnSubjectFilter(this);

		llSubjectListTitleFrame = findViewById(R.id.SearchScheduleActivity_llSubjectListTitleFrame);
		llSubjectListTitleFrame.setOnClickListener(this);
		tvSubjectListTitle = (TextView)findViewById(R.id.SearchScheduleActivity_tvSubjectListTitle);
		setSubjectListTitle(subjectFilter.getSelectedSubjectTitle());
        ivDropdown = (ImageView)findViewById(R.id.SearchScheduleActivity_ivDropdown);

		rvScheduleList = (RecyclerView)findViewById(R.id.SearchActivity_rvSubjectList);

		srlScheduleList = (SwipyRefreshLayout)findViewById(R.id.SearchScheduleActivity_srlScheduleList);
		// Pulls in either direction call refreshFeedList, since the direction is ignored.
		srlScheduleList.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				refreshFeedList();
			}
		});

		rvScheduleList = (RecyclerView)findViewById(R.id.SearchScheduleActivity_rvScheduleList);
		LinearLayoutManager llManager = new LinearLayoutManager(this);
		llManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvScheduleList.setLayoutManager(llManager);
		scheduleFeedAdapter = new ScheduleFeedAdapter(this, this);
		rvScheduleList.setAdapter(scheduleFeedAdapter);

        // Each state swaps the drawable, then rotates half a turn about the center into rest over
        // ANIM_TIME_300 ms. The arrow appears to turn rather than jump.
        rotateAnimationVisible = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationVisible.setDuration(CV.ANIM_TIME_300);
        rotateAnimationGone = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationGone.setDuration(CV.ANIM_TIME_300);

		refreshFeedList();
	}

	private void refreshFeedList() {
		// Requests FEED_LIMIT items after the adapter's last creation date. Results are appended by
		// addAllSchedule, so each pull continues the feed instead of reloading it.
		sendPostReqAsyncTask = ConnectServer.getAllSchedule(this, this, User.getInstance().getUserId(),
				subjectFilter.getSelectedSubjectId(), CV.FEED_LIMIT,
				scheduleFeedAdapter.getLastScheduleCreateDate());
	}

	@Override
	public void reqResult(int job, Object result, ArrayList<NameValuePair> params) {
		switch (job) {
			case PostData.CMD_GET_ALL_SCHEDULE:
				// The spinner is stopped before the page is added, even if conversion then fails.
				srlScheduleList.setRefreshing(false);
				addAllSchedule((JSONObject) result);
				break;
			case PostData.CMD_COPY_SCHEDULE:
				if (PostData.checkSuccess(this, (JSONObject)result)) {
					// 내 DB put
					String scheduleId = null;
					// The copied id is read back from the request's own parameters, not from the
					// response; if several match, the last one wins.
					for(NameValuePair pair : params) {
						if (pair.getName().equals("scheduleid")) {
							scheduleId = pair.getValue();
						}
					}

					if (scheduleId == null) {
						MyMessage.printMessage(this, R.string.error_016);
					}

					// The schedule stored locally is the feed item with that id, so it must still
					// be in the adapter.
					DBManager.insertMySchedule(this,
							scheduleFeedAdapter.getAllScheduleItem(Integer.parseInt(scheduleId)));
					// Setting this flag makes onResume here finish the screen as well.
					MySharedPreferences.SetModifySchedule(this);
					MyMessage.printMessage(this, "일정 담기 성공");
					finish();
				} else {
					MyMessage.printMessage(this, R.string.error_016);
				}
				break;
		}
	}

	// All Schedule WS
	private void addAllSchedule(JSONObject jsonObject) {
		try {
			// A conversion failure is only printed, so no items are added and the feed is
			// unchanged.
			ArrayList<AllScheduleItem> list =
					GgoolConverter.convertToAllScheduleArrayList(jsonObject);
			scheduleFeedAdapter.add(setIsAreadyRegister(list));
			scheduleFeedAdapter.notifyDataSetChanged();
		} catch (GgoolConverterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScheduleCopyClick(AllScheduleItem scheduleItem) {
		// Checks run in order: an inactive semester blocks first, then an already registered
		// schedule; only otherwise is a copy sent.
		if (!User.getInstance().isMySemesterActive()) {
			MyMessage.printMessage(this, R.string.info_002);
		} else if (scheduleItem.isAlreadyRegister()) {
			MyMessage.printMessage(this, R.string.info_008);
		} else {
			if (sendPostReqAsyncTask != null) {
				sendPostReqAsyncTask.cancel(true);
			}
			sendPostReqAsyncTask = ConnectServer.copySchedule(this, this,
					User.getInstance().getUserId(), scheduleItem.getScheduleId());
		}
	}

	@Override
	public void onScheduleUserClick(final FriendInfo friendInfo) {
		BlurBehind.getInstance().execute(this, new OnBlurCompleteListener() {
			@Override
			public void onBlurComplete() {
				Intent intent = new Intent(SearchScheduleActivity.this, FriendDetailActivity.class);
				intent.putExtra("FriendInfo", friendInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onScheduleMoreClick(AllScheduleItem scheduleItem) {
		Intent intent = new Intent(this, ScheduleMateListActivity.class);
		intent.putExtra("scheduleId", scheduleItem.getScheduleId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		startActivity(intent);
	}

	// For Check Is Register Already
	public ArrayList<AllScheduleItem> setIsAreadyRegister(ArrayList<AllScheduleItem> list) {
		// The ids of schedules already in the local database are read once per call.
		HashSet<Integer> scheduleId = DBManager.getMyScheduleId(this);

		for (AllScheduleItem item : list) {
			// Marks each item in place and returns the same list, e.g. with own ids {5, 9}, items
			// 5 and 7 become true and false.
			item.setIsAlreadyRegister(scheduleId.contains(item.getScheduleId()));
		}

		return list;
	}

	private void setSubjectListTitle(String title) {
		tvSubjectListTitle.setText(title);
	}

	@Override
	public void changedSubject(Subject subject) {
		if (sendPostReqAsyncTask != null) {
			sendPostReqAsyncTask.cancel(true);
		}
        // Clearing comes before the request, so the date passed is taken from the emptied adapter
        // rather than from the previous subject's items.
        scheduleFeedAdapter.clear();
        scheduleFeedAdapter.notifyDataSetChanged();

		sendPostReqAsyncTask = ConnectServer.getAllSchedule(this, this, User.getInstance().getUserId(),
				subject.getSubjectId(), CV.FEED_LIMIT,
				scheduleFeedAdapter.getLastScheduleCreateDate());
        // The title follows the subject just chosen; the feed itself fills when reqResult gets
        // CMD_GET_ALL_SCHEDULE.
        setSubjectListTitle(subject.getTitle());
	}

	@Override
	public void changedVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // An open dropdown shows the flipped arrow and plays the visible rotation; any other
            // visibility shows the plain arrow.
            ivDropdown.setImageResource(R.drawable.schedule_btn_dropdown_wh_180);
            ivDropdown.startAnimation(rotateAnimationVisible);
        } else {
            ivDropdown.setImageResource(R.drawable.schedule_btn_dropdown_wh);
            ivDropdown.startAnimation(rotateAnimationGone);
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.SearchScheduleActivity_llSubjectListTitleFrame:
				// Tapping the title frame opens or closes the subject dropdown, and the filter
				// reports the result back through changedVisibility.
				subjectFilter.toggleVisible();
				break;
		}
	}
}
