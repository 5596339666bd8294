/*
 * Shows a friend's profile over a blurred copy of the screen behind it and lists the subjects
 * returned by the server. onCreate reads the FriendInfo extra, init sets up the toolbar, the
 * initial-letter profile and the title, then sends a common-subject request with the current
 * user's and the friend's ids. The response arrives in reqResult, and setFriendSubjectListWithMe
 * adds one centered TextView per subject title. The request task is cancelled in onDestroy, and
 * both back paths finish without a transition animation.
 */
package com.talmetec.ggoolgang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faradaj.blurbehind.BlurBehind;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.MyLog;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.TextViewSquare;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailActivity extends AppCompatActivity implements View.OnClickListener, OnPostReqHandler {
    /**
     * Read from the "FriendInfo" extra and used for the friend's id, name, initial and color.
     */
    FriendInfo friendInfo;

    LinearLayout llSubjectList;
    TextView tvCommonSubjectTitle;

    /**
     * Kept so onDestroy can cancel a request still running when the screen closes.
     */
    SendPostReqAsyncTask sendPostReqAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);
        friendInfo = (FriendInfo) getIntent().getExtras().get("FriendInfo");

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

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

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Disables the exit animation; after break the item still goes to the default
                // handler, whose result is returned.
                overridePendingTransition(0, 0);

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.FriendDetailActivity_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.act_btn_back_w));

        llSubjectList = (LinearLayout) findViewById(R.id.FriendDetailActivity_llSubjectList);
        tvCommonSubjectTitle = (TextView) findViewById(R.id.FriendDetailActivity_tvCommonSubjectTitle);

        // When the viewed user is the current user, the subject heading uses the profile-detail-me
        // string instead.
        if (friendInfo.getFriendId().equals(User.getInstance().getUserId())) {
            tvCommonSubjectTitle.setText(getResources().getString(R.string.activity_friend_detail_profile_detail_me));
        }

        setBackgroundBlur();
        setProfileImg();
        setFriendName();

        // The current user's id comes before the friend's id, and the response is delivered to
        // this activity's reqResult.
        sendPostReqAsyncTask = ConnectServer.getCommonSubject(this, this, User.getInstance().getUserId(), friendInfo.getFriendId());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
    }

    private void setBackgroundBlur() {
        // Uses BlurBehind with alpha 100 and a black filter color as this activity's background.
        BlurBehind.getInstance().withAlpha(100).withFilterColor(Color.parseColor("#000000")).setBackground(this);
    }

    private void setProfileImg() {
        // 페이스북 사용자가 아니면 이름 첫 글자로 프로필 표시
        if (!friendInfo.isFacebookUser()) {
            // For other users this square view is not made visible here.
            TextViewSquare tvs = (TextViewSquare) findViewById(R.id.FriendDetailActivity_tvs);
            tvs.setText(friendInfo.getFriendNameFirst());
            tvs.setColor(friendInfo.getFirendColorInt());
            tvs.setVisibility(View.VISIBLE);
        }
    }

    private void setFriendName() {
        // Non-flagged users always get their name as title; flagged users get it only when the
        // name is not empty, so an empty name keeps the default title.
        if (!friendInfo.isFacebookUser() || !friendInfo.getFriendName().equals("")) {
            this.getSupportActionBar().setTitle(friendInfo.getFriendName());
        }
    }

    /**
     * Expects a "subject" array of objects with a "title" field; a JSONException stops the loop
     * and keeps the rows already added.
     */
    public void setFriendSubjectListWithMe(JSONObject jo) {
        JSONArray ja = null;
        try {
            ja = jo.getJSONArray("subject");

            TextView tv;
            for (int i=0; i<ja.length(); i++) {
                tv = new TextView(this);
                tv.setText(ja.getJSONObject(i).getString("title"));
                tv.setTextAppearance(this, R.style.FriendDetailActivity_ProfileDetailSubject);
                tv.setSingleLine();
                // Gravity.CENTER already includes vertical centering, so the added flag makes no
                // difference.
                tv.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
                llSubjectList.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reqResult(int requestCode, Object response, ArrayList<NameValuePair> arrNameValuePair) {
        // A null response is only logged; the switch still runs, and instanceof is false for null,
        // so the list stays empty.
        if (response == null) {
            MyLog.printErrorLog("data is null");
        }

        switch (requestCode) {
            // Only CMD_GET_COMMON_SUBJECT is handled here, and its JSONObject response fills the
            // subject list.
            case PostData.CMD_GET_COMMON_SUBJECT:
                if (response instanceof JSONObject) {
                    setFriendSubjectListWithMe((JSONObject) response);
                }
                break;
        }
    }
}
