/*
 * Shows one subject passed as the "subject" extra: its title, professor, one row per class time
 * with its room, and a FriendsList widget for that subject whose count and clicks come back
 * through OnFriendsList. The add menu action compares the subject's times with every subject
 * already stored locally; if none overlap it assigns a random cell color and asks the server to
 * add the subject to the user's table. Only a successful CMD_ADD_PERSONAL_TABLE reply in reqResult
 * stores the subject through DBManager, marks the timetable changed in MySharedPreferences and
 * closes the screen. onDestroy cancels a pending request.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnFriendsList;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.FriendsList;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ClassInfoActivity extends AppCompatActivity implements View.OnClickListener, OnPostReqHandler, OnFriendsList{
    Subject subject;

    //Layout
    View vActionbarLine;//툴바 하단 그림자
    TextView tvCnt;

    //등록된 수업 (친구정보)
    FriendsList friendsList;

    /**
     * Keeps the add request so onDestroy can cancel it.
     */
    SendPostReqAsyncTask sendPostReqAsyncTask;
    MenuItem miAdd;

    ColorDrawable cdActionbarDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);
        subject = (Subject)getIntent().getExtras().get("subject");

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sendPostReqAsyncTask != null) {
            sendPostReqAsyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_classinfo, menu);
        miAdd = menu.getItem(0);
        // The add item is hidden when the subject is already registered or the semester is
        // inactive.
        if((subject != null && subject.isAlreadyRegist()) || !User.getInstance().isMySemesterActive()) {
            miAdd.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            case R.id.action_add://시간표에 추가
                // On an overlap isCheckOverlap has already shown a message, and no request is
                // sent.
                if(!isCheckOverlap()) {//시간이 겹치는 수업이 없는 경우

                    Random rand = new Random();
                    // nextInt(15) gives an index from 0 to 14 into CV.TimeTableColorString; for
                    // example 7 selects the eighth entry. The color is set on the subject before
                    // the request, so the same value is sent to the server and later stored by
                    // registSubject.
                    subject.setCellColor(getResources().getString(CV.TimeTableColorString[rand.nextInt(15)]));//Cell 색변경

                    sendPostReqAsyncTask = ConnectServer.addPersonalTable(this, this, subject.getSubjectId(), User.getInstance().getUserId(), subject.getCellColor());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 수업 신청
     */
    private void registrationSubject() {
        // Runs only from reqResult after the server confirms, so the local copy keeps the color
        // that was sent.
        DBManager.registSubject(this, subject);
        MySharedPreferences.SetAddSubjectToTimeTable(this);
        finish();
    }

    /**
     * 시간표 중복 여부 체크
     */
    private boolean isCheckOverlap() {

        boolean state = false;

        ArrayList<Subject> subjects = DBManager.getMySubject(this);

        // Each time of this subject is compared with each time of each stored subject. At the
        // first overlap a message built from that subject's title and time, for example "Title
        // (timeStr) " with error_006, is shown, and the state flag breaks all three loops so only
        // one message appears.
        for(SubjectTime st1: this.subject.getSubjectTime()) {
            for(Subject s2 : subjects) {
                for(SubjectTime st2: s2.getSubjectTime()) {
                    if(st1.isOverlapTime(st2)) {
                        MyMessage.printMessage(this, s2.getTitle() + " (" + st2.getTimeStr() + ") ", R.string.error_006);
                        state = true;
                        break;
                    }
                }
                if(state) {
                    break;
                }
            }
            if(state) {
                break;
            }
        }
        // The list is local to this method and is emptied after the check.
        subjects.clear();
        return state;
    }




    private void init(){
        // miAdd is assigned in onCreateOptionsMenu; while it is still null this branch does
        // nothing, and onCreateOptionsMenu applies the same hiding rule itself.
        if(subject.isAlreadyRegist() && miAdd != null) {
            miAdd.setVisible(false);
        }

        cdActionbarDefault = new ColorDrawable(this.getResources().getColor(R.color.sub1));

        Toolbar mToolbar = (Toolbar)findViewById(R.id.ClassInfoActivity_toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.act_btn_back_w));
        getSupportActionBar().setTitle("수업정보");

        vActionbarLine = findViewById(R.id.ClassInfoActivity_vActionbarLine);


        TextView tvTitle = (TextView) findViewById(R.id.ClassInfoActivity_tvTitle);
        tvTitle.setText(subject.getTitle());

        TextView tvProfessorName = (TextView) findViewById(R.id.ClassInfoActivity_tvProfessorName);
        tvProfessorName.setText(subject.getProfessorName());

        LinearLayout llClassTimes = (LinearLayout) findViewById(R.id.ClassInfoActivity_llSubjectBody);
        for(SubjectTime item : subject.getSubjectTime()) {
            // Each row is inflated with attachToRoot false and then added explicitly, giving one
            // row per SubjectTime.
            View layoutView = getLayoutInflater().inflate(R.layout.layout_classinfo_subject_time, llClassTimes, false);
            ((TextView)layoutView.findViewById(R.id.ClassinfoActivity_tvTime)).setText(item.getTimeStr());
            ((TextView)layoutView.findViewById(R.id.ClassinfoActivity_tvRoom)).setText(item.getRoom());
            llClassTimes.addView(layoutView);
        }

        tvCnt = (TextView) findViewById(R.id.ClassInfoActivity_tvUsedCnt);
        friendsList = (FriendsList)findViewById(R.id.ClassInfoActivity_friendsList);
        // The listener is set before the widget's init so that any callback it makes reaches this
        // activity.
        friendsList.setOnFriendsList(this);
        friendsList.init(subject.getSubjectId());
    }

    /**
     * 친구정보 클릭
     */
    @Override
    public void clickFriend(final FriendInfo friendInfo) {
        // The detail screen opens only from the blur completion callback; friendInfo is final so
        // the anonymous listener can use it.
        BlurBehind.getInstance().execute(ClassInfoActivity.this, new OnBlurCompleteListener() {
            @Override
            public void onBlurComplete() {
                Intent intent = new Intent(ClassInfoActivity.this, FriendDetailActivity.class);
                intent.putExtra("FriendInfo", friendInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                startActivity(intent);
            }
        });

    }
    /**
     * 더보기 클릭
     */
    @Override
    public void clickMore(int subjectId) {
        // Opens the mate list for the subject id the widget reports.
        Intent intent = new Intent(ClassInfoActivity.this, MateListActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        startActivity(intent);
    }

    @Override
    public void changeFriendsCount(String count) {
        // The widget supplies the count already formatted as a string.
        tvCnt.setText(count);
    }




    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void reqResult(int requestCode, Object result, ArrayList<NameValuePair> params) {
        // Only the CMD_ADD_PERSONAL_TABLE reply is handled. If the server reports failure, the
        // screen stays open and nothing is stored.
        if(requestCode == PostData.CMD_ADD_PERSONAL_TABLE) {//Regist
            if(!PostData.checkSuccess(this, (JSONObject)result)) return;
            registrationSubject();
        }
    }
}
